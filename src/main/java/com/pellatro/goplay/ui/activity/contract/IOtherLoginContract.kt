/*
 * Sets out the alternative login contract, with five Model requests that each take a parameter map
 * and a callback that may be null. The three password, SMS and one-step login requests all return
 * UserBean, and that is the type loginSuccess takes. The WeChat result goes to bindPhoneNum, and
 * the SMS send result goes to sedSmsSuccess.
 */
package com.pellatro.goplay.ui.activity.contract

import com.pellatro.goplay.base.framework.m.IModel
import com.pellatro.goplay.base.framework.p.IPresenter
import com.pellatro.goplay.base.framework.v.IView
import com.pellatro.goplay.bean.SendSmsBean
import com.pellatro.goplay.bean.UserBean
import com.pellatro.goplay.bean.WechatLoginBean
import com.pellatro.goplay.network.http.INetCallback

interface IOtherLoginContract {
  interface Model : IModel {
    /**
     * The WechatLoginBean delivered here is the type taken by the View's bindPhoneNum, not by
     * loginSuccess.
     */
    fun wechatLogin(map: Map<String, Any>, callback: INetCallback<WechatLoginBean>?)
    fun sendSms(map: Map<String, Any>, callback: INetCallback<SendSmsBean>?)
    fun smsLogin(map: Map<String, Any>, callback: INetCallback<UserBean>?)
    fun pwdLogin(map: Map<String, Any>, callback: INetCallback<UserBean>?)
    fun oneStepLogin(map: Map<String, Any>, callback: INetCallback<UserBean>?)
  }

  interface View : IView {
        fun bindPhoneNum(wechatLoginBean: WechatLoginBean)
    fun sedSmsSuccess(sendSmsBean: SendSmsBean)
    fun loginSuccess(userInfo: UserBean)
  }

  interface Presenter : IPresenter<View>

}
