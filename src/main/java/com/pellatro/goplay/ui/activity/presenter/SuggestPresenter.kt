/*
 * Handles a feedback screen. uploadImage sends one file and passes the returned url to the view.
 * submitSuggest sends the text and a list of image strings in one request. This class never links
 * the two calls; the caller supplies the image list.
 */
package com.pellatro.goplay.ui.activity.presenter

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.pellatro.goplay.base.framework.MvpNetCallback
import com.pellatro.goplay.base.framework.p.BasePresenter
import com.pellatro.goplay.bean.EmptyBean
import com.pellatro.goplay.bean.UploadImageBean
import com.pellatro.goplay.ui.activity.contract.ISuggestContract
import com.pellatro.goplay.ui.activity.model.SuggestModel
import java.io.File

class SuggestPresenter : BasePresenter<ISuggestContract.Model, ISuggestContract.View>(),
    ISuggestContract.Presenter {

    override fun createModel(): ISuggestContract.Model {
        return SuggestModel()
    }

    fun submitSuggest(content: String, imgs: List<String>) {
        // Only null or zero-length content is rejected here, with a toast and no request; text
        // made only of spaces still gets submitted.
        if (StringUtils.isEmpty(content)) {
            ToastUtils.showShort("请输入问题或建议")
            return
        }
        // imgs goes into the map as a list value, so an empty list is still sent.
        model.submit(
            hashMapOf("content" to content, "imgs" to imgs), object :
                MvpNetCallback<EmptyBean>(view, true) {
                override fun onExcute(response: EmptyBean?) {
                    if (response != null) {
                        view.submitSuccess()
                    }
                }
            })
    }

    fun uploadImage(file: File) {
        model.uploadImage(file, object : MvpNetCallback<UploadImageBean>(view, true) {
            override fun onExcute(response: UploadImageBean?) {
                if (response != null) {
                    view.uploadSuccess(response.url)
                }
            }
        })
    }
}
