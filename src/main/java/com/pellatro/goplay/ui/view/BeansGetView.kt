/*
 * A full-screen popup with an opaque background that shows how many beans were received. The
 * constructor count is written into tvReward, and tvGet or the back key dismisses it.
 */
package com.pellatro.goplay.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import com.pellatro.goplay.R
import com.pellatro.goplay.utils.ScreenMatchManager

/**
 * 获得棋豆的View
 */
class BeansGetView(context: Context, var count: Int) : BaseView(context) {
    var text = ""
    override fun getLayoutId(): Int {
        return R.layout.view_get_beans
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // The label is appended to the current text, so a count of 5 gives a reward line ending in
        // x5.
        text = "${text}棋豆x$count"
        findViewById<TextView>(R.id.tvReward).text = text
        findViewById<TextView>(R.id.tvGet).setOnClickListener {
            dismiss()
        }
        ScreenMatchManager.resize(this)
    }

    override fun isMatchParent(): Boolean {
        return true
    }

    override fun canClickBackDismiss(): Boolean {
        return true
    }

    override fun openInAnim(): Boolean {
        return true
    }

    override fun isBgTransparent(): Boolean {
        return false
    }
}
