/*
 * Loads quick chat messages for the view and formats a count of seconds as a minutes-and-seconds
 * label.
 */
package com.pellatro.goplay.ui.activity.presenter

import com.pellatro.goplay.base.framework.MvpNetCallback
import com.pellatro.goplay.base.framework.p.BasePresenter
import com.pellatro.goplay.bean.QuickChatResBean
import com.pellatro.goplay.ui.activity.contract.IGoPlayContract
import com.pellatro.goplay.ui.activity.model.GoPlayModel

class GoPlayPresenter : BasePresenter<IGoPlayContract.Model,IGoPlayContract.View>(),IGoPlayContract.Presenter {
    override fun createModel(): IGoPlayContract.Model = GoPlayModel()

    fun getQuickMsg(){
        getModel().getQuickMsg(mutableMapOf(),object : MvpNetCallback<QuickChatResBean>(getView(),true){
            override fun onExcute(response: QuickChatResBean) {
                getView().getQuickMsgSuccess(response)
            }

        })
    }

    /**
     * Splits seconds into whole minutes and a remainder, padding each value below 10 with a
     * leading zero. For example, 125 gives "02 : 05"; minutes are not capped, so 6000 gives "100 :
     * 00".
     */
    fun getTimeStar(time: Int): String {
        val minute: Int = time/60
        val second: Int = time%60
        return "${if(minute<10)"0${minute}" else minute} : ${if(second<10)"0${second}" else second}"
    }
}
