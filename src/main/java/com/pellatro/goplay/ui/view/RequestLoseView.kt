/*
 * Confirms a resignation with a spoken prompt. Confirm logs and tracks the click, sends the
 * resignation request and closes, while cancel just closes. Every close posts a message with what
 * = 101 on the default EventBus.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.os.Message
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.pellatro.goplay.R
import com.pellatro.goplay.manager.AudioManager
import com.pellatro.goplay.manager.TrackManager
import com.pellatro.goplay.socket.WebSocketManager
import org.greenrobot.eventbus.EventBus

class RequestLoseView(context: Context) : BaseView(context) {
    override fun initView() {
        AudioManager.getInstance()
            .playPauseAudio("5" + "要认输了不再坚持一下吗.mp3")
        findViewById<TextView>(R.id.tvCancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener { lose() }
    }

    /**
     * The request is sent before dismiss, so the EventBus message follows the server call.
     */
    fun lose() {
        LogUtils.d("点击认输")
        TrackManager.track("点击认输")
        WebSocketManager.getInstance().requestLost()
        dismiss()
    }

    override fun isMatchParent(): Boolean {
        return true
    }

    override fun isBgTransparent(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.view_request_lose
    }

    /**
     * Back cannot close the dialog, so only its two views can.
     */
    override fun canClickBackDismiss(): Boolean {
        return false
    }

    override fun dismiss() {
        super.dismiss()
        val obtain = Message.obtain()
        obtain.what = 101
        EventBus.getDefault().post(obtain)
    }
}
