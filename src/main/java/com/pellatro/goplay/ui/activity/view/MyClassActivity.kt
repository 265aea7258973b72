/*
 * Shows the user's courses as a three-column grid and opens one of two screens when a course is
 * tapped. The list is fetched in onCreate through initView and again on every onRestart, so coming
 * back from a pushed screen reloads it. Each successful fetch replaces the whole adapter contents
 * and updates the empty placeholder. InviteViewManager's notShow is called at creation and canShow
 * at destruction, so the two calls bracket the activity's lifetime.
 */
package com.pellatro.goplay.ui.activity.view

import android.os.Bundle
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.pellatro.goplay.R
import com.pellatro.goplay.adapter.MyClassAdapter
import com.pellatro.goplay.base.BaseActivity
import com.pellatro.goplay.bean.MyClassResBean
import com.pellatro.goplay.manager.InviteViewManager
import com.pellatro.goplay.manager.TrackManager
import com.pellatro.goplay.network.MyNetCallBack
import com.pellatro.goplay.network.NetUtils
import com.pellatro.goplay.network.http.NetError
import com.pellatro.goplay.router.LightRouter
import com.pellatro.goplay.utils.ScreenMatchManager

import kotlinx.android.synthetic.main.activity_my_class.*

@Route(path = "/app/class/mine")
class MyClassActivity : BaseActivity() {
    // Shared by the click listener and the network callback. Clicks read adapter.data by position,
    // so they always see the list from the latest successful fetch.
    var adapter = MyClassAdapter()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_class)
        initView()
        InviteViewManager.getInstance().notShow(this)
    }

    fun initView() {
        ScreenMatchManager.resize(findViewById<ConstraintLayout>(R.id.clContent))
        val layoutManager = GridLayoutManager(this, 3)
        recycleView.layoutManager = layoutManager
        recycleView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            TrackManager.track("my_class_item_click", mutableMapOf("productId" to (adapter.data[position]).productId))

            // Items whose levelTwo equals "qiepianke" open the video player keyed by productId.
            // Every other item opens the course detail route keyed by courseId, the same name the
            // detail screen's injector reads.
            if ((adapter.data[position]).levelTwo == "qiepianke")
                LightRouter.navigation("/app/video/play", mutableMapOf("productId" to (adapter.data[position]).productId))
            else LightRouter.navigation("/app/class/mine/detail", mutableMapOf("courseId" to (adapter.data[position]).courseId))
        }
        getData()
        ivBack.setOnClickListener { finish() }
        ivMyOrder.setOnClickListener {
            LightRouter.navigation("/app/my/order")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        InviteViewManager.getInstance().canShow(this)
    }

    override fun onRestart() {
        super.onRestart()
        getData()
    }

    fun getData() {
        // One request with pageNo 1 and pageSize 1000 loads the list in a single call, with no
        // further paging, so at most 1000 records come back per load.
        NetUtils.getInstance().request(
            1,
            NetUtils.BaseUrl1,
            "/api/app-web/web/v3/course/list/1/v1",
            mutableMapOf("pageNo" to 1,  "pageSize" to 1000), object : MyNetCallBack<MyClassResBean>() {
                override fun onError(error: NetError): Boolean {
                    return super.onError(error)
                }

                override fun onExcute(response: MyClassResBean) {
                    adapter.setNewInstance(response.records.toMutableList())
                    // llEmpty is shown for a null or empty result and hidden as soon as a load
                    // returns at least one record.
                    llEmpty.visibility = if (!response.records.isNullOrEmpty()) View.GONE else View.VISIBLE
                }

                override fun onPreLoad() {}
            }, MyClassResBean::class.java
        )
    }
}
