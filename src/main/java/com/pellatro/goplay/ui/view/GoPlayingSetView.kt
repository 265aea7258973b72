/*
 * A settings panel with three on/off switches: drop confirmation, move index and coordinates. Each
 * switch value is read from SPUtils when the view is created. A click flips the value, saves it
 * back, redraws all icons through notifySwitchView, and posts an EventBus Message whose what is
 * 102, 103 or 104 and whose obj is the new Boolean. Closing the panel posts what 101 with no obj.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.os.Message
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.pellatro.goplay.R
import com.pellatro.goplay.manager.TrackManager
import org.greenrobot.eventbus.EventBus

/**
 * 对局设置view
 */
class GoPlayingSetView(context: Context) : BaseView(context) {
    /**
     * Drop confirmation defaults to true when the key has never been saved, while showIndex and
     * showLocation default to false.
     */
    var dropConfirmOpen = SPUtils.getInstance().getBoolean("key_drop_confirm_open", true)

    //是否展示手顺
    var showIndex = SPUtils.getInstance().getBoolean("key_show_index", false)

    //是否展示坐标
    var showLocation = SPUtils.getInstance().getBoolean("key_show_location", false)

    override fun canClickBackDismiss(): Boolean {
        return false
    }

    override fun initView() {
        // Cancel goes through the overridden dismiss, so it also posts the 101 message.
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }

        findViewById<ImageView>(R.id.ivDropConfirm).setOnClickListener {
            // The value is flipped before it is saved and posted, so the stored value, the icon
            // and the broadcast value always agree.
            dropConfirmOpen = !dropConfirmOpen
            SPUtils.getInstance().put("key_drop_confirm_open", dropConfirmOpen)

            notifySwitchView()
            val message = Message.obtain()
            message.what = 102
            // Receivers tell the three switches apart only by what, because each obj is just the
            // new Boolean.
            message.obj = dropConfirmOpen
            EventBus.getDefault().post(message)
            // The tracking label comes from the state after the flip.
            TrackManager.track(if (dropConfirmOpen) "用户开启落子确认" else "用户关闭落子确认")
        }

        findViewById<ImageView>(R.id.ivShowIndex).setOnClickListener {
            showIndex = !showIndex
            SPUtils.getInstance().put("key_show_index", showIndex)
            notifySwitchView()
            val message = Message.obtain()
            message.what = 103
            message.obj = showIndex
            EventBus.getDefault().post(message)
        }

        findViewById<ImageView>(R.id.ivShowLocation).setOnClickListener {
            showLocation = !showLocation
            SPUtils.getInstance().put("key_show_location", showLocation)
            notifySwitchView()
            val message = Message.obtain()
            message.what = 104
            message.obj = showLocation
            EventBus.getDefault().post(message)
        }

        // This syncs the icons with the loaded values once at startup; otherwise they keep
        // whatever the layout sets.
        notifySwitchView()
    }

    //切换按钮状态
    fun notifySwitchView() {
        // All three icons are redrawn on every toggle, so each call refreshes every switch, not
        // just the one changed.
        findViewById<ImageView>(R.id.ivDropConfirm).setImageResource(if (dropConfirmOpen) R.mipmap.ic_open else R.mipmap.ic_close)
        findViewById<ImageView>(R.id.ivShowLocation).setImageResource(if (showLocation) R.mipmap.ic_open else R.mipmap.ic_close)
        findViewById<ImageView>(R.id.ivShowIndex).setImageResource(if (showIndex) R.mipmap.ic_open else R.mipmap.ic_close)
    }

    override fun dismiss() {
        // The 101 message is posted after super.dismiss and carries no obj.
        super.dismiss()
        val message = Message.obtain()
        message.what = 101
        EventBus.getDefault().post(message)
    }

    override fun getLayoutId(): Int {
        return R.layout.view_go_playing_set
    }

    override fun isMatchParent(): Boolean {
        return true
    }

    override fun isBgTransparent(): Boolean {
        return true
    }
}
