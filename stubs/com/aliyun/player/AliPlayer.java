// Stand-in for Aliyun's AliPlayer: a video player, not rebuilt here (the player is native code), so it shows no
// picture and plays no sound. It keeps a clock instead: given a source (a UrlSource with an address, or a VidAuth
// with a vid and an auth), prepare() reports "prepared" after PREPARE_MS; start() runs the position at the set
// speed and reports it (InfoCode.CurrentPosition) every TICK_MS, then "completion" at DURATION_MS (every source
// lasts that long). pause, seekTo, stop, reset and release act on that clock. Without a usable source, prepare()
// reports an error. All callbacks come on the main thread through a Handler; states use Aliyun's numbers.
package com.aliyun.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;

public class AliPlayer implements IPlayer {
    static final long DURATION_MS = 10_000;
    static final long PREPARE_MS = 100;
    static final long TICK_MS = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlayerConfig config = new PlayerConfig();
    private Object source;
    private int state = idle;
    private long position;
    private long clockAt;
    private float speed = 1f;
    private boolean released;
    private boolean mute;
    private ScaleMode scaleMode;
    private Surface surface;
    private String traceId;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnLoadingStatusListener onLoadingStatusListener;
    private OnStateChangedListener onStateChangedListener;
    private OnInfoListener onInfoListener;

    private final Runnable prepareDone = new Runnable() {
        @Override
        public void run() {
            String problem = sourceProblem();
            if (problem != null) {
                setState(error);
                if (onErrorListener != null) {
                    onErrorListener.onError(new ErrorInfo(-1, problem));
                }
                return;
            }
            if (onLoadingStatusListener != null) {
                onLoadingStatusListener.onLoadingBegin();
                onLoadingStatusListener.onLoadingProgress(100, 0f);
                onLoadingStatusListener.onLoadingEnd();
            }
            setState(prepared);
            info(InfoCode.BufferedPosition, DURATION_MS);
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared();
            }
        }
    };

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (state != started) {
                return;
            }
            advance();
            info(InfoCode.CurrentPosition, position);
            if (position >= DURATION_MS) {
                setState(completion);
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion();
                }
            } else {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    AliPlayer() {
    }

    public void setDataSource(UrlSource source) {
        use(source);
    }

    public void setDataSource(VidAuth source) {
        use(source);
    }

    public void prepare() {
        if (released || source == null) {
            return;
        }
        cancel();
        position = 0;
        handler.postDelayed(prepareDone, PREPARE_MS);
    }

    public void start() {
        if (released || (state != prepared && state != paused && state != completion && state != started)) {
            return;
        }
        if (state == started) {
            return;
        }
        if (position >= DURATION_MS) {
            position = 0;
        }
        clockAt = SystemClock.uptimeMillis();
        setState(started);
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, TICK_MS);
    }

    public void pause() {
        if (state != started) {
            return;
        }
        advance();
        handler.removeCallbacks(tick);
        setState(paused);
    }

    public void stop() {
        cancel();
        if (state != idle && state != stopped) {
            setState(stopped);
        }
    }

    public void reset() {
        cancel();
        source = null;
        position = 0;
        setState(idle);
    }

    public void release() {
        cancel();
        released = true;
        source = null;
        onPreparedListener = null;
        onCompletionListener = null;
        onErrorListener = null;
        onLoadingStatusListener = null;
        onStateChangedListener = null;
        onInfoListener = null;
    }

    public void seekTo(long position) {
        if (released || state == idle || state == error) {
            return;
        }
        if (state == started) {
            advance();
        }
        this.position = Math.max(0, Math.min(position, DURATION_MS));
        clockAt = SystemClock.uptimeMillis();
        info(InfoCode.CurrentPosition, this.position);
    }

    public void seekTo(long position, SeekMode mode) {
        seekTo(position);
    }

    public long getDuration() {
        return state == prepared || state == started || state == paused || state == completion
                || (state == stopped && source != null) ? DURATION_MS : 0;
    }

    public void setSpeed(float speed) {
        if (state == started) {
            advance();
        }
        this.speed = speed;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setScaleMode(ScaleMode scaleMode) {
        this.scaleMode = scaleMode;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void surfaceChanged() {
    }

    public PlayerConfig getConfig() {
        return config;
    }

    public void setConfig(PlayerConfig config) {
        if (config != null) {
            this.config = config;
        }
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnLoadingStatusListener(OnLoadingStatusListener listener) {
        onLoadingStatusListener = listener;
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        onStateChangedListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    private void use(Object source) {
        if (released) {
            return;
        }
        cancel();
        this.source = source;
        position = 0;
        setState(initalized);
    }

    private String sourceProblem() {
        if (source instanceof UrlSource) {
            return TextUtils.isEmpty(((UrlSource) source).getUri()) ? "no address in the UrlSource" : null;
        }
        if (source instanceof VidAuth) {
            VidAuth auth = (VidAuth) source;
            return TextUtils.isEmpty(auth.getVid()) || TextUtils.isEmpty(auth.getPlayAuth())
                    ? "no vid or play auth in the VidAuth" : null;
        }
        return "no data source";
    }

    private void advance() {
        long now = SystemClock.uptimeMillis();
        position = Math.min(DURATION_MS, position + (long) ((now - clockAt) * speed));
        clockAt = now;
    }

    private void cancel() {
        handler.removeCallbacks(prepareDone);
        handler.removeCallbacks(tick);
    }

    private void setState(int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        if (onStateChangedListener != null) {
            onStateChangedListener.onStateChanged(newState);
        }
    }

    private void info(InfoCode code, long value) {
        if (onInfoListener != null) {
            onInfoListener.onInfo(new InfoBean(code, value));
        }
    }
}
