/*
 * Wraps the level-setting requests (city list, level list, level matching, level confirmation and
 * the modify check) as one model for its contract. Each method passes the caller's parameter map
 * unchanged to the matching request on the NetService singleton. It then hands that request, a
 * Gson type describing the expected reply, and the caller's callback to the inherited
 * excuteObserver. The class keeps no state of its own, so the calls are independent and can come
 * in any order.
 */
package com.pellatro.goplay.ui.activity.model

import com.google.gson.reflect.TypeToken
import com.pellatro.goplay.base.framework.m.BaseModel
import com.pellatro.goplay.bean.CanModifyBean
import com.pellatro.goplay.bean.CityBean
import com.pellatro.goplay.bean.LevelBean
import com.pellatro.goplay.bean.LevelDetailBean
import com.pellatro.goplay.network.NetService
import com.pellatro.goplay.network.http.INetCallback
import com.pellatro.goplay.ui.activity.contract.ISetLevelContract

/**
 *  <pre>
 *      desc   : 设置段位
 *  </pre>
 */
class SetLevelModel : BaseModel(), ISetLevelContract.Model {

    override fun getCityList(map: Map<String, Any?>, callback: INetCallback<List<CityBean>>?) {
        val observable = NetService.getInstance().getCityList(map)
        // The anonymous TypeToken subclass keeps List<CityBean> with its element type at runtime,
        // where a plain class reference would lose CityBean to erasure.
        excuteObserver(observable, object : TypeToken<List<CityBean>>() {}.type, callback)
    }

    override fun getDuanList(map: Map<String, Any?>, callback: INetCallback<List<LevelBean>>?) {
        // Despite this method's name, the request comes from NetService.getLevelList.
        val observable = NetService.getInstance().getLevelList(map)
        excuteObserver(observable, object : TypeToken<List<LevelBean>>() {}.type, callback)
    }

    override fun matchLevel(map: Map<String, Any?>, callback: INetCallback<LevelDetailBean>?) {
        val observable = NetService.getInstance().matchLevel(map)
        excuteObserver(observable, object : TypeToken<LevelDetailBean>() {}.type, callback)
    }

    override fun confirmLevel(map: Map<String, Any?>, callback: INetCallback<LevelDetailBean>?) {
        val observable = NetService.getInstance().confirmLevel(map)
        excuteObserver(observable, object : TypeToken<LevelDetailBean>() {}.type, callback)
    }

    /**
     * Unlike the other methods in this class, the callback is non-null, so every caller must
     * supply one.
     */
    override fun canModify(map: Map<String, Any?>, callback: INetCallback<CanModifyBean>) {
        val observable = NetService.getInstance().canModify(map)
        excuteObserver(observable, object : TypeToken<CanModifyBean>() {}.type, callback)
    }

}
