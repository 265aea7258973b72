package com.pellatro.goplay.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.pellatro.goplay.webview.dsBridge.DWebView;

/**
 * The app's bridged WebView, as the game screen's AI engine page and the web screens use it.
 */
public class MyJsBridgeWebview extends DWebView {

    public MyJsBridgeWebview(Context context) {
        super(context);
    }

    public MyJsBridgeWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
