/*
 * Sets out the room contract for reading room info and leaving a room. Both requests return
 * RoomBean, and the View's single success method takes RoomBean.
 */
package com.pellatro.goplay.ui.activity.contract

import com.pellatro.goplay.base.framework.m.IModel
import com.pellatro.goplay.base.framework.p.IPresenter
import com.pellatro.goplay.base.framework.v.IView
import com.pellatro.goplay.bean.RoomBean
import com.pellatro.goplay.network.http.INetCallback

interface IRoomContract {
  interface Model : IModel {
        /**
         * The callbacks here are non-nullable, unlike most contracts in this package.
         */
        fun getRoomInfo(map: Map<String, Any>, callback: INetCallback<RoomBean>)
        fun leaveRoom(map: Map<String, Any>, callback: INetCallback<RoomBean>)
    }

  interface View : IView {
        fun getInfoSuccess(roomBean: RoomBean)
    }

  interface Presenter : IPresenter<View>

}
