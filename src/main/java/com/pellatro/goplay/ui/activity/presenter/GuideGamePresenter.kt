/*
 * Sends the guide-game screen's requests through GuideGameModel and hands each result to the view.
 * Each request method builds a parameter map and passes it with an MvpNetCallback built on the
 * current view, and that callback's onExcute forwards the response to the matching view success
 * method. getZegoInfo and getQueueNum pass false as the callback's flag, while getSituation and
 * getQuickMsg pass true. getTimeStar is a pure helper that makes no request.
 */
package com.pellatro.goplay.ui.activity.presenter

import com.pellatro.goplay.base.framework.MvpNetCallback
import com.pellatro.goplay.base.framework.p.BasePresenter
import com.pellatro.goplay.bean.QueueStatusBean
import com.pellatro.goplay.bean.QuickChatResBean
import com.pellatro.goplay.bean.SituationResultBean
import com.pellatro.goplay.bean.ZEGODataBean
import com.pellatro.goplay.ui.activity.contract.IGuideGameContract
import com.pellatro.goplay.ui.activity.model.GuideGameModel

class GuideGamePresenter : BasePresenter<IGuideGameContract.Model, IGuideGameContract.View>(), IGuideGameContract.Presenter {
    override fun createModel(): IGuideGameContract.Model  = GuideGameModel()

    // Formats a duration in seconds as "mm : ss"
    fun getTimeStar(time: Int): String {
        // Minutes are not capped at 59, so 3725 seconds gives 62 and 5, which is returned as "62 :
        // 05", and 125 gives "02 : 05".
        var minutes = time / 60
        val second = time % 60
        var minuteStr = if (minutes < 10) "0$minutes" else minutes.toString()
        val secondStr = if (second<10) "0$second" else second.toString()
        return "$minuteStr : $secondStr"
    }
    fun getZegoInfo(roomId:Int,gameId:Int){
        // This is the only method here that checks for a view, so with no view attached no request
        // is sent.
        if(view != null) {
            getModel().getZegoInfo(hashMapOf("roomId" to roomId,
                    "gameId" to gameId), object : MvpNetCallback<ZEGODataBean>(view, false) {
                override fun onExcute(response: ZEGODataBean) {
                    view.getZegoInfoSuccess(response)
                }
            })
        }
    }
    fun getQueueNum(roomId: Int){
        // A room id of zero or below returns at once, with no request and no callback to the view.
        if(roomId<=0)return
        getModel().getQueueNum(hashMapOf("roomId" to roomId),object :MvpNetCallback<QueueStatusBean>(view,false){
            override fun onExcute(response: QueueStatusBean) {
                view.getQueueSuccess(response)
            }
        })
    }

    fun getSituation(sgf:String){
        getModel().getSituation(hashMapOf("sgf" to sgf),object :MvpNetCallback<SituationResultBean>(view,true){
            // A null response skips the view update, so the view hears nothing back in that case.
            override fun onExcute(response: SituationResultBean?) {
                response?.let {
                    view.getSituationSuccess(it)
                }
            }
        })
    }

    fun getQuickMsg(){
        getModel().getQuickMsg(mutableMapOf(),object : MvpNetCallback<QuickChatResBean>(view, true) {
            override fun onExcute(response: QuickChatResBean) {
                view.getQuickMsgSuccess(response)
            }
        })
    }
}
