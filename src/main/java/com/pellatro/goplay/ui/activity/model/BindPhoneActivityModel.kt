/*
 * Implements IBindPhoneActivityContract.Model with two independent requests, sendSms and
 * bindPhone. Each builds an Observable<String> from NetService with the given map and passes it to
 * the inherited excuteObserver, along with a Gson type token naming the callback's type. The class
 * holds no state, so it imposes no order on the two calls.
 */
package com.pellatro.goplay.ui.activity.model

import com.google.gson.reflect.TypeToken
import com.pellatro.goplay.base.framework.m.BaseModel
import com.pellatro.goplay.bean.SendSmsBean
import com.pellatro.goplay.bean.UserBean
import com.pellatro.goplay.network.NetService
import com.pellatro.goplay.network.http.INetCallback
import com.pellatro.goplay.ui.activity.contract.IBindPhoneActivityContract

import io.reactivex.Observable

class BindPhoneActivityModel : BaseModel(), IBindPhoneActivityContract.Model {

    /**
     * Unlike sendSms, this map's values are declared nullable.
     */
    override fun bindPhone(map: Map<String, Any?>, callback: INetCallback<UserBean>?) {
        val bindPhone: Observable<String> = NetService.getInstance().bindPhone(map)
        excuteObserver(bindPhone, object : TypeToken<UserBean>() {}.type, callback)
    }

    override fun sendSms(map: Map<String, Any>, callback: INetCallback<SendSmsBean>?) {
        val sendSms: Observable<String> = NetService.getInstance().sendSms(map)
        excuteObserver(sendSms, object : TypeToken<SendSmsBean>() {}.type, callback)
    }
}
