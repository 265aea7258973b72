/*
 * Lists the user's orders, filtered by an order status chosen from a drop-down, with
 * pull-to-refresh. Every load goes through getData, which closes the drop-down, sends the current
 * status, replaces the list and scrolls to the top. Loads run at creation, on pull-to-refresh, on
 * each status choice and on every onRestart. A load also runs one second after an EventBus Message
 * with what 60002 arrives on the main thread. The activity registers with EventBus in onCreate and
 * unregisters in onDestroy, next to the InviteViewManager notShow and canShow pair.
 */
package com.pellatro.goplay.ui.activity.view

import android.os.Bundle
import android.os.Message
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ViewUtils
import com.google.gson.reflect.TypeToken
import com.pellatro.goplay.R
import com.pellatro.goplay.adapter.MyOrderAdapter
import com.pellatro.goplay.base.BaseActivity
import com.pellatro.goplay.bean.MyOrderBean
import com.pellatro.goplay.manager.InviteViewManager
import com.pellatro.goplay.manager.TrackManager
import com.pellatro.goplay.network.MyNetCallBack
import com.pellatro.goplay.network.NetUtils
import com.pellatro.goplay.network.http.NetError
import com.pellatro.goplay.utils.ScreenMatchManager
import com.scwang.smartrefresh.layout.header.ClassicsHeader

import kotlinx.android.synthetic.main.activity_my_order.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/app/my/order")
class MyOrderActivity : BaseActivity() {
    var adapter: MyOrderAdapter = MyOrderAdapter()
    /**
     * Sent as orderStatus on every request. -1 is both the starting value and what the first
     * status option sets; the other options set 0, 2 and 4 before reloading.
     */
    var status = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_order)
        initView()
        InviteViewManager.getInstance().notShow(this)
        EventBus.getDefault().register(this)
    }

    fun initView() {
        ScreenMatchManager.resize(findViewById<ConstraintLayout>(R.id.clContent))
        recycleView.layoutManager = LinearLayoutManager(this)
        recycleView.adapter = adapter
        // Taps on orders are accepted but do nothing.
        adapter.setOnItemClickListener { _, _, _ ->
        }

        refreshLayout.setOnRefreshListener {
            getData()
            // The header closes after at most 2000 ms even if no response arrives. A successful
            // response closes it sooner through finishRefresh in onExcute.
            refreshLayout.finishRefresh(2000)
        }
        val header = ClassicsHeader(this)
        header.setAccentColorId(R.color.black33)
        header.setPrimaryColorId(R.color.refresh_guide)

        refreshLayout.setRefreshHeader(header)
        getData()
        ivBack.setOnClickListener { finish() }
        tvStatus.setOnClickListener {
            // Toggles the status drop-down. getData hides it again, so picking an option also
            // closes it.
            llStatus.visibility = if (llStatus.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        tvStatusAll.setOnClickListener {
            // status must be set before getData, because the request map reads it at build time.
            status = -1
            getData()
            tvStatus.text = "全部"
        }
        tvStatusUnPay.setOnClickListener {
            status = 0
            getData()
            tvStatus.text = "待支付"
        }
        tvStatusFinish.setOnClickListener {
            status = 2
            getData()
            tvStatus.text = "已完成"
        }
        tvStatusCancel.setOnClickListener {
            status = 4
            getData()
            tvStatus.text = "已取消"
        }
    }


    fun getData() {
        llStatus.visibility = View.GONE
        val map = mutableMapOf<String, Any>("pageNo" to 1, "pageSize" to 1000)
        map["orderStatus"] = status
        NetUtils.getInstance().request(
            1,
            NetUtils.BaseUrl1,
            "/api/app-web/web/v3/order/slice/list/1",
            map,
            object : MyNetCallBack<List<MyOrderBean>>() {
                override fun onError(error: NetError): Boolean {
                    return super.onError(error)
                }

                override fun onExcute(response: List<MyOrderBean>) {
                    adapter.setNewInstance(response.toMutableList())
                    // Jumps back to the top so a new filter's results start at their first row.
                    recycleView.smoothScrollToPosition(0)
                    refreshLayout.finishRefresh()
                    llEmpty.visibility = if (response.isNotEmpty()) View.GONE else View.VISIBLE
                }

                override fun onPreLoad() {}
            },
            object : TypeToken<List<MyOrderBean>>() {}.type
        )
    }

    override fun onRestart() {
        super.onRestart()
        getData()
    }

    override fun onDestroy() {
        super.onDestroy()
        InviteViewManager.getInstance().canShow(this)
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getMessage(messageEvent: Message) {
        // The reload is delayed by 1000 ms, while the tracking event is sent at once.
        if (messageEvent.what == 60002) {
            // 更新订单状态
            ViewUtils.runOnUiThreadDelayed(
                {
                    getData()
                }, 1000
            )
            TrackManager.track("my_order_pay_success")
        }
    }
}
