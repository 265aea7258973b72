/*
 * Lets the user choose a city and a level and submits the change. On start it asks the presenter
 * whether a change is allowed and loads the city list. The user's stored areaId preselects a city,
 * whose level list then preselects the user's outDuan and sets initDataFinish. Picking another
 * city clears the level and reloads that city's levels. Confirm checks the selections and
 * canModify, then calls matchLevel; its result either confirms directly or routes to a
 * confirmation page. After confirmation the user data is refreshed and the screen returns home. An
 * EventBus message can also close the screen.
 */
package com.pellatro.goplay.ui.activity.view

import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ToastUtils
import com.pellatro.goplay.R
import com.pellatro.goplay.base.framework.v.BaseMvpActivity
import com.pellatro.goplay.bean.CanModifyBean
import com.pellatro.goplay.bean.CityBean
import com.pellatro.goplay.bean.LevelBean
import com.pellatro.goplay.bean.LevelDetailBean
import com.pellatro.goplay.bean.UserBean
import com.pellatro.goplay.manager.UserManager
import com.pellatro.goplay.router.LightRouter
import com.pellatro.goplay.ui.activity.contract.ISetLevelContract
import com.pellatro.goplay.ui.activity.presenter.SetLevelPresenter
import com.pellatro.goplay.ui.dialog.CommonDialog
import com.pellatro.goplay.ui.view.SelectLevelView
import com.pellatro.goplay.ui.view.SelectView
import com.pellatro.goplay.utils.ScreenMatchManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UpdateLevelActivity : BaseMvpActivity<SetLevelPresenter>(), ISetLevelContract.View {

    /**根据用户已经拥有的城市 段位 初始化选中 */
    var initDataFinish = false

    /**上次选中的 */
    var selectCity: CityBean? = null
    /**
     * Reset by clearDuan on every city pick, so the user must choose a level again for the new
     * city.
     */
    var selectLevel: LevelBean? = null
    var selectBean: LevelDetailBean?=null
    /**
     * These lists back the two pickers. The city list is replaced only by a non-empty result. The
     * level list is replaced even by an empty one, because it is assigned before the size check.
     */
    var localCityList: List<CityBean> = ArrayList()
    var localLevelList: List<LevelBean> = ArrayList()

    /**是否可以更新等级 */
    var canModify = true

    override fun createPresenter(): SetLevelPresenter {
        return SetLevelPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration here is paired with unregistering in onDestroy, so getMessage receives
        // events only while the activity exists.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    fun clearDuan() {
        selectLevel = null
        findViewById<TextView>(R.id.tvLevel).text = ""
    }


    /**
     * Shared by tvArea and ivChooseArea. Each click builds a new picker from whatever
     * localCityList holds at that moment.
     */
    var areaListener = View.OnClickListener {
        SelectView(localCityList, this).apply {
            setListener(object : SelectView.OnItemSelectListener {
                override fun select(item: CityBean) {
                    selectCity = item
                    this@UpdateLevelActivity.findViewById<TextView>(R.id.tvArea).text = item.name
                    //选择了区县 就清空下 段位的 选择
                    clearDuan()
                    // The result arrives in getDuanListSuccess. If initDataFinish is still false,
                    // the user's outDuan may be preselected again when that new city's list
                    // contains it.
                    mPresenter.getLevelData(item.id)
                }
            })
            show()
        }
    }

    var levelListener = View.OnClickListener {
        SelectLevelView(localLevelList, this).apply {
            setListener(object : SelectLevelView.OnItemSelectListener {
                override fun select(item: LevelBean) {
                    selectLevel = item
                    this@UpdateLevelActivity.findViewById<TextView>(R.id.tvLevel).text = item.name
                }
            })
            show()
        }
    }

    override fun initView() {
        ScreenMatchManager.resize(findViewById<ConstraintLayout>(R.id.clContent))
        findViewById<TextView>(R.id.tvArea).setOnClickListener(areaListener)
        findViewById<ImageView>(R.id.ivChooseArea).setOnClickListener(areaListener)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }

        // The answer arrives in canModifyData. Until then canModify keeps its default of true.
        mPresenter.canModify()
        findViewById<TextView>(R.id.tvLevel).setOnClickListener(levelListener)
        findViewById<ImageView>(R.id.ivChooseLevel).setOnClickListener(levelListener)

        mPresenter.getCityData()
        findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            // Checks run in order: city, then level, then permission to modify. Only when all pass
            // are both ids sent, and the null checks above are what let the !! calls hold.
            if (selectCity == null) {
                ToastUtils.showShort("请选择城市")
                return@setOnClickListener
            }
            if (selectLevel == null) {
                ToastUtils.showShort("请选择级别")
                return@setOnClickListener
            }
            if (!canModify) {
                ToastUtils.showShort("本月你已经修改过一次段位，不可短期频繁修改段位")
                return@setOnClickListener
            }
            mPresenter.matchLevel(selectCity!!.id, selectLevel!!.id)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_update_level
    }


    /**
     * An empty result is ignored and the previous list kept. Each matching city triggers a level
     * request while initDataFinish is false, and that flag is set only in getDuanListSuccess.
     */
    override fun getCityListSuccess(cityList: List<CityBean>) {
        if (cityList.size <= 0) {
            return
        }
        this.localCityList = cityList
        cityList.forEach {
            //如果是 用户中 已经拥有的城市 将其初始化 作为默认的
            if (it.id == UserManager.getInstance().getUser().areaId) {
                if (!initDataFinish) {
                    this.selectCity = it
                    findViewById<TextView>(R.id.tvArea).text = it.name
                    //然后去请求 该用户 已经拥有的城市下地 等级列表
                    mPresenter.getLevelData(it.id)
                }
            }
        }
    }

    /**
     * Assigning before the empty check means a city with no levels leaves the level picker empty.
     */
    override fun getDuanListSuccess(duanList: List<LevelBean>) {
        this.localLevelList = duanList
        if (duanList.size <= 0) {
            return
        }
        //已经初始化过 不需要再进行 默认初始化
        if (initDataFinish) {
            return
        }
        // Only the first item whose id equals outDuan is applied. The inner flag check skips any
        // later match.
        duanList.forEach {
            if (it.id == UserManager.getInstance().getUser().outDuan) {
                if (!initDataFinish) {
                    initDataFinish = true
                    this.selectLevel = it
                    findViewById<TextView>(R.id.tvLevel).text = it.name
                }
            }
        }
    }

    override fun matchLevelSuccess(data: LevelDetailBean) {
        // Returns early if a selection was cleared, for example by picking a new city, while the
        // request was in flight.
        if (selectCity == null || selectLevel == null) return
        var userBean = UserManager.getInstance().getUser()
        // When longCourseStatus is 1, the change is confirmed directly with the current
        // goPlayLevelCode. Otherwise the returned levelCode is compared with it. If they are
        // equal, the change is confirmed directly. If they differ, the confirmation page is opened
        // with the bean and both ids instead.
        if (userBean.longCourseStatus == 1) {
            mPresenter.confirmLevel(UserManager.getInstance().getUser().goPlayLevelCode, selectCity!!.id, selectLevel!!.id)
        } else {
            if (data.levelCode == userBean.goPlayLevelCode) {
                mPresenter.confirmLevel(UserManager.getInstance().getUser().goPlayLevelCode, selectCity!!.id, selectLevel!!.id)
            } else {
                LightRouter.navigation(
                    "/app/user/update_level_confirm", mutableMapOf(
                        Pair("levelDetailBean", data),
                        Pair("areaId", selectCity!!.id),
                        Pair("outDuan", selectLevel!!.id)
                    )
                )
            }
        }
    }

    override fun confirmLevelSuccess(data: LevelDetailBean) {
        UserManager.getInstance().notifyUserInfo(object : UserManager.OnUserNotify {
            override fun UserNotify(userBean: UserBean) {
                // The status is read again from UserManager rather than from the callback's
                // userBean. A value of 1 shows a dialog whose button goes home and closes the
                // screen; any other value does both immediately.
                if (UserManager.getInstance().getUser().longCourseStatus == 1) {
                    CommonDialog(this@UpdateLevelActivity)
                        .setTitle("线下段位修改成功!")
                        .setContent("星弈棋苑学员\n请联系班主任修改线上段位哦！")
                        .setTvRightBtn("好的")
                        .setRightBtnClickListener {
                            LightRouter.navigation("/app/home")
                            finish()
                        }
                        .show()
                } else {
                    LightRouter.navigation("/app/home")
                    finish()
                }
            }
        })
    }

    override fun canModifyData(data: CanModifyBean) {
        // The flag is the inverse of levelModified, so true from the server blocks the confirm
        // button.
        canModify = !data.levelModified
    }

    /**
     * Handled on the main thread. Only a message whose what equals 300 closes the screen; all
     * others are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getMessage(messageEvent: Message) {
        if (messageEvent.what == 300) {
            finish()
        }
    }
}
