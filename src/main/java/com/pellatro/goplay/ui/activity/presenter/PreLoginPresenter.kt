/*
 * Only supplies a PreLoginModel as the model for its contract's view; it adds no requests or
 * callbacks of its own.
 */
package com.pellatro.goplay.ui.activity.presenter

import com.pellatro.goplay.base.framework.p.BasePresenter
import com.pellatro.goplay.ui.activity.contract.IPreLoginContract
import com.pellatro.goplay.ui.activity.model.PreLoginModel

class PreLoginPresenter : BasePresenter<IPreLoginContract.Model, IPreLoginContract.View>(), IPreLoginContract.Presenter {

    override fun createModel(): IPreLoginContract.Model {
        return PreLoginModel()
    }
}
