/*
 * Shows the rules of a mock challenge as a full-screen view that animates in and can be closed
 * with back. The constructor values count and win are placed into the rules sentence, and showBtn
 * decides whether the extra dismiss button appears.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.pellatro.goplay.R
import com.pellatro.goplay.utils.ScreenMatchManager

class ChallengeRuleView(context: Context,
                        var count: String,
                        var win: String,
                        var showBtn: Boolean) : BaseView(context) {

    override fun getLayoutId(): Int {
        return R.layout.view_challenge_rule
    }

    override fun isMatchParent(): Boolean {
        return true
    }

    override fun isBgTransparent(): Boolean {
        return false
    }

    override fun openInAnim(): Boolean {
        return true
    }

    override fun canClickBackDismiss(): Boolean {
        return true
    }

    override fun initView() {
        ScreenMatchManager.resize(this)
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        // count and win are inserted as given, so any string passed in appears verbatim in the
        // rules text.
        findViewById<TextView>(R.id.tvCount).setText("模拟赛持续14天，从开始报名计时。比赛仅统计比赛周期内完成的前${count}局升降局，获得${win}局胜利后即为挑战成功。和棋不计入比赛成绩。 ")
        // Both the close icon and this button only dismiss the view.
        findViewById<TextView>(R.id.tvBtn).visibility = if (showBtn) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tvBtn).setOnClickListener {
            dismiss()
        }


    }
}
