/*
 * Shows a full-screen pending-order panel for one created order, with a countdown, a pay button
 * and a two-step cancel. initView registers the view on EventBus and starts a timer that lasts
 * expireTime seconds. dismiss is the only place that unregisters the view and cancels the timer,
 * so expiry, success, cancellation and the close button all end there. Paying posts the order
 * number and hands the returned PayBean to PayManager.payWX. A Message whose what is 60002 then
 * polls the order status once per second until payStatus is 2, when this panel is replaced by
 * PaySuccessView.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.os.CountDownTimer
import android.os.Message
import android.view.View

import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ViewUtils
import com.pellatro.goplay.R
import com.pellatro.goplay.bean.CreateOrderResBean
import com.pellatro.goplay.bean.OrderStatusBean
import com.pellatro.goplay.bean.PayBean
import com.pellatro.goplay.constant.MessageConstants
import com.pellatro.goplay.manager.TrackManager
import com.pellatro.goplay.network.MyNetCallBack
import com.pellatro.goplay.network.NetUtils
import com.pellatro.goplay.network.http.NetError
import com.pellatro.goplay.pay.PayManager
import com.pellatro.goplay.utils.MyTimeUtils
import com.pellatro.goplay.utils.ScreenMatchManager

import kotlinx.android.synthetic.main.view_view_pay_waiting.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PayWaitingView(context: Context, var data: CreateOrderResBean) :BaseView(context){
    var countDownTimer: CountDownTimer?=null
    override fun getLayoutId(): Int {
        return R.layout.view_view_pay_waiting
    }

    override fun isBgTransparent(): Boolean {
        return false
    }

    override fun isMatchParent(): Boolean {
        return true
    }

    override fun openInAnim(): Boolean {
        return true
    }

    override fun canClickBackDismiss(): Boolean {
        // The back key cannot close the panel, so it closes only through the close button, the
        // timer, a confirmed cancel or a success.
        return false
    }

    /**
     * Stays false until the first tap on cancel. That tap only turns the panel into a confirmation
     * prompt and hides the countdown text, while the timer keeps running. The second tap sends the
     * cancel request.
     */
    var canCancel=false
    override fun initView() {
        ScreenMatchManager.resize(this)
        ivClose.setOnClickListener {
            dismiss()
        }
        EventBus.getDefault().register(this)

        // expireTime is in seconds, so a value of 900 gives 900000 ms. That produces one tick per
        // second for fifteen minutes before onFinish dismisses the panel.
        countDownTimer =object :CountDownTimer(data.expireTime*1000, 1000){
            override fun onFinish() {
                dismiss()
            }

            override fun onTick(millisUntilFinished: Long) {
                tvLeftTime.text="剩余时间："+MyTimeUtils.getTimeStr(millisUntilFinished)
            }

        }
        countDownTimer!!.start()
        tvCancel.setOnClickListener {
            if(!canCancel){
                canCancel=true
                tvCancel.text="仍要取消"
                tvTitle.text="确定要取消订单吗"
                tvContent.text="未支付成功将无法学习课程"
                tvLeftTime.visibility=View.INVISIBLE
            }else{
                cancelOrder(data)
            }
        }
        tvPay.setOnClickListener {
            pay(data)
        }
    }

    fun pay(response: CreateOrderResBean) {
        // Sends payType 5 with the order number. The successful result goes directly to
        // PayManager.payWX, and onError defers to the base callback.
        NetUtils.getInstance().requestPostJson(NetUtils.BaseUrl1,"/api/app-web/web/v3/order/pay/1",
            mutableMapOf("payType" to 5,"orderNo" to response.orderNo), object : MyNetCallBack<PayBean>(){
            override fun onPreLoad() {
            }

            override fun onExcute(response: PayBean) {

               PayManager.payWX(response)
            }

            override fun onError(error: NetError): Boolean {
                return super.onError(error)
            }
        },PayBean::class.java)
    }

    override fun dismiss() {
        super.dismiss()
        EventBus.getDefault().unregister(this)
        // The safe call tolerates a null timer. Cancelling also prevents a later onFinish from
        // calling dismiss again.
        countDownTimer?.cancel()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getMessage(messageEvent: Message){
        if(messageEvent.what==60002){
            getOrderInfo(data)
            TrackManager.track("buy_class_success")
        }
    }

    fun getOrderInfo(orderResBean: CreateOrderResBean){
        NetUtils.getInstance().request(1,NetUtils.BaseUrl1,"/api/app-web/web/v3/order/payResult/1",
            mutableMapOf("orderNo" to orderResBean.orderNo),object : MyNetCallBack<OrderStatusBean>(){
                override fun onError(error: NetError): Boolean {
                    return super.onError(error)
                }

                override fun onExcute(response: OrderStatusBean) {
                   // Any status other than 2 schedules the same request again after 1000 ms on the
                   // UI thread. An error ends the chain, because onError only calls the base
                   // handler.
                   if (response.payStatus==2){
                       //支付成功
                       showSuccessView()
                   }else{
                       ViewUtils.runOnUiThreadDelayed({getOrderInfo(orderResBean)},1000)
                   }
                }
                override fun onPreLoad() {
                }
            },OrderStatusBean::class.java)
    }

    fun cancelOrder(orderResBean: CreateOrderResBean){

        NetUtils.getInstance().requestPostJson(NetUtils.BaseUrl1,"/api/app-web/web/v3/order/cancel/1", mutableMapOf("orderNo" to orderResBean.orderNo),object: MyNetCallBack<Boolean>(){

            override fun onExcute(response: Boolean) {
                // Only a true response shows the toast, sends 1009 and closes the panel. A false
                // response leaves the panel open in its confirmation state.
                if(response){
                    ToastUtils.showShort("取消成功")
                    TrackManager.track("order_cancel")
                    MessageConstants.sendMessage(1009)
                    dismiss()
                }

            }

            override fun onError(error: NetError): Boolean {
                return super.onError(error)
            }

            override fun onPreLoad() {
            }
        },Boolean::class.java)

    }

    fun showSuccessView() {
        // This panel unregisters and stops its timer before the success panel appears. The success
        // panel's own dismiss later sends 1009.
        dismiss()
        PaySuccessView(context).show()
    }
}
