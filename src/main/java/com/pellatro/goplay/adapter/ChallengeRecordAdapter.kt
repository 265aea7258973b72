/*
 * Binds one past challenge record. Name, game count, win ratio and time span are shown as text,
 * with a coloured, outlined status label from matchResult. A detail icon routes to the challenge
 * page for that enrollment.
 */
package com.pellatro.goplay.adapter

import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellatro.goplay.R
import com.pellatro.goplay.bean.ChallengeRecordBean
import com.pellatro.goplay.router.LightRouter
import com.pellatro.goplay.ui.view.StrokeTextView
import com.pellatro.goplay.utils.ScreenMatchManager

class ChallengeRecordAdapter : BaseQuickAdapter<ChallengeRecordBean, BaseViewHolder>(R.layout.item_challenge_record) {
    override fun createBaseViewHolder(view: View): BaseViewHolder {
        ScreenMatchManager.resize(view)
        return super.createBaseViewHolder(view)
    }

    override fun convert(holder: BaseViewHolder, item: ChallengeRecordBean) {
        holder.setText(R.id.tvChallengeName, item.matchName)
        // Count and ratio are strings joined with their suffixes, e.g. winRatio "60" shows "60%".
        holder.setText(R.id.tvGameCount, item.totalCnt + "局")
        holder.setText(R.id.tvPercent, item.winRatio + "%")
        holder.setText(R.id.tvTime, item.startTime + "-" + item.endTime)
        holder.getView<ImageView>(R.id.ivDetail).setOnClickListener {
            // The route gets the record's enrollId and history set to true.
            LightRouter.navigation("/app/game/challenge", mutableMapOf("enrollId" to item.enrollId, "history" to true))
        }
        var tvStatus = holder.getView<StrokeTextView>(R.id.tvStatus)
        // The white outline of width 4 is reapplied on every bind before the status colour is set.
        tvStatus.setOutColor(ColorUtils.getColor(R.color.white), 4)
        // Only "1", "2", "3" and "-1" set text and colour; any other value leaves the label as a
        // recycled view last had it.
        when (item.matchResult) {
            "1" -> {
                tvStatus.text = "通过"
                tvStatus.setTextColor(ColorUtils.getColor(R.color.green))
            }
            "2" -> {
                tvStatus.text = "进行中"
                tvStatus.setTextColor(ColorUtils.getColor(R.color.red_dot))
            }
            "3" -> {
                tvStatus.text = "放弃"
                tvStatus.setTextColor(ColorUtils.getColor(R.color.black_99))
            }
            "-1" -> {
                tvStatus.text = "未通过"
              tvStatus.setTextColor(ColorUtils.getColor(R.color.red_dot))

            }
        }

    }
}
