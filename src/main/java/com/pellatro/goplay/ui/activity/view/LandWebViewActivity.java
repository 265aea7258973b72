/*
 * Shows a full-screen web page in a JS-bridge web view, opened through start with a URL, a title,
 * a title-bar flag and an orientation flag. onCreate builds the web view, loads the URL, and
 * applies the title and orientation. The web view client sends each navigation through checkUrl,
 * which hands some payment schemes to the system and adds a Referer header for one host. The
 * chrome client swaps the page for a full-screen custom view and back again. Back presses walk the
 * page history before finishing, are ignored briefly after the custom view closes, and can also be
 * triggered by an EventBus message.
 */
package com.pellatro.goplay.ui.activity.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ViewUtils;
import com.pellatro.goplay.R;
import com.pellatro.goplay.base.BaseActivity;
import com.pellatro.goplay.manager.InviteViewManager;
import com.pellatro.goplay.webview.MyJsBridgeWebview;
import com.pellatro.goplay.webview.WebJsBridge;
import com.pellatro.goplay.webview.dsBridge.DWebView;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebHistoryItem;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LandWebViewActivity extends BaseActivity {
    String url;
    String title;
    boolean noTitle;
    boolean isLandscape = false;
    private MyJsBridgeWebview webView;
    private TextView tvTitle;
    private FrameLayout mFrameLayout;
    private View mCustomView;

    String referer = "https://www.app.example";

    private IX5WebChromeClient.CustomViewCallback mCustomViewCallback;

    /**
     * Opens the page in portrait with the title bar shown.
     */
    public static void start(Context context, String url, String title) {
        LandWebViewActivity.start(context, url, title, false, false);
    }

    /**
     * The extra keys match the ones LandWebViewActivity$$ARouter$$Autowired reads into url, title,
     * noTitle and isLandscape.
     */
    public static void start(Context context, String url, String title, boolean noTitle, boolean isLandscape) {
        Intent intent = new Intent(context, LandWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("noTitle", noTitle);
        intent.putExtra("isLandscape", isLandscape);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web);
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; without it getMessage never receives events.
        EventBus.getDefault().register(this);
        initWebView();
        // The URL is loaded only after initWebView, so the settings and clients are in place
        // before the first request.
        webView.loadUrl(url);
        LogUtils.d("url地址" + url);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(title);
        // noTitle hides the whole title row, not only the text.
        if (noTitle) {
            findViewById(R.id.ll_title).setVisibility(View.GONE);
        }
        if (isLandscape) {//横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {//竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Lets invite popups show again, undoing the notShow call in initWebView.
        InviteViewManager.Companion.getInstance().canShow(this);
        // The web view is taken out of its parent before destroy is called on it.
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.destroy();
    }

    /**
     * 初始化webview属性
     */
    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        InviteViewManager.Companion.getInstance().notShow(this);//不显示邀请相关弹窗
        mFrameLayout = findViewById(R.id.framelayout_content);
        webView = findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true); // 设置允许JS弹窗
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setAllowFileAccess(true);//设置允许访问文件数据
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The later setCacheMode call wins, so LOAD_DEFAULT is the mode in effect.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setMediaPlaybackRequiresUserGesture(false);
        // Every request from this view carries the platform user agent with " appclient" appended.
        String ua = settings.getUserAgentString() + " appclient";
        LogUtils.d("ua" + ua);
        LogUtils.d("ua" + ua);
        settings.setUserAgentString(ua);
        webView.getSettings().setJavaScriptEnabled(true);
        // Removes interfaces under these names so page scripts cannot reach them.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        // shouldOverrideUrlLoading returns checkUrl's result; true means the app handled the load
        // itself.
        webView.setWebViewClient(new com.tencent.smtt.sdk.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                return checkUrl(webView, url);
            }
        });
        webView.setWebChromeClient(new MyWebChromeClient());
        // Exposes WebJsBridge to page JavaScript with a null namespace.
        webView.addJavascriptObject(new WebJsBridge(), null);
        // The on-screen back button uses the same onBack path as the hardware back key.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        DWebView.setWebContentsDebuggingEnabled(false);
    }

    /**
     * Takes the title from the current history entry rather than from onReceivedTitle's argument,
     * so after goBack it shows the page that is now current. Nothing changes when there is no
     * current entry.
     */
    private void getWebTitle() {
        WebBackForwardList webBackForwardList = webView.copyBackForwardList();
        WebHistoryItem webHistoryItem = webBackForwardList.getCurrentItem();
        if (webHistoryItem != null)
            tvTitle.setText(webHistoryItem.getTitle());
    }

    /**
     * Always makes the web view visible again; the rest runs only while a custom view is showing.
     * It restores the orientation the launch flag asked for and calls setVideoBackTrue, so a back
     * press within 500 ms is swallowed.
     */
    private void hiddenVideoView() {
        webView.setVisibility(View.VISIBLE);
        if (mCustomView == null) {
            return;
        }
        mCustomView.setVisibility(View.GONE);
        mFrameLayout.removeView(mCustomView);
        // mCustomViewCallback is set together with mCustomView in onShowCustomView, so it is
        // present whenever mCustomView is non-null.
        mCustomViewCallback.onCustomViewHidden();
        mCustomView = null;
        setRequestedOrientation(isLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setVideoBackTrue();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape turns the window full screen, and portrait forces it out of full screen. Each
        // case clears the opposite flag first so both flags are never set together. Other
        // orientations change nothing.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            getWebTitle();
        }

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
            super.onShowCustomView(view, callback);

            // Only one custom view can show at a time; a second request is told to hide at once
            // and its view is never added.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            mCustomView = view;
            mFrameLayout.addView(mCustomView);
            mCustomViewCallback = callback;

            // The page is hidden and landscape is forced while the custom view fills the frame.
            webView.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        @Override
        public void onHideCustomView() {
            hiddenVideoView();
            super.onHideCustomView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    public boolean checkUrl(WebView view, String url) {
        LogUtils.d("url" + url);
        try {
            // The "alipay" prefix also matches "alipays:" URLs.
            if (url.startsWith("weixin://") || url.startsWith("alipays:") || url.startsWith("alipay")) {
                //微信、支付宝链接交给系统打开
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            LogUtils.d("打开异常" + e.toString());
            return false;
        }
        // contains rather than startsWith, so the host matches wherever it appears in the URL.
        if (url.contains("https://wx.tenpay.com")) {
            Map<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("Referer", referer);
            view.loadUrl(url, extraHeaders);
            return true;
        }
        view.loadUrl(url);
        return true;
    }

    boolean canTrueBack = true;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back key press is consumed and routed to onBack; other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            return true;
        }
        return false;
    }

    private void onBack() {
        trueBack();
    }

    /**
     * A pending video flag comes first: it is cleared and this press is ignored. Otherwise the
     * page steps back in history and the title refreshes, or the activity finishes when there is
     * no history left.
     */
    private void trueBack() {
        if (canVideoBack) {
            canVideoBack = false;
            return;
        }
        if (webView.canGoBack()) {
            webView.goBack();
            getWebTitle();
        } else {
            trueFinish();
        }
    }

    private void trueFinish() {
        finish();
    }

    /**
     * True for up to 500 ms after a custom view is hidden; see setVideoBackTrue.
     */
    private boolean canVideoBack = false;

    private void setVideoBackTrue() {
        canVideoBack = true;
        // The delayed reset clears the flag after 500 ms even if no back press used it.
        ViewUtils.runOnUiThreadDelayed(() -> canVideoBack = false, 500);
    }

    /**
     * Runs on the main thread for android.os.Message events posted on EventBus; only what == 1007
     * is acted on, and it runs the same back logic as the back key.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(Message message) {
        if (message.what == 1007) {
            trueBack();
        }
    }
}
