/*
 * Lists an order's step items by name with a 1-based index. ivPic is registered as a child-click
 * view, so a child-click listener set on the adapter receives image taps.
 */
package com.pellatro.goplay.adapter

import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellatro.goplay.R
import com.pellatro.goplay.bean.VideoItemBean

class OrderStepItemAdapter : BaseQuickAdapter<VideoItemBean, BaseViewHolder>(R.layout.item_order_step_detail) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        addChildClickViewIds(R.id.ivPic)
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun convert(holder: BaseViewHolder, item: VideoItemBean) {
        holder.setText(R.id.tvItemName,item.stepName)
        // The index comes from the item's place in the data list, so the third entry shows 3.
        holder.setText(R.id.tvIndex,(getItemPosition(item) + 1).toString())
    }
}
