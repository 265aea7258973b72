/*
 * Sets out the witness-game contract, in which one Model request returns GuideGameBean to a View
 * method with the same name.
 */
package com.pellatro.goplay.ui.activity.contract

import com.pellatro.goplay.base.framework.m.IModel
import com.pellatro.goplay.base.framework.p.IPresenter
import com.pellatro.goplay.base.framework.v.IView
import com.pellatro.goplay.bean.GuideGameBean
import com.pellatro.goplay.network.http.INetCallback

interface IWitnessGameContract {
  interface Model : IModel {
    /**
     * The callback is non-nullable, and the map allows null values.
     */
    fun getInfo(map: Map<String, Any?>, callback: INetCallback<GuideGameBean>)
  }

  interface View : IView {
        fun getInfo(guideRoomBean: GuideGameBean)
    }

  interface Presenter : IPresenter<View>
}
