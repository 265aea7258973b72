/*
 * A custom progress bar that inflates its own layout, sets the width of its fill view from a
 * progress value, and shows that value as a percent label.
 */
package com.pellatro.goplay.ui.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.Utils;
import com.pellatro.goplay.R;

public class ProgressBar extends FrameLayout {
    private TextView tvProgress;
    private TextView tvText;
    private RelativeLayout rlContent;
    private View bgView;

    public ProgressBar(@NonNull Context context) {
        super(context);
        initView();
    }

    public ProgressBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Minimum fill width, 20 dp in pixels, kept even at 0%.
     */
    private int baseWidth = ConvertUtils.dp2px(20);
    private int maxWidth;
    private int canGrowWidth;

    private void initView() {
        rlContent = (RelativeLayout) LayoutInflater.from(Utils.getApp()).inflate(R.layout.view_progress, this, false);
        tvProgress = rlContent.findViewById(R.id.tv_progress);
        tvText = rlContent.findViewById(R.id.tvText);
        bgView = rlContent.findViewById(R.id.bgview);
        addView(rlContent);
        update(0);
    }


    /**
     * width = (background width − base) × progress / 100 + base; with a 220 px background, a 60 px
     * base and progress 50, that is 160 × 50 / 100 + 60 = 140 px. Values above 100 are clamped.
     * The background width is read at call time, so before layout it is 0, and update(0) from
     * initView gives just the base width.
     */
    public void update(int progress) {
        if (progress > 100) {
            progress = 100;
        }
        maxWidth = bgView.getWidth();
        canGrowWidth = maxWidth - baseWidth;
        int width = canGrowWidth * progress / 100 + baseWidth;
        ViewGroup.LayoutParams layoutParams = tvProgress.getLayoutParams();
        layoutParams.width = width;
        tvProgress.setLayoutParams(layoutParams);
        tvText.setText(progress + "%");
    }
}
