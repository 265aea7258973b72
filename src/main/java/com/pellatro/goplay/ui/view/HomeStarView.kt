/*
 * Draws a horizontal row of startCount star images, where the first lightStar stars use the lit
 * icon and the rest use the normal one. Every constructor builds the default row. setStarData
 * rebuilds the row from scratch, and addStar lights the next unlit star in place. starList mirrors
 * the child views this class adds, so that they can be removed or updated later.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.blankj.utilcode.util.ConvertUtils
import com.pellatro.goplay.R
import com.pellatro.goplay.utils.ScreenMatchManager

class HomeStarView : LinearLayout {

    /**
     * These defaults build 4 stars with 2 of them lit until setStarData is called.
     */
    var startCount = 4
    var lightStar = 2
    var starList: MutableList<ImageView> = ArrayList()

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    fun initView() {
        for (i in 0 until startCount) {
            val iv = ImageView(context)
            val params = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // The size is 22dp scaled by the screen factor, so with a scale of 1.0 each star is
            // exactly 22dp square.
            params.width = (ConvertUtils.dp2px(22f)*ScreenMatchManager.getScale()).toInt()
            params.height = (ConvertUtils.dp2px(22f)*ScreenMatchManager.getScale()).toInt()
            params.topMargin = (ConvertUtils.dp2px(7f)*ScreenMatchManager.getScale()).toInt()
            // Only stars after the first get a left margin, so the gap appears between stars and
            // never before the first one.
            if (i > 0) {
                params.leftMargin =  (ConvertUtils.dp2px(7f)*ScreenMatchManager.getScale()).toInt()
            }
            iv.setLayoutParams(params)
            // For example, with startCount 4 and lightStar 2, indices 0 and 1 are lit and indices
            // 2 and 3 are normal.
            if (i < lightStar) {
                iv.setImageResource(R.mipmap.img_star_light)
            } else {
                iv.setImageResource(R.mipmap.img_star_normal)
            }
            starList.add(iv)
            addView(iv)
        }
    }

    fun setStarData(startCount: Int, lightStar: Int) {
        this.startCount = startCount
        this.lightStar = lightStar
        // The old stars must be removed first, because initView only appends and would otherwise
        // double the row.
        clearStar()
        initView()
    }

    fun addStar() {
        // lightStar doubles as the index of the first unlit star, and the guard stops it from
        // going past the last one.
        if (lightStar < startCount) {
            starList[lightStar].setImageResource(R.mipmap.img_star_light)
            lightStar++
        }
    }

    private fun clearStar() {
        starList.forEach {
            removeView(it)
        }
        starList.clear()
    }
}
