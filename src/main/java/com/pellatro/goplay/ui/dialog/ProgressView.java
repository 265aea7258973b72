/*
 * Draws a horizontal progress bar whose filled part is the tvProgress view, widened in proportion
 * to progress out of count, with a caption in tvText. update sets the width and caption at once.
 * animUpdate steps the width from currentWidth towards the target with a CountDownTimer, then
 * calls update for the final state. Both share width, baseWidth, count and currentWidth, so
 * setWidth and setCount take effect only on the next update or animUpdate.
 */
package com.pellatro.goplay.ui.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ViewUtils;
import com.pellatro.goplay.R;
import com.pellatro.goplay.utils.ScreenMatchManager;

public class ProgressView extends FrameLayout {
    private TextView tvProgress;
    private TextView tvText;
    private ConstraintLayout rlContent;
    private View bgView;
    /**
     * Minimum fill width added to every proportional width, so the smallest nonzero value still
     * shows as a stub.
     */
    private int baseWidth = ConvertUtils.dp2px(10);


    private int count = 100;
    private int duration = 500;
    private int width = (int) (ConvertUtils.dp2px(100) * ScreenMatchManager.getScale());


    /**
     * Last width applied to tvProgress; animUpdate starts its animation from here, so it has to
     * match what update last set.
     */
    private int currentWidth = 0;
    private int canGrowWidth;
    private int progress = 0;
    private String prefix = "";

    public ProgressView(Context context) {
        super(context);
        initView();
    }

    public ProgressView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setCount(int count) {
        this.count = count;
    }

    private void initView() {
        rlContent = (ConstraintLayout) LayoutInflater.from(Utils.getApp()).inflate(R.layout.view_progress_new, this, false);
        tvProgress = rlContent.findViewById(R.id.tv_progress);
        tvText = rlContent.findViewById(R.id.tvText);
        bgView = rlContent.findViewById(R.id.bgview);
        addView(rlContent);

        // Runs with the default count of 100 and the default width, since the setters can only be
        // called after construction.
        update(0);


    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }



    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void update(int progress) {
        int temp = progress;
        if (temp > count) {
            temp = count;
        }

        // A zero count would divide by zero below, so it is drawn as complete: full width and the
        // completion caption, with progress and currentWidth left unchanged.
        if(count==0){
            tvText.setText("全部完成");
            ViewGroup.LayoutParams layoutParams = tvProgress.getLayoutParams();
            layoutParams.width = width;
            tvProgress.setVisibility(VISIBLE);
            tvProgress.setLayoutParams(layoutParams);

            return;
        }


        this.progress = temp;
        canGrowWidth = width - baseWidth;
        // Example: width 300, baseWidth 30, count 100 and progress 50 give 50 * 270 / 100 + 30 =
        // 165; integer division rounds down.
        currentWidth = temp * canGrowWidth / count + baseWidth;  //算出当前比例值，加上固定底宽度，才是实际宽度

        ViewGroup.LayoutParams layoutParams = tvProgress.getLayoutParams();
        layoutParams.width = currentWidth;
        tvProgress.setLayoutParams(layoutParams);
        tvText.setText(prefix+temp + "/" + count);
        // With a prefix, the two ends replace the numeric caption: the completion text at count
        // and the not-started text at zero.
        if (!prefix.isEmpty()) {
            if (temp == this.count) {
                tvText.setText("全部完成");
            }
            if (temp == 0) {
                tvText.setText("未学习");
            }
        }
        // At zero the base width would still leave a stub, so the fill is hidden instead.
        tvProgress.setVisibility(temp == 0 ? GONE : VISIBLE);

    }

    public void animUpdate(final int progr) {
        int temp = progr;
        if (temp > count) {
            temp = count;
        }
        final int targetProgress = temp;

        if (count == 0) {
            update(targetProgress);
            return;
        }

        canGrowWidth = width - baseWidth;

        // Same formula as update. The step per tick divides by duration / 40 = 12 ticks, so going
        // from 30 to 165 moves about 11.25 per tick.
        final int endWidth = targetProgress * canGrowWidth / count + baseWidth;

        //斜率
        float growWidth = Float.valueOf(endWidth - currentWidth) / (duration / 40);


        // Ticks roughly every 40 ms for 500 ms, and each tick resizes the view on the UI thread.
        new CountDownTimer(duration, 40) {
            @Override
            public void onTick(final long millisUntilFinished) {

                ViewUtils.runOnUiThread(() -> {
                    currentWidth += growWidth;
                    LogUtils.d("当前宽度" + currentWidth, "目标宽度" + endWidth);
                    ViewGroup.LayoutParams layoutParams = tvProgress.getLayoutParams();
                    layoutParams.width = currentWidth;
                    tvProgress.setLayoutParams(layoutParams);
                });
            }

            @Override
            public void onFinish() {
                ViewUtils.runOnUiThread(() -> {
                    // Snaps to the exact target so any shortfall left by the stepped ticks
                    // disappears, then update sets the caption and visibility.
                    currentWidth = endWidth;
                    ViewGroup.LayoutParams layoutParams = tvProgress.getLayoutParams();
                    layoutParams.width = currentWidth;
                    tvProgress.setLayoutParams(layoutParams);
                    update(targetProgress);

                });
            }
        }.start();

    }




}
