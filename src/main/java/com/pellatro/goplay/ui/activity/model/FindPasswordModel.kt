/*
 * Implements IFindPasswordContract.Model with four requests: sendSms, checkCode, changePwd and
 * pwdLogin. Each builds an Observable<String> from NetService with the given map and passes it to
 * the inherited excuteObserver, along with a Gson type token naming the callback's type. The token
 * and the callback's type parameter must therefore be changed together.
 */
package com.pellatro.goplay.ui.activity.model

import com.google.gson.reflect.TypeToken
import com.pellatro.goplay.base.framework.m.BaseModel
import com.pellatro.goplay.bean.EmptyBean
import com.pellatro.goplay.bean.SendSmsBean
import com.pellatro.goplay.bean.UserBean
import com.pellatro.goplay.network.NetService
import com.pellatro.goplay.network.http.INetCallback
import com.pellatro.goplay.ui.activity.contract.IFindPasswordContract

import io.reactivex.Observable

class FindPasswordModel : BaseModel(), IFindPasswordContract.Model {

    override fun sendSms(map: Map<String, Any>, callback: INetCallback<SendSmsBean>?) {
        val sendSms: Observable<String> = NetService.getInstance().sendSms(map)
        excuteObserver(sendSms, object : TypeToken<SendSmsBean>() {}.type, callback)
    }

    override fun changePwd(map: Map<String, Any>, callback: INetCallback<EmptyBean>?) {
        val changePwd: Observable<String> = NetService.getInstance().changePwd(map)
        excuteObserver(changePwd, object : TypeToken<EmptyBean>() {}.type, callback)
    }

    override fun checkCode(map: Map<String, Any>, callback: INetCallback<EmptyBean>?) {
        val checkSms: Observable<String> = NetService.getInstance().checkCode(map)
        excuteObserver(checkSms, object : TypeToken<EmptyBean>() {}.type, callback)
    }

    /**
     * pwdLogin is the only call here whose token names UserBean; the others name SendSmsBean or
     * EmptyBean.
     */
    override fun pwdLogin(map: Map<String, Any>, callback: INetCallback<UserBean>?) {
        val pwdLogin: Observable<String> = NetService.getInstance().pwdLogin(map)
        excuteObserver(pwdLogin, object : TypeToken<UserBean>() {}.type, callback)
    }

}
