/*
 * Binds order rows with course, teacher, fee, order number, first step name and a status label
 * taken from orderStatus. Tapping the row background fetches the order's items and shows them in a
 * VideoItemDetailView titled with the course name. Tapping the pay icon, shown for status 0 or 1,
 * records a tracking event and posts a pay request. The returned PayBean then goes to
 * PayManager.payWX. Both network paths change the UI only on success and pass errors to the base
 * callback.
 */
package com.pellatro.goplay.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.reflect.TypeToken
import com.pellatro.goplay.R
import com.pellatro.goplay.bean.MyOrderBean
import com.pellatro.goplay.bean.PayBean
import com.pellatro.goplay.bean.VideoItemBean
import com.pellatro.goplay.manager.TrackManager
import com.pellatro.goplay.network.MyNetCallBack
import com.pellatro.goplay.network.NetUtils
import com.pellatro.goplay.network.http.NetError
import com.pellatro.goplay.pay.PayManager
import com.pellatro.goplay.ui.view.VideoItemDetailView
import com.pellatro.goplay.utils.ScreenMatchManager

class MyOrderAdapter :
    BaseQuickAdapter<MyOrderBean, BaseViewHolder>(R.layout.item_my_order) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun createBaseViewHolder(view: View): BaseViewHolder {
        ScreenMatchManager.resize(view)
        return super.createBaseViewHolder(view)
    }

    override fun convert(holder: BaseViewHolder, item: MyOrderBean) {
        // The lambda captures this bind's orderNo and courseName, so a recycled row asks for the
        // order it currently shows.
        holder.getView<View>(R.id.viewItemBg).setOnClickListener {
            showDetail(item.orderNo,item.courseName)
        }
        holder.setText(2131362975,item.courseName)
        holder.setText(R.id.tvTeacher,"主讲老师：" + item.teacherName)
        holder.setText(R.id.tvPrice,item.totalFee)
        holder.setText(R.id.tvOrderNum,"订单编号：" + item.orderNo)
        // The same totalFee fills both price fields; only the tvPayTitle label set below switches
        // between amount due and amount paid.
        holder.setText(R.id.tvPayPrice,item.totalFee)
        holder.setText(R.id.tvStepName,item.firstStepName)

        val ivPay = holder.getView<ImageView>(R.id.ivPay)
        // Statuses 0 and 1, which both read as pending payment, show the pay icon; 2 and above
        // hide it. The test is <= 1, so a negative status would show it as well.
        if (item.orderStatus <= 1) {
            ivPay.visibility = View.VISIBLE
        }else{
            ivPay.visibility = View.GONE
        }
        // The listener is attached whatever the visibility; a GONE icon takes no taps, so pay runs
        // only from a shown icon.
        ivPay.setOnClickListener {
            pay(item.orderNo)

        }

        val tv = holder.getView<TextView>(R.id.tvStatus)
        // 0 and 1 read pending with an amount-due title, 2 reads completed with an amount-paid
        // title, and 3 and 4 read cancelled with an amount-due title. Any other value changes
        // neither text.
        when(item.orderStatus){

            0 ->
            {
                tv.text = "待支付"
                holder.setText(R.id.tvPayTitle,"应付：")
            }
            1 -> {
                tv.text = "待支付"
                holder.setText(R.id.tvPayTitle,"应付：")
            }
            2 -> {
                tv.text = "已完成"
                holder.setText(R.id.tvPayTitle,"实付：")
            }
            3 ->
            {
                tv.text = "已取消"
                holder.setText(R.id.tvPayTitle,"应付：")
            }

            4 ->
            {
                tv.text = "已取消"
                holder.setText(R.id.tvPayTitle,"应付：")
            }

            else ->{}
        }

    }

    fun showDetail(orderNo: String, title: String){
        val option = mutableMapOf<String, Any>()
        option["orderNo"] = orderNo

        // The TypeToken carries the full List<VideoItemBean> type, which a plain class literal
        // cannot hold because of generic erasure. The parsed list goes straight into the dialog.
        NetUtils.getInstance()
            .request<List<VideoItemBean>>(
                1,
                NetUtils.BaseUrl1,
                "/api/app-web/web/v3/order/slice/items/1",
                option,
                object : MyNetCallBack<List<VideoItemBean>>() {
                    override fun onPreLoad() {

                    }

                    override fun onExcute(response: List<VideoItemBean>) {
                        VideoItemDetailView(context,title,response).show()

                    }

                    override fun onError(error: NetError): Boolean {
                        return super.onError(error)
                    }
                }, object: TypeToken<List<VideoItemBean>>(){}.type
            )

    }

    fun pay(orderNo:String) {
        // Tracking fires before the request, so the tap is recorded even when the pay request
        // later fails.
        TrackManager.track("my_order_toPay", mutableMapOf("orderNo" to orderNo))
        val params = mutableMapOf<String, Any>()
        params["payType"] = 5
        params["orderNo"] = orderNo

        // payType is always sent as 5 together with orderNo. The reply is parsed into PayBean and
        // handed unchanged to PayManager.payWX.
        NetUtils.getInstance().requestPostJson<PayBean>(
            NetUtils.BaseUrl1,
            "/api/app-web/web/v3/order/pay/1",
            params,
            object: com.pellatro.goplay.network.MyNetCallBack<PayBean>() {
                override fun onPreLoad() {

                }

                override fun onExcute(response: PayBean) {

                    PayManager.payWX(response)

                }

                override fun onError(error: NetError): Boolean {
                    return super.onError(error)
                }
            }, PayBean::class.java
        )
    }
}
