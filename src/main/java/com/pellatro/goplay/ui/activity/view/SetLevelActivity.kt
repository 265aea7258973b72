/*
 * Lets the user pick a city and then a level, fetches the level detail that matches the pair, and
 * submits it. The city list is requested in initView. Choosing a city resets the level part of the
 * form and requests that city's levels. Choosing a level asks the presenter for the matching
 * detail, and the detail's arrival is what enables confirm. The activity state selectCity,
 * selectLevel and selectBean links these steps. The final confirm refreshes user info before it
 * routes home.
 */
package com.pellatro.goplay.ui.activity.view

import android.view.View

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.pellatro.goplay.R
import com.pellatro.goplay.base.framework.v.BaseMvpActivity
import com.pellatro.goplay.bean.CanModifyBean
import com.pellatro.goplay.bean.CityBean
import com.pellatro.goplay.bean.LevelBean
import com.pellatro.goplay.bean.LevelDetailBean
import com.pellatro.goplay.bean.UserBean
import com.pellatro.goplay.manager.TrackManager
import com.pellatro.goplay.manager.UserManager
import com.pellatro.goplay.router.LightRouter
import com.pellatro.goplay.ui.activity.contract.ISetLevelContract
import com.pellatro.goplay.ui.activity.presenter.SetLevelPresenter
import com.pellatro.goplay.ui.view.SelectLevelView
import com.pellatro.goplay.ui.view.SelectView
import com.pellatro.goplay.utils.ImageLoadUtils
import com.pellatro.goplay.utils.ScreenMatchManager
import kotlinx.android.synthetic.main.activity_set_level.*

class SetLevelActivity : BaseMvpActivity<SetLevelPresenter>(), ISetLevelContract.View{

    // Set from the area dialog; both the level requests and confirm read its id.
    var selectCity: CityBean? = null
    // Set in the level dialog callback and reset by clearDuan; confirm refuses to submit while it
    // is null.
    var selectLevel: LevelBean? = null

    // The area dialog is built from this list at click time, so before the city response arrives
    // it offers nothing.
    var localCityList: List<CityBean> = arrayListOf()
    var localLevelList: List<LevelBean> = arrayListOf()

    // Filled only by showLevelIcon; its levelCode is the value confirm submits.
    var selectBean: LevelDetailBean? = null

    override fun createPresenter(): SetLevelPresenter {
        return SetLevelPresenter()
    }

    // Hides the matched-level panel, shows the tip, and disables confirm with grey text.
    // selectBean is left as is and is overwritten by the next match.
    fun clearDuan() {
        selectLevel = null
        tvLevel.text = ""
        llRight.visibility = View.GONE
        llRightTip.visibility = View.VISIBLE
        btnConfirm.isEnabled = false
        btnConfirm.setTextColor(ColorUtils.getColor(R.color.black_99))
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_set_level
    }

    override fun initView() {
        ScreenMatchManager.resize(clContent)
        tvArea.setOnClickListener(areaListener)
        ivChooseArea.setOnClickListener(areaListener)
        tvLevel.setOnClickListener(levelListener)
        ivChooseLevel.setOnClickListener(levelListener)
        // The result arrives in getCityListSuccess.
        mPresenter.getCityData()
        btnConfirm.setOnClickListener {

            // City is checked before level, so with neither chosen only the city toast shows.
            if (selectCity == null) {
                ToastUtils.showShort("请选择城市")
                return@setOnClickListener
            }

            if (selectLevel == null) {
                ToastUtils.showShort("请选择级别")
                return@setOnClickListener
            }
            TrackManager.track("click_complete_level")
            // Confirm is enabled in this class only by showLevelIcon, which sets selectBean first.
            mPresenter.confirmLevel(selectBean!!.levelCode, selectCity!!.id, selectLevel!!.id, 1)
        }

    }

    /**
     * 获取城市列表
     */
    override fun getCityListSuccess(cityList: List<CityBean>) {
        // A null or empty result is ignored, and the previous localCityList stays.
        if (cityList.isNullOrEmpty() || cityList.size <= 0) {
            return
        }

        localCityList = cityList
    }


    var areaListener = View.OnClickListener {

        val selectView = SelectView(this.localCityList, this@SetLevelActivity)
        selectView.setListener(object : SelectView.OnItemSelectListener {
            override fun select(item: CityBean) {
                // A new city invalidates any earlier level. localLevelList keeps the old city's
                // levels until getDuanListSuccess replaces it.
                selectCity = item
                tvArea.text = item.name
                clearDuan()
                mPresenter.getLevelData(
                    item.id
                )
            }
        })
        selectView.show()
    }


    /**
     * 级别数据
     */
    override fun getDuanListSuccess(duanList: List<LevelBean>) {
        // An empty result empties the level list too, so the earlier area's levels are not offered.
        localLevelList = duanList
        if (duanList.isNullOrEmpty() || duanList.size <= 0) {
            return
        }
    }


    var levelListener = View.OnClickListener {

        val selectLevelView = SelectLevelView(this.localLevelList, this@SetLevelActivity)
        selectLevelView.setListener(object : SelectLevelView.OnItemSelectListener {
            override fun select(item: LevelBean) {
                // clearDuan runs before the assignment because it nulls selectLevel; in the other
                // order the new choice would be wiped.
                clearDuan()
                selectLevel = item
                tvLevel.text = item.name
                // Confirm stays disabled until matchLevelSuccess answers this request.
                mPresenter.matchLevel(selectCity!!.id, selectLevel!!.id)
            }
        })
        selectLevelView.show()
    }


    /**
     * 匹配级别
     */
    override fun matchLevelSuccess(data: LevelDetailBean) {

        showLevelIcon(data)

    }

    // Does the reverse of clearDuan and also records the detail that confirm will send.
    fun showLevelIcon(data: LevelDetailBean) {
        selectBean = data
        ImageLoadUtils.load(ivLevel, data.banner)
        tvLevelName.text = data.levelName
        llRight.visibility = View.VISIBLE
        llRightTip.visibility = View.GONE
        btnConfirm.isEnabled = true
        btnConfirm.setTextColor(ColorUtils.getColor(R.color.white))
    }


    /**
     * 设置级别
     */
    override fun confirmLevelSuccess(data: LevelDetailBean) {


        // Navigation and finish wait for the user info refresh, so home starts with the updated
        // user.
        UserManager.getInstance().notifyUserInfo(object : UserManager.OnUserNotify {
            override fun UserNotify(userBean: UserBean?) {
                LightRouter.navigation("/app/home")
                finish()
            }

        })
    }


    /**
     * 获取是否可以修改数据
     */
    override fun canModifyData(data: CanModifyBean) {
        TODO("Not yet implemented")
    }

}
