/*
 * Implements IAddUserInfoContract.Model: updateUserInfo sends the field map to
 * NetService.updateUserInfo and passes the resulting Observable<String> to the inherited
 * excuteObserver, along with an EmptyBean type token and the callback.
 */
package com.pellatro.goplay.ui.activity.model

import com.google.gson.reflect.TypeToken
import com.pellatro.goplay.base.framework.m.BaseModel
import com.pellatro.goplay.bean.EmptyBean
import com.pellatro.goplay.network.NetService
import com.pellatro.goplay.network.http.INetCallback
import com.pellatro.goplay.ui.activity.contract.IAddUserInfoContract

import io.reactivex.Observable

class AddUserInfoModel : BaseModel(), IAddUserInfoContract.Model {

    override fun updateUserInfo(map: Map<String, Any>, callback: INetCallback<EmptyBean>?) {
        val updateUserInfo: Observable<String> = NetService.getInstance().updateUserInfo(map)
        // The callback may be null, as its parameter type allows, and is forwarded unchanged.
        excuteObserver(updateUserInfo, object : TypeToken<EmptyBean>() {}.type, callback)
    }
}
