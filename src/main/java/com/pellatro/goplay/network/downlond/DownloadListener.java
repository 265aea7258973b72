/*
 * Callbacks for a download: start, percent progress, failure and the finished file path.
 */
package com.pellatro.goplay.network.downlond;

public interface DownloadListener {

    void onStart();

    void onProgress(int progress);

    void onFail(String error);

    void onFinish(String path);

}
