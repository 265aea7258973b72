/*
 * Loads guide rooms: Model.getRoomList delivers a List<GuideRoomBean> through a non-null callback,
 * and View.getRoomListSuccess takes a list of the same type.
 */
package com.pellatro.goplay.ui.activity.contract

import com.pellatro.goplay.base.framework.m.IModel
import com.pellatro.goplay.base.framework.p.IPresenter
import com.pellatro.goplay.base.framework.v.IView
import com.pellatro.goplay.bean.GuideRoomBean
import com.pellatro.goplay.network.http.INetCallback

interface IGuideGameListContract {
    interface View : IView {
        fun getRoomListSuccess(list: List<GuideRoomBean>)
    }

    interface Presenter : IPresenter<View> {

    }

    interface Model : IModel {
        fun getRoomList(map: Map<String, Any>, callback: INetCallback<List<GuideRoomBean>>)
    }
}
