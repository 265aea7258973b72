/*
 * Implements IChangePasswordContract.Model: sendSms and changePassword each turn a field map into
 * a NetService Observable<String>. Each then passes it to the inherited excuteObserver together
 * with a Gson type token and the callback.
 */
package com.pellatro.goplay.ui.activity.model

import com.google.gson.reflect.TypeToken
import com.pellatro.goplay.base.framework.m.BaseModel
import com.pellatro.goplay.bean.EmptyBean
import com.pellatro.goplay.bean.SendSmsBean
import com.pellatro.goplay.network.NetService
import com.pellatro.goplay.network.http.INetCallback
import com.pellatro.goplay.ui.activity.contract.IChangePasswordContract

import io.reactivex.Observable

class ChangePasswordModel : BaseModel(), IChangePasswordContract.Model {

    override fun sendSms(map: Map<String, Any>, callback: INetCallback<SendSmsBean>?) {
        // This calls NetService's sendChangePwdSms, not the plain sendSms used by the bind-phone
        // and find-password models.
        val sendChangePwdSms: Observable<String> = NetService.getInstance().sendChangePwdSms(map)
        excuteObserver(sendChangePwdSms, object : TypeToken<SendSmsBean>() {}.type, callback)
    }


    override fun changePassword(map: Map<String, Any>, callback: INetCallback<EmptyBean>?) {
        val changePassword: Observable<String> = NetService.getInstance().changePassword(map)
        excuteObserver(changePassword, object : TypeToken<EmptyBean>() {}.type, callback)
    }
}
