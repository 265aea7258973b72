/*
 * Declares five guide-game requests, each with a View callback that takes its result: getSituation
 * to getSituationSuccess, getInfo to getInfo, getQuickMsg to getQuickMsgSuccess, getZegoInfo to
 * getZegoInfoSuccess, and getQueueNum to getQueueSuccess. Only getSituation accepts a null
 * callback.
 */
package com.pellatro.goplay.ui.activity.contract

import com.pellatro.goplay.base.framework.m.IModel
import com.pellatro.goplay.base.framework.p.IPresenter
import com.pellatro.goplay.base.framework.v.IView
import com.pellatro.goplay.bean.GuideGameBean
import com.pellatro.goplay.bean.QueueStatusBean
import com.pellatro.goplay.bean.QuickChatResBean
import com.pellatro.goplay.bean.SituationResultBean
import com.pellatro.goplay.bean.ZEGODataBean
import com.pellatro.goplay.network.http.INetCallback

interface IGuideGameContract {
    interface View : IView {
        fun getSituationSuccess(situationResultBean: SituationResultBean)
        fun getInfo(guideRoomBean: GuideGameBean)
        /**
         * Has the same signature as IGoPlayContract.View.getQuickMsgSuccess.
         */
        fun getQuickMsgSuccess(guideRoomBean: QuickChatResBean)
        fun getZegoInfoSuccess(zegoDataBean: ZEGODataBean)
        fun getQueueSuccess(queueStatusBean: QueueStatusBean)
    }

    interface Presenter : IPresenter<View> {

    }

    interface Model : IModel {
        fun getSituation(map: Map<String, Any>, callback: INetCallback<SituationResultBean>?)
        fun getInfo(map: Map<String, Any>, callback: INetCallback<GuideGameBean>)
        fun getQuickMsg(map: Map<String, Any>, callback: INetCallback<QuickChatResBean>)
        fun getZegoInfo(map: Map<String, Any>, callback: INetCallback<ZEGODataBean>)
        /**
         * Named for a number, but delivers a QueueStatusBean, the type getQueueSuccess expects.
         */
        fun getQueueNum(map: Map<String, Any>, callback: INetCallback<QueueStatusBean>)
    }
}
