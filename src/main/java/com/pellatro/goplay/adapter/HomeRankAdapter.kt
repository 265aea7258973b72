/*
 * Binds UserRankBean rows for the home ranking with rank number, medal, avatar, nickname and win
 * count. The top three sort values get a gold, silver or copper medal. A tap on the avatar opens a
 * PersonPageView for the row's userId.
 */
package com.pellatro.goplay.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellatro.goplay.R
import com.pellatro.goplay.bean.UserRankBean
import com.pellatro.goplay.ui.view.PersonPageView
import com.pellatro.goplay.utils.ImageLoadUtils
import com.pellatro.goplay.utils.ScreenMatchManager

class HomeRankAdapter : BaseQuickAdapter<UserRankBean, BaseViewHolder>(R.layout.item_home_rank) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun createBaseViewHolder(view: View): BaseViewHolder {
        ScreenMatchManager.resize(view)
        return super.createBaseViewHolder(view)
    }

    override fun convert(holder: BaseViewHolder, item: UserRankBean) {
        // The medal view is visible only when sort is below 4, so rows ranked 4 and lower show
        // just the number.
        holder.setVisible(R.id.ivRank, item.sort < 4)
        holder.setText(R.id.tvRank, item.sort.toString())
        val ivAvatar = holder.getView<ImageView>(R.id.ivAvatar)
        // A null or empty icon skips the load and clears the image the view last showed.
        if (!StringUtils.isEmpty(item.icon)) {
            ImageLoadUtils.loadCircle(ivAvatar, item.icon)
        } else {
            ivAvatar.setImageDrawable(null)
        }

        holder.setText(R.id.tvName, item.nickname)
        // The tvOne column shows the win count as plain text.
        holder.setText(R.id.tvOne, item.victoryCount.toString())

        // There is no else branch, because rows with sort 4 or higher hide ivRank and need no
        // image.
        when (item.sort) {
            1 -> {
                holder.setImageResource(R.id.ivRank, R.mipmap.icon_gold)
            }
            2 -> {
                holder.setImageResource(R.id.ivRank, R.mipmap.icon_silver)
            }
            3 -> {
                holder.setImageResource(R.id.ivRank, R.mipmap.icon_copper)
            }
        }

        // A new listener is set on every bind, so a recycled avatar always opens the profile of
        // its current item.
        ivAvatar.setOnClickListener {
            val personPageView = PersonPageView(item.userId, context)
            personPageView.show()
        }
    }
}
