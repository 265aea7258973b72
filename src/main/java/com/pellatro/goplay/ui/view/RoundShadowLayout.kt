package com.pellatro.goplay.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import com.blankj.utilcode.util.ConvertUtils

/**
 * A container drawn as a white card with rounded corners and a shadow under it.
 */
class RoundShadowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    init {
        background = GradientDrawable().apply {
            setColor(Color.WHITE)
            cornerRadius = ConvertUtils.dp2px(12f).toFloat()
        }
        elevation = ConvertUtils.dp2px(4f).toFloat()
    }
}
