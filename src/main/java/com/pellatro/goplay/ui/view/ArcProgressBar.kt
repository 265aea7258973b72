/*
 * Draws a square progress view with a grey background arc, a progress arc over the same track
 * scaled by current/max, and a formatted label at the center. Styled attributes are read once and
 * copied into three Paint objects. Angles and the bounding rectangle are set in onSizeChanged and
 * reused by every onDraw. setProgress and setMax only store numbers and call invalidate.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.pellatro.goplay.R
import kotlin.math.min

class ArcProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    // 可配置属性
    private var backgroundColor: Int = Color.LTGRAY
    private var progressColor: Int = Color.BLUE
    private var textColor: Int = Color.BLACK
    private var arcWidth: Float = dpToPx(5f)
    private var textSize: Float = dpToPx(14f)
    private var maxProgress: Int = 100
    private var currentProgress: Int = 0
    private var arcAngle = 120  //圆弧角度
    /**
     * Passed to String.format with current progress, max progress and integer percent, in that
     * order, so the default shows the raw progress value followed by a percent sign.
     */
    private var textFormat = "%d%%"

    // Paint对象
    private lateinit var backgroundPaint: Paint
    private lateinit var progressPaint: Paint
    private lateinit var textPaint: Paint

    // 圆弧的矩形
    private lateinit var arcRect: RectF

    // 开始角度
    private var startAngle = 0f

    // 扫过的角度
    private var sweepAngle: Float = 0f

    /**
     * Attributes must be read before the paints are built, because the paints copy colors, stroke
     * width and text size when they are created.
     */
    init {
        initAttrs(context, attrs)
        initPaints()
        arcRect = RectF()
    }

    private fun initAttrs(context: Context, attrs: AttributeSet?) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.ArcProgressBar)
        backgroundColor = ta.getColor(1, Color.LTGRAY)
        progressColor = ta.getColor(2, Color.BLUE)
        textColor = ta.getColor(7, Color.BLACK)
        arcWidth = ta.getDimension(3, dpToPx(5f))
        textSize = ta.getDimension(9, dpToPx(14f))
        maxProgress = ta.getInteger(5, 100)
        currentProgress = ta.getInteger(4, 0)
        arcAngle = ta.getInteger(0, arcAngle)
        textFormat = ta.getString(8) ?: "%d%%"
        ta.recycle()
    }

    private fun initPaints() {
        backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = arcWidth
            color = backgroundColor
            strokeCap = Paint.Cap.ROUND
        }

        progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = arcWidth
            color = progressColor
            strokeCap = Paint.Cap.ROUND
        }

        textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = textColor
            textSize = this@ArcProgressBar.textSize
            textAlign = Paint.Align.CENTER
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Each axis resolves against a 200dp preferred size and the smaller result is used for
        // both. An EXACTLY width of 300px and an AT_MOST height of 1000px at density 2 give 300
        // and 400, so the view is 300x300.
        val size = min(
            View.resolveSize(dpToPx(200f).toInt(), widthMeasureSpec),
            View.resolveSize(dpToPx(200f).toInt(), heightMeasureSpec)
        )
        setMeasuredDimension(size, size)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val padding = progressPaint.strokeWidth / 2
        // 圆环的大小
        arcRect.set(
            padding,
            padding,
            w - padding,
            h - padding
        )
        // The arc is centered on 180 degrees, the left of the circle, since Android angles run
        // clockwise from 3 o'clock. For 120 degrees the start is 60/2+90 = 120, and the arc ends
        // at 240. Integer division starts an odd angle half a degree early.
        startAngle = ((180 - arcAngle) / 2 + 90).toFloat()
        sweepAngle = arcAngle.toFloat()
    }

    /**
     * The sweep is computed in floating point, so progress 50 of max 200 on a 120-degree track
     * sweeps 30 degrees. The percent argument uses integer math and is 0 when max is 0.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 绘制背景圆弧
        canvas.drawArc(arcRect, startAngle, sweepAngle, false, backgroundPaint)

        // 计算当前进度扫过的角度
        val progressSweepAngle = sweepAngle * currentProgress / maxProgress

        // 绘制进度圆弧
        canvas.drawArc(arcRect, startAngle, progressSweepAngle, false, progressPaint)

        // 绘制文本
        val text = String.format(textFormat, currentProgress, maxProgress, if (maxProgress != 0) (currentProgress * 100) / maxProgress else 0)
        val xPos = width / 2f
        // 计算中心位置y值
        val yPos = (height / 2f)
        // 居中显示文本
        drawTextCentered(canvas, text, xPos, yPos, textPaint);
    }

    private fun drawTextCentered(canvas: Canvas, text: String, cx: Float, cy: Float, paint: Paint) {
        paint.textAlign = Paint.Align.CENTER;

        val bounds = Rect();
        paint.getTextBounds(text, 0, text.length, bounds);

        // top is negative and bottom positive relative to the baseline. With top -20 and bottom 4
        // the sum is -16, so the baseline sits at cy+8 and the glyphs span cy-12 to cy+12.
        val textHeight = bounds.top + bounds.bottom;

        canvas.drawText(text, cx, cy - textHeight / 2.0f, paint);
    }

    /**
     * 设置当前进度
     * @param progress 进度值
     */
    fun setProgress(progress: Int) {
        // Only the upper bound is clamped: 150 with max 100 stores 100, while a negative value is
        // kept.
        this.currentProgress = progress.coerceAtMost(maxProgress)
        invalidate()
    }

    /**
     * 设置最大进度值
     * @param max 最大进度
     */
    fun setMax(max: Int) {
        this.maxProgress = max
        invalidate()
    }

    /**
     * 获取当前进度
     * @return 当前进度
     */
    fun getProgress(): Int = currentProgress

    /**
     * 获取最大进度
     * @return 最大进度
     */
    fun getMax(): Int = maxProgress

    /**
     * dp单位转像素单位
     * @param dp dp值
     * @return 像素值
     */
    private fun dpToPx(dp: Float): Float {
        return dp * resources.displayMetrics.density
    }
}
