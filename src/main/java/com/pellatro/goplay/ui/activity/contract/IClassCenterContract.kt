/*
 * Fetches class data: Model.getClass delivers a ClassResBean through a non-null callback, and
 * View.getClass, which shares the name, takes that same bean.
 */
package com.pellatro.goplay.ui.activity.contract

import com.pellatro.goplay.base.framework.m.IModel
import com.pellatro.goplay.base.framework.p.IPresenter
import com.pellatro.goplay.base.framework.v.IView
import com.pellatro.goplay.bean.ClassResBean
import com.pellatro.goplay.network.http.INetCallback

interface IClassCenterContract {
    interface View : IView {
        fun getClass(classResBean: ClassResBean)
    }

    interface Presenter : IPresenter<View> {

    }

    interface Model : IModel {
        fun getClass(map: Map<String, Any>, callback: INetCallback<ClassResBean>)
    }
}
