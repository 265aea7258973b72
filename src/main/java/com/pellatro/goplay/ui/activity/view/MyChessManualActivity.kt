/*
 * Shows two paged lists, game records and replay videos, with a pair of tab images switching
 * between them. type and userId come from route extras: a non-empty type opens the video tab, and
 * a userId that differs from the signed-in user's clears isSelf. Clearing isSelf hides the video
 * tab and the play button and caps game records at two pages. The presenter hands each page to
 * getManualSuccess or getVideoSuccess, which replace or append adapter data, set load-more and
 * footers, and call emptyViewStatus. Both lists share one pageNo counter, and every refresh resets
 * it to 1.
 */
package com.pellatro.goplay.ui.activity.view

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.pellatro.goplay.R
import com.pellatro.goplay.adapter.ManualListAdapter
import com.pellatro.goplay.adapter.ManualVideoListAdapter
import com.pellatro.goplay.base.framework.v.BaseMvpActivity
import com.pellatro.goplay.bean.ManualSuccessResponse
import com.pellatro.goplay.bean.ManualVideoBean
import com.pellatro.goplay.bean.VideoSuccessResponse
import com.pellatro.goplay.constant.MessageConstants
import com.pellatro.goplay.manager.UserManager
import com.pellatro.goplay.router.LightRouter
import com.pellatro.goplay.ui.activity.contract.IMyChessManualContract
import com.pellatro.goplay.ui.activity.presenter.MyChessManualPresenter
import com.pellatro.goplay.utils.ScreenMatchManager
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import kotlinx.android.synthetic.main.activity_my_chess_manual.*

/**
 * 我的棋谱-对局 & 视频
 */
class MyChessManualActivity : BaseMvpActivity<MyChessManualPresenter>(), IMyChessManualContract.View {

    // Only emptiness is checked: any non-empty value starts the screen on the video tab.
    @Autowired
    @JvmField
    var type = ""

    // A value of -1 means no user was given. Either -1 or the signed-in user's id keeps isSelf
    // true, and the value is passed unchanged to every game-record request.
    @Autowired
    @JvmField
    var userId = -1//从其他人的主页进入只展示棋谱，没有视频
    // footView1 ends the game list, with text chosen by isSelf; footView2 ends the video list and
    // keeps the layout's own text.
    lateinit var footView1: View
    lateinit var footView2: View

    override fun createPresenter(): MyChessManualPresenter {
        return MyChessManualPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_chess_manual
    }

    var isSelf = true
    //切换列表 true对局列表 false视频列表
    var isTabManualList = true
    var adapter = ManualListAdapter()
    var videoAdapter = ManualVideoListAdapter()

    // Both tabs share this counter. Refresh resets it to 1 and load-more increments it, and the
    // success callbacks read it to choose between replacing and appending. With pageSize 10, page
    // 2 holds records 11 to 20.
    var pageNo = 1
    var pageSize = 10

    override fun initView() {
        if (type.isNotEmpty()) isTabManualList = false
        if (userId != -1 && userId != UserManager.getInstance().id) isSelf = false
        adapter.isSelf = isSelf
        refreshView()
        ScreenMatchManager.resize(clContent)
        footView1 = View.inflate(this, R.layout.view_manual_foot, null)
        footView1.findViewById<TextView>(R.id.tvText).text =
            if (isSelf) "到底了~" else "最多可以查看TA的20局棋哦~"
        footView2 = View.inflate(this, R.layout.view_manual_foot, null)
        recycleView.layoutManager = LinearLayoutManager(this)
        recycleView.adapter = adapter
        rvVideo.layoutManager = GridLayoutManager(this, 3)
        rvVideo.adapter = videoAdapter
        // The position indexes the video adapter's current data, so a tap opens the replay for
        // that item's reviewId.
        videoAdapter.setOnItemChildClickListener { adapter, view, position ->

            LightRouter.navigation(
                "/app/goGame/video/replay?reviewId=${(videoAdapter.data[position] as ManualVideoBean).reviewId}"
            )
        }

        ivBack.setOnClickListener {
            finish()
        }
        // The first game-record page is requested whichever tab is showing; videos load only
        // through rsVideo refreshes.
        mPresenter.getData(pageNo, pageSize, userId)

        refreshLayout.setOnRefreshListener {
            pageNo = 1
            mPresenter.getData(pageNo, pageSize, userId)
            // Closes the header after 2000 ms if no success callback has already ended the
            // refresh.
            refreshLayout.finishRefresh(2000)
        }
        refreshLayout.setOnLoadMoreListener {
            pageNo++
            mPresenter.getData(pageNo, pageSize, userId)

            refreshLayout.finishLoadMore(2000)
        }

        rsVideo.setOnRefreshListener {
            pageNo = 1
            mPresenter.getVideoData(pageNo, pageSize)
            rsVideo.finishRefresh(2000)
        }
        rsVideo.setOnLoadMoreListener {
            // For another user, video load-more does nothing once pageNo has reached 2.
            if (!isSelf && pageNo == 2) return@setOnLoadMoreListener
            pageNo++
            mPresenter.getVideoData(pageNo, pageSize)
            rsVideo.finishLoadMore(2000)
        }

        ivManual.setOnClickListener {
            isTabManualList = true
            refreshView()
        }
        ivVideo.setOnClickListener {
            isTabManualList = false
            refreshView()
        }

        ivPlayGame.setOnClickListener {
            MessageConstants.sendMessage(210)
            finish()
        }


        // Each refresh layout gets its own header and footer instances, because an Android view
        // can have only one parent.
        val timeHeader = ClassicsHeader(this)
        timeHeader.setAccentColorId(R.color.black33)
        timeHeader.setPrimaryColorId(R.color.refresh)

        val timeFooter = ClassicsFooter(this)
        timeFooter.setAccentColorId(R.color.black33)
        timeFooter.setPrimaryColorId(R.color.refresh)

        val videoTimeHeader = ClassicsHeader(this)
        videoTimeHeader.setAccentColorId(R.color.black33)
        videoTimeHeader.setPrimaryColorId(R.color.refresh)

        val videoTimeFooter = ClassicsFooter(this)
        videoTimeFooter.setAccentColorId(R.color.black33)
        videoTimeFooter.setPrimaryColorId(R.color.refresh)

        refreshLayout.setRefreshFooter(timeFooter)
        refreshLayout.setRefreshHeader(timeHeader)
        rsVideo.setRefreshFooter(videoTimeFooter)
        rsVideo.setRefreshHeader(videoTimeHeader)

        // This runs after refreshView, so for another user the other-user title image replaces the
        // tab image set there.
        initOtherInfo()
    }

