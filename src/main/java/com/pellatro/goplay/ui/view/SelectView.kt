/*
 * Shows the cities as a list in a dialog-style view: a tap passes the chosen CityBean to the
 * listener, if one is set, and then dismisses, while the close icon only dismisses. The adapter
 * holds the beans themselves, as a mutable copy of listData, rather than their names.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pellatro.goplay.R
import com.pellatro.goplay.adapter.SelectViewAdapter
import com.pellatro.goplay.bean.CityBean

class SelectView(var listData: List<CityBean>, context: Context) : BaseView(context) {
    var itemSelectListener: OnItemSelectListener? = null
    fun setListener(itemSelectListener: OnItemSelectListener) {
        this.itemSelectListener = itemSelectListener
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.recycleView).layoutManager = LinearLayoutManager(context)
        val adapter = SelectViewAdapter()
        findViewById<RecyclerView>(R.id.recycleView).adapter = adapter
        adapter.setNewInstance(listData.toMutableList())
        adapter.setOnItemClickListener { _, _, position ->
            if (itemSelectListener != null) {
                // The bean comes from the adapter's own list, not from listData; the two match as
                // long as nothing changes the adapter's data after setNewInstance.
                itemSelectListener!!.select(adapter.data[position])
            }
            dismiss()
        }

        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.view_select
    }

    interface OnItemSelectListener {
        fun select(item: CityBean)
    }

    override fun isBgTransparent(): Boolean {
        return false
    }

    override fun isMatchParent(): Boolean {
        return true
    }
}
