/*
 * Implements IGameChallengeContract.Model with three unrelated requests: getGameInfo, giveUp and
 * getGift. Each turns a map into a NetService Observable<String> and hands it to the inherited
 * excuteObserver with a Gson type token and the callback.
 */
package com.pellatro.goplay.ui.activity.model

import com.google.gson.reflect.TypeToken
import com.pellatro.goplay.base.framework.m.BaseModel
import com.pellatro.goplay.bean.GameInfoResBean
import com.pellatro.goplay.bean.GetGiftBean
import com.pellatro.goplay.network.NetService
import com.pellatro.goplay.network.http.INetCallback
import com.pellatro.goplay.ui.activity.contract.IGameChallengeContract

import io.reactivex.Observable

class GameChallengeModel : BaseModel(), IGameChallengeContract.Model {

    override fun getGameInfo(map: Map<String, Any>, callback: INetCallback<GameInfoResBean>?) {
        val gameInfo: Observable<String> = NetService.getInstance().gameInfo(map)
        excuteObserver(gameInfo, object : TypeToken<GameInfoResBean>() {}.type, callback)
    }

    override fun giveUp(map: Map<String, Any>, callback: INetCallback<Boolean>?) {
        val giveUp: Observable<String> = NetService.getInstance().giveUp(map)
        // Unlike the other requests here, the token names Boolean rather than a bean class,
        // matching INetCallback<Boolean>.
        excuteObserver(giveUp, object : TypeToken<Boolean>() {}.type, callback)
    }

    override fun getGift(map: Map<String, Any>, callback: INetCallback<GetGiftBean>?) {
        val gift: Observable<String> = NetService.getInstance().getGift(map)
        excuteObserver(gift, object : TypeToken<GetGiftBean>() {}.type, callback)
    }

}
