/*
 * Shows a full-screen panel with two tabs: a mission list split into daily, weekly, time-limited
 * and holiday groups, and a month calendar of the user's game results. On setup it registers for
 * EventBus messages and builds a 42-cell grid from the month text held in tvCurrentData. It then
 * fires two requests: getData for that month's stats and getMission for the mission groups. The
 * mission response fills the four lists and responseLocal, which switchMission reads to pick the
 * shown list and title, and on the first response only checkSwitch chooses the opening group; the
 * stats response marks matching grid cells in place.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.os.Message
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TimeUtils
import com.pellatro.goplay.R
import com.pellatro.goplay.adapter.CalendarDataAdapter
import com.pellatro.goplay.adapter.MissionItemAdapter
import com.pellatro.goplay.bean.CalendarBean
import com.pellatro.goplay.bean.CalendarItemBean
import com.pellatro.goplay.bean.MissionBean
import com.pellatro.goplay.bean.MissionResponse
import com.pellatro.goplay.constant.MessageConstants
import com.pellatro.goplay.network.MyNetCallBack
import com.pellatro.goplay.network.NetUtils
import com.pellatro.goplay.network.http.NetError
import com.pellatro.goplay.utils.MyTimeUtils
import com.pellatro.goplay.utils.ScreenMatchManager
import kotlinx.android.synthetic.main.view_mission.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MissionView(context: Context) : BaseView(context) {

    /**
     * Last mission response; switchMission reads the time-limited and holiday periods from it with
     * !!, so groups 3 and 4 need a response to have arrived first.
     */
    var responseLocal: MissionResponse? = null
    var missionAdapter = MissionItemAdapter()
    var calendarAdapter = CalendarDataAdapter()
    var dayMissions = mutableListOf<MissionBean>()
    var weekMissions = mutableListOf<MissionBean>()
    var timeMissions = mutableListOf<MissionBean>()
    var holidayMissions = mutableListOf<MissionBean>()
    /**
     * Makes checkSwitch run only for the first mission response, so later reloads keep the group
     * held in missSelectType (1 day, 2 week, 3 time-limited, 4 holiday).
     */
    var firstIn = true;
    var missSelectType = 1;
    /**
     * Start and end of the period of the last time-limited or holiday group shown; both begin as
     * the creation time and only switchMission changes them, for types 3 and 4.
     */
    var startTime = System.currentTimeMillis()
    var endTime = System.currentTimeMillis()
    override fun initView() {
        // Registered here and unregistered in dismiss, so getMessage is called only while the
        // panel is open.
        EventBus.getDefault().register(this)
        ScreenMatchManager.resize(this)
        rvCalendar.adapter = calendarAdapter
        // Seven columns, so the 42 cells from getCurrentMonthData form six week rows.
        val gridLayoutManager = GridLayoutManager(context, 7)
        rvCalendar.layoutManager = gridLayoutManager
        ivClose.setOnClickListener {
            dismiss()
        }
        // The text of tvCurrentData is the month state: getCurrentMonthData, getData and
        // getNextMonth all read it back from this view.
        tvCurrentData.text = MyTimeUtils.mils2Str(System.currentTimeMillis())
        getData()
        calendarAdapter.setNewInstance(getCurrentMonthData())
        ivLeft.setOnClickListener { getNextMonth(true) }
        ivRight.setOnClickListener { getNextMonth(false) }
        tvRule.setOnClickListener { CalendarRuleView(context).show() }
        ivRule.setOnClickListener { CalendarRuleView(context).show() }
        ivMission.setOnClickListener { switchView(true) }
        ivCalendar.setOnClickListener { switchView(false) }
        ivDayMission.setOnClickListener { switchMission(1) }
        ivWeekMission.setOnClickListener { switchMission(2) }
        ivTimeMission.setOnClickListener { switchMission(3) }
        ivHolidayMission.setOnClickListener { switchMission(4) }
        // Opens on the mission tab; the list stays empty until getMission answers.
        switchView(true)
        rvMission.layoutManager = LinearLayoutManager(context)
        rvMission.adapter = missionAdapter
        getMission()
    }

    /**
     * 使用注解订阅事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getMessage(messageEvent: Message) {
        // Runs on the main thread: 210 closes the panel, 211 reloads the missions, and other codes
        // are ignored.
        when (messageEvent.what) {
            210 -> {
                dismiss()
            }

            211 -> {
                getMission()
            }
        }
    }

    /**
     * 切换任务列表
     */
    fun switchMission(missSelectType: Int) {

        // The time-limited and holiday tabs are shown only when their lists have items, so this
        // runs again after each mission response to follow the new lists.
        if (timeMissions.size > 0) {
            ivTimeMission.visibility = View.VISIBLE
        } else {
            ivTimeMission.visibility = View.GONE
        }
        if (holidayMissions.size > 0) {
            ivHolidayMission.visibility = View.VISIBLE
            ivHolidayNew.visibility = View.VISIBLE
        } else {
            ivHolidayMission.visibility = View.GONE
            ivHolidayNew.visibility = View.GONE
        }
        this.missSelectType = missSelectType
        ivDayMission.setImageResource(if (missSelectType == 1) R.mipmap.img_mission_day_select else R.mipmap.img_mission_day_unselect)
        ivWeekMission.setImageResource(if (missSelectType == 2) R.mipmap.img_mission_week_select else R.mipmap.img_mission_week_unselect)
        ivTimeMission.setImageResource(if (missSelectType == 3) R.mipmap.img_mission_time_select else R.mipmap.img_mission_time_unselect)
        ivHolidayMission.setImageResource(if (missSelectType == 4) R.mipmap.img_mission_holiday_select else R.mipmap.img_mission_holiday_unselect)
        // Only types 3 and 4 update startTime and endTime; a value outside 1 to 4 leaves the
        // adapter list unchanged.
        when (missSelectType) {
            1 -> {
                missionAdapter.setNewInstance(dayMissions)
            }

            2 -> {
                missionAdapter.setNewInstance(weekMissions)
            }

            3 -> {
                missionAdapter.setNewInstance(timeMissions)
                startTime = responseLocal!!.timeLimitMission.startTime
                endTime = responseLocal!!.timeLimitMission.endTime
            }

            4 -> {
                missionAdapter.setNewInstance(holidayMissions)
                startTime = responseLocal!!.nationDayMission.startTime
                endTime = responseLocal!!.nationDayMission.endTime
            }
        }
        // Example: a holiday group whose endTime has passed gets the ended title; one still
        // running shows the span built by MyTimeUtils.getMissTime from startTime and endTime.
        if(missSelectType ==3 || missSelectType ==4){
            if(System.currentTimeMillis() > endTime){
                tvTitle.text = "已结束，请尽快领取已完成的奖励"
            }else{
                tvTitle.text = "任务限时：${MyTimeUtils.getMissTime(startTime, endTime)}"
            }
        }else{
            tvTitle.text = "完成任务，赚取棋豆！"
        }
    }

    /**
     * 切换任务和日历界面
     */
    fun switchView(mission: Boolean) {
        ivMission.setImageResource(if (mission) R.mipmap.img_mission_select else R.mipmap.img_mission_unselect)
        ivCalendar.setImageResource(if (mission) R.mipmap.img_calendar_unselect else R.mipmap.img_calendar_select)
        clMission.visibility = if (mission) View.VISIBLE else View.GONE
        clCalendar.visibility = if (mission) View.GONE else View.VISIBLE
    }

    /**
     * 上一个月或者是下一个月
     */
    fun getNextMonth(left: Boolean) {
        // The month text moves first because both the new grid and the stats request are built
        // from it; the grid is replaced before getData so dataPackage marks the new month's cells.
        tvCurrentData.text = MyTimeUtils.getNextMonthStr(tvCurrentData.text.toString(), left)
        calendarAdapter.setNewInstance(getCurrentMonthData())
        getData()
    }

    /**
     * Lists every day of the month as milliseconds stepped by 86400000 from the first day,
     * preceded by days of the previous month back to Sunday and followed by days of the next month
     * up to 42 cells. Example: a 31-day month starting on Wednesday gets 3 leading cells, 31 month
     * cells and 8 trailing cells. Only month cells are created with true.
     */
    fun getCurrentMonthData(): MutableList<CalendarItemBean> {
        val dataBean = mutableListOf<CalendarItemBean>()
        val currentMonth = tvCurrentData.text.toString()
        val firstTime = MyTimeUtils.strData2mils("${currentMonth}-01")
        val currentDayCount = MyTimeUtils.getDayCount(currentMonth)
        for (i in 0 until currentDayCount) {
            val millSecond = firstTime + (i * 86400000L)
            dataBean.add(CalendarItemBean(millSecond, true))
        }
        val select = tvCurrentData.text.toString() + "-01"
        val data = MyTimeUtils.strData2mils(select)
        //判断周几
        var week = TimeUtils.getChineseWeek(data)
        LogUtils.d("周几$week")
        // The month must have at least one day, as dataBean[0] is read.
        val firstItem = dataBean[0]
        val sickCount = getAfterCount(week)
        val afterList = mutableListOf<CalendarItemBean>()
        for (i in 0 until sickCount) {
            val date = firstItem.date - ((i + 1) * 86400000L)
            afterList.add(CalendarItemBean(date, false))
        }
        // afterList runs backwards from the day before the first; inserting each at index 0 leaves
        // them in ascending order ahead of the month.
        for (i in afterList.indices) {
            val item = afterList[i]
            dataBean.add(0, item)
        }
        //补充后面几个，凑足42个item
        val lastItem = dataBean[dataBean.size - 1]
        // Leading plus month days are at most 6 + 31 = 37, so at least 5 cells are always padded.
        val lastLeft = 42 - dataBean.size
        for (i in 0 until lastLeft) {
            dataBean.add(CalendarItemBean(lastItem.date + ((i+1) * 86400000L), false))
        }
        return dataBean
    }

    /**
     * 月初之前需要补充的天数
     */
    fun getAfterCount(week: String): Int {
        // Counts from a Sunday-first week: Monday gives 1 filler day, Saturday 6, and Sunday or
        // any other text 0.
        return when (week) {
            "周一" -> 1
            "周二" -> 2
            "周三" -> 3
            "周四" -> 4
            "周五" -> 5
            "周六" -> 6
            else -> 0
        }
    }

    fun getData() {
        // Asks for the game stats of the shown month; the two dates come from
        // MyTimeUtils.getRequestDate as start and end.
        val days = MyTimeUtils.getRequestDate(tvCurrentData.text.toString())
        val params = mutableMapOf<String, Any>()
        params["startDate"] = days[0]
        params["endDate"] = days[1]
        NetUtils.getInstance().request(1,
            NetUtils.BaseUrl1, "/api/renren/game/v3/user/game/stat/getUserGameStatByDay/1", params,
            object : MyNetCallBack<CalendarBean>() {
                override fun onError(error: NetError): Boolean {
                    return super.onError(error)
                }

                override fun onExcute(response: CalendarBean?) {
                    dataPackage(response!!)
                }

                override fun onPreLoad() {
                }
            }, CalendarBean::class.java
        )
    }

    fun getMission() {
        NetUtils.getInstance().request(1,
            NetUtils.BaseUrl1, "/api/renren/game/v3/user/game/mission/missionList/1", mutableMapOf<String, Any>().apply {
                put("key", "")
            },
            object : MyNetCallBack<MissionResponse>() {
                override fun onError(error: NetError): Boolean {
                    return super.onError(error)
                }

                override fun onExcute(response: MissionResponse?) {
                    // All four lists are replaced before switchMission so tab visibility and the
                    // shown list both come from this response; the dots mark groups holding a
                    // finished but unclaimed mission.
                    responseLocal = response
                    dayMissions = response!!.dailyMissions
                    weekMissions = response.weeklyMissions
                    timeMissions = response.timeLimitMission.missionList
                    holidayMissions = response.nationDayMission.missionList
                    switchMission(missSelectType)
                    weekDot.visibility = if (hasDots(weekMissions)) View.VISIBLE else View.GONE
                    dayDot.visibility = if (hasDots(dayMissions)) View.VISIBLE else View.GONE
                    if (firstIn) {
                        firstIn = false
                        checkSwitch(response)
                    }
                }

                override fun onPreLoad() {
                }
            }, MissionResponse::class.java
        )

    }

    /**
     * 进入的时候判断显示
     */
    fun checkSwitch(response: MissionResponse) {
        // A group counts as open when any mission in it is unfinished or unclaimed. Each open
        // group calls switchMission in turn, so the last one wins: holiday over time-limited over
        // week over day. Example: only day and week open leaves the week list shown; none open
        // keeps the current group.
        var dayUnFinish = false
        var weekUnFinish = false
        var timeUnFinish = false
        var holiUnFinish = false
        for (day in response.dailyMissions) {
            if (!day.isFinish || !day.isReceived) dayUnFinish = true
        }
        for (week in response.weeklyMissions) {
            if (!week.isFinish || !week.isReceived) weekUnFinish = true
        }
        for (time in timeMissions) {
            if (!time.isFinish || !time.isReceived) timeUnFinish = true
        }
        for (holi in holidayMissions) {
            if (!holi.isFinish || !holi.isReceived) holiUnFinish = true
        }
        if (dayUnFinish) {
            switchMission(1)
        }
        if (weekUnFinish) {
            switchMission(2)
        }
        if (timeUnFinish) {
            switchMission(3)
        }
        if (holiUnFinish) {
            switchMission(4)
        }
    }

    /**
     * True when any mission is finished but its reward not yet received; an empty list gives
     * false.
     */
    fun hasDots(list: MutableList<MissionBean>): Boolean {
        for (mission in list) {
            if (mission.isFinish && !mission.isReceived) return true
        }
        return false
    }

    override fun isMatchParent(): Boolean {
        return true
    }

    override fun isBgTransparent(): Boolean {
        return false
    }

    override fun openInAnim(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.view_mission
    }

    override fun dismiss() {
        super.dismiss()
        // Message 213 is sent once the panel closes, and unregistering stops further 210 and 211
        // events from reaching this view.
        MessageConstants.sendMessage(213)
        EventBus.getDefault().unregister(this)
    }

    fun dataPackage(response: CalendarBean) {

        // The reward tip and icon row are hidden when the award list is null or empty; setStarData
        // still gets the list either way.
        if (response.userAwardVOList == null || response.userAwardVOList.size == 0) {
            tvRewardTip.visibility = View.GONE
            iconView.visibility = View.GONE
        } else {
            tvRewardTip.visibility = View.VISIBLE
            iconView.visibility = View.VISIBLE
        }
        iconView.setStarData(response.userAwardVOList)
        val currentDate = calendarAdapter.data
        // Each stat day is parsed to milliseconds and compared for exact equality with every
        // cell's date, so a match needs both to carry the same time of day; cells from
        // neighbouring months can match too.
        for (game in response.userGameDayStatDTOList) {
            for (day in currentDate) {
                val dayData = day.date
                val itemData = MyTimeUtils.strData2mils(game.day)

                if (itemData != null) {
                    if (dayData == itemData) {
                        day.play = true
                        if (game.greatWinType != null && !game.greatWinType.isBlank())
                            day.greatWinType = game.greatWinType
                        // A tie counts as levelling up: 3 wins and 3 losses set levelUp.
                        if (game.victoryCount >= game.failCount) {
                            day.levelUp = true
                        }
                    }
                }
            }
        }
        // The cells were changed in place, so the whole grid is redrawn.
        calendarAdapter.notifyDataSetChanged()
    }
}
