/*
 * Covers changing a password with an SMS code. Model.sendSms yields a SendSmsBean matching
 * View.getCodeSuccess, while Model.changePassword yields only an EmptyBean, so the View's
 * changePasswordSuccess takes no data.
 */
package com.pellatro.goplay.ui.activity.contract

import com.pellatro.goplay.base.framework.m.IModel
import com.pellatro.goplay.base.framework.p.IPresenter
import com.pellatro.goplay.base.framework.v.IView
import com.pellatro.goplay.bean.EmptyBean
import com.pellatro.goplay.bean.SendSmsBean
import com.pellatro.goplay.network.http.INetCallback

interface IChangePasswordContract {
    interface View : IView {
        fun changePasswordSuccess()
        fun getCodeSuccess(codeBean: SendSmsBean)
    }

    interface Presenter : IPresenter<View>

    interface Model : IModel {
        fun changePassword(map: Map<String, Any>, callback: INetCallback<EmptyBean>?)
        fun sendSms(map: Map<String, Any>, callback: INetCallback<SendSmsBean>?)
    }
}
