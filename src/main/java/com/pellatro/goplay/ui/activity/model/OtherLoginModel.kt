/*
 * Backs the SMS, password, one-step and WeChat logins plus sending an SMS code. Each method takes
 * the caller's request map and gets the matching observable from the NetService singleton. It
 * passes that observable, a Gson Type for the expected bean and the callback to excuteObserver
 * from BaseModel. The class holds no state, so it imposes no call order of its own.
 */
package com.pellatro.goplay.ui.activity.model

import com.google.gson.reflect.TypeToken
import com.pellatro.goplay.base.framework.m.BaseModel
import com.pellatro.goplay.bean.SendSmsBean
import com.pellatro.goplay.bean.UserBean
import com.pellatro.goplay.bean.WechatLoginBean
import com.pellatro.goplay.network.NetService
import com.pellatro.goplay.network.http.INetCallback
import com.pellatro.goplay.ui.activity.contract.IOtherLoginContract
import java.lang.reflect.Type

class OtherLoginModel : BaseModel(), IOtherLoginContract.Model {
    override fun smsLogin(map: Map<String, Any>, callback: INetCallback<UserBean>?) {
        val observable = NetService.getInstance().smsLogin(map)
        //正常的返回数据模式
        val type: Type = object : TypeToken<UserBean>() {}.type
        excuteObserver(observable, type, callback)
    }

    /**
     * Same flow as smsLogin with a different NetService endpoint; the result is parsed as UserBean
     * too.
     */
    override fun pwdLogin(map: Map<String, Any>, callback: INetCallback<UserBean>?) {
        val observable = NetService.getInstance().pwdLogin(map)
        //正常的返回数据模式
        val type: Type = object : TypeToken<UserBean>() {}.type
        excuteObserver(observable, type, callback)
    }

    /**
     * Unlike the login calls, this parses into SendSmsBean, so its callback receives a different
     * bean than UserBean.
     */
    override fun sendSms(map: Map<String, Any>, callback: INetCallback<SendSmsBean>?) {
        val observable = NetService.getInstance().sendSms(map)
        //正常的返回数据模式
        val type: Type = object : TypeToken<SendSmsBean>() {}.type
        excuteObserver(observable, type, callback)
    }

    /**
     * A third login path that also yields UserBean; the map is handed to NetService as given.
     */
    override fun oneStepLogin(map: Map<String, Any>, callback: INetCallback<UserBean>?) {
        val observable = NetService.getInstance().oneStepLogin(map)
        //正常的返回数据模式
        val type: Type = object : TypeToken<UserBean>() {}.type
        excuteObserver(observable, type, callback)
    }

    /**
     * WeChat login parses into WechatLoginBean rather than UserBean, so its callback type differs
     * from the other logins.
     */
    override fun wechatLogin(map: Map<String, Any>, callback: INetCallback<WechatLoginBean>?) {
        val observable = NetService.getInstance().wechatLogin(map)
        //正常的返回数据模式
        val type: Type = object : TypeToken<WechatLoginBean>() {}.type
        excuteObserver(observable, type, callback)
    }
}