    fun initOtherInfo() {
        if (isSelf) return
        ivVideo.visibility = View.GONE
        ivManual.setImageResource(R.mipmap.img_title_other_manual)
        tvEmptyText.text = "还没对弈记录"
        ivPlayGame.visibility = View.GONE
    }

    // Coming back to this screen reloads the current tab from page 1, because autoRefresh fires
    // the refresh listener.
    override fun onRestart() {
        super.onRestart()
        refreshView()
    }

    fun refreshView() {
        ivManual.setImageResource(if (isTabManualList) R.mipmap.img_my_manual_select else R.mipmap.img_my_manual_unselect)
        ivVideo.setImageResource(if (isTabManualList) R.mipmap.img_my_video_unselect else R.mipmap.img_my_video_select)
        // Before loading, this shows the chosen tab's content container and hides the other one.
        emptyViewStatus(false)
        if (isTabManualList) {
            refreshLayout.autoRefresh()
        } else {
            rsVideo.autoRefresh()
        }
    }

    override fun getManualSuccess(response: ManualSuccessResponse) {

        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        // An empty page 1 means there are no records at all, so the adapter and footers are left
        // as they are. An empty later page falls through and appends nothing.
        if (pageNo == 1 && response.records.size == 0) {
            emptyViewStatus(true)
            return
        }
        emptyViewStatus(false)
        if (pageNo == 1) adapter.setNewInstance(response.records.toMutableList())
        else adapter.addData(response.records)
        // Example: with pageSize 10 and total 25, page 2 gives 20 < 25, so load-more stays on;
        // page 3 gives 30, which is not below 25, so it is disabled.
        refreshLayout.setEnableLoadMore(pageNo * pageSize < response.total)
        // For other users, loading stops at page 2. Otherwise the total check below decides
        // whether footView1 is shown.
        if (pageNo == 2 && !isSelf) {
            refreshLayout.setEnableLoadMore(false)
            adapter.setFooterView(footView1)
        } else
            adapter.removeFooterView(footView1)

        // This line settles the footer. Example for the user's own list: page 1 with total 25
        // removes footView1, while total 8 shows it. For another user, page 2 always shows it.
        if (pageNo * pageSize < response.total && !(pageNo == 2 && !isSelf)) adapter.removeFooterView(footView1)
        else adapter.setFooterView(footView1)
    }

    override fun getVideoSuccess(response: VideoSuccessResponse) {

        rsVideo.finishRefresh()
        rsVideo.finishLoadMore()
        if (pageNo == 1 && response.records.size == 0) {
            // INVISIBLE hides the title but keeps its space in the layout.
            llTitle.visibility = View.INVISIBLE
            emptyViewStatus(true)
            return
        }
        emptyViewStatus(false)
        llTitle.visibility = View.VISIBLE
        if (pageNo == 1) videoAdapter.setNewInstance(response.records.toMutableList())
        else videoAdapter.addData(response.records)
        rsVideo.setEnableLoadMore(pageNo * pageSize < response.total)
        // Example: pageSize 10 and total 12 give 10 < 12 on page 1, so the footer is removed; on
        // page 2, 20 is not below 12, so footView2 is shown.
        if (pageNo * pageSize < response.total) videoAdapter.removeFooterView(footView2)
        else videoAdapter.setFooterView(footView2)
    }

    // Shows the active tab's content container, or the shared empty view when empty is true, and
    // sets that tab's empty text and play-button visibility. The inactive tab's container is
    // always hidden.
    fun emptyViewStatus(empty: Boolean) {
        clEmptyView.visibility = if (empty) View.VISIBLE else View.GONE
        if (isTabManualList) {
            clVideoContent.visibility = View.GONE
            ivPlayGame.visibility = if (isSelf) View.VISIBLE else View.GONE
            clManualContent.visibility = if (empty) View.GONE else View.VISIBLE
            tvEmptyText.text = if (isSelf) "还没有对局记录呢，去下一盘棋吧~" else "还没对弈记录"
        } else {
            ivPlayGame.visibility = View.GONE
            tvEmptyText.text = "您还没有复盘视频哦~"
            clManualContent.visibility = View.GONE
            clVideoContent.visibility = if (empty) View.GONE else View.VISIBLE
        }
    }

}
