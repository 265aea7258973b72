/*
 * Handles item-video network calls: loading video and detail data, item price and unpaid orders,
 * and reporting progress, duration and completion. Each method gets an observable from the
 * NetService singleton and builds a Gson Type for the expected result. It hands both, with the
 * callback, to the inherited excuteObserver. No state is held, so call order is left to the
 * caller.
 */
package com.pellatro.goplay.ui.activity.model

import com.google.gson.reflect.TypeToken
import com.pellatro.goplay.base.framework.m.BaseModel
import com.pellatro.goplay.bean.CreateOrderResBean
import com.pellatro.goplay.bean.ItemPriceResBean
import com.pellatro.goplay.bean.VideoDetailDataBean
import com.pellatro.goplay.bean.VideoResBean
import com.pellatro.goplay.network.NetService
import com.pellatro.goplay.network.http.INetCallback
import com.pellatro.goplay.ui.activity.contract.ISelfAdaptionClassContract
import java.lang.reflect.Type

class SelfAdaptionClassModel : BaseModel(), ISelfAdaptionClassContract.Model {
    override fun getData(map: Map<String, Any>, callback: INetCallback<VideoResBean>?) {
        // Calls getItemVideo on NetService and parses the reply as VideoResBean.
        val observable = NetService.getInstance().getItemVideo(map)
        //正常的返回数据模式
        val type: Type = object : TypeToken<VideoResBean>() {}.type
        excuteObserver(observable, type, callback)
    }

    override fun getItemPrice(map: Map<String, Any>, callback: INetCallback<ItemPriceResBean>?) {
        val observable = NetService.getInstance().getItemPrice(map)
        //正常的返回数据模式
        val type: Type = object : TypeToken<ItemPriceResBean>() {}.type
        excuteObserver(observable, type, callback)
    }

    override fun getUnPayOrder(map: Map<String, Any>, callback: INetCallback<CreateOrderResBean>?) {
        // Reads an unpaid order, yet the result is parsed with CreateOrderResBean.
        val observable = NetService.getInstance().getUnPayOrder(map)
        //正常的返回数据模式
        val type: Type = object : TypeToken<CreateOrderResBean>() {}.type
        excuteObserver(observable, type, callback)
    }

    /**
     * The map allows null values here and in uploadVideoDuration, unlike the other methods; the
     * reply is parsed as a Boolean.
     */
    override fun uploadProgress(map: Map<String, Any?>, callback: INetCallback<Boolean>?) {
        val observable = NetService.getInstance().uploadProgress(map)
        //正常的返回数据模式
        val type: Type = object : TypeToken<Boolean>() {}.type
        excuteObserver(observable, type, callback)
    }

    override fun uploadVideoDuration(map: Map<String, Any?>, callback: INetCallback<Boolean>?) {
        // Calls NetService.uploadDuration, whose reply is also parsed as Boolean.
        val observable = NetService.getInstance().uploadDuration(map)
        //正常的返回数据模式
        val type: Type = object : TypeToken<Boolean>() {}.type
        excuteObserver(observable, type, callback)
    }

    override fun finishVideo(map: Map<String, Any>, callback: INetCallback<Boolean>?) {
        // Completion is reported through finishVideo and likewise answers with a Boolean.
        val observable = NetService.getInstance().finishVideo(map)
        //正常的返回数据模式
        val type: Type = object : TypeToken<Boolean>() {}.type
        excuteObserver(observable, type, callback)
    }

    /**
     * This callback is non-nullable, unlike the other callbacks in this class.
     */
    override fun getVideoDetailData(
        map: Map<String, Any>,
        callback: INetCallback<VideoDetailDataBean>
    ) {
        val observable = NetService.getInstance().getVideoDetail(map)
        //正常的返回数据模式
        val type: Type = object : TypeToken<VideoDetailDataBean>() {}.type
        excuteObserver(observable, type, callback)
    }
}
