/*
 * Draws a horizontal row of diamond icons whose number is set through setData. Each call removes
 * the icons added earlier, which are tracked in viewList, and then adds count new ones. Repeated
 * calls therefore replace the row instead of growing it.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.blankj.utilcode.util.ConvertUtils
import com.pellatro.goplay.R
import com.pellatro.goplay.utils.ScreenMatchManager

class SetDiamondView : LinearLayout {
    constructor(context: Context?) : super(context) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs, defStyleAttr
    ) {
        initView()
    }

    /**
     * Still 0 when the constructors call initView, so the row stays empty until setData runs; a
     * zero or negative count also leaves it empty.
     */
    var count = 0
    var viewList: MutableList<ImageView> = ArrayList()
    fun initView() {
        for (i in 0 until count) {
            val view = ImageView(context)
            val params = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            // Each icon is a 12dp square scaled by ScreenMatchManager.getScale(); if dp2px(12f)
            // gives 36 and the scale is 0.5, each side is 18 px.
            params.width = (ConvertUtils.dp2px(12f) * ScreenMatchManager.getScale()).toInt()
            params.height = (ConvertUtils.dp2px(12f) * ScreenMatchManager.getScale()).toInt()
            // The 1dp gap goes only before the second and later icons, so the row has no leading
            // space.
            if (i > 0) params.leftMargin = (ConvertUtils.dp2px(1f) * ScreenMatchManager.getScale()).toInt()
            view.layoutParams = params
            view.setImageResource(R.mipmap.ic_diamond)
            viewList.add(view)
            addView(view)
        }
    }

    fun setData(count: Int) {
        this.count = count
        clearStar()
        initView()
    }

    /**
     * Removes only the views listed in viewList, so any other children of this layout stay.
     */
    private fun clearStar() {
        for (view in viewList) {
            removeView(view)
        }
        viewList.clear()
    }


}
