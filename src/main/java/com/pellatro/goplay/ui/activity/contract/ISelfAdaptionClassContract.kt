/*
 * Sets out the adaptive class contract for video data, unpaid orders, item prices, video detail
 * and playback reporting. The data, order, price and detail results match the four View methods by
 * type. The duration, progress and finish calls return Boolean, and the View has no method that
 * takes Boolean.
 */
package com.pellatro.goplay.ui.activity.contract

import com.pellatro.goplay.base.framework.m.IModel
import com.pellatro.goplay.base.framework.p.IPresenter
import com.pellatro.goplay.base.framework.v.IView
import com.pellatro.goplay.bean.CreateOrderResBean
import com.pellatro.goplay.bean.ItemPriceResBean
import com.pellatro.goplay.bean.VideoDetailDataBean
import com.pellatro.goplay.bean.VideoResBean
import com.pellatro.goplay.network.http.INetCallback

interface ISelfAdaptionClassContract {
  interface Model : IModel {
        fun getData(map: Map<String, Any>, callback: INetCallback<VideoResBean>?)
        fun getUnPayOrder(map: Map<String, Any>, callback: INetCallback<CreateOrderResBean>?)
        fun getItemPrice(map: Map<String, Any>, callback: INetCallback<ItemPriceResBean>?)
        /**
         * This request and uploadProgress accept a map whose values may be null, while the other
         * requests here require non-null values.
         */
        fun uploadVideoDuration(map: Map<String, Any?>, callback: INetCallback<Boolean>?)
        fun uploadProgress(map: Map<String, Any?>, callback: INetCallback<Boolean>?)
        fun finishVideo(map: Map<String, Any>, callback: INetCallback<Boolean>?)
        /**
         * Unlike the other requests here, this callback is non-nullable.
         */
        fun getVideoDetailData(
            map: Map<String, Any>,
            callback: INetCallback<VideoDetailDataBean>
        )
    }

  interface View : IView {
        fun getDataSuccess(data: VideoResBean)
        fun getVideoDetailSuccess(videoDetailDataBean: VideoDetailDataBean)
        /**
         * The View method shares its name with the Model request and takes the same
         * CreateOrderResBean.
         */
        fun getUnPayOrder(orderBean: CreateOrderResBean)
        fun getItemPriceSuccess(price: ItemPriceResBean)
    }

  interface Presenter : IPresenter<View>

}
