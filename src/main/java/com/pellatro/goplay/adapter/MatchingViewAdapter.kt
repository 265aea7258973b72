/*
 * Shows a list of string ids, each row with a numbered name image and the id text itself. Items
 * "1" to "6" pick their matching image. Any other string sets no image, so a recycled row keeps
 * its previous image while the text still shows the id.
 */
package com.pellatro.goplay.adapter

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellatro.goplay.R
import com.pellatro.goplay.utils.ScreenMatchManager

class MatchingViewAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_matching_name) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Adds nothing to the base behavior, so rows register no child clicks.
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun createBaseViewHolder(view: View): BaseViewHolder {
        ScreenMatchManager.resize(view)
        return super.createBaseViewHolder(view)
    }

    override fun convert(holder: BaseViewHolder, item: String) {

        when (item) {
            "1" -> holder.setImageResource(R.id.ivName, R.mipmap.img_matching_item_name1)
            "2" -> holder.setImageResource(R.id.ivName, R.mipmap.img_matching_item_name2)
            "3" -> holder.setImageResource(R.id.ivName, R.mipmap.img_matching_item_name3)
            "4" -> holder.setImageResource(R.id.ivName, R.mipmap.img_matching_item_name4)
            "5" -> holder.setImageResource(R.id.ivName, R.mipmap.img_matching_item_name5)
            "6" -> holder.setImageResource(R.id.ivName, R.mipmap.img_matching_item_name6)
        }
        holder.setText(R.id.tvId, item)
    }
}
