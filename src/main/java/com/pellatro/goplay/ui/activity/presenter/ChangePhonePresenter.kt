/*
 * Changes the account phone number. sendSms requests verification codes, checkCode verifies a code
 * and reports checkOldPhoneSuccess, and changePhone submits the new number with a code. Each
 * network step calls the view only for a non-null response. checkNum is a separate format check
 * that shows a toast on failure. Nothing here enforces the order of the steps, so callers decide
 * when each one runs.
 */
package com.pellatro.goplay.ui.activity.presenter

import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.pellatro.goplay.base.framework.MvpNetCallback
import com.pellatro.goplay.base.framework.p.BasePresenter
import com.pellatro.goplay.bean.EmptyBean
import com.pellatro.goplay.bean.SendSmsBean
import com.pellatro.goplay.ui.activity.contract.IChangePhoneContract
import com.pellatro.goplay.ui.activity.model.ChangePhoneModel

class ChangePhonePresenter : BasePresenter<IChangePhoneContract.Model,IChangePhoneContract.View>() ,IChangePhoneContract.Presenter {

    override fun createModel(): IChangePhoneContract.Model {
        return ChangePhoneModel()
    }

    /**
     * Passes an empty mobile, so the request holds no "mobile" key.
     */
    fun sendSms(type: Int) {
        sendSms("", type)
    }

    /**
     * 发送 验证码
     * @param mobile 手机号，为空时不传
     * @param type 1 换绑监护人手机号
     */
    fun sendSms(mobile: String, type: Int) {
        // linkedMapOf keeps insertion order, so "mobile" comes before "type" when both are
        // present.
        val map = linkedMapOf<String, Any>()
        if (mobile.isNotEmpty()) { map["mobile"] = mobile }
        // Any type other than 1 adds nothing: sendSms(0) sends an empty map, and sendSms(1) sends
        // only type=parentAuth.
        if (type==1)             { map["type"] = "parentAuth" }
        model.sendSms(map,object :MvpNetCallback<SendSmsBean>(view,true){
            override fun onExcute(response: SendSmsBean?) {
                response?.let {
                    view.getCodeSuccess(it)
                }
            }

        })
    }



    /**
     * 校验 验证码
     */
    fun checkCode(code: String) {
        // Only the code is sent; the number it belongs to is not part of this request.
        val params = hashMapOf<String, Any>("captcha" to code)

        model.checkCode(params, object : MvpNetCallback<EmptyBean>(view, true) {
            override fun onExcute(response: EmptyBean?) {
                response?.let {
                    view.checkOldPhoneSuccess()
                }
            }
        })
    }

    fun changePhone(phone: String, code: String) {
        // The new number goes under "newMobile" with no format check here; run checkNum first to
        // reject bad input.
        val params = hashMapOf<String, Any>("newMobile" to phone, "captcha" to code)

        model.changePhone(params, object :MvpNetCallback<EmptyBean>(view,true){
            override fun onExcute(response: EmptyBean?) {
                response?.let {
                    view.changePhoneSuccess()
                }
            }
        })
    }


    fun checkNum(phone: String): Boolean {
        // Same check as BindPhoneActivityPresenter.checkPhone: on failure it shows a toast and
        // returns false.
        if (!RegexUtils.isMobileSimple(phone)) {
            ToastUtils.showShort("请输入正确手机号")
            return false
        }
        return true
    }
}
