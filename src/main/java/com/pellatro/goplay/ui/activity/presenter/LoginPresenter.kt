/*
 * Binds the login screen's contract to a LoginModel and declares no request methods of its own.
 */
package com.pellatro.goplay.ui.activity.presenter

import com.pellatro.goplay.base.framework.p.BasePresenter
import com.pellatro.goplay.ui.activity.contract.ILoginContract
import com.pellatro.goplay.ui.activity.model.LoginModel

class LoginPresenter : BasePresenter<ILoginContract.Model, ILoginContract.View>(), ILoginContract.Presenter{

    override fun createModel(): ILoginContract.Model = LoginModel()

}
