package com.pellatro.goplay.ui.activity.view;

import android.content.Context;
import android.content.Intent;

/**
 * The web page screen (route /app/webview): LandWebViewActivity's page, opened in portrait unless isLandscape is
 * asked for. The route's extras reach the fields through LandWebViewActivity's syringe.
 */
public class WebViewActivity extends LandWebViewActivity {

    public static void start(Context context, String url, String title) {
        WebViewActivity.start(context, url, title, false, false);
    }

    public static void start(Context context, String url, String title, boolean noTitle, boolean isLandscape) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("noTitle", noTitle);
        intent.putExtra("isLandscape", isLandscape);
        context.startActivity(intent);
    }
}
