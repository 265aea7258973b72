/*
 * Fetches data for one manual's detail screen through ManualDetailModel: the manual record by game
 * id, an analysis result for an sgf string, and an encrypted form of an id. Each method wraps its
 * single argument in a one-entry map and passes it with an MvpNetCallback built on the view with
 * the flag true. Each callback drops a null response and otherwise calls the matching view success
 * method.
 */
package com.pellatro.goplay.ui.activity.presenter

import com.pellatro.goplay.base.framework.MvpNetCallback
import com.pellatro.goplay.base.framework.p.BasePresenter
import com.pellatro.goplay.bean.EncryptBean
import com.pellatro.goplay.bean.ManualBean
import com.pellatro.goplay.bean.SituationResultBean
import com.pellatro.goplay.ui.activity.contract.IManualDetailContract
import com.pellatro.goplay.ui.activity.model.ManualDetailModel

class ManualDetailPresenter : BasePresenter<IManualDetailContract.Model, IManualDetailContract.View>(), IManualDetailContract.Presenter{
    override fun createModel(): IManualDetailContract.Model = ManualDetailModel()
    fun getData(gameId: String){
        getModel().getManualData(hashMapOf("gameId" to gameId),object : MvpNetCallback<ManualBean>(view, true) {
            override fun onExcute(response: ManualBean?) {
                response?.let {
                    view.getManualSuccess(it)
                }
            }
        })
    }

    fun getSituation(sgf:String){
        getModel().getSituation(hashMapOf("sgf" to sgf),object :MvpNetCallback<SituationResultBean>(view,true){
            override fun onExcute(response: SituationResultBean?) {
                response?.let {
                    view.getSituationSuccess(it)
                }
            }
        })
    }
    fun getEncrypt(content: String){
        // The argument is sent under the key "id", whatever the caller's content holds.
        getModel().getIdEncrypt(hashMapOf("id" to content),object :MvpNetCallback<EncryptBean>(view,true){
            override fun onExcute(response: EncryptBean?) {
                response?.let {
                    view.getEncryptSuccess(it)
                }
            }
        })
    }
}
