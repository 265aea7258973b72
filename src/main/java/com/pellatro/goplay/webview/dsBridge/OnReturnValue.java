/*
 * Callback that receives one returned value of type T.
 */
package com.pellatro.goplay.webview.dsBridge;

public interface OnReturnValue<T> {
    void onValue(T retValue);
}
