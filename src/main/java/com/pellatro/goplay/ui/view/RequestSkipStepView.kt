/*
 * Shows the pass dialog in one of two modes chosen by isSelf: confirming the player's own pass, or
 * telling them that the opponent passed. In own-pass mode, confirm runs skipStep, which posts
 * message 105 and closes. In opponent mode, only confirm is shown, and it just tracks the event
 * with gameId and closes. Every close posts message 101 on EventBus.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.os.Message
import android.view.View
import android.widget.TextView

import com.pellatro.goplay.R
import com.pellatro.goplay.manager.AudioManager
import com.pellatro.goplay.manager.TrackManager

import org.greenrobot.eventbus.EventBus

class RequestSkipStepView(var gameId:Int,var isSelf:Boolean, context: Context) : BaseView(context) {

    override fun getLayoutId(): Int {
        return R.layout.view_skip_step
    }

    override fun isMatchParent(): Boolean {
        return true
    }

    override fun isBgTransparent(): Boolean {
        return true
    }

    override fun canClickBackDismiss(): Boolean {
        return false
    }

    override fun initView() {
        // isSelf picks both the voice prompt and the texts, so the audio always matches the mode
        // shown.
        if (isSelf){
            AudioManager.getInstance().playPauseAudio("8要停一手吗？.mp3")
            findViewById<TextView>(R.id.tvTitle).text = "停一招"
            findViewById<TextView>(R.id.tvContent).text = "您确定要“停一招”吗？"
        }else{
            AudioManager.getInstance().playPauseAudio("15对方停了一手该你下了.mp3")
            findViewById<TextView>(R.id.tvTitle).text = "对手停一招"
            findViewById<TextView>(R.id.tvContent).text = "对手“停一招”，轮到你落子了"
        }

        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            if (isSelf) {
                skipStep()
            }else{
                TrackManager.track("对手停一招，轮到你落子了，点击确定","gameId",gameId.toString())
                dismiss()
            }
        }

        // The opponent's pass only needs acknowledging, so cancel is hidden. Since back is also
        // disabled, confirm is the only way out.
        if (!isSelf){
            findViewById<TextView>(R.id.tvCancel).visibility = View.GONE
        }
    }

    /**
     * 停一手
     */
    fun skipStep(){
        TrackManager.track("点击停一手","gameId",gameId.toString())
        var msg = Message.obtain()
        msg.what = 105
        // 105 goes out before dismiss, so subscribers get it ahead of 101.
        EventBus.getDefault().post(msg)
        dismiss()
    }

    override fun dismiss() {
        super.dismiss()
        var msg =Message.obtain()
        msg.what = 101
        EventBus.getDefault().post(msg)
    }
}
