/*
 * Loads friend data with two requests: getNum delivers a FriendNumBean to getNumSuccess, and
 * getFocusList delivers a FriendResponseBean to getListSuccess. Both Model callbacks are non-null,
 * so callers must pass one.
 */
package com.pellatro.goplay.ui.activity.contract

import com.pellatro.goplay.base.framework.m.IModel
import com.pellatro.goplay.base.framework.p.IPresenter
import com.pellatro.goplay.base.framework.v.IView
import com.pellatro.goplay.bean.FriendNumBean
import com.pellatro.goplay.bean.FriendResponseBean
import com.pellatro.goplay.network.http.INetCallback

interface IFriendContract {
    interface View : IView {
        fun getNumSuccess(friendNumBean: FriendNumBean)
        fun getListSuccess(friendResponseBean: FriendResponseBean)
    }

    interface Presenter : IPresenter<View> {

    }

    interface Model : IModel {
        fun getNum(map: Map<String, Any>, callback: INetCallback<FriendNumBean>)
        fun getFocusList(map: Map<String, Any>, callback: INetCallback<FriendResponseBean>)
    }
}
