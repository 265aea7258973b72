/*
 * Shows a full-screen birthday picker with a year wheel and a month wheel and reports the choice
 * as one "year-month" string. initCurrentDate fills both wheels, styles them, wires the buttons,
 * and 100 ms later scrolls the wheels to userYear and userMonth, which setOriginBirthday can set
 * from an earlier result. Confirm reads the wheels' current positions through getBirthday and
 * passes the string to the listener before dismissing; cancel only dismisses. The output, two
 * labels with their suffixes joined by a dash, is the same format setOriginBirthday parses back.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.widget.TextView
import com.aigestudio.wheelpicker.WheelPicker
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ConvertUtils
import com.pellatro.goplay.R
import com.pellatro.goplay.utils.ScreenMatchManager
import java.util.Calendar
import java.util.TimeZone

class ChooseBirthdayView(var listener: onSelectListener, context: Context) : BaseView(context) {
    private var currentYear: Int = 0
    private var currentMonth: Int = 0
    private var currentDay: Int = 0
    /**
     * Defaults used when no birthday is given or parsing fails: year 2000 lands on wheel position
     * 20 and month 1 on position 0.
     */
    private var userYear: Int = 2000
    private var userMonth: Int = 1
    private val listYear: MutableList<String> = mutableListOf()
    private val listMonth: MutableList<String> = mutableListOf()
    /**
     * Set by the wheel listeners and overwritten by getBirthday, so these hold full labels such as
     * "2003年", not bare numbers.
     */
    var year:String = ""
    var month:String = ""

    override fun initView() {
        ScreenMatchManager.resize(this)
        initCurrentDate()
    }

    fun setOriginBirthday(birthday: String) {
        try {
            // Strips both suffixes and splits on the dash, so "2003年-05月" gives 2003 and 5; a
            // failure is swallowed, and if only the month part fails the parsed year is still
            // kept.
            val date = birthday.replace("年","").replace("月","").split("-")
            userYear = date[0].toInt()
            userMonth = date[1].toInt()
        } catch (e: Exception) {
        }
    }

    private fun initCurrentDate() {
        val ca: Calendar = Calendar.getInstance()
        // The year read here in GMT+8 becomes the last entry of the year list.
        ca.timeZone = TimeZone.getTimeZone("GMT+8:00")
        currentYear = ca.get(Calendar.YEAR)
        currentMonth = ca.get(Calendar.MONTH)
        currentDay = ca.get(Calendar.DAY_OF_MONTH)
        initYear()
        initMonth()
        findViewById<WheelPicker>(R.id.wv_year).setData(listYear)
        findViewById<WheelPicker>(R.id.wv_month).setData(listMonth)
        setStyle(findViewById(R.id.wv_year))
        setStyle(findViewById(R.id.wv_month))
        findViewById<TextView>(R.id.tvCancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            listener.select(getBirthday())
            dismiss()
        }
        findViewById<WheelPicker>(R.id.wv_year).setOnItemSelectedListener(object : WheelPicker.OnItemSelectedListener {
            override fun onItemSelected(picker: WheelPicker?, data: Any?, position: Int) {
                year = listYear[position]
            }
        })
        findViewById<WheelPicker>(R.id.wv_month).setOnItemSelectedListener(object : WheelPicker.OnItemSelectedListener {
            override fun onItemSelected(picker: WheelPicker?, data: Any?, position: Int) {
                month = listMonth[position]
            }
        })
        // The year wheel starts at 1980, so the position is the offset from it
        postDelayed({
            // The posted block reads userYear and userMonth only when it runs, so values set by
            // setOriginBirthday before then still apply; month 5 selects index 4.
            findViewById<WheelPicker>(R.id.wv_year).setSelectedItemPosition(userYear - 1980, false)
            findViewById<WheelPicker>(R.id.wv_month).setSelectedItemPosition(userMonth - 1, false)
        }, 100)

    }

    fun getBirthday(): String {
        // Reads positions straight from the wheels, because the listener fields change only when a
        // selection callback fires and start empty.
        year = listYear[findViewById<WheelPicker>(R.id.wv_year).currentItemPosition]
        month = listMonth[findViewById<WheelPicker>(R.id.wv_month).currentItemPosition]
        return "$year-$month"
    }

    /**
     * Text size is 11 dp converted to pixels, multiplied by the screen-match scale and truncated
     * to an Int.
     */
    fun setStyle(picker: WheelPicker) {
        //字体的大小
        picker.itemTextSize = (ConvertUtils.dp2px(11f) * ScreenMatchManager.getScale()).toInt()
        //字体的颜色
        picker.itemTextColor = ColorUtils.getColor(R.color.black33)
        //分割线颜色
        picker.indicatorColor = ColorUtils.getColor(R.color.grey_ee)

        //显示指示器
        picker.setIndicator(true)
        //指示器的尺寸
        picker.indicatorSize = 3
        //滚轮的纹理
        picker.isAtmospheric = true
    }


    private fun initYear() {
        for (i in 1980..currentYear) {
            listYear.add("${i}年")
        }
    }

    private fun initMonth() {
        for (i in 1..12) {
            // Zero-pads single digits, so 1 becomes "01月" while 12 stays "12月".
            listMonth.add("${if (i < 10) "0" else ""}${i}月")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.view_select_birthday
    }

    override fun isBgTransparent(): Boolean {
        return false
    }

    override fun isMatchParent(): Boolean {
        return true
    }

    interface onSelectListener {
        fun select(birthday: String)
    }
}
