/*
 * Shows a summary of the board: territory and capture counts for black and white, and which side
 * leads and by how many points. Cancel posts message 106 and then closes, and every close also
 * posts 101 on EventBus.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.os.Message
import android.widget.TextView

import com.pellatro.goplay.R
import com.pellatro.goplay.bean.SituationResultBean

import kotlin.math.abs

import org.greenrobot.eventbus.EventBus

class RequestSituationView(var situation:SituationResultBean, context: Context) : BaseView(context) {
    override fun initView() {
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            var msg =Message.obtain()
            // Posted before dismiss, so subscribers get 106 ahead of the 101 that dismiss sends.
            msg.what = 106
            EventBus.getDefault().post(msg)
            dismiss()
        }
        findViewById<TextView>(R.id.blackTerritory).text = situation.blackTerritory.toString()
        findViewById<TextView>(R.id.whiteTerritory).text = situation.whiteTerritory.toString()
        findViewById<TextView>(R.id.tvBlackEat).text = situation.blackCaptures.toString()
        findViewById<TextView>(R.id.tvWhiteEat).text = situation.whiteCaptures.toString()

        // Lead is black territory plus captures minus white territory plus captures. For example,
        // 40+3-35-5 = 3 reads as black ahead by 3.
        var difference = situation.blackTerritory+ situation.blackCaptures - situation.whiteTerritory - situation.whiteCaptures
        var des = if (difference > 0) "盘面黑领先${difference}目" else ("盘面相同")
        // This check replaces the text only when the difference is negative, so zero keeps the
        // equal-board text. For example, -4 shows white ahead by abs(-4) = 4.
        des = if (difference < 0) "盘面白领先${abs(difference)}目" else des
        findViewById<TextView>(R.id.tvContent).text = des
    }

    override fun dismiss() {
        super.dismiss()
        var msg =Message.obtain()
        msg.what = 101
        EventBus.getDefault().post(msg)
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

    override fun getLayoutId() = R.layout.view_request_situation
}
