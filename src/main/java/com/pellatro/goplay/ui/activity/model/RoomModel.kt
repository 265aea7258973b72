/*
 * Fetches room information and leaves a room. Both methods take an observable from the NetService
 * singleton and a Gson Type for RoomBean. They pass these, with the callback, to the inherited
 * excuteObserver.
 */
package com.pellatro.goplay.ui.activity.model

import com.google.gson.reflect.TypeToken
import com.pellatro.goplay.base.framework.m.BaseModel
import com.pellatro.goplay.bean.RoomBean
import com.pellatro.goplay.network.NetService
import com.pellatro.goplay.network.http.INetCallback
import com.pellatro.goplay.ui.activity.contract.IRoomContract
import java.lang.reflect.Type

class RoomModel : BaseModel(), IRoomContract.Model {
    /**
     * The callback parameter is non-nullable here, so a caller must pass one.
     */
    override fun getRoomInfo(map: Map<String, Any>, callback: INetCallback<RoomBean>) {
        val observable = NetService.getInstance().getRoomInfo(map)
        //正常的返回数据模式
        val type: Type = object : TypeToken<RoomBean>() {}.type
        excuteObserver(observable, type, callback)
    }

    override fun leaveRoom(map: Map<String, Any>, callback: INetCallback<RoomBean>) {
        // Leaving also parses the reply as RoomBean, so one callback type serves both calls.
        val observable = NetService.getInstance().leaveRoom(map)
        //正常的返回数据模式
        val type: Type = object : TypeToken<RoomBean>() {}.type
        excuteObserver(observable, type, callback)
    }
}
