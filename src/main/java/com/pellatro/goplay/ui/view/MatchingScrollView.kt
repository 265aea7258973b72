/*
 * A vertical column of diamond icons whose number is set by count. init builds the default six
 * icons, and setData removes the icons this view added before building the new number. viewList
 * records the added icons so that they can be removed later.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.blankj.utilcode.util.ConvertUtils
import com.pellatro.goplay.R
import com.pellatro.goplay.utils.ScreenMatchManager

/**
 * 竖直排列的钻石图标
 */
class MatchingScrollView : LinearLayout {

    /**
     * Changing this directly redraws nothing; only setData or a new initView call applies it.
     */
    var count = 6

    /**
     * Lets clearStar remove only the icons this view added, leaving any other children.
     */
    var viewList: MutableList<ImageView> = mutableListOf()

    constructor(context: Context) : super(context) {

    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

    }


    /**
     * This runs in each constructor after the super call, and after count and viewList are set
     * because they are declared above it.
     */
    init {
        initView()
    }

    fun initView() {
        orientation = VERTICAL
        // 默认是6
        for (i in 0 until count) {
            val imageView = ImageView(context)
            val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            // Each side is 10dp times the screen scale, truncated; for example, 30 px at scale 0.5
            // gives 15 px.
            params.width = (ConvertUtils.dp2px(10F) * ScreenMatchManager.getScale()).toInt()
            params.height = (ConvertUtils.dp2px(10F) * ScreenMatchManager.getScale()).toInt()
            if (i > 0) {
                params.topMargin = (ConvertUtils.dp2px(1F) * ScreenMatchManager.getScale()).toInt()
            }
            imageView.layoutParams = params
            imageView.setImageResource(R.mipmap.ic_diamond)
            viewList.add(imageView)
            addView(imageView)
        }
    }

    /**
     * clearStar must run first, or the new icons would be appended below the old ones.
     */
    fun setData(count: Int) {
        this.count = count
        clearStar()
        initView()
    }


    private fun clearStar() {
        for (image in viewList) {
            removeView(image)
        }
        viewList.clear()
    }

}
