/*
 * Binds mission rows showing a title, an optional progress bar, a reward preview chosen by
 * rewardType and periodType, and a button that either claims the reward or sends message 210.
 * Claiming posts the row's rewardId to the mission receive endpoint; on success the two-argument
 * getReward shows the matching reward dialog, the item is marked received, the whole list is
 * redrawn and message 211 is sent. Because holders are recycled, each reward branch in convert
 * sets the visibility of all seven preview views it manages.
 */
package com.pellatro.goplay.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellatro.goplay.R
import com.pellatro.goplay.bean.MissionAwardBean
import com.pellatro.goplay.bean.MissionBean
import com.pellatro.goplay.constant.MessageConstants
import com.pellatro.goplay.network.MyNetCallBack
import com.pellatro.goplay.network.NetUtils
import com.pellatro.goplay.network.http.NetError
import com.pellatro.goplay.ui.dialog.ProgressView
import com.pellatro.goplay.ui.view.BeansGetView
import com.pellatro.goplay.ui.view.BoxOpenView
import com.pellatro.goplay.ui.view.CardRuleView
import com.pellatro.goplay.ui.view.GetCardView
import com.pellatro.goplay.ui.view.GetMedalView
import com.pellatro.goplay.ui.view.RuleWinWonderfulView
import com.pellatro.goplay.ui.view.StrokeTextView
import com.pellatro.goplay.utils.ImageLoadUtils
import com.pellatro.goplay.utils.ScreenMatchManager

