/*
 * Drives the forgotten-password screen's requests: sending an SMS code after a captcha, checking
 * that code, setting a new password, and logging in with a password. Each request builds a
 * parameter map, passes it to the model from createModel, and hands a non-null response to the
 * matching view callback. The check helpers show a toast for a bad phone number or an all-digit
 * password and return false.
 */
package com.pellatro.goplay.ui.activity.presenter

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.pellatro.goplay.base.framework.MvpNetCallback
import com.pellatro.goplay.base.framework.p.BasePresenter
import com.pellatro.goplay.bean.CaptchaBean
import com.pellatro.goplay.bean.EmptyBean
import com.pellatro.goplay.bean.SendSmsBean
import com.pellatro.goplay.bean.UserBean
import com.pellatro.goplay.ui.activity.contract.IFindPasswordContract
import com.pellatro.goplay.ui.activity.model.FindPasswordModel
import com.pellatro.goplay.utils.StringUtils

class FindPasswordPresenter : BasePresenter<IFindPasswordContract.Model, IFindPasswordContract.View>(),
    IFindPasswordContract.Presenter {
    override fun createModel(): IFindPasswordContract.Model = FindPasswordModel()

    fun sendSms(phone: String,content: String?){
        // Returns with no request when there is no captcha result; otherwise content must be JSON
        // that maps onto CaptchaBean, whose five fields are sent along with the phone number.
        if (content.isNullOrBlank()){
            return
        }
        val bean = GsonUtils.fromJson(content, CaptchaBean::class.java)
        val map: HashMap<String, Any> = hashMapOf()
        map["mobile"] = phone
        // checkCode sends the same type value, so keep the two in step when changing either.
        map["type"] = "loginForget"
        map["lot_number"] = bean.lot_number
        map["pass_token"] = bean.pass_token
        map["gen_time"] = bean.gen_time
        map["captcha_id"] = bean.captcha_id
        map["captcha_output"] = bean.captcha_output
        getModel().sendSms(map, object : MvpNetCallback<SendSmsBean>(getView(), true) {
            override fun onExcute(response: SendSmsBean?) {
                // A null response calls no view method.
                response?.let {
                    getView().sendSmsSuccess(it)
                }
            }
        })
    }

    fun changePwd(phone: String,pwd: String) {
        // Validation runs first, so a rejected phone or password sends no request; the password
        // itself goes to the model as typed.
        if (!checkPhoneAndPwd(phone, pwd)) {
            return
        }
        val map: HashMap<String, String> = hashMapOf()
        map["mobile"] = phone
        map["password"] = pwd
        getModel().changePwd(map, object : MvpNetCallback<EmptyBean>(getView(), true) {
            override fun onExcute(response: EmptyBean?) {
                response?.let {
                    getView().changePwdSuccess(it)
                }
            }
        })
    }

    fun checkCode(phone: String,code: String) {
        // Unlike changePwd, neither the phone nor the code is checked before this request.
        val map: HashMap<String, String> = hashMapOf()
        map["mobile"] = phone
        map["captcha"] = code
        map["type"] = "loginForget"
        getModel().checkCode(map, object : MvpNetCallback<EmptyBean>(getView(), true) {
            override fun onExcute(response: EmptyBean?) {
                response?.let {
                    getView().checkCodeSuccess(it)
                }
            }
        })
    }

    fun checkPhone(phone: String): Boolean {
        if (!RegexUtils.isMobileSimple(phone)) {
            ToastUtils.showShort("请输入正确手机号")
            return false
        }
        return true
    }

    fun checkPhoneAndPwd(phone: String, password: String): Boolean {
        if (!RegexUtils.isMobileSimple(phone)) {
            ToastUtils.showShort("请输入正确手机号")
            return false
        }

        // Runs before checkPWD so an all-digit password gets its own message; a false from
        // checkPWD returns false with no toast shown here.
        if (StringUtils.isOnlyNumber(password)) {
            ToastUtils.showShort("密码必须是数字、字母或特殊符号组合，不能是纯数字")
            return false
        }
        if (!StringUtils.checkPWD(password)) {
            return false
        }
        return true
    }

    fun pwdLogin(phone: String, pwd: String) {
        // Sends the password under the key pwd, not password as changePwd does.
        getModel().pwdLogin(hashMapOf("mobile" to phone, "pwd" to pwd),
            object : MvpNetCallback<UserBean>(getView(), true) {
                override fun onExcute(response: UserBean?) {
                    response?.let {
                        getView().loginSuccess(it)
                    }
                }
            })
    }
}
