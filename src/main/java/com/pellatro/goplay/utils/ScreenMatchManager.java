/*
 * Adapts layouts designed for a 375 dp width. getScale derives one factor from the screen size and
 * caches it in scale. resize walks a view tree and multiplies margins, padding, fixed width and
 * height, and text size by that factor. A tag on each processed view makes repeated calls skip
 * views already scaled.
 */
package com.pellatro.goplay.utils;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.pellatro.goplay.R;

public class ScreenMatchManager {
    /**
     * Cached factor; 1 also means not yet computed, so a device whose factor is exactly 1
     * recomputes it on each call.
     */
    public static float scale = 1;

    /**
     * 屏幕比例
     */
    public static float getScale() {
        if (scale == 1) {
            float be = ScreenUtils.getScreenHeight();//16
            float en = ScreenUtils.getScreenWidth();//9
            // Leaves the shorter side in be and the longer side in en.
            if (ScreenUtils.getScreenWidth() < ScreenUtils.getScreenHeight()) {
                be = ScreenUtils.getScreenWidth();
                en = ScreenUtils.getScreenHeight();
            }
            // Screens wider than 9:16 are measured as if they were 9:16; for example, 1080x1620
            // gives 0.667 > 0.5625, so be becomes 911.25.
            if (be / en > 9 / 16f) {
                be = en * 9 / 16f;
            }
            int all = ConvertUtils.dp2px(375);
            // For example, a 1080 px short side at density 3 gives 1080 / 1125 = 0.96.
            scale = Float.parseFloat(be + "") / Float.parseFloat(all + "");
        }
        return scale;
    }

    public static void resize(View view) {
        if (view instanceof ViewGroup) {
            resizeGroupView((ViewGroup) view, getScale());
        } else {
            resizeView(view, getScale());
        }
    }

    /*关键代码*/
    private static void resizeGroupView(ViewGroup viewGroup, float scale) {
        // Scales the group itself first, then recurses depth-first into every child.
        resizeView(viewGroup, scale);
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                resizeGroupView((ViewGroup) child, scale);
            } else {
                resizeView(child, scale);
            }
        }
    }

    public static void resizeView(View view, float scale) {
        if (view.getTag(R.id.tag_key_resize) != null) {//避免重复缩放
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();//获取控件布局
        // A view without layout params returns before it is tagged, so a later call will still
        // scale it.
        if (lp == null) {
            return;
        }
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) lp;
            // Compound assignment truncates to int; for example, margin 15 at 0.96 becomes 14.
            marginLayoutParams.leftMargin *= scale;
            marginLayoutParams.rightMargin *= scale;
            marginLayoutParams.topMargin *= scale;
            marginLayoutParams.bottomMargin *= scale;
        }
        view.setPadding((int) (view.getPaddingLeft() * scale),
                (int) (view.getPaddingTop() * scale),
                (int) (view.getPaddingRight() * scale),
                (int) (view.getPaddingBottom() * scale));
        int w = view.getLayoutParams().width;
        int h = view.getLayoutParams().height;
        // MATCH_PARENT and WRAP_CONTENT are negative flags and stay as they are; only pixel sizes
        // are scaled, so 100 becomes 96.
        if (w != ViewGroup.LayoutParams.MATCH_PARENT && w != ViewGroup.LayoutParams.WRAP_CONTENT) {
            w *= scale;
            view.getLayoutParams().width = w;
        }
        if (h != ViewGroup.LayoutParams.MATCH_PARENT && h != ViewGroup.LayoutParams.WRAP_CONTENT) {
            h *= scale;
            view.getLayoutParams().height = h;
        }
        if (view instanceof TextView) {
            resizeTextViewSize((TextView) view);
        }
        view.setTag(R.id.tag_key_resize, true);//设置已缩放标志
        view.requestLayout();
    }

    private static void resizeTextViewSize(TextView textView) {
        if (textView == null) {
            return;
        }
        // getTextSize is in pixels, so the new size is set in pixels; it uses the cached global
        // factor, not the scale passed to resizeView.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * getScale());

    }
}
