/*
 * Binds course video items. Each row shows the item name, a study-progress bar for items with
 * isLock 1, a free-item tip when itemPrice is "0", and for items with isLock 0 that are not free,
 * a button in either trial or unlock style. playIndex marks the row currently playing with a cover
 * line, and row-root clicks are reported as child clicks.
 */
package com.pellatro.goplay.adapter

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellatro.goplay.R
import com.pellatro.goplay.bean.VideoItemBean
import com.pellatro.goplay.ui.view.RoundedProgressBar

/**
 * 自适应列表
 */
class SelfAdaptionItemAdapter : BaseQuickAdapter<VideoItemBean, BaseViewHolder>(R.layout.item_self_adaption) {

    /**
     * -1 matches no position, so no row shows the cover line until the caller sets an index and
     * notifies the adapter.
     */
    var playIndex:Int =-1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        addChildClickViewIds(R.id.cl_root)
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun convert(holder: BaseViewHolder, item: VideoItemBean) {
        val progressBar = holder.getView<RoundedProgressBar>(R.id.progress)

        val ivLock = holder.getView<ImageView>(R.id.ivLock)
        val llLock = holder.getView<LinearLayout>(R.id.llLock)

        // For example, studyRatio 45 gives the text "学习进度45%", while exactly 100 gives "已学完".
        if (item.studyRatio == 100) {
            progressBar.text = "已学完"
        } else {
            progressBar.text = "学习进度${item.studyRatio}%"
        }
        //学习进度
        progressBar.setProgress(item.studyRatio.toFloat() / 100)
        //是否是免费的
        holder.setVisible(R.id.tvFreeTip, item.itemPrice == "0")

        holder.setText(R.id.tv_item_index, item.itemName)
        holder.setVisible(R.id.progress, item.isLock == 1)
        holder.setVisible(R.id.llLock,item.isLock == 0 &&item.itemPrice!="0")
        val tvLockText = holder.getView<TextView>(R.id.tvLockText)
        // The trial style needs both isLock 0 and partFree 1. Every other combination gets the
        // unlock style, including items with isLock 1 whose button is hidden anyway.
        if (item.isLock == 0 && item.partFree == 1) {
            holder.setText(R.id.tvLockText, "试看课程")
            tvLockText.setTextColor(ColorUtils.getColor(R.color.white))
            ivLock.setImageResource(R.mipmap.icon_item_play)
            llLock.setBackgroundResource(R.drawable.shape_item_orange)
        } else {
            tvLockText.setTextColor(ColorUtils.getColor(R.color.color_brown))
            holder.setText(R.id.tvLockText, "解锁学习")
            ivLock.setImageResource(R.mipmap.icon_lock)
            llLock.setBackgroundResource(R.drawable.shape_item_yellow_btn)
        }

        // Rows are matched by their current list position, so inserting or removing items shifts
        // which row the highlight lands on.
        holder.setVisible(R.id.viewCoverLine,getItemPosition(item) == playIndex)
    }


}
