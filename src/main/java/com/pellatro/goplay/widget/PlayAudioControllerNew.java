/*
 * Embeds an AliPlayer in a custom FrameLayout and overlays a video control bar with play/pause, a
 * seek bar with time labels, quality and speed pickers and a volume control, with tap and
 * horizontal-swipe gestures on the SurfaceView. The two-argument constructor inflates the layout,
 * creates the player and registers its callbacks. Callers then call setUrl, and the prepared
 * callback starts playback and shows the controls. One Handler drives two messages: HIDE
 * auto-hides the controls after a timeout, and SHOW_PROGRESS refreshes the position every second
 * while they are shown. Player info events cache the position in currentPosition, which swipe
 * seeking and the quality switch both read.
 */
package com.pellatro.goplay.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.pellatro.goplay.R;

import java.util.List;

@SuppressLint("HandlerLeak")
public class PlayAudioControllerNew extends FrameLayout implements
        View.OnClickListener {

    /**
     * Set when show is called with a negative timeout; onClick then skips re-arming the auto-hide
     * timer.
     */
    private boolean status_showalways;
    private static final int HIDE = 12;
    private static final int SHOW_PROGRESS = 13;
    /**
     * Default auto-hide delay in milliseconds, used by show() and after most interactions.
     */
    private static final int longTime = 5000;
    private Context mContext = null;
    /**
     * True while the user drags the seek bar or swipes; showProgress then leaves the time label
     * and bar alone so the previewed position is not overwritten.
     */
    public boolean status_dragging;
    private AliPlayer videoView = null; //SDK播放器

    private RelativeLayout rlContent;

    /**
     * Position saved by changeDefinition; preparedView seeks here whenever it is positive.
     */
    private Long lastPlayPosition = 0L;
    private float beforeTouchSpeed =1;

    /**
     * Each 100px step to the right adds one step and only previews the target, currentPosition +
     * 15000 * swipeCount; two steps from 60000 preview 90000. The real seek waits for toggleUp
     * when the finger lifts.
     */
    private void swipeRight() {
        status_dragging = true;
        swipeCount++;
        LogUtils.d("swipeRight" + swipeCount, "currentPosition + oneStepTime * swipeCount" + currentPosition + oneStepTime * swipeCount);
        updateProgress(currentPosition + oneStepTime * swipeCount);
    }

    /**
     * Mirrors swipeRight with a negative count; updateProgress shows a target below zero as 0.
     */
    private void swipeLeft() {
        status_dragging = true;
        swipeCount--;
        LogUtils.d("swipeLeft" + swipeCount, "currentPosition + oneStepTime * swipeCount" + currentPosition + oneStepTime * swipeCount);
        updateProgress(currentPosition + oneStepTime * swipeCount);
    }

    /**
     * Commits the whole swipe as a single seek in the player's default seek mode, unlike seekTo
     * below, which asks for accurate mode. Example: currentPosition 20000 and swipeCount -2 give
     * -10000, clamped to 0. Clearing the count and the dragging flag lets showProgress resume.
     */
    private void toggleUp() {

        long targetTime = currentPosition + oneStepTime * swipeCount;
        LogUtils.d("滑动到+" + targetTime);
        if (targetTime < 0) {
            targetTime = 0;
        }
        videoView.seekTo(targetTime);//seek到固定位置
        swipeCount = 0;
        status_dragging = false;
    }

    /**
     * 获取当前播放状态
     */
    public int getVideoStatus() {
        // Last state delivered by the state-change listener; compare it with IPlayer constants
        // such as started or completion.
        return videoStatus;
    }

    /**
     * Removes the callback from the old surface and hides it, then initSurfaceView binds the
     * player to the new surface and installs a fresh callback and touch listener.
     */
    public void setSurfaceView(SurfaceView surfaceView1) {
        surfaceView.getHolder().removeCallback(surfaceCallback);
        surfaceView.setVisibility(View.GONE);
        surfaceView = surfaceView1;
        initSurfaceView();
    }


    public void setScaleMode(IPlayer.ScaleMode scaleMode) {
        videoView.setScaleMode(scaleMode);
    }

    /**
     * 设置播放地址
     *
     * @param videoUrl 播放地址
     */
    public void setUrl(String videoUrl) {
        // prepare is asynchronous; playback starts only in the OnPreparedListener set in
        // setMediaPlayer.
        UrlSource source = new UrlSource();
        source.setUri(videoUrl);
        videoView.setDataSource(source);
        videoView.prepare();
    }

    /**
     * 释放操作，有可能的话销毁Activity的时候调用
     */
    public void release() {
        // Pending messages are removed first so no HIDE or SHOW_PROGRESS runs against the views or
        // the released player later.
        handler.removeCallbacksAndMessages(null);
        videoView.release();
    }

    /**
     * 是否可以切换速度
     */
    public void speedEnable(boolean enable) {

        // Same effect as SpeedEnable below.
        tvSpeed.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    private TextView tvAutoDe, tvNormalDe, tvHighDe, tvSuperDe;

    // 播放的当前时间
    private Long currentPosition = 0L;

    /**
     * Set true only when playOrPause pauses a playing video, and cleared by start.
     */
    public boolean userPause;

    /**
     * 0 auto, 1 normal, 2 high, 3 super, matching the labels in changeRateText; the default 0
     * makes a first choice of auto a no-op.
     */
    private int nowType;//画质类型

    /**
     * 展示各种view的集合
     */
    private LinearLayout llPlaySpeed, llTypeChoose, llDefinitionRight;
    private VoiceController voiceController;
    private boolean isShowing;
    /**
     * 滑动左右快进控制器
     */
    float lastX;//上次触摸的横坐标
    /**
     * Signed: positive after right swipes, negative after left; toggleUp resets it to 0.
     */
    int swipeCount;//移动的次数
    private Activity videoActivity;
    private View view;
    private TextView tvCount, tvCurrent,tvVideoType, tvSkip;
    private ImageView ivPlay;
    private ConstraintLayout clControl;

    private TextView tvSpeed, tvSpeed1_0, tvSpeed0_8, tvSpeed1_25, tvSpeed1_5, tvSpeed2_0;//速度
    private PolyvTickSeekBar polyvTickSeekBar;
    private SurfaceView surfaceView;
    private SurfaceHolder.Callback surfaceCallback;

    public static final int TYPE_DEFINITION = 1;//画质展示
    public static final int TYPE_SPEED = 2;//速度展示

    /**
     * These values are the ints that changeSpeed switches on.
     */
    public static final int SPEED_0_8 = 1;//速度展示
    public static final int SPEED_1_0 = 2;//速度展示
    public static final int SPEED_1_25 = 3;//速度展示
    public static final int SPEED_1_5 = 4;//速度展示
    public static final int SPEED_2_0 = 5;//速度展示



    /**
     * Time of the last ACTION_UP on the surface; two ups less than 300 ms apart count as a double
     * tap.
     */
    long lastClickTime = 0;

    /**
     * The no-argument Handler uses the constructing thread's Looper, so both messages run on the
     * thread that built the view.
     */
    private Handler handler = new Handler() {
        @SuppressLint("WrongConstant")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HIDE:
                    hide();
                    break;
                case SHOW_PROGRESS://进度变化message，一直在更新滚动
                    showProgress();
                    break;
            }
        }
    };

    private PlayControllerShowListener playControllerShowListener;

    public void setPlayControllerShowListener(PlayControllerShowListener playControllerShowListener) {
        this.playControllerShowListener = playControllerShowListener;
    }

    private int videoStatus = 0;

    /**
     * Only calls super: no layout is inflated and no player is created, so the other methods need
     * the two-argument constructor.
     */
    public PlayAudioControllerNew(Context context) {
        super(context);
    }

    public PlayAudioControllerNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The cast needs an Activity context; any other Context throws ClassCastException.
        videoActivity = (Activity) context;

        // Passing this as the root attaches the layout to this view, so view and this find the
        // same children.
        view = LayoutInflater.from(getContext()).inflate(R.layout.layout_controller, this);
        initView();

    }


    private OnVideoPareListener onVideoPareListener;

    public void setOnVideoPareListener(OnVideoPareListener listener) {
        this.onVideoPareListener = listener;
    }

    /**
     * Called from the player's prepared and completion callbacks in setMediaPlayer.
     */
    public interface OnVideoPareListener {
        void onPrepared();//正常播放

        void onComplete();//播放完毕
    }

    /**
     * 设置进度条上的刻度
     *
     * @param ticks 需要显示的刻度的数据集合；
     */
    public void setTicks(List<PolyvTickSeekBar.TickData> ticks) {
        polyvTickSeekBar.setTicks(ticks);
    }

    /**
     * 设置进度条上的刻度点击事件监听器
     *
     * @param listener 点击监听器
     */
    public void setOnTickClickListener(PolyvTickSeekBar.OnTickClickListener listener) {
        polyvTickSeekBar.setOnTickClickListener(listener);

    }

    /**
     * Registers every player callback; initView calls it once, after the player and surfaceView
     * exist.
     */
    public void setMediaPlayer() {
        initSurfaceView();
        videoView.setOnErrorListener(errorInfo -> {
            final String errorMsg = errorInfo.getMsg();//错误信息
            LogUtils.e("播放器发生错误", errorMsg);
            // On error the player is only stopped; the controls are not changed.
            videoView.stop();
        });
        // Playback starts before preparedView, which then reads the duration and restores any
        // saved position.
        videoView.setOnPreparedListener(() -> {
            videoView.start();
            if (onVideoPareListener != null) {
                onVideoPareListener.onPrepared();
            }
            preparedView();
        });
        // Rewinds to 0, notifies the listener, then pauses, so the next play starts from the
        // beginning and the icon shows paused.
        videoView.setOnCompletionListener(() -> {
            videoView.seekTo(0);
            if (onVideoPareListener != null) {
                onVideoPareListener.onComplete();
            }
            pause();
        });

        videoView.setOnLoadingStatusListener(new IPlayer.OnLoadingStatusListener() {
            @Override
            public void onLoadingBegin() {
                //缓冲开始。

            }

            @Override
            public void onLoadingProgress(int percent, float kbps) {
                //缓冲的百分比。
            }

            @Override
            public void onLoadingEnd() {
                //缓冲结束。
            }
        });
        //设置播放器状态变化监听
        videoView.setOnStateChangedListener(newState -> {
            //newState 为播放器的新状态。
            LogUtils.d("播放器状态",newState);
            // playOrPause, showProgress and onStopTrackingTouch branch on this cached state.
            videoStatus = newState;


        });

        videoView.setOnInfoListener(new IPlayer.OnInfoListener() {
            public void onInfo(InfoBean infoBean) {
                LogUtils.d("infoBean.getCode()" + GsonUtils.toJson(infoBean));
                if (infoBean.getCode() == InfoCode.BufferedPosition) {

                    long bufferedPosition = infoBean.getExtraValue();
                    // Buffered time is scaled to the bar's range; with a max of 1000, 30000 ms
                    // buffered of 120000 gives 250.
                    polyvTickSeekBar.setSecondaryProgress((int) ((polyvTickSeekBar.getMax() * bufferedPosition) / videoView.getDuration()));
                }

                if (infoBean.getCode() == InfoCode.CurrentPosition) {
                    // The only place currentPosition advances during playback; getPosition and the
                    // swipe math read it.
                    currentPosition = infoBean.getExtraValue();
                }
            }
        });
    }

    /**
     * 初始化SurfaceView
     */
    private void initSurfaceView() {
        // Binds the current surface at once in case it already exists; the callback below handles
        // later creation and destruction.
        videoView.setSurface(surfaceView.getHolder().getSurface());


        surfaceCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                videoView.setSurface(surfaceHolder.getSurface());
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
                videoView.surfaceChanged();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                // Detaches the player while no surface exists.
                videoView.setSurface(null);
            }
        };
        surfaceView.getHolder().addCallback(surfaceCallback);

        // Down records x, move counts swipe steps, and up handles single or double taps and
        // commits any swipe.
        surfaceView.setOnTouchListener((view, event) -> {
            int action = event.getAction();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    long currentTime = System.currentTimeMillis();
                    // 执行双击的代码
                    LogUtils.d("ACTION_DOWN","currentTime"+currentTime);
                    // A second up within 300 ms toggles playback and shows the controls; the first
                    // up of the pair has already toggled visibility as a single tap.
                    if (currentTime - lastClickTime < 300) {
                        playOrPause();
                        show();

                    }else {
                        if(isShowing){
                            hide();
                        }else {
                            show();
                        }
                    }
                    //更新最后一次点击的时间
                    lastClickTime = currentTime;
                    // A lift that ends a swipe also seeks, after the tap handling above.
                    if (swipeCount != 0) {
                        toggleUp();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float currentX = event.getX();

                    // lastX moves to the current x after each step, so a steady 250px drag right
                    // yields two steps and the remaining 50px is dropped.
                    if (currentX - lastX > MOVE_STATUS_UPDATE) {
                        swipeRight();
                        lastX = currentX;
                    }
                    if (lastX - currentX > MOVE_STATUS_UPDATE) {
                        swipeLeft();
                        lastX = currentX;
                    }
                    break;
                default:
                    // Other actions, such as cancel, are left unconsumed.
                    return false;
            }

            return true;
        });

    }

    // 横向移动超过该距离, 视为一次快进或快退
    private static final int MOVE_STATUS_UPDATE = 100;

    /**
     * 15 seconds per swipe step, in milliseconds.
     */
    private int oneStepTime = 15 * 1000;

    /**
     * Finds the views and sets their listeners, then creates the player; setMediaPlayer comes last
     * because it needs both videoView and surfaceView.
     */
    private void initView() {
        setKeepScreenOn(true);

        llDefinitionRight = view.findViewById(R.id.ll_definition_right);
        llPlaySpeed = view.findViewById(R.id.ll_play_speed_right);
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
        surfaceView = findViewById(R.id.surface_view);
        clControl = findViewById(R.id.clControl);
        tvSpeed1_0.setOnClickListener(this);
        tvSpeed0_8.setOnClickListener(this);
        tvSpeed1_25.setOnClickListener(this);
        tvSpeed1_5.setOnClickListener(this);
        tvSpeed2_0.setOnClickListener(this);

        voiceController = findViewById(R.id.viewVoice);

        voiceController.setVolumeListener(v -> {
            LogUtils.d("声音" + v);
            AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            // Maps the 0–100 percent to the music stream's maximum, truncating; 60% of 15 gives 9.
            // Flags 0 shows no system volume UI.
            int volume = (int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * (v / 100.0));
            //设置音量
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            resetHideTime(longTime);
        });
        // The player is created after surfaceView is found, because setMediaPlayer calls
        // initSurfaceView, which uses it.
        videoView = AliPlayerFactory.createAliPlayer(getContext());
        PlayerConfig config = videoView.getConfig();
        config.mReferrer = "https://player.example";
        videoView.setConfig(config);
        setMediaPlayer();
    }

    /**
     * Acts only while shown; it stops both message loops and ends any drag preview.
     */
    public void hide() {
        if (isShowing) {
            status_dragging = false;

            handler.removeMessages(HIDE);
            handler.removeMessages(SHOW_PROGRESS);
            // Always becomes false here because of the guard.
            isShowing = !isShowing;
            clControl.setVisibility(View.GONE);
            llTypeChoose.setVisibility(View.GONE);
            if (playControllerShowListener != null) {
                playControllerShowListener.hidden();
            }
        }
    }

    public boolean isShowing() {
        return isShowing;
    }

    /**
     * A negative timeout keeps the controls up, since resetHideTime clears any pending HIDE and
     * schedules none.
     */
    public void show(int timeout) {
        if (timeout < 0) {
            status_showalways = true;
        } else {
            status_showalways = false;
        }
        clControl.setVisibility(View.VISIBLE);
        isShowing = true;
        // 开始刷新进度
        handler.sendEmptyMessage(SHOW_PROGRESS);

        resetHideTime(timeout);//ms
        if (playControllerShowListener != null) {
            playControllerShowListener.show();
        }

    }

    public void show() {

        show(longTime);
    }

    /**
     * Sets the total-duration label, shows and refreshes the controls, sets the playing icon, and
     * resumes the position saved by changeDefinition.
     */
    public void preparedView() {
        if (videoView == null) {
            return;
        }
        int totalTime = (int) videoView.getDuration();
        LogUtils.d("获取的阿里播放器总时间" + totalTime);
        tvCount.setText(PolyvTimeUtils.generateTime(totalTime));
        show();
        showProgress();
        ivPlay.setImageResource(R.mipmap.icon_star);
        resetHideTime(longTime);
        if(lastPlayPosition>0){
            seekTo(lastPlayPosition);
        }
    }

    // 刷新播放进度，控制栏显示时每秒执行一次
    private void showProgress() {
        // Ends the one-second loop once hidden; hide also removes any pending refresh.
        if (!isShowing || videoView == null) {
            return;
        }
        int position = getPosition();
        int totalTime = (int) videoView.getDuration();
        if (!status_dragging) {
            tvCurrent.setText(PolyvTimeUtils.generateTime(position));
            if (totalTime > 0) {
                LogUtils.d("position" + position, "polyvTickSeekBar.getMax()" + polyvTickSeekBar.getMax(), "progress" + (long) (polyvTickSeekBar.getMax() * 1l * position / totalTime), "totalTime" + totalTime);
                // Multiplying by 1L keeps the math in long: max 1000 times position 2,500,000 ms
                // is 2.5e9, beyond int range.
                polyvTickSeekBar.setProgress((int) (polyvTickSeekBar.getMax() * 1l * position / totalTime));
            } else {
                polyvTickSeekBar.setProgress(0);
            }

        }

        // The bar is unselected while playing and selected in every other state.
        if (videoStatus == IPlayer.started) {
            polyvTickSeekBar.setSelected(false);
        } else {
            polyvTickSeekBar.setSelected(true);
        }
        handler.sendMessageDelayed(handler.obtainMessage(SHOW_PROGRESS), 1000);

    }

    /**
     * Used by the swipe preview: shows the controls and moves the label and bar without seeking.
     */
    public void updateProgress(long time) {
        if (time < 0) {
            time = 0L;
        }

        show();
        // Duration is cut to whole seconds, so 123456 becomes 123000; with no duration yet,
        // nothing is updated.
        int totalTime = (int) (videoView.getDuration() / 1000 * 1000);
        if (totalTime <= 0) {
            return;
        }
        tvCurrent.setText(PolyvTimeUtils.generateTime(time));
        polyvTickSeekBar.setProgress((int) (polyvTickSeekBar.getMax() * 1l * time / totalTime));

    }



    /**
     * Last position from the info events, in ms, narrowed to int.
     */
    public int getPosition() {
        return currentPosition.intValue();
    }

    public long getDuration() {
        return videoView.getDuration();
    }

    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {


        public void onStartTrackingTouch(SeekBar bar) {
            if (!bar.isSelected()) {
                bar.setSelected(true);
            }
        }

        // Reacts only to user drags: it keeps the controls up and previews the time; progress 500
        // of max 1000 on 200000 ms shows 100000.
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (!fromuser) {
                return;
            }
            resetHideTime(longTime);

            status_dragging = true;

            if (videoView == null) {
                return;
            }
            long newposition = videoView.getDuration() * progress / bar.getMax();
            int position = (int) newposition;
            tvCurrent.setText(PolyvTimeUtils.generateTime(position));
        }

        public void onStopTrackingTouch(SeekBar bar) {
            if (bar.isSelected()) {
                bar.setSelected(false);
            }
            int id = bar.getId();
            if (id == R.id.sb_play_land) {
                if (videoView != null) {
                    // The real seek happens only on release, from the final progress.
                    Long newposition = videoView.getDuration() * bar.getProgress() / bar.getMax();

                    //播放完毕状态时，往回滑动seekBar，不做任何处理

                    if (videoStatus != IPlayer.completion) {
                        seekTo(newposition);
                    } else if (videoStatus == IPlayer.completion && newposition/bar.getMax()*bar.getMax() < videoView.getDuration()/bar.getMax()*bar.getMax()) {
                        seekTo(newposition);
                        videoView.start();
                    }
                }
                // The drag flag is cleared only for this bar's id.
                status_dragging =false;
            }



        }

    };

    /**
     * 重新设置隐藏时间
     *
     * @param timeout ms
     */
    private void resetHideTime(int timeout) {
        // Clears any pending HIDE first so only one timer is live; a negative timeout leaves none.
        handler.removeMessages(HIDE);
        if(timeout<0){
            return;
        }
        handler.sendMessageDelayed(handler.obtainMessage(HIDE), timeout);
    }

    /**
     * Dispatches by view id, then re-arms auto-hide unless the controls are held open or the
     * picker is visible.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {

            case R.id.iv_play:
                playOrPause();
                break;
            case R.id.tv_video_type:
                showChooseView(TYPE_DEFINITION);
                break;
            case R.id.view_empty:
                llTypeChoose.setVisibility(View.GONE);
                resetHideTime(longTime);
                break;

            case R.id.tv_definition_auto:
                changeDefinition(0);
                break;
            case R.id.tv_high_definition:
                changeDefinition(2);
                break;


            case R.id.tv_normal_definition:
                changeDefinition(1);
                break;

            case R.id.tv_super_definition:
                changeDefinition(3);
                break;
            case R.id.tv_speed:
                showChooseView(TYPE_SPEED);
                break;

            case R.id.tv_play_speed_0_8:
                changeSpeed(1);
                break;
            case R.id.tv_play_speed_1_0:
                changeSpeed(2);
                break;
            case R.id.tv_play_speed_1_25:
                changeSpeed(3);
                break;
            case R.id.tv_play_speed_1_5:
                changeSpeed(4);
                break;
            case R.id.tv_play_speed_2_0:
                changeSpeed(5);
                break;
        }
        // An open picker was shown with resetHideTime(-1), so it must stay until a choice or the
        // empty area closes it.
        if (!status_showalways && llTypeChoose.getVisibility() != View.VISIBLE) {
            resetHideTime(longTime);
        }
    }

    /**
     * 展示画质展示列表
     */
    private void showChooseView(int type) {

        // Opens the overlay with only the requested panel and cancels auto-hide while it is open.
        llTypeChoose.setVisibility(View.VISIBLE);
        llPlaySpeed.setVisibility(type == TYPE_SPEED ? View.VISIBLE : View.GONE);
        llDefinitionRight.setVisibility(type == TYPE_DEFINITION ? View.VISIBLE : View.GONE);
        resetHideTime(-1);
    }

    public void setChooseTypeHidden(){
        tvVideoType.setVisibility(View.GONE);
    }

    /**
     * Ignores the type already selected; otherwise it pauses, saves the position and re-prepares
     * the player's current source, then changeRateText updates the picker and label.
     */
    public void changeDefinition(int nowType) {
        if (this.nowType == nowType) {
            return;
        }
        this.nowType = nowType;
        videoView.pause();
        lastPlayPosition = currentPosition;
        // Prepared again, the player starts and preparedView seeks back to lastPlayPosition.
        videoView.prepare();
        changeRateText(nowType);
    }
    public void SpeedEnable(boolean enable) {
        if (enable) {
            tvSpeed.setVisibility(View.VISIBLE);
        }else {
            tvSpeed.setVisibility(View.GONE);
        }

    }
    /**
     * Highlights the chosen quality, closes the picker, restarts the hide timer and sets the
     * label; other ints only reset the colors.
     */
    private void changeRateText(int nowType) {
        this.nowType = nowType;
        tvAutoDe.setTextColor(nowType == 0 ? ColorUtils.getColor(R.color.select_definition) : ColorUtils.getColor(R.color.white));
        tvNormalDe.setTextColor(nowType == 1 ? ColorUtils.getColor(R.color.select_definition) : ColorUtils.getColor(R.color.white));
        tvHighDe.setTextColor(nowType == 2 ? ColorUtils.getColor(R.color.select_definition) : ColorUtils.getColor(R.color.white));
        tvSuperDe.setTextColor(nowType == 3 ? ColorUtils.getColor(R.color.select_definition) : ColorUtils.getColor(R.color.white));

        llTypeChoose.setVisibility(View.GONE);

        resetHideTime(longTime);
        switch (nowType) {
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


    /**
     * Maps 1–5 to 0.8x, 1x, 1.25x, 1.5x and 2x. Only 2, normal speed, gets the plain label and the
     * default button background; any other int gets the white background, and an unknown int
     * changes no speed.
     */
    public void changeSpeed(int speed) {
        tvSpeed0_8.setTextColor(speed == 1 ? ColorUtils.getColor(R.color.select_definition) : ColorUtils.getColor(R.color.white));
        tvSpeed1_0.setTextColor(speed == 2 ? ColorUtils.getColor(R.color.select_definition) : ColorUtils.getColor(R.color.white));
        tvSpeed1_25.setTextColor(speed == 3 ? ColorUtils.getColor(R.color.select_definition) : ColorUtils.getColor(R.color.white));
        tvSpeed1_5.setTextColor(speed == 4 ? ColorUtils.getColor(R.color.select_definition) : ColorUtils.getColor(R.color.white));
        tvSpeed2_0.setTextColor(speed == 5 ? ColorUtils.getColor(R.color.select_definition) : ColorUtils.getColor(R.color.white));
        llTypeChoose.setVisibility(View.GONE);
        resetHideTime(longTime);
        switch (speed) {
            case 1:
                tvSpeed.setText("0.8x");
                videoView.setSpeed(0.8f);
                break;
            case 2:
                tvSpeed.setText("倍速");
                videoView.setSpeed(1f);
                break;

            case 3:
                videoView.setSpeed(1.25f);
                tvSpeed.setText("1.25x");
                break;

            case 4:
                videoView.setSpeed(1.5f);
                tvSpeed.setText("1.5x");
                break;

            case 5:
                videoView.setSpeed(2f);
                tvSpeed.setText("2.0x");
                break;
        }

        tvSpeed.setBackground(ResourceUtils.getDrawable(speed == 2 ? R.drawable.shape_controll_btn : R.drawable.shape_bg_white));
    }

    /**
     * Uses the cached state: any state but started, such as paused, prepared or completion, calls
     * start.
     */
    public void playOrPause() {
        if (videoView != null) {
            LogUtils.d("playOrPause", "videoStatus" + videoStatus);
            if (videoStatus == IPlayer.started) {
                userPause = true;
                pause();

            } else {
                start();
            }
        }
    }

    /**
     * Does not set userPause; only playOrPause marks a pause as the user's.
     */
    public void pause() {
        videoView.pause();
        ivPlay.setImageResource(R.mipmap.icon_stop);
    }

    public void prepare() {
        videoView.prepare();
    }

    /**
     * Accurate mode asks the player for the exact position rather than a nearby keyframe.
     */
    public void seekTo(Long newProgress) {
        videoView.seekTo(newProgress, IPlayer.SeekMode.Accurate);
    }

    public void start() {
        userPause = false;
        videoView.start();
        ivPlay.setImageResource(R.mipmap.icon_star);
    }

}
