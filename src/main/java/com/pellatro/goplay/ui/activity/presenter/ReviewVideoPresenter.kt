/*
 * Loads review or quiz video data and saves playback progress through the model. Both loaders
 * deliver into the same getDataSuccess view callback, while progress saving never notifies the
 * view.
 */
package com.pellatro.goplay.ui.activity.presenter

import com.blankj.utilcode.util.StringUtils
import com.pellatro.goplay.base.framework.MvpNetCallback
import com.pellatro.goplay.base.framework.p.BasePresenter
import com.pellatro.goplay.bean.ReviewVideoBean
import com.pellatro.goplay.ui.activity.contract.IReviewVideoContract
import com.pellatro.goplay.ui.activity.model.ReviewVideoModel

class ReviewVideoPresenter : BasePresenter<IReviewVideoContract.Model, IReviewVideoContract.View>(),
    IReviewVideoContract.Presenter {

    override fun createModel(): IReviewVideoContract.Model {
        return ReviewVideoModel()
    }

    fun getReviewData(reviewId: String) {
        getModel().getData(hashMapOf(Pair("reviewId", reviewId)), object : MvpNetCallback<ReviewVideoBean>(getView(), true){

            override fun onExcute(data: ReviewVideoBean?) {
                data?.let {
                    getView().getDataSuccess(it)
                }
            }
        })
    }

    fun getQuizData(reviewId: String) {
        // The reviewId argument is sent under the key quizId, so the caller passes the quiz's id
        // here.
        getModel().getQuizData(hashMapOf(Pair("quizId", reviewId)), object : MvpNetCallback<ReviewVideoBean>(getView(), true){

            override fun onExcute(data: ReviewVideoBean?) {
                data?.let {
                    getView().getDataSuccess(it)
                }
            }
        })
    }

    fun saveProgress(reviewId: String, seconds: Int, videoId: Int) {
        // Skips the save when videoId is negative or reviewId is null or empty, so videoId -1
        // sends nothing; seconds is not checked.
        if (videoId < 0) return
        if (StringUtils.isEmpty(reviewId)) return
        getModel().saveProgress(hashMapOf(Pair("reviewId", reviewId), Pair("seconds", seconds), Pair("videoId", videoId)),
            object : MvpNetCallback<ReviewVideoBean>(getView(), false){
                // The reply is ignored, so a successful save changes nothing on screen.
                override fun onExcute(data: ReviewVideoBean?) {
                }
            })
    }
}
