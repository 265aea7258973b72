package com.pellatro.goplay.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's seek bar with marks (ticks) on it: each tick sits at a progress on the bar's 0..max scale, in its
 * colour, and carries a tag. A tap near a tick reports it to the OnTickClickListener; a tap elsewhere asks
 * onSeekBarClick whether the bar may seek there.
 */
public class PolyvTickSeekBar extends AppCompatSeekBar {
    /** The callers place ticks on a 0..1000 scale. */
    private static final int DEFAULT_MAX = 1000;

    private final List<TickData> ticks = new ArrayList<>();
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTickClickListener onTickClickListener;
    private boolean refusedGesture;

    public PolyvTickSeekBar(Context context) {
        this(context, null);
    }

    public PolyvTickSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(DEFAULT_MAX);
    }

    public void setTicks(List<TickData> tickData) {
        ticks.clear();
        if (tickData != null) {
            ticks.addAll(tickData);
        }
        invalidate();
    }

    public void setOnTickClickListener(OnTickClickListener listener) {
        this.onTickClickListener = listener;
    }

    private float tickX(TickData tick) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        return getPaddingLeft() + width * tick.progress / Math.max(getMax(), 1);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getHeight() / 6f;
        float y = getHeight() / 2f;
        for (TickData tick : ticks) {
            tickPaint.setColor(tick.color);
            canvas.drawCircle(tickX(tick), y, radius, tickPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            refusedGesture = false;
        } else if (refusedGesture) {
            return true;
        }
        if (onTickClickListener != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            float slop = getHeight() / 2f;
            for (TickData tick : ticks) {
                if (Math.abs(event.getX() - tickX(tick)) <= slop) {
                    onTickClickListener.onTickClick(tick);
                    return true;
                }
            }
            if (!onTickClickListener.onSeekBarClick()) {
                refusedGesture = true;
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public static class TickData {
        public float progress;
        public int color;
        public Object tag;

        public TickData(float progress, int color, Object tag) {
            this.progress = progress;
            this.color = color;
            this.tag = tag;
        }
    }

    public interface OnTickClickListener {
        void onTickClick(TickData tickData);

        /** @return true to let the bar seek to the tapped place */
        boolean onSeekBarClick();
    }
}
