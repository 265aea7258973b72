// Stand-in for libpag's PAGView: a renderer, not rebuilt here (libpag is native code), so it draws nothing.
// It is a plain View (constructors (Context) and (Context, AttributeSet), so layouts can inflate it). play() runs
// the listeners' start, update (each frame), repeat and end callbacks on the main thread through a Handler, over
// the composition's duration (PAGComposition.DURATION_MS a pass; none without a composition), honouring
// repeatCount: 0 plays until stop(), n plays n passes and then ends. stop() reports cancel. While the view is
// detached from a window the clock stands still.
package org.libpag;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PAGView extends View {

    public interface PAGViewListener {
        void onAnimationStart(PAGView view);

        void onAnimationEnd(PAGView view);

        void onAnimationCancel(PAGView view);

        void onAnimationRepeat(PAGView view);

        default void onAnimationUpdate(PAGView view) {
        }
    }

    private static final long FRAME_MS = 1000 / 30;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<PAGViewListener> listeners = new CopyOnWriteArrayList<>();
    private PAGComposition composition;
    private int repeatCount = 1;
    /** libpag's default, letter-boxing (2); only kept, as nothing is drawn. */
    private int scaleMode = 2;

    private boolean playing;
    private boolean started;
    private boolean ticking;
    private long passStart;
    private long pausedAt;
    private int passes;

    private final Runnable start = new Runnable() {
        @Override
        public void run() {
            started = true;
            passes = 0;
            passStart = SystemClock.uptimeMillis();
            for (PAGViewListener l : listeners) {
                l.onAnimationStart(PAGView.this);
            }
            if (!playing) {
                return;
            }
            if (duration() <= 0) {
                // nothing to show: a finite play ends at once, an endless one just stays "playing"
                if (repeatCount > 0) {
                    finish();
                }
                return;
            }
            schedule();
        }
    };

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            ticking = false;
            if (!playing) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            long duration = duration();
            if (duration <= 0) {
                // the composition was taken away while playing
                if (repeatCount > 0) {
                    finish();
                }
                return;
            }
            if (now - passStart >= duration) {
                passes++;
                if (repeatCount > 0 && passes >= repeatCount) {
                    update();
                    finish();
                    return;
                }
                passStart += duration * ((now - passStart) / duration);
                for (PAGViewListener l : listeners) {
                    l.onAnimationRepeat(PAGView.this);
                }
                if (!playing) {
                    return;
                }
            }
            update();
            if (playing && !ticking) {
                schedule();
            }
        }
    };

    public PAGView(Context context) {
        super(context);
    }

    public PAGView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setComposition(PAGComposition composition) {
        this.composition = composition;
        // a new composition starts from its beginning
        passStart = SystemClock.uptimeMillis();
        passes = 0;
        if (playing && started && !ticking && duration() > 0 && isClockRunning()) {
            schedule();
        }
    }

    public PAGComposition getComposition() {
        return composition;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = Math.max(repeatCount, 0);
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
    }

    public int getScaleMode() {
        return scaleMode;
    }

    public void addListener(PAGViewListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PAGViewListener listener) {
        listeners.remove(listener);
    }

    public void play() {
        if (playing) {
            return;
        }
        playing = true;
        started = false;
        handler.post(start);
    }

    public void stop() {
        if (!playing) {
            return;
        }
        playing = false;
        started = false;
        handler.removeCallbacks(start);
        handler.removeCallbacks(frame);
        ticking = false;
        for (PAGViewListener l : listeners) {
            l.onAnimationCancel(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (ticking) {
            handler.removeCallbacks(frame);
            ticking = false;
            pausedAt = SystemClock.uptimeMillis();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (playing && started && !ticking && pausedAt > 0 && duration() > 0) {
            passStart += SystemClock.uptimeMillis() - pausedAt;
            pausedAt = 0;
            schedule();
        }
    }

    private boolean isClockRunning() {
        return pausedAt == 0;
    }

    private long duration() {
        return composition == null ? 0 : composition.durationMs();
    }

    private void schedule() {
        ticking = true;
        handler.removeCallbacks(frame);
        handler.postDelayed(frame, FRAME_MS);
    }

    private void update() {
        for (PAGViewListener l : listeners) {
            l.onAnimationUpdate(this);
        }
    }

    private void finish() {
        playing = false;
        started = false;
        for (PAGViewListener l : listeners) {
            l.onAnimationEnd(this);
        }
    }
}
