package com.pellatro.goplay.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.easefun.polyvsdk.video.IPolyvVideoView;
import com.easefun.polyvsdk.video.PolyvBaseMediaController;
import com.easefun.polyvsdk.video.PolyvVideoView;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureClickListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureSwipeLeftListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureSwipeRightListener;
import com.pellatro.goplay.R;

import java.util.List;

public class PlayAudioController extends PolyvBaseMediaController implements View.OnClickListener {
    private Context mContext = null;
    private View view;
    private PolyvTickSeekBar polyvTickSeekBar;
    private TextView tvSkip;
    private ImageView ivPlay;
    private TextView tvVideoType, tvSpeed;
    private RelativeLayout rlContent;
    private TextView tvSpeed1_0, tvSpeed0_8, tvSpeed1_25, tvSpeed1_5, tvSpeed2_0;//播放速度
    private TextView tvHighDe, tvNormalDe, tvSuperDe, tvAutoDe;//视频清晰度
    private LinearLayout llTypeChoose, llPlaySpeed;
    private PolyvVideoView videoView = null;
    private Activity videoActivity;
    private TextView tvCurrent, tvCount;
    private LinearLayout llDefinitionRight;
    /**
     * True while a bar drag or swipe is in progress; the refresh loop leaves the position display
     * alone meanwhile.
     */
    public boolean status_dragging;
    private boolean isShowing;
    private boolean isFirstPrepared = true;

    /**
     * Auto-hide delay, in milliseconds.
     */
    private static final int longTime = 5000;
    private static final int HIDE = 12;
    private static final int SHOW_PROGRESS = 13;

    private int lastPlayPosition = 0;

    private PlayControllerShowListener playControllerShowListener;

    private VoiceController voiceController;

    public void setTicks(List<PolyvTickSeekBar.TickData> tickDataSource){
        polyvTickSeekBar.setTicks(tickDataSource);
    }

    public void setOnTickClickListener(PolyvTickSeekBar.OnTickClickListener onTickClickListener){
        polyvTickSeekBar.setOnTickClickListener(onTickClickListener);
    }

    public void setPlayControllerShowListener(PlayControllerShowListener playControllerShowListener) {
        this.playControllerShowListener = playControllerShowListener;
    }

    public PlayAudioController(Context context,
                               AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // The context must be an Activity, or this cast throws ClassCastException.
        videoActivity = (Activity) context;
        view = LayoutInflater.from(getContext()).inflate(R.layout.layout_controller, this);
        initView();
    }

    @Override
    public void setMediaPlayer(IPolyvVideoView videoView) {
        this.videoView = (PolyvVideoView) videoView;
        this.videoView.setSeekType(1);
        this.videoView.setOnGestureClickListener(new IPolyvOnGestureClickListener() {
            @Override
            public void callback(boolean isPortrait, boolean isDown) {
                LogUtils.d("nGestureClick", "start" + isPortrait, "end" + isDown);
                // Only the press-down event toggles the controller, so a press and its release do
                // not cancel each other out.
                if (!isDown){
                    return;
                }
                // Taps are ignored unless the view is playing, paused or ended by an exception.
                if (PlayAudioController.this.videoView.isInPlaybackState() || PlayAudioController.this.videoView.isExceptionCompleted()){
                    if (PlayAudioController.this.isShowing()) {
                        PlayAudioController.this.hide();
                    }else {
                        PlayAudioController.this.show();
                    }
                }
            }
        });
        this.videoView.setOnGestureDoubleClickListener(() -> {
            LogUtils.d("nGestureDoubleClick");
            playOrPause();
        });
        this.videoView.setOnGestureSwipeLeftListener(new IPolyvOnGestureSwipeLeftListener() {
            @Override
            public void callback(boolean isPortrait, int origin, boolean isEnd) {
                status_dragging = true;
                swipeCount--;
                // Each swipe callback moves the preview one more step. The preview is the live
                // position plus oneStepTime times the signed swipe count, so left swipes go back
                // and right swipes go forward.
                updateProgress(PlayAudioController.this.videoView.getCurrentPosition() + oneStepTime * swipeCount);
                if (isEnd){
                    // The seek target is measured from the position when the gesture ends. The
                    // count and the drag flag are then cleared so the next gesture starts from
                    // zero.
                    int seekTime = oneStepTime * swipeCount;
                    int needTime = PlayAudioController.this.videoView.getCurrentPosition() + seekTime;
                    LogUtils.d("滑动到+" + needTime);
                    PlayAudioController.this.videoView.seekTo(needTime);
                    swipeCount = 0;
                    status_dragging = false;
                }
            }
        });
        this.videoView.setOnGestureSwipeRightListener(new IPolyvOnGestureSwipeRightListener() {
            @Override
            public void callback(boolean isPortrait, int origin, boolean isEnd) {
                status_dragging = true;
                swipeCount++;
                updateProgress(PlayAudioController.this.videoView.getCurrentPosition() + oneStepTime * swipeCount);
                if (isEnd){
                    int seekTime = oneStepTime * swipeCount;
                    int needTime = PlayAudioController.this.videoView.getCurrentPosition() + seekTime;
                    LogUtils.d("滑动到+" + needTime);
                    PlayAudioController.this.videoView.seekTo(needTime);
                    swipeCount = 0;
                    status_dragging = false;
                }
            }
        });
    }

