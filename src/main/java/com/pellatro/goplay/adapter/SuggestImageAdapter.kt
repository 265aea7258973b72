/*
 * Shows feedback images from a list of string sources, each loaded with rounded corners, and
 * reports taps on each row's delete icon as child clicks. Each inflated row is resized through
 * ScreenMatchManager before its holder is created.
 */
package com.pellatro.goplay.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellatro.goplay.R
import com.pellatro.goplay.utils.ImageLoadUtils
import com.pellatro.goplay.utils.ScreenMatchManager

/**
 * 反馈图片
 */
class SuggestImageAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_suggest_image) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        addChildClickViewIds(R.id.ivDelete)
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun createBaseViewHolder(view: View): BaseViewHolder {
        ScreenMatchManager.resize(view)
        return super.createBaseViewHolder(view)
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        val ivPic = holder.getView<ImageView>(R.id.imgView)
        // The corner radius is 6 scaled by ScreenMatchManager.scale; for example, a scale of 1.5
        // gives a radius of 9.
        ImageLoadUtils.loadCorners(ivPic,item, (6f * ScreenMatchManager.scale))

    }
}
