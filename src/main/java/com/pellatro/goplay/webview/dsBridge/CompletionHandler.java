/*
 * Callback with methods for a final value, an empty completion, and progress.
 */
package com.pellatro.goplay.webview.dsBridge;

public interface CompletionHandler<T> {
    void complete(T obj);
    void complete();
    void setProgressData(T obj);
}
