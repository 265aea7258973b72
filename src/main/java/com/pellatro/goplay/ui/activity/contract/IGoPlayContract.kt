/*
 * Fetches quick chat messages: Model.getQuickMsg delivers a QuickChatResBean through a non-null
 * callback to View.getQuickMsgSuccess, the same pair with the same types that IGuideGameContract
 * declares.
 */
package com.pellatro.goplay.ui.activity.contract

import com.pellatro.goplay.base.framework.m.IModel
import com.pellatro.goplay.base.framework.p.IPresenter
import com.pellatro.goplay.base.framework.v.IView
import com.pellatro.goplay.bean.QuickChatResBean
import com.pellatro.goplay.network.http.INetCallback

interface IGoPlayContract {
    interface View : IView {
        fun getQuickMsgSuccess(guideRoomBean: QuickChatResBean)
    }

    interface Presenter : IPresenter<View> {

    }

    interface Model : IModel {
        fun getQuickMsg(map: Map<String, Any>, callback: INetCallback<QuickChatResBean>)
    }
}
