/*
 * Shows a full-screen, non-transparent notice after a successful payment. It opens with an
 * animation and closes from the close button, the start button or the back key. All of these go
 * through dismiss, which sends message 1009 after the panel closes.
 */
package com.pellatro.goplay.ui.view

import android.content.Context

import com.pellatro.goplay.R
import com.pellatro.goplay.constant.MessageConstants
import com.pellatro.goplay.utils.ScreenMatchManager

import kotlinx.android.synthetic.main.view_view_pay_success.view.*

class PaySuccessView(context: Context) :BaseView(context){
    override fun getLayoutId(): Int {
        return R.layout.view_view_pay_success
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
        return true
    }

    override fun initView() {
        ScreenMatchManager.resize(this)
        ivClose.setOnClickListener {
            dismiss()
        }
        tvStart.setOnClickListener {
            dismiss()
        }
    }

    override fun dismiss() {
        super.dismiss()
        // PayWaitingView also sends this same message code after a successful order cancellation.
        MessageConstants.sendMessage(1009)
    }
}
