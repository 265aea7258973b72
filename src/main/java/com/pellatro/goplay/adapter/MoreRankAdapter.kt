/*
 * Binds leaderboard rows showing rank number, avatar, nickname and victory count, with medal icons
 * and coloured avatar frames for ranks 1 to 3. Tapping the avatar opens the page dialog for that
 * row's userId.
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

class MoreRankAdapter : BaseQuickAdapter<UserRankBean, BaseViewHolder>(R.layout.item_more_rank) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return super.onCreateViewHolder(parent,viewType)
    }

    override fun createBaseViewHolder(view: View): BaseViewHolder {
        //屏幕适配
        ScreenMatchManager.resize(view)
        return super.createBaseViewHolder(view)
    }

    override fun convert(holder: BaseViewHolder, item: UserRankBean) {
        // The medal icon is visible for any sort below 4, so the when below must set its image for
        // 1, 2 and 3; for sort 5 the icon is hidden and the normal frame stays.
        holder.setVisible(R.id.ivRank, item.sort < 4)
        holder.setText(R.id.tv_num, item.sort.toString())
        // The normal frame is set first on every bind and only overwritten for the top three, so a
        // recycled gold row does not keep its frame at rank 7.
        holder.setBackgroundResource(R.id.rlHead, R.drawable.shape_rank_bg_normal)
        val ivHead = holder.getView<ImageView>(R.id.ivHead)
        // With an empty icon nothing is loaded, so ivHead is cleared instead.
        if (!StringUtils.isEmpty(item.icon)) {
            ImageLoadUtils.loadCircle(ivHead, item.icon)
        } else {
            ivHead.setImageDrawable(null)
        }
        holder.setText(R.id.tvNickName, item.nickname)
        holder.setText(R.id.tvRankNum, item.victoryCount.toString())
        when (item.sort) {
            1 -> {
                holder.setImageResource(R.id.ivRank, R.mipmap.icon_gold)
                holder.setBackgroundResource(R.id.rlHead, R.drawable.shape_rank_bg_golden)
            }
            2 -> {
                holder.setBackgroundResource(R.id.rlHead, R.drawable.shape_rank_bg_silver)
                holder.setImageResource(R.id.ivRank, R.mipmap.icon_silver)
            }
            3 -> {
                holder.setBackgroundResource(R.id.rlHead, R.drawable.shape_rank_bg_copper)
                holder.setImageResource(R.id.ivRank, R.mipmap.icon_copper)
            }
            else -> {

            }
        }
        // Replaced on each bind so the dialog opens for the currently bound userId.
        ivHead.setOnClickListener {
            PersonPageView(item.userId, context).show();
        }

    }
}
