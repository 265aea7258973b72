/*
 * Loads room and room-user lists and sets an invite status. Each method asks the NetService
 * singleton for an observable and builds the Gson Type of the expected payload. It hands both,
 * with the callback, to the inherited excuteObserver, and nothing is stored between calls.
 */
package com.pellatro.goplay.ui.activity.model

import com.google.gson.reflect.TypeToken
import com.pellatro.goplay.base.framework.m.BaseModel
import com.pellatro.goplay.bean.RoomResponseBean
import com.pellatro.goplay.bean.RoomUserResponseBean
import com.pellatro.goplay.network.NetService
import com.pellatro.goplay.network.http.INetCallback
import com.pellatro.goplay.ui.activity.contract.IPlayCenterContract
import java.lang.reflect.Type

class PlayCenterModel : BaseModel(), IPlayCenterContract.Model {
    override fun getRoomList(map: Map<String, Any>, callback: INetCallback<RoomResponseBean>?) {
        val observable = NetService.getInstance().getRoomList(map)
        //正常的返回数据模式
        val type: Type = object : TypeToken<RoomResponseBean>() {}.type
        excuteObserver(observable, type, callback)
    }

    /**
     * Delegates to getRoomUserList on NetService, so the contract's method name and the service
     * call's name differ.
     */
    override fun getUserList(map: Map<String, Any>, callback: INetCallback<RoomUserResponseBean>?) {
        val observable = NetService.getInstance().getRoomUserList(map)
        //正常的返回数据模式
        val type: Type = object : TypeToken<RoomUserResponseBean>() {}.type
        excuteObserver(observable, type, callback)
    }

    /**
     * The payload type is plain String, so the callback gets a String result rather than a bean.
     */
    override fun setInviteStatus(map: Map<String, Any>, callback: INetCallback<String>?) {
        val observable = NetService.getInstance().setInviteStatus(map)
        //正常的返回数据模式
        val type: Type = object : TypeToken<String>() {}.type
        excuteObserver(observable, type, callback)
    }
}