class MissionItemAdapter : BaseQuickAdapter<MissionBean, BaseViewHolder>(R.layout.item_mission_list) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return super.onCreateViewHolder(parent,viewType)
    }

    override fun createBaseViewHolder(view: View): BaseViewHolder {
        //屏幕适配
        ScreenMatchManager.resize(view)
        return super.createBaseViewHolder(view)
    }

    override fun convert(holder: BaseViewHolder, item: MissionBean) {
        val progressView = holder.getView<ProgressView>(R.id.progressView)
        // Count and value are set only when the bar will be shown; otherwise it is made INVISIBLE
        // below, keeping its space in the layout.
        if (item.isShowProgressBar) {
            progressView.setCount(item.upper)
            progressView.update(item.current)
        }
        val llBox = holder.getView<LinearLayout>(R.id.llBox)//宝箱
        val llMedal = holder.getView<ConstraintLayout>(R.id.llMedal)//勋章
        val ivMessage = holder.getView<ImageView>(R.id.ivMessage)//微信图片
        val ivMedal = holder.getView<ImageView>(R.id.ivMedal)
        val tvMedal = holder.getView<StrokeTextView>(R.id.tvMedal)//勋章名
        val tvBeansNum = holder.getView<StrokeTextView>(R.id.tvBeansNum)
        val tvTitle = holder.getView<StrokeTextView>(R.id.tvTitle)//任务标题
        val ivCard = holder.getView<ImageView>(R.id.ivCard)//星卡照片
        val tvCard = holder.getView<StrokeTextView>(R.id.tvCard)//星卡名
        val ivCardQuestion = holder.getView<ImageView>(R.id.ivCardQuestion)//问号图标

        tvTitle.text = item.title
        //进度条
        progressView.visibility = if (item.isShowProgressBar) View.VISIBLE else View.INVISIBLE
        val ivNext = holder.getView<ImageView>(R.id.ivNext)
        if (item.isFinish) {
            ivNext.setImageResource(R.mipmap.img_get_reward)
        } else {
            ivNext.setImageResource(R.mipmap.img_go_mission)
        }

        // The listener is replaced on every bind, so it acts on the item currently bound: a
        // finished mission claims its reward, anything else sends message 210.
        ivNext.setOnClickListener {
            if (item.isFinish) {
                //领奖
                getReward(item)
            } else {
                MessageConstants.sendMessage(210)
            }
        }

        // 规则
        holder.getView<ImageView>(R.id.ivRule).setOnClickListener {
            RuleWinWonderfulView(context).show()
        }
        //展示领取状态
        holder.setVisible(R.id.tvReceived, item.receiveStatus != 0)
        holder.setText(R.id.tvReceived,if(item.receiveStatus == 1)"已领取" else "已过期")
        holder.setVisible(R.id.ivNext, item.receiveStatus == 0)

        val ivBox = holder.getView<ImageView>(R.id.ivBox)
        val ivBtn = holder.getView<ImageView>(R.id.ivBtn)

        // rewardType 0 picks its preview by periodType: 0 shows a daily box image, 1 or 2 a weekly
        // one, while 3 or 4 hide the box and leave llBox showing the reward count.
        when(item.rewardType){
            0 -> { //视具体情况而定
                ivBox.visibility = View.VISIBLE
                llBox.visibility = View.VISIBLE
                llMedal.visibility = View.GONE
                ivMessage.visibility = View.GONE
                ivCardQuestion.visibility = View.GONE
                ivCard.visibility = View.GONE
                tvCard.visibility = View.GONE
                if (item.periodType == 0) {
                    //每日宝箱
                    ivBox.setImageResource(if (item.isReceived) R.mipmap.img_box_day_open else if (item.isFinish) R.mipmap.img_box_day_close_light else R.mipmap.img_box_day_close)
                    // llBox was made visible above and is hidden again for box rewards, so only
                    // periods 3 and 4 leave it shown.
                    llBox.visibility = View.GONE
                }else if (item.periodType == 1 || item.periodType == 2) {
                    //每周宝箱
                    ivBox.setImageResource(if (item.isReceived) R.mipmap.img_box_week_open else if (item.isFinish) R.mipmap.img_box_week_close_light else R.mipmap.img_box_week_close)
                    llBox.visibility = View.GONE
                } else if (item.periodType == 3 || item.periodType == 4) {
                    //每日或每周的盲盒
                    ivBox.visibility = View.GONE
                    // For rewardNum 20 this shows x20.
                    tvBeansNum.text = "x${item.rewardNum}"
                }
            }

            1,2 -> { //宝箱
                ivBox.visibility = View.VISIBLE
                llBox.visibility = View.GONE
                llMedal.visibility = View.GONE
                ivMessage.visibility = View.GONE
                // Same three-state choice as the daily box, using the coin box images for both
                // rewardType 1 and 2.
                ivBox.setImageResource(if (item.isReceived) R.mipmap.img_box_coin_open else if (item.isFinish) R.mipmap.img_box_coin_close_light else R.mipmap.img_box_coin_close)

                ivCardQuestion.visibility = View.GONE
                ivCard.visibility = View.GONE
                tvCard.visibility = View.GONE
            }

            3 -> { //微信图片
                ivBox.visibility = View.GONE
                llBox.visibility = View.GONE
                llMedal.visibility = View.GONE
                ivMessage.visibility = View.VISIBLE
                //微信图片
                ImageLoadUtils.load(ivMessage, item.rewardPic)

                ivCardQuestion.visibility = View.GONE
                ivCard.visibility = View.GONE
                tvCard.visibility = View.GONE
            }

            4 -> {
                ivBox.visibility = View.GONE
                llBox.visibility = View.GONE
                llMedal.visibility = View.VISIBLE
                ivMessage.visibility = View.GONE
                //勋章
                ImageLoadUtils.load(ivMedal, item.rewardPic)

                //勋章名
                tvMedal.text = item.medalName

                ivCardQuestion.visibility = View.GONE
                ivCard.visibility = View.GONE
                tvCard.visibility = View.GONE
            }

            5 -> { //保星卡
                ivBox.visibility = View.GONE
                llBox.visibility = View.GONE
                llMedal.visibility = View.GONE
                ivMessage.visibility = View.GONE

                ivCardQuestion.visibility = View.VISIBLE
                ivCard.visibility = View.VISIBLE
                tvCard.visibility = View.VISIBLE
                //星卡
                ivCard.setImageResource(R.mipmap.img_protection_star_card)
                tvCard.text = "保星卡x${item.rewardNum}"

                // The question icon opens the card rule dialog; its listener is set only in the
                // two card branches, and every other branch hides the icon.
                ivCardQuestion.setOnClickListener {
                    CardRuleView(context).show()
                }
            }

            6 -> { //加星卡
                ivBox.visibility = View.GONE
                llBox.visibility = View.GONE
                llMedal.visibility = View.GONE
                ivMessage.visibility = View.GONE

                ivCardQuestion.visibility = View.VISIBLE
                ivCard.visibility = View.VISIBLE
                tvCard.visibility = View.VISIBLE
                //星卡
                ivCard.setImageResource(R.mipmap.img_add_star_card)
                tvCard.text = "加星卡x${item.rewardNum}"

                ivCardQuestion.setOnClickListener {
                    CardRuleView(context).show()
                }
            }
          }

        //是否显示开盖按钮
        holder.setVisible(R.id.ivBtn, !item.isReceived && item.isFinish && item.rewardType < 3 && item.periodType < 3)

        // The rule icon needs non-blank content and periodType 2; the null check runs first, so
        // the !! cannot throw.
        holder.setVisible(R.id.ivRule, item.content != null && !item.content!!.isBlank() && item.periodType == 2)

    }

    /**
     * Posts the rewardId as JSON to BaseUrl1; no local state changes until onExcute, so a failed
     * request leaves the item unclaimed and its button as it was.
     */
    fun getReward(item: MissionBean) {
        val map: MutableMap<String,Any> = mutableMapOf()
        map["rewardId"] = item.rewardId
        NetUtils.getInstance().requestPostJson(NetUtils.BaseUrl1, "/api/renren/game/v3/user/game/mission/receive", map, object : MyNetCallBack<MissionAwardBean>() {
            override fun onExcute(content: MissionAwardBean) {
                // The dialog is built from the server's award bean before isReceived is set;
                // notifyDataSetChanged then redraws every row so this one shows its received
                // state.
                getReward(item,content)
                item.isReceived = true
                notifyDataSetChanged()

                MessageConstants.sendMessage(211)
            }

            override fun onError(error: NetError): Boolean {
                return super.onError(error)
            }

            // Empty, so nothing runs from this callback before the request.
            override fun onPreLoad() {

            }
        }, MissionAwardBean::class.java)
    }

    /**
     * Chooses the reward dialog by the same rewardType and periodType rules convert uses for the
     * preview, writing a type into bean for the box dialog: 0 for daily, 1 for weekly, 2 for the
     * coin box. rewardType values outside 0 to 6 match no branch and show nothing.
     */
    fun getReward(item: MissionBean, bean: MissionAwardBean) {
        when(item.rewardType){
            0 -> { //视具体情况而定
                if (item.periodType == 0) {
                    //每日宝箱
                    bean.type = 0
                    BoxOpenView(context,bean).show()
                }else if (item.periodType == 1 || item.periodType == 2) {
                    //每周宝箱
                    bean.type = 1
                    BoxOpenView(context,bean).show()
                } else if (item.periodType == 3 || item.periodType == 4) {
                    //每日或每周的盲盒
                    BeansGetView(context,item.rewardNum).show()
                }
            }

            1,2 -> { //宝箱
                bean.type = 2
                BoxOpenView(context,bean).show()

            }

            3 -> { //微信图片
                ToastUtils.showShort("领取成功")
            }

            4 -> {
                GetMedalView(context,item.rewardPic,item.medalName).show()
            }

            5,6 -> { //星卡
                // Types 5 and 6 share one dialog, which is passed both rewardType and rewardNum.
                GetCardView(context,item.rewardType,item.rewardNum).show()
            }
        }

    }
}
