/*
 * Presents a full-screen picker for a mock challenge: the user chooses an area, then a level
 * within that area, and confirms enrollment. initView wires up the pickers and fetches the area
 * list. Choosing an area clears the level state and fetches that area's levels, and choosing a
 * level enables the start button. The start button opens a confirmation dialog whose right button
 * posts the enrollment and, on success, opens ChallengeRuleView with the level's totals. If
 * localBean is set before initView runs, it pre-fills the area and level and loads that area's
 * levels, so the user can start without picking anything.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ColorUtils
import com.google.gson.reflect.TypeToken
import com.pellatro.goplay.R
import com.pellatro.goplay.bean.CityBean
import com.pellatro.goplay.bean.GameInfoResBean
import com.pellatro.goplay.bean.LevelDetailBean
import com.pellatro.goplay.bean.MatchLevelBean
import com.pellatro.goplay.constant.MessageConstants
import com.pellatro.goplay.network.MyNetCallBack
import com.pellatro.goplay.network.NetUtils
import com.pellatro.goplay.network.http.NetError
import com.pellatro.goplay.ui.dialog.CommonDialog
import com.pellatro.goplay.utils.ImageLoadUtils
import com.pellatro.goplay.utils.ScreenMatchManager

class ChallengeLevelView(context: Context) : BaseView(context) {
    var selectBean: LevelDetailBean? = null
    /**
     * Level picked in the level picker; it is null until a pick is made and again after clearDuan,
     * and then the start button falls back to localBean.
     */
    var selectLevel: MatchLevelBean? = null
    /**
     * Area whose levels were last requested; it stays -1 until getDuanData runs and is sent as
     * given with the enrollment.
     */
    var selectAreaId = -1
    /**
     * Backing lists for the two pickers; each is replaced only by a non-empty response.
     */
    var localCityList: List<CityBean> = ArrayList()
    var localLevelList: List<MatchLevelBean> = ArrayList()
    var localBean: GameInfoResBean? = null
    override fun getLayoutId(): Int {
        return R.layout.view_challenge_level
    }

    override fun isMatchParent(): Boolean {
        return true
    }

    override fun isBgTransparent(): Boolean {
        return false
    }

    override fun initView() {
        ScreenMatchManager.resize(this)
        findViewById<TextView>(R.id.tvArea).setOnClickListener(areaListener)
        findViewById<ImageView>(R.id.ivChooseArea).setOnClickListener(areaListener)
        findViewById<TextView>(R.id.tvLevel).setOnClickListener(levelListener)
        findViewById<ImageView>(R.id.ivChooseLevel).setOnClickListener(levelListener)
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        findViewById<ImageView>(R.id.ivStart).setOnClickListener {
            // A picked level takes precedence, and localBean supplies the level id and totals only
            // when selectLevel is null.
            selectLevel?.let {
                startGame(selectAreaId, it.id, it.totalCnt, it.winCnt)
            } ?: localBean?.let {
                startGame(selectAreaId, it.offlineLevelId, it.total, it.win)
            }
        }
        getCityData()
        // Pre-fill from localBean: shows its names, enables the start button through showLevelIcon
        // and requests its area's levels, which also sets selectAreaId.
        localBean?.let {
            findViewById<TextView>(R.id.tvArea).text = it.areaName
            findViewById<TextView>(R.id.tvLevel).text = it.offlineLevelName
            showLevelIcon(it.appLevelIcon)
            getDuanData(it.areaId)
        }
    }


    /**
     * Opens the area picker over localCityList, which is still empty if getCityData has not
     * answered yet.
     */
    var areaListener = OnClickListener {
        val selectView = SelectView(localCityList, context)
        selectView.setListener(object : SelectView.OnItemSelectListener {
            override fun select(item: CityBean) {
                // Clears the old level first so it is not left paired with the new area.
                clearDuan()
                findViewById<TextView>(R.id.tvArea).text = item.name
                getDuanData(item.id)
            }
        })
        selectView.show()
    }


    /**
     * Opens the level picker over localLevelList, which is empty while the request for the current
     * area is pending.
     */
    var levelListener = OnClickListener {
        val selectView = SelectChallengeLevelView(localLevelList, context)
        selectView.setListener(object : SelectChallengeLevelView.OnItemSelectListener {
            override fun select(item: MatchLevelBean) {
                selectLevel = item
                findViewById<TextView>(R.id.tvLevel).text = item.name
                showLevelIcon(item.banner)
            }
        })
        selectView.show()
    }

    /**
     * Returns the level side to its unpicked state: the start button is disabled, the level and
     * its icon are reset, and the description shows again.
     */
    fun clearDuan() {
        findViewById<ImageView>(R.id.ivStart).apply {
            isEnabled = false
            setImageResource(R.mipmap.img_start_challenge)
        }
        selectLevel = null
        findViewById<TextView>(R.id.tvLevel).text = ""
        findViewById<ImageView>(R.id.ivIcon).setImageResource(R.mipmap.img_level_temp)
        findViewById<View>(R.id.viewLeft).setBackgroundResource(R.drawable.shape_challenge_level)
        findViewById<TextView>(R.id.tvDes).visibility = View.VISIBLE
    }

    /**
     * Counterpart of clearDuan: it enables the start button and replaces the description with the
     * loaded icon.
     */
    fun showLevelIcon(icon: String) {
        findViewById<ImageView>(R.id.ivStart).apply {
            isEnabled = true
            setImageResource(R.mipmap.img_start_challenge_enable)
        }
        findViewById<TextView>(R.id.tvDes).visibility = View.GONE
        ImageLoadUtils.load(findViewById<ImageView>(R.id.ivIcon), icon)
    }


    interface onSelectListener {
        fun select(birthday: String)
    }


    /**
     * Loads the area list asynchronously into localCityList; failures are handled by the base
     * callback only.
     */
    fun getCityData() {
        val params: MutableMap<String, Any?> = HashMap()
        NetUtils.getInstance().request(
            1,
            NetUtils.BaseUrl1,
            "/api/renren/game/v3/mock/match/areaList/1",
            params,
            object : MyNetCallBack<List<CityBean>>() {
                override fun onExcute(response: List<CityBean>) {
                    // An empty response keeps whatever localCityList already holds.
                    if (response.size <= 0) {
                        return
                    }
                    localCityList = response
                }

                override fun onError(error: NetError): Boolean {
                    return super.onError(error)
                }

                override fun onPreLoad() {
                }
            },
            object : TypeToken<List<CityBean>>() {}.type
        )
    }

    fun getDuanData(selectAreaId: Int) {
        this.selectAreaId = selectAreaId
        // Emptied before the request so the picker does not offer the previous area's levels while
        // this request is in flight.
        localLevelList = ArrayList()
        val params: MutableMap<String, Any?> = HashMap()
        params["areaId"] = selectAreaId
        NetUtils.getInstance().request(
            1,
            NetUtils.BaseUrl1,
            "/api/renren/game/v3/mock/match/levelList/1",
            params,
            object : MyNetCallBack<List<MatchLevelBean>>() {
                override fun onExcute(response: List<MatchLevelBean>) {
                    if (response.size <= 0) {
                        return
                    }
                    localLevelList = response
                }

                override fun onError(error: NetError): Boolean {
                    return super.onError(error)
                }
                override fun onPreLoad() {
                }
            },
            object : TypeToken<List<MatchLevelBean>>() {}.type
        )
    }

    /**
     * Asks for confirmation, then enrolls; total and win are not sent and serve only to fill the
     * rule view shown afterwards.
     */
    fun startGame(areaId: Int, offlineLevelId: Int, total: String, win: String) {
        val commonDialog = CommonDialog(context)
        // Names come from the labels, so the dialog repeats whatever they currently display.
        val area = findViewById<TextView>(R.id.tvArea).text
        val level = findViewById<TextView>(R.id.tvLevel).text
        // The span offsets below count the fixed text: 6 characters precede the area, 4 separate
        // area from level, 7 (newline included) precede the repeated names, and 2 follow them.
        // With a 2-character area and a 3-character level the spans are 6–8, 12–15 and 22–29.
        val s = SpannableString("你选择了挑战${area}模拟挑战${level}\n通过后将获得${area}${level}证书，确认参加吗?")
        // Highlight the area, the level and the certificate name
        s.setSpan(ForegroundColorSpan(ColorUtils.getColor(R.color.price)), 6, 6 + area.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(
            ForegroundColorSpan(ColorUtils.getColor(R.color.price)),
            6 + area.length + 4,
            6 + area.length + 4 + level.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        // This span runs 2 characters past the repeated area and level, so the word after them is
        // highlighted as well.
        s.setSpan(
            ForegroundColorSpan(ColorUtils.getColor(R.color.price)),
            6 + area.length + 4 + level.length + 7,
            6 + area.length + 4 + level.length + 7 + area.length + level.length + 2,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        commonDialog.setContent(s)
        commonDialog.setTitle("比赛确认")
        commonDialog.setTvLeftBtn("重新选择").setTvRightBtn("开始比赛")
            .setRightBtnClickListener(OnClickListener {
                val param: MutableMap<String, Any?> = HashMap()
                param["areaId"] = areaId
                param["offlineLevelId"] = offlineLevelId
                NetUtils.getInstance().requestPostJson(
                    NetUtils.BaseUrl1,
                    "/api/renren/game/v3/mock/match/enroll/1",
                    param,
                    object : MyNetCallBack<Boolean>() {
                        // On success the rule view opens with its button shown, message 220 is
                        // sent through MessageConstants, and this view closes.
                        override fun onExcute(response: Boolean) {
                            ChallengeRuleView(context, total, win, true).show()
                            MessageConstants.sendMessage(220)
                            dismiss()
                        }

                        override fun onError(error: NetError): Boolean {
                            return super.onError(error)
                        }

                        override fun onPreLoad() {
                        }
                    },
                    object : TypeToken<Boolean>() {}.type
                )
            })
        commonDialog.show()
    }

}
