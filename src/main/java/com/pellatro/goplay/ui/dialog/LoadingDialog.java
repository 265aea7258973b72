/*
 * Shows a loading animation that the user cannot cancel. The constructor builds a square frame
 * with the PAG animation centred in it, and show and dismiss start and stop the animation with the
 * dialog, so it plays only while the dialog is visible.
 */
package com.pellatro.goplay.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.ConvertUtils;
import com.pellatro.goplay.R;
import com.pellatro.goplay.utils.ScreenMatchManager;

import org.libpag.PAGFile;
import org.libpag.PAGView;

/**
 * The loading animation as a dialog, for windows that have no activity overlay of their own (BasePopWindow):
 * the same loading.pag on the same background as BaseActivity's overlay.
 */
public class LoadingDialog extends Dialog {
    private final PAGView pagView;

    public LoadingDialog(Context context) {
        super(context, R.style.dialog_update);
        setCancelable(false);
        // This is 100 dp scaled by the screen factor; the same width sizes both the animation and
        // the dialog content, so the animation fills the frame.
        int width = (int) (ConvertUtils.dp2px(100) * ScreenMatchManager.getScale());
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setBackgroundResource(R.drawable.shape_bg_loading);
        pagView = new PAGView(context);
        pagView.setComposition(PAGFile.Load(context.getAssets(), "loading.pag"));
        // A repeat count of 0 makes PAGView loop without end.
        pagView.setRepeatCount(0);
        FrameLayout.LayoutParams pagParams = new FrameLayout.LayoutParams(width, width);
        pagParams.gravity = Gravity.CENTER;
        frameLayout.addView(pagView, pagParams);
        setContentView(frameLayout, new FrameLayout.LayoutParams(width, width));
        if (getWindow() != null) {
            // The window gets a transparent background, so only shape_bg_loading shows around the
            // animation.
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
    }

    @Override
    public void show() {
        super.show();
        pagView.play();
    }

    @Override
    public void dismiss() {
        pagView.stop();
        super.dismiss();
    }
}
