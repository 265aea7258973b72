/*
 * Shows a consent dialog whose text links to the user agreement and privacy pages, each opened in
 * WebViewActivity with a title. Back and outside touches do not close it. The close button exits
 * the whole app, and the agree button runs the caller's listener and then dismisses. onCreate
 * styles the window and runs initView before resizing, because the content view is set there.
 */
package com.pellatro.goplay.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.pellatro.goplay.R;
import com.pellatro.goplay.ui.activity.view.WebViewActivity;
import com.pellatro.goplay.utils.ScreenMatchManager;

public class ProtocolDialog extends Dialog {
    private Context context;
    private ClickableSpan userSpan;
    private ClickableSpan privacySpan;
    private TextView tvContent;
    /**
     * Page addresses passed to WebViewActivity by the link handlers below.
     */
    private String privacy = "https://static.example/app/static_web/secret-policy.html";
    private String user = "https://static.example/app/static_web/user-policy.html";

    /**
     * Called with the agree button's view when the user agrees, before the dialog is dismissed.
     */
    private View.OnClickListener onClickListener;

    public ProtocolDialog(Context context, View.OnClickListener onClickListener) {
        super(context, R.style.CustomDialog);
        this.context = context;
        this.onClickListener = onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // A transparent window background leaves only the layout's own drawing visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        initView();
        setCanceledOnTouchOutside(false);
        // Scales the views to the screen; it runs after initView so the content view already
        // exists.
        ScreenMatchManager.resize(getWindow().getDecorView());
    }

    private void initView() {
        userSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebViewActivity.start(context, user, "用户协议");
            }
        };
        privacySpan = new ClickableSpan() {
            @Override
            public void onClick(final View widget) {
                WebViewActivity.start(context, privacy, "用户隐私协议");

            }
        };
        setCanceledOnTouchOutside(false);
        // The content has to be set before findViewById, which returns null for views not yet in
        // the dialog.
        setContentView(R.layout.dialog_protocal);
        tvContent = findViewById(R.id.tv_content);

        // Builds the rich text: each bracketed title gets its own click handler coloured with
        // text_blue, followed by the notice lines; create applies the result to tvContent.
        SpanUtils.with(tvContent)
                .append("请您仔细阅读爱下棋")
                .append("《用户协议》").setClickSpan(ColorUtils.getColor(R.color.text_blue), false, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                WebViewActivity.start(context, user, "用户协议");
            }
        })
                .append("与").append("《隐私协议》").setClickSpan(ColorUtils.getColor(R.color.text_blue), false, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                WebViewActivity.start(context, privacy, "用户隐私协议");
            }
        })

                .appendLine("，我们将严格按照政策内容保护好您的个人信息，感谢您的信任。")

                .appendLine("")
                .appendLine("1、为帮助您注册验证、对弈下棋、我们会收集您的部分必要信息;")
                .appendLine("2、为提供上述服务，我们可能会收集手机号码、设备ID等敏感信息，您有权拒绝或撤回授权;")
                .appendLine("3、SDK存在在静默状态下或在后台运行时可能收集您的个人信息：Mac地址、唯一设备识别码（IMEI/android ID/DEVICEID/IDFA/OPENUDID/GUID、SIM 卡 IMSI 信息）以提供统计分析服务，保证APP正常运行以及功能的正常使用；")

                .create();

        // Declining ends the app rather than just closing the dialog.
        findViewById(R.id.tvPrivacyClose).setOnClickListener(v -> AppUtils.exitApp());
        findViewById(R.id.tvAgree).setOnClickListener(v -> {
            onClickListener.onClick(v);
            dismiss();
        });
    }

    /**
     * Left empty so back cannot skip the consent choice.
     */
    @Override
    public void onBackPressed() {
    }


}
