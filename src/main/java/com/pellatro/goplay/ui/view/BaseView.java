/*
 * Builds an overlay layer inside a host activity's window. The constructor takes the activity's
 * android.R.id.content frame as the default parent, and onInit adds an optional dimming background
 * and prepares a looping PAG loading spinner. show inflates the subclass layout and places it
 * either by the RelativeLayout verb in rule or by explicit margins. It then attaches the layer to
 * parentView, calls initView and, when back dismissal is allowed, registers with BaseViewManager;
 * dismiss unregisters, detaches and then notifies the listener. Subclasses supply the layout id,
 * the background choice and initView, and may override the match-parent, pop-in animation and
 * back-dismiss hooks.
 */
package com.pellatro.goplay.ui.view;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ViewUtils;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.pellatro.goplay.R;
import com.pellatro.goplay.manager.ActivityManager;
import com.pellatro.goplay.manager.BaseViewManager;
import com.pellatro.goplay.utils.ScreenMatchManager;

import org.libpag.PAGFile;
import org.libpag.PAGView;

public abstract class BaseView extends RelativeLayout {
    /**
     * Host Activity; the constructor casts the Context, so passing anything else throws
     * ClassCastException.
     */
    public Activity mContext;

    private FrameLayout flLoading;
    private PAGView pagViewLoading;
    public View contentView;
    /**
     * Container the layer is added to and removed from; it defaults to the activity's content
     * frame.
     */
    public ViewGroup parentView;
    /**
     * RelativeLayout verb used to place the loading spinner and, in non-margin mode, the content.
     */
    public int rule = RelativeLayout.CENTER_IN_PARENT;
    private OnDismissListener onDismissListener;

    /**
     * onInit runs inside this constructor, before any subclass field initializers, so a subclass
     * isBgTransparent override sees default field values.
     */
    public BaseView(Context context) {
        super(context);
        mContext = (Activity) context;
        ViewGroup viewGroup = mContext.findViewById(android.R.id.content);
        parentView = viewGroup;

        onInit();
    }

    private void initLoading() {
        flLoading = new FrameLayout(mContext);
        flLoading.setBackgroundResource(R.drawable.shape_bg_loading);
        // The spinner's side scales with the screen; for example, scale 0.96 and 300 px for 100 dp
        // gives 288 px.
        int wh = (int) (ScreenMatchManager.getScale() * ConvertUtils.dp2px(100));
        RelativeLayout.LayoutParams flParams = new RelativeLayout.LayoutParams(wh,
                wh);
        // rule is read here at construction, so changing it later moves only the content, not the
        // spinner.
        flParams.addRule(rule);
        flLoading.setLayoutParams(flParams);
        pagViewLoading = new PAGView(mContext);
        PAGFile filePAG = PAGFile.Load(mContext.getAssets(), "loading.pag");
        pagViewLoading.setComposition(filePAG);
        pagViewLoading.setRepeatCount(0); // 0 means looping infinitely
        FrameLayout.LayoutParams flpPAGParams = new FrameLayout.LayoutParams(wh,
                wh);
        flpPAGParams.gravity = Gravity.CENTER;
        pagViewLoading.setLayoutParams(flpPAGParams);
        flLoading.addView(pagViewLoading);
    }

    public void showLoading() {
        // The guard stops a second call from adding the spinner again, which addView rejects for a
        // view that already has a parent.
        if (flLoading.getParent() == null) {
            addView(flLoading);
            pagViewLoading.play();
        }
    }

