// Stand-in for X5's IX5WebChromeClient: holds the callback of a full-screen (video) view shown by a web page
// (see sdk.WebChromeClient).
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {
    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
