/*
 * Shows a tip pop-up that offers a free class for one stepId and productId pair. It tracks a show
 * event on init. Tapping the centre image calls getClass and tracks a click event. getClass posts
 * an order-create request with orderType 1. Only a reply with orderFree "1" shows a toast, sends
 * messages 60002 and 1009, and closes the view. This view does not go through HomePopViewManager
 * and closes itself directly.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.widget.ImageView
import com.blankj.utilcode.util.ToastUtils
import com.pellatro.goplay.R
import com.pellatro.goplay.bean.CreateOrderResBean
import com.pellatro.goplay.constant.MessageConstants
import com.pellatro.goplay.manager.TrackManager
import com.pellatro.goplay.network.MyNetCallBack
import com.pellatro.goplay.network.NetUtils
import com.pellatro.goplay.network.http.NetError
import com.pellatro.goplay.utils.ScreenMatchManager

class GetFreeClassTipView( context: Context, var stepId:Int, var productId:Int) : BaseView(context) {
    override fun getLayoutId(): Int = R.layout.view_get_free_class_tip
    override fun isBgTransparent(): Boolean = false
    override fun isMatchParent(): Boolean = true
    override fun canClickBackDismiss(): Boolean =true
    override fun openInAnim(): Boolean = true

    override fun initView() {
        TrackManager.track("get_free_class_show",
            mutableMapOf<String, Any>("productId" to productId,
            "stepId" to stepId))
        ScreenMatchManager.resize(this)
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        // The request goes out before the click is tracked. Each tap sends a new order request,
        // because nothing here blocks repeats.
        findViewById<ImageView>(R.id.ivCenter).setOnClickListener {
            getClass()
            TrackManager.track("get_free_class_click",
                mutableMapOf<String, Any>("productId" to productId,
                "stepId" to stepId))
        }
    }
    fun getClass(){
        NetUtils.getInstance().requestPostJson(NetUtils.BaseUrl1,"/api/app-web/web/v3/order/create/1",
            mutableMapOf<String,Any>().apply {
                put("stepId",stepId)
                put("productId",productId)
                put("orderType",1)
                        },
            object : MyNetCallBack<CreateOrderResBean>(){
                override fun onExcute(t: CreateOrderResBean) {
                    // orderFree is compared as the string "1". Any other value, or null, leaves
                    // the pop-up open with no feedback from this code.
                    if(t.orderFree == "1"){
                        ToastUtils.showShort("领取成功");
                        MessageConstants.sendMessage(60002)
                        MessageConstants.sendMessage(1009)
                        dismiss()
                    }
                }

                override fun onError(netError: NetError):Boolean {
                    return super.onError(netError)
                }
                override fun onPreLoad() {
                }
            },CreateOrderResBean::class.java)
    }
}
