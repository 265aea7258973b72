/*
 * Defines the MVP pieces for updating user info: the Model sends a field map and reports through
 * an EmptyBean callback, and the View learns only that the update succeeded.
 */
package com.pellatro.goplay.ui.activity.contract

import com.pellatro.goplay.base.framework.m.IModel
import com.pellatro.goplay.base.framework.p.IPresenter
import com.pellatro.goplay.base.framework.v.IView
import com.pellatro.goplay.bean.EmptyBean
import com.pellatro.goplay.network.http.INetCallback

interface IAddUserInfoContract {
    interface View : IView {
        fun updateSuccess()
    }

    interface Presenter : IPresenter<View>

    interface Model : IModel {
        fun updateUserInfo(map: Map<String, Any>, callback: INetCallback<EmptyBean>?)
    }
}
