/*
 * Binds each review video entry to a row with its thumbnail, both players' avatars, a result badge
 * and a review time line. Taps on the row's cl view reach the adapter's child-click listener. Each
 * avatar is requested through loadCircle and then cleared when its URL is null or empty.
 */
package com.pellatro.goplay.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellatro.goplay.R
import com.pellatro.goplay.bean.ManualVideoBean
import com.pellatro.goplay.utils.ImageLoadUtils
import com.pellatro.goplay.utils.ScreenMatchManager

class ManualVideoListAdapter : BaseQuickAdapter<ManualVideoBean, BaseViewHolder>(R.layout.item_review_list) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        addChildClickViewIds(R.id.cl)
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun createBaseViewHolder(view: View): BaseViewHolder {
        ScreenMatchManager.resize(view)
        return super.createBaseViewHolder(view)
    }

    override fun convert(holder: BaseViewHolder, item: ManualVideoBean) {

        val ivThum = holder.getView<ImageView>(R.id.ivThumb)
        val blackIcon = holder.getView<ImageView>(R.id.ivLeft)
        val whiteIcon = holder.getView<ImageView>(R.id.ivRight)

        val gameResultTV = holder.getView<TextView>(R.id.tvGameResult)

        ImageLoadUtils.load(ivThum, item.reviewImg)
        ImageLoadUtils.loadCircle(blackIcon, item.blackUserIcon)
        if (item.blackUserIcon.isNullOrEmpty()) blackIcon.setImageDrawable(null)
        ImageLoadUtils.loadCircle(whiteIcon, item.whiteUserIcon)
        if (item.whiteUserIcon.isNullOrEmpty()) whiteIcon.setImageDrawable(null)

        // gameResult values -1, 0 and 1 each set a text and a background. Any other value leaves
        // the badge as it was from the view's previous bind.
        when (item.gameResult) {
            // 和
            -1 -> {
                gameResultTV.text = "和"
                gameResultTV.setBackgroundResource(R.drawable.shape_bg_review_draw)
            }

            //负
            0 -> {
                gameResultTV.text = "负"
                gameResultTV.setBackgroundResource(R.drawable.shape_bg_review_lose)
            }

            //胜
            1 -> {
                gameResultTV.text = "胜"
                gameResultTV.setBackgroundResource(R.drawable.shape_bg_review_win)
            }
        }

        // The game time is shown as given, after a fixed label.
        holder.setText(R.id.tvTime, "复盘时间：" + item.gameTime)
    }
}
