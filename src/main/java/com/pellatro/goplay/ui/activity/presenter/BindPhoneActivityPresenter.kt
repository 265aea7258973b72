/*
 * Binds a phone number to a WeChat login. senSms turns a captcha result given as JSON into the
 * parameters of an SMS-code request, and bindPhone sends the phone, the received code and the
 * WeChat profile fields. Both requests use type "bindWechat" and call the view (sendSmsSuccess,
 * bindSuccess) only on a non-null response. checkPhone only checks the number's format; neither
 * request method calls it.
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
import com.pellatro.goplay.ui.activity.contract.IBindPhoneActivityContract
import com.pellatro.goplay.ui.activity.model.BindPhoneActivityModel

class BindPhoneActivityPresenter :
    BasePresenter<IBindPhoneActivityContract.Model, IBindPhoneActivityContract.View>(),
    IBindPhoneActivityContract.Presenter {

    override fun createModel(): IBindPhoneActivityContract.Model {
        return BindPhoneActivityModel()
    }

    fun senSms(phone:String, content:String?){
        // If the captcha JSON is null or blank, the method returns without a toast and without a
        // request.
        if (content.isNullOrBlank()) return
        // GsonUtils.fromJson parses the captcha result into a CaptchaBean, whose fields are then
        // copied into the request.
        val captchaId = GsonUtils.fromJson(content, CaptchaBean::class.java)
        val map = hashMapOf(
            "mobile" to phone,
            "type" to "bindWechat"
        )
        // The five captcha values are sent under keys that match the bean's field names, next to
        // mobile and type.
        map["lot_number"] = captchaId.lot_number
        map["pass_token"] = captchaId.pass_token
        map["gen_time"] = captchaId.gen_time
        map["captcha_id"] = captchaId.captcha_id
        map["captcha_output"] = captchaId.captcha_output

        model.sendSms(map, object : MvpNetCallback<SendSmsBean>(view,true){
            override fun onExcute(response: SendSmsBean?) {
                response?.let {
                    view.sendSmsSuccess(it)
                }
            }
        })
    }

    fun bindPhone(phone: String, code: String, wechatLoginBean: WechatLoginBean ) {
        // The map is typed String to Any?, so WeChat fields that are null still go into the map as
        // entries with null values.
        val params = hashMapOf<String, Any?>(
            "mobile" to phone,
            "captcha" to code,
            "type" to "bindWechat",
            "unionId" to wechatLoginBean.unionId,
            "openId" to  wechatLoginBean.openId,
            "avatar" to  wechatLoginBean.avatar,
            "wechatNickName" to  wechatLoginBean.wechatNickName,
            "wechatNickName" to  wechatLoginBean.wechatNickName
        )

        model.bindPhone(params, object : MvpNetCallback<UserBean>(view, true) {
            override fun onExcute(response: UserBean?) {
                // The bound user returned by the server goes to the view; a null response is
                // ignored.
                response?.let {
                    view.bindSuccess(it)
                }
            }
        })
    }


    fun checkPhone(phone: String): Boolean {
        // If the number fails RegexUtils.isMobileSimple, the user gets a toast and the caller gets
        // false, so it can stop before sending.
        if (!RegexUtils.isMobileSimple(phone)) {
            ToastUtils.showShort("请输入正确手机号")
            return false
        }
        return true
    }
}
