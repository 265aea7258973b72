/*
 * Drives a level-setting flow by loading cities, loading an area's level list, matching a level,
 * checking whether modification is allowed and confirming a choice. Each method wraps its
 * arguments in a HashMap for the model and passes a callback that hands the response straight to
 * one view method. Every callback passes true as its second argument. The onExcute parameters are
 * declared non-null, so no null check comes before the view call. Two confirmLevel overloads share
 * one request path.
 */
package com.pellatro.goplay.ui.activity.presenter

import com.pellatro.goplay.base.framework.MvpNetCallback
import com.pellatro.goplay.base.framework.p.BasePresenter
import com.pellatro.goplay.bean.CanModifyBean
import com.pellatro.goplay.bean.CityBean
import com.pellatro.goplay.bean.LevelBean
import com.pellatro.goplay.bean.LevelDetailBean
import com.pellatro.goplay.ui.activity.contract.ISetLevelContract
import com.pellatro.goplay.ui.activity.model.SetLevelModel

class SetLevelPresenter : BasePresenter<ISetLevelContract.Model, ISetLevelContract.View>(),
    ISetLevelContract.Presenter {
    override fun createModel(): ISetLevelContract.Model {
        return SetLevelModel()
    }

    /**
     * An empty HashMap means this request carries no parameters, and the full city list goes to
     * getCityListSuccess.
     */
    fun getCityData() {
        model.getCityList(
            HashMap(),
            object : MvpNetCallback<List<CityBean>>(this@SetLevelPresenter.view, true) {
                override fun onExcute(response: List<CityBean>) {
                    view.getCityListSuccess(response)
                }
            })
    }

    /**
     * Requests the level list for one area through the model's getDuanList, using areaId as the
     * only parameter.
     */
    fun getLevelData(areaId: Int) {
        model.getDuanList(
            hashMapOf("areaId" to areaId),
            object : MvpNetCallback<List<LevelBean>>(this@SetLevelPresenter.view, true) {
                override fun onExcute(response: List<LevelBean>) {
                    view.getDuanListSuccess(response)
                }
            })
    }

    /**
     * For example, matchLevel(5, 2) sends areaId 5 and outDuan 2, and confirmLevel later sends the
     * same pair together with a levelCode.
     */
    fun matchLevel(areaId: Int, outDuan: Int) {
        model.matchLevel(
            hashMapOf("areaId" to areaId, "outDuan" to outDuan),
            object : MvpNetCallback<LevelDetailBean>(view, true) {
                override fun onExcute(response: LevelDetailBean) {
                    view.matchLevelSuccess(response)
                }
            })
    }

    /**
     * Asks with no parameters whether the level may be changed, and the view receives the
     * CanModifyBean through canModifyData.
     */
    fun canModify() {
        model.canModify(
            HashMap(),
            object : MvpNetCallback<CanModifyBean>(this@SetLevelPresenter.view, true) {
                override fun onExcute(response: CanModifyBean) {
                    view.canModifyData(response)
                }
            })
    }

    /**
     * Sends all four values in one map, and the confirmed LevelDetailBean is passed to
     * confirmLevelSuccess.
     */
    fun confirmLevel(levelCode: String, areaId: Int, outDuan: Int, isFirstComplete: Int) {
        model.confirmLevel(
            hashMapOf(
                "levelCode" to levelCode,
                "areaId" to areaId,
                "outDuan" to outDuan,
                "isFirstComplete" to isFirstComplete
            ), object : MvpNetCallback<LevelDetailBean>(view, true) {
                override fun onExcute(response: LevelDetailBean) {
                    view.confirmLevelSuccess(response)
                }
            })
    }

    /**
     * Delegates with isFirstComplete set to 0, so confirmLevel("A", 5, 2) sends the same request
     * as confirmLevel("A", 5, 2, 0).
     */
    fun confirmLevel(levelCode: String, areaId: Int, outDuan: Int) {
        confirmLevel(levelCode, areaId, outDuan, 0)
    }
}
