/*
 * Binds each video entry to a list row, showing its product name and marking one row as the
 * current one. The row whose position equals playIndex gets the play icon, the selected background
 * and the lighter title color. Every other row gets the pause icon, the unselected background and
 * the darker color. Each inflated row passes through ScreenMatchManager.resize before its holder
 * is built.
 */
package com.pellatro.goplay.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellatro.goplay.R
import com.pellatro.goplay.bean.VideoItemBean
import com.pellatro.goplay.utils.ScreenMatchManager

class HomeVideoItemAdapter : BaseQuickAdapter<VideoItemBean, BaseViewHolder>(R.layout.item_home_video) {

    /**
     * Position of the highlighted row. It is 0 by default, so the first row starts marked. Setting
     * it redraws nothing until rows are rebound, for example after notifyDataSetChanged.
     */
    var playIndex = 0

    override fun createBaseViewHolder(view: View): BaseViewHolder {
        ScreenMatchManager.resize(view)
        return super.createBaseViewHolder(view)
    }

    override fun convert(holder: BaseViewHolder, item: VideoItemBean) {
        val image = holder.getView<ImageView>(R.id.ivTag)
        val cl = holder.getView<ConstraintLayout>(R.id.cl)
        val tvTitle = holder.getView<TextView>(R.id.tvTitle)
        tvTitle.text = item.productName
        if (getItemPosition(item) == playIndex) {
            image.setImageResource(R.mipmap.img_item_video_play)
            cl.setBackgroundResource(R.mipmap.img_item_video_select)
            tvTitle.setTextColor(ColorUtils.getColor(R.color.fff6dcab))

        } else {
            tvTitle.setTextColor(ColorUtils.getColor(R.color.ffc18863))
            cl.setBackgroundResource(R.mipmap.img_item_video_unselect)
            image.setImageResource(R.mipmap.img_item_video_pause)
        }

    }
}
