/*
 * Lists review notes for a replayed game, with the layout chosen by whoever constructs the
 * adapter. Each row shows a 1-based step number and the note text, optionally prefixed with its
 * move number. The row background and step colour are chosen from remarkType, and an empty
 * remarkType is first rewritten to "summarize" on the bean itself.
 */
package com.pellatro.goplay.adapter

import android.view.ViewGroup
import android.widget.LinearLayout

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellatro.goplay.R
import com.pellatro.goplay.bean.ReviewVideoDotBean

/**
 * 复盘列表
 */
class ReviewItemAdapter(layoutResId: Int) :
    BaseQuickAdapter<ReviewVideoDotBean, BaseViewHolder>(layoutResId) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        addChildClickViewIds(R.id.ll_review_min_item)
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun convert(helper: BaseViewHolder, item: ReviewVideoDotBean) {
        addChildClickViewIds(R.id.ll_review_min_item)
        // getItemPosition finds the item in the data list, so the third entry shows "3".
        helper.setText(R.id.tvStep,"${getItemPosition(item)+1}")

        // For example, currentStep "12" with content "好棋" yields "第12手 好棋". An empty currentStep
        // still keeps the separating space, giving " 好棋".
        helper.setText(
            R.id.tvReviewContent,"${(if (StringUtils.isEmpty(item.currentStep)) "" else "第${item.currentStep}手")} ${item.content}"
        )
        val llLayout = helper.getView<LinearLayout>(R.id.ll_review_min_item)
        // The default is written back into the bean, so later binds and any other reader of the
        // item see "summarize" too.
        when(StringUtils.isEmpty(item.remarkType)){
            true -> {
                item.remarkType = "summarize"
            }
            else -> {

            }
        }
        // A remarkType other than these three leaves the background and text colour from the
        // holder's previous bind.
        when(item.remarkType){
            "praise" -> {
                llLayout.setBackgroundResource(R.drawable.shape_bg_review_item_green)
                helper.setTextColor(R.id.tvStep,ColorUtils.getColor(R.color.review_green))
            }
            "improve" -> {
                llLayout.setBackgroundResource(R.drawable.shape_bg_review_item_red)
                helper.setTextColor(R.id.tvStep,ColorUtils.getColor(R.color.review_red))

            }
            "summarize" -> {
                llLayout.setBackgroundResource(R.drawable.shape_bg_review_item_orange)
                helper.setTextColor(R.id.tvStep,ColorUtils.getColor(R.color.review_orange))
            }
        }
    }
}
