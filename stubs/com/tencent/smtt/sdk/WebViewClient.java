// Stand-in for X5's WebViewClient: a WebView's page-loading callbacks; the stand-in WebView adapts it to an
// android.webkit.WebViewClient.
package com.tencent.smtt.sdk;

public class WebViewClient {
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
