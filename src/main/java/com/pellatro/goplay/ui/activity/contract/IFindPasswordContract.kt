/*
 * Groups four password-recovery requests, each paired with a View callback of the same result
 * type: sendSms with sendSmsSuccess, checkCode with checkCodeSuccess, changePwd with
 * changePwdSuccess, and pwdLogin with loginSuccess.
 */
package com.pellatro.goplay.ui.activity.contract

import com.pellatro.goplay.base.framework.m.IModel
import com.pellatro.goplay.base.framework.p.IPresenter
import com.pellatro.goplay.base.framework.v.IView
import com.pellatro.goplay.bean.EmptyBean
import com.pellatro.goplay.bean.SendSmsBean
import com.pellatro.goplay.bean.UserBean
import com.pellatro.goplay.network.http.INetCallback

interface IFindPasswordContract {
    interface View : IView {
        fun sendSmsSuccess(smsBean: SendSmsBean)
        fun checkCodeSuccess(smsBean: EmptyBean)
        fun loginSuccess(userInfo: UserBean)
        /**
         * Receives only an EmptyBean, so success is all this callback learns.
         */
        fun changePwdSuccess(smsBean: EmptyBean)
    }

    interface Presenter : IPresenter<View> {

    }

    interface Model : IModel {
        fun sendSms(map: Map<String, Any>, callback: INetCallback<SendSmsBean>?)
        fun checkCode(map: Map<String, Any>, callback: INetCallback<EmptyBean>?)
        fun changePwd(map: Map<String, Any>, callback: INetCallback<EmptyBean>?)
        fun pwdLogin(map: Map<String, Any>, callback: INetCallback<UserBean>?)
    }
}
