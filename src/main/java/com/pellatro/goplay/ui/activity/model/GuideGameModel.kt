/*
 * Forwards each guide-game request to its matching NetService call, then passes that call, a Gson
 * type token for the expected bean and the caller's callback to the inherited excuteObserver. The
 * methods return nothing and share no state, so results arrive only through the callback and the
 * calls can be made in any order.
 */
package com.pellatro.goplay.ui.activity.model

import com.google.gson.reflect.TypeToken
import com.pellatro.goplay.base.framework.m.BaseModel
import com.pellatro.goplay.bean.GuideGameBean
import com.pellatro.goplay.bean.QueueStatusBean
import com.pellatro.goplay.bean.QuickChatResBean
import com.pellatro.goplay.bean.SituationResultBean
import com.pellatro.goplay.bean.ZEGODataBean
import com.pellatro.goplay.network.NetService
import com.pellatro.goplay.network.http.INetCallback
import com.pellatro.goplay.ui.activity.contract.IGuideGameContract

class GuideGameModel : BaseModel(), IGuideGameContract.Model {

    override fun getInfo(map: Map<String, Any>, callback: INetCallback<GuideGameBean>) {
        // The anonymous TypeToken subclass keeps the bean's type available at runtime, so the
        // response can be parsed as GuideGameBean; every other method repeats this with its own
        // bean.
        excuteObserver(
            NetService.getInstance().getGuideGameInfo(map),
            object : TypeToken<GuideGameBean>() {}.type,
            callback
        )
    }

    override fun getZegoInfo(map: Map<String, Any>, callback: INetCallback<ZEGODataBean>) {
        excuteObserver(
            NetService.getInstance().getZegoInfo(map),
            object : TypeToken<ZEGODataBean>() {}.type,
            callback
        )
    }

    override fun getQueueNum(map: Map<String, Any>, callback: INetCallback<QueueStatusBean>) {
        excuteObserver(
            NetService.getInstance().getQueueNum(map),
            object : TypeToken<QueueStatusBean>() {}.type,
            callback
        )
    }

    /**
     * Unlike the other methods, this one accepts a null callback and passes it on unchanged.
     */
    override fun getSituation(map: Map<String, Any>, callback: INetCallback<SituationResultBean>?) {
        excuteObserver(
            NetService.getInstance().getSituation(map),
            object : TypeToken<SituationResultBean>() {}.type,
            callback
        )
    }

    override fun getQuickMsg(map: Map<String, Any>, callback: INetCallback<QuickChatResBean>) {
        excuteObserver(
            NetService.getInstance().getQuickMsg(map),
            object : TypeToken<QuickChatResBean>() {}.type,
            callback
        )
    }
}
