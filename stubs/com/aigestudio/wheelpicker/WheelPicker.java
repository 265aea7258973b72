// Stand-in for AigeStudio's WheelPicker (not served by any registry): a small working scrolling list picker. It is
// a View (constructors (Context) and (Context, AttributeSet), so layouts can inflate it) that draws the items of
// setData (their toString()) in a column of seven rows, the selected one in the middle between two indicator lines,
// the others fading towards the edges when atmospheric is on. Dragging and flinging scroll it; when it comes to
// rest on an item other than the last reported one, that item goes to the OnItemSelectedListener.
// setSelectedItemPosition moves it without reporting.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one scroll offset, scrollPos, in pixels, where item i sits at i times itemHeight, which is
 * twice the text size, so dragging 2 × getItemTextSize() pixels moves exactly one item. Touch
 * moves scrollPos directly, while flings and snaps go through the OverScroller, which
 * computeScroll copies back each frame before calling settleOn once it stops. settleOn sets
 * selected and notifies only when the position differs from reported; setData and
 * setSelectedItemPosition reset reported, so the next settle on that item is silent.
 */
public class WheelPicker extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private static final int VISIBLE_ITEMS = 7;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint indicatorPaint = new Paint();
    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFling;
    private final int maxFling;
    private VelocityTracker velocity;

    private List<?> data = new ArrayList<>();
    private OnItemSelectedListener listener;
    private int itemTextSize;
    private int itemTextColor = 0xFF888888;
    private int indicatorColor = 0xFFEE3333;
    private int indicatorSize;
    private boolean indicator;
    private boolean atmospheric;

    private float scrollPos;
    private int selected;
    private int reported;
    private float lastY;
    private float downY;
    private boolean dragging;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFling = config.getScaledMinimumFlingVelocity();
        maxFling = config.getScaledMaximumFlingVelocity();
        itemTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics());
        indicatorSize = Math.max(1, (int) getResources().getDisplayMetrics().density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(itemTextSize);
    }

    public void setData(List<?> data) {
        this.data = data == null ? new ArrayList<>() : data;
        selected = clamp(selected);
        reported = selected;
        scroller.forceFinished(true);
        scrollPos = selected * itemHeight();
        requestLayout();
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedItemPosition(int position, boolean animated) {
        position = clamp(position);
        selected = position;
        reported = position;
        float target = position * itemHeight();
        scroller.forceFinished(true);
        if (animated) {
            scroller.startScroll(0, Math.round(scrollPos), 0, Math.round(target - scrollPos));
            postInvalidateOnAnimation();
        } else {
            scrollPos = target;
            invalidate();
        }
    }

    public int getCurrentItemPosition() {
        return selected;
    }

    public int getItemTextSize() {
        return itemTextSize;
    }

    public void setItemTextSize(int size) {
        itemTextSize = size;
        textPaint.setTextSize(size);
        scrollPos = selected * itemHeight();
        requestLayout();
        invalidate();
    }

    public int getItemTextColor() {
        return itemTextColor;
    }

    public void setItemTextColor(int color) {
        itemTextColor = color;
        invalidate();
    }

    public int getIndicatorColor() {
        return indicatorColor;
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    public int getIndicatorSize() {
        return indicatorSize;
    }

    public void setIndicatorSize(int size) {
        indicatorSize = size;
        invalidate();
    }

    public void setIndicator(boolean hasIndicator) {
        indicator = hasIndicator;
        invalidate();
    }

    public boolean isAtmospheric() {
        return atmospheric;
    }

    public void setAtmospheric(boolean atmospheric) {
        this.atmospheric = atmospheric;
        invalidate();
    }

    private int itemHeight() {
        return Math.max(1, itemTextSize * 2);
    }

    private int clamp(int position) {
        return Math.max(0, Math.min(position, data.size() - 1));
    }

    private float maxScroll() {
        return Math.max(0, data.size() - 1) * itemHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (Object item : data) {
            widest = Math.max(widest, textPaint.measureText(String.valueOf(item)));
        }
        int w = (int) Math.ceil(widest) + getPaddingLeft() + getPaddingRight();
        int h = itemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(w, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(h, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int itemHeight = itemHeight();
        float centerX = (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f;
        float centerY = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
        float half = Math.max(1f, centerY - getPaddingTop());
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baselineShift = -(fm.ascent + fm.descent) / 2f;
        int first = Math.max(0, (int) Math.floor((scrollPos - half) / itemHeight));
        int last = Math.min(data.size() - 1, (int) Math.ceil((scrollPos + half) / itemHeight));
        for (int i = first; i <= last; i++) {
            float dy = i * itemHeight - scrollPos;
            if (Math.abs(dy) > half + itemHeight / 2f) {
                continue;
            }
            int alpha = 255;
            if (atmospheric) {
                alpha = (int) (255 * Math.max(0.15f, 1f - Math.abs(dy) / (half + itemHeight / 2f)));
            }
            textPaint.setColor(itemTextColor);
            textPaint.setAlpha(Math.round(alpha * (Color.alpha(itemTextColor) / 255f)));
            canvas.drawText(String.valueOf(data.get(i)), centerX, centerY + dy + baselineShift, textPaint);
        }
        if (indicator) {
            indicatorPaint.setColor(indicatorColor);
            float top = centerY - itemHeight / 2f;
            float bottom = centerY + itemHeight / 2f;
            canvas.drawRect(getPaddingLeft(), top - indicatorSize, getWidth() - getPaddingRight(), top, indicatorPaint);
            canvas.drawRect(getPaddingLeft(), bottom, getWidth() - getPaddingRight(), bottom + indicatorSize,
                    indicatorPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || data.isEmpty()) {
            return super.onTouchEvent(event);
        }
        if (velocity == null) {
            velocity = VelocityTracker.obtain();
        }
        velocity.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = downY = event.getY();
                dragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    scrollPos = Math.max(0, Math.min(maxScroll(), scrollPos - (event.getY() - lastY)));
                    invalidate();
                }
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                velocity.computeCurrentVelocity(1000, maxFling);
                float vy = velocity.getYVelocity();
                if (dragging && Math.abs(vy) > minFling) {
                    scroller.fling(0, Math.round(scrollPos), 0, Math.round(-vy), 0, 0, 0, Math.round(maxScroll()));
                    postInvalidateOnAnimation();
                } else if (!dragging) {
                    // a tap above or below the middle moves by one item
                    float centerY = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
                    int steps = Math.round((event.getY() - centerY) / itemHeight());
                    settleOn(clamp(Math.round(scrollPos / itemHeight()) + steps));
                } else {
                    settleOn(clamp(Math.round(scrollPos / itemHeight())));
                }
                velocity.recycle();
                velocity = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                velocity.recycle();
                velocity = null;
                settleOn(clamp(Math.round(scrollPos / itemHeight())));
                return true;
            default:
                return true;
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollPos = scroller.getCurrY();
            if (scroller.isFinished()) {
                settleOn(clamp(Math.round(scrollPos / itemHeight())));
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    /** Snaps to an item and reports it when it differs from the last one reported. */
    private void settleOn(int position) {
        float target = position * itemHeight();
        if (Math.round(target) != Math.round(scrollPos)) {
            scroller.startScroll(0, Math.round(scrollPos), 0, Math.round(target - scrollPos));
            postInvalidateOnAnimation();
        } else {
            scrollPos = target;
            invalidate();
        }
        selected = position;
        if (position != reported && position >= 0) {
            reported = position;
            if (listener != null) {
                listener.onItemSelected(this, data.get(position), position);
            }
        }
    }
}
