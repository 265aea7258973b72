/*
 * Runs a play-center screen with a paged room list, a paged user list filtered by four type tabs
 * and a search box, and an invite on/off switch. Each list asks the presenter for a page. The
 * callbacks getRoomListSuccess and getUserListSuccess then write back the current page and page
 * count, and the paging buttons check against those values. A Timer reloads both lists every 10
 * seconds on the UI thread, but the reload is skipped while isStop is set between onStop and
 * onRestart. EventBus messages 213, 203 and 200013 reload the user header, close the screen, or
 * reload both lists. Registration in initView is undone, together with the timer, in onDestroy.
 */
package com.pellatro.goplay.ui.activity.view

import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ViewUtils
import com.pellatro.goplay.R
import com.pellatro.goplay.adapter.PlayCenterListAdapter
import com.pellatro.goplay.adapter.PlayCenterPageAdapter
import com.pellatro.goplay.adapter.PlayCenterUserAdapter
import com.pellatro.goplay.base.framework.v.BaseMvpActivity
import com.pellatro.goplay.bean.RoomResponseBean
import com.pellatro.goplay.bean.RoomUserResponseBean
import com.pellatro.goplay.bean.UserBean
import com.pellatro.goplay.constant.MessageConstants
import com.pellatro.goplay.manager.InviteViewManager
import com.pellatro.goplay.manager.UserManager
import com.pellatro.goplay.ui.activity.contract.IPlayCenterContract
import com.pellatro.goplay.ui.activity.presenter.PlayCenterPresenter
import com.pellatro.goplay.ui.view.PersonPageView
import com.pellatro.goplay.ui.view.PlayLevelView
import com.pellatro.goplay.utils.ImageLoadUtils
import com.pellatro.goplay.utils.ScreenMatchManager

import java.util.Timer
import java.util.TimerTask

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.libpag.PAGView

class PlayCenterActivity : BaseMvpActivity<PlayCenterPresenter>(), IPlayCenterContract.View {
    /**
     * Set in onStop and cleared in onRestart; the timer keeps firing, but refreshPageData returns
     * early while this is true.
     */
    var isStop: Boolean = false
    // Filled from the "protect" intent extra by the ARouter syringe
    @JvmField
    var protect: Boolean = false

    /**
     * Index of the selected user tab, 0 to 3; every user-list request sends it.
     */
    var userType = 0
    var playCenterListAdapter = PlayCenterListAdapter()
    var playCenterUserAdapter = PlayCenterUserAdapter()
    var playCenterPageAdapter = PlayCenterPageAdapter()
    /**
     * Pages are 1-based. The server response overwrites both values, and the count is held at
     * least 1, so the next-page check has a bound to stop at.
     */
    var userPageNum = 1
    var userPageCount = 1
    /**
     * Same rules as the user paging: getRoomListSuccess sets both values, and an empty result
     * keeps the count at 1.
     */
    var roomPageNum = 1
    var roomPageCount = 1

    override fun getLayoutId(): Int {
        return R.layout.activity_play_center
    }

    override fun createPresenter(): PlayCenterPresenter {
        return PlayCenterPresenter()
    }

    override fun initView() {
        InviteViewManager.getInstance().resetInvite()
        // Needed for getMessage to receive events; onDestroy removes the matching registration.
        EventBus.getDefault().register(this)
        ScreenMatchManager.resize(findViewById<ConstraintLayout>(R.id.clContent))
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }

