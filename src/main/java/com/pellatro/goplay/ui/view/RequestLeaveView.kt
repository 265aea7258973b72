/*
 * Asks the player to confirm leaving a game, with a spoken prompt when it opens. Leaving sends a
 * resignation request, and every close posts a message with what = 101 on the default EventBus.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.os.Message
import android.widget.TextView
import com.pellatro.goplay.R
import com.pellatro.goplay.manager.AudioManager
import com.pellatro.goplay.socket.WebSocketManager
import org.greenrobot.eventbus.EventBus

class RequestLeaveView(context: Context) : BaseView(context) {
    override fun initView() {
        AudioManager.getInstance()
            .playPauseAudio("18" + "退出将会自动认输，坚持一下吧~" + ".mp3")
        // Here the cancel view is the one that leaves, while the confirm view only closes the
        // dialog.
        findViewById<TextView>(R.id.tvCancel).setOnClickListener { leave() }
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener { dismiss() }
    }

    /**
     * Closes the dialog, and so posts its EventBus message, before the request is sent.
     */
    fun leave() {
        dismiss()
        WebSocketManager.getInstance().requestLost()
    }

    override fun isMatchParent(): Boolean {
        return true
    }

    override fun isBgTransparent(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.view_request_leave
    }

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
