/*
 * Groups the settings-screen account requests: logout, profile update, WeChat bind and unbind, and
 * fetching the full level list. Each method forwards the caller's map unchanged to the NetService
 * call for the same purpose. It then gives that request, a Gson reply type and the possibly null
 * callback to the inherited excuteObserver. The first four replies are typed as EmptyBean, while
 * the level fetch expects a list of LevelDetailBean.
 */
package com.pellatro.goplay.ui.activity.model

import com.google.gson.reflect.TypeToken
import com.pellatro.goplay.base.framework.m.BaseModel
import com.pellatro.goplay.bean.EmptyBean
import com.pellatro.goplay.bean.LevelDetailBean
import com.pellatro.goplay.network.NetService
import com.pellatro.goplay.network.http.INetCallback
import com.pellatro.goplay.ui.activity.contract.ISetContract

/**
 *  <pre>
 *      desc   : 设置
 *  </pre>
 */
class SetModel : BaseModel(), ISetContract.Model {


    override fun logout(map: Map<String, Any?>, callback: INetCallback<EmptyBean>?) {
        val observable = NetService.getInstance().logout(map)
        excuteObserver(observable,
            object : TypeToken<EmptyBean>() {}.type,
            callback)
    }

    override fun updateUserInfo(map: Map<String, Any?>, callback: INetCallback<EmptyBean>?) {
        val observable = NetService.getInstance().updateUserInfo(map)
        excuteObserver(observable,
            object : TypeToken<EmptyBean>() {}.type,
            callback)
    }

    override fun bindWechat(map: Map<String, Any?>, callback: INetCallback<EmptyBean>?) {
        val observable = NetService.getInstance().bindWechat(map)
        excuteObserver(observable,
            object : TypeToken<EmptyBean>() {}.type,
            callback)

    }

    override fun unBindWechat(map: Map<String, Any?>, callback: INetCallback<EmptyBean>?) {
        // The contract method is spelled unBindWechat, but it maps to NetService.unbindWechat, so
        // searches for either spelling miss the other.
        val observable = NetService.getInstance().unbindWechat(map)
        excuteObserver(observable,
            object : TypeToken<EmptyBean>() {}.type,
            callback)
    }

    override fun getLevelList(map: Map<String, Any?>,
                              callback: INetCallback<List<LevelDetailBean>>?) {
        // The data comes from getAllLevelList. The TypeToken keeps List<LevelDetailBean> at
        // runtime so the element type is not erased.
        val observable = NetService.getInstance().getAllLevelList(map)
        excuteObserver(observable,
            object : TypeToken<List<LevelDetailBean>>() {}.type,
            callback)
    }



}
