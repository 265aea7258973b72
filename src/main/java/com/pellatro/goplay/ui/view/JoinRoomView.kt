/*
 * Asks for a room number and checks it with a network request, and opens the room screen only when
 * the check succeeds. Empty input shows a toast instead of making a request. The typed text goes
 * through toInt, so it must be digits within Int range.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.widget.EditText
import android.widget.ImageView
import com.blankj.utilcode.util.ToastUtils
import com.pellatro.goplay.R
import com.pellatro.goplay.bean.EmptyBean
import com.pellatro.goplay.network.MyNetCallBack
import com.pellatro.goplay.network.NetUtils
import com.pellatro.goplay.network.http.NetError
import com.pellatro.goplay.router.LightRouter
import com.pellatro.goplay.utils.ScreenMatchManager

class JoinRoomView(context:Context) : BaseView(context) {

    override fun initView() {
        ScreenMatchManager.resize(this)
        findViewById<ImageView>(R.id.ivJoinRoom).setOnClickListener {
            // Only the empty case is checked here; text with non-digit characters reaches toInt
            // unchanged.
            if(!findViewById<EditText>(R.id.etRoomId).text.toString().isNullOrEmpty()){
                getRoomStatus(findViewById<EditText>(R.id.etRoomId).text.toString().toInt())
            }else{
                ToastUtils.showShort("请输入房间号")
            }
        }

        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
    }

    fun getRoomStatus(roomId : Int){

        // The roomId is the only parameter sent, and the reply is parsed as EmptyBean, so only
        // success or failure matters.
        NetUtils.getInstance().request(1,NetUtils.BaseUrl1,"/api/game/reservation/checkBeforeJoinRoom/MYSELF", mutableMapOf("roomId" to roomId),object :MyNetCallBack<EmptyBean>(){
            override fun onPreLoad() {

            }

            // Falls back to the default error handling and leaves the dialog open.
            override fun onError(error: NetError): Boolean {
                return super.onError(error)
            }

            // Navigates with the same roomId that was checked, then closes this view.
            override fun onExcute(response: EmptyBean) {
                LightRouter.navigation("/app/room",mutableMapOf("roomId" to roomId))
                dismiss()
            }

        },EmptyBean::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.view_join_room
    }

    override fun isBgTransparent(): Boolean {
        return false
    }

    override fun dismiss() {
        super.dismiss()
    }

    /**
     * Fills the parent, unlike views that wrap their content.
     */
    override fun isMatchParent(): Boolean {
        return true
    }

    override fun openInAnim(): Boolean {
        return true
    }
}
