/*
 * Shows a full-screen rule dialog with close and audio buttons, and plays "update_rule.mp3"
 * through AudioManager. The first time it opens for the current user id, it plays the audio
 * automatically. While open, an app status listener pauses the audio in the background and
 * restarts it in the foreground, and dismiss pauses the audio and unregisters that listener.
 */
package com.pellatro.goplay.ui.view

import android.app.Activity
import android.content.Context
import android.widget.ImageView

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.ViewUtils
import com.pellatro.goplay.R
import com.pellatro.goplay.manager.AudioManager
import com.pellatro.goplay.manager.UserManager
import com.pellatro.goplay.utils.ScreenMatchManager

class RuleUpdateView(context: Context) : BaseView(context) {
    override fun initView() {
        ScreenMatchManager.resize(this)
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        findViewById<ImageView>(R.id.ivAudio).setOnClickListener {
            playAudio()
        }

        // The flag is keyed by user id and written before the delayed play is scheduled. Each user
        // therefore hears automatic playback only on the first display, and later displays stay
        // silent until ivAudio is tapped.
        if (!SPUtils.getInstance().getBoolean("key_show_14k" + UserManager.getInstance().id, false)) {
            SPUtils.getInstance().put("key_show_14k" + UserManager.getInstance().id, true)
            ViewUtils.runOnUiThreadDelayed({ playAudio() },200)
        }


        AppUtils.registerAppStatusChangedListener(statusListener)
    }

    fun playAudio(){
        AudioManager.getInstance().playPauseAudio("update_rule.mp3")
    }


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
        return R.layout.view_rule_update
    }

    override fun isBgTransparent(): Boolean {
        return false
    }
}
