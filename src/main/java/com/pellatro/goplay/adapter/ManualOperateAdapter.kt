/*
 * Shows a row of operation buttons for game record playback, one per string key, and picks each
 * button's image from its key and three pieces of state. tryStatus switches the "try" button
 * between its start and end images. allowStep and currentStep decide whether the "situation"
 * button can be used. setCurrentStep and setTryStatus redraw the whole list, while
 * setAllowSituationStep only stores its value until the next rebind.
 */
package com.pellatro.goplay.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellatro.goplay.R
import com.pellatro.goplay.utils.ScreenMatchManager

class ManualOperateAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_manual_operate) {

    /**
     * -1 means the situation button has no step limit.
     */
    private var allowStep = -1
    private var currentStep = -1
    private var tryStatus = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        addChildClickViewIds(R.id.ivOperate)
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun createBaseViewHolder(view: View): BaseViewHolder {
        ScreenMatchManager.resize(view)
        return super.createBaseViewHolder(view)
    }

    fun setAllowSituationStep(step: Int){
        this.allowStep = step
    }
    /**
     * 设置当前步
     */
    fun setCurrentStep(step: Int) {
        this.currentStep = step
        notifyDataSetChanged()
    }

    fun setTryStatus(status: Boolean) {
        this.tryStatus = status
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        val view = holder.getView<ImageView>(R.id.ivOperate)
        // This is reset on every bind because only the situation branch disables the view and
        // holders are recycled between keys. Keys other than the four listed keep their previous
        // image.
        view.isEnabled = true
        when (item) {
            "123" -> {
                holder.setImageResource(R.id.ivOperate, R.mipmap.icon_manual_123)
            }

            "abc" -> {
                holder.setImageResource(R.id.ivOperate, R.mipmap.icon_manual_abc)
            }

            "try" -> {
                holder.setImageResource(
                    R.id.ivOperate,
                    if (tryStatus) {
                        R.mipmap.img_manual_try_end
                    } else {
                        R.mipmap.icon_manual_try
                    }
                )

            }

            "situation" -> {
                if( allowStep == -1){
                    view.setImageResource(R.mipmap.img_operate_situation_manual)
                }else{
                    // The button is enabled once the current step reaches the allowed one. With
                    // allowStep 5, currentStep 3 gives the dark, disabled image and currentStep 5
                    // gives the normal one.
                    if(currentStep >= allowStep){
                        view.setImageResource(R.mipmap.img_operate_situation_manual)
                    }else{
                        view.isEnabled = false
                        view.setImageResource(R.mipmap.img_operate_situation_dark)
                    }
                }
            }
        }
    }
}
