/*
 * Draws a capsule-shaped progress bar with a rounded background, a rounded gradient fill from the
 * left whose width is progress times the view width, and optional centred text. The XML attributes
 * set the starting values once in init. After that, each property setter stores its value and
 * calls invalidate, so onDraw always paints from the current fields.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

import com.pellatro.goplay.R

class RoundedProgressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }

    /** 背景颜色 */
    var backColor = Color.GRAY
        set(value) { field = value; invalidate() }

    /** 进度条起始颜色 */
    var progressStartColor = Color.BLUE
        set(value) { field = value; invalidate() }

    /** 进度条结束颜色 */
    var progressEndColor = Color.CYAN
        set(value) { field = value; invalidate() }

    /** 进度（0 ~ 1） */
    var progress: Float = 0f
        set(value) {
            // Out-of-range input is clamped rather than rejected: 1.5 becomes 1 and -0.2 becomes
            // 0, so the fill never passes the right edge or goes negative.
            field = value.coerceIn(0f, 1f)
            invalidate()
        }

    /** 显示的文字 */
    var text: String = ""
        set(value) { field = value; invalidate() }

    var textColor: Int = Color.WHITE
        set(value) { field = value; textPaint.color = value; invalidate() }

    var textSize: Float = 0f
        set(value) { field = value; textPaint.textSize = value; invalidate() }

    init {
        // 读取自定义属性（按 R.styleable.RoundedProgressBar 中的下标）
        context.theme.obtainStyledAttributes(attrs, R.styleable.RoundedProgressBar, defStyleAttr, 0).apply {
            try {
                backColor = getColor(0, Color.GRAY)
                progressStartColor = getColor(3, Color.BLUE)
                progressEndColor = getColor(2, Color.CYAN)
                progress = getFloat(1, 0f)
                text = getString(4) ?: ""
                textColor = getColor(5, Color.WHITE)
                // The fallback size is 14 scaled pixels converted through scaledDensity, so it
                // follows the user's font scale.
                textSize = getDimension(6, 14f * resources.displayMetrics.scaledDensity)
            } finally {
                recycle()
            }
        }
        // 初始化文字画笔属性
        textPaint.apply {
            color = textColor
            textSize = this@RoundedProgressBar.textSize
        }
    }

    /**
     * 设置进度，animate 参数目前不影响结果
     */
    fun setProgress(progress: Float, animate: Boolean = false) {
        if (animate) {
            this.progress = progress
        } else {
            this.progress = progress
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = measuredWidth.toFloat()
        val height = measuredHeight.toFloat()
        // Before layout the measured size is zero, and drawing nothing then avoids a zero radius
        // and an empty gradient.
        if (width <= 0 || height <= 0) return

        val radius = height / 2f

        // 绘制背景
        backgroundPaint.color = backColor
        canvas.drawRoundRect(0f, 0f, width, height, radius, radius, backgroundPaint)

        // 进度条宽度
        val progressWidth = width * progress
        // The gradient runs from 0 to progressWidth, not to the full width, so the whole
        // start-to-end colour range fits into the filled part. With width 200 and progress 0.25,
        // the colours span 0 to 50. Skipping zero progress also avoids a zero-length gradient.
        if (progress > 0f) {
            // 设置进度条渐变
            val shader = LinearGradient(
                0f, 0f, progressWidth, 0f,
                progressStartColor, progressEndColor,
                Shader.TileMode.CLAMP
            )
            progressPaint.shader = shader
            canvas.drawRoundRect(0f, 0f, progressWidth.coerceAtMost(width), height, radius, radius, progressPaint)
        }

        // 绘制文字
        if (text.isNotEmpty()) {
            // This is the baseline that centres the text box vertically. Ascent is negative, so
            // with height 40, ascent -30 and descent 8 this gives 20 - 19 + 30 = 31, which puts
            // the glyphs between 1 and 39.
            val textY = height / 2 - (textPaint.descent() - textPaint.ascent()) / 2 - textPaint.ascent()
            canvas.drawText(text, width / 2, textY, textPaint)
        }
    }
}
