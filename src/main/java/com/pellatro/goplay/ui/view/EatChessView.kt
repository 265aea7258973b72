/*
 * Draws a horizontal row of chessCount small images, where the first eatCount show a stone and the
 * rest show a placeholder shape. Each constructor builds the row once with the defaults (5 slots,
 * 0 filled). setData and setEat rebuild it by removing the images in starList and running initView
 * again.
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

class EatChessView : LinearLayout {
    var chessCount = 5
    var eatCount = 0
    var starList = mutableListOf<ImageView>()
    /**
     * Read only while the row is built, so a change shows only after the next setData or setEat.
     */
    var isBlack = true
    constructor(context: Context) : super(context){
        initView()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs){
        initView()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr){
        initView()
    }

    fun initView() {
        for (i in 0 until chessCount) {
            val starImage = ImageView(context)
            val layoutParams = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Each slot is 6 dp square, scaled by ScreenMatchManager, and a 3 dp gap is added only
            // before the second and later slots.
            layoutParams.width = (ConvertUtils.dp2px(6f) * ScreenMatchManager.getScale()).toInt()
            layoutParams.height = (ConvertUtils.dp2px(6f) * ScreenMatchManager.getScale()).toInt()
            if (i > 0) {
                layoutParams.leftMargin = (ConvertUtils.dp2px(3f) * ScreenMatchManager.getScale()).toInt()
            }
            starImage.layoutParams = layoutParams
            // With chessCount 5 and eatCount 2, slots 0–1 get the black or white stone and slots
            // 2–4 get the placeholder. An eatCount above chessCount fills every slot, and zero or
            // a negative value leaves all of them as placeholders.
            starImage.setImageResource(if (i < eatCount) if (this.isBlack) R.mipmap.img_chess_black else R.mipmap.img_chess_white else R.drawable.shape_eat_chess_bg)
            starList.add(starImage)
            this.addView(starImage)
        }
    }

    fun setData(eatCount: Int, chessCount: Int) {
        this.chessCount = chessCount
        this.eatCount = eatCount
        clearStar()
        this.initView()
    }

    fun setEat(eatCount: Int) {
        this.eatCount = eatCount
        clearStar()
        this.initView()
    }


    /**
     * Removes only the images this class added, so any other children of the layout stay.
     */
    private fun clearStar() {
        for (imageView in starList) {
           this.removeView(imageView)
        }
        starList.clear()
    }
}
