/*
 * Implements IChangePhoneContract.Model with three requests, sendSms, checkCode and changePhone,
 * each mapped to its own NetService call. Each result is handed to the inherited excuteObserver
 * with a Gson type token and the callback. The class holds no state, so any ordering of the three
 * steps is left to the caller.
 */
package com.pellatro.goplay.ui.activity.model

import com.google.gson.reflect.TypeToken
import com.pellatro.goplay.base.framework.m.BaseModel
import com.pellatro.goplay.bean.EmptyBean
import com.pellatro.goplay.bean.SendSmsBean
import com.pellatro.goplay.network.NetService
import com.pellatro.goplay.network.http.INetCallback
import com.pellatro.goplay.ui.activity.contract.IChangePhoneContract

import io.reactivex.Observable

class ChangePhoneModel : BaseModel(), IChangePhoneContract.Model {

    override fun sendSms(map: Map<String, Any>, callback: INetCallback<SendSmsBean>?) {
        // This calls sendChangePhoneSms rather than the shared sendSms request.
        val sendChangePhoneSms: Observable<String> = NetService.getInstance().sendChangePhoneSms(map)
        excuteObserver(sendChangePhoneSms, object : TypeToken<SendSmsBean>() {}.type, callback)
    }

    override fun checkCode(map: Map<String, Any>, callback: INetCallback<EmptyBean>?) {
        val checkChangePhoneSms: Observable<String> = NetService.getInstance().checkChangePhoneSms(map)
        excuteObserver(checkChangePhoneSms, object : TypeToken<EmptyBean>() {}.type, callback)
    }

    override fun changePhone(map: Map<String, Any>, callback: INetCallback<EmptyBean>?) {
        val changePhone: Observable<String> = NetService.getInstance().changePhone(map)
        excuteObserver(changePhone, object : TypeToken<EmptyBean>() {}.type, callback)
    }
}
