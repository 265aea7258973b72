/*
 * Full-screen player for a single video whose address arrives as the url extra. Once injection
 * fills url, init passes it to the player and keeps a loading indicator up until the player
 * reports it is prepared. When playback completes, the screen closes. Playback follows the
 * lifecycle: started in onResume, paused in onStop and released in onDestroy. The back key and the
 * back icon both just finish the activity.
 */
package com.pellatro.goplay.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.LogUtils;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.pellatro.goplay.R;
import com.pellatro.goplay.base.BaseActivity;
import com.pellatro.goplay.utils.AnimaUtils;
import com.pellatro.goplay.utils.ScreenMatchManager;
import com.pellatro.goplay.widget.PlayAudioControllerNew;

public class HomeVideoActivity extends BaseActivity {


    private TextView tvSkip;
    private PlayAudioControllerNew playAudioController;
    @Autowired
    String url;
    private int user_video_id=-1;

    private boolean isFirstPrepared=true;
    private int oneStepTime=0;
    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before init; otherwise setUrl would receive url before it has been
        // read from the intent.
        ARouter.getInstance().inject(this);
        setContentView(R.layout.activity_home_play);
        // resize runs after setContentView so that the rlContent view already exists.
        ScreenMatchManager.resize(findViewById(R.id.rlContent));
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).fullScreen(true).init();
        BarUtils.setStatusBarLightMode(this,false);

        init();
    }

    private void init() {
        showLoading();
        playAudioController = findViewById(R.id.pa_controller);
        playAudioController.speedEnable(false);
        playAudioController.setUrl(url);
        playAudioController.setOnVideoPareListener(new PlayAudioControllerNew.OnVideoPareListener() {
            @Override
            public void onPrepared() {
                // Bar hiding is applied again here once the video is ready, on top of the call in
                // onCreate.
                ImmersionBar.with(HomeVideoActivity.this).hideBar(BarHide.FLAG_HIDE_BAR).fullScreen(true).init();
                dismissLoading();
            }

            @Override
            public void onComplete() {
                LogUtils.d("播放完毕");
                finish();
            }
        });
        tvSkip = (TextView) playAudioController.findViewById(R.id.tv_skip);
        playAudioController.setChooseTypeHidden();
        // The skip label inside the player view is hidden, so this screen offers no way to skip.
        tvSkip.setVisibility(View.GONE);

        final ImageView ivBack = findViewById(R.id.iv_back);
        // Leaving through the back icon waits for the animation's end callback, which is what
        // calls back().
        AnimaUtils.addScan(ivBack,new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                back();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(playAudioController != null){
            playAudioController.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(playAudioController != null){
            // onResume also runs right after onCreate, so this call starts the first playback
            // without any other start call.
            playAudioController.start();
        }
    }

    @Override
    protected void onDestroy() {
        if(playAudioController != null){
            playAudioController.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //点击屏幕上的返回键盘
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Back is handled by finishing directly, and super.onKeyDown is not called for this
            // key.
            back();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back() {
        finish();
    }

}
