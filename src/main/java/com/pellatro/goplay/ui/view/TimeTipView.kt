/*
 * Counts down a move-time warning that ends in one of two ways. The left button, or the timer
 * running out, sends timeoutContinue(0). The right button sends timeoutContinue(1) and then an
 * apology chat message. Every exit goes through the overridden dismiss, which also posts an
 * EventBus message.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.os.CountDownTimer
import android.os.Message
import android.widget.TextView

import com.pellatro.goplay.R
import com.pellatro.goplay.manager.TrackManager
import com.pellatro.goplay.socket.WebSocketManager

import org.greenrobot.eventbus.EventBus

class TimeTipView(time: Int, context: Context) : BaseView(context) {
    var time = 60
    var countDownTimer: CountDownTimer? = null

    init {
        this.time = time
    }

    override fun initView() {
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            leftClick()
        }
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            rightClick()
        }
        // time is in seconds, so 60 gives 60000 ms ticking once per second. The label shows whole
        // seconds left by integer division; for example, 59400 ms shows 59.
        countDownTimer = object : CountDownTimer(time.toLong() * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.tvCancel).text = "认输退出(" + millisUntilFinished / 1000 + "s)"
            }

            override fun onFinish() {
                // Running out of time is handled exactly like pressing the left button.
                leftClick()
            }

        }
        countDownTimer!!.start()
    }

    fun leftClick() {
        TrackManager.track("认输退出")
        dismiss()
        countDownTimer!!.cancel()
        WebSocketManager.getInstance().timeoutContinue(0)
    }

    fun rightClick() {
        TrackManager.track("仍要思考")
        countDownTimer!!.cancel()
        dismiss()
        WebSocketManager.getInstance().timeoutContinue(1)
        WebSocketManager.getInstance().sendChatMessage("不好意思久等了，我需要认真思考这一步")
    }

    override fun dismiss() {
        super.dismiss()
        var msg = Message.obtain()
        // Subscribers recognise this close by what == 101. It is posted on every dismiss, whether
        // from either button or from the timer.
        msg.what = 101
        EventBus.getDefault().post(msg)
    }

    override fun getLayoutId(): Int {
        return R.layout.view_time_tip
    }

    override fun isBgTransparent(): Boolean {
        return true
    }

    override fun isMatchParent(): Boolean {
        return true
    }

    override fun canClickBackDismiss(): Boolean {
        return false
    }
}
