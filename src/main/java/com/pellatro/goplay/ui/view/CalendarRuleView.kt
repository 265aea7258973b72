/*
 * Shows a full-screen, back-dismissable rules popup whose only behavior is closing when ivClose is
 * tapped. The calendarAdapter field is created but never attached to any view in this class.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.widget.ImageView
import com.pellatro.goplay.R
import com.pellatro.goplay.adapter.CalendarDataAdapter
import com.pellatro.goplay.utils.ScreenMatchManager

class CalendarRuleView : BaseView {
    override fun getLayoutId(): Int = R.layout.view_calendar_rule

    override fun isBgTransparent(): Boolean = false

    override fun isMatchParent(): Boolean = true

    override fun openInAnim(): Boolean = true

    override fun canClickBackDismiss(): Boolean = true

    var calendarAdapter = CalendarDataAdapter();

    constructor(context: Context) : super(context) {

    }

    override fun initView() {
        ScreenMatchManager.resize(this)
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
    }
}
