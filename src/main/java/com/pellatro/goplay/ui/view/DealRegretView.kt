/*
 * Asks the player to answer an opponent's request to take back a move within 20 seconds, with the
 * seconds left shown in the content text. Confirm or cancel sends acceptRegret with true or false
 * and the action id, then closes the view; a timeout closes it with no answer sent. Every exit
 * passes through dismiss, which stops the countdown and posts an EventBus Message with what set to
 * 101.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.os.CountDownTimer
import android.os.Message
import android.widget.TextView
import com.pellatro.goplay.R
import com.pellatro.goplay.manager.AudioManager
import com.pellatro.goplay.manager.TrackManager
import com.pellatro.goplay.socket.WebSocketManager
import org.greenrobot.eventbus.EventBus

class DealRegretView(var actionId: Int, context: Context) : BaseView(context) {
    var countDownTimer: CountDownTimer? = null

    override fun initView() {
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            refuse()
        }
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            accept()
        }
        AudioManager.getInstance().playPauseAudio("13对方申请悔棋.mp3")

        // 20 000 ms total at 1 000 ms intervals; 3 500 ms left is shown as 3s since the division
        // truncates.
        countDownTimer = object : CountDownTimer(1000 * 20, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.tvContent).text = "您的对手正在向您申请悔棋？(${millisUntilFinished / 1000}s)"
            }

            override fun onFinish() {
                dismiss()
            }
        }.apply {
            start()
        }


    }

    fun refuse() {
        TrackManager.track("拒绝悔棋申请，对局继续")
        // Sending before dismiss means the socket call precedes the 101 message.
        WebSocketManager.getInstance().acceptRegret(false, actionId)
        dismiss()
    }

    fun accept() {
        TrackManager.track("接受了悔棋申请")
        WebSocketManager.getInstance().acceptRegret(true, actionId)
        dismiss()
    }

    override fun dismiss() {
        // Stopping the timer here covers both buttons and the timeout, so no later tick updates
        // the text.
        countDownTimer?.cancel()
        super.dismiss()
        val message = Message.obtain()
        message.what = 101
        EventBus.getDefault().post(message)
    }

    /**
     * With back press disabled, within this class only the buttons or the countdown can close the
     * prompt.
     */
    override fun canClickBackDismiss(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.view_deal_regret
    }

    override fun isBgTransparent(): Boolean {
        return true
    }

    override fun isMatchParent(): Boolean {
        return true
    }
}
