/*
 * Fetches manual-list and video-list data: each method gets a request observable from the
 * NetService singleton and builds a Gson Type for the expected response. It passes both, with the
 * caller's callback, to excuteObserver inherited from BaseModel, and no state is kept between
 * calls.
 */
package com.pellatro.goplay.ui.activity.model

import com.google.gson.reflect.TypeToken
import com.pellatro.goplay.base.framework.m.BaseModel
import com.pellatro.goplay.bean.ManualSuccessResponse
import com.pellatro.goplay.bean.VideoSuccessResponse
import com.pellatro.goplay.network.NetService
import com.pellatro.goplay.network.http.INetCallback
import com.pellatro.goplay.ui.activity.contract.IMyChessManualContract
import java.lang.reflect.Type

class MyChessManualModel : BaseModel(), IMyChessManualContract.Model {
    override fun getManualData(map: Map<String, Any>, callback: INetCallback<ManualSuccessResponse>?) {
        val observable = NetService.getInstance().getManualList(map)
        // The anonymous TypeToken subclass gives Gson a runtime Type; it is kept in step with the
        // callback's type parameter.
        val type: Type = object : TypeToken<ManualSuccessResponse>() {}.type
        excuteObserver(observable, type, callback)
    }

    override fun getVideoData(map: Map<String, Any>, callback: INetCallback<VideoSuccessResponse>?) {
        val observable = NetService.getInstance().getVideoList(map)
        val type: Type = object : TypeToken<VideoSuccessResponse>() {}.type
        excuteObserver(observable, type, callback)
    }
}
