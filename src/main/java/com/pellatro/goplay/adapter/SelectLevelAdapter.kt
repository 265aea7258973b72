/*
 * Displays plain strings in item_view_select rows and reports clicks on ll_review_min_item as
 * child clicks. It uses the same layout and the same click id as the city list adapter, and
 * resizes each inflated view through ScreenMatchManager.
 */
package com.pellatro.goplay.adapter

import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellatro.goplay.R
import com.pellatro.goplay.utils.ScreenMatchManager

class SelectLevelAdapter:BaseQuickAdapter<String,BaseViewHolder>(R.layout.item_view_select) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        addChildClickViewIds(R.id.ll_review_min_item)
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun createBaseViewHolder(view: View): BaseViewHolder {
        ScreenMatchManager.resize(view)
        return super.createBaseViewHolder(view)
    }
    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.tvReviewContent,item)

    }
}
