package com.pellatro.goplay.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellatro.goplay.R
import com.pellatro.goplay.utils.ImageLoadUtils

/**
 * The level icons of the new season's group, one image per URL.
 */
class StartSeasonGroupAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_start_season_group) {

    override fun convert(holder: BaseViewHolder, item: String) {
        ImageLoadUtils.load(holder.getView(R.id.ivIcon), item)
    }
}
