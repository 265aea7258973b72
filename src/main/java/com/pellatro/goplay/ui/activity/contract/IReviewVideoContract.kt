/*
 * Sets out the review-video contract. Fetching, quiz loading and progress saving all return
 * ReviewVideoBean, and the View has only one success method, which takes that type.
 */
package com.pellatro.goplay.ui.activity.contract

import com.pellatro.goplay.base.framework.m.IModel
import com.pellatro.goplay.base.framework.p.IPresenter
import com.pellatro.goplay.base.framework.v.IView
import com.pellatro.goplay.bean.ReviewVideoBean
import com.pellatro.goplay.network.http.INetCallback

interface IReviewVideoContract {
  interface Model : IModel {
        fun getData(map: Map<String, Any>, callback: INetCallback<ReviewVideoBean>?)
        fun getQuizData(map: Map<String, Any>, callback: INetCallback<ReviewVideoBean>?)
        /**
         * Saving progress is typed to return the same ReviewVideoBean as the two fetch requests.
         */
        fun saveProgress(map: Map<String, Any>, callback: INetCallback<ReviewVideoBean>?)
    }

  interface View : IView {
        fun getDataSuccess(data: ReviewVideoBean)
    }

  interface Presenter : IPresenter<View>

}
