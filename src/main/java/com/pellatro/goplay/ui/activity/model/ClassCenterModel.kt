/*
 * Implements IClassCenterContract.Model: getClass fetches the class list from
 * NetService.getClassList. It passes the Observable<String> to the inherited excuteObserver with a
 * ClassResBean type token.
 */
package com.pellatro.goplay.ui.activity.model

import com.google.gson.reflect.TypeToken
import com.pellatro.goplay.base.framework.m.BaseModel
import com.pellatro.goplay.bean.ClassResBean
import com.pellatro.goplay.network.NetService
import com.pellatro.goplay.network.http.INetCallback
import com.pellatro.goplay.ui.activity.contract.IClassCenterContract

import io.reactivex.Observable

class ClassCenterModel : BaseModel(), IClassCenterContract.Model {
    /**
     * The callback here is non-null, unlike the nullable callbacks in several other models.
     */
    override fun getClass(map: Map<String, Any>, callback: INetCallback<ClassResBean>) {
        val classList: Observable<String> = NetService.getInstance().getClassList(map)
        excuteObserver(classList, object :
                TypeToken<ClassResBean>(){}.type, callback)
    }
}
