/*
 * Shows a full-screen, transparent, back-proof overlay with a three-minute countdown text and a
 * progress bar that shrinks. initView waits 100 ms before starting a 50 ms CountDownTimer, so
 * viewProgress has a measured full width to scale from. dismiss sets offlineDismissed, cancels the
 * timer and posts a Message with what 101 on the default EventBus.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.os.CountDownTimer
import android.os.Message
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.ConvertUtils
import com.pellatro.goplay.R
import com.pellatro.goplay.utils.MyTimeUtils
import com.pellatro.goplay.utils.ScreenMatchManager

import org.greenrobot.eventbus.EventBus

class PlayerOfflineView(context: Context) : BaseView(context) {

    override fun isMatchParent(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.view_player_offline
    }

    override fun isBgTransparent(): Boolean {
        return true
    }

    override fun canClickBackDismiss(): Boolean {
        return false
    }

    var countDownTimer2: CountDownTimer? = null
    private var offlineDismissed = false
    var countTime = 180000
    override fun initView() {
        offlineDismissed = false
        val milsCount = 3 * 60 * 1000
        val minWidth = ConvertUtils.dp2px(10f) * ScreenMatchManager.getScale()
        postDelayed({
            // If dismiss ran during the 100 ms delay, no timer is created, because dismiss could
            // not cancel a timer that did not exist yet.
            if (offlineDismissed) return@postDelayed
            val width = findViewById<View>(R.id.viewProgress).measuredWidth
            // 0.05 s更新一次
            countDownTimer2 = object : CountDownTimer(milsCount.toLong(), 50) {
                override fun onTick(millisUntilFinished: Long) {
                    // Evaluated left to right in Long arithmetic. With 90000 ms left, countTime
                    // 180000 and width 600: 9000000/180000 = 50, then 50*600/100 = 300 px. The
                    // whole-percent step makes the bar shrink in 1% jumps.
                    var width1 = (millisUntilFinished * 100 / countTime * width / 100).toInt()
                    // The bar is clamped to a scaled 10dp so it never disappears completely.
                    if (width1<minWidth){
                        width1 = minWidth.toInt()
                    }
                    findViewById<TextView>(R.id.tvCountDown).text = MyTimeUtils.mils2Str((millisUntilFinished/1000).toInt())
                    findViewById<View>(R.id.viewProgress).getLayoutParams().width = width1
                    findViewById<View>(R.id.viewProgress).requestLayout()
                }

                // Nothing happens at zero: the bar stays at its minimum width until the overlay is
                // dismissed.
                override fun onFinish() {

                }
            }
            countDownTimer2?.start()
        },100)
    }

    override fun dismiss() {
        super.dismiss()
        offlineDismissed = true
        countDownTimer2?.cancel()
        val message = Message.obtain()
        message.what = 101
        EventBus.getDefault().post(message)
    }
}
