/*
 * Sets out the manual-detail contract, where each Model request takes a parameter map and a
 * callback typed to a bean. Each View success method takes the same bean type as one of those
 * callbacks: ManualBean, SituationResultBean and EncryptBean. The Presenter is bound to this View.
 */
package com.pellatro.goplay.ui.activity.contract

import com.pellatro.goplay.base.framework.m.IModel
import com.pellatro.goplay.base.framework.p.IPresenter
import com.pellatro.goplay.base.framework.v.IView
import com.pellatro.goplay.bean.EncryptBean
import com.pellatro.goplay.bean.ManualBean
import com.pellatro.goplay.bean.SituationResultBean
import com.pellatro.goplay.network.http.INetCallback

interface IManualDetailContract {
  interface Model : IModel {
        /**
         * The callback type here and in the other two requests allows null.
         */
        fun getManualData(map: Map<String, Any>, callback: INetCallback<ManualBean>?)
        fun getSituation(map: Map<String, Any>, callback: INetCallback<SituationResultBean>?)
        fun getIdEncrypt(map: Map<String, Any>, callback: INetCallback<EncryptBean>?)
    }

    interface View : IView {
        fun getManualSuccess(manualBean: ManualBean)
        fun getSituationSuccess(situationResultBean: SituationResultBean)
        fun getEncryptSuccess(situationResultBean: EncryptBean)
    }

    interface Presenter : IPresenter<View>

}
