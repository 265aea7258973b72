/*
 * Shows the counting result in a full-screen, transparent-background dialog and asks the player to
 * agree or refuse within 20 seconds. initView fills in the result and starts countDownTimer, whose
 * ticks rewrite tvContent and whose finish closes the dialog. Both buttons call agreeResult, which
 * stops the timer and sends the choice through WebSocketManager with the result's actionId. refuse
 * and otherPlayerRefuseResult are the outside ways to close it, and every close posts a what = 101
 * Message on the default EventBus.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.os.CountDownTimer
import android.os.Message
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.pellatro.goplay.R
import com.pellatro.goplay.bean.DianmuResult
import com.pellatro.goplay.manager.TrackManager
import com.pellatro.goplay.socket.WebSocketManager
import org.greenrobot.eventbus.EventBus

class DianmuResultView(var dianmuResult: DianmuResult,context: Context) : BaseView(context) {
    override fun getLayoutId(): Int {
        return R.layout.view_dianmu_result
    }

    override fun initView() {
        showResult(dianmuResult)
    }

    override fun isBgTransparent(): Boolean {
        return true
    }

    override fun isMatchParent(): Boolean {
        return true
    }

    var countDownTimer2: CountDownTimer? = null;
    /**
     * Counts 20 s in 1 s steps, and p0 / 1000 drops the remainder, so 19,600 ms left shows as 19s.
     */
    var countDownTimer: CountDownTimer =object :CountDownTimer(20*1000, 1000) {
        override fun onTick(p0: Long) {
            findViewById<TextView>(R.id.tvContent).text = "是否同意点目结果？(${p0 / 1000}"+"s)"
        }

        override fun onFinish() {
            dismiss()
        }

    }
    fun refuse() {
        countDownTimer2?.cancel()
        countDownTimer.cancel()
        ToastUtils.showShort("对方不同意点目请求，对局继续")
        dismiss()
    }
    fun showResult(dianmuResult: DianmuResult) {
        findViewById<TextView>(R.id.tvResult).text =getResultStr(dianmuResult.gnuResult)
        findViewById<TextView>(R.id.tvContent).text ="是否同意点目结果？(20s)"
        countDownTimer.start()
               findViewById<TextView>(R.id.tvCancel).text ="不同意"
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            TrackManager.track("点击不同意点目结果")
            agreeResult(false,dianmuResult.isForceCounting)
        }
                findViewById<TextView>(R.id.tvConfirm).text =  "同意"
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            TrackManager.track("点击同意点目结果")
            agreeResult(true,dianmuResult.isForceCounting)
        }
    }

    /**
     * The first character picks the winner: "W7.5" gets the white-wins prefix with "7.5" kept, and
     * any other first character gets the black-wins prefix. An empty string makes gnuResult[0]
     * throw, so the catch returns the input unchanged.
     */
    fun getResultStr(gnuResult: String): String {
        return try {
            if (gnuResult[0].toString() == "W") {
                "白胜" + gnuResult.subSequence(1, gnuResult.length) + "子"
            } else{
                "黑胜" + gnuResult.subSequence(1, gnuResult.length) + "子"
            }
        }catch (e:java.lang.Exception){
            gnuResult
        }
    }

    /**
     * 对方拒绝点目结果
     */
    fun otherPlayerRefuseResult() {
        TrackManager.track("对方拒绝了点目结果，对局继续")
        ToastUtils.showShort("对方不同意点目结果，对局继续")
        countDownTimer.cancel()
        dismiss()
    }

    fun agreeResult(agree: Boolean ,isForce:Boolean) {
        findViewById<TextView>(R.id.tvContent).text =if (agree) "已确认结果等待对方确认..." else  "不同意点目结果"
        countDownTimer.cancel()
        // A refusal always closes the dialog at once. An agreement closes it only when isForce is
        // set; otherwise the waiting text stays up until otherPlayerRefuseResult or another
        // dismiss.
        if (!agree || isForce) {
            dismiss()
        }
        WebSocketManager.getInstance().acceptDianmuResult(agree,dianmuResult.actionId,isForce)
        // Hiding both buttons after sending stops a second tap from sending another answer.
        findViewById<TextView>(R.id.tvCancel).visibility  =View.GONE
        findViewById<TextView>(R.id.tvConfirm).visibility  =View.GONE
    }

    override fun dismiss() {
        super.dismiss()
        val obtain = Message.obtain()
        obtain.what = 101
        EventBus.getDefault().post(obtain)
    }
    override fun canClickBackDismiss(): Boolean {
        return false
    }
}
