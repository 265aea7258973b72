/*
 * Lays out a vertical column of award icons, one for each CalendarRewardBean. setStarData first
 * removes the icons it added before, which it tracks in starList, and then builds new ones. Each
 * icon is square, sized at 42 dp and spaced by an 11 dp top margin, with both values multiplied by
 * the ScreenMatchManager scale.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.blankj.utilcode.util.ConvertUtils
import com.pellatro.goplay.R
import com.pellatro.goplay.bean.CalendarRewardBean
import com.pellatro.goplay.utils.ImageLoadUtils
import com.pellatro.goplay.utils.ScreenMatchManager

class CalendarIconView : LinearLayout {
    /**
     * Holds only the icons created in initView, so clearStar removes those and leaves any other
     * child views in place.
     */
    var starList = mutableListOf<ImageView>()

    constructor(context: Context?) : super(context) {

    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {

    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {


    }

    private fun initView(userAwardVOList: List<CalendarRewardBean>) {
        orientation = VERTICAL
        for (award in userAwardVOList) {
            var imageView = ImageView(context)
            var layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // With dp2px(42) = 84 px and a scale of 1.5, width and height are each 126 px; the
            // result is truncated to an Int.
            layoutParams.width = (ConvertUtils.dp2px(42f)*ScreenMatchManager.getScale()).toInt()
            layoutParams.height = (ConvertUtils.dp2px(42f)*ScreenMatchManager.getScale()).toInt()
            layoutParams.topMargin = (ConvertUtils.dp2px(11f)*ScreenMatchManager.getScale()).toInt()
            imageView.layoutParams=layoutParams
            imageView.setBackgroundResource(R.mipmap.img_icon_bg)
            ImageLoadUtils.load(imageView, award.content)
            starList.add(imageView)
            addView(imageView)
        }

    }

    /**
     * A null list still clears the old icons, leaving the column empty.
     */
    fun setStarData(userAwardVOList: List<CalendarRewardBean>?) {
        clearStar()
        if (userAwardVOList != null) {
            initView(userAwardVOList)
        }
    }

    private fun clearStar() {
        for (item in starList) {
            removeView(item)
        }
        starList.clear()
    }
}
