/*
 * Serves review-video data, quiz data and progress saving. Each method gets an observable from the
 * NetService singleton and passes it to the inherited excuteObserver. The observable goes with a
 * Gson Type for ReviewVideoBean and the callback, so all three results share that bean type.
 */
package com.pellatro.goplay.ui.activity.model

import com.google.gson.reflect.TypeToken
import com.pellatro.goplay.base.framework.m.BaseModel
import com.pellatro.goplay.bean.ReviewVideoBean
import com.pellatro.goplay.network.NetService
import com.pellatro.goplay.network.http.INetCallback
import com.pellatro.goplay.ui.activity.contract.IReviewVideoContract

class ReviewVideoModel : BaseModel(), IReviewVideoContract.Model {

    override fun getData(map: Map<String, Any>, callback: INetCallback<ReviewVideoBean>?) {
        val obs = NetService.getInstance().getReviewVideoData(map)
        val type = object : TypeToken<ReviewVideoBean>() {}.type
        excuteObserver(obs, type, callback)
    }

    override fun getQuizData(map: Map<String, Any>, callback: INetCallback<ReviewVideoBean>?) {
        // Uses the quiz endpoint but parses into ReviewVideoBean, the same type as getData.
        val obs = NetService.getInstance().getQuizData(map)
        val type = object : TypeToken<ReviewVideoBean>() {}.type
        excuteObserver(obs, type, callback)
    }

    override fun saveProgress(map: Map<String, Any>, callback: INetCallback<ReviewVideoBean>?) {
        // Saving progress also answers with a ReviewVideoBean, so its callback type matches the
        // two fetch calls.
        val obs = NetService.getInstance().saveReviewProgress(map)
        val type = object : TypeToken<ReviewVideoBean>() {}.type
        excuteObserver(obs, type, callback)
    }
}
