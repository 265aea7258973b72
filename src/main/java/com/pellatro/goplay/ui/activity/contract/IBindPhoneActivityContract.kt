/*
 * Ties SMS sending and phone binding together: the Model's sendSms and bindPhone deliver a
 * SendSmsBean and a UserBean, matching the arguments of the View's sendSmsSuccess and bindSuccess.
 */
package com.pellatro.goplay.ui.activity.contract

import com.pellatro.goplay.base.framework.m.IModel
import com.pellatro.goplay.base.framework.p.IPresenter
import com.pellatro.goplay.base.framework.v.IView
import com.pellatro.goplay.bean.SendSmsBean
import com.pellatro.goplay.bean.UserBean
import com.pellatro.goplay.network.http.INetCallback

interface IBindPhoneActivityContract {
    interface View : IView {
        fun sendSmsSuccess(smsBean: SendSmsBean)
        fun bindSuccess(userInfo: UserBean)
    }

    interface Presenter : IPresenter<View> {

    }

    interface Model : IModel {
        fun sendSms(map: Map<String, Any>, callback: INetCallback<SendSmsBean>?)
        /**
         * Unlike sendSms, this map allows null values.
         */
        fun bindPhone(map: Map<String, Any?>, callback: INetCallback<UserBean>?)
    }
}
