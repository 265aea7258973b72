/*
 * Implements IGoPlayContract.Model with a single request, getQuickMsg, which sends the map to
 * NetService.getQuickMsg. It passes the Observable<String> to the inherited excuteObserver with a
 * QuickChatResBean type token and a non-null callback.
 */
package com.pellatro.goplay.ui.activity.model

import com.google.gson.reflect.TypeToken
import com.pellatro.goplay.base.framework.m.BaseModel
import com.pellatro.goplay.bean.QuickChatResBean
import com.pellatro.goplay.network.NetService
import com.pellatro.goplay.network.http.INetCallback
import com.pellatro.goplay.ui.activity.contract.IGoPlayContract

import io.reactivex.Observable

class GoPlayModel : BaseModel(), IGoPlayContract.Model {

    override fun getQuickMsg(
        map: Map<String, Any>,
        callback: INetCallback<QuickChatResBean>
    ) {
        val quickMsg: Observable<String> = NetService.getInstance().getQuickMsg(map)
        excuteObserver(quickMsg, object : TypeToken<QuickChatResBean>() {}.type, callback)
    }


}
