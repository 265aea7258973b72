/*
 * Pairs three game-challenge requests with View callbacks of the matching type: getGameInfo with
 * getInfo, getGift with getGift, and giveUp with giveUp. giveUp returns a plain Boolean rather
 * than a bean, and every Model callback here is nullable.
 */
package com.pellatro.goplay.ui.activity.contract

import com.pellatro.goplay.base.framework.m.IModel
import com.pellatro.goplay.base.framework.p.IPresenter
import com.pellatro.goplay.base.framework.v.IView
import com.pellatro.goplay.bean.GameInfoResBean
import com.pellatro.goplay.bean.GetGiftBean
import com.pellatro.goplay.network.http.INetCallback

interface IGameChallengeContract {
    interface View : IView {
        fun getInfo(gameInfoResBean: GameInfoResBean)
        fun getGift(emptyBean: GetGiftBean)
        fun giveUp(emptyBean: Boolean)
    }

    interface Presenter : IPresenter<View> {

    }

    interface Model : IModel {
        fun getGameInfo(map: Map<String, Any>, callback: INetCallback<GameInfoResBean>?)
        fun getGift(map: Map<String, Any>, callback: INetCallback<GetGiftBean>?)
        fun giveUp(map: Map<String, Any>, callback: INetCallback<Boolean>?)
    }
}
