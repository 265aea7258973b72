/*
 * Shows a mission's title and, when isShowProgressBar is set, a progress bar out of upper. The bar
 * starts at before and animates to after about 200 ms later. initView copies these fields from
 * missionBean over the properties' initial values before filling the layout. autoDismiss closes
 * the view 1200 ms after it is called.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ViewUtils
import com.pellatro.goplay.R
import com.pellatro.goplay.bean.MissionBean
import com.pellatro.goplay.ui.dialog.ProgressView
import com.pellatro.goplay.utils.ScreenMatchManager

/**
 * 任务进度
 */
class MissionProgressView(context: Context, var missionBean: MissionBean) : BaseView(context) {
    var title = "测试任务名称"
    var count = 3
    var missionStart = 1
    var missionEnd = 2
    override fun getLayoutId(): Int {
        return R.layout.view_mission_progress
    }

    override fun isBgTransparent(): Boolean {
        return true
    }

    override fun onInit() {
        // rule is set before super.onInit so the base initialization already sees 14.
        rule = 14
        super.onInit()
    }

    fun setData(title: String) {
    }

    fun autoDismiss() {
        ViewUtils.runOnUiThreadDelayed({
            dismiss()
        }, 1200)

    }

    override fun initView() {
        title = missionBean.title
        count = missionBean.upper
        missionStart = missionBean.before
        missionEnd = missionBean.after
        ScreenMatchManager.resize(this)
        if (missionBean.isShowProgressBar) {
            findViewById<ProgressView>(R.id.progressView).visibility = View.VISIBLE
            findViewById<ProgressView>(R.id.progressView).setCount(count)
            // Example: upper 5, before 1, after 2 draws the bar at 1 of 5, then animates it to 2.
            findViewById<ProgressView>(R.id.progressView).update(missionStart)
            ViewUtils.runOnUiThreadDelayed({
                findViewById<ProgressView>(R.id.progressView).animUpdate(missionEnd)
            }, 200)
        } else {
            findViewById<ProgressView>(R.id.progressView).visibility = View.GONE
        }
        findViewById<TextView>(R.id.tvTitle).text = title
    }
}
