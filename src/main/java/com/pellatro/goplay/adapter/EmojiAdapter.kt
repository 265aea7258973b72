/*
 * Shows each String as one emoji cell whose text is the string itself. Every inflated cell is
 * scaled by ScreenMatchManager, and tvEmoji is registered as a child click view, so taps go to the
 * adapter's child click listener.
 */
package com.pellatro.goplay.adapter

import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellatro.goplay.R
import com.pellatro.goplay.utils.ScreenMatchManager

/**
 * 表情适配器
 */
class EmojiAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_emoji) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Registered before each holder is built, so every new cell's tvEmoji is wired for child
        // clicks.
        addChildClickViewIds(R.id.tvEmoji)
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun createBaseViewHolder(view: View): BaseViewHolder {
        ScreenMatchManager.resize(view)
        return super.createBaseViewHolder(view)
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tvEmoji,item)
    }
}
