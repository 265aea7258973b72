/*
 * Backs the suggestion screen with two independent requests. submit posts the caller's map through
 * NetService.submitSuggest and expects an EmptyBean. uploadImage sends a File and expects an
 * UploadImageBean. Neither method links the two calls, so passing an upload result into a
 * submission is left to the caller.
 */
package com.pellatro.goplay.ui.activity.model

import com.google.gson.reflect.TypeToken
import com.pellatro.goplay.base.framework.m.BaseModel
import com.pellatro.goplay.bean.EmptyBean
import com.pellatro.goplay.bean.UploadImageBean
import com.pellatro.goplay.network.NetService
import com.pellatro.goplay.network.http.INetCallback
import com.pellatro.goplay.ui.activity.contract.ISuggestContract
import java.io.File

/**
 *  <pre>
 *      desc   : 意见建议
 *  </pre>
 */

class SuggestModel : BaseModel(), ISuggestContract.Model {

    override fun submit(map: Map<String, Any?>, callback: INetCallback<EmptyBean>?) {
        val observable = NetService.getInstance().submitSuggest(map)
        excuteObserver(observable,
            object : TypeToken<EmptyBean>() {}.type,
            callback)
    }

    override fun uploadImage(file: File,callback: INetCallback<UploadImageBean>?) {
        // The File goes to NetService.uploadImage as given, with no existence or size check here.
        val observable = NetService.getInstance().uploadImage(file)
        excuteObserver(observable,
                object : TypeToken<UploadImageBean>() {}.type,
                callback)
    }
}
