/*
 * Wires the witness game screen to a WitnessGameModel through createModel and adds no request
 * methods of its own.
 */
package com.pellatro.goplay.ui.activity.presenter

import com.pellatro.goplay.base.framework.p.BasePresenter
import com.pellatro.goplay.ui.activity.contract.IWitnessGameContract
import com.pellatro.goplay.ui.activity.model.WitnessGameModel

class WitnessGamePresenter:BasePresenter<IWitnessGameContract.Model,IWitnessGameContract.View>(),IWitnessGameContract.Presenter {

    override fun createModel(): IWitnessGameContract.Model {
        return WitnessGameModel()
    }
}
