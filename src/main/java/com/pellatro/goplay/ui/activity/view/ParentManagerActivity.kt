/*
 * Shows and changes whether the user's chat box is open. The switch starts from the stored user's
 * chatBoxStatus. Each tap flips chatOpen and posts the new value. The icon and label change only
 * after the server confirms, and a failure flips chatOpen back.
 */
package com.pellatro.goplay.ui.activity.view

import android.os.Bundle

import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.pellatro.goplay.R
import com.pellatro.goplay.base.BaseActivity
import com.pellatro.goplay.manager.UserManager
import com.pellatro.goplay.network.MyNetCallBack
import com.pellatro.goplay.network.NetUtils
import com.pellatro.goplay.network.http.NetError
import com.pellatro.goplay.utils.ScreenMatchManager

import kotlinx.android.synthetic.main.activity_parent_manager.*

@Route(path = "/app/parent/manager")
class ParentManagerActivity : BaseActivity() {
    var chatOpen: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_parent_manager)
        ScreenMatchManager.resize(findViewById<ConstraintLayout>(R.id.clContent))
        ivBack.setOnClickListener { finish() }

        // Only a status of exactly 1 counts as open; any other value shows the switch as closed.
        chatOpen = UserManager.getInstance().user.chatBoxStatus == 1

        chatStatus(chatOpen)
        ivChatSwitch.setOnClickListener {
            chatOpen = !chatOpen
            switchStatus(chatOpen)
        }

    }

    // Renders the switch only. It reads its parameter rather than the field and sends nothing.
    fun chatStatus(chatOpen: Boolean) {
        ivChatSwitch.setImageResource(if (chatOpen) R.mipmap.ic_switch_open else R.mipmap.ic_switch_close)
        tvChatStatus.text = if (chatOpen) "已开启" else "关闭中"


    }

    fun switchStatus(chatOpen: Boolean) {
        showLoading()
        NetUtils.getInstance().requestPostJson(
            NetUtils.BaseUrl1,
            "/api/renren/game/v3/user/gameInfo/switchChatBox/1",
            mutableMapOf<String?, Any?>("chatBoxStatus" to if (chatOpen) 1 else 0),
            object : MyNetCallBack<Boolean>() {
                override fun onExcute(response: Boolean) {
                    dismissLoading()

                    chatStatus(chatOpen)
                    UserManager.getInstance().notifyUserInfo()
                }

                override fun onError(error: NetError): Boolean {
                    dismissLoading()
                    // chatOpen here is the requested value, so negating it restores the field to
                    // its state before the tap. The icon was never changed, so the view and the
                    // field agree again.
                    this@ParentManagerActivity.chatOpen = !chatOpen
                    return super.onError(error)
                }

                override fun onPreLoad() {}
            }, Boolean::class.java
        )
    }
}
