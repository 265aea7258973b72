/*
 * Implements IFriendContract.Model: getFocusList requests NetService.getFriend and getNum requests
 * getFriendNum. Each passes the resulting Observable<String> to the inherited excuteObserver with
 * the matching Gson type token.
 */
package com.pellatro.goplay.ui.activity.model

import com.google.gson.reflect.TypeToken
import com.pellatro.goplay.base.framework.m.BaseModel
import com.pellatro.goplay.bean.FriendNumBean
import com.pellatro.goplay.bean.FriendResponseBean
import com.pellatro.goplay.network.NetService
import com.pellatro.goplay.network.http.INetCallback
import com.pellatro.goplay.ui.activity.contract.IFriendContract

import io.reactivex.Observable

class FriendModel : BaseModel(), IFriendContract.Model {

    /**
     * The method name and the NetService call differ: getFocusList sends its map to getFriend and
     * uses a FriendResponseBean token.
     */
    override fun getFocusList(
        map: Map<String, Any>,
        callback: INetCallback<FriendResponseBean>
    ) {
        val friend: Observable<String> = NetService.getInstance().getFriend(map)
        excuteObserver(friend, object : TypeToken<FriendResponseBean>() {}.type, callback)
    }

    override fun getNum(map: Map<String, Any>, callback: INetCallback<FriendNumBean>) {
        val friendNum: Observable<String> = NetService.getInstance().getFriendNum(map)
        excuteObserver(friendNum, object : TypeToken<FriendNumBean>() {}.type, callback)
    }
}
