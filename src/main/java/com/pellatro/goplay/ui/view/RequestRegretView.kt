/*
 * Shows a dialog asking whether to request an undo from the opponent, and then turns it into a
 * waiting screen with a 20-second shrinking progress bar. Confirm sends the request over the
 * WebSocket through requestRegret and posts message 109. refuse is called from outside when the
 * request is declined: it stops the timer, tells the user and closes the dialog. Every close posts
 * a Message with what 101 on EventBus.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.os.CountDownTimer
import android.os.Message
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.pellatro.goplay.R
import com.pellatro.goplay.constant.MessageConstants
import com.pellatro.goplay.manager.AudioManager
import com.pellatro.goplay.manager.TrackManager
import com.pellatro.goplay.socket.WebSocketManager
import com.pellatro.goplay.utils.ScreenMatchManager

import org.greenrobot.eventbus.EventBus

class RequestRegretView(context: Context) : BaseView(context) {

    /**
     * Countdown started by requestRegret and kept so that refuse can cancel it. It stays null
     * until the 100 ms delayed post runs, so a refuse before then has nothing to cancel.
     */
    var countDownTimer2: CountDownTimer? = null

    override fun getLayoutId(): Int {
        return R.layout.view_regret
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
        AudioManager.getInstance().playPauseAudio("7要向对手申请悔棋吗？.mp3")
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            requestRegret()
            MessageConstants.sendMessage(109)
        }
    }

    fun requestRegret(){
        TrackManager.track("点击申请悔棋")
        WebSocketManager.getInstance().requestRegret()
        // Switches from the question to the waiting state: the progress bar and countdown appear,
        // and both buttons go away so the request cannot be sent twice from this view.
        findViewById<RelativeLayout>(R.id.rlProgress).visibility = View.VISIBLE
        findViewById<View>(R.id.viewProgress).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvCountDown).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvCancel).visibility = View.GONE
        findViewById<TextView>(R.id.tvConfirm).visibility = View.GONE
        findViewById<TextView>(R.id.tvContent).text = "您正在向对方申请悔棋，等待对手同意"
        // Smallest bar width in pixels: 10 dp times the screen match scale, so the bar never
        // shrinks to nothing.
        var min = ConvertUtils.dp2px(10f) * ScreenMatchManager.getScale()
        // Wait for layout so the progress bar has a measured width
        postDelayed({
            var maxWidth = findViewById<View>(R.id.viewProgress).measuredWidth
            // 20 000 ms in total, ticking every 50 ms. onFinish does nothing, so after timeout the
            // bar stays at its minimum width until something else dismisses the view.
            countDownTimer2 = object :CountDownTimer(1000*20,50){
                override fun onFinish() {

                }

                override fun onTick(millisUntilFinished: Long) {
                    // Long integer math: millis/200 gives the percent left (20000 → 100), which is
                    // then scaled to maxWidth. For example, 10 000 ms with maxWidth 600 gives
                    // 50*600/100 = 300 px.
                    var width = (millisUntilFinished/200 * maxWidth/100).toInt()
                    if (width < min){
                        width = min.toInt()
                    }

                    findViewById<View>(R.id.viewProgress).layoutParams.width = width
                    findViewById<View>(R.id.viewProgress).requestLayout()
                    // Whole seconds, truncated: 19 999 ms shows 19s.
                    findViewById<TextView>(R.id.tvCountDown).text = "${millisUntilFinished/1000}s"
                }

            }
            countDownTimer2?.start()
        },100)
    }

    /**
     * Runs when the opponent declines. It cancels the countdown first so no tick touches the view
     * after dismiss, then tracks, shows a toast and plays the voice prompt.
     */
    fun refuse(){
        countDownTimer2?.cancel()
        TrackManager.track("对方拒绝了您的悔棋申请，对局继续")
        ToastUtils.showShort("对方拒绝了您的悔棋申请，对局继续")
        AudioManager.getInstance()
            .playPauseAudio("14对方不同意悔棋，请继续落子.mp3")
        dismiss()
    }


    override fun dismiss() {
        super.dismiss()
        // Posted on every close, whether from cancel, refuse or a caller, so subscribers learn
        // each time this dialog goes away.
        var msg =Message.obtain()
        msg.what = 101
        EventBus.getDefault().post(msg)
    }
}
