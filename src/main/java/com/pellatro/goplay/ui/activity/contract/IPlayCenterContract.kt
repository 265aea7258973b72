/*
 * Sets out the play-center contract for room and user lists and for invite status. Each of its
 * three Model requests has a View success method that takes the same result type:
 * RoomResponseBean, RoomUserResponseBean or String.
 */
package com.pellatro.goplay.ui.activity.contract

import com.pellatro.goplay.base.framework.m.IModel
import com.pellatro.goplay.base.framework.p.IPresenter
import com.pellatro.goplay.base.framework.v.IView
import com.pellatro.goplay.bean.RoomResponseBean
import com.pellatro.goplay.bean.RoomUserResponseBean
import com.pellatro.goplay.network.http.INetCallback

interface IPlayCenterContract {
  interface Model : IModel {
        fun getRoomList(map: Map<String, Any>, callback: INetCallback<RoomResponseBean>?)
        fun getUserList(map: Map<String, Any>, callback: INetCallback<RoomUserResponseBean>?)
        /**
         * The result is a plain String, and setInviteSuccess receives it as status.
         */
        fun setInviteStatus(map: Map<String, Any>, callback: INetCallback<String>?)
    }

  interface View : IView {
        fun getRoomListSuccess(roomResponseBean: RoomResponseBean)
        fun getUserListSuccess(userResBean: RoomUserResponseBean)
        fun setInviteSuccess(status: String)
    }

  interface Presenter : IPresenter<View>

}
