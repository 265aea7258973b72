/*
 * Binds each course row with its name, teacher, a cover image loaded with a 5f corner radius, and
 * a progress bar counting completed items out of itemTotal.
 */
package com.pellatro.goplay.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellatro.goplay.R
import com.pellatro.goplay.bean.MyClassBean
import com.pellatro.goplay.ui.dialog.ProgressView
import com.pellatro.goplay.utils.ImageLoadUtils
import com.pellatro.goplay.utils.ScreenMatchManager

class MyClassAdapter : BaseQuickAdapter<MyClassBean, BaseViewHolder>(R.layout.item_my_class) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return super.onCreateViewHolder(parent,viewType)
    }

    override fun createBaseViewHolder(view: View): BaseViewHolder {
        //屏幕适配
        ScreenMatchManager.resize(view)
        return super.createBaseViewHolder(view)
    }

    override fun convert(holder: BaseViewHolder, item: MyClassBean) {
        holder.setText(R.id.tvTitle, item.courseName);
        holder.setText(R.id.tvTeacher, "主讲老师：${item.teacherName}");

        val ivPic = holder.getView<ImageView>(R.id.ivImage);
        //图片
        ImageLoadUtils.loadCorners(ivPic, item.courseCover,5f)


        val progressView = holder.getView<ProgressView>(R.id.progressView)
        // Every bind sets prefix, total and completed value, so a recycled bar never keeps another
        // course's numbers; e.g. itemTotal 10 and itemComplete 4 pass 10 to setCount, then 4 to
        // update.
        progressView.setPrefix("已学习")
        progressView.setCount(item.itemTotal)
        progressView.update(item.itemComplete)


    }
}
