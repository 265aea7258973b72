/*
 * Shows a confirm dialog that pairs the user's offline city and level with a recommended level.
 * The only constructor takes all three beans, and initView reads them to load the banner, fill the
 * offline-level text and build a two-colour span. Submit calls onConfirmListener, if one is set,
 * before dismissing; cancel only dismisses.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.pellatro.goplay.R
import com.pellatro.goplay.bean.CityBean
import com.pellatro.goplay.bean.LevelBean
import com.pellatro.goplay.bean.LevelDetailBean
import com.pellatro.goplay.utils.ImageLoadUtils
import com.pellatro.goplay.utils.ScreenMatchManager

class LevelTipView : BaseView {


    var cityBean:CityBean
    var levelDetailBean:LevelDetailBean
    var levelBean:LevelBean
    /**
     * Optional; when it is null, submit just closes the dialog.
     */
    var onConfirmListener : OnConfirmListener? = null

    constructor(cityBean: CityBean, levelBean:LevelBean,levelDetailBean:LevelDetailBean,context: Context) : super(context){
        this.cityBean = cityBean
        this.levelDetailBean = levelDetailBean
        this.levelBean = levelBean
    }
    override fun initView() {
        ScreenMatchManager.resize(this)
        val headerImageView = findViewById<ImageView>(R.id.ivLevelIcon)
        ImageLoadUtils.load(headerImageView,levelDetailBean.banner)
        // Puts the city name first and the level name inside the brackets.
        findViewById<TextView>(R.id.tvOfflineLevel).text = "您的线下段位为"+cityBean.name+"【"+levelBean.name+"】"
        // SpanUtils colours the text appended most recently, so the label is black33 and the level
        // name is level_pink; create() writes the result into the TextView.
        SpanUtils.with(findViewById<TextView>(R.id.tvRecommendLevel)).apply {
            append("推荐您的级别为：")
            setForegroundColor(ColorUtils.getColor(R.color.black33))
            append(levelDetailBean.levelName)
            setForegroundColor(ColorUtils.getColor(R.color.level_pink))
        }.create()

        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.tvSubmit).setOnClickListener {
            // The listener runs before dismiss, while the view is still attached.
            onConfirmListener?.confirm()
            dismiss()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.view_level_tip
    }

    override fun isBgTransparent(): Boolean {
        return false
    }

    interface OnConfirmListener{
        fun confirm()
    }
}
