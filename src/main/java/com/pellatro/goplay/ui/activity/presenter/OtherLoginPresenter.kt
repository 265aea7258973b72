/*
 * Sends each login step of this screen to the model as a small string map and routes each non-null
 * reply back to the view, dropping null data silently. The password, SMS, token and WeChat paths
 * mostly end in loginSuccess. The SMS request needs the captcha's JSON result first, and checkNum
 * is a local check that callers can run before sending.
 */
package com.pellatro.goplay.ui.activity.presenter

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.pellatro.goplay.base.framework.MvpNetCallback
import com.pellatro.goplay.base.framework.p.BasePresenter
import com.pellatro.goplay.bean.CaptchaBean
import com.pellatro.goplay.bean.SendSmsBean
import com.pellatro.goplay.bean.UserBean
import com.pellatro.goplay.bean.WechatLoginBean
import com.pellatro.goplay.ui.activity.contract.IOtherLoginContract
import com.pellatro.goplay.ui.activity.model.OtherLoginModel

class OtherLoginPresenter : BasePresenter<IOtherLoginContract.Model, IOtherLoginContract.View>(), IOtherLoginContract.Presenter {

    override fun createModel(): IOtherLoginContract.Model {
        return OtherLoginModel()
    }

    /**
     * Exchanges a one-step login token for a user under the key loginToken, and passes false where
     * the other login paths pass true to the callback.
     */
    fun oneStepLogin(token: String) {
        getModel().oneStepLogin(hashMapOf(Pair("loginToken", token)), object : MvpNetCallback<UserBean>(getView(), false){

            override fun onExcute(data: UserBean?) {
                data?.let {
                    getView().loginSuccess(it)
                }
            }
        })
    }

    fun senSms(phone: String, content: String?) {
        // Returns before any request when content is null, empty or whitespace only, so no SMS is
        // sent until the captcha has produced a result.
        if (content.isNullOrBlank()) return
        // content is the captcha verification result as JSON
        val bean = GsonUtils.fromJson(content, CaptchaBean::class.java)
        // The five captcha fields from the parsed bean are sent next to mobile and type=login, so
        // one request carries both the phone and the captcha result.
        val map = hashMapOf<String, String>(Pair("mobile", phone), Pair("type", "login"))
        map["lot_number"] = bean.lot_number
        map["pass_token"] = bean.pass_token
        map["gen_time"] = bean.gen_time
        map["captcha_id"] = bean.captcha_id
        map["captcha_output"] = bean.captcha_output
        getModel().sendSms(map, object : MvpNetCallback<SendSmsBean>(getView(), true){

            override fun onExcute(data: SendSmsBean?) {
                data?.let {
                    getView().sedSmsSuccess(it)
                }
            }
        })
    }

    fun checkNum(phone: String): Boolean {
        // Matches against the library's simple mobile pattern; on a mismatch it shows a short
        // toast and returns false, otherwise true, and never sends a request.
        if (!RegexUtils.isMobileSimple(phone)) {
            ToastUtils.showShort("请输入正确手机号")
            return false
        }
        return true
    }

    fun pwdLogin(phone: String, pwd: String) {
        getModel().pwdLogin(hashMapOf(Pair("mobile", phone), Pair("pwd", pwd)),
            object : MvpNetCallback<UserBean>(getView(), true){

            override fun onExcute(data: UserBean?) {
                data?.let {
                    getView().loginSuccess(it)
                }
            }
        })
    }

    fun smsLogin(phone: String, captcha: String) {
        getModel().smsLogin(hashMapOf(Pair("mobile", phone), Pair("captcha", captcha),
            Pair("type", "login")), object : MvpNetCallback<UserBean>(getView(), true){

            override fun onExcute(data: UserBean?) {
                data?.let {
                    getView().loginSuccess(it)
                }
            }
        })
    }

    fun wechatLogin(code: String) {
        getModel().wechatLogin(hashMapOf(Pair("code", code)), object : MvpNetCallback<WechatLoginBean>(getView(), true){

            override fun onExcute(data: WechatLoginBean?) {
                data?.let {
                    // A bound account logs in with the embedded userInfo; an unbound one passes
                    // the whole bean to bindPhoneNum so the view can ask for a phone number.
                    if (it.isWechatBindPhone) {
                        getView().loginSuccess(it.userInfo)
                    } else {
                        getView().bindPhoneNum(it)
                    }
                }
            }
        })
    }
}
