/*
 * Implements IGuideGameListContract.Model: getRoomList sends the map to
 * NetService.getGuideRoomList and passes the response to the inherited excuteObserver.
 */
package com.pellatro.goplay.ui.activity.model

import com.google.gson.reflect.TypeToken
import com.pellatro.goplay.base.framework.m.BaseModel
import com.pellatro.goplay.bean.GuideRoomBean
import com.pellatro.goplay.network.NetService
import com.pellatro.goplay.network.http.INetCallback
import com.pellatro.goplay.ui.activity.contract.IGuideGameListContract

import io.reactivex.Observable

class GuideGameListModel : BaseModel(), IGuideGameListContract.Model {

    override fun getRoomList(map: Map<String, Any>, callback: INetCallback<List<GuideRoomBean>>) {
        val guideRoomList: Observable<String> = NetService.getInstance().getGuideRoomList(map)
        // The anonymous TypeToken subclass keeps the full List<GuideRoomBean> type at runtime,
        // which a plain List class reference would lose to erasure.
        excuteObserver(guideRoomList, object : TypeToken<List<GuideRoomBean>>() {}.type, callback)
    }
}
