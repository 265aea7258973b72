/*
 * Lists level choices by levelName; each row's tvClick view is registered for child clicks, which
 * reach the host through the adapter's child-click listener.
 */
package com.pellatro.goplay.adapter

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellatro.goplay.R
import com.pellatro.goplay.bean.LevelDetailBean
import com.pellatro.goplay.utils.ScreenMatchManager

class ChangeLevelAdapter :BaseQuickAdapter<LevelDetailBean, BaseViewHolder>(R.layout.item_view_select){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Registered before super, which builds the holder and wires its click listeners, so even
        // the first holder gets tvClick.
        addChildClickViewIds(R.id.tvClick)
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun createBaseViewHolder(view: View): BaseViewHolder {
        ScreenMatchManager.resize(view)
        return super.createBaseViewHolder(view)
    }

    override fun convert(holder: BaseViewHolder, item: LevelDetailBean) {
        holder.setText(R.id.tvLevelName,item.levelName)

    }
}
