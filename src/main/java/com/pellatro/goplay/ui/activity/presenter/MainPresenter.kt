/*
 * Binds the main screen's contract to a MainModel and declares no request methods of its own.
 */
package com.pellatro.goplay.ui.activity.presenter

import com.pellatro.goplay.base.framework.p.BasePresenter
import com.pellatro.goplay.ui.activity.contract.IMainContract
import com.pellatro.goplay.ui.activity.model.MainModel

class MainPresenter : BasePresenter<IMainContract.Model, IMainContract.View>(), IMainContract.Presenter{

    override fun createModel(): IMainContract.Model = MainModel()

}
