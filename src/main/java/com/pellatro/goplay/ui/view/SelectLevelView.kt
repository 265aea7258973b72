/*
 * Shows the levels as a list in a dialog-style view and reports the one the user taps. initView
 * gives the adapter the name of each LevelBean in list order, so a clicked row's position indexes
 * straight back into listData. The click handler passes that bean to the listener, if one is set,
 * and then dismisses the view. The close icon only dismisses.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pellatro.goplay.R
import com.pellatro.goplay.adapter.SelectLevelAdapter
import com.pellatro.goplay.bean.LevelBean

class SelectLevelView(var listData: List<LevelBean>, context: Context) : BaseView(context) {
    /**
     * Read when a row is clicked, so it may be set after initView has run; when it is null, a tap
     * still dismisses without reporting anything.
     */
    var itemSelectListener: OnItemSelectListener? = null
    fun setListener(itemSelectListener: OnItemSelectListener) {
        this.itemSelectListener = itemSelectListener
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.recycleView).layoutManager = LinearLayoutManager(context)
        val adapter = SelectLevelAdapter()
        findViewById<RecyclerView>(R.id.recycleView).adapter = adapter
        adapter.setNewInstance(ArrayList<String>().apply {
            listData.forEach {
                this.add(it.name)
            }
        })
        adapter.setOnItemClickListener { adapter, view, position ->
            if (itemSelectListener != null) {
                itemSelectListener!!.select(listData[position])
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
        fun select(item: LevelBean)
    }

    override fun isBgTransparent(): Boolean {
        return false
    }

    override fun isMatchParent(): Boolean {
        return true
    }
}
