// Stand-in for X5's WebChromeClient: a WebView's browser-chrome callbacks (title, full-screen views); the stand-in
// WebView adapts it to an android.webkit.WebChromeClient.
package com.tencent.smtt.sdk;

import android.view.View;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;

public class WebChromeClient {
    public void onReceivedTitle(WebView view, String title) {
    }

    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
    }

    public void onHideCustomView() {
    }
}
