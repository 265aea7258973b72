/*
 * A full-screen list of challenge levels that shows each MatchLevelBean's name and passes the
 * tapped bean to the optional OnItemSelectListener before closing.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pellatro.goplay.R
import com.pellatro.goplay.adapter.SelectLevelAdapter
import com.pellatro.goplay.bean.MatchLevelBean

class SelectChallengeLevelView(data:List<MatchLevelBean>,context: Context): BaseView(context) {
    var listData = data
    var itemSelectListener:OnItemSelectListener? = null
    fun setListener(itemSelectListener:OnItemSelectListener){
        this.itemSelectListener = itemSelectListener
    }


    override fun initView() {
        findViewById<RecyclerView>(R.id.recycleView).layoutManager = LinearLayoutManager(context)
        val adapter = SelectLevelAdapter()
        findViewById<RecyclerView>(R.id.recycleView).adapter = adapter
        // The names are mapped in list order, so a tapped row's position indexes the same bean in
        // listData.
        adapter.setNewInstance(listData.map { it.name }.toMutableList())


        // The view closes after any tap, even with no listener set, and in that case the choice is
        // not passed anywhere.
        adapter.setOnItemClickListener { adapter, view, position ->
            itemSelectListener?.select(listData[position])
            dismiss()
        }
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.view_select
    }
    override fun isBgTransparent() = false

    override fun isMatchParent() = true

    interface OnItemSelectListener {
        fun select(item:MatchLevelBean)

    }
}
