/*
 * Binds one calendar day cell. The day number is coloured by whether it falls in the shown month,
 * and today gets a highlighted number and its own group image. The tip and group icons show or
 * hide by the date's place relative to now and by the play flag.
 */
package com.pellatro.goplay.adapter

import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellatro.goplay.R
import com.pellatro.goplay.bean.CalendarItemBean
import com.pellatro.goplay.utils.MyTimeUtils
import com.pellatro.goplay.utils.ScreenMatchManager

class CalendarDataAdapter : BaseQuickAdapter<CalendarItemBean, BaseViewHolder>(R.layout.item_calendar) {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun createBaseViewHolder(view: View): BaseViewHolder {
        // Resizing runs once per created view, not on each bind.
        ScreenMatchManager.resize(view)
        return super.createBaseViewHolder(view)
    }

    override fun convert(holder: BaseViewHolder, item: CalendarItemBean) {
        holder.setText(R.id.tvNum,item.day)
        if(item.thisMonth){
            holder.setTextColor(R.id.tvNum,ColorUtils.getColor(R.color.brown))
        }else{
            holder.setTextColor(R.id.tvNum,ColorUtils.getColor(R.color.calendar_un))
        }

        var today = TimeUtils.isToday(item.date)
        // Today's white text replaces the month colour set above; the else branch resets image and
        // background because a recycled holder may still carry today's styling.
        if(today){
            holder.setBackgroundResource(R.id.tvNum,R.drawable.shape_bg_calendar_num)
            holder.setTextColor(R.id.tvNum,ColorUtils.getColor(R.color.white))
            holder.setImageResource(R.id.ivGroup,R.mipmap.img_calendar_today)
        }else{
            holder.setImageResource(R.id.ivGroup,R.mipmap.img_calendar_un)
            holder.setBackgroundResource(R.id.tvNum,0)
        }

        // DayTime is added to both sides, so this test is date before now: the tip shows for this
        // month's past or current days that have play set.
        if(item.thisMonth && item.date+MyTimeUtils.DayTime<(System.currentTimeMillis()+MyTimeUtils.DayTime) && item.play){
            holder.setVisible(R.id.ivTip,true)
        }else{
            holder.setVisible(R.id.ivTip,false)
        }

        // ivGroup shows for this month's dates later than now minus DayTime, except today when
        // play is set; all other cells hide it.
        if(item.thisMonth&&item.date+MyTimeUtils.DayTime>System.currentTimeMillis()){
            if(TimeUtils.isToday(item.date) && item.play){
                holder.setVisible(R.id.ivGroup,false)
            }else{
                holder.setVisible(R.id.ivGroup,true)
            }
        }else{
            holder.setVisible(R.id.ivGroup,false)
        }
        // The level arrow is the default tip image; greatWinType "0", "1" or "2" replaces it, and
        // any other value keeps the arrow.
        holder.setImageResource(R.id.ivTip,if(item.levelUp) R.mipmap.img_calendar_up else R.mipmap.img_calendar_down)

        if(!item.greatWinType.isNullOrBlank()){
            when(item.greatWinType){
                "0"->{
                    holder.setImageResource(R.id.ivTip,R.mipmap.img_calendar_tip_tisha)
                }
                "1"->{
                    holder.setImageResource(R.id.ivTip,R.mipmap.img_calendar_tip_bosha)
                }
                "2"->{
                    holder.setImageResource(R.id.ivTip,R.mipmap.img_calendar_tip_tulong)
                }
            }
        }
    }
}
