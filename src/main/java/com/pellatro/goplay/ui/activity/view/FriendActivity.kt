/*
 * Shows a tabbed list of followed users, fans, mutual friends and search results, paging each list
 * through FriendPresenter and refreshing the tab counts it reports. initView wires up the tabs,
 * the search box and the pull-to-refresh layout, then requests page one and the counts;
 * getListSuccess and getNumSuccess are the callbacks that render the results. The fields localType
 * and pageNo are the shared state: every list request sends both, and getListSuccess reads pageNo
 * to decide whether to replace or append the adapter's rows. Status changes posted on the default
 * EventBus arrive in getMessage, which is registered in initView and unregistered in onDestroy.
 */
package com.pellatro.goplay.ui.activity.view

import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.pellatro.goplay.R
import com.pellatro.goplay.adapter.FriendItemAdapter
import com.pellatro.goplay.base.framework.v.BaseMvpActivity
import com.pellatro.goplay.bean.FriendBean
import com.pellatro.goplay.bean.FriendNumBean
import com.pellatro.goplay.bean.FriendResponseBean
import com.pellatro.goplay.ui.activity.contract.IFriendContract
import com.pellatro.goplay.ui.activity.presenter.FriendPresenter
import com.pellatro.goplay.utils.ScreenMatchManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FriendActivity : BaseMvpActivity<FriendPresenter>(), IFriendContract.View {

    /**
     * Tab codes passed as the type argument of getList and compared with localType in switch to
     * decide which tab is highlighted.
     */
    var TYPE_FOCUS = 1
    var TYPE_FANS = 2
    var TYPE_FRIEND = 3
    var TYPE_SEARCH = 4

    /**
     * Currently selected tab; it starts at TYPE_FOCUS's value, so the first list loaded is the
     * followed list, and switch is the only method that changes it.
     */
    var localType = 1

    override fun createPresenter(): FriendPresenter {
        return FriendPresenter()
    }

    /**
     * Holds the rows of the current tab; switch empties it and getListSuccess fills or extends it.
     */
    var friendItemAdapter = FriendItemAdapter()

    /**
     * One-based page index for the next getList call; refresh, search and tab switches reset it to
     * 1, and load more increments it before requesting.
     */
    var pageNo = 1
    var pageSize = 10

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initView so the bus stops delivering events to a
        // finished activity.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread because it edits adapter rows and notifies the RecyclerView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getMessage(messageEvent: Message) {
        when (messageEvent.what) {
            // Code 1002 carries the FriendBean whose follow state changed. The counts are
            // refetched, and the matching row, compared by uid, has its playerStatus flipped
            // between an odd value and its even neighbour: 1 becomes 2, 2 becomes 1, 3 becomes 4.
            // Only the first match is changed because of the break.
            1002 -> {
                val bean = messageEvent.obj as FriendBean
                mPresenter.getFriendNum()
                for (bean1 in friendItemAdapter.data) {
                    if (bean1.uid == bean.uid) {
                        bean1.playerStatus =
                            bean1.playerStatus +
                                    if (bean1.playerStatus % 2 == 1) 1 else -1
                        break
                    }
                }
                // Called even when no row matched the uid, redrawing the whole list.
                friendItemAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun initView() {
        ScreenMatchManager.resize(findViewById<ConstraintLayout>(R.id.clContent))
        EventBus.getDefault().register(this)
        findViewById<ConstraintLayout>(R.id.clFriend).setOnClickListener { switch(TYPE_FRIEND) }
        findViewById<ConstraintLayout>(R.id.clFocus).setOnClickListener { switch(TYPE_FOCUS) }
        findViewById<ConstraintLayout>(R.id.clFans).setOnClickListener { switch(TYPE_FANS) }
        findViewById<ConstraintLayout>(R.id.clSearch).setOnClickListener { switch(TYPE_SEARCH) }
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.recycleView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycleView).adapter = friendItemAdapter
        // Pull-down reloads page one with the current search text and tab.
        findViewById<SmartRefreshLayout>(R.id.rsLayout)
            .setOnRefreshListener {
                pageNo = 1
                mPresenter.getList(
                    pageNo,
                    pageSize,
                    findViewById<EditText>(R.id.etSearch).text.toString(), localType
                )
                // Closes the header after 2000 ms at the latest; getListSuccess closes it sooner
                // when the response arrives.
                findViewById<SmartRefreshLayout>(R.id.rsLayout).finishRefresh(2000)
            }
        findViewById<SmartRefreshLayout>(R.id.rsLayout)
            .setOnLoadMoreListener {
                // Incremented before the request so getListSuccess sees a page above 1 and appends
                // instead of replacing.
                pageNo++
                mPresenter.getList(
                    pageNo,
                    pageSize,
                    findViewById<EditText>(R.id.etSearch).text.toString(), localType
                )
                findViewById<SmartRefreshLayout>(R.id.rsLayout).finishLoadMore(2000)
            }

        val header = ClassicsHeader(this)
        header.setAccentColorId(R.color.black33)
        header.setPrimaryColorId(R.color.refresh)
        header.setTextSizeTime(10f)
        header.setTextSizeTitle(13f)
        val footer = ClassicsFooter(this)
        footer.setAccentColorId(R.color.black33)
        footer.setPrimaryColorId(R.color.refresh)

        val header1 = ClassicsHeader(this)
        header1.setAccentColorId(R.color.black33)
        header1.setPrimaryColorId(R.color.refresh)
        val footer1 = ClassicsFooter(this)
        footer1.setAccentColorId(R.color.black33)
        footer1.setPrimaryColorId(R.color.refresh)

        findViewById<SmartRefreshLayout>(R.id.rsLayout).setRefreshFooter(footer)
        findViewById<SmartRefreshLayout>(R.id.rsLayout).setRefreshHeader(header)

        // Only the keyboard's search action is consumed by returning true; other actions return
        // false so the system handles them.
        findViewById<EditText>(R.id.etSearch).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils.hideSoftInput(this)
                pageNo = 1
                mPresenter.getList(pageNo, pageSize, findViewById<EditText>(R.id.etSearch).text.toString(), localType)
                true
            } else {
                false
            }
        }

        // Initial load for the default tab with the search box still empty, followed by a request
        // for the tab counts.
        mPresenter.getList(
            pageNo,
            pageSize,
            findViewById<EditText>(R.id.etSearch).text.toString(), localType
        )
        mPresenter.getFriendNum()

        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            // Clearing the text also fires afterTextChanged below, which hides tvSearch.
            findViewById<EditText>(R.id.etSearch).setText("")
        }
        findViewById<EditText>(R.id.etSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The search button is visible only while the box holds text.
                findViewById<TextView>(R.id.tvSearch)
                    .visibility = if (findViewById<EditText>(R.id.etSearch).text.toString().isEmpty()) View.GONE else View.VISIBLE
            }

        })
        // Starts a fresh search from page one in the current tab.
        findViewById<TextView>(R.id.tvSearch).setOnClickListener {
            pageNo = 1
            mPresenter.getList(
                pageNo,
                pageSize,
                findViewById<EditText>(R.id.etSearch).text.toString(), localType
            )
        }
    }

    /**
     * Selects a tab and ignores a tap on the current one. It empties the list and the search box,
     * resets paging, and recolours all four tabs so only the chosen one looks selected. It then
     * loads page one, except for the search tab.
     */
    fun switch(type: Int) {
        if (type == localType) return
        friendItemAdapter.setNewInstance(arrayListOf())
        friendItemAdapter.notifyDataSetChanged()
        // Runs before localType changes; the afterTextChanged listener hides tvSearch as a result.
        findViewById<EditText>(R.id.etSearch).setText("")
        localType = type
        pageNo = 1
        findViewById<ConstraintLayout>(R.id.clFocus).setBackgroundResource(if (localType == TYPE_FOCUS) R.mipmap.img_friend_left_select else R.mipmap.img_friend_left_unselect)
        findViewById<TextView>(R.id.tvFocusTitle).setTextColor(if (localType == TYPE_FOCUS) ColorUtils.getColor(R.color.white) else ColorUtils.getColor(R.color.set_unselect_test))
        findViewById<TextView>(R.id.tvFocusNum).setTextColor(if (localType == TYPE_FOCUS) ColorUtils.getColor(R.color.white) else ColorUtils.getColor(R.color._808c431c))

        findViewById<ConstraintLayout>(R.id.clFans).setBackgroundResource(if (localType == TYPE_FANS) R.mipmap.img_friend_left_select else R.mipmap.img_friend_left_unselect)
        findViewById<TextView>(R.id.tvFansTitle).setTextColor(if (localType == TYPE_FANS) ColorUtils.getColor(R.color.white) else ColorUtils.getColor(R.color.set_unselect_test))
        findViewById<TextView>(R.id.tvFansNum).setTextColor(if (localType == TYPE_FANS) ColorUtils.getColor(R.color.white) else ColorUtils.getColor(R.color._808c431c))

        findViewById<ConstraintLayout>(R.id.clFriend).setBackgroundResource(if (localType == TYPE_FRIEND) R.mipmap.img_friend_left_select else R.mipmap.img_friend_left_unselect)
        findViewById<TextView>(R.id.tvFriendTitle).setTextColor(if (localType == TYPE_FRIEND) ColorUtils.getColor(R.color.white) else ColorUtils.getColor(R.color.set_unselect_test))
        findViewById<TextView>(R.id.tvFriendNum).setTextColor(if (localType == TYPE_FRIEND) ColorUtils.getColor(R.color.white) else ColorUtils.getColor(R.color._808c431c))

        // The search tab uses the smaller background variants and has no count label.
        findViewById<ConstraintLayout>(R.id.clSearch).setBackgroundResource(if (localType == TYPE_SEARCH) R.mipmap.img_frient_left_select_min else R.mipmap.img_friend_left_unselect_min)
        findViewById<TextView>(R.id.tvSearchTitle).setTextColor(if (localType == TYPE_SEARCH) ColorUtils.getColor(R.color.white) else ColorUtils.getColor(R.color.set_unselect_test))

        // the search tab waits for the user to enter a query
        if (type != 4) {
            mPresenter.getList(
                pageNo,
                pageSize,
                findViewById<EditText>(R.id.etSearch).text.toString(), localType
            )

        }
        // Shown on every switch; getListSuccess hides it again when page one returns rows.
        findViewById<TextView>(R.id.tvEmptyTip).visibility = View.VISIBLE
    }

    override fun getListSuccess(friendResponseBean: FriendResponseBean) {
        // Stops both indicators regardless of which gesture started the request.
        findViewById<SmartRefreshLayout>(R.id.rsLayout).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.rsLayout).finishLoadMore()

        // Page one replaces the rows and sets the empty tip from whether any records came back;
        // later pages only append.
        if (pageNo == 1) {
            if (!friendResponseBean.records.isNullOrEmpty() && friendResponseBean.records.size != 0) {
                findViewById<TextView>(R.id.tvEmptyTip).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tvEmptyTip).visibility = View.VISIBLE
            }
            friendItemAdapter.setNewInstance(friendResponseBean.records.toMutableList())
        } else {
            // After appending, load more stays enabled while pageNo times pageSize is below total.
            // For example, page 2 of size 10 with total 25 gives 20 < 25, so more can load; page 3
            // gives 30 and disables it.
            friendItemAdapter.addData(friendResponseBean.records)
        }

        //设置是否还可以加载更多
        findViewById<SmartRefreshLayout>(R.id.rsLayout).setEnableLoadMore(
            pageNo * pageSize
                    < friendResponseBean.total
        )
        // Counts are refetched after every page, so the tab numbers follow each list load.
        mPresenter.getFriendNum()
    }

    override fun getNumSuccess(friendNumBean: FriendNumBean) {
        // Each count is shown in parentheses, e.g. a followCnt of 12 displays "(12)".
        findViewById<TextView>(R.id.tvFocusNum).text = "(${friendNumBean.followCnt})"
        findViewById<TextView>(R.id.tvFansNum).text = "(${friendNumBean.fansCnt})"
        findViewById<TextView>(R.id.tvFriendNum).text = "(${friendNumBean.interdependenceCnt})"
        // The new-item dots appear only when their flag equals 1; any other value hides them.
        findViewById<View>(R.id.fansDot).visibility = if(friendNumBean.isFansNew == 1) View.VISIBLE else View.GONE
        findViewById<View>(R.id.friendDot).visibility = if(friendNumBean.isInterdependenceNew == 1) View.VISIBLE else View.GONE
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_friend
    }
}
