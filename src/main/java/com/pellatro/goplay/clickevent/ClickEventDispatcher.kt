/*
 * Turns click actions into navigation: a JSON string is parsed with Gson into a ClickEvent, whose
 * type selects a native route, a webview route or an in-app view. Failures on the string path are
 * logged and swallowed. Mini program launches use the WeChat open SDK and are not reached from the
 * type switch.
 */
package com.pellatro.goplay.clickevent

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.pellatro.goplay.bean.event.ClickEvent
import com.pellatro.goplay.bean.event.MiniProgramEvent
import com.pellatro.goplay.bean.event.NativeEvent
import com.pellatro.goplay.bean.event.ViewEvent
import com.pellatro.goplay.clickevent.eventbean.JWebEvent
import com.pellatro.goplay.constant.AppConstants
import com.pellatro.goplay.manager.ActivityManager
import com.pellatro.goplay.network.EnvironmentManager
import com.pellatro.goplay.router.LightRouter
import com.pellatro.goplay.ui.view.MissionView
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class ClickEventDispatcher {

    companion object {

        @JvmStatic
        fun dispatch(clickEventStr: String?) {
            // Null or empty input is ignored without logging.
            if (clickEventStr.isNullOrEmpty()) {
                return
            }
            LogUtils.d("clickEventStr" + clickEventStr)
            try {
                // The catch also covers exceptions from dispatching, such as a missing payload
                // hitting !!, but only for this string entry point.
                var clickEvent = GsonUtils.fromJson(clickEventStr, ClickEvent::class.java)
                dispatch(clickEvent)
            } catch (e: Exception) {
                LogUtils.d("分发出错啦" + e)
            }

        }

        @JvmStatic
        fun dispatch(clickEvent: ClickEvent) {
            // Unknown types do nothing; a matching type with a null payload throws
            // NullPointerException.
            when (clickEvent.type) {
                "native" -> {
                    jumpNative(clickEvent.nativeEvent!!)
                }
                "web" -> {
                    jumpWeb(clickEvent.webEvent!!)
                }
                "view" -> {
                    showView(clickEvent.viewEvent!!)

                }
            }
        }

        fun jumpNative(nativeEvent: NativeEvent) {
            LightRouter.navigation(nativeEvent)
        }

        fun showView(viewEvent: ViewEvent) {
            // Only the exact url "missionView" opens a view, attached to the current top activity;
            // other urls do nothing.
            if (viewEvent.url=="missionView"){
                MissionView(ActivityManager.getInstance().topActivity).show()
            }
        }

        fun jumpWeb(webEvent: JWebEvent) {

            // Passes the four web event fields under fixed keys to the /app/webview route.
            var bundle:MutableMap<String,Any> = mutableMapOf<String,Any>("shareActivity" to webEvent.shareActivity,"url" to webEvent.url,"showTitle" to webEvent.showTitle,"canShare" to webEvent.canShare)

            LightRouter.navigation("/app/webview",bundle)
        }

        @JvmStatic
        fun openMiniProgram(miniProgramEvent: MiniProgramEvent) {
            LogUtils.d("打开小程序path",miniProgramEvent.path)
            // fall back to the default mini program when none is given
            if (miniProgramEvent.originId.isNullOrEmpty()){
                miniProgramEvent.originId = "YOUR_MINI_PROGRAM_ORIGIN_ID"
            }
            val api = WXAPIFactory.createWXAPI(Utils.getApp(), AppConstants.WX_APPID)
            // Without WeChat installed, the user sees a toast and no request is sent.
            if (!api.isWXAppInstalled) {
                ToastUtils.showShort("请先安装微信APP")
                return
            }
            val req = WXLaunchMiniProgram.Req()
            req.userName = miniProgramEvent.originId
            req.path = miniProgramEvent.path
            // The mini program type depends only on the app environment, never on
            // miniProgramEvent.type.
            req.miniprogramType = if (EnvironmentManager.getEnv() == 1) {
                0
            } else {
                2
            }
            api.sendReq(req)
        }
    }
}
