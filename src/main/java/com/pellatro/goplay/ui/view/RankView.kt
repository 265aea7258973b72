/*
 * Draws a number string as a row of digit images. setStarData removes only the ImageViews this
 * class added earlier, which are tracked in viewList, and then adds one ImageView per character.
 * Each digit is 13×21dp times ScreenMatchManager.getScale(), except that "1" is 9dp wide and "2"
 * and "4" are 14dp wide. A -3dp left margin makes neighbouring digits overlap.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout

import com.blankj.utilcode.util.ConvertUtils
import com.pellatro.goplay.R
import com.pellatro.goplay.utils.ScreenMatchManager

class RankView : LinearLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs, defStyleAttr
    )

    /**
     * Holds only the digit views added here, so other children of this layout survive a refresh.
     */
    var viewList = mutableListOf<ImageView>()
    private fun initView(finalRank: String) {
        // A character that is not 0–9 still gets a full-size ImageView, but with no image.
        for (char in finalRank) {
            val imageView = ImageView(context)
            val layoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT)
            // For example, at 3 px per dp and a scale of 1.0, the height is 63 px.
            layoutParams.height = (ConvertUtils.dp2px(21f)*ScreenMatchManager.getScale()).toInt()
            layoutParams.width = (ConvertUtils.dp2px(13f)*ScreenMatchManager.getScale()).toInt()
            // The params object is attached before the when block changes its width. Because it is
            // the same object, those width changes still apply.
            imageView.layoutParams = layoutParams
            when (char.toString()) {
                "0" -> imageView.setImageResource(R.mipmap.img_num_0)
                "1" -> {
                    layoutParams.width = (ConvertUtils.dp2px(9f)*ScreenMatchManager.getScale()).toInt()
                    imageView.setImageResource(R.mipmap.img_num_1)
                }
                "2" -> {
                    layoutParams.width = (ConvertUtils.dp2px(14f)*ScreenMatchManager.getScale()).toInt()
                    imageView.setImageResource(R.mipmap.img_num_2)
                }
                "3" -> imageView.setImageResource(R.mipmap.img_num_3)
                "4" -> {
                    layoutParams.width = (ConvertUtils.dp2px(14f)*ScreenMatchManager.getScale()).toInt()
                    imageView.setImageResource(R.mipmap.img_num_4)
                }
                "5" -> imageView.setImageResource(R.mipmap.img_num_5)
                "6" -> imageView.setImageResource(R.mipmap.img_num_6)
                "7" -> imageView.setImageResource(R.mipmap.img_num_7)
                "8" -> imageView.setImageResource(R.mipmap.img_num_8)
                "9" -> imageView.setImageResource(R.mipmap.img_num_9)
            }

            // Every digit gets the margin, including the first, so the whole row shifts 3dp to the
            // left.
            layoutParams.leftMargin = (ConvertUtils.dp2px(-3f)*ScreenMatchManager.getScale()).toInt()
            viewList.add(imageView)
            addView(imageView)
        }
    }

    /**
     * Call this to refresh the row: the old digits are removed before the new ones are added, so
     * digits never pile up.
     */
    fun setStarData(finalRank: String,) {
        clearStar()
        initView(finalRank)
    }

    private fun clearStar() {
        viewList.forEach {
            removeView(it)
        }
        viewList.clear()
    }
}
