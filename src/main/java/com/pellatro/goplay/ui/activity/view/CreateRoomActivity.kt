/*
 * Shows a room lobby screen with create, join and back buttons. Creating a room first requests the
 * user's game rule from the server with an empty parameter map, and only when the reply arrives
 * opens CreateRoomView with the returned type and size. Joining opens JoinRoomView at once with no
 * request, and back closes the activity.
 */
package com.pellatro.goplay.ui.activity.view

import android.os.Bundle
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.pellatro.goplay.R
import com.pellatro.goplay.base.BaseActivity
import com.pellatro.goplay.bean.DefaultRuleBean
import com.pellatro.goplay.network.MyNetCallBack
import com.pellatro.goplay.network.NetUtils
import com.pellatro.goplay.network.http.NetError
import com.pellatro.goplay.ui.view.CreateRoomView
import com.pellatro.goplay.ui.view.JoinRoomView
import com.pellatro.goplay.utils.ScreenMatchManager

class CreateRoomActivity : BaseActivity() {

    var type = 0

    var size = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_room)
        // Runs after setContentView, because clContent only exists once the layout has been
        // inflated.
        ScreenMatchManager.resize(findViewById<ConstraintLayout>(R.id.clContent))


        findViewById<ImageView>(R.id.ivCreateRoom).setOnClickListener {
            getData()
        }

        findViewById<ImageView>(R.id.ivJoinRoom).setOnClickListener {
            JoinRoomView(this).show()
        }
        //返回
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
    }

    /**
     * Each tap sends a new request. The dialog is built only in onExcute, so a failed request is
     * left to MyNetCallBack's default onError and opens nothing.
     */
    fun getData(){
        NetUtils.getInstance().request(
            1,
            NetUtils.BaseUrl1,
            "/api/game/reservation/getUserGameRule/1",
            LinkedHashMap<String, Any>(),
            object : MyNetCallBack<DefaultRuleBean>() {
                override fun onError(error: NetError): Boolean {
                    return super.onError(error)
                }

                override fun onExcute(response: DefaultRuleBean) {
                    CreateRoomView(this@CreateRoomActivity, response.type, response.size).show()
                }

                override fun onPreLoad() {
                }
            },
            DefaultRuleBean::class.java
        )
    }

}
