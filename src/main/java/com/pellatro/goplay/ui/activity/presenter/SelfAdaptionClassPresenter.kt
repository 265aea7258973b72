/*
 * Sends a product's video-course requests to the model and hands the results to the view. Each
 * method puts its arguments into a HashMap, keyed by parameter name, and passes it to the model
 * from createModel with an MvpNetCallback tied to the view. In onExcute, a non-null response goes
 * to the matching view method. getData, getItemPrice and getUnPayOrder pass true as the callback's
 * second argument, and the other four pass false.
 */
package com.pellatro.goplay.ui.activity.presenter

import com.pellatro.goplay.base.framework.MvpNetCallback
import com.pellatro.goplay.base.framework.p.BasePresenter
import com.pellatro.goplay.bean.CreateOrderResBean
import com.pellatro.goplay.bean.ItemPriceResBean
import com.pellatro.goplay.bean.VideoDetailDataBean
import com.pellatro.goplay.bean.VideoResBean
import com.pellatro.goplay.ui.activity.contract.ISelfAdaptionClassContract
import com.pellatro.goplay.ui.activity.model.SelfAdaptionClassModel

class SelfAdaptionClassPresenter :
    BasePresenter<ISelfAdaptionClassContract.Model, ISelfAdaptionClassContract.View>(),
    ISelfAdaptionClassContract.Presenter {

    override fun createModel(): ISelfAdaptionClassContract.Model = SelfAdaptionClassModel()

    /**
     * The productId travels under the "productId" key, and a null VideoResBean response produces
     * no view call.
     */
    fun getData(productId: Int) {
        model.getData(hashMapOf("productId" to productId),
            object : MvpNetCallback<VideoResBean>(view, true) {
                override fun onExcute(response: VideoResBean?) {
                    response?.let { view.getDataSuccess(it) }
                }
            })
    }

    /**
     * The map is keyed by name, so argument order matters only at the call site: getItemPrice(3,
     * 10) sends stepId 3 and productId 10.
     */
    fun getItemPrice(stepId: Int, productId: Int) {
        model.getItemPrice(hashMapOf("productId" to productId, "stepId" to stepId),
            object : MvpNetCallback<ItemPriceResBean>(view, true) {
                override fun onExcute(response: ItemPriceResBean?) {
                    response?.let { view.getItemPriceSuccess(it) }
                }
            })
    }

    /**
     * Looks up the product's unpaid order, and a non-null CreateOrderResBean is handed to
     * view.getUnPayOrder.
     */
    fun getUnPayOrder(productId: Int) {
        model.getUnPayOrder(hashMapOf("productId" to productId),
            object : MvpNetCallback<CreateOrderResBean>(view, true) {
                override fun onExcute(response: CreateOrderResBean?) {
                    response?.let { view.getUnPayOrder(it) }
                }
            })
    }

    /**
     * Reports the seeTime value for a step, and the Boolean result is not passed on to the view.
     */
    fun uploadProgress(stepId: Int, seeTime: Int) {
        model.uploadProgress(hashMapOf("stepId" to stepId, "seeTime" to seeTime),
            object : MvpNetCallback<Boolean>(view, false) {
                override fun onExcute(response: Boolean?) {

                }
            })
    }

    /**
     * Sends a step's duration, and as with uploadProgress, nothing reaches the view.
     */
    fun uploadVideoDuration(stepId: Int, duration: Int) {
        model.uploadVideoDuration(hashMapOf("stepId" to stepId, "duration" to duration),
            object : MvpNetCallback<Boolean>(view, false) {
                override fun onExcute(response: Boolean?) {

                }
            })
    }

    /**
     * Marks the step finished, and the view hears nothing back.
     */
    fun finishVideo(stepId: Int) {
        model.finishVideo(
            hashMapOf("stepId" to stepId),
            object : MvpNetCallback<Boolean>(view, false) {
                override fun onExcute(response: Boolean?) {
                }
            })
    }

    /**
     * This is the only stepId request whose result reaches the view, and only when the detail bean
     * is non-null.
     */
    fun getVideoDetail(stepId: Int) {
        model.getVideoDetailData(
            hashMapOf("stepId" to stepId),
            object : MvpNetCallback<VideoDetailDataBean>(view, false) {
                override fun onExcute(response: VideoDetailDataBean?) {
                    response?.let {
                        view.getVideoDetailSuccess(response)
                    }
                }
            })
    }

}
