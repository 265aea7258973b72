/*
 * Fetches data for the manual detail screen. Each override pairs one NetService observable with a
 * TypeToken for its bean and passes both, along with the nullable callback, to the inherited
 * excuteObserver. No state is held between calls.
 */
package com.pellatro.goplay.ui.activity.model

import com.google.gson.reflect.TypeToken
import com.pellatro.goplay.base.framework.m.BaseModel
import com.pellatro.goplay.bean.EncryptBean
import com.pellatro.goplay.bean.ManualBean
import com.pellatro.goplay.bean.SituationResultBean
import com.pellatro.goplay.network.NetService
import com.pellatro.goplay.network.http.INetCallback
import com.pellatro.goplay.ui.activity.contract.IManualDetailContract

class ManualDetailModel : BaseModel(), IManualDetailContract.Model {

    override fun getManualData(map: Map<String, Any>, callback: INetCallback<ManualBean>?) {
        val observable = NetService.getInstance().getManual(map)
        // ManualBean is the reply type of NetService.getManual, and the map is passed through
        // unchanged.
        excuteObserver(observable, object : TypeToken<ManualBean>() {}.type, callback)
    }

    override fun getSituation(map: Map<String, Any>, callback: INetCallback<SituationResultBean>?) {
        val observable = NetService.getInstance().getSituation(map)
        // The situation reply is read as SituationResultBean.
        excuteObserver(observable, object : TypeToken<SituationResultBean>() {}.type, callback)

    }

    override fun getIdEncrypt(map: Map<String, Any>, callback: INetCallback<EncryptBean>?) {
        // getIdEncrypt is served by NetService.getEncrypt, and its reply is read as EncryptBean.
        val observable = NetService.getInstance().getEncrypt(map)
        excuteObserver(observable, object : TypeToken<EncryptBean>() {}.type, callback)
    }

}
