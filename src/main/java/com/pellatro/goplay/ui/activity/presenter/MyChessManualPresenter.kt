/*
 * Loads pages of the user's chess manuals and videos through MyChessManualModel. Both methods
 * build a map of paging values, and the callback forwards any non-null response to the view's
 * matching success method. The two requests use different key names for the same paging values.
 */
package com.pellatro.goplay.ui.activity.presenter

import com.pellatro.goplay.base.framework.MvpNetCallback
import com.pellatro.goplay.base.framework.p.BasePresenter
import com.pellatro.goplay.bean.ManualSuccessResponse
import com.pellatro.goplay.bean.VideoSuccessResponse
import com.pellatro.goplay.ui.activity.contract.IMyChessManualContract
import com.pellatro.goplay.ui.activity.model.MyChessManualModel

class MyChessManualPresenter : BasePresenter<IMyChessManualContract.Model, IMyChessManualContract.View>(), IMyChessManualContract.Presenter {
    override fun createModel(): IMyChessManualContract.Model = MyChessManualModel()
    fun getData(pageNo: Int, pageSize: Int,otherUserId:Int){
        // The map holds only Int values, so any parameter added to it later must also be an Int.
        val hashMap = hashMapOf("pageNo" to pageNo ,"pageSize" to pageSize)
        // -1 means no other user is selected
        if(otherUserId!=-1){
            hashMap["otherUserId"] = otherUserId
        }
        getModel().getManualData(hashMap,object : MvpNetCallback<ManualSuccessResponse>(view, true) {
            override fun onExcute(response: ManualSuccessResponse?) {
                response?.let {
                    view.getManualSuccess(it)
                }
            }
        })
    }

    fun getVideoData(pageNo: Int, pageSize: Int){
        // Here the page number goes under "currentPage" and the page size under "pageNum", and
        // "position" is always sent as 3.
        getModel().getVideoData(hashMapOf("currentPage" to pageNo,
                "pageNum" to pageSize,
                "position" to 3),object : MvpNetCallback<VideoSuccessResponse>(view, true) {
            override fun onExcute(response: VideoSuccessResponse?) {
                response?.let {
                    view.getVideoSuccess(it)
                }
            }
        })
    }

}
