/*
 * Shows one medal kind's medals in a horizontal list, with a detail area for the selected medal's
 * name and description. A progress bar also shows for medals whose status is not 1 and whose upper
 * is nonzero. initView fills the adapter from medalBean and preselects the last entry whose status
 * is 1. Each item child click then keeps the adapter's selectPos and the detail area in step. When
 * hasNewMedal is 1 it posts the medal kind to a server endpoint and ignores the response. The view
 * registers with EventBus in initView and unregisters in dismiss, which also sends message 1006;
 * message 1003 closes it.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.pellatro.goplay.R
import com.pellatro.goplay.adapter.MedalDetailAdapter
import com.pellatro.goplay.bean.EmptyBean
import com.pellatro.goplay.bean.MedalBean
import com.pellatro.goplay.constant.MessageConstants
import com.pellatro.goplay.network.MyNetCallBack
import com.pellatro.goplay.network.NetUtils
import com.pellatro.goplay.network.http.NetError
import com.pellatro.goplay.ui.dialog.ProgressView
import com.pellatro.goplay.utils.ScreenMatchManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 我的勋章管理
 */
class MedalDetailView(
    var medalBean: MedalBean, context: Context
) : BaseView(context) {

    /**
     * The adapter's selectPos must match the index last passed to showSelectPos, so the
     * highlighted item and the detail text describe the same medal.
     */
    var medalDetailAdapter = MedalDetailAdapter()

    override fun getLayoutId(): Int {
        return R.layout.view_medal_detail
    }

    override fun isBgTransparent(): Boolean {
        return false
    }

    override fun isMatchParent(): Boolean {
        return true
    }

    override fun initView() {
        ScreenMatchManager.resize(this)
        EventBus.getDefault().register(this)
        findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.rvMedal).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.rvMedal).adapter = medalDetailAdapter
        // The same list backs the adapter and showSelectPos, so a clicked adapter position indexes
        // straight into medalBean.medalList.
        medalDetailAdapter.setNewInstance(medalBean.medalList)
        // Select the last medal whose status is 1
        var pos = 0
        // The scan never breaks early, so for statuses [0,1,1,0] pos ends at 2; with no status 1
        // it stays 0, which still needs a non-empty list.
        for ((index, item) in medalBean.medalList.withIndex()) {
            if (item.status == 1) {
                pos = index
            }
        }
        showSelectPos(pos)
        medalDetailAdapter.selectPos = pos
        medalDetailAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>, view: View, position: Int
            ) {
                medalDetailAdapter.selectPos = position
                showSelectPos(position)
                // Rebinds every item so the adapter redraws using the new selectPos.
                medalDetailAdapter.notifyDataSetChanged()
            }
        })
        // Any value other than 1 skips the network call entirely.
        if (medalBean.hasNewMedal == 1) {
            getData(medalBean.medalKind)
        }
    }

    /**
     * Posts medalKind as JSON to the clear-red-point path on BaseUrl1; success and pre-load do
     * nothing, and on error dismissLoading runs before the default error handling.
     */
    fun getData(mdealKind: Int) {
        NetUtils.getInstance().requestPostJson(
            NetUtils.BaseUrl1,
            "/api/renren/game/v3/user/medal/clearRedPoint/MYSELF",
            mutableMapOf("medalKind" to mdealKind),
            object : MyNetCallBack<EmptyBean>() {
                override fun onError(error: NetError): Boolean {
                    dismissLoading()
                    return super.onError(error)
                }

                override fun onPreLoad() {
                }

                override fun onExcute(response: EmptyBean) {
                }
            }, EmptyBean::class.java
        )

    }

    /**
     * pos must be a valid index into medalList. Example: status 0, upper 5, current 2 shows the
     * bar with count 5 at 2; status 1 or upper 0 hides it.
     */
    fun showSelectPos(pos: Int) {
        findViewById<TextView>(R.id.tvTitle).text = medalBean.medalList[pos].name
        findViewById<TextView>(R.id.tvDes).text = medalBean.medalList[pos].desc
        if (medalBean.medalList[pos].status != 1 && medalBean.medalList[pos].upper != 0) {
            // The width is 110dp in pixels times ScreenMatchManager.scale; at density 2 with scale
            // 1.5 that is 220 × 1.5 = 330 px.
            findViewById<ProgressView>(R.id.progressView).width =
                (ConvertUtils.dp2px(110f) * ScreenMatchManager.scale).toInt()
            findViewById<ProgressView>(R.id.progressView).visibility = View.VISIBLE
            findViewById<ProgressView>(R.id.progressView).setCount(medalBean.medalList[pos].upper)
            findViewById<ProgressView>(R.id.progressView).update(medalBean.medalList[pos].current)
        } else {
            findViewById<ProgressView>(R.id.progressView).visibility = View.GONE
        }

    }

    /**
     * Runs on every close, whether from ivClose or message 1003, so message 1006 is sent each time
     * the view goes away.
     */
    override fun dismiss() {
        super.dismiss()
        EventBus.getDefault().unregister(this)
        MessageConstants.sendMessage(1006)
    }


    /**
     * Delivered on the main thread; only what 1003 is handled, and other messages are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getMessage(messageEvent: Message) {
        when (messageEvent.what) {
            1003 -> dismiss()

        }
    }
}
