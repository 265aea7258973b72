/*
 * Lists CityBean entries by name in the shared item_view_select layout and reports clicks on
 * ll_review_min_item as child clicks. Each inflated row is passed through
 * ScreenMatchManager.resize before its holder is created, so rows follow the same screen scaling
 * as the other adapters.
 */
package com.pellatro.goplay.adapter

import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellatro.goplay.R
import com.pellatro.goplay.bean.CityBean
import com.pellatro.goplay.utils.ScreenMatchManager

class SelectViewAdapter:BaseQuickAdapter<CityBean,BaseViewHolder>(R.layout.item_view_select){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        addChildClickViewIds(R.id.ll_review_min_item)
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun createBaseViewHolder(view: View): BaseViewHolder {
        ScreenMatchManager.resize(view)
        return super.createBaseViewHolder(view)
    }
    override fun convert(helper: BaseViewHolder, item: CityBean) {
        helper.setText(R.id.tvReviewContent,item.name)

    }
}
