/*
 * Shows each CourseItemBean as a row in item_college_course that displays only its item_name.
 * Every inflated row is scaled by ScreenMatchManager, and rlContent is registered as a child click
 * view, so taps on it go to the adapter's child click listener.
 */
package com.pellatro.goplay.adapter

import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellatro.goplay.R
import com.pellatro.goplay.bean.CourseItemBean
import com.pellatro.goplay.utils.ScreenMatchManager

/**
 * 学院课程
 */
class CourseItemAdapter : BaseQuickAdapter<CourseItemBean, BaseViewHolder>(R.layout.item_college_course) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Registered before each holder is built, so every new row's rlContent is wired for child
        // clicks.
        addChildClickViewIds(R.id.rlContent)
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun createBaseViewHolder(view: View): BaseViewHolder {
        ScreenMatchManager.resize(view)
        return super.createBaseViewHolder(view)
    }

    override fun convert(holder: BaseViewHolder, item: CourseItemBean) {
        holder.setText(R.id.tvCourseName, item.item_name)
    }
}
