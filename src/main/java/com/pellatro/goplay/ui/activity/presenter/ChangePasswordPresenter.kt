/*
 * Changes the password in two steps. sendSms asks the model to send a verification code, and
 * changePassword sends the new password with that code. Each step calls the view (getCodeSuccess,
 * changePasswordSuccess) only when the response is non-null, and neither method checks its input.
 */
package com.pellatro.goplay.ui.activity.presenter

import com.pellatro.goplay.base.framework.MvpNetCallback
import com.pellatro.goplay.base.framework.p.BasePresenter
import com.pellatro.goplay.bean.EmptyBean
import com.pellatro.goplay.bean.SendSmsBean
import com.pellatro.goplay.ui.activity.contract.IChangePasswordContract
import com.pellatro.goplay.ui.activity.model.ChangePasswordModel

class ChangePasswordPresenter : BasePresenter<IChangePasswordContract.Model,IChangePasswordContract.View>() ,IChangePasswordContract.Presenter{
    override fun createModel(): IChangePasswordContract.Model {
        return ChangePasswordModel()
    }

    fun  sendSms() {
        // The map stays empty, so the code request carries no parameters from this presenter.
        val map = linkedMapOf<String, Any>()
        model.sendSms(map, object : MvpNetCallback<SendSmsBean>(view,true){
            override fun onExcute(response: SendSmsBean?) {
                response?.let {
                    view.getCodeSuccess(it)
                }
            }

        })
    }

    fun changePassword( password: String, code: String) {
        // The password and code are sent unchanged under "pwd" and "captcha"; any format or length
        // check must happen before this call.
        val params = hashMapOf<String, Any>("pwd" to password,"captcha" to code)
        model.changePassword(params, object :MvpNetCallback<EmptyBean>(view,true){
            override fun onExcute(response: EmptyBean?) {
                response?.let {
                    view.changePasswordSuccess()
                }
            }
        })
    }
}
