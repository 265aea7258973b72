/*
 * Shows a ten-second countdown centred at the top, then tells the listener and closes itself.
 * Closing early cancels the timer, so the listener's finish is not called in that case.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.os.CountDownTimer
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.ViewUtils
import com.pellatro.goplay.R

class TopWaitingView(context: Context, finishListener: FinishListener) : BaseView(context) {
    var finishListener: FinishListener = finishListener
    /**
     * Value shown on screen. Each tick lowers it by one, so it reads 10 minus the ticks so far and
     * does not depend on millisUntilFinished.
     */
    var count = 10

    interface FinishListener {
        fun finish()
    }

    override fun onInit() {
        // Set before calling super.onInit so that the base code already has the centring rule when
        // it runs.
        rule = RelativeLayout.CENTER_HORIZONTAL
        super.onInit()
    }

    override fun initView() {
        timer = object : CountDownTimer(10000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                ViewUtils.runOnUiThread {
                    count--
                    findViewById<TextView>(R.id.tvTime).text =
                        count.toString()
                }
            }

            override fun onFinish() {
                // The listener is called before the view is dismissed.
                finishListener.finish()
                ViewUtils.runOnUiThread {
                    dismiss()
                }
            }

        }
        timer!!.start()
    }

    override fun getLayoutId(): Int {
        return R.layout.view_top_waiting
    }

    override fun isBgTransparent(): Boolean {
        return true
    }

    var timer: CountDownTimer? = null
    override fun dismiss() {
        if (timer != null) {
            timer!!.cancel()
        }
        super.dismiss()
    }
}
