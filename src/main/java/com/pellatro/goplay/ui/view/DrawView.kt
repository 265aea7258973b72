/*
 * A full-screen BaseView with an opaque background that only inflates view_draw and does no setup
 * in initView. It opts into the entry animation and back-key dismissal.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import com.pellatro.goplay.R

class DrawView(context: Context) : BaseView(context) {
    override fun getLayoutId(): Int {
        return R.layout.view_draw
    }

    override fun initView() {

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
}
