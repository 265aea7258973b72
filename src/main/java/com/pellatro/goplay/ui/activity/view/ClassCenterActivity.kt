/*
 * Shows a course list in a three-column grid, filtered by four category tabs, with
 * pull-to-refresh, load-more paging and inline video autoplay. Each fetch goes through the
 * presenter as getClassList(type, pageNum), and the result returns in getClass, which replaces or
 * appends adapter data depending on pageNum. When scrolling stops, or when an EventBus Message
 * with what 1011 arrives, playNextVideo runs; it uses getFirstAndLastMostVisibleItemPositions to
 * choose a visible video row relative to adapter.playPos. The shared type and pageNum fields must
 * be set before each presenter call, because getClass reads pageNum again to decide how to apply
 * the result.
 */
package com.pellatro.goplay.ui.activity.view

import android.os.Message
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.pellatro.goplay.R
import com.pellatro.goplay.adapter.ClassCenterAdapter
import com.pellatro.goplay.base.framework.v.BaseMvpActivity
import com.pellatro.goplay.bean.ClassBean
import com.pellatro.goplay.bean.ClassResBean
import com.pellatro.goplay.constant.AppConstants
import com.pellatro.goplay.manager.InviteViewManager
import com.pellatro.goplay.manager.TrackManager
import com.pellatro.goplay.manager.UserManager
import com.pellatro.goplay.network.EnvironmentManager
import com.pellatro.goplay.router.LightRouter
import com.pellatro.goplay.ui.activity.contract.IClassCenterContract
import com.pellatro.goplay.ui.activity.presenter.ClassCenterPresenter
import com.pellatro.goplay.utils.ScreenMatchManager
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.android.synthetic.main.activity_class_center.*

