/*
 * Binds each medal board to a row that shows its title and a nested five-column grid of its
 * medals. The selection state in isSelect and selectId is copied into that grid's MedalAdapter at
 * bind time, so later changes reach only rows bound afterwards.
 */
package com.pellatro.goplay.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellatro.goplay.R
import com.pellatro.goplay.bean.MedalBoardBean
import com.pellatro.goplay.utils.ScreenMatchManager

class MedalBoardAdapter : BaseQuickAdapter<MedalBoardBean, BaseViewHolder>(R.layout.item_medal_board_item) {

    var isSelect = false
    var selectId = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return super.onCreateViewHolder(parent,viewType)
    }

    /**
     * resize runs once per inflated item view, when its holder is created, not on every bind.
     */
    override fun createBaseViewHolder(view: View): BaseViewHolder {
        //屏幕适配
        ScreenMatchManager.resize(view)
        return super.createBaseViewHolder(view)
    }

    override fun convert(holder: BaseViewHolder, item: MedalBoardBean) {
        holder.setText(R.id.tvTitle, item.title);
        val recyclerView = holder.getView<RecyclerView>(R.id.recyclerView)
        // A fresh MedalAdapter and GridLayoutManager are built on every bind, so nothing from a
        // recycled row's previous board carries over.
        val medalAdapter = MedalAdapter();
        medalAdapter.isSelect = isSelect
        medalAdapter.selectId = selectId
        recyclerView.layoutManager = GridLayoutManager(context, 5);
        recyclerView.adapter = medalAdapter
        medalAdapter.setNewInstance(item.medals)
    }
}
