/*
 * Binds one chat line in one of two layouts: type "2" shows only the plain content text, and other
 * types show a name line with the message inline or a loaded picture. Types "0" and "1" differ
 * only in name colour, and any other type gets the name with no message text.
 */
package com.pellatro.goplay.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellatro.goplay.R
import com.pellatro.goplay.bean.ChatMessageBean
import com.pellatro.goplay.utils.ImageLoadUtils
import com.pellatro.goplay.utils.ScreenMatchManager

class ChatAdapter :BaseQuickAdapter<ChatMessageBean, BaseViewHolder>(R.layout.item_chat) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun createBaseViewHolder(view: View): BaseViewHolder {
        ScreenMatchManager.resize(view)
        return super.createBaseViewHolder(view)
    }

    override fun convert(holder: BaseViewHolder, item: ChatMessageBean) {
        var tvName = holder.getView<TextView>(R.id.tvName)
        var ivImage = holder.getView<ImageView>(R.id.ivImage)
        var tvContent = holder.getView<TextView>(R.id.tvContent)
        holder.setText(R.id.tvContent,item.content)
        // Each branch sets all three visibilities, so a recycled row does not keep the other
        // layout.
        if (item.type=="2"){
            tvContent.visibility = View.VISIBLE
            tvName.visibility = View.GONE
            ivImage.visibility = View.GONE
        }else{
            tvName.visibility = View.VISIBLE
            tvContent.visibility = View.GONE
            // With category 0 the content is appended to the name line below; otherwise the
            // picture from chatMessagePic is shown in its place.
            if(item.chatMessageCategory==0){
                ivImage.visibility = View.GONE
            }else{
                ivImage.visibility = View.VISIBLE
                ImageLoadUtils.load(ivImage,item.chatMessagePic)
            }
        }

        // Plain "name:" text is the fallback; types "0" and "1" replace it with a spanned version,
        // and for type "2" it is set but hidden.
        tvName.text = "${item.nickName}:"
        when(item.type){
            "0"->{
                // create() writes the span into tvName; each setForegroundColor colours only the
                // segment appended just before it.
                var sb = SpanUtils.with(tvName).append("${item.nickName}:").setForegroundColor(ColorUtils.getColor(R.color.blue_3a))
                if(item.chatMessageCategory==0){
                    sb.append(item.content).setForegroundColor(ColorUtils.getColor(R.color.brown))
                }
                sb.create()
            }
            "1"->{
                // Same as type "0" except the name uses the text_money colour.
                var sb = SpanUtils.with(tvName).append("${item.nickName}:").setForegroundColor(ColorUtils.getColor(R.color.text_money))
                if(item.chatMessageCategory==0){
                    sb.append(item.content).setForegroundColor(ColorUtils.getColor(R.color.brown))
                }
                sb.create()
            }
        }
    }
}
