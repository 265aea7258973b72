/*
 * Shows a titled wheel of strings and reports the index the user picks. The wheel's selection
 * callback keeps selectPos up to date, and Confirm passes that index to the listener before
 * closing. Cancel closes without calling the listener. The title, the list and the listener all
 * come from the constructor.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.widget.TextView

import com.aigestudio.wheelpicker.WheelPicker
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ConvertUtils
import com.pellatro.goplay.R
import com.pellatro.goplay.utils.ScreenMatchManager

class SingleSelectWheelView(
    title: String,
    listData: List<String>,
    context: Context,
    listener: onSelectListener
) : BaseView(
    context
) {
    var listData: List<String> = ArrayList()
    var title: String = ""
    var listener: onSelectListener

    /**
     * Index into listData. It stays 0 until the user scrolls, so confirming without touching the
     * wheel reports the first item.
     */
    var selectPos = 0

    override fun initView() {
        ScreenMatchManager.resize(this)
        init()
    }

    private fun init() {
        findViewById<TextView>(R.id.tvTitle).text = title
        findViewById<WheelPicker>(R.id.wheelPicker).setData(listData)
        setStyle(findViewById(R.id.wheelPicker))
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            listener.select(selectPos)
            dismiss()
        }
        findViewById<WheelPicker>(R.id.wheelPicker).setOnItemSelectedListener(object : WheelPicker.OnItemSelectedListener {
            override fun onItemSelected(picker: WheelPicker?, data: Any?, position: Int) {
                var selectString = listData.get(position)
                // Only the position is kept, so callers receive an index and must map it back to
                // their own list.
                selectPos = position
            }

        })
        // After 100 ms the wheel snaps to item 0 without animation, which matches the default
        // selectPos of 0.
        postDelayed({
            findViewById<WheelPicker>(R.id.wheelPicker).setSelectedItemPosition(0, false)
        }, 100)
    }

    fun setStyle(picker: WheelPicker) {
        // Text size is 9 dp converted to pixels and then multiplied by the screen scale. For
        // example, 27 px at density 3 with a scale of 2 gives 54.
        picker.itemTextSize = (ConvertUtils.dp2px(9f) * ScreenMatchManager.getScale()).toInt()
        picker.itemTextColor = ColorUtils.getColor(R.color.black33)
        picker.indicatorColor = ColorUtils.getColor(R.color.grey_ee)
        picker.setIndicator(true)
        picker.indicatorSize = 3
        picker.setAtmospheric(true)
    }

    override fun getLayoutId(): Int {
        return R.layout.view_select_normal
    }

    override fun isBgTransparent(): Boolean {
        return false
    }

    override fun isMatchParent(): Boolean {
        return true
    }

    interface onSelectListener {
        fun select(position: Int)
    }

    /**
     * This block runs after the property initializers above, so its values replace the empty
     * defaults. listener has no default value and is assigned only here.
     */
    init {
        this.listData = listData
        this.title = title
        this.listener = listener
    }
}
