/*
 * Binds each PlayingGameBean into a match-history row: it highlights the row whose gameId equals
 * selectGameId, loads the black and white players' avatars as circles, and sets both nicknames. It
 * also shows a status label whose text and colour depend on a numeric status code. Clicks on the
 * row root are reported through the adapter's child-click mechanism. Every inflated item view goes
 * through ScreenMatchManager.resize before the holder wraps it.
 */
package com.pellatro.goplay.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellatro.goplay.R
import com.pellatro.goplay.bean.PlayingGameBean
import com.pellatro.goplay.utils.ImageLoadUtils
import com.pellatro.goplay.utils.ScreenMatchManager

/**
 * 对战记录列表
 */
class PlayingListAdapter(
    var selectGameId: Int
) : BaseQuickAdapter<PlayingGameBean, BaseViewHolder>(R.layout.item_view_playing) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Adding the id before calling super means the library's click binding for this new holder
        // already sees cl_root.
        addChildClickViewIds(R.id.cl_root)
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun createBaseViewHolder(view: View): BaseViewHolder {
        ScreenMatchManager.resize(view)
        return super.createBaseViewHolder(view)
    }

    override fun convert(holder: BaseViewHolder, item: PlayingGameBean) {
        val rootView = holder.getView<ConstraintLayout>(R.id.cl_root)
        // selectGameId is read only at bind time, so after changing it the caller must notify the
        // adapter for rows to repaint. For example, with selectGameId = 5, only the row with
        // gameId 5 gets the selected background.
        if (item.gameId == selectGameId) {
            rootView.setBackgroundResource(R.drawable.shape_playing_item_bg_select)
        } else {
            rootView.setBackgroundResource(R.drawable.shape_playing_item_bg)
        }
        val ivBlackIcon = holder.getView<ImageView>(R.id.ivBlackIcon)
        ImageLoadUtils.loadCircle(ivBlackIcon, item.blackIcon)
        // The image is cleared whatever loadCircle does with an empty source, so a recycled view
        // cannot keep an earlier row's avatar.
        if (item.blackIcon.isNullOrEmpty()) ivBlackIcon.setImageDrawable(null)
        val ivWhiteIcon = holder.getView<ImageView>(R.id.ivWhiteIcon)
        ImageLoadUtils.loadCircle(ivWhiteIcon, item.whiteIcon)
        if (item.whiteIcon.isNullOrEmpty()) ivWhiteIcon.setImageDrawable(null)
        holder.setText(R.id.tvBlackName, item.blackNickname)
        holder.setText(R.id.tvWhiteName, item.whiteNickname)
        val tvStatus = holder.getView<TextView>(R.id.tv_status)
        // Holders are recycled, so visibility is reset first; otherwise a row once bound with
        // status 0 would stay hidden.
        tvStatus.isVisible = true
        // Codes 1 and 3 both show the grey "ended" label. Values outside 0–3 match no branch, so
        // the label keeps whatever text and background it last held.
        when (item.status) {
            0 -> {
                tvStatus.isVisible = false
            }
            1 -> {
                tvStatus.setText("已结束")
                tvStatus.setBackgroundResource(R.drawable.shape_playing_item_status_grey)
            }
            2 -> {
                tvStatus.setText("复盘中")
                tvStatus.setBackgroundResource(R.drawable.shape_playing_item_status_orange)
            }
            3 -> {
                tvStatus.setText("已结束")
                tvStatus.setBackgroundResource(R.drawable.shape_playing_item_status_grey)
            }
        }
    }
}
