/*
 * Sets out the settings contract for WeChat binding, logout, profile update and the level list.
 * Every Model request takes a map whose values may be null. Four of them return EmptyBean, so the
 * matching View methods take no arguments. Only getLevelListSuccess receives data.
 */
package com.pellatro.goplay.ui.activity.contract

import com.pellatro.goplay.base.framework.m.IModel
import com.pellatro.goplay.base.framework.p.IPresenter
import com.pellatro.goplay.base.framework.v.IView
import com.pellatro.goplay.bean.EmptyBean
import com.pellatro.goplay.bean.LevelDetailBean
import com.pellatro.goplay.network.http.INetCallback

interface ISetContract {
  interface Model : IModel {
        fun unBindWechat(map: Map<String, Any?>, callback: INetCallback<EmptyBean>?)

        fun bindWechat(map: Map<String, Any?>, callback: INetCallback<EmptyBean>?)

        fun logout(map: Map<String, Any?>, callback: INetCallback<EmptyBean>?)

        fun updateUserInfo(map: Map<String, Any?>, callback: INetCallback<EmptyBean>?)

        /**
         * This is the only request here that returns data, a list of LevelDetailBean.
         */
        fun getLevelList(
            map: Map<String, Any?>,
            callback: INetCallback<List<LevelDetailBean>>?
        )
    }

  interface View : IView {
        fun unBindWechat()

        fun bindWechat()

        fun updateUserInfoSuccess()

        fun logoutSuccess()

        fun getLevelListSuccess(list: List<LevelDetailBean>)

        fun updateLevelSuccess()

    }

  interface Presenter : IPresenter<View>

}
