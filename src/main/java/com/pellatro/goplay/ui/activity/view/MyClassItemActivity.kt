/*
 * Lists the sections of a single course, picked by courseId, in a vertical list with the course
 * name as the title. The data comes from one request made while the view is built, and the request
 * is repeated on every onRestart. Each response replaces the list, the title and the empty
 * placeholder together. InviteViewManager's notShow and canShow are called at creation and
 * destruction.
 */
package com.pellatro.goplay.ui.activity.view

import android.os.Bundle
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.pellatro.goplay.R
import com.pellatro.goplay.adapter.MyClassItemAdapter
import com.pellatro.goplay.base.BaseActivity
import com.pellatro.goplay.bean.MyClassItemResBean
import com.pellatro.goplay.manager.InviteViewManager
import com.pellatro.goplay.network.MyNetCallBack
import com.pellatro.goplay.network.NetUtils
import com.pellatro.goplay.network.http.NetError
import com.pellatro.goplay.utils.ScreenMatchManager

import kotlinx.android.synthetic.main.activity_class_detail.*

@Route(path = "/app/class/mine/detail")
class MyClassItemActivity : BaseActivity() {
    // Filled in from the intent by MyClassItemActivity$$ARouter$$Autowired
    @JvmField
    var courseId = 0
    var adapter = MyClassItemAdapter()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_detail)
        initView()
    }

    fun initView() {
        InviteViewManager.getInstance().notShow(this)
        ScreenMatchManager.resize(findViewById<ConstraintLayout>(R.id.clContent))
        val layoutManager = LinearLayoutManager(this)
        recycleView.layoutManager = layoutManager
        recycleView.adapter = adapter
        getData()
        ivBack.setOnClickListener { finish() }
    }

    override fun onRestart() {
        super.onRestart()
        getData()
    }

    // courseId is read when the request is built, so the same id is requested again on each
    // restart.
    fun getData() {
        NetUtils.getInstance().request(
            1,
            NetUtils.BaseUrl1,
            "/api/app-web/web/v3/course/item/list/1",
            mutableMapOf("courseId" to courseId), object : MyNetCallBack<MyClassItemResBean>() {
                override fun onError(error: NetError): Boolean {
                    return super.onError(error)
                }

                override fun onExcute(response: MyClassItemResBean) {
                    // A null itemList becomes an empty list, so the adapter is cleared rather than
                    // keeping rows from an earlier response.
                    adapter.setNewInstance(response.itemList?.toMutableList() ?: mutableListOf())
                    tvTitle.text = response.courseName
                    // The placeholder uses the same null-or-empty test as the adapter line, so it
                    // stays in step with the cleared list.
                    llEmpty.visibility = if (!response.itemList.isNullOrEmpty()) View.GONE else View.VISIBLE
                }

                override fun onPreLoad() {}
            }, MyClassItemResBean::class.java
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        InviteViewManager.getInstance().canShow(this)
    }
}