    public void dismissLoading() {
        removeView(flLoading);
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public void onInit() {
        if (mContext.isDestroyed()) return;
        initLoading();
        // These are FrameLayout params because the default parent is the content frame;
        // addViewToParent casts them back in margin mode.
        FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        flParams.gravity = Gravity.CENTER;
        setLayoutParams(flParams);
        addBg();
    }

    public void show() {
        // -1 fails every > 0 test, so the content is placed by rule.
        addViewToParent(-1, -1, -1, -1);
    }

    /**
     * Any positive value switches to margin placement from the top-left corner; values that are
     * all zero or below behave like show().
     */
    public void show(int left, int top, int right, int bottom) {
        addViewToParent(left, top, right, bottom);
    }

    /**
     * Unregisters, detaches from the current parentView and only then notifies the listener.
     */
    public void dismiss() {
        BaseViewManager.Companion.getInstance().remove(this);
        parentView.removeView(this);
        if (null != onDismissListener) onDismissListener.onDismiss();
    }

    /**
     * Takes effect at the next show; dismiss removes the layer from whatever parent is set at that
     * moment.
     */
    public void setParentView(ViewGroup viewGroup) {
        parentView = viewGroup;
    }

    /**
     * Returning 0 skips inflation and leaves contentView as it was.
     */
    public abstract int getLayoutId();

    public boolean isMatchParent() {
        return false;
    }

    public boolean openInAnim() {
        return false;
    }

    public boolean canClickBackDismiss() {
        return true;
    }

    private void addViewToParent(int _left, int _top, int _right, int _bottom) {
        if (ActivityManager.getInstance().getTopActivity() != null)
            BarUtils.setNavBarVisibility(ActivityManager.getInstance().getTopActivity(),
                    false);

        if (getLayoutId() != 0) {
            // Each show discards the previously inflated content and inflates a fresh copy.
            if (contentView != null) removeView(contentView);
            // Inflated without a root, so the layout's own root params are dropped and replaced
            // below.
            contentView = inflate(mContext, getLayoutId(), null);

            if (_left > 0 || _top > 0 || _right > 0 || _bottom > 0) {
                LayoutParams flParams = new LayoutParams(isMatchParent() ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT
                        , isMatchParent() ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT);
                flParams.setMargins(_left, _top, _right, _bottom);
                contentView.setLayoutParams(flParams);

                // Margins go on the content, while the whole layer is pinned top-left so the
                // margins count from the parent's corner.
                FrameLayout.LayoutParams parentParams = (FrameLayout.LayoutParams) getLayoutParams();
                parentParams.gravity = Gravity.TOP | Gravity.LEFT;
                setLayoutParams(parentParams);
            } else {
                LayoutParams flParams = new LayoutParams(isMatchParent() ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT
                        , isMatchParent() ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT);
                flParams.addRule(rule);
                contentView.setLayoutParams(flParams);
            }
            addView(contentView);
        }
        // The content stays hidden until the animation in showPopInAnim starts, which makes it
        // visible again.
        if (openInAnim()) contentView.setVisibility(INVISIBLE);
        parentView.addView(this);
        initView();
        // Only registered views are tracked by BaseViewManager, though dismiss calls remove either
        // way.
        if (canClickBackDismiss())
            BaseViewManager.Companion.getInstance().put(this);
        if (openInAnim()) showPopInAnim();
    }

    private void addBg() {
        View v_bg = new View(mContext);
        if (!isBgTransparent()) {
            v_bg.setBackgroundColor(ColorUtils.getColor(R.color.blacka80));
            // 拦截点击，避免传到下层
            v_bg.setOnClickListener(v -> {
            });
            // Added at index 0, beneath the spinner and any content added later.
            addView(v_bg, 0);
        } else {
            // This transparent view is never added, so no click blocker covers the area around the
            // content.
            v_bg.setBackgroundColor(ColorUtils.getColor(R.color.transparent));
        }
    }

    private void showPopInAnim() {
        // Waits 50 ms on the UI thread, then zooms contentView in over 200 ms.
        ViewUtils.runOnUiThreadDelayed(() -> {
            YoYo.with(Techniques.ZoomIn)
                    .withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            contentView.setVisibility(VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    })
                    .duration(200)
                    .playOn(contentView);
        }, 50);
    }

    /**
     * Called during construction through onInit, not at show time.
     */
    public abstract boolean isBgTransparent();

    public abstract void initView();
}
