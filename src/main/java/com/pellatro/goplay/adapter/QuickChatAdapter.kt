/*
 * Shows quick-chat choices as either a text message (category 0) or an image (category 1), with a
 * lock icon and lock text shown for entries whose status is 0. Only the text view is registered
 * for child clicks, and each inflated view is resized through ScreenMatchManager before the holder
 * is built.
 */
package com.pellatro.goplay.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.view.isVisible

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellatro.goplay.R
import com.pellatro.goplay.bean.QuickMessageBean
import com.pellatro.goplay.utils.ImageLoadUtils
import com.pellatro.goplay.utils.ScreenMatchManager

class QuickChatAdapter : BaseQuickAdapter<QuickMessageBean, BaseViewHolder>(R.layout.item_chat_quick){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        addChildClickViewIds(R.id.tvChatContent)
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun createBaseViewHolder(view: View): BaseViewHolder {
        ScreenMatchManager.resize(view)
        return super.createBaseViewHolder(view)
    }
    override fun convert(helper: BaseViewHolder, item: QuickMessageBean) {
        // A category other than 0 or 1 hides both the text view and the image view.
        helper.setVisible(R.id.tvChatContent,item.chatMessageCategory==0)
        val ivChat = helper.getView<ImageView>(R.id.ivChat)
        ivChat.isVisible = item.chatMessageCategory == 1
        helper.setVisible(R.id.ivLock,item.chatMessageStatus==0)
        helper.setVisible(R.id.tvLock,item.chatMessageStatus==0)
        helper.setText(R.id.tvChatContent,item.message)
        // The picture is loaded only when non-null, so the image view is left as it was when
        // chatMessagePic is null.
        item.chatMessagePic?.let {
            ImageLoadUtils.load(ivChat,it)
        }

    }
}