    private float beforeTouchSpeed = 1.0f;

    private void updateSpeedOnTouch(boolean isPortrait, boolean isStart, boolean isEnd) {
        if (isStart) {
            beforeTouchSpeed = videoView.getSpeed();
            if (!isPortrait){
                videoView.setSpeed(3f);
            }
        } else {
            videoView.setSpeed(beforeTouchSpeed);
        }
    }

    public void setOneStepTime(int oneStepTime) {
        this.oneStepTime = oneStepTime;
    }

    public void speedEnable(boolean enable) {
        tvSpeed.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public PlayAudioController(Context context,
                               AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * This constructor inflates no layout and leaves every view field null, so any method that
     * touches a view needs one of the other two constructors.
     */
    public PlayAudioController(Context context) {
        super(context);
    }

    private void initView() {
        llDefinitionRight = (LinearLayout) view.findViewById(R.id.ll_definition_right);
        llPlaySpeed = (LinearLayout) view.findViewById(R.id.ll_play_speed_right);
        polyvTickSeekBar = view.findViewById(R.id.sb_play_land);
        tvSpeed = view.findViewById(R.id.tv_speed);
        tvSpeed.setOnClickListener(this);
        ivPlay = view.findViewById(R.id.iv_play);
        tvCount = view.findViewById(R.id.tv_count);
        tvCurrent = view.findViewById(R.id.tv_current);
        tvVideoType = view.findViewById(R.id.tv_video_type);
        tvSkip = view.findViewById(R.id.tv_skip);
        rlContent = view.findViewById(R.id.rl_content);
        ivPlay.setOnClickListener(this);
        tvSkip.setOnClickListener(this);
        tvVideoType.setOnClickListener(this);
        polyvTickSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);

        llTypeChoose = view.findViewById(R.id.ll_type_choose);
        tvNormalDe = view.findViewById(R.id.tv_normal_definition);
        tvHighDe = view.findViewById(R.id.tv_high_definition);
        tvSuperDe = view.findViewById(R.id.tv_super_definition);
        tvAutoDe = view.findViewById(R.id.tv_definition_auto);
        tvNormalDe.setOnClickListener(this);
        tvHighDe.setOnClickListener(this);
        tvSuperDe.setOnClickListener(this);
        tvAutoDe.setOnClickListener(this);
        view.findViewById(R.id.view_empty).setOnClickListener(this);
        view.findViewById(R.id.ll_definition_right).setOnClickListener(this);

        tvSpeed1_0 = findViewById(R.id.tv_play_speed_1_0);
        tvSpeed0_8 = findViewById(R.id.tv_play_speed_0_8);
        tvSpeed1_25 = findViewById(R.id.tv_play_speed_1_25);
        tvSpeed1_5 = findViewById(R.id.tv_play_speed_1_5);
        tvSpeed2_0 = findViewById(R.id.tv_play_speed_2_0);
        tvSpeed1_0.setOnClickListener(this);
        tvSpeed0_8.setOnClickListener(this);
        tvSpeed1_25.setOnClickListener(this);
        tvSpeed1_5.setOnClickListener(this);
        tvSpeed2_0.setOnClickListener(this);
        voiceController = (VoiceController) findViewById(R.id.viewVoice);
        voiceController.setVolumeListener(volume -> {
            // Changing the volume restarts the auto-hide timer so the controller stays up while
            // adjusting.
            videoView.setVolume(volume);
            resetHideTime(longTime);
        });
    }

    /**
     * Does nothing, because the controller is laid out inside its own view and not attached to an
     * anchor.
     */
    @Override
    public void setAnchorView(View view) {

    }

    @Override
    public void hide() {
        // hide() does nothing when already hidden, so the listener's hidden() is not sent twice.
        if (isShowing) {
            handler.removeMessages(HIDE);
            handler.removeMessages(SHOW_PROGRESS);
            // Inside this branch isShowing is true, so this always sets it to false.
            isShowing = !isShowing;
            setVisibility(View.GONE);
            llTypeChoose.setVisibility(View.GONE);
            if (playControllerShowListener != null) {
                playControllerShowListener.hidden();
            }
        }
    }

    @Override
    public boolean isShowing() {
        return isShowing;
    }

    private boolean status_showalways;

    @Override
    public void show(int timeout) {

        // A negative timeout marks show-always, which keeps onClick from restarting the
        // five-second hide.
        if (timeout < 0) {
            status_showalways = true;
        } else {
            status_showalways = false;
        }

        setVisibility(View.VISIBLE);
        isShowing = true;
        // Starts the one-second refresh loop in showProgress.
        handler.sendEmptyMessage(SHOW_PROGRESS);
        resetHideTime(timeout);
        if (playControllerShowListener != null) {
            playControllerShowListener.show();
        }
    }

    @Override
    public void show() {
        show(longTime);
    }

    public void preparedView() {
        if (videoView != null) {
            int duration = videoView.getDuration();
            tvCount.setText(PolyvTimeUtils.generateTime(duration));
            show();
            showProgress();
            ivPlay.setImageResource(R.mipmap.icon_star);
            resetHideTime(longTime);
            // Only the first prepare after setVid syncs the label to the real bitrate. A later
            // prepare, such as one after a definition change, keeps the user's choice.
            if (isFirstPrepared) {
                changeRateText(videoView.getBitRate());
                isFirstPrepared = false;
            }
            // Zero means start from the beginning. changeDefinition sets this and setVid clears
            // it.
            if (lastPlayPosition > 0) {
                videoView.seekTo(lastPlayPosition);
            }
            // The seek step for swipes is a quarter of the duration split into 35 steps. For
            // example, 1,400,000 ms gives 10,000 ms per step. Integer division makes the step 0
            // for durations under 140 ms.
            setOneStepTime(videoView.getDuration() / 4 / 35);
        }
    }

    int swipeCount = 0;
    private int oneStepTime = 0;

    public void setVid(String videoId) {
        // Resets the restore position and the label sync so the new video starts at 0.
        videoView.setVid(videoId);
        lastPlayPosition = 0;
        isFirstPrepared = true;
    }


    private void showProgress() {
        if (isShowing && videoView != null) {
            int position = getPosition();
            // The duration is truncated to whole seconds, so 125,678 ms becomes 125,000 ms and the
            // bar reaches its end on the last shown second.
            int duration = videoView.getDuration() / 1000 * 1000;
            int percent = videoView.getBufferPercentage();
            // While the user drags or swipes, the dragged position stays on screen instead of the
            // live one.
            if (!status_dragging) {
                tvCurrent.setText(PolyvTimeUtils.generateTime(position));

                if (duration > 0) {
                    // The 1L widens the product to long. For example, max 1000 times a 3,000,000
                    // ms position would overflow int.
                    polyvTickSeekBar.setProgress((int) (1L * polyvTickSeekBar.getMax() * position / duration));
                } else {
                    polyvTickSeekBar.setProgress(0);
                }
            }
            // The buffer percentage runs from 0 to 100, so 40 with max 1000 gives 400.
            polyvTickSeekBar.setSecondaryProgress(polyvTickSeekBar.getMax() * percent / 100);
            if (videoView.isPlaying()) {
                polyvTickSeekBar.setSelected(false);
            } else {
                polyvTickSeekBar.setSelected(true);
            }
            Message msg = handler.obtainMessage(SHOW_PROGRESS);
            // This reschedules itself every second while the controller shows. hide() removes
            // SHOW_PROGRESS, which ends the loop.
            handler.sendMessageDelayed(msg, 1000);
        }
    }

    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (seekBar.isSelected()) {
                seekBar.setSelected(false);
            }
            if (seekBar.getId() == R.id.sb_play_land) {
                if (videoView != null) {
                    // Maps the bar fraction back to milliseconds. For example, progress 250 of
                    // 1000 on a 60,000 ms video gives 15,000 ms.
                    int newPosition = (int) ((long) videoView.getDuration() * seekBar.getProgress() / seekBar.getMax());
                    if (!videoView.isCompletedState()) {
                        if (canDragSeek(newPosition)) {
                            videoView.seekTo(newPosition);
                        }
                    } else if (videoView.isCompletedState() &&
                            (newPosition / seekBar.getMax() * seekBar.getMax()) < (videoView.getDuration() / seekBar.getMax() * seekBar.getMax())) {
                        if (canDragSeek(newPosition)) {
                            videoView.seekTo(newPosition);
                            videoView.start();
                        }
                    }
                }
                // Clearing the flag here lets showProgress take over the bar again.
                status_dragging = false;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (!seekBar.isSelected()) {
                seekBar.setSelected(true);
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (!fromUser) {
                return;
            }
            resetHideTime(longTime);
            // Marks a drag in progress so the one-second refresh does not overwrite the dragged
            // position. Only the label follows the thumb; the seek waits for release.
            status_dragging = true;
            if (videoView != null) {
                int curPosition = (int) ((long) videoView.getDuration() * progress / seekBar.getMax());
                tvCurrent.setText(PolyvTimeUtils.generateTime(curPosition));
            }

        }
    };

    /**
     * Negative positions are clamped to 0. Positions past the end are not clamped. Calling this
     * also shows the controller.
     */
    public void updateProgress(int position) {
        if (position < 0) {
            position = 0;
        }
        show();
        int duration = videoView.getDuration() / 1000 * 1000;
        // Skips the update when the truncated duration is 0, avoiding a divide by zero.
        if (duration <= 0) {
            return;
        }
        tvCurrent.setText(PolyvTimeUtils.generateTime(position));
        polyvTickSeekBar.setProgress((int) (1L * polyvTickSeekBar.getMax() * position / duration));
    }

    public int getPosition() {
        if (videoView != null) {
            int position = videoView.getCurrentPosition();
            int duration = videoView.getDuration() / 1000 * 1000;
            // A normal completion, or a position past the truncated end, reports the truncated
            // duration. An exception completion reports the real position.
            if (!videoView.isExceptionCompleted() && (videoView.isCompletedState() || position > duration)) {
                return duration;
            }
            return position;
        }
        return 0;
    }

    /**
     * A negative timeout only cancels the pending hide, so the controller stays until hidden
     * explicitly.
     */
    private void resetHideTime(int timeout) {
        handler.removeMessages(HIDE);
        if (timeout >= 0) {
            Message msg = handler.obtainMessage(HIDE);
            handler.sendMessageDelayed(msg, timeout);
        }
    }

    /**
     * The handler binds to the looper of the constructing thread, so hide and refresh messages run
     * there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case HIDE:
                    hide();
                    break;
                case SHOW_PROGRESS:
                    showProgress();
                    break;

                default:
                    break;
            }
        }
    };

    public boolean userPause = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_play:
                playOrPause();
                break;
            case R.id.tv_skip://跳过
                break;
            case R.id.tv_video_type:
                showChooseView(TYPE_DEFINITION);
                break;
            case R.id.tv_normal_definition:
                changeDefinition(1);
                break;
            case R.id.tv_high_definition:
                changeDefinition(2);
                break;
            case R.id.tv_definition_auto:
                changeDefinition(0);
                break;
            case R.id.tv_super_definition:
                changeDefinition(3);
                break;
            case R.id.tv_speed:
                showChooseView(TYPE_SPEED);
                break;
            case R.id.view_empty:
                llTypeChoose.setVisibility(View.GONE);
                resetHideTime(longTime);
                break;
            case R.id.tv_play_speed_1_0://1.0倍速
                changeSpeed(SPEED_1_0);
                break;
            case R.id.tv_play_speed_0_8://0.8倍速
                changeSpeed(SPEED_0_8);
                break;
            case R.id.tv_play_speed_1_25:
                changeSpeed(SPEED_1_25);
                break;
            case R.id.tv_play_speed_1_5:
                changeSpeed(SPEED_1_5);
                break;
            case R.id.tv_play_speed_2_0:
                changeSpeed(SPEED_2_0);
                break;
            default:
                break;
        }
        // Any tap restarts the auto-hide timer unless the controller was shown with a negative
        // timeout.
        if (!status_showalways) {
            resetHideTime(longTime);
        }

    }


    private void showChooseView(int chooseType) {
        llTypeChoose.setVisibility(View.VISIBLE);
        llPlaySpeed.setVisibility(chooseType == TYPE_SPEED ? View.VISIBLE : View.GONE);
        llDefinitionRight.setVisibility(chooseType == TYPE_DEFINITION ? View.VISIBLE : View.GONE);
        // Cancels the pending hide while the chooser opens. The click handler's own reschedule
        // below still runs unless show-always is set.
        resetHideTime(-1);
    }

    private int nowType = 0;

    public void changeDefinition(int type) {
        // Choosing the current definition again does nothing.
        if (nowType == type) {
            return;
        }
        nowType = type;
        videoView.pause(true);
        // The position is captured before the bitrate change so preparedView can seek back to it.
        lastPlayPosition = videoView.getCurrentPosition();
        videoView.changeBitRate(type);
        changeRateText(type);
    }

    private void changeRateText(int type) {
        // Also updates nowType, so the synced bitrate counts as the current definition in
        // changeDefinition. Values outside 0 to 3 highlight nothing and leave the label text
        // unchanged.
        nowType = type;
        tvAutoDe.setTextColor(type == 0 ? ColorUtils.getColor(R.color.select_definition) : ColorUtils.getColor(R.color.white));
        tvNormalDe.setTextColor(type == 1 ? ColorUtils.getColor(R.color.select_definition) : ColorUtils.getColor(R.color.white));
        tvHighDe.setTextColor(type == 2 ? ColorUtils.getColor(R.color.select_definition) : ColorUtils.getColor(R.color.white));
        tvSuperDe.setTextColor(type == 3 ? ColorUtils.getColor(R.color.select_definition) : ColorUtils.getColor(R.color.white));

        llTypeChoose.setVisibility(View.GONE);
        resetHideTime(longTime);
        switch (type) {
            case 0:
                tvVideoType.setText("自动");
                break;
            case 1:
                tvVideoType.setText("流畅");
                break;
            case 2:
                tvVideoType.setText("高清");
                break;
            case 3:
                tvVideoType.setText("超清");
                break;
        }
    }

    public static final int TYPE_DEFINITION = 1;
    public static final int TYPE_SPEED = 2;

    /**
     * These are choice codes, not multipliers; changeSpeed maps each one to its rate.
     */
    private static final int SPEED_0_8 = 1;
    private static final int SPEED_1_0 = 2;
    private static final int SPEED_1_25 = 3;
    private static final int SPEED_1_5 = 4;
    private static final int SPEED_2_0 = 5;

    private void changeSpeed(int speedType) {
        tvSpeed0_8.setTextColor(speedType == SPEED_0_8 ? ColorUtils.getColor(R.color.select_definition) : ColorUtils.getColor(R.color.white));
        tvSpeed1_0.setTextColor(speedType == SPEED_1_0 ? ColorUtils.getColor(R.color.select_definition) : ColorUtils.getColor(R.color.white));
        tvSpeed1_25.setTextColor(speedType == SPEED_1_25 ? ColorUtils.getColor(R.color.select_definition) : ColorUtils.getColor(R.color.white));
        tvSpeed1_5.setTextColor(speedType == SPEED_1_5 ? ColorUtils.getColor(R.color.select_definition) : ColorUtils.getColor(R.color.white));
        tvSpeed2_0.setTextColor(speedType == SPEED_2_0 ? ColorUtils.getColor(R.color.select_definition) : ColorUtils.getColor(R.color.white));
        llTypeChoose.setVisibility(View.GONE);
        resetHideTime(longTime);
        switch (speedType) {
            case SPEED_1_0:
                tvSpeed.setText("倍速");
                videoView.setSpeed(1.0f);
                break;
            case SPEED_0_8:
                tvSpeed.setText("0.8x");
                videoView.setSpeed(0.8f);
                break;
            case SPEED_1_25:
                tvSpeed.setText("1.25x");
                videoView.setSpeed(1.25f);
                break;
            case SPEED_1_5:
                tvSpeed.setText("1.5x");
                videoView.setSpeed(1.5f);
                break;
            case SPEED_2_0:
                videoView.setSpeed(2.0f);
                tvSpeed.setText("2.0x");
                break;
        }
        // Code 2 is SPEED_1_0, so the normal rate gets the plain button background and every other
        // rate the white one.
        tvSpeed.setBackground(ResourceUtils.getDrawable(speedType == 2 ? R.drawable.shape_controll_btn : R.drawable.shape_bg_white));

    }

    public void playOrPause() {
        if (videoView != null) {
            if (videoView.isPlaying()) {
                pause();
            } else {
                start();
            }
        }
    }

    public void pause() {
        // Records that playback was paused from the controller and not by something else.
        userPause = true;
        videoView.pause();
        ivPlay.setImageResource(R.mipmap.icon_stop);
    }

    public void start() {
        userPause = false;
        videoView.start();
        ivPlay.setImageResource(R.mipmap.icon_star);
    }

    public void setChooseTypeHidden(){
        tvVideoType.setVisibility(View.GONE);
    }
}
