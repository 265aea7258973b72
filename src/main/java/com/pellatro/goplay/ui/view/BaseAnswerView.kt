/*
 * Base for popups opened after an answer is picked. Each show variant registers the view with
 * AnswerViewManager after the base class shows it. dismiss posts an EventBus message before
 * telling the manager to dismiss.
 */
package com.pellatro.goplay.ui.view

import android.app.Activity
import android.content.Context
import android.os.Message
import com.pellatro.goplay.manager.AnswerViewManager
import com.pellatro.goplay.manager.AudioManager
import com.pellatro.goplay.widget.AnswerSuccessHandView
import java.util.Random
import org.greenrobot.eventbus.EventBus

/**
 * 点击答案后弹出的View
 */
abstract class BaseAnswerView(context: Context) : BaseView(context) {

    override fun show() {
        super.show()
        AnswerViewManager.getInstance().show(this)
    }

    override fun show(left: Int, top: Int, right: Int, bottom: Int) {
        super.show(left, top, right, bottom)
        AnswerViewManager.getInstance().show(this)
    }

    override fun dismiss() {
        super.dismiss()
        //答题界面关闭消息
        val message: Message = Message.obtain()
        message.what = 40003
        EventBus.getDefault().post(message)
        AnswerViewManager.getInstance().dismiss()
    }

    fun playRightAudio() {
        // The context is cast to Activity, so a view built from a non-Activity context throws
        // here.
        AnswerSuccessHandView.show(mContext as Activity)
        val msg = Message.obtain()
        msg.what = 20007
        EventBus.getDefault().post(msg)
        // nextInt(100) gives 0..99, whose remainders split 34/33/33, so the first clip comes up
        // slightly more often.
        when (Random().nextInt(100) % 3) {
            0 -> AudioManager.getInstance().openAssetMusics("mengmengRight1.mp3")
            1 -> AudioManager.getInstance().openAssetMusics("mengmengRight2.mp3")
            2 -> AudioManager.getInstance().openAssetMusics("mengmengRight3.mp3")
        }
    }

}
