/*
 * Loads the friend list page by page, and the friend counts, passing each response straight to the
 * view.
 */
package com.pellatro.goplay.ui.activity.presenter

import com.pellatro.goplay.base.framework.MvpNetCallback
import com.pellatro.goplay.base.framework.p.BasePresenter
import com.pellatro.goplay.bean.FriendNumBean
import com.pellatro.goplay.bean.FriendResponseBean
import com.pellatro.goplay.ui.activity.contract.IFriendContract
import com.pellatro.goplay.ui.activity.model.FriendModel

class FriendPresenter : BasePresenter<IFriendContract.Model, IFriendContract.View>(),
    IFriendContract.Presenter {
    override fun createModel(): IFriendContract.Model = FriendModel()


    /**
     * Only pageNo and pageSize are always sent; type and searchParam are added when they pass the
     * checks below. Example: pageNo 1, pageSize 20, type 4 and search " ab " send pageNo, pageSize
     * and searchParam "ab".
     */
    fun getList(pageNo:Int,pageSize:Int,searchParam:String,type:Int){
        getModel().getFocusList(mutableMapOf<String,Any>(
            "pageNo" to pageNo,
            "pageSize" to pageSize
        ).also {
            if (type!=4) {// type 4 is sent without a type filter
                it["type"] = type
            }

            // The emptiness test runs before trimming, so a search of only spaces is still sent,
            // as an empty string.
            if (searchParam.isNotEmpty()){
                it["searchParam"] = searchParam.trim()
            }
        },
            object : MvpNetCallback<FriendResponseBean>(getView(), true) {
                override fun onExcute(response: FriendResponseBean) {
                    getView().getListSuccess(response)
                }
            })
    }

    fun getFriendNum() {
        // Takes no filters, so an empty map is sent.
        getModel().getNum(mutableMapOf(), object : MvpNetCallback<FriendNumBean>(getView(), true) {
            override fun onExcute(response: FriendNumBean) {
                getView().getNumSuccess(response)
            }
        })
    }


}
