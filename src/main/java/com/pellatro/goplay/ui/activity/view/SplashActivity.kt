/*
 * Gates app startup. It drops out when it is not the task root and blocks x86 ABIs with a dialog.
 * It also requires protocol agreement, either already stored or given through the dialog. After
 * agreement it initializes the app and requests the app config. Success and failure both continue
 * to the phone pre-login and to routing by login and profile state, which finishes the activity.
 */
package com.pellatro.goplay.ui.activity.view

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.View

import cn.jiguang.verifysdk.api.JVerificationInterface

import com.blankj.utilcode.util.LogUtils
import com.pellatro.goplay.InitManager
import com.pellatro.goplay.bean.UpdateDataBean
import com.pellatro.goplay.manager.UserManager
import com.pellatro.goplay.network.MyNetCallBack
import com.pellatro.goplay.network.NetUtils
import com.pellatro.goplay.network.http.NetError
import com.pellatro.goplay.router.LightRouter
import com.pellatro.goplay.ui.dialog.CommonDialog
import com.pellatro.goplay.ui.dialog.ProtocolDialog
import com.pellatro.goplay.utils.ConfigUtils

import java.util.HashMap

class SplashActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A second launch into an existing task closes at once instead of running the startup flow
        // again.
        if (!isTaskRoot) {
            finish()
            return
        }

        // The flow stops here; only the dialog's button finishes the activity.
        if (!cpuSupport()) {
            CommonDialog(this)
                .setTitle("提示")
                .setContent("该机型CPU不支持\n（x86模拟器不支持）")
                .setTvRightBtn("确定")
                .setRightBtnClickListener {
                    finish()
                }
                .show()
            return

        }


        init()

    }

    fun init() {
        // With no stored agreement, userAgreed runs only from the protocol dialog's click.
        if (InitManager.getInstance().isUserAgree) {
            userAgreed()
        } else {
            val dialog: ProtocolDialog = ProtocolDialog(this, View.OnClickListener {
                userAgreed()
            })
            dialog.show()
        }
    }

    /**
     * CPU是否支持
     */
    fun cpuSupport(): Boolean {
        // Any ABI name containing "86" fails. For example ["arm64-v8a"] gives true, and ["x86_64",
        // "arm64-v8a"] gives false.
        val ss = Build.SUPPORTED_ABIS
        LogUtils.d("支持的cpu$ss")
        for (s in ss) {
            if (s.contains("86")) {
                return false
            }
        }
        return true
    }

    private fun userAgreed() {
        val notAfter = true
        // Agreement is stored before the app is initialized, and the config request comes after
        // both.
        InitManager.getInstance().setUserAgreeProtocol(notAfter)
        InitManager.getInstance().init(this.application)
        notifyConfig()
    }


    /**
     * 获取应用配置
     */
    fun notifyConfig() {
        val map = HashMap<String, Any>()
        NetUtils.getInstance().request(
            1,
            NetUtils.BaseUrl1,
            "/api/renren/game/v3/system/config/appInfo",
            map,
            object : MyNetCallBack<UpdateDataBean>() {
                // A failed config request still continues to pre-login and routing; the config is
                // just not stored.
                override fun onError(error: NetError): Boolean {
                    initPreLogin()
                    goNext()
                    return super.onError(error)
                }

                override fun onPreLoad() {
                }

                override fun onExcute(response: UpdateDataBean) {
                    // The config is stored before goNext, so it is saved by the time the next
                    // screen opens.
                    ConfigUtils.putConfig(response)
                    initPreLogin()
                    goNext()
                }

            },
            UpdateDataBean::class.java
        )
    }

    private fun initPreLogin() {
        // Starts the verification pre-login with a 3000 ms timeout; its result is ignored.
        JVerificationInterface.preLogin(this, 3000) { i, s, _ -> }
    }

    fun goNext() {
        // Checks in order: logged out goes to pre_login; isCompleteInfo of 0 goes to
        // add_user_info; isCompleteLevel of 0 goes to set_level; otherwise home.
        if (UserManager.getInstance().isLogin) {
            if (UserManager.getInstance().user.isCompleteInfo == 0) {
                LightRouter.navigation("/app/user/add_user_info")
            } else if (UserManager.getInstance().user.isCompleteLevel == 0) {
                LightRouter.navigation("/app/user/set_level")
            } else {
                LightRouter.navigation("/app/home")
            }
        } else {
            LightRouter.navigation("/app/pre_login")
        }
        // Every branch finishes the splash.
        finish()
    }

}
