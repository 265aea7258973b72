/*
 * Draws stored brush strokes in red as one path. Point coordinates are multiplied by the view's
 * width and height, so they are fractions of the view size. notify loads strokes from a
 * ReviewStatusBean, and clear empties them; both then redraw.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.LogUtils
import com.pellatro.goplay.bean.ReviewStatusBean

class BaseDrawView : View {
    var datas: MutableList<MutableList<point>>? = null
    var paint: Paint = Paint()

    init {
        paint.color = Color.RED
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = ConvertUtils.dp2px(2f).toFloat()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val p: Path = Path()
        if (datas == null) return
        // Each stroke starts with moveTo, so strokes are not joined to each other. A point (0.5,
        // 0.25) in a 400x200 view maps to (200, 50).
        for (points in datas!!) {
            val count = points.size
            for (j in 0 until count) {
                val point = points[j]
                if (j == 0) p.moveTo(
                    point.x * width,
                    point.y * height
                ) else p.lineTo(point.x * width, point.y * height)
            }
        }
        canvas.drawPath(p, paint)
    }

    fun clear() {
        // The list is emptied in place rather than replaced with a new one.
        if (datas != null) datas!!.clear()
        invalidate()
    }

    fun notify(brushLineBean: ReviewStatusBean) {
        datas = brushLineBean.getLinesData()
        LogUtils.d("数据大小", datas!!.size)
        invalidate()
    }

    class point(var x: Float, var y: Float)
}
