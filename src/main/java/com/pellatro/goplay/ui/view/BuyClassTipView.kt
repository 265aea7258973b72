/*
 * Shows a full-screen purchase popup for unlocking a lesson, either alone or together with the
 * rest of the product. A buy tap calls getClass, which posts a create-order request with the
 * matching orderType. When that succeeds, the popup shows a PayWaitingView, requests payment
 * parameters for the new orderNo, and dismisses itself without waiting for the payment reply. The
 * reply is handed to PayManager.payWX. Every dismiss call here also sends message 1010.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.pellatro.goplay.R
import com.pellatro.goplay.bean.CreateOrderResBean
import com.pellatro.goplay.bean.ItemPriceResBean
import com.pellatro.goplay.bean.PayBean
import com.pellatro.goplay.constant.MessageConstants
import com.pellatro.goplay.manager.TrackManager
import com.pellatro.goplay.network.MyNetCallBack
import com.pellatro.goplay.network.NetUtils
import com.pellatro.goplay.network.http.NetError
import com.pellatro.goplay.pay.PayManager
import com.pellatro.goplay.utils.ImageLoadUtils
import com.pellatro.goplay.utils.ScreenMatchManager

class BuyClassTipView(context: Context, var price: ItemPriceResBean, var itemPos: Int) : BaseView(context) {
    override fun getLayoutId(): Int {
        return R.layout.view_buy_class_tip
    }

    override fun initView() {
        ScreenMatchManager.resize(this)
        findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }
        // This compares strings, so only the exact text "0" keeps the buy-all row and the discount
        // image hidden; any other value shows both and loads discountUrl into the image.
        if (price.productLeftPrice != "0") {
            findViewById<LinearLayout>(R.id.llBuyALL).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivSaleTip).visibility = View.VISIBLE
            ImageLoadUtils.load(
                findViewById<ImageView>(R.id.ivSaleTip),
                price.discountUrl
            )
        }
        // itemPos is inserted as given, so itemPos 3 puts 3 in the lesson line with no offset
        // applied.
        findViewById<TextView>(R.id.tvItemTitle).text = "购买解锁\n第${itemPos}节课程学习"
        findViewById<TextView>(R.id.tvItemPrice).text = price.stepPrice
        findViewById<TextView>(R.id.tvAllPrice).text = price.productLeftPrice
        // The single-lesson button sends orderType 1, and the buy-all button below sends orderType
        // 2; the tracking events differ only in their "type" value.
        findViewById<TextView>(R.id.tvItemBuy).setOnClickListener {
            getClass(1)
            TrackManager.track("buy_class_click", mutableMapOf("type" to "single"))
        }
        findViewById<TextView>(R.id.tvAllBuy).setOnClickListener {
            getClass(2)
            TrackManager.track("buy_class_click", mutableMapOf("type" to "all"))
        }
    }

    override fun isBgTransparent(): Boolean = false

    override fun isMatchParent(): Boolean = true

    override fun openInAnim(): Boolean = true
    override fun canClickBackDismiss(): Boolean = true

    /**
     * Posts stepId and productId from the price bean with the chosen orderType; nothing happens on
     * the client until the order is created.
     */
    fun getClass(orderType: Int) {
        NetUtils.getInstance().requestPostJson(
            NetUtils.BaseUrl1,
            "/api/app-web/web/v3/order/create/1",
            mutableMapOf(
                "stepId" to this.price.stepId,
                "productId" to this.price.productId,
                "orderType" to orderType
            ),
            object : MyNetCallBack<CreateOrderResBean>() {
                // The waiting view goes up before the pay request is sent, and the popup closes
                // right away; the pay callback keeps working afterwards because it only needs the
                // orderNo captured in response.
                override fun onExcute(response: CreateOrderResBean) {
                    showPayWaitingView(response)
                    pay(response)
                    dismiss()

                }

                override fun onError(error: NetError): Boolean {
                    return super.onError(error)
                }

                override fun onPreLoad() {

                }

            },
            CreateOrderResBean::class.java
        )
    }

    fun showPayWaitingView(response: CreateOrderResBean) {
        var payWaitingView = PayWaitingView(context, response)
        payWaitingView.show()
    }

    /**
     * Uses the orderNo of the order just created and passes the returned PayBean unchanged to
     * PayManager.payWX.
     */
    fun pay(response: CreateOrderResBean) {
        NetUtils.getInstance().requestPostJson(
            NetUtils.BaseUrl1,
            "/api/app-web/web/v3/order/pay/1",
            mutableMapOf(
                "payType" to 5,
                "orderNo" to response.orderNo,
            ),
            object : MyNetCallBack<PayBean>() {
                override fun onError(error: NetError): Boolean {
                    return super.onError(error)
                }

                override fun onExcute(response: PayBean) {
                    PayManager.payWX(response)
                }

                override fun onPreLoad() {

                }
            },
            PayBean::class.java
        )
    }

    /**
     * The close button and a successful order creation both reach this override, so both send
     * message 1010 after the base dismissal.
     */
    override fun dismiss() {
        super.dismiss()
        MessageConstants.sendMessage(1010)
    }
}
