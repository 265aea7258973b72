/*
 * Drives a full-screen dialog through the dianmu exchange with the opponent. Confirm sends the
 * request and switches to a waiting state with a shrinking progress bar. showResult then swaps in
 * the result and a 20-second answer window, and agreeResult, refuse or otherPlayerRefuseResult
 * close the exchange out. The two timers are separate: countDownTimer2 only animates the waiting
 * bar, while countDownTimer limits the answer window and dismisses when it runs out. Every close
 * goes through the overridden dismiss, which stops the answer timer and posts a message with what
 * = 101 on the default EventBus.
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
import com.pellatro.goplay.bean.DianmuResult
import com.pellatro.goplay.constant.MessageConstants
import com.pellatro.goplay.manager.AudioManager
import com.pellatro.goplay.manager.TrackManager
import com.pellatro.goplay.socket.WebSocketManager
import com.pellatro.goplay.utils.ScreenMatchManager
import org.greenrobot.eventbus.EventBus

class RequestDianmuView(context: Context) : BaseView(context) {

    /**
     * Waiting-bar timer, created fresh on each requestDianmu call and cancelled by refuse and
     * showResult.
     */
    var countDownTimer2: CountDownTimer? = null
    /**
     * Answer-window timer, 20 s with 1 s ticks, started only by showResult. Its ticks overwrite
     * the static "(20s)" text set there. On expiry it closes the dialog without sending any
     * answer.
     */
    var countDownTimer: CountDownTimer = object : CountDownTimer(20000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            findViewById<TextView>(R.id.tvContent).setText("是否同意点目结果？(" + millisUntilFinished / 1000 + "s)")
        }

        override fun onFinish() {
            dismiss()
        }
    }
    /**
     * Sent back to the server with the player's answer in acceptDianmuResult.
     */
    var actionId = 0

    override fun initView() {
        AudioManager.getInstance()
            .playPauseAudio("6" + "要向对手申请数子吗？" + ".mp3")
        findViewById<TextView>(R.id.tvCancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener { requestDianmu() }
    }

    /**
     * Hides both buttons so the request cannot be sent twice while waiting. Only a server reply
     * (showResult or refuse) moves the dialog on, because countDownTimer2 does nothing when it
     * finishes.
     */
    fun requestDianmu() {
        TrackManager.track("点击申请点目")
        findViewById<RelativeLayout>(R.id.rlProgress).visibility = VISIBLE
        findViewById<View>(R.id.viewProgress).visibility = VISIBLE
        findViewById<TextView>(R.id.tvCountDown).visibility = VISIBLE
        findViewById<TextView>(R.id.tvCancel).visibility = GONE
        findViewById<TextView>(R.id.tvConfirm).visibility = GONE
        findViewById<TextView>(R.id.tvContent).setText("您正在向对方申请点目，等待对手同意")
        val minWidth: Float =
            ConvertUtils.dp2px(10f) * ScreenMatchManager.getScale()
        // The width is read once, at click time, and every tick scales from that value.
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
        WebSocketManager.getInstance().requestDianmu()
        MessageConstants.sendMessage(111)
    }

    fun refuse() {
        TrackManager.track("对方不同意点目请求，对局继续")
        // Relies on requestDianmu having run first, since that is the only place the timer is
        // created.
        countDownTimer2!!.cancel()
        ToastUtils.showShort("对方不同意点目请求，对局继续")
        AudioManager.getInstance()
            .playPauseAudio("12" + "对方不同意点目，请继续落子" + ".mp3")
        dismiss()
    }

    /**
     * Cancels the waiting timer only if it exists, then starts the answer window. Both buttons are
     * rebound so they answer the result instead of closing or re-requesting. The result's force
     * flag is carried into agreeResult.
     */
    fun showResult(message: DianmuResult) {

        findViewById<RelativeLayout>(R.id.rlProgress).visibility = GONE
        findViewById<View>(R.id.viewProgress).visibility = GONE
        findViewById<TextView>(R.id.tvCountDown).visibility = GONE
        findViewById<TextView>(R.id.tvCancel).visibility = VISIBLE
        findViewById<TextView>(R.id.tvConfirm).visibility = VISIBLE
        findViewById<TextView>(R.id.tvResult).visibility = VISIBLE
        findViewById<TextView>(R.id.tvResult).text = getResultStr(message.gnuResult)
        findViewById<TextView>(R.id.tvContent).setText("是否同意点目结果？(20s)")
        if (countDownTimer2 != null) {
            countDownTimer2!!.cancel()
        }
        countDownTimer.start()
        findViewById<TextView>(R.id.tvCancel).setText("不同意")
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            agreeResult(false, message.isForceCounting)
            TrackManager.track("不同意点目结果")
        }
        findViewById<TextView>(R.id.tvConfirm).setText("同意")
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            TrackManager.track("同意点目结果")
            agreeResult(true, message.isForceCounting)
        }
    }

    /**
     * Turns a result such as "W3.5" into "白胜3.5子", and any first letter other than W is read as 黑.
     * An empty string makes substring throw, so the catch returns the input unchanged.
     */
    fun getResultStr(result: String): String {
        var str = result
        try {
            val sb = StringBuilder()
            val substring = result.substring(0, 1)
            sb.append(if (substring == "W") "白" else "黑").append("胜")
                .append(result.subSequence(1, result.length)).append("子")
            str = sb.toString()
        } catch (unused: Exception) {
        }
        return str
    }

    /**
     * Stops the answer timer so it cannot dismiss later. On disagreement the dialog closes before
     * the answer is sent. On agreement it stays open on the waiting text until another call closes
     * it. The answer goes to the server in both cases.
     */
    fun agreeResult(boolean: Boolean, isForce: Boolean) {
        findViewById<TextView>(R.id.tvContent).text =
            if (boolean) "已确认结果等待对方确认..." else "不同意点目结果"
        countDownTimer.cancel()
        if (!boolean) {
            dismiss()
        }
        WebSocketManager.getInstance().acceptDianmuResult(boolean, actionId, isForce)
        findViewById<TextView>(R.id.tvCancel).visibility = GONE
        findViewById<TextView>(R.id.tvConfirm).visibility = GONE
    }

    fun otherPlayerRefuseResult() {
        TrackManager.track("对方不同意点目结果")
        ToastUtils.showShort("对方不同意点目结果，对局继续")
        dismiss()
    }

    override fun isMatchParent(): Boolean {
        return true
    }

    override fun isBgTransparent(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.view_dianmu
    }

    /**
     * Back cannot close the dialog, so it leaves only through the handlers above or the answer
     * timer.
     */
    override fun canClickBackDismiss(): Boolean {
        return false
    }

    override fun dismiss() {
        // Cancelling first keeps the answer timer from calling dismiss again after the dialog is
        // gone.
        countDownTimer.cancel()
        super.dismiss()
        val obtain = Message.obtain()
        obtain.what = 101
        EventBus.getDefault().post(obtain)
    }
}
