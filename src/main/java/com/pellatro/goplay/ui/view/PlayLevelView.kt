/*
 * Builds a small level badge out of a left cap, a centre strip holding the level text and star
 * icons, and a right cap, then passes the whole badge to ScreenMatchManager.resize. Both public
 * entry points parse a string into a level label and a star count and then call initView(level,
 * starCount), which removes every child first, so each call replaces the badge. isMaster must be
 * set before that call because it decides whether stars are drawn; setStarData sets it itself.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ConvertUtils
import com.pellatro.goplay.R
import com.pellatro.goplay.utils.ScreenMatchManager

/**
 *   描述：游戏等级view
 */
class PlayLevelView : LinearLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs, defStyleAttr
    )

    var isMaster = false

    /**
     * Parses codes such as "5K-3": "K" and "D" are swapped for their Chinese markers and the rest
     * is split on "-", so this gives label "5级" and 3 stars, while "2D" gives "2段" and 0 stars.
     * Null returns at once, and a non-numeric star part throws inside toInt before anything is
     * removed, so the old badge stays.
     */
    fun initView(levelCode:String?){
        if (levelCode==null){
            return
        }
        val levelCodeMap = levelCode.replace("K", "级").replace("D", "段")
        val split = levelCodeMap.split("-")
        try {
            if (split.size == 1) {
                initView(split[0], 0)
            } else {
                initView(split[0], split[1].toInt())
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Children are added in display order: left cap, centre strip, right cap. A starCount of zero
     * or less adds no stars.
     */
    fun initView(level: String, starCount: Int) {
        removeAllViews()
        val view = View(context)
        view.layoutParams = getViewLayoutParams()
        view.setBackgroundResource(R.mipmap.img_play_level_left)
        addView(view)

        val layout = LinearLayout(context)
        layout.orientation = HORIZONTAL
        layout.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT)
        // Only the height is fixed, at 11dp to match the caps, so the strip's width grows with the
        // text and stars.
        layout.layoutParams.height = ConvertUtils.dp2px(11f)
        layout.setBackgroundResource(R.mipmap.img_play_level_center)
        layout.gravity = Gravity.CENTER
        addView(layout)

        val textView = TextView(context)
        textView.text = level
        textView.textSize = 6f
        textView.typeface = Typeface.DEFAULT_BOLD
        textView.setTextColor(ColorUtils.getColor(R.color.level_text))
        layout.addView(textView)
        // In master mode the parsed level is replaced by a fixed label and no stars are drawn,
        // whatever starCount is.
        if (isMaster) {
            textView.text = "老师"
        } else {
            for (i in 0 until starCount) {
                val star = View(context)
                star.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT)
                star.layoutParams.width = ConvertUtils.dp2px(7f)
                star.layoutParams.height = ConvertUtils.dp2px(7f)
                // Only the first star gets a 2dp left margin, which keeps the stars apart from the
                // text. The cast works because LinearLayout.LayoutParams extends
                // MarginLayoutParams.
                if (i == 0) {
                    (star.layoutParams as ViewGroup.MarginLayoutParams).leftMargin = ConvertUtils.dp2px(2f)
                }
                star.setBackgroundResource(R.mipmap.icon_level_star_light)
                layout.addView(star)
            }
        }

        val viewRight = View(context)
        viewRight.layoutParams = getViewLayoutParams()
        viewRight.setBackgroundResource(R.mipmap.img_play_level_right)
        addView(viewRight)
        // Runs last so the resize sees every child added above.
        ScreenMatchManager.resize(this)
    }

    /**
     * Size used by both end caps: 5dp wide and 11dp tall, the same height as the centre strip.
     */
    fun getViewLayoutParams(): LinearLayout.LayoutParams {
        val layoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT)
        layoutParams.width = ConvertUtils.dp2px(5f)
        layoutParams.height = ConvertUtils.dp2px(11f)
        return layoutParams
    }

    /**
     * When the text contains "星", the last two characters are read as a digit and one trailing
     * marker. For example, "3段2星" (length 4) gives level "3段" and the digit "2" at index 2, so 2
     * stars. A non-digit leaves 0 stars but still builds the badge. Null only updates isMaster.
     */
    fun setStarData(levelDes: String?, master: Boolean) {
        isMaster = master
        levelDes?.let {
            removeAllViews()
            var level = it
            var star = 0
            if (level.contains("星")) {
                level = levelDes.substring(0, levelDes.length - 2)
                val ssss = levelDes.substring(levelDes.length - 2, levelDes.length - 1)
                try {
                    star = ssss.toInt()
                } catch (e: Exception) {
                }
            }
            initView(level, star)
        }
    }
}
