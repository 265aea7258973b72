/*
 * Shows a month calendar popup. The text of tvCurrentData holds the shown month, and that text is
 * the shared state for the other methods. getCurrentMonthData builds a 42-cell grid from that
 * month string, and getData requests play statistics for the same month. The arrows change the
 * string, rebuild the grid and fetch again. dataPackage then marks the played days on the
 * adapter's items and shows the award icons. A response is dropped if the shown month has changed
 * since its request was sent.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TimeUtils
import com.pellatro.goplay.R
import com.pellatro.goplay.adapter.CalendarDataAdapter
import com.pellatro.goplay.bean.CalendarBean
import com.pellatro.goplay.bean.CalendarDataBean
import com.pellatro.goplay.bean.CalendarItemBean
import com.pellatro.goplay.network.MyNetCallBack
import com.pellatro.goplay.network.NetUtils
import com.pellatro.goplay.network.http.NetError
import com.pellatro.goplay.utils.MyTimeUtils
import com.pellatro.goplay.utils.ScreenMatchManager

class CalendarView : BaseView {
    override fun getLayoutId(): Int = R.layout.view_calendar

    override fun isBgTransparent(): Boolean = false

    override fun isMatchParent(): Boolean = true

    override fun openInAnim(): Boolean = true

    var calendarAdapter = CalendarDataAdapter();

    constructor(context: Context) : super(context) {

    }

    override fun initView() {
        ScreenMatchManager.resize(this)
        findViewById<RecyclerView>(R.id.rvCalendar).setAdapter(calendarAdapter)

        // There are 7 columns, one per weekday, so the 42 cells from getCurrentMonthData fill 6
        // rows.
        val manager = GridLayoutManager(context, 7)
        findViewById<RecyclerView>(R.id.rvCalendar).setLayoutManager(manager)

        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tvCurrentData).text = MyTimeUtils.mils2Str(System.currentTimeMillis())
        // dataPackage matches against calendarAdapter.data, so the grid set on the next line has
        // to be in place before a response is applied.
        getData()
        calendarAdapter.setNewInstance(getCurrentMonthData())
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener {
            getNextMonth(true)
        }
        findViewById<ImageView>(R.id.ivRight).setOnClickListener {
            getNextMonth(false)
        }
        findViewById<TextView>(R.id.tvRule).setOnClickListener {
            CalendarRuleView(context).show()
        }
        findViewById<ImageView>(R.id.ivRule).setOnClickListener {
            CalendarRuleView(context).show()
        }
    }

    fun getNextMonth(left: Boolean) {
        // The left arrow passes true and the right arrow passes false. The label is updated first
        // because getCurrentMonthData and getData both read the month from it.
        findViewById<TextView>(R.id.tvCurrentData).text = MyTimeUtils.getNextMonthStr(findViewById<TextView>(R.id.tvCurrentData).text.toString(),left)
        calendarAdapter.setNewInstance(getCurrentMonthData())

        getData()
    }

    /**
     * Each day of the month is placed at the first day's millis plus i × 86,400,000. Leading cells
     * are then inserted at index 0, each one day earlier, so the list stays ascending. Trailing
     * cells pad the list to 42. For a 31-day month starting on a Wednesday: 3 leading + 31 + 8
     * trailing = 42. Only the days of the month itself are created with true.
     */
    fun getCurrentMonthData(): MutableList<CalendarItemBean> {
        var list = mutableListOf<CalendarItemBean>()
        val currentMonthStr = findViewById<TextView>(R.id.tvCurrentData).text.toString()
        var firstDateTimes = MyTimeUtils.strData2mils("${currentMonthStr}-01")
        var dayCount = MyTimeUtils.getDayCount((currentMonthStr))
        for (i in 0 until dayCount) {
            list.add(CalendarItemBean(firstDateTimes + i * 24 * 60 * 60 * 1000L, true))
        }


        val millis = MyTimeUtils.strData2mils("${findViewById<TextView>(R.id.tvCurrentData).text}-01")
        var chineseWeek = TimeUtils.getChineseWeek(millis)
        LogUtils.d("周几" + chineseWeek)

        val first = list.get(0)
        val beforeCount = getAfterCount(chineseWeek)
        for (i in 0 until beforeCount) {
            list.add(0, CalendarItemBean(first.date - (i + 1) * 24 * 60 * 60 * 1000L, false))
        }
        val last = list[list.size - 1]
        // Even at most (6 leading + 31 days = 37), the list stays under 42, so this loop always
        // adds at least 5 cells.
        for (i in 0 until (42 - list.size)) {
            list.add(CalendarItemBean(last.date + (i + 1) * 24 * 60 * 60 * 1000L, false))
        }

        return list
    }

    /**
     * Returns the number of leading cells for a month's first weekday, counting from Sunday.
     * Monday through Saturday give 1 to 6, and Sunday or any other string gives 0, so each grid
     * row begins on Sunday.
     */
    fun getAfterCount(week: String): Int {
        when (week) {
            "周一" -> {
                return 1
            }
            "周二" -> {
                return 2
            }
            "周三" -> {
                return 3
            }
            "周四" -> {
                return 4
            }
            "周五" -> {
                return 5

            }
            "周六" -> {
                return 6

            }
        }
        return 0
    }

    fun getData() {
        // The month is captured at request time so the callback can compare it with the label when
        // the reply arrives.
        val requestMonth = findViewById<TextView>(R.id.tvCurrentData).text.toString()
        val requestDate = MyTimeUtils.getRequestDate(requestMonth)
        NetUtils.getInstance().request(
            1,
            NetUtils.BaseUrl1,
            "/api/renren/game/v3/user/game/stat/getUserGameStatByDay/1",
            mutableMapOf(
                "startDate" to requestDate[0],
                "endDate" to requestDate[1]
            ),
            object : MyNetCallBack<CalendarBean>() {
                override fun onError(error: NetError): Boolean {
                    return super.onError(error)
                }

                override fun onExcute(response: CalendarBean?) {
                    // If the user moved to another month while the request was pending, the label
                    // no longer matches, and the reply is ignored instead of marking the wrong
                    // grid.
                    if (requestMonth != this@CalendarView.findViewById<TextView>(R.id.tvCurrentData).text.toString()) return
                    dataPackage(response!!)
                }

                override fun onPreLoad() {

                }
            },
            CalendarBean::class.java
        )
    }

    /**
     * The reward tip and icon column are hidden when the award list is null or empty. Each stat
     * day that parses to a cell's exact date marks that cell as played. levelUp is set when
     * victoryCount >= failCount, so 2 wins and 2 losses count. Leading and trailing cells are in
     * the data too, so they can be marked as well.
     */
    fun dataPackage(response: CalendarBean) {
        if (response.userAwardVOList == null || response.userAwardVOList.size == 0) {
            findViewById<TextView>(R.id.tvRewardTip).visibility = View.GONE
            findViewById<CalendarIconView>(R.id.iconView).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvRewardTip).visibility = View.VISIBLE
            findViewById<CalendarIconView>(R.id.iconView).visibility = View.VISIBLE
        }
        findViewById<CalendarIconView>(R.id.iconView).setStarData(response.userAwardVOList)
        var date = calendarAdapter.data
        for (playData in response.userGameDayStatDTOList) {
            for (day in date) {
                if (day.date == MyTimeUtils.strData2mils(playData.day)) {
                    day.play = true
                    if (playData.victoryCount >= playData.failCount) {
                        day.levelUp = true
                    }
                }
            }
        }
        calendarAdapter.notifyDataSetChanged()
    }

}
