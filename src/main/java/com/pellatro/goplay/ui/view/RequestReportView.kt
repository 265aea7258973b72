/*
 * Lets the player pick one of four report reasons and submit the choice over the WebSocket. The
 * reason buttons write select, and notifySelect repaints all four buttons from it. Submit refuses
 * while select is still 0. The view registers with EventBus in initView and unregisters in
 * dismiss; while it is registered, a Message with what 80007 closes it, since submit itself does
 * not.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.os.Message
import android.widget.TextView

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.pellatro.goplay.R
import com.pellatro.goplay.socket.WebSocketManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RequestReportView(context: Context) : BaseView(context) {
    /**
     * Chosen reason: 0 for none, or 1 to 4 matching tvReason1 to tvReason4. It is passed as is to
     * chatReport.
     */
    var select =0
    override fun isMatchParent(): Boolean {
        return true
    }

    override fun isBgTransparent(): Boolean {
        return true
    }

    override fun canClickBackDismiss(): Boolean {
        return false
    }

    override fun getLayoutId() = R.layout.view_report
    override fun initView() {
        // Registered here so getMessage can receive 80007, and unregistered in dismiss, so
        // initView and dismiss are each expected to run once per view.
        EventBus.getDefault().register(this)
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.tvReason1).setOnClickListener {
            select = 1
            notifySelect()
        }

        findViewById<TextView>(R.id.tvReason2).setOnClickListener {
            select = 2
            notifySelect()
        }

        findViewById<TextView>(R.id.tvReason3).setOnClickListener {
            select = 3
            notifySelect()
        }

        findViewById<TextView>(R.id.tvReason4).setOnClickListener {
            select = 4
            notifySelect()
        }

        findViewById<TextView>(R.id.tvSubmit).setOnClickListener {
            // Nothing picked yet: show a prompt and send nothing.
            if (select == 0){
                ToastUtils.showShort("请选择举报类型")
            }else{
                // The dialog stays open after sending and closes only when message 80007 arrives
                // or cancel is pressed.
                WebSocketManager.getInstance().chatReport(select)
            }
        }
    }

    /**
     * Repaints every reason button from select, so exactly one shows white text on the selected
     * background, or none when select is 0. For example, select 3 highlights only tvReason3 and
     * resets the other three.
     */
    fun notifySelect(){
        findViewById<TextView>(R.id.tvReason1).setTextColor(if (select == 1) ColorUtils.getColor(R.color.white) else ColorUtils.getColor(R.color.text_dianmu))
        findViewById<TextView>(R.id.tvReason2).setTextColor(if (select == 2) ColorUtils.getColor(R.color.white) else ColorUtils.getColor(R.color.text_dianmu))
        findViewById<TextView>(R.id.tvReason3).setTextColor(if (select == 3) ColorUtils.getColor(R.color.white) else ColorUtils.getColor(R.color.text_dianmu))
        findViewById<TextView>(R.id.tvReason4).setTextColor(if (select == 4) ColorUtils.getColor(R.color.white) else ColorUtils.getColor(R.color.text_dianmu))

        findViewById<TextView>(R.id.tvReason1).setBackgroundResource(if (select == 1) R.drawable.shape_report_btn_select else R.drawable.shape_report_btn_unselect)
        findViewById<TextView>(R.id.tvReason2).setBackgroundResource(if (select == 2) R.drawable.shape_report_btn_select else R.drawable.shape_report_btn_unselect)
        findViewById<TextView>(R.id.tvReason3).setBackgroundResource(if (select == 3) R.drawable.shape_report_btn_select else R.drawable.shape_report_btn_unselect)
        findViewById<TextView>(R.id.tvReason4).setBackgroundResource(if (select == 4) R.drawable.shape_report_btn_select else R.drawable.shape_report_btn_unselect)
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    /**
     * ThreadMode.MAIN delivers this on the main thread, so dismiss can touch views safely. Any
     * what value other than 80007 is ignored.
     */
    fun getMessage(messageEvent: Message){
        when(messageEvent.what){
            80007 ->{
                dismiss()
            }

        }
    }
    override fun dismiss() {
        super.dismiss()
        // Unregistered after super.dismiss but before posting 101, so this view does not receive
        // its own 101 message.
        EventBus.getDefault().unregister(this)
        var msg =Message.obtain()
        msg.what = 101
        EventBus.getDefault().post(msg)
    }
}
