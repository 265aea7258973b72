/*
 * Pairs three Model requests with View callbacks. sendSms delivers a SendSmsBean to
 * getCodeSuccess, while checkCode and changePhone yield only an EmptyBean. Their matching
 * callbacks, checkOldPhoneSuccess and changePhoneSuccess, therefore take no arguments.
 */
package com.pellatro.goplay.ui.activity.contract

import com.pellatro.goplay.base.framework.m.IModel
import com.pellatro.goplay.base.framework.p.IPresenter
import com.pellatro.goplay.base.framework.v.IView
import com.pellatro.goplay.bean.EmptyBean
import com.pellatro.goplay.bean.SendSmsBean
import com.pellatro.goplay.network.http.INetCallback

interface IChangePhoneContract {
    interface View : IView {
        fun changePhoneSuccess()
        fun checkOldPhoneSuccess()
        fun getCodeSuccess(codeBean: SendSmsBean)
    }

    interface Presenter : IPresenter<View>

    interface Model : IModel {
        fun changePhone(map: Map<String, Any>, callback: INetCallback<EmptyBean>?)
        fun checkCode(map: Map<String, Any>, callback: INetCallback<EmptyBean>?)
        fun sendSms(map: Map<String, Any>, callback: INetCallback<SendSmsBean>?)
    }
}
