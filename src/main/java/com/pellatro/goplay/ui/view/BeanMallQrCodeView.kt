/*
 * A full-screen popup with an opaque background, inflated from view_beans_mall_qrcode. It is
 * resized by ScreenMatchManager and opens with an animation. It closes from the close icon or the
 * back key, both of which go through dismiss.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.widget.ImageView
import com.pellatro.goplay.R
import com.pellatro.goplay.adapter.CalendarDataAdapter
import com.pellatro.goplay.utils.ScreenMatchManager

class BeanMallQrCodeView(context: Context) : BaseView(context) {
    var calendarAdapter = CalendarDataAdapter()
    override fun getLayoutId(): Int {
        return R.layout.view_beans_mall_qrcode
    }

    override fun isBgTransparent(): Boolean {
        return false
    }

    override fun initView() {
        ScreenMatchManager.resize(this)
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
    }

    override fun isMatchParent(): Boolean {
        return true
    }

    override fun canClickBackDismiss(): Boolean {
        return true
    }

    override fun openInAnim(): Boolean {
        return true
    }

}
