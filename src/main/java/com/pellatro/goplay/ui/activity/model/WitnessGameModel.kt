/*
 * Fetches witness-game info by passing the caller's map to NetService.getWitnessInfo, then handing
 * that request, a GuideGameBean type token and the callback to the inherited excuteObserver.
 */
package com.pellatro.goplay.ui.activity.model

import com.google.gson.reflect.TypeToken
import com.pellatro.goplay.base.framework.m.BaseModel
import com.pellatro.goplay.bean.GuideGameBean
import com.pellatro.goplay.network.NetService
import com.pellatro.goplay.network.http.INetCallback
import com.pellatro.goplay.ui.activity.contract.IWitnessGameContract

/**
 *  <pre>
 *      desc   : 见证赛事
 *  </pre>
 */

class WitnessGameModel : BaseModel(), IWitnessGameContract.Model {

    /**
     * The callback parameter is non-null, so a caller cannot pass null here.
     */
    override fun getInfo(map: Map<String, Any?>, callback: INetCallback<GuideGameBean>) {
        val observable = NetService.getInstance().getWitnessInfo(map)
        excuteObserver(observable,
            object : TypeToken<GuideGameBean>() {}.type,
            callback)
    }
}
