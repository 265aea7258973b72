/*
 * A full-screen pop-up for the start of a season, filled from a NewBoardBean with a month or week
 * header image, the group name and a horizontal list of level icons. It joins the home pop-up flow
 * through IOnHomeShow: homeShow shows it, and every button closes it through homeDismiss, which
 * also calls HomePopViewManager's dismiss. InviteViewManager is told notShow when the view opens
 * and canShow when it is dismissed.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pellatro.goplay.R
import com.pellatro.goplay.adapter.StartSeasonGroupAdapter
import com.pellatro.goplay.bean.NewBoardBean
import com.pellatro.goplay.constant.MessageConstants
import com.pellatro.goplay.manager.HomePopViewManager
import com.pellatro.goplay.manager.InviteViewManager
import com.pellatro.goplay.utils.ScreenMatchManager

class SeasonStartView(var hasNext:Boolean,var isMonth:Boolean,var newBoardBean:NewBoardBean,context: Context) : BaseView(context),IOnHomeShow {
    override fun initView() {
        // This is paired with canShow in dismiss, so the two calls stay balanced only if every
        // close path goes through dismiss.
        InviteViewManager.getInstance().notShow(this)
        ScreenMatchManager.resize(this)
        // Months 1 to 12 pick the matching header image, and any other value keeps the image set
        // by the layout.
        when(newBoardBean.month){
            1 -> findViewById<ImageView>(R.id.ivTop).setImageResource(R.mipmap.img_month_1)
            2 -> findViewById<ImageView>(R.id.ivTop).setImageResource(R.mipmap.img_month_2)
            3 -> findViewById<ImageView>(R.id.ivTop).setImageResource(R.mipmap.img_month_3)
            4 -> findViewById<ImageView>(R.id.ivTop).setImageResource(R.mipmap.img_month_4)
            5 -> findViewById<ImageView>(R.id.ivTop).setImageResource(R.mipmap.img_month_5)
            6 -> findViewById<ImageView>(R.id.ivTop).setImageResource(R.mipmap.img_month_6)
            7 -> findViewById<ImageView>(R.id.ivTop).setImageResource(R.mipmap.img_month_7)
            8 -> findViewById<ImageView>(R.id.ivTop).setImageResource(R.mipmap.img_month_8)
            9 -> findViewById<ImageView>(R.id.ivTop).setImageResource(R.mipmap.img_month_9)
            10 -> findViewById<ImageView>(R.id.ivTop).setImageResource(R.mipmap.img_month_10)
            11 -> findViewById<ImageView>(R.id.ivTop).setImageResource(R.mipmap.img_month_11)
            12 -> findViewById<ImageView>(R.id.ivTop).setImageResource(R.mipmap.img_month_12)
        }
        // This runs after the month choice, so for a weekly season the week title replaces any
        // month image.
        if (!isMonth){
            findViewById<ImageView>(R.id.ivTop).setImageResource(R.mipmap.img_week_title)
        }
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            homeDismiss()
        }
        findViewById<TextView>(R.id.ivStartGame).setOnClickListener {
            // Message 203 is sent only when no following pop-up exists; with hasNext, the button
            // only closes this one.
            if (!hasNext) {
                MessageConstants.sendMessage(203)
            }
            homeDismiss()
        }
        findViewById<TextView>(R.id.tvRank).setOnClickListener {
            homeDismiss()
            MessageConstants.sendMessage(205)
        }
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.rvGroup).layoutManager = manager
        val adapter = StartSeasonGroupAdapter()
        adapter.setNewInstance(newBoardBean.appLevelIconList.toMutableList())
        findViewById<RecyclerView>(R.id.rvGroup).adapter = adapter
        // The name is wrapped in parentheses, so a group name A shows as "(A)".
        findViewById<TextView>(R.id.tvGroup).text = "(${newBoardBean.groupName})"
        // When a pop-up follows, the rank button is hidden and the start button is relabelled,
        // leaving the user only to continue or close.
        if (hasNext){
            findViewById<TextView>(R.id.tvRank).visibility = View.GONE
            findViewById<TextView>(R.id.ivStartGame).text = "下一步"
        }
    }

    override fun homeShow() {
        show()
    }

    override fun homeDismiss() {
        dismiss()
        HomePopViewManager.getInstance().dismiss()
    }

    override fun wight(): Int {
        return 99
    }

    override fun dismiss() {
        super.dismiss()
        InviteViewManager.getInstance().canShow(this)
    }

    override fun isMatchParent() = true
    override fun openInAnim(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.view_season_start
    }

    override fun isBgTransparent(): Boolean {
        return false
    }
}
