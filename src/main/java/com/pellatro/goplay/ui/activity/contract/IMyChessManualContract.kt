/*
 * Sets out the personal manual list contract, pairing two Model requests with two View success
 * methods. The requests return ManualSuccessResponse and VideoSuccessResponse through their
 * callbacks, and each View method takes one of those response types.
 */
package com.pellatro.goplay.ui.activity.contract

import com.pellatro.goplay.base.framework.m.IModel
import com.pellatro.goplay.base.framework.p.IPresenter
import com.pellatro.goplay.base.framework.v.IView
import com.pellatro.goplay.bean.ManualSuccessResponse
import com.pellatro.goplay.bean.VideoSuccessResponse
import com.pellatro.goplay.network.http.INetCallback

interface IMyChessManualContract {
  interface Model : IModel {
    /**
     * Both requests take a parameter map and a callback that may be null.
     */
    fun getManualData(map: Map<String, Any>, callback: INetCallback<ManualSuccessResponse>?)
    fun getVideoData(map: Map<String, Any>, callback: INetCallback<VideoSuccessResponse>?)
  }

  interface View : IView {
    fun getManualSuccess(response: ManualSuccessResponse)
    fun getVideoSuccess(response: VideoSuccessResponse)
  }

  interface Presenter : IPresenter<View>

}
