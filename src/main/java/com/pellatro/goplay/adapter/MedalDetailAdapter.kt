/*
 * Shows one medal per cell, in colour when its status is 1 and greyed for any other status, with
 * its name and an index out of total. A cell whose list position equals selectPos is drawn with
 * its enlarged image; the owner of the adapter sets selectPos and must refresh the list for the
 * change to show.
 */
package com.pellatro.goplay.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellatro.goplay.R
import com.pellatro.goplay.bean.MedalBean
import com.pellatro.goplay.utils.ImageLoadUtils
import com.pellatro.goplay.utils.ScreenMatchManager

class MedalDetailAdapter : BaseQuickAdapter<MedalBean, BaseViewHolder>(R.layout.item_medal_detail_item) {

    /**
     * Compared against each item's list position in convert to pick the enlarged cell.
     */
    var selectPos = -1;

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return super.onCreateViewHolder(parent,viewType)
    }

    override fun createBaseViewHolder(view: View): BaseViewHolder {
        //屏幕适配
        ScreenMatchManager.resize(view)
        // Both medal images are registered as child-click targets here, so taps on either reach
        // the adapter's child-click listener.
        addChildClickViewIds(R.id.ivMedal,R.id.ivMedalBig)
        return super.createBaseViewHolder(view)
    }

    override fun convert(holder: BaseViewHolder, item: MedalBean) {
        val ivImage = holder.getView<ImageView>(R.id.ivMedal)
        val ivImageBig = holder.getView<ImageView>(R.id.ivMedalBig)
        if (item.status == 1) {
            //点亮
            ImageLoadUtils.load(ivImage, item.url)
            ImageLoadUtils.load(ivImageBig, item.url)
        } else {
            //未点亮
            ImageLoadUtils.loadGrey(ivImage, item.url)
            ImageLoadUtils.loadGrey(ivImageBig, item.url)
        }
        // Both images are loaded on every bind and only their visibility switches; INVISIBLE keeps
        // the cell's layout the same in either state.
        if (getItemPosition(item) == selectPos) {
            ivImageBig.visibility = View.VISIBLE
            ivImage.visibility = View.INVISIBLE
        } else {
            ivImageBig.visibility = View.INVISIBLE
            ivImage.visibility = View.VISIBLE
        }
        holder.setText(R.id.tvTitleItem, item.name);

        // For index 2 and total 5 this shows （2/5）.
        holder.setText(R.id.tvCount,"（"+item.index+"/"+item.total+"）")

    }
}
