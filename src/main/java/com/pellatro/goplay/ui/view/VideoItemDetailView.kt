/*
 * Full-screen panel that lists VideoItemBean entries under a title in a RecyclerView, and the
 * close icon dismisses it. The list and title are stored at construction and handed to the adapter
 * and the title view in initView.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pellatro.goplay.R
import com.pellatro.goplay.adapter.OrderStepItemAdapter
import com.pellatro.goplay.bean.VideoItemBean
import com.pellatro.goplay.utils.ScreenMatchManager

class VideoItemDetailView(context: Context, title: String, data: List<VideoItemBean>) :
    BaseView(context) {
    var data: List<VideoItemBean> = ArrayList()
    var title: String = ""

    init {
        this.data = data
        this.title = title
    }

    /**
     * Created together with the view, so it already exists when initView attaches it.
     */
    var adapter: OrderStepItemAdapter = OrderStepItemAdapter()
    override fun initView() {
        ScreenMatchManager.resize(this)
        findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }
        findViewById<RecyclerView>(R.id.recycleView).setAdapter(adapter)
        // The adapter gets a new mutable copy, so later changes to the caller's list do not reach
        // it.
        adapter.data = data.toMutableList()
        findViewById<TextView>(R.id.tvTitle).text = title
        // A LinearLayoutManager with the view's context lays the items out in a single vertical
        // column.
        findViewById<RecyclerView>(R.id.recycleView).setLayoutManager(LinearLayoutManager(context))
    }

    override fun getLayoutId(): Int {
        return R.layout.view_video_item_detail
    }

    override fun openInAnim(): Boolean {
        return true
    }

    override fun isBgTransparent(): Boolean {
        return false
    }

    override fun isMatchParent(): Boolean {
        return true
    }

    override fun canClickBackDismiss(): Boolean {
        return true
    }
}
