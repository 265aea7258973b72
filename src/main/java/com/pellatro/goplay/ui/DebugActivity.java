/*
 * Debug screen that builds a column of test buttons at runtime. One button opens an editable URL
 * in WebViewActivity, and the others call the AudioManager singleton to play, pause, restart or
 * open bundled audio files.
 */
package com.pellatro.goplay.ui;

import android.os.Bundle;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.pellatro.goplay.R;
import com.pellatro.goplay.base.BaseActivity;
import com.pellatro.goplay.manager.AudioManager;
import com.pellatro.goplay.ui.activity.view.WebViewActivity;

/**
 * 功能作用:调试页面
 */
public class DebugActivity extends BaseActivity {
    private ViewGroup layoutContent;
    OrientationEventListener mOrientationListener;
    private EditText etH5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        // initView must follow setContentView, because it looks up layoutContent and et_H5 in that
        // layout.
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
    }

    protected void initView() {
        layoutContent = findViewById(R.id.layoutContent);
        etH5 = findViewById(R.id.et_H5);
      // The field is prefilled with a test URL. The button reads whatever text is there at click
      // time, so the URL can be edited before tapping.
      etH5.setText("https://h5.example/web/gospirit_webview/evaluation/entry?isNative=1");
        addItem("跳转H5", view -> {
            WebViewActivity.start(this,etH5.getText().toString(),"");
        });
        addItem("10-1", view -> {
            AudioManager.getInstance().playPauseAudio("10-1读秒.mp3");
        });
        addItem("pause", view -> {
            AudioManager.getInstance().pause();
        });
        addItem("restart", view -> {
            AudioManager.getInstance().reStart();
        });
        addItem("2", view -> {
            AudioManager.getInstance().openAssetMusics("现在开始读秒.mp3");
        });
    }



    /**
     * Buttons are appended in call order, so the order of addItem calls in initView is the order
     * on screen.
     */
    private void addItem(String msg, View.OnClickListener onClickListener) {
        Button button = new Button(this);
        button.setText(msg);
        button.setOnClickListener(onClickListener);
        button.setHasTransientState(false);
        layoutContent.addView(button);
    }

}
