/*
 * Shows a full-screen rule dialog whose audio button plays "wonderful_rule.mp3" through
 * AudioManager, and it never starts audio by itself. The app status listener registered in
 * initView pauses the audio in the background and restarts it in the foreground until dismiss
 * unregisters it.
 */
package com.pellatro.goplay.ui.view

import android.app.Activity
import android.content.Context
import android.widget.ImageView

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils
import com.pellatro.goplay.R
import com.pellatro.goplay.manager.AudioManager
import com.pellatro.goplay.utils.ScreenMatchManager

class RuleWinWonderfulView(context: Context) : BaseView(context) {

    override fun initView() {
        ScreenMatchManager.resize(this)
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        findViewById<ImageView>(R.id.ivAudio).setOnClickListener {
            playAudio()
        }




        AppUtils.registerAppStatusChangedListener(statusListener)

    }



    fun playAudio(){
        AudioManager.getInstance().playPauseAudio("wonderful_rule.mp3")
    }


    /**
     * Pausing before unregistering stops the audio from outliving the dialog. Without the
     * unregister, the listener would keep restarting audio on every return to the foreground.
     */
    override fun dismiss() {
        AudioManager.getInstance().pause()
        AppUtils.unregisterAppStatusChangedListener(statusListener)
        super.dismiss()
    }
    var statusListener = object: Utils.OnAppStatusChangedListener{
        override fun onForeground(activity: Activity?) {
           AudioManager.getInstance().reStart()
        }

        override fun onBackground(activity: Activity?) {
            AudioManager.getInstance().pause()
        }
    }

    override fun openInAnim(): Boolean {
        return true
    }

    override fun canClickBackDismiss() = true

    override fun isMatchParent() = true

    override fun getLayoutId(): Int {
        return R.layout.view_rule_win_wonderful
    }

    override fun isBgTransparent(): Boolean {
        return false
    }
}
