/*
 * Reads a whole file into memory and returns its bytes as one Base64 string without line breaks.
 */
package com.pellatro.goplay.utils;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    /**
     * 文件转成Base64字符串（不换行）
     */
    public static String encodeBase64File(File file) throws IOException {
        byte[] buffer = new byte[(int) file.length()];
        try (InputStream inputStream = new FileInputStream(file)) {
            int offset = 0;
            int read;
            // read may fill only part of the buffer, so the loop continues from offset until the
            // buffer is full or the stream ends.
            while (offset < buffer.length && (read = inputStream.read(buffer, offset, buffer.length - offset)) != -1) {
                offset += read;
            }
        }
        return Base64.encodeToString(buffer, Base64.NO_WRAP);
    }
}