import kotlin.math.max
import kotlin.math.min

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ClassCenterActivity:BaseMvpActivity<ClassCenterPresenter>(), IClassCenterContract.View {
    /**
     * Selected category from 1 to 4, matching the tabs ivType1 to ivType4; switchType changes it.
     */
    var type = 1
    /**
     * Page number starting at 1; when getClass sees 1 it replaces the list, and any other value
     * makes it append.
     */
    var pageNum = 1

    var adapter = ClassCenterAdapter()
    /**
     * Set in initRecycleView, which initView calls before the first fetch, so it is ready when
     * getClass uses it.
     */
    lateinit var footView1: View
    /**
     * True when the user id is even, for example id 8 gives true and id 7 gives false; it is only
     * sent with tracking events.
     */
    var freeLearn = false
    override fun createPresenter(): ClassCenterPresenter {
        return ClassCenterPresenter ()
    }
    override fun initView() {
        freeLearn = (UserManager.getInstance().id % 2) == 0
        LogUtils.d("freeLearn$freeLearn")
        // This registration lets getMessage receive events; onDestroy unregisters it.
        EventBus.getDefault().register(this)
        // Paired with canShow in onDestroy, so the invite view stays suppressed while this screen
        // exists.
        InviteViewManager.getInstance().notShow(this)
        TrackManager.track("class_center_page_show", mutableMapOf("showFreeLearn" to freeLearn))


        ScreenMatchManager.resize(clContent)

        ivType1.setOnClickListener {
            switchType(1)
            TrackManager.track("class_center_page_show", mutableMapOf("type" to "推荐课程"))
        }
        ivType2.setOnClickListener {
            switchType(2)
            TrackManager.track("class_center_page_show", mutableMapOf("type" to "启蒙入门"))
        }
        ivType3.setOnClickListener {
            switchType(3)
            TrackManager.track("class_center_page_show", mutableMapOf("type" to "级位进阶"))
        }
        ivType4.setOnClickListener {
            switchType(4)
            TrackManager.track("class_center_page_show", mutableMapOf("type" to "段位突破"))
        }
        ivBack.setOnClickListener { finish() }

        initRecycleView()
        // The first page is requested only after the adapter and footer are set up, because
        // getClass uses both.
        mPresenter.getClassList(type, pageNum)

        ivMyClass.setOnClickListener { LightRouter.navigation("/app/class/mine") }

        recycleView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // State 0 is RecyclerView's idle state, so the playback check runs once per scroll
                // rather than on every frame.
                if (newState == 0){ //scroll stop
                    val pair = getFirstAndLastMostVisibleItemPositions(recycleView)?:return
                    val first = pair.first
                    val last = pair.second
                    LogUtils.d("pair$pair","adapter.playPos${adapter.playPos}")
                    // If the playing row is still more than half visible, playback stays on it,
                    // and a paused player only causes a rebind of the rows.
                    if (first <= adapter.playPos && adapter.playPos<=last) {
                        if (adapter.videoPause) {
                            adapter.notifyDataSetChanged()
                        }

                    } else {
                        // The playing row has scrolled mostly out of view, so another visible
                        // video row is chosen.
                        playNextVideo()
                    }

                }
            }
        })
    }

    override fun onPause() {
        super.onPause()
        // Stops playback whenever the screen leaves the foreground.
        adapter.onPause()
    }

    /**
     * 初始化课程列表
     */
    fun initRecycleView() {
        // Clicks go through goDetail with the bean at the clicked position.
        adapter.setOnItemClickListener { _, _, position -> goDetail(adapter.data[position]) }
        LinearLayoutManager(this).orientation = LinearLayoutManager.HORIZONTAL
        val gridLayoutManager = GridLayoutManager(this, 3)
        recycleView.layoutManager = gridLayoutManager
        recycleView.adapter = adapter

        // A refresh resets paging to 1, so getClass replaces the data; finishRefresh(2000) closes
        // the header within two seconds even if no result arrives.
        refreshLayout.setOnRefreshListener {
            pageNum = 1
            mPresenter.getClassList(type, pageNum)
            refreshLayout.finishRefresh(2 * 1000)
        }

        refreshLayout.setOnLoadMoreListener {
            // The page is incremented before the fetch, so getClass sees the new page and appends.
            pageNum += 1
            mPresenter.getClassList(type, pageNum)
            refreshLayout.finishLoadMore(2 * 1000)
        }

        // This "end reached" footer is added only when getClass detects the last page.
        footView1 = View.inflate(this, R.layout.view_manual_foot, null)
        footView1.findViewById<TextView>(R.id.tvText).text = "到底了~"
        val classicsHeader = ClassicsHeader(this)
        classicsHeader.setAccentColorId(R.color.black33)
        classicsHeader.setPrimaryColorId(R.color.transparent)
        val classicsFooter = ClassicsFooter(this)
        classicsFooter.setAccentColorId(R.color.black33)
        classicsFooter.setPrimaryColorId(R.color.transparent)
        refreshLayout.setRefreshFooter(classicsFooter)
        refreshLayout.setRefreshHeader(classicsHeader)
    }

    /**
     * Rows whose levelTwoPinyin is "qiepianke" open the native video player with the productId;
     * all other rows open a web course page.
     */
    fun goDetail(classBean: ClassBean) {
        //video/play
        if (classBean.levelTwoPinyin == "qiepianke") {
            LightRouter.navigation("/app/video/play", mutableMapOf("productId" to classBean.productId))
            TrackManager.track("class_center_item_click", mutableMapOf("showFreeLearn" to freeLearn,"productId" to classBean.productId))
        } else {
            //gospirit_webview/course/h5
            var url = when (EnvironmentManager.getEnv()) {
                1 -> {
                    "https://prod.learning.example"
                }
                2 -> {
                    "https://test.learning.example"
                }
                else -> {
                    "https://dev.learning.example"
                }
            }
            // The user's token and the product id go into the query string.
            url += "/web/gospirit_webview/course/h5?isNative=1&from=renren&id=${classBean.productId}&token=${UserManager.getToken()}"
            val api = WXAPIFactory.createWXAPI(Utils.getApp(), AppConstants.WX_APPID)
            val notInstalled = !api.isWXAppInstalled
            // When WeChat is not installed, isPC=1 is appended to the URL.
            if (notInstalled) {
                url += "&isPC=1"
            }
            LogUtils.d("跳转的url$url")
            WebViewActivity.start(this, url, "")
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Rebinds every row after returning to this screen.
        adapter.notifyDataSetChanged()
    }

    /**
     * Resets the page to 1, highlights and enlarges the chosen tab, pauses playback and then
     * fetches the first page of the new category.
     */
    fun switchType(type: Int) {
        this.type = type
        pageNum = 1
        ivType1.setImageResource(if (type == 1) R.mipmap.img_class_type1_select else R.mipmap.img_class_type1_unselect)
        ivType2.setImageResource(if (type == 2) R.mipmap.img_class_type2_select else R.mipmap.img_class_type2_unselect)
        ivType3.setImageResource(if (type == 3) R.mipmap.img_class_type3_select else R.mipmap.img_class_type3_unselect)
        ivType4.setImageResource(if (type == 4) R.mipmap.img_class_type4_select else R.mipmap.img_class_type4_unselect)

        resetSize(type==1,ivType1)
        resetSize(type==2,ivType2)
        resetSize(type==3,ivType3)
        resetSize(type==4,ivType4)


        adapter.onPause()

        mPresenter.getClassList(type, pageNum)

    }

    /**
     * The selected tab gets 73x28 dp and the others get 63x24 dp, both multiplied by the screen
     * scale; for example, scale 1.5 with dp2px(73f) = 146 gives a width of 219 px.
     */
    fun resetSize(big: Boolean, view: View) {
        val layoutParams = view.layoutParams
        layoutParams.width = (ScreenMatchManager.scale * ConvertUtils.dp2px(if (big) 73f else 63f)).toInt()
        layoutParams.height = (ScreenMatchManager.scale * ConvertUtils.dp2px(if (big) 28f else 24f)).toInt()
    }

    override fun onDestroy() {
        super.onDestroy()
        InviteViewManager.getInstance().canShow(this)
        EventBus.getDefault().unregister(this)
        adapter.destory()
    }

    /**
     * Ends both refresh indicators, then applies the page using the current pageNum.
     */
    override fun getClass(classResBean: ClassResBean) {
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        llEmpty.visibility = if (classResBean.records.isEmpty()) View.VISIBLE else View.GONE
        if (pageNum == 1) {
            // A new first page restarts autoplay from row 0, muted.
            adapter.playPos = 0
            adapter.isMute = true
            adapter.setNewInstance(classResBean.records.toMutableList())
        } else adapter.addData(classResBean.records)


        // pages is the total page count from the response; for example, with pages = 3, reaching
        // pageNum 3 disables load-more and shows the footer, while pages 1 and 2 keep load-more
        // enabled.
        if (pageNum == classResBean.pages) {
            refreshLayout.setEnableLoadMore(false)
            adapter.setFooterView(footView1)
        } else {
            refreshLayout.setEnableLoadMore(true)
            adapter.removeFooterView(footView1)
        }


        // An empty first page shows the empty view and drops the footer; an empty later page keeps
        // the empty view hidden because earlier rows remain.
        if (pageNum == 1 && classResBean.records.isEmpty()) {
            llEmpty.visibility = View.VISIBLE
            adapter.removeFooterView(footView1)
        } else {
            llEmpty.visibility = View.GONE
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_class_center
    }


    /**
     * Pauses the current video, then plays the first visible row that is "qiepianke" and has a
     * non-empty videoUrl.
     */
    fun playNextVideo() {
        adapter.onPause()
        val pair = getFirstAndLastMostVisibleItemPositions(recycleView)?:return

        var first = pair.first
        var last = pair.second

        // The visible range can extend past the data, for example to the footer position, so last
        // is clamped to the final data index.
        if (last > adapter.data.size-1) last = adapter.data.size-1
        LogUtils.d("first=$first","last=$last")
        //判断最后位置是否小于当前正在播放位置，是则从头开始播放，否则，遍历找到大于当前位置的视频开始播放
        if (last <= adapter.playPos) {
            //从头遍历找
            for (i in first..last) {
                val classBean = adapter.data[i]
                if (classBean.levelTwoPinyin == "qiepianke" && !classBean.videoUrl.isNullOrEmpty()) {
                    adapter.playItem(i)
                    break
                }
            }
        } else {
            //遍历大于当前位置的item，找到播放
            for (i in first..last) {
                val classBean = adapter.data[i]
                if (classBean.levelTwoPinyin == "qiepianke" && i > adapter.playPos && !classBean.videoUrl.isNullOrEmpty()) {
                    adapter.playItem(i)
                    break
                }
            }
        }
    }

    /**
     * Runs on the main thread; any posted Message whose what is 1011 advances playback to the next
     * video.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getMessage(messageEvent: Message) {
        when (messageEvent.what) {
            1011 -> {
                playNextVideo()
            }
        }
    }

    /**
     * Returns the first and last positions of items that show more than half their height inside
     * the list. It returns null when the layout manager is not a GridLayoutManager, when nothing
     * is visible, or when no item passes the half-height test.
     */
    fun getFirstAndLastMostVisibleItemPositions(
        recyclerView: RecyclerView,
    ): Pair<Int, Int>? {

        val layoutManager = recyclerView.layoutManager

        if (layoutManager !is GridLayoutManager) {
            return null
        }

        var firstVisibleIndex = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleIndex = layoutManager.findLastVisibleItemPosition()
        if (firstVisibleIndex == RecyclerView.NO_POSITION || lastVisibleIndex == RecyclerView.NO_POSITION) {
            return null
        }

        var firstMostVisibleItemPosition = RecyclerView.NO_POSITION
        var lastMostVisibleItemPosition = RecyclerView.NO_POSITION

        while (firstVisibleIndex <= lastVisibleIndex) {
            val visibleItemView = layoutManager.findViewByPosition(firstVisibleIndex)
            if (visibleItemView != null) {
                val itemViewRawTop = visibleItemView.top
                val itemViewRawBottom = visibleItemView.bottom

                // The visible height is the item's span clipped to 0..recyclerView.height and kept
                // at 0 or more.
                val itemViewHeight = itemViewRawBottom - itemViewRawTop

                //View在RecyclerView中的实际的可见高度
                val itemViewDisplayHeight = (min(
                    itemViewRawBottom,
                    recyclerView.height
                ) - max(itemViewRawTop, 0)).coerceAtLeast(0)

                // For example, with top -100, bottom 200 and a list height of 800, the item height
                // is 300 and the visible height is 200 - 0 = 200, which is above 150, so the item
                // counts.
                if (itemViewDisplayHeight > itemViewHeight / 2) {
                    if (firstMostVisibleItemPosition == RecyclerView.NO_POSITION) {
                        firstMostVisibleItemPosition = firstVisibleIndex
                    }
                    // This is overwritten on each passing item, so after the loop it holds the
                    // last qualifying position.
                    lastMostVisibleItemPosition = firstVisibleIndex
                }
            }
            firstVisibleIndex++
        }

        if (firstMostVisibleItemPosition == RecyclerView.NO_POSITION) {
            return null
        }
        return Pair(firstMostVisibleItemPosition, lastMostVisibleItemPosition)
    }

}
