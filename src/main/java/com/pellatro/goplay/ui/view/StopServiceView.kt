/*
 * Full-screen notice that the service is down for an upgrade. The time range passed in is placed
 * into the tip text, and the close icon dismisses the notice.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.pellatro.goplay.R
import com.pellatro.goplay.utils.ScreenMatchManager

class StopServiceView(context: Context, time: String) : BaseView(context) {
    var time = ""

    init {
        this.time = time
    }

    override fun initView() {
        ScreenMatchManager.resize(this)
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        // time is inserted exactly as given, so callers must pass a period string that is already
        // formatted.
        findViewById<TextView>(R.id.tvTip).text =
            "亲爱的棋士你好，爱下棋正在内部升级中，预计${time}期间不可对弈。\n\n我们将尽快完成升级，为您带来更好的对弈体验~"
    }

    override fun getLayoutId(): Int {
        return R.layout.view_stop_service
    }

    override fun openInAnim(): Boolean {
        return true
    }

    override fun isBgTransparent(): Boolean {
        return false
    }

    override fun isMatchParent(): Boolean {
        return true
    }

    override fun canClickBackDismiss(): Boolean {
        return true
    }
}
