/*
 * Loads the guide room list through GuideGameListModel and passes the whole list to the view's
 * getRoomListSuccess. createModel supplies the model that getModel returns.
 */
package com.pellatro.goplay.ui.activity.presenter

import com.pellatro.goplay.base.framework.MvpNetCallback
import com.pellatro.goplay.base.framework.p.BasePresenter
import com.pellatro.goplay.bean.GuideRoomBean
import com.pellatro.goplay.ui.activity.contract.IGuideGameListContract
import com.pellatro.goplay.ui.activity.model.GuideGameListModel

class GuideRoomListPresenter : BasePresenter<IGuideGameListContract.Model, IGuideGameListContract.View>(), IGuideGameListContract.Presenter {
    override fun createModel(): IGuideGameListContract.Model  = GuideGameListModel()

    fun getRoomList(){
        // The request is sent with an empty parameter map, and the list is forwarded exactly as
        // received.
        getModel().getRoomList(hashMapOf(),object : MvpNetCallback<List<GuideRoomBean>>(view,false) {
            override fun onExcute(response: List<GuideRoomBean>) {
                view.getRoomListSuccess(response)
            }
        })
    }

}
