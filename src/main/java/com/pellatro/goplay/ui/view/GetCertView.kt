/*
 * Shows a reward dialog built from a GetGiftBean, with a beans row and an optional coupon row
 * whose visibility depends on the bean's fields; the take button closes it.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.SpanUtils
import com.pellatro.goplay.R
import com.pellatro.goplay.bean.GetGiftBean
import com.pellatro.goplay.utils.ScreenMatchManager

class GetCertView(context: Context, var getGiftBean: GetGiftBean) :
    BaseView(context) {
    override fun initView() {
        ScreenMatchManager.resize(this)
        findViewById<Button>(R.id.btnTake).setOnClickListener {
            dismiss()
        }
        // The bean count text is set even when the beans row is hidden below.
        findViewById<TextView>(R.id.tvBeansCount).text = "棋豆X"+getGiftBean.bean
        //代金券
        if (!getGiftBean.couponName.isNullOrEmpty()){
            findViewById<LinearLayout>(R.id.llCoupon).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvCouponBottom).text= getGiftBean.couponAmount+"元代金券"
            // The amount is drawn as a currency sign at 10 sp followed by the amount at 21 sp.
            SpanUtils.with(findViewById<TextView>(R.id.tvCoupon)).append("¥").setFontSize(10,true).append(getGiftBean.couponAmount).setFontSize(21,true).create()
        }else{
            findViewById<LinearLayout>(R.id.llCoupon).visibility = View.GONE
        }
        // A bean count of zero or less hides the beans row.
        if (getGiftBean.bean > 0){
            findViewById<LinearLayout>(R.id.llBeans).visibility = View.VISIBLE
        }else{
            findViewById<LinearLayout>(R.id.llBeans).visibility = View.GONE

        }
    }



    override fun dismiss() {
        super.dismiss()

    }

    override fun getLayoutId() = R.layout.view_get_cert

    override fun isMatchParent() = true
    override fun isBgTransparent() = false
    override fun openInAnim() = true
}