        findViewById<RecyclerView>(R.id.rvList).layoutManager =
            androidx.recyclerview.widget.LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvList).adapter = playCenterListAdapter

        findViewById<RecyclerView>(R.id.rvUser).layoutManager =
            androidx.recyclerview.widget.LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvUser).adapter = playCenterUserAdapter

        // Horizontal strip of page-number buttons for the room list, filled by
        // playCenterPageAdapter.
        var playCenterPageLinear = androidx.recyclerview.widget.LinearLayoutManager(this)
        playCenterPageLinear.orientation = androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.rvPager).adapter = playCenterPageAdapter
        findViewById<RecyclerView>(R.id.rvPager).layoutManager = playCenterPageLinear
        // The switch colours change at once, before the presenter sends the new status;
        // setInviteSuccess does not touch the view.
        findViewById<TextView>(R.id.tvSwitchLeft).setOnClickListener {
            switchInvite(true)
            mPresenter.setInviteStatus(true)
        }
        findViewById<TextView>(R.id.tvSwitchRight).setOnClickListener {
            switchInvite(false)
            mPresenter.setInviteStatus(false)
        }

        // The four tabs pass types 0 to 3 in order; switchUserType reloads the user list from page
        // 1.
        findViewById<TextView>(R.id.tvUserTypeAll).setOnClickListener {
            switchUserType(0)
        }
        findViewById<TextView>(R.id.tvUserType2).setOnClickListener {
            switchUserType(1)
        }
        findViewById<TextView>(R.id.tvUserType3).setOnClickListener {
            switchUserType(2)
        }
        findViewById<TextView>(R.id.tvUserType4).setOnClickListener {
            switchUserType(3)
        }
        initUser(UserManager.getInstance().user)
        ScreenMatchManager.resizeView(findViewById<PlayLevelView>(R.id.levelView), 2f)
        // Stops at page 1. Otherwise it requests the previous page, and the response's current
        // page then replaces roomPageNum.
        findViewById<TextView>(R.id.tvPrePage).setOnClickListener {
            if (roomPageNum == 1) {
                return@setOnClickListener
            }
            roomPageNum--
            mPresenter.getRoomList(roomPageNum)
        }
        // Stops once the last known page is reached. For example, with roomPageCount 3 and
        // roomPageNum 3, nothing is sent.
        findViewById<TextView>(R.id.tvNextPage).setOnClickListener {
            if (roomPageNum == roomPageCount) {
                return@setOnClickListener
            }
            roomPageNum++
            mPresenter.getRoomList(roomPageNum)
        }
        // A page item's index is the page number itself. Ellipsis items jump five pages and clamp
        // to the range: from page 3, index -1 gives 3 - 5 = -2, raised to 1; from page 8 of 10,
        // index -2 gives 13, lowered to 10.
        playCenterPageAdapter.setOnItemChildClickListener { adapter, view, position ->
            val bean = playCenterPageAdapter.data[position]
            // Ellipsis items jump five pages back (-1) or forward (-2)
            if (bean.isEllipsis) {
                if (bean.index == -1) {
                    roomPageNum -= 5
                    if (roomPageNum < 1) {
                        roomPageNum = 1
                    }
                }
                if (bean.index == -2) {
                    roomPageNum += 5
                    if (roomPageNum > roomPageCount) {
                        roomPageNum = roomPageCount
                    }
                }
            } else {
                roomPageNum = bean.index
            }
            mPresenter.getRoomList(roomPageNum)
        }
        // Fills the strip for page 1 before any response; getRoomListSuccess later rebuilds it
        // with the real current and total pages.
        playCenterPageAdapter.getPageData(1)
        // Sends message 203 and then finishes; getMessage here also finishes when it receives 203.
        findViewById<TextView>(R.id.tvStart).setOnClickListener {
            MessageConstants.sendMessage(203)
            finish()
        }
        // Triggers the first loads of both lists and starts the periodic refresh.
        initTime()

        // A new search always starts from user page 1.
        findViewById<TextView>(R.id.tvSearch).setOnClickListener {
            userPageNum = 1
            mPresenter.getRoomUserList(
                userPageNum,
                findViewById<EditText>(R.id.etSearch).text.toString(),
                userType
            )
        }
        findViewById<EditText>(R.id.etSearch).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // The clear icon shows only while the search box holds text.
            override fun afterTextChanged(s: Editable?) {
                if (findViewById<EditText>(R.id.etSearch).text.toString().isNotEmpty()) {
                    findViewById<ImageView>(R.id.ivSearchClose).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.ivSearchClose).visibility = View.GONE
                }
            }
        })
        findViewById<ImageView>(R.id.ivSearchClose).setOnClickListener {
            // Clearing the text runs afterTextChanged, which hides the icon. The request that
            // follows uses an empty query but keeps the current userPageNum.
            findViewById<EditText>(R.id.etSearch).setText("")
            mPresenter.getRoomUserList(
                userPageNum,
                findViewById<EditText>(R.id.etSearch).text.toString(),
                userType
            )
        }

        // Uses <= 1, so a page value of 0 or below also blocks the previous-page request.
        findViewById<TextView>(R.id.tvUserPrePage).setOnClickListener {
            if (userPageNum <= 1) {
                return@setOnClickListener
            }
            userPageNum--
            mPresenter.getRoomUserList(
                userPageNum,
                findViewById<EditText>(R.id.etSearch).text.toString(),
                userType
            )
        }

        // Stops once the last page is reached; userPageCount is at least 1 after any response.
        findViewById<TextView>(R.id.tvUserNextPage).setOnClickListener {
            if (userPageNum == userPageCount) {
                return@setOnClickListener
            }
            userPageNum++
            mPresenter.getRoomUserList(
                userPageNum,
                findViewById<EditText>(R.id.etSearch).text.toString(),
                userType
            )
        }
        // Visibility follows the protect flag filled from the intent; the animation is loaded
        // whether the view is shown or not.
        findViewById<PAGView>(R.id.ivProtect).visibility = if (protect) View.VISIBLE else View.GONE
        ImageLoadUtils.loadAssetsPag(findViewById<PAGView>(R.id.ivProtect), "home_protect.pag")
        val classicsHeader = com.scwang.smartrefresh.layout.header.ClassicsHeader(this)
        classicsHeader.setAccentColorId(R.color.black33)
        classicsHeader.setPrimaryColorId(R.color.transparent)
        // Header text sizes scale with ScreenMatchManager.scale, matching the resized layout.
        classicsHeader.setTextSizeTime(7f * ScreenMatchManager.scale)
        classicsHeader.setTextSizeTitle(10f * ScreenMatchManager.scale)
        findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.refreshLayout).setRefreshHeader(
            classicsHeader
        )
        // Pulling down reloads the current room page. finishRefresh(2000) closes the header after
        // at most two seconds, and getRoomListSuccess closes it sooner if the response arrives
        // first.
        findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            mPresenter.getRoomList(roomPageNum)
            findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(
                2000
            )
        }
        // Load-more is off because paging goes through the page buttons and the strip.
        findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(
            false
        )

        val userHeader = com.scwang.smartrefresh.layout.header.ClassicsHeader(this)
        userHeader.setAccentColorId(R.color.black33)
        userHeader.setPrimaryColorId(R.color.transparent)
        userHeader.setTextSizeTime(6f * ScreenMatchManager.scale)
        userHeader.setTextSizeTitle(9f * ScreenMatchManager.scale)
        findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.userRefreshLayout).setRefreshHeader(
            userHeader
        )
        // Same as the room refresh, but it reloads the current user page with the current search
        // text and tab.
        findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.userRefreshLayout).setOnRefreshListener {
            mPresenter.getRoomUserList(
                userPageNum,
                findViewById<EditText>(R.id.etSearch).text.toString(),
                userType
            )
            findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.userRefreshLayout).finishRefresh(
                2000
            )
        }
        findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.userRefreshLayout).setEnableLoadMore(
            false
        )
    }

    /**
     * One Timer per activity, cancelled in onDestroy. Its task runs on the Timer's own thread, so
     * the refresh is posted to the UI thread.
     */
    val timer = Timer()
    /**
     * Selecting tab 0 loads user page 1; the room list then loads at roomPageNum, which is still 1
     * here.
     */
    fun initTime() {
        switchUserType(0)
        mPresenter.getRoomList(roomPageNum)
        // First run about 10 ms after scheduling, then every 10000 ms, so the initial requests are
        // sent a second time almost at once.
        timer.schedule(object : TimerTask() {
            override fun run() {
                ViewUtils.runOnUiThread {
                    refreshPageData()
                }
            }

        }, 10, 10000)
    }

    /**
     * Reloads both lists at their current pages with the current search text and user type, unless
     * the activity is stopped.
     */
    fun refreshPageData() {
        if (isStop) {
            return
        }
        mPresenter.getRoomUserList(
            userPageNum,
            findViewById<EditText>(R.id.etSearch).text.toString(),
            userType
        )
        mPresenter.getRoomList(roomPageNum)
    }

    override fun onStop() {
        super.onStop()
        isStop=true
    }

    override fun onRestart() {
        super.onRestart()
        isStop=false
        // Reloads at once on return instead of waiting up to ten seconds for the next tick.
        refreshPageData()
    }

    /**
     * Fills the header from userBean. It runs from initView, and again whenever notifyUserInfo
     * delivers a user from onResume or message 213. The click listener is replaced on each call,
     * so it opens the latest userId.
     */
    fun initUser(userBean: UserBean) {
        findViewById<PAGView>(R.id.pagUserIcon).setOnClickListener {
            PersonPageView(userBean.userId, this).show()
        }
        // The check reads the stored user's frame, but the frame that is loaded comes from
        // userBean.
        if (UserManager.getInstance().user.iconFrameImg != null) {
            ImageLoadUtils.loadPag(
                findViewById<PAGView>(R.id.pagUserIcon),
                userBean.iconFrameImg
            )
        }
        ImageLoadUtils.loadCircle(findViewById<ImageView>(R.id.ivIcon), userBean.icon)
        findViewById<TextView>(R.id.tvNickName).text = userBean.nickName
        // The master flag is set before initView receives the level code; isTea equal to 1 means
        // master.
        findViewById<PlayLevelView>(R.id.levelView).isMaster = userBean.isTea == 1
        findViewById<PlayLevelView>(R.id.levelView).initView(userBean.goPlayLevelCode)
        // inviteStatus 1 selects the left (invite) side; any other value selects the right side.
        switchInvite(UserManager.getInstance().user.inviteStatus == 1)
    }

    /**
     * true gives the left text the brown colour and the selected background, and the other side
     * gets the opposite. The right background is set on ivSwitchRight, not on tvSwitchRight.
     */
    fun switchInvite(invite: Boolean) {
        findViewById<TextView>(R.id.tvSwitchLeft).setTextColor(
            if (invite) {
                ColorUtils.getColor(R.color.brown)
            } else {
                ColorUtils.getColor(R.color.ffb87551)
            }
        )
        findViewById<TextView>(R.id.tvSwitchRight).setTextColor(
            if (invite) {
                ColorUtils.getColor(R.color.ffb87551)
            } else {
                ColorUtils.getColor(R.color.brown)
            }
        )
        findViewById<TextView>(R.id.tvSwitchLeft).setBackgroundResource(
            if (invite) {
                R.mipmap.img_play_switch_select
            } else {
                R.mipmap.img_play_switch_unselect
            }
        )
        findViewById<ImageView>(R.id.ivSwitchRight).setBackgroundResource(
            if (invite) {
                R.mipmap.img_play_switch_unselect
            } else {
                R.mipmap.img_play_switch_select
            }
        )
    }


    /**
     * Types 0..3 map to the four tabs in order; any other value leaves every tab unselected.
     * userPageNum is reset to the first page when the type changes.
     */
    fun switchUserType(type: Int) {
        userType = type
        userPageNum = 1
        findViewById<TextView>(R.id.tvUserTypeAll).setBackgroundResource(
            if (type == 0) {
                R.mipmap.img_bg_list_select
            } else {
                R.mipmap.img_bg_list_unselect
            }
        )
        findViewById<TextView>(R.id.tvUserType2).setBackgroundResource(
            if (type == 1) {
                R.mipmap.img_bg_list_select
            } else {
                R.mipmap.img_bg_list_unselect
            }
        )
        findViewById<TextView>(R.id.tvUserType3).setBackgroundResource(
            if (type == 2) {
                R.mipmap.img_bg_list_select
            } else {
                R.mipmap.img_bg_list_unselect
            }
        )
        findViewById<TextView>(R.id.tvUserType4).setBackgroundResource(
            if (type == 3) {
                R.mipmap.img_bg_list_select
            } else {
                R.mipmap.img_bg_list_unselect
            }
        )
        // Passes type, which equals userType just set, together with the reset page 1.
        mPresenter.getRoomUserList(
            userPageNum,
            findViewById<EditText>(R.id.etSearch).text.toString(),
            type
        )
    }

    override fun setInviteSuccess(string: String) {

    }

    /**
     * pages equal to 0 means no rooms: the empty label shows and all paging controls hide.
     * roomPageCount is then forced to 1, so for a response with pages 0, next-page stays blocked.
     */
    override fun getRoomListSuccess(roomResponseBean: RoomResponseBean) {
        findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        findViewById<TextView>(R.id.tvEmpty).visibility =
            if (roomResponseBean.pages == 0) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tvPrePage).visibility =
            if (roomResponseBean.pages == 0) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tvNextPage).visibility =
            if (roomResponseBean.pages == 0) View.GONE else View.VISIBLE
        findViewById<RecyclerView>(R.id.rvPager).visibility =
            if (roomResponseBean.pages == 0) View.GONE else View.VISIBLE
        roomPageNum = roomResponseBean.current
        roomPageCount = roomResponseBean.pages
        if (roomResponseBean.pages == 0) {
            roomPageCount = 1
            playCenterPageAdapter.getPageData(1, 1)
        } else {
            playCenterPageAdapter.getPageData(roomResponseBean.current, roomResponseBean.pages)
            // total is only updated when at least one page exists.
            playCenterPageAdapter.total = roomResponseBean.total
        }
        // The returned records replace the list, so each response shows exactly one page.
        playCenterListAdapter.setNewInstance(roomResponseBean.records)
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the header each time the screen returns to the foreground, in case the user
        // data changed.
        UserManager.getInstance().notifyUserInfo {
            initUser(it)
        }
    }

    /**
     * The count is clamped as in the room callback: pages 0 gives a count of 1 and the label "1",
     * and pages 4 gives "4".
     */
    override fun getUserListSuccess(userResBean: RoomUserResponseBean) {
        findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.userRefreshLayout).finishRefresh()
        userPageCount = if (userResBean.pages == 0) 1 else userResBean.pages
        userPageNum = userResBean.current
        findViewById<TextView>(R.id.tvUserEmpty).visibility =
            if (userResBean.pages == 0) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tvTotalUserPage).text = userResBean.current.toString()
        findViewById<TextView>(R.id.tvTotalUserPage).text =
            if (userResBean.pages == 0) "1" else userResBean.pages.toString()
        findViewById<TextView>(R.id.tvCurrentUserPage).text = userResBean.current.toString()

        // Replaces the user rows with this page's records.
        playCenterUserAdapter.setNewInstance(userResBean.records)
    }

    /**
     * Delivered on the main thread, so the view calls inside need no posting. 213 reloads the
     * header, 203 closes the screen, and 200013 reloads both lists (skipped while stopped).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getMessage(messageEvent: Message) {
        when (messageEvent.what) {
            213 -> {
                UserManager.getInstance().notifyUserInfo {
                    initUser(it)
                }
            }
            203 -> {
                finish()
            }
            200013 -> {
                refreshPageData()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Cancelling stops further timer runs, which would otherwise keep posting refreshPageData
        // after the activity is gone.
        timer.cancel()
    }
}
