/*
 * A reusable prompt dialog with a title row, content text, and left and right buttons. It is set
 * up through chained setters after construction and shown either directly or through
 * HomePopViewManager via IOnHomeShow. Each button press first dismisses the dialog through
 * homeDismiss and then runs its listener, if one is set. An optional countdown relabels the right
 * button every second and calls OnTimerFinish at the end, and dismiss cancels that timer.
 */
package com.pellatro.goplay.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ViewUtils;
import com.pellatro.goplay.R;
import com.pellatro.goplay.manager.HomePopViewManager;
import com.pellatro.goplay.ui.view.IOnHomeShow;
import com.pellatro.goplay.utils.ScreenMatchManager;

public class CommonDialog extends Dialog implements IOnHomeShow {
    private TextView tvTitle;
    private TextView tvLeftBtn;
    private TextView tvRightBtn;
    private TextView tvContent;
    private LinearLayout llTitle;
    private Context context;
    private View.OnClickListener rightListener;
    private View.OnClickListener leftClickListener;
    private View viewLeft;
    private OnTimerFinish onTimerFinish;

    /**
     * initView runs in the constructor, so the setters work before show is called.
     */
    public CommonDialog(Context context) {
        super(context, R.style.dialog_update);
        this.context = context;
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void initView() {
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_common);
        ScreenMatchManager.resize(getWindow().getDecorView());
        tvTitle = findViewById(R.id.tv_title);
        llTitle = findViewById(R.id.ll_title);
        viewLeft = findViewById(R.id.view_left);
        tvRightBtn = findViewById(R.id.tv_right_btn);
        tvLeftBtn = findViewById(R.id.tv_left_btn);
        tvContent = findViewById(R.id.tvContent);
        // Both buttons close the dialog before running their listener; a null listener just closes
        // it.
        tvLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeDismiss();
                if (leftClickListener != null)
                    leftClickListener.onClick(v);
            }
        });
        tvRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeDismiss();
                if (rightListener != null)
                    rightListener.onClick(v);
            }
        });
    }

    /**
     * Makes the left button and the view beside it visible along with setting the text.
     */
    public CommonDialog setTvLeftBtn(String txt) {
        tvLeftBtn.setText(txt);
        tvLeftBtn.setVisibility(View.VISIBLE);
        viewLeft.setVisibility(View.VISIBLE);
        return this;
    }

    public CommonDialog setTitle(String title) {
        tvTitle.setText(title);
        llTitle.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Hides only the title text; the title row made visible by setTitle stays.
     */
    public void setTitleGone() {
        tvTitle.setVisibility(View.GONE);
    }

    public CommonDialog setContent(String content) {
        tvContent.setVisibility(View.VISIBLE);
        tvContent.setText(content);
        return this;
    }

    public CommonDialog setContentBold() {
        tvContent.setTextColor(ColorUtils.getColor(R.color.black33));
        tvContent.setTypeface(null, Typeface.BOLD);
        return this;
    }

    public CommonDialog setContent(SpannableString spannableString) {
        tvContent.setText(spannableString);
        tvContent.setVisibility(View.VISIBLE);
        return this;
    }

    public CommonDialog setTvRightBtn(String txt) {
        tvRightBtn.setText(txt);
        return this;
    }

    CountDownTimer timer;
    int count = 0;

    /**
     * The timer starts at once, not when the dialog is shown. Example: count 5 gives a 5000 ms
     * timer ticking every 1000 ms, and each tick lowers count by one and shows it in brackets, so
     * the first tick shows "text(4)". onFinish then calls onTimerFinish on the UI thread.
     */
    public CommonDialog setTvRightBtn(String text, int count, OnTimerFinish onTimerFinish) {
        this.onTimerFinish = onTimerFinish;
        tvRightBtn.setText(text);
        this.count = count;
        timer = new CountDownTimer(this.count * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                ViewUtils.runOnUiThread(() -> {
                    CommonDialog.this.count--;
                    tvRightBtn.setText(text + "(" + CommonDialog.this.count + ")");
                });
            }

            @Override
            public void onFinish() {
                // Checks the argument captured by this call, not the onTimerFinish field.
                if (onTimerFinish != null)
                    ViewUtils.runOnUiThread(() -> {
                        onTimerFinish.finish();
                    });
            }
        }.start();
        return this;
    }

    public CommonDialog setRightBtnClickListener(View.OnClickListener onClickListener) {
        rightListener = onClickListener;
        return this;
    }

    public CommonDialog setLeftBtnClickListener(View.OnClickListener onClickListener) {
        leftClickListener = onClickListener;
        return this;
    }

    private boolean cancelAble = true;

    /**
     * Controls both outside touches and the back key; a null argument throws when it is unboxed.
     */
    public CommonDialog setCanCancel(Boolean cancel) {
        setCanceledOnTouchOutside(cancel);
        cancelAble = cancel;
        return this;
    }

    /**
     * The back key is ignored while cancelAble is false.
     */
    @Override
    public void onBackPressed() {
        if (cancelAble)
            super.onBackPressed();
    }

    @Override
    public void homeShow() {
        show();
    }

    /**
     * Also tells HomePopViewManager to dismiss, but only when its contain reports this dialog.
     */
    @Override
    public void homeDismiss() {
        dismiss();
        if (HomePopViewManager.Companion.getInstance().contain(this)) {
            HomePopViewManager.Companion.getInstance().dismiss();
        }
    }

    /**
     * Cancelling the timer stops later ticks from relabelling a closed dialog and stops
     * onTimerFinish from firing.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public int wight() {
        return 90;
    }

    public interface OnTimerFinish {
        void finish();
    }
}
