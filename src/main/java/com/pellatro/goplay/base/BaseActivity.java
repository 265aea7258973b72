/*
 * Base for the app's activities: onCreate registers the activity with ActivityManager, lets
 * ARouter inject fields, applies full-screen or white status bar styling depending on
 * isFullScreen, and builds a loading overlay that showLoading and dismissLoading attach to and
 * detach from the window's content view. The back key and onBackPressed first close a popup held
 * by BaseViewManager when one can be dismissed. onDestroy unregisters the activity and removes the
 * overlay.
 */
package com.pellatro.goplay.base;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.pellatro.goplay.R;
import com.pellatro.goplay.manager.ActivityManager;
import com.pellatro.goplay.manager.BaseViewManager;
import com.pellatro.goplay.utils.ScreenMatchManager;

import org.libpag.PAGFile;
import org.libpag.PAGView;

import java.lang.reflect.Field;

public class BaseActivity extends AppCompatActivity {
    private FrameLayout flLoading;
    /**
     * Set to the wall-clock time in milliseconds each time the activity starts.
     */
    public long baseStartTime = 0;

    /**
     * The window's content frame, the same view the loading overlay is added to.
     */
    public ViewGroup getBaseViewGroup() {
        return findViewById(android.R.id.content);
    }

    /**
     * Does nothing when the layout has no view with id tv_title.
     */
    public void setTitle(String title) {
        TextView tvTitle = findViewById(R.id.tv_title);
        if (tvTitle != null)
            tvTitle.setText(title);
    }

    private ViewGroup contentView;

    @Override
    protected void onStart() {
        baseStartTime = System.currentTimeMillis();
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);

        ARouter arouter = ARouter.getInstance();
        arouter.inject(this);
        if (isFullScreen()) {
            fullScreen();
        } else
            setStatusBarColor(R.color.white);
        // Must be set before any showLoading or dismissLoading call, since the overlay is attached
        // to and removed from this view.
        contentView = (ViewGroup) this.findViewById(android.R.id.content);
        initLoading();
    }

    /**
     * The reflection steps stop at the first failed lookup and the exception is ignored; the
     * ImmersionBar call and the light-mode-off setting after the try still run.
     */
    public void fullScreen() {
        try {
            // 通过反射适配刘海屏并隐藏系统栏，字段不存在时忽略
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            Field layoutInDisplayCutoutMode = lp.getClass().getField("layoutInDisplayCutoutMode");
            Field layoutInDisplayCutoutmode_shortedges = lp.getClass().getDeclaredField("LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES");
            // Lets the window extend into the display cutout on the short edges.
            layoutInDisplayCutoutMode.setInt(lp, layoutInDisplayCutoutmode_shortedges.getInt(null));
            // The combined flags hide the status and navigation bars and lay content out behind
            // them, with the sticky immersive flag added.
            int visibility = View.class.getDeclaredField("SYSTEM_UI_FLAG_IMMERSIVE_STICKY").getInt(null);
            visibility = visibility | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(visibility);
        } catch (Exception exception) {

        }
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR)
                .fullScreen(true)
                .init();
        BarUtils.setStatusBarLightMode(this, false);
    }

    /**
     * 响应返回键来关闭弹出界面
     */
    @Override
    public void onBackPressed() {
        // If a popup can be dismissed, back closes it instead of finishing the activity.
        if (BaseViewManager.Companion.getInstance().canDismiss())
            BaseViewManager.Companion.getInstance().dismiss();
        else
            super.onBackPressed();
    }

    /**
     * 拦截返回键来关闭弹出界面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key here when a popup was closed.
            if (BaseViewManager.Companion.getInstance().canDismiss()) {
                BaseViewManager.Companion.getInstance().dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private PAGView pagViewLoading;

    /**
     * Builds the overlay once: a square frame of 100dp times ScreenMatchManager.getScale(),
     * centered, holding a PAG view of the same size loaded with loading.pag from assets. Nothing
     * is shown until showLoading attaches it.
     */
    private void initLoading() {
        // 创建 FrameLayout
        flLoading = new FrameLayout(this);
        flLoading.setBackgroundResource(R.drawable.shape_bg_loading);

        int width = (int) (ConvertUtils.dp2px(100) * ScreenMatchManager.getScale());

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, width);

        layoutParams.gravity = Gravity.CENTER;
        flLoading.setLayoutParams(layoutParams);
        pagViewLoading = new PAGView(this);
        PAGFile pagFile = PAGFile.Load(getAssets(), "loading.pag");
        pagViewLoading.setComposition(pagFile);
        pagViewLoading.setRepeatCount(0);
        FrameLayout.LayoutParams pagParams = new FrameLayout.LayoutParams(width, width);
        pagParams.gravity = Gravity.CENTER;
        pagViewLoading.setLayoutParams(pagParams);
        flLoading.addView(pagViewLoading);
    }

    public void showLoading() {
        // A view can have only one parent, so the overlay is added and its animation started only
        // when it is not attached yet; repeated calls do nothing.
        if (flLoading.getParent() == null) {
            contentView.addView(flLoading);
            pagViewLoading.play();
        }

    }

    /**
     * Has no effect when the overlay is not attached.
     */
    public void dismissLoading() {
        contentView.removeView(flLoading);
    }

    /**
     * Both overloads turn full screen off, fit the window to system bars and enable keyboard
     * handling and automatic dark mode; this one takes the color as a string, the other as a color
     * resource.
     */
    protected void setStatusBarColor(String color) {
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .fullScreen(false)
                .autoDarkModeEnable(true)
                .statusBarColor(color)
                .fitsSystemWindows(true)
                .init();
    }

    protected void setStatusBarColor(int color) {
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .fullScreen(false)
                .statusBarColor(color)
                .fitsSystemWindows(true)
                .autoDarkModeEnable(true)
                .init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().finishActivity(this);
        // Removes the overlay if it is still attached.
        dismissLoading();
    }

    /**
     * Subclasses return false to get the white status bar instead of full screen.
     */
    protected boolean isFullScreen() {
        return true;
    }
}
