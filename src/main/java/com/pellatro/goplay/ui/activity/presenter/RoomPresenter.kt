/*
 * Requests one room's details by id through the model and hands the result to the view's
 * getInfoSuccess.
 */
package com.pellatro.goplay.ui.activity.presenter

import com.pellatro.goplay.base.framework.MvpNetCallback
import com.pellatro.goplay.base.framework.p.BasePresenter
import com.pellatro.goplay.bean.RoomBean
import com.pellatro.goplay.ui.activity.contract.IRoomContract
import com.pellatro.goplay.ui.activity.model.RoomModel

class RoomPresenter : BasePresenter<IRoomContract.Model, IRoomContract.View>(), IRoomContract.Presenter {

    override fun createModel(): IRoomContract.Model {
        return RoomModel()
    }

    fun getRoomInfo(roomId: Int) {
        getModel().getRoomInfo(mutableMapOf(Pair("roomId", roomId)),
            object : MvpNetCallback<RoomBean>(getView(), true){

                // This callback takes a non-null RoomBean and forwards it directly, without the
                // null check used in the other presenters.
                override fun onExcute(data: RoomBean) {
                    getView().getInfoSuccess(data)
                }
            })
    }
}
