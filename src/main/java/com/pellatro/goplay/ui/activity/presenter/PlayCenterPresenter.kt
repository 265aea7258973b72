/*
 * Fetches paged room and user lists and updates the invite setting through the model, forwarding
 * each non-null reply to the matching view callback. Both list calls ask for 10 items per page, so
 * the caller supplies only the page number and any filters.
 */
package com.pellatro.goplay.ui.activity.presenter

import com.pellatro.goplay.base.framework.MvpNetCallback
import com.pellatro.goplay.base.framework.p.BasePresenter
import com.pellatro.goplay.bean.RoomResponseBean
import com.pellatro.goplay.bean.RoomUserResponseBean
import com.pellatro.goplay.ui.activity.contract.IPlayCenterContract
import com.pellatro.goplay.ui.activity.model.PlayCenterModel

class PlayCenterPresenter : BasePresenter<IPlayCenterContract.Model, IPlayCenterContract.View>(), IPlayCenterContract.Presenter{

    override fun createModel(): IPlayCenterContract.Model {
        return PlayCenterModel()
    }

    fun getRoomList(pageNo: Int) {
        // Page size is fixed at 10; pageNo is passed through unchanged, so the caller tracks which
        // page comes next.
        val mutableMapOf = mutableMapOf<String, Any>(Pair("pageNo", pageNo), Pair("pageSize", 10))
        getModel().getRoomList(mutableMapOf, object : MvpNetCallback<RoomResponseBean>(getView(), false){

            override fun onExcute(data: RoomResponseBean?) {
                data?.let {
                    getView().getRoomListSuccess(it)
                }
            }

        })
    }

    fun setInviteStatus(inviteStatus: Boolean) {
        // The boolean is sent as a number: true becomes 1 and false becomes 2.
        getModel().setInviteStatus(mutableMapOf(Pair("inviteStatus", if (inviteStatus) 1 else 2)),
            object : MvpNetCallback<String>(getView(), true){

                override fun onExcute(data: String?) {
                    data?.let {
                        getView().setInviteSuccess(it)
                    }
                }
            })
    }

    fun getRoomUserList(pageNo: Int, searchParam: String, type: Int) {
        // searchParam and type go out as given, with no check for blank text.
        getModel().getUserList(mutableMapOf(Pair("pageNo", pageNo), Pair("pageSize", 10),
            Pair("searchParam", searchParam), Pair("type", type)), object : MvpNetCallback<RoomUserResponseBean>(getView(), false) {

                override fun onExcute(data: RoomUserResponseBean?) {
                    data?.let {
                        getView().getUserListSuccess(it)
                    }
                }
            })
    }
}
