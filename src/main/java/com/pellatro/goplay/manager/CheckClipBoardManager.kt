/*
 * Reads the clipboard for invite or guide links and, if the user is logged in, sends a pre-join
 * check for the room found there. check() waits 300 ms on the UI thread and then parses the
 * clipboard text. A successful check navigates to the room or guide screen. The clipboard is
 * cleared before each request, so the same text is not acted on again.
 */
package com.pellatro.goplay.manager

import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ViewUtils
import com.pellatro.goplay.bean.EmptyBean
import com.pellatro.goplay.network.MyNetCallBack
import com.pellatro.goplay.network.NetUtils
import com.pellatro.goplay.network.http.NetError
import com.pellatro.goplay.router.LightRouter
import com.pellatro.goplay.ui.activity.view.GoPlayActivity
import org.json.JSONObject

class CheckClipBoardManager {
    companion object{
        @get:JvmName("instance") val instance:CheckClipBoardManager by lazy (LazyThreadSafetyMode.NONE){
            CheckClipBoardManager()
        }
        @JvmStatic fun getInstance() = instance
    }

    /**
     * Posts the read with a 300 ms delay on the UI thread and returns at once.
     */
    fun check(){
        ViewUtils.runOnUiThreadDelayed({
            checkClipBoard()
        },300)
    }

    private fun checkClipBoard(){
        // No clipboard check is made while GoPlayActivity is the top activity.
        if (ActivityManager.getInstance().topActivity is GoPlayActivity){
            return
        }
        try {
            val content = ClipboardUtils.getText()
            // Expected text is a keyword, a dash and then JSON, e.g. "invite-{"roomId":12}" splits
            // into ["invite", "{"roomId":12}"], which gives roomId 12. Text with a second dash
            // loses everything after that dash in split[1].
            if (content.contains("invite")){
                val split = content.split("-")
                val data = split[1]
                val join = JSONObject(data)
                val roomId = join["roomId"]
                if (UserManager.getInstance().isLogin()) {
                    // The cast needs a JSON integer; a quoted roomId throws here, and the empty
                    // catch below swallows it with no request sent.
                    getRoomStatus(roomId as Int)
                }
            }
            // This is a separate check, not an else, so text containing both keywords starts both
            // requests.
            if (content.contains("guide")){
                val split = content.split("-")
                val data = split[1]
                val join = JSONObject(data)
                val roomId = join["roomId"]
                if (UserManager.getInstance().isLogin()) {
                    checkGuideJoin(roomId as Int)
                }
            }
        }catch (e:Exception){

        }
    }

    fun checkGuideJoin(roomId: Int){
        // Clears the clipboard before the request goes out, so a later check() does not handle the
        // same link twice.
        ClipboardUtils.copyText("")
        NetUtils.getInstance().request(1, NetUtils.BaseUrl1,"/api/game/guidance/checkBeforeJoinGuidanceRoom/MYSELF", mutableMapOf("roomId" to roomId),object :MyNetCallBack<EmptyBean>(){
            override fun onError(error: NetError): Boolean {
                return super.onError(error)
            }

            override fun onExcute(response: EmptyBean) {
                // Navigation happens only after the server check succeeds; errors go to the base
                // callback's handling.
                LightRouter.navigation("/app/guide/game", mutableMapOf("roomId" to roomId))
            }

            override fun onPreLoad() {

            }
        },EmptyBean::class.java)
    }

    private fun getRoomStatus(roomId: Int){
        ClipboardUtils.copyText("")
        NetUtils.getInstance().request(1, NetUtils.BaseUrl1,"/api/game/reservation/checkBeforeJoinRoom/MYSELF", mutableMapOf("roomId" to roomId),object :MyNetCallBack<EmptyBean>(){
            override fun onError(error: NetError): Boolean {
                return super.onError(error)
            }

            override fun onExcute(response: EmptyBean) {
               LightRouter.navigation("/app/room",
                    mutableMapOf("roomId" to roomId))
            }

            override fun onPreLoad() {

            }
        },EmptyBean::class.java)
    }
}
