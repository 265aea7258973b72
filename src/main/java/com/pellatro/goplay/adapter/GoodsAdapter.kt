/*
 * Binds GoodsBean rows showing name, count, frame image and an expiry marker, and highlights the
 * row whose propsId equals selectId. Clicks on clRoot are reported through the adapter's
 * child-click listener. Callers update selectId and refresh rows to move the highlight.
 */
package com.pellatro.goplay.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellatro.goplay.R
import com.pellatro.goplay.bean.GoodsBean
import com.pellatro.goplay.ui.view.StrokeTextView
import com.pellatro.goplay.utils.ImageLoadUtils
import com.pellatro.goplay.utils.ScreenMatchManager

class GoodsAdapter : BaseQuickAdapter<GoodsBean, BaseViewHolder>(R.layout.item_goods) {

    /**
     * An empty string means nothing is chosen yet, in which case the item at position 0 is drawn
     * as selected.
     */
    var selectId = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Registers clRoot for child-click callbacks on each created holder, so taps reach the
        // listener set on this adapter.
        addChildClickViewIds(R.id.clRoot)
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun createBaseViewHolder(view: View): BaseViewHolder {
        ScreenMatchManager.resize(view)
        return super.createBaseViewHolder(view)
    }

    override fun convert(holder: BaseViewHolder, item: GoodsBean) {
        holder.setText(R.id.tvName, item.propsTypeStr)
        val ivIconFrame = holder.getView<ImageView>(R.id.ivIconFrame)
        val ivBg = holder.getView<ImageView>(R.id.ivBg)
        val tvNum = holder.getView<StrokeTextView>(R.id.tvNum)

        tvNum.text = item.propsNum.toString()

        ImageLoadUtils.load(ivIconFrame, item.iconFrameImg)

        if (item.propsId == selectId) {
            ivBg.setImageResource(R.drawable.shape_goods_bg_select)
        } else {
            ivBg.setImageResource(R.drawable.shape_goods_bg)
        }

        // This overrides the match check above only while selectId is empty. Example: with
        // selectId "" the first row gets the selected background even though no propsId equals "".
        if (selectId.isEmpty() && getItemPosition(item) == 0) {
            ivBg.setImageResource(R.drawable.shape_goods_bg_select)
        }

        // The storm icon shows only for propsExpireStatus 1, and it is hidden for every other
        // value.
        holder.setVisible(R.id.ivStorm, item.propsExpireStatus == 1)
    }
}
