// Stand-in for Polyv's PolyvVideoView: a video player, not rebuilt here (native player and vendor account), so it
// shows no picture. It is a FrameLayout (layouts can inflate it) that keeps a clock: setVid with a video id
// starts playing at once; the position runs at the set speed until DURATION_MS (every video lasts that long),
// where it completes; start, pause, seekTo and changeBitRate act on that clock. An empty id ends at once "by an
// exception". Taps, double taps and horizontal swipes on the view go to the gesture listeners.
package com.easefun.polyvsdk.video;

import android.content.Context;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.easefun.polyvsdk.video.listener.IPolyvOnGestureClickListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureDoubleClickListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureSwipeLeftListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureSwipeRightListener;

public class PolyvVideoView extends FrameLayout implements IPolyvVideoView {
    static final int DURATION_MS = 10_000;

    private static final int IDLE = 0, PLAYING = 1, PAUSED = 2, COMPLETED = 3, FAILED = 4;

    private int state = IDLE;
    private int position;
    private long clockAt;
    private float speed = 1f;
    private int bitRate;
    private int volume = 100;
    private int seekType;

    private IPolyvOnGestureClickListener clickListener;
    private IPolyvOnGestureDoubleClickListener doubleClickListener;
    private IPolyvOnGestureSwipeLeftListener swipeLeftListener;
    private IPolyvOnGestureSwipeRightListener swipeRightListener;
    private final GestureDetector gestures;
    private float swipeStartX;
    private int swipeDirection;

    public PolyvVideoView(Context context) {
        this(context, null);
    }

    public PolyvVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                swipeStartX = e.getX();
                swipeDirection = 0;
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (clickListener != null) {
                    clickListener.callback(isPortrait(), true);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleClickListener != null) {
                    doubleClickListener.callback();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    swipeDirection = distanceX > 0 ? -1 : 1;
                    swipe((int) (e2.getX() - swipeStartX), false);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && swipeDirection != 0) {
            swipe((int) (event.getX() - swipeStartX), true);
            swipeDirection = 0;
        }
        return handled || super.onTouchEvent(event);
    }

    public void setVid(String vid) {
        position = 0;
        if (TextUtils.isEmpty(vid)) {
            state = FAILED;
            return;
        }
        state = PLAYING;
        clockAt = SystemClock.uptimeMillis();
    }

    public void start() {
        sync();
        if (state == PAUSED || state == COMPLETED) {
            if (position >= DURATION_MS) {
                position = 0;
            }
            state = PLAYING;
            clockAt = SystemClock.uptimeMillis();
        }
    }

    public void pause() {
        sync();
        if (state == PLAYING) {
            state = PAUSED;
        }
    }

    public void pause(boolean isFromUser) {
        pause();
    }

    public void seekTo(int position) {
        sync();
        if (state == IDLE || state == FAILED) {
            return;
        }
        this.position = Math.max(0, Math.min(position, DURATION_MS));
        clockAt = SystemClock.uptimeMillis();
        if (state == COMPLETED && this.position < DURATION_MS) {
            state = PAUSED;
        }
    }

    public void changeBitRate(int bitRate) {
        sync();
        this.bitRate = bitRate;
        if (state == PAUSED) {
            start();
        }
    }

    public int getBitRate() {
        return bitRate;
    }

    public boolean isPlaying() {
        sync();
        return state == PLAYING;
    }

    public boolean isInPlaybackState() {
        sync();
        return state == PLAYING || state == PAUSED || state == COMPLETED;
    }

    public boolean isCompletedState() {
        sync();
        return state == COMPLETED;
    }

    public boolean isExceptionCompleted() {
        return state == FAILED;
    }

    public int getCurrentPosition() {
        sync();
        return position;
    }

    public int getDuration() {
        return state == IDLE || state == FAILED ? 0 : DURATION_MS;
    }

    public int getBufferPercentage() {
        return state == IDLE || state == FAILED ? 0 : 100;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        sync();
        this.speed = speed;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setSeekType(int seekType) {
        this.seekType = seekType;
    }

    public void setOnGestureClickListener(IPolyvOnGestureClickListener listener) {
        clickListener = listener;
    }

    public void setOnGestureDoubleClickListener(IPolyvOnGestureDoubleClickListener listener) {
        doubleClickListener = listener;
    }

    public void setOnGestureSwipeLeftListener(IPolyvOnGestureSwipeLeftListener listener) {
        swipeLeftListener = listener;
    }

    public void setOnGestureSwipeRightListener(IPolyvOnGestureSwipeRightListener listener) {
        swipeRightListener = listener;
    }

    private void sync() {
        if (state != PLAYING) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        position = (int) Math.min(DURATION_MS, position + (now - clockAt) * speed);
        clockAt = now;
        if (position >= DURATION_MS) {
            state = COMPLETED;
        }
    }

    private void swipe(int distance, boolean isEnd) {
        if (swipeDirection < 0 && swipeLeftListener != null) {
            swipeLeftListener.callback(isPortrait(), distance, isEnd);
        } else if (swipeDirection > 0 && swipeRightListener != null) {
            swipeRightListener.callback(isPortrait(), distance, isEnd);
        }
    }

    private boolean isPortrait() {
        return getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}
