/*
 * Fetches a challenge's info, gives the challenge up, or claims its gift. Each request is keyed by
 * an enroll id and passes the model's response unchanged to the view method of the same name.
 */
package com.pellatro.goplay.ui.activity.presenter

import com.pellatro.goplay.base.framework.MvpNetCallback
import com.pellatro.goplay.base.framework.p.BasePresenter
import com.pellatro.goplay.bean.GameInfoResBean
import com.pellatro.goplay.bean.GetGiftBean
import com.pellatro.goplay.ui.activity.contract.IGameChallengeContract
import com.pellatro.goplay.ui.activity.model.GameChallengeModel

class GameChallengePresenter : BasePresenter<IGameChallengeContract.Model,IGameChallengeContract.View>(),IGameChallengeContract.Presenter {
    override fun createModel(): IGameChallengeContract.Model = GameChallengeModel()

    fun getInfo(enrollId: String) {
        // A blank enrollId leaves the key out entirely, so the request carries no id at all rather
        // than an empty one.
        getModel().getGameInfo(if (enrollId.isNotBlank()) mutableMapOf<String,Any>("enrollId" to enrollId) else mutableMapOf<String,Any>(),object :MvpNetCallback<GameInfoResBean>(getView(),true){
            override fun onExcute(response: GameInfoResBean) {
                getView().getInfo(response)
            }
        })
    }

    fun giveUp(enrollId: String) {
        // Unlike getInfo, giveUp and getGift send enrollId as given, whether blank or not.
        getModel().giveUp(mutableMapOf("enrollId" to enrollId), object : MvpNetCallback<Boolean>(getView(), true) {
            override fun onExcute(response: Boolean) {
                getView().giveUp(response)
            }
        })
    }

    fun getGift(enrollId: String) {
        getModel().getGift(mutableMapOf("enrollId" to enrollId), object : MvpNetCallback<GetGiftBean>(getView(), true) {
            override fun onExcute(response: GetGiftBean) {
                getView().getGift(response)
            }
        })
    }


}
