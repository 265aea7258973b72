/*
 * Draws text with a coloured outline: onDraw first paints the text with a fill-and-stroke paint in
 * outColor at strokeWidth, then lets the TextView draw its normal text on top. The outline colour
 * starts as a fixed value set in init and the width at 8 px; both setOutColor overloads update
 * these and call invalidate to redraw.
 */
package com.pellatro.goplay.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.blankj.utilcode.util.ConvertUtils;

/**
 * 描边文本控件
 */
public class StrokeTextView extends AppCompatTextView {
    private TextPaint strokePaint;
    /**
     * Stroke width in pixels; the stroke is centred on the glyph edges, so 8 adds about 4 px
     * around each letter.
     */
    private int strokeWidth = 8;
    private int outColor;

    public StrokeTextView(Context context) {
        super(context);
        init();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        outColor = Color.parseColor("#9A1C11");
        // Runs after the superclass constructor, so this padding replaces any padding set in XML.
        this.setPadding(ConvertUtils.dp2px(4), ConvertUtils.dp2px(3), ConvertUtils.dp2px(4), ConvertUtils.dp2px(3));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Created once and reused; its settings are copied from the text paint on every draw, so
        // size and typeface changes carry over.
        if (strokePaint == null) {
            strokePaint = new TextPaint();
        }

        TextPaint textPaint = getPaint();
        strokePaint.setTextSize(textPaint.getTextSize());
        strokePaint.setFlags(textPaint.getFlags());
        strokePaint.setTypeface(textPaint.getTypeface());
        strokePaint.setAlpha(textPaint.getAlpha());
        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        //描边颜色
        strokePaint.setColor(outColor);
        //描边宽度
        strokePaint.setStrokeWidth(strokeWidth);
        String text = getText().toString();
        float textWidth = strokePaint.measureText(text);
        // The outline is centred in the full view width; for example, width 200 and text width 120
        // gives x 40. It is drawn as a single line, so it only lines up with one centred line of
        // text.
        float xPos = (getWidth() - textWidth) / 2;
        // 绘制描边
        canvas.drawText(text, xPos, getBaseline(), strokePaint);
        // Drawing the normal text after the stroke covers the stroke's inner half with the text
        // colour.
        super.onDraw(canvas);
    }

    /**
     * 设置边框颜色
     */
    public void setOutColor(int outColor) {
        this.outColor = outColor;
        invalidate();
    }

    /**
     * 设置边框颜色、线条粗度
     */
    public void setOutColor(int outColor, int strokeWidth) {
        this.outColor = outColor;
        this.strokeWidth = strokeWidth;
        invalidate();
    }
}
