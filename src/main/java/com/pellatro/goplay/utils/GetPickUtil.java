/*
 * Passes one file path to the system media scanner, with no MIME type and no completion callback.
 */
package com.pellatro.goplay.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

public class GetPickUtil {

    /**
     * 通知系统媒体库扫描该文件，让相册能看到它
     */
    public static void updateMediaStore(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
