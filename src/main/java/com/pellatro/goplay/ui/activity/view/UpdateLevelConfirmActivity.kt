/*
 * Shows the user's current level beside a proposed new one and lets them confirm either one
 * through SetLevelPresenter. The injector class fills levelDetailBean, areaId and outDuan from the
 * launching intent. Both buttons pass areaId and outDuan along unchanged, each with a different
 * level code. Only confirmLevelSuccess reacts to the presenter: it closes the screen and sends
 * message 300, and the other contract callbacks are empty.
 */
package com.pellatro.goplay.ui.activity.view

import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.pellatro.goplay.R
import com.pellatro.goplay.base.framework.v.BaseMvpActivity
import com.pellatro.goplay.bean.CanModifyBean
import com.pellatro.goplay.bean.CityBean
import com.pellatro.goplay.bean.LevelBean
import com.pellatro.goplay.bean.LevelDetailBean
import com.pellatro.goplay.constant.MessageConstants
import com.pellatro.goplay.manager.UserManager
import com.pellatro.goplay.ui.activity.contract.ISetLevelContract
import com.pellatro.goplay.ui.activity.presenter.SetLevelPresenter
import com.pellatro.goplay.utils.ImageLoadUtils
import com.pellatro.goplay.utils.ScreenMatchManager

class UpdateLevelConfirmActivity : BaseMvpActivity<SetLevelPresenter>(), ISetLevelContract.View {

    /**
     * Null when no bean was passed. In that case the right-hand level stays unset and the
     * new-level button does nothing.
     */
    @JvmField
    var levelDetailBean: LevelDetailBean? = null
    @JvmField
    var areaId: Int = -1
    @JvmField
    var outDuan: Int = -1

    override fun getLayoutId(): Int {
        return R.layout.activity_update_level_confirm
    }

    override fun initView() {
        findViewById<ConstraintLayout>(R.id.clContent).apply { ScreenMatchManager.resize(this) }
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvLevelLeft).text = UserManager.getInstance().user.goPlayLevel
        findViewById<ImageView>(R.id.ivOldIcon).apply { ImageLoadUtils.load(this, UserManager.getInstance().user.illustration) }
        // Both new-level views are filled only when a bean was passed.
        levelDetailBean?.apply {
            findViewById<TextView>(R.id.tvLevelRight).text = levelName
            findViewById<ImageView>(R.id.ivNewIcon).apply { ImageLoadUtils.load(this, banner) }
        }
        findViewById<TextView>(R.id.tvUseNewLevel).setOnClickListener {
            // Sends the new bean's levelCode, and a tap is ignored while levelDetailBean is null.
            levelDetailBean?.let { bean -> mPresenter.confirmLevel(bean.levelCode, areaId, outDuan) }
        }
        findViewById<TextView>(R.id.tvUseOldLevel).setOnClickListener {
            // Confirms the user's existing level code again, so one presenter call serves both
            // choices.
            mPresenter.confirmLevel(UserManager.getInstance().user.goPlayLevelCode, areaId, outDuan)
        }

    }

    override fun createPresenter(): SetLevelPresenter {
        return SetLevelPresenter()
    }

    override fun matchLevelSuccess(data: LevelDetailBean) {

    }

    override fun canModifyData(data: CanModifyBean) {

    }

    override fun confirmLevelSuccess(data: LevelDetailBean) {
        // Either confirmation ends here: the screen closes and message 300 goes out through
        // MessageConstants.
        finish()
        MessageConstants.sendMessage(300)
    }

    override fun getCityListSuccess(cityList: List<CityBean>) {

    }

    override fun getDuanListSuccess(duanList: List<LevelBean>) {

    }


}
