/*
 * Sets out the suggestion contract, in which an image upload and a form submission feed two View
 * methods.
 */
package com.pellatro.goplay.ui.activity.contract

import com.pellatro.goplay.base.framework.m.IModel
import com.pellatro.goplay.base.framework.p.IPresenter
import com.pellatro.goplay.base.framework.v.IView
import com.pellatro.goplay.bean.EmptyBean
import com.pellatro.goplay.bean.UploadImageBean
import com.pellatro.goplay.network.http.INetCallback
import java.io.File

interface ISuggestContract {
  interface Model : IModel {
        /**
         * Takes a File instead of a parameter map.
         */
        fun uploadImage(file: File, callback: INetCallback<UploadImageBean>?)
        fun submit(map: Map<String, Any?>, callback: INetCallback<EmptyBean>?)
    }

  interface View : IView {
        /**
         * Takes a String url, not the UploadImageBean that the upload callback delivers.
         */
        fun uploadSuccess(url: String)

        fun submitSuccess()
    }

  interface Presenter : IPresenter<View>

}
