/*
 * A custom FrameLayout that inflates a video control layout, owns an AliPlayer drawing into a
 * TextureView, and drives the overlay controls around it: play/pause, a seek bar, horizontal swipe
 * seeking, speed and definition pickers, a list toggle and a volume slider. Playback starts
 * through setUrl, or through setAuthVid, which first asks the server for a play auth. Player
 * callbacks write the shared fields currentPosition and videoStatus, and the UI methods read them.
 * A main-thread Handler posts HIDE to auto-hide the controls after a timeout, and SHOW_PROGRESS to
 * refresh the time and seek bar once a second while they are shown. A Timer moves a label carrying
 * the user id around the screen, and an optional lock pauses playback once the position passes a
 * preview limit.
 */
package com.pellatro.goplay.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.VidPlayerConfigGen;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ViewUtils;
import com.pellatro.goplay.R;
import com.pellatro.goplay.bean.PlayAudioBean;
import com.pellatro.goplay.manager.UserManager;
import com.pellatro.goplay.network.MyNetCallBack;
import com.pellatro.goplay.network.NetUtils;
import com.pellatro.goplay.network.http.NetError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class EnlightePlayAudioControllerNew extends FrameLayout implements View.OnClickListener {

    private Context mContext = null;
    /**
     * Created in setMediaPlayer; setAuthVid releases it and replaces it with a new instance.
     */
    private AliPlayer videoView = null;
    /**
     * Milliseconds that each counted swipe step moves the seek target.
     */
    private int oneStepTime = 15000;
    /**
     * X of the last ACTION_DOWN or of the last counted swipe step, so each further 100 px of
     * travel counts as one new step.
     */
    float lastX = 0;
    /**
     * Net swipe steps in the current gesture, positive to the right; toggleUp turns it into a seek
     * and resets it to 0.
     */
    int swipeCount = 0;
    /**
     * Time of the previous ACTION_UP, used to detect a double tap within 300 ms.
     */
    long lastClickTime;
    private LinearLayout llDefinitionRight, llPlaySpeed;
    private PolyvTickSeekBar polyvTickSeekBar;
    private TextView tvSpeed;

    private TextView tvSpeed0_8;
    private TextView tvSpeed1_0;
    private TextView tvSpeed1_5;
    private TextView tvSpeed1_25;
    private TextView tvSpeed2_0;

    private TextView tvCurrent;
    private TextView tvCount;

    private TextView tvVideoType, tvOpenList;
    private ImageView ivPlay;
    private TextView tvSkip;

    private ConstraintLayout clControl;
    private LinearLayout llTypeChoose;
    private TextView tvNormalDe, tvHighDe, tvSuperDe, tvAutoDe;
    public static final int TYPE_DEFINITION = 1;
    public static final int TYPE_SPEED = 2;

    private PlayControllerShowListener playControllerShowListener;
    private boolean isShowing;
    /**
     * Set when show is called with a negative timeout; onClick then does not restart the auto-hide
     * timer.
     */
    private boolean status_showalways;

    private TextureView textureView;
    /**
     * Surface wrapping the TextureView's SurfaceTexture; it is kept across player recreation and
     * released when the texture is destroyed.
     */
    private Surface playSurface;
    private static final int HIDE = 12;
    private RecyclerView recycleView;


    private static final int SHOW_PROGRESS = 13;
    /**
     * Codes passed to changeSpeed; its switch uses the same literals 1 to 5.
     */
    private static final int SPEED_0_8 = 1;
    private static final int SPEED_1_0 = 2;
    private static final int SPEED_1_25 = 3;
    private static final int SPEED_1_5 = 4;
    private static final int SPEED_2_0 = 5;

    /**
     * Default auto-hide delay for the controls, in milliseconds.
     */
    private static final int longTime = 5000;
    /**
     * While true, showProgress leaves the time text and seek bar alone, so a drag or swipe preview
     * is not overwritten by the playing position.
     */
    public boolean status_dragging = false;
    private VoiceController voiceController;
    /**
     * 当前播放进度
     */
    private Long currentPosition = 0L;
    /**
     * Position to restore after the next prepare; changeDefinition sets it, and setUrl and
     * setAuthVid reset it to 0.
     */
    private Long lastPlayPosition = 0L;

    private Timer timer;
    private TextView tvSign;
    /**
     * Per-tick step of the moving label in pixels, scaled by speed; start flips the sign at a
     * screen edge.
     */
    private double angleX = 2;
    private double angleY = 2;

    /**
     * Blocks repeated lock handling for one second, so the stream of CurrentPosition events past
     * the limit does not call userPause and onStop each time.
     */
    private boolean flag = false;

    public RecyclerView getRecycleView() {
        return recycleView;
    }

    /**
     * A timer thread can't touch views, so each tick hops to the UI thread; a 33 ms period gives
     * about 30 moves a second. Any earlier timer is cancelled first, so repeated calls never run
     * two movers.
     */
    public void startTextTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        tvSign.setText("爱下棋" + UserManager.getInstance().getId());
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                ViewUtils.runOnUiThread(() -> {
                    start(tvSign);
                });
            }
        }, 0, 33);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a timer that was started before is restarted; detaching cancels the timer but keeps
        // the reference, so reattaching resumes the movement.
        if (timer != null) {
            startTextTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * freeLook decides whether onPrepared computes a preview limit; isLock decides whether the
     * info listener enforces it; freeLookTime is that limit in milliseconds.
     */
    private boolean freeLook;
    private boolean isLock;
    private long freeLookTime = 0;

    private void start(TextView textView) {
        // 获取屏幕宽高
        int screenWidth = ScreenUtils.getAppScreenWidth();
        int screenHeight = ScreenUtils.getAppScreenHeight();

        // 获取TextView的当前位置
        float textViewX = textView.getX();
        float textViewY = textView.getY();

        // 碰到宽高直接反弹
        if (textViewX < 0 || textView.getWidth() + textViewX >= screenWidth) {
            angleX = -angleX;
        }
        if (textViewY < 0 || textView.getHeight() + textViewY > screenHeight) {
            angleY = -angleY;
        }

        // 计算新的位置
        float newX = (float) Math.min(Math.max((textViewX + speed * angleX), -1), screenWidth);
        float newY = (float) Math.min(Math.max((textViewY + speed * angleY), -1), screenHeight);

        // 更新TextView的位置
        textView.setTranslationX(newX);
        textView.setTranslationY(newY);
    }

    /**
     * Multiplier applied to angleX and angleY on each tick.
     */
    private int speed = 1;

    /**
     * Read only in onPrepared, so it must be set before the source finishes preparing.
     */
    public void setFreeLook(boolean freeLook) {
        this.freeLook = freeLook;
    }

    public void setOnVideoPareListener(OnVideoPareListener onVideoPareListener) {
        this.onVideoPareListener = onVideoPareListener;
    }

    private OnVideoPareListener onVideoPareListener;

    public void setTicks(List<PolyvTickSeekBar.TickData> ticks) {
        polyvTickSeekBar.setTicks(ticks);
    }

    public void setOnTickClickListener(PolyvTickSeekBar.OnTickClickListener onTickClickListener) {
        polyvTickSeekBar.setOnTickClickListener(onTickClickListener);
    }

    public void setPlayControllerShowListener(PlayControllerShowListener playControllerShowListener) {
        this.playControllerShowListener = playControllerShowListener;
    }

    /**
     * Creates the player and wires its callbacks; textureView must already be found, because
     * initSurfaceView binds the surface here.
     */
    public void setMediaPlayer() {

        this.setKeepScreenOn(true);
        videoView = AliPlayerFactory.createAliPlayer(getContext());
        videoView.setTraceId(DeviceUtils.getUniqueDeviceId());
        PlayerConfig config = videoView.getConfig();
        config.mReferrer = NetUtils.BaseUrl1;
        videoView.setConfig(config);
        initSurfaceView();
        videoView.setOnErrorListener(new IPlayer.OnErrorListener() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                errorInfo.getCode();
                String msg = errorInfo.getMsg();
                errorInfo.getExtra();
                LogUtils.e("播放器发生错误", msg);
                videoView.stop();
            }
        });
        //设置播放器准备回调
        videoView.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                start();
                if (onVideoPareListener != null) {
                    onVideoPareListener.onPrepared();
                }
                preparedView();
                if (freeLook) {
                    double v = videoView.getDuration() * 0.20;
                    freeLookTime = (long) v;
                } else {
                    freeLookTime = 0;
                }
            }
        });

        videoView.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                ivPlay.setImageResource(R.mipmap.icon_stop);
                if (onVideoPareListener != null) {
                    onVideoPareListener.onComplete();
                }
            }
        });

        videoView.setOnLoadingStatusListener(new IPlayer.OnLoadingStatusListener() {
            @Override
            public void onLoadingBegin() {

            }

            @Override
            public void onLoadingProgress(int i, float v) {

            }

            @Override
            public void onLoadingEnd() {

            }
        });

        videoView.setOnStateChangedListener(videoStatus -> {
            // Every state change is stored in videoStatus, which isPlaying, playOrPause,
            // showProgress and the seek bar listener read.
            LogUtils.d("播放器状态", videoStatus);
            this.videoStatus = videoStatus;
        });

        videoView.setOnInfoListener(infoBean -> {
            if (infoBean.getCode() == InfoCode.BufferedPosition) {
                // 当前缓冲位置（毫秒）
                long bufferedPosition = infoBean.getExtraValue();
                polyvTickSeekBar.setSecondaryProgress((int) (bufferedPosition * polyvTickSeekBar.getMax() / videoView.getDuration()));
            }
            if (infoBean.getCode() == InfoCode.CurrentPosition) {
                // 当前播放的进度
                currentPosition = infoBean.getExtraValue();
                LogUtils.d("当前播放进度currentPosition" + currentPosition);
                // With the lock on, any reported position past freeLookTime pauses playback as a
                // user pause and fires onStop. When freeLook is off, the limit is 0, so any
                // positive position triggers it.
                if (isLock) {
                    if (currentPosition > freeLookTime) {
                        if (flag) {
                            return;
                        }
                        flag = true;
                        ViewUtils.runOnUiThreadDelayed(() -> {
                            flag = false;
                        }, 1000);
                        userPause();
                        if (onFreeLookListener != null) {
                            onFreeLookListener.onStop();
                        }
                    }
                }
            }
        });

    }


    public EnlightePlayAudioControllerNew(Context context) {
        // Only calls super: no layout is inflated and no player is created, so the other methods,
        // which use those fields, need the attribute-set constructor.
        super(context);
    }

    /**
     * 改变播放比例
     *
     * @param scaleMode
     */
    public void setScaleMode(IPlayer.ScaleMode scaleMode) {
        // Forwards to the current player and needs setMediaPlayer to have run.
        videoView.setScaleMode(scaleMode);
    }

    private void initSurfaceView() {
        // Binds the player to the TextureView's surface and turns raw touches into swipe seeks,
        // taps and double taps.
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                playSurface = new Surface(surface);
                videoView.setSurface(playSurface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                // The player is told to adapt its rendering to the new surface size.
                videoView.surfaceChanged();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // The player is detached before the Surface is released, so it never renders into
                // a released surface.
                videoView.setSurface(null);
                if (playSurface != null) {
                    playSurface.release();
                    playSurface = null;
                }
                // Returning true lets the TextureView release the texture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
        // If the texture is already available, the available callback will not fire for this
        // listener, so the surface is bound here. An existing playSurface is reused, which is what
        // a player recreated by setAuthVid receives.
        if (textureView.isAvailable()) {
            if (playSurface == null) {
                playSurface = new Surface(textureView.getSurfaceTexture());
            }
            videoView.setSurface(playSurface);
        }
        textureView.setOnTouchListener((v, event) -> {
            boolean handled = true;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getX();
                    break;
                // Example: dragging 250 px to the right crosses 100 and 200, giving two swipeRight
                // calls and swipeCount 2, which previews currentPosition + 30000.
                case MotionEvent.ACTION_MOVE:
                    float nowMoveX = event.getX();
                    if (nowMoveX - lastX > 100f) {
                        lastX = nowMoveX;
                        swipeRight();
                    }
                    if (lastX - nowMoveX > 100f) {
                        lastX = nowMoveX;
                        swipeLeft();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    long currentTime = System.currentTimeMillis();
                    LogUtils.d("ACTION_DOWN", "currentTime" + currentTime);
                    // A second tap within 300 ms toggles playback and keeps the controls shown; a
                    // single tap toggles their visibility.
                    if (currentTime - lastClickTime < 300L) {
                        playOrPause();
                        //双击
                        show();
                    } else {
                        if (isShowing) {
                            hide();
                        } else {
                            show();
                        }
                    }
                    lastClickTime = currentTime;
                    // Any swipe in this gesture is committed as a seek when the finger lifts.
                    if (swipeCount != 0) {
                        toggleUp();
                    }
                    break;
                default:
                    // Down, move and up are consumed so the view keeps receiving the rest of the
                    // gesture; other actions are left unhandled.
                    handled = false;
                    break;
            }
            return handled;
        });
    }

    private void swipeRight() {
        // Only previews the target on the seek bar and time text; the seek itself happens in
        // toggleUp.
        status_dragging = true;
        swipeCount += 1;
        LogUtils.d("swipeRight" + swipeCount, "currentPosition + oneStepTime * swipeCount" + (currentPosition) + (oneStepTime * swipeCount));
        updateProgress(currentPosition + oneStepTime * swipeCount);
    }

    private void swipeLeft() {
        status_dragging = true;
        swipeCount -= 1;
        LogUtils.d("swipeLeft" + swipeCount, "currentPosition + oneStepTime * swipeCount" + (currentPosition) + (oneStepTime * swipeCount));
        updateProgress(currentPosition + oneStepTime * swipeCount);
    }

    public boolean isPlaying() {
        // 3: 播放中
        return videoStatus == 3;
    }

    /**
     * 滑动结束后跳转到目标进度
     */
    private void toggleUp() {
        // The target is measured from the position when the swipe ends, and is clamped below at 0.
        // This call uses the player's default seek mode, not the accurate mode of seekTo.
        long updateTime = oneStepTime * swipeCount;
        long toDubbingIndex = currentPosition + updateTime;
        LogUtils.d("滑动到+" + toDubbingIndex);
        //不能小于0
        if (toDubbingIndex < 0) {
            toDubbingIndex = 0;
        }
        videoView.seekTo(toDubbingIndex);
        swipeCount = 0;
        status_dragging = false;
    }

    /**
     * 视频的当前状态
     */
    private int videoStatus = 0;

    public int getVideoStatus() {
        return videoStatus;
    }

    /**
     * Listener for the seek bar: user drags only preview the time, and the seek happens when the
     * touch is released.
     */
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Programmatic progress updates from showProgress and updateProgress are ignored here.
            if (!fromUser) {
                return;
            }
            resetHideTime(longTime);
            status_dragging = true;
            if (videoView != null) {
                // Example: duration 600000 ms, progress 250 of max 1000 gives 150000 ms shown as
                // the current time.
                int newPosition = (int) (videoView.getDuration() * progress / seekBar.getMax());
                tvCurrent.setText(PolyvTimeUtils.generateTime(newPosition));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (!seekBar.isSelected()) {
                seekBar.setSelected(true);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (seekBar.isSelected()) {
                seekBar.setSelected(false);
            }
            // Seeking is only done for the bar with this id, which is the one initView wires to
            // this listener.
            if (seekBar.getId() == R.id.sb_play_land) {
                long totalTime = 0;
                if (videoView != null) {
                    totalTime = videoView.getDuration();
                    Long newPosition = (totalTime * seekBar.getProgress()) / seekBar.getMax();
                    // 6: 播放完成
                    if (videoStatus != 6) {
                        seekTo(newPosition);
                    } else if (videoStatus == 6 && (newPosition / seekBar.getMax()) * seekBar.getMax() < (videoView.getDuration() / seekBar.getMax()) * seekBar.getMax()) {
                        seekTo(newPosition);
                        start();
                    }
                }
                // Re-enables position updates in showProgress once the drag is committed.
                status_dragging = false;
            }
        }
    };

    /**
     * Reuses the existing player. prepare is asynchronous and onPrepared starts playback; speed
     * and its labels are reset to 1.0.
     */
    public void setUrl(String url) {
        UrlSource urlSource = new UrlSource();
        urlSource.setUri(url);
        videoView.setDataSource(urlSource);
        lastPlayPosition = 0L;
        videoView.prepare();
        changeSpeed(SPEED_1_0);
    }

    public void setAuthVid(String vid) {
        // The old player is released and a new one is built, which reattaches the surface and all
        // listeners before the source arrives.
        if (videoView != null) {
            videoView.release();
        }
        setMediaPlayer();
        lastPlayPosition = 0L;
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("videoId", vid);
        // Requests a play auth for videoId; only on success is a VidAuth source set and prepared,
        // and on error the new player stays without a source.
        NetUtils.getInstance().requestPostJson(NetUtils.BaseUrl1, "/api/app-web/web/v3/video/getVideoPlayAuth", requestParams, new MyNetCallBack<PlayAudioBean>() {
            @Override
            public boolean onError(NetError error) {
                return super.onError(error);
            }

            @Override
            public void onExcute(PlayAudioBean playAudioBean) {
                super.onExcute(playAudioBean);
                VidAuth vidAuth = new VidAuth();
                vidAuth.setPlayConfig(new VidPlayerConfigGen());
                vidAuth.setVid(vid);
                vidAuth.setPlayAuth(playAudioBean.getPlayAuth());
                videoView.setDataSource(vidAuth);
                videoView.prepare();
            }

            @Override
            public void onPreLoad() {

            }
        }, PlayAudioBean.class);
    }

    public void release() {
        // Pending HIDE and SHOW_PROGRESS messages are dropped first, so the handler does not touch
        // the views or the player after release.
        handler.removeCallbacksAndMessages(null);
        videoView.release();
    }

    public void speedEnable(boolean enable) {
        tvSpeed.setVisibility(enable ? VISIBLE : GONE);
    }

    private View view;

    public EnlightePlayAudioControllerNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The cast needs an Activity context; any other context throws ClassCastException here.
        videoActivity = (Activity) mContext;
        // Inflating with this view as the root attaches the layout's children directly, so
        // findViewById works in initView.
        view = LayoutInflater.from(getContext()).inflate(R.layout.layout_enlighte_controller, this);
        initView();

    }

    private Activity videoActivity;

    /**
     * Finds and wires every control, then creates the player last, because setMediaPlayer needs
     * textureView.
     */
    private void initView() {
        tvOpenList = view.findViewById(R.id.tv_list);
        tvSign = view.findViewById(R.id.tvQQ);
        /**
         * 清晰度选择布局
         */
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

        // Tapping outside the picker closes it.
        view.findViewById(R.id.view_empty).setOnClickListener(this);
        view.findViewById(R.id.ll_definition_right).setOnClickListener(this);
        view.findViewById(R.id.tv_list).setOnClickListener(this);


        /*
          速度按钮
         */
        tvSpeed1_0 = findViewById(R.id.tv_play_speed_1_0);
        tvSpeed0_8 = findViewById(R.id.tv_play_speed_0_8);
        tvSpeed1_25 = findViewById(R.id.tv_play_speed_1_25);
        tvSpeed1_5 = findViewById(R.id.tv_play_speed_1_5);
        tvSpeed2_0 = findViewById(R.id.tv_play_speed_2_0);
        textureView = findViewById(R.id.textureView);
        clControl = findViewById(R.id.clControl);
        tvSpeed1_0.setOnClickListener(this);
        tvSpeed0_8.setOnClickListener(this);
        tvSpeed1_25.setOnClickListener(this);
        tvSpeed1_5.setOnClickListener(this);
        tvSpeed2_0.setOnClickListener(this);
        voiceController = findViewById(R.id.viewVoice);
        voiceController.setVolumeListener(volume -> {
            LogUtils.d("声音" + volume);
            AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            // Maps the 0 to 100 slider onto the music stream's range: stream max 15 and volume 60
            // give index 9.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * (volume / 100.0)), 0);
            resetHideTime(longTime);
        });
        recycleView = view.findViewById(R.id.recycleView);
        // Touching the list restarts the hide timer so the controls stay while scrolling;
        // returning false lets the list still scroll.
        recycleView.setOnTouchListener((v, event) -> {
            resetHideTime(longTime);
            return false;
        });
        setMediaPlayer();
    }

    public void hide() {
        // Does nothing when already hidden. Removing SHOW_PROGRESS stops the once-a-second refresh
        // loop, and isShowing ends up false.
        if (!isShowing) {
            return;
        }
        status_dragging = false;
        recycleView.setVisibility(GONE);
        tvOpenList.setText("展开列表");
        handler.removeMessages(HIDE);
        handler.removeMessages(SHOW_PROGRESS);
        isShowing = !isShowing;

        clControl.setVisibility(GONE);
        llTypeChoose.setVisibility(GONE);

        if (playControllerShowListener != null) {
            playControllerShowListener.hidden();
        }
    }

    public boolean isShowing() {
        return isShowing;
    }

    private void clickShowList() {
        if (recycleView.getVisibility() == VISIBLE) {
            recycleView.setVisibility(GONE);
            tvOpenList.setText("展开列表");
        } else {
            recycleView.setVisibility(VISIBLE);
            tvOpenList.setText("收起列表");
        }
    }

    public void show(int timeout) {
        // A negative timeout keeps the controls shown until hide is called. The list is always
        // expanded, and SHOW_PROGRESS is sent right away to start the refresh loop.
        if (timeout < 0) {
            status_showalways = true;
        } else {
            status_showalways = false;
        }
        recycleView.setVisibility(VISIBLE);
        tvOpenList.setText("收起列表");

        clControl.setVisibility(VISIBLE);
        isShowing = true;
        handler.sendEmptyMessage(SHOW_PROGRESS);
        resetHideTime(timeout);
        if (playControllerShowListener != null) {
            playControllerShowListener.show();
        }
    }

    public void show() {
        show(longTime);
    }

    public void preparedView() {
        // Sets the total time, shows the controls, and seeks back to any position saved by
        // changeDefinition.
        if (videoView == null) {
            return;
        }
        int duration = (int) videoView.getDuration();
        tvCount.setText(PolyvTimeUtils.generateTime(duration));
        show();
        showProgress();
        ivPlay.setImageResource(R.mipmap.icon_star);
        resetHideTime(longTime);
        if (lastPlayPosition > 0) {
            seekTo(lastPlayPosition);
        }
    }

    private void showProgress() {
        // Runs only while the controls are shown, and re-posts itself every second until hide
        // removes the message.
        if (!isShowing || videoView == null) {
            return;
        }

        int pos = getPosition();
        int duration = (int) videoView.getDuration();
        if (!status_dragging) {
            tvCurrent.setText(PolyvTimeUtils.generateTime(pos));
            if (duration > 0) {
                // Widening to long keeps the product from overflowing: max 1000 times 3000000 ms
                // exceeds the int range.
                long pos1 = 1L * pos;
                polyvTickSeekBar.setProgress((int) (polyvTickSeekBar.getMax() * pos1 / duration));
            } else {
                polyvTickSeekBar.setProgress(0);
            }
        }
        // 3: 播放中
        if (videoStatus == 3) {
            polyvTickSeekBar.setSelected(false);
        } else {
            polyvTickSeekBar.setSelected(true);
        }
        handler.sendMessageDelayed(handler.obtainMessage(SHOW_PROGRESS), 1000L);
    }

    public void updateProgress(long current) {
        // Negative targets are shown as 0. The duration is cut to whole seconds, and a
        // non-positive duration returns before dividing. Example: current 45000, duration 600400,
        // which becomes 600000, with max 1000 gives progress 75.
        if (current < 0) {
            current = 0;
        }
        show();
        int duration1 = (int) (videoView.getDuration() / 1000L * 1000);
        if (duration1 <= 0) {
            return;
        }
        tvCurrent.setText(PolyvTimeUtils.generateTime(current));
        polyvTickSeekBar.setProgress((int) (1L * current * polyvTickSeekBar.getMax() / duration1));
    }

    public int getPosition() {
        // The last position reported by the player, narrowed to int.
        return currentPosition.intValue();
    }

    public long getDuration() {
        return videoView.getDuration();
    }

    private void resetHideTime(int timeout) {
        // Any pending hide is always cancelled; a negative timeout schedules no new one.
        handler.removeMessages(HIDE);
        if (timeout < 0) {
            return;
        }
        handler.sendMessageDelayed(handler.obtainMessage(HIDE), timeout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_play:
                playOrPause();
                break;
            case R.id.tv_speed:
                showChooseView(TYPE_SPEED);
                break;
            case R.id.tv_normal_definition:
                changeDefinition(1);
                break;
            case R.id.tv_high_definition:
                changeDefinition(2);
                break;
            case R.id.tv_super_definition:
                changeDefinition(3);
                break;
            case R.id.tv_definition_auto:
                changeDefinition(0);
                break;
            case R.id.view_empty:
                llTypeChoose.setVisibility(GONE);
                resetHideTime(longTime);
                break;
            case R.id.tv_video_type:
                showChooseView(TYPE_DEFINITION);
                break;
            case R.id.tv_list:
                clickShowList();
                break;
            case R.id.tv_play_speed_0_8:
                changeSpeed(SPEED_0_8);
                break;
            case R.id.tv_play_speed_1_0:
                changeSpeed(SPEED_1_0);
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
        }

        // The hide timer is not restarted while the controls are pinned or a picker stays open;
        // showChooseView cancelled it for that case.
        if (!status_showalways && llTypeChoose.getVisibility() != View.VISIBLE) {
            resetHideTime(longTime);
        }

    }

    /**
     * 显示选择的
     *
     * @param type
     */
    private void showChooseView(int type) {
        // Shows one of the two panels and cancels auto-hide, so the controls stay visible while
        // the panel is open.
        llTypeChoose.setVisibility(VISIBLE);
        llPlaySpeed.setVisibility(type == TYPE_SPEED ? VISIBLE : GONE);
        llDefinitionRight.setVisibility(type == TYPE_DEFINITION ? VISIBLE : GONE);
        resetHideTime(-1);
    }

    /**
     * Selected definition code: 0 auto, 1 to 3 the fixed choices.
     */
    private int nowType = 0;

    public void changeDefinition(int type) {
        // Selecting the current definition again does nothing. Otherwise playback is paused and
        // the position is saved, which preparedView restores after the next prepare.
        if (nowType == type) {
            return;
        }
        nowType = type;
        videoView.pause();
        lastPlayPosition = currentPosition;
        changeRateText(nowType);
    }

    private void changeRateText(int curRate) {
        // Highlights the chosen option, closes the picker and sets the button label; an unknown
        // code leaves the label unchanged.
        nowType = curRate;
        tvAutoDe.setTextColor(curRate == 0 ? ColorUtils.getColor(R.color.select_definition) : ColorUtils.getColor(R.color.white));
        tvNormalDe.setTextColor(curRate == 1 ? ColorUtils.getColor(R.color.select_definition) : ColorUtils.getColor(R.color.white));
        tvHighDe.setTextColor(curRate == 2 ? ColorUtils.getColor(R.color.select_definition) : ColorUtils.getColor(R.color.white));
        tvSuperDe.setTextColor(curRate == 3 ? ColorUtils.getColor(R.color.select_definition) : ColorUtils.getColor(R.color.white));
        llTypeChoose.setVisibility(GONE);
        resetHideTime(longTime);
        switch (curRate) {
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
            default:
                break;
        }
    }

    private void changeSpeed(int curSpeed) {
        // Highlights the chosen rate, closes the picker and sets the player speed. 1.0 shows the
        // generic label on the default background; the other rates show their value on the white
        // background.
        tvSpeed0_8.setTextColor(curSpeed == SPEED_0_8 ? ColorUtils.getColor(R.color.select_definition) : ColorUtils.getColor(R.color.white));
        tvSpeed1_0.setTextColor(curSpeed == SPEED_1_0 ? ColorUtils.getColor(R.color.select_definition) : ColorUtils.getColor(R.color.white));
        tvSpeed1_25.setTextColor(curSpeed == SPEED_1_25 ? ColorUtils.getColor(R.color.select_definition) : ColorUtils.getColor(R.color.white));
        tvSpeed1_5.setTextColor(curSpeed == SPEED_1_5 ? ColorUtils.getColor(R.color.select_definition) : ColorUtils.getColor(R.color.white));
        tvSpeed2_0.setTextColor(curSpeed == SPEED_2_0 ? ColorUtils.getColor(R.color.select_definition) : ColorUtils.getColor(R.color.white));
        llTypeChoose.setVisibility(GONE);
        resetHideTime(longTime);
        switch (curSpeed) {
            case 1:
                tvSpeed.setText("0.8x");
                videoView.setSpeed(0.8f);
                break;
            case 2:
                tvSpeed.setText("倍速");
                videoView.setSpeed(1.0f);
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
                videoView.setSpeed(2.0f);
                tvSpeed.setText("2.0x");
                break;
            default:
                break;
        }
        tvSpeed.setBackground(ResourceUtils.getDrawable(curSpeed == SPEED_1_0 ? R.drawable.shape_controll_btn : R.drawable.shape_bg_white));
    }

    public void playOrPause() {
        if (videoView == null) {
            return;
        }
        LogUtils.d("playOrPause", "videoStatus" + videoStatus);
        // 3: 播放中, 6: 播放完成
        if (videoStatus == 3) {
            userPause();
        } else if (videoStatus == 6) {
            videoView.prepare();
        } else {
            start();
        }
    }

    private float beforeTouchSpeed = 1F;

    /**
     * True after a pause by the user or by the preview lock; start clears it, and pause alone
     * leaves it unchanged.
     */
    public boolean userPause = false;

    public void userPause() {
        userPause = true;
        pause();
    }

    public void pause() {
        // Does not set userPause, so internal pauses can be told apart from user ones.
        videoView.pause();
        ivPlay.setImageResource(R.mipmap.icon_stop);
    }

    /**
     * seek到指定毫秒
     *
     * @param seekTo
     */
    public void seekTo(Long seekTo) {
        // Accurate mode lands on the exact millisecond rather than a nearby keyframe.
        videoView.seekTo(seekTo,IPlayer.SeekMode.Accurate);
    }

    /**
     * 开始播放
     */
    public void start() {
        LogUtils.d("调用start");
        // Clears userPause before starting, and sets the button to its playing image.
        userPause = false;
        videoView.start();
        ivPlay.setImageResource(R.mipmap.icon_star);
    }


    public void setChooseTypeHidden() {
        tvVideoType.setVisibility(GONE);
    }

    private OnFreeLookListener onFreeLookListener;

    public void setOnFreeLookListener(OnFreeLookListener setOnFreeLookListener) {
        this.onFreeLookListener = setOnFreeLookListener;
    }

    public void setLock(boolean lock) {
        // Checked on each CurrentPosition event against freeLookTime.
        isLock = lock;
    }


    public interface OnVideoPareListener {
        void onPrepared();

        void onComplete();
    }

    /**
     * The no-argument Handler binds to the looper of the constructing thread, so the view must be
     * built on the main thread. It runs the two control messages, HIDE and SHOW_PROGRESS.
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
            }
        }
    };

    /**
     * Called once the lock pauses playback at the preview limit, at most once a second.
     */
    public interface OnFreeLookListener {
        void onStop();
    }


}
