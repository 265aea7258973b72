/*
 * Builds a bottom-centered row of diamond slots for a game-end screen. The row is a short line
 * image, count framed slots and a mirrored line, and winStatus picks the line and circle images.
 * The first lightCount slots show a colored diamond and the rest a grey one, while diamondStatus
 * can swap one slot for a PAG animation of a diamond appearing or dimming. setData is the entry
 * point: it stores the counts, removes the previous row through clearStar and rebuilds with
 * initView, so winStatus must be set before it is called. viewList and rowLayout track the current
 * row so clearStar can remove it.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.ConvertUtils
import com.pellatro.goplay.R
import com.pellatro.goplay.utils.ScreenMatchManager

import org.libpag.PAGFile
import org.libpag.PAGView

/**
 * 游戏结束星星View
 */
class GameEndDiamondView1 : ConstraintLayout {

    /**
     * Number of slots and how many of them, counted from the left, are lit; e.g. count 4 and
     * lightCount 2 give two colored and two grey diamonds.
     */
    var count = 4
    var lightCount = 2
    /**
     * Read only while the row is built, so a change takes effect on the next setData.
     */
    var winStatus = 1 //1-胜利 2-和棋 3-负
    var diamondStatus = 3 //2-钻石变灰 1-新解锁钻石 ，3-普通

    /**
     * LIGHT and NEW are values of diamondStatus; WIN, PEACE and LOSE are values of winStatus.
     */
    companion object {
        private const val WIN = 1
        private const val PEACE = 2
        private const val LOSE = 3
        private const val LIGHT = 2
        private const val NEW = 1    //从无到钻石彩
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    var viewList: MutableList<FrameLayout> = mutableListOf()
    private var rowLayout: LinearLayout? = null

    /**
     * Each call adds a new row without removing an older one, which is why setData runs clearStar
     * first.
     */
    fun initView() {
        val linearLayout = LinearLayout(context)
        linearLayout.gravity = Gravity.CENTER_VERTICAL
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.leftToLeft = LayoutParams.PARENT_ID
        layoutParams.rightToRight = LayoutParams.PARENT_ID
        layoutParams.bottomToBottom = LayoutParams.PARENT_ID
        // Anchored to the parent's left, right and bottom, so the row is centered horizontally 30
        // dp above the bottom edge.
        layoutParams.bottomMargin = ConvertUtils.dp2px(30f)
        linearLayout.layoutParams = layoutParams


        linearLayout.addView(getViewLine(false))

        for (index in 0 until count) {
            val frameLayout = getFrameLayout(index)
            linearLayout.addView(frameLayout)
            viewList.add(frameLayout)
        }
        linearLayout.addView(getViewLine(true))
        addView(linearLayout)
        rowLayout = linearLayout


    }

    fun getFrameLayout(index: Int): FrameLayout {
        val frameLayout = FrameLayout(context)
        frameLayout.layoutParams = getNLayoutParams()
        frameLayout.addView(getBg())
        (frameLayout.layoutParams as FrameLayout.LayoutParams).leftMargin = (ConvertUtils.dp2px(7f) * ScreenMatchManager.scale).toInt()
        val image = getImage(index)
        // A slot holding an animation gets 100 x 100 dp params instead of the 20 dp ones, which
        // also replaces the left margin set just above.
        if (image is PAGView ){
            frameLayout.layoutParams = getBigLayoutParams()
        }
        frameLayout.addView(image)
        return frameLayout
    }

    fun getViewLine(showMargin : Boolean):ImageView {
        val image = ImageView(context)
        val params = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.width = ConvertUtils.dp2px(48f)
        params.height = ConvertUtils.dp2px(1f)
        image.layoutParams = params
        if (showMargin){
            // Only the right-hand line is turned 180 degrees to mirror the left one and given a 7
            // dp gap; on the left side the first slot's own margin provides the gap.
            image.rotation = 180f
            params.leftMargin = (ConvertUtils.dp2px(7f) * ScreenMatchManager.scale).toInt()
        }
        when (winStatus) {
            WIN -> {
                //赢的背景
                image.setImageResource(R.mipmap.img_success_light)
            }
            PEACE -> {
                //和棋背景
                image.setImageResource(R.mipmap.img_peace_light)
            }
            LOSE -> {
                //负了绿色背景
                image.setImageResource(R.mipmap.img_fail_light)
            }
        }
        return image
    }

    fun getBg(): View {
        val view = View(context)
        view.layoutParams = getNLayoutParams()
        // Every slot gets a 20 dp circle behind its diamond; WIN and PEACE use the same image.
        when (winStatus) {
            WIN -> {
                //赢的背景
                view.setBackgroundResource(R.mipmap.img_success_circle_bg)
            }
            PEACE -> {
                //和棋背景
                view.setBackgroundResource(R.mipmap.img_success_circle_bg)
            }
            LOSE -> {
                //负了绿色背景
                view.setBackgroundResource(R.mipmap.img_peace_circle_bg)
            }
        }
        return view
    }

    fun getImage(index: Int): View {
        // With count 4 and lightCount 2, NEW animates slot 2, the first grey one, and LIGHT
        // animates slot 1, the last lit one. Status 3, lightCount 0 with LIGHT, or lightCount
        // equal to count with NEW leaves every slot static.
        when (diamondStatus) {
            NEW -> {
                if (index == lightCount) {
                    //从无到有的钻石
                    return getPagView(true)
                }
            }
            LIGHT -> {
                if (index == lightCount - 1) {
                    return getPagView(false)
                }
            }
        }
        val image = ImageView(context)
        image.layoutParams = getNLayoutParams()
        // Slots from index lightCount onward are grey.
        image.setImageResource(if (index >= lightCount) R.mipmap.ic_diamond_grey else R.mipmap.ic_diamond)
        return image


    }

    fun getPagView(up: Boolean): PAGView {
        val pag = PAGView(context)
        pag.composition = PAGFile.Load(context.assets, if (up) "diamond_up.pag" else "diamond_down.pag")
        pag.repeatCount = 1
        // Playback starts as soon as the view is created and runs once.
        pag.play()
        return pag
    }

    fun getNLayoutParams(): FrameLayout.LayoutParams {
        var layoutParams = FrameLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            Gravity.CENTER
        )
        layoutParams.width = ConvertUtils.dp2px(20f)
        layoutParams.height = ConvertUtils.dp2px(20f)
        return layoutParams
    }
    fun getBigLayoutParams(): LayoutParams {
        var layoutParams = LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.width = ConvertUtils.dp2px(100f)
        layoutParams.height = ConvertUtils.dp2px(100f)
        return layoutParams
    }
    fun setData(count : Int, light : Int, status : Int){
        this.count = count
        this.lightCount = light
        this.diamondStatus = status
        // The old row is removed before the new one is built, so repeated calls replace the row
        // instead of stacking rows.
        clearStar()
        initView()
        ScreenMatchManager.resize(this)
    }

    private fun clearStar(){
        viewList.forEach {
            // the frames live inside the row layout, so the row is what gets removed
            (it.parent as? View)?.let { row -> removeView(row) }
        }
        // This removes the row even when viewList is empty, as happens when the previous count was
        // 0.
        rowLayout?.let { removeView(it) }
        rowLayout = null
        viewList.clear()
    }
}
