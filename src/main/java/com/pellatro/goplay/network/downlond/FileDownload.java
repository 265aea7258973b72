/*
 * Saves a URL to a local path with FileDownloader, after putting the downloader's service in the
 * foreground. Percent progress, completion and failure are passed on to an optional
 * DownloadListener. The other lifecycle events (pending, connected, blockComplete, retry, paused,
 * warn) are only logged. Failed attempts are retried automatically before the error callback
 * fires.
 */
package com.pellatro.goplay.network.downlond;

import android.app.Notification;

import com.blankj.utilcode.util.LogUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

public class FileDownload {

    /**
     * 下载文件
     *
     * @param url
     * @param path
     */
    public static void down(String url, String path, DownloadListener downloadListener) {
        // Logs the destination path, not the source URL.
        LogUtils.d("下载文件地址" + path);
        FileDownloader.getImpl().startForeground(0, new Notification());
        FileDownloader.getImpl().create(url)
                .setPath(path)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(final BaseDownloadTask task, final int soFarBytes, final int totalBytes) {
                        LogUtils.d("pending", "soFarBytes" + soFarBytes, "totalBytes" + totalBytes);
                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                        LogUtils.d("connected", "soFarBytes" + soFarBytes, "totalBytes" + totalBytes);
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        LogUtils.d("soFarBytes" + soFarBytes, "totalBytes" + totalBytes);
                        // Percent is computed as soFarBytes divided by one hundredth of the total,
                        // using integer division. Example: totalBytes 10,000 gives step 100, so
                        // 4,550 bytes reports 45. A total under 100 bytes, including 0 or a
                        // negative unknown size, makes step 0. That case returns early and so
                        // avoids a divide by zero, meaning no progress is reported for it.
                        int step = totalBytes / 100;
                        if (step == 0){
                            return;
                        }
                        // The listener may be null. Each callback below checks it, so a download
                        // without a listener still runs and only logs.
                        if (downloadListener!=null){
                            downloadListener.onProgress(soFarBytes / step);
                        }
                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask task) {
                        LogUtils.d("blockComplete");
                    }

                    @Override
                    protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
                        LogUtils.d("retry", "retryingTimes" + retryingTimes);
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        LogUtils.d("completed");
                        if (downloadListener!=null){
                            // Reports the same path the caller passed in, which is where
                            // FileDownloader was told to write the file.
                            downloadListener.onFinish(path);
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        LogUtils.d("paused");
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        LogUtils.d("error");
                        if (downloadListener!=null){
                            // The listener receives the target path as its string. The Throwable
                            // is neither logged nor forwarded.
                            downloadListener.onFail(path);
                        }
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        LogUtils.d("warn");
                    }
                }).setAutoRetryTimes(10).start();
    }
}
