/*
 * Runs the draw-offer dialog. Confirm sends the offer, posts message 108 through MessageConstants
 * and switches to a waiting state with a shrinking progress bar. A refusal from the opponent
 * closes it with a toast and a spoken notice. There is no answer window or timeout, since the bar
 * timer's finish does nothing, so the dialog waits for refuse or another close. Every close posts
 * a message with what = 101 on the default EventBus.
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

class RequestPeaceView(context: Context) : BaseView(
    context
) {

    /**
     * Null until 100 ms after requestPeace, because it is built inside a delayed post.
     */
    var countDownTimer2: CountDownTimer? = null
    var actionId = 0

    override fun initView() {
        AudioManager.getInstance()
            .playPauseAudio("4" + "需要向对手申请和棋吗？" + ".mp3")
        findViewById<TextView>(R.id.tvCancel).setOnClickListener { dismiss() }
        // requestPeace runs first, so the offer is already sent and the view is waiting when
        // message 108 goes out.
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            requestPeace()
            MessageConstants.sendMessage(108)
        }
    }

    fun requestPeace() {
        // Replays the same prompt that initView played when the dialog opened.
        AudioManager.getInstance()
            .playPauseAudio("4" + "需要向对手申请和棋吗？" + ".mp3")
        TrackManager.track("点击申请和棋")
        WebSocketManager.getInstance().requestPeace()
        findViewById<RelativeLayout>(R.id.rlProgress).visibility = VISIBLE
        findViewById<View>(R.id.viewProgress).visibility = VISIBLE
        findViewById<TextView>(R.id.tvCountDown).visibility = VISIBLE
        findViewById<TextView>(R.id.tvCancel).visibility = GONE
        findViewById<TextView>(R.id.tvConfirm).visibility = GONE
        findViewById<TextView>(R.id.tvContent).setText("您正在向对方申请和棋，等待对手同意")
        val minWidth: Float =
            ConvertUtils.dp2px(10f) * ScreenMatchManager.getScale()
        // The width is read inside a 100 ms delayed post, so it is taken after the bar was made
        // visible above, not in the same call.
        postDelayed({
            val measuredWidth: Int = (findViewById<View>(R.id.viewProgress).getMeasuredWidth())
            countDownTimer2 = object : CountDownTimer(20000, 50) {
                override fun onTick(millisUntilFinished: Long) {
                    // shrink the progress bar with the remaining time, never below minWidth
                    var res = (millisUntilFinished / 200 * measuredWidth / 100).toInt();
                    if (res < minWidth) {
                        res = minWidth.toInt()
                    }
                    findViewById<View>(R.id.viewProgress).getLayoutParams().width = res
                    findViewById<View>(R.id.viewProgress).requestLayout();
                    findViewById<TextView>(R.id.tvCountDown).setText((millisUntilFinished / 1000).toString() + "s");
                }

                override fun onFinish() {}
            }
            countDownTimer2!!.start()
        }, 100)
    }

    fun refuse() {
        // The null check covers a refusal that arrives within the first 100 ms, before the timer
        // exists.
        if (countDownTimer2 != null) {
            countDownTimer2!!.cancel()
        }
        AudioManager.getInstance()
            .playPauseAudio("10" + "对方不同和棋，请继续落子" + ".mp3")
        ToastUtils.showShort("对方拒绝了您的和棋申请，对局继续")
        dismiss()
    }

    override fun isMatchParent(): Boolean {
        return true
    }

    override fun isBgTransparent(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.view_peace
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
