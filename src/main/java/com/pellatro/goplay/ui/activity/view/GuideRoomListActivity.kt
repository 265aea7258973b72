/*
 * Lists guide rooms in a three-column grid with pull-to-refresh. The presenter's getRoomList runs
 * in initView, on each pull and on each onRestart. Its result arrives in getRoomListSuccess, which
 * replaces the adapter's data and shows or hides the empty view.
 */
package com.pellatro.goplay.ui.activity.view

import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager

import com.pellatro.goplay.R
import com.pellatro.goplay.adapter.GuideRoomAdapter
import com.pellatro.goplay.base.framework.v.BaseMvpActivity
import com.pellatro.goplay.bean.GuideRoomBean
import com.pellatro.goplay.constant.MessageConstants
import com.pellatro.goplay.ui.activity.contract.IGuideGameListContract
import com.pellatro.goplay.ui.activity.presenter.GuideRoomListPresenter
import com.pellatro.goplay.utils.ScreenMatchManager
import com.scwang.smartrefresh.layout.header.ClassicsHeader

import kotlinx.android.synthetic.main.activity_guide_room_list.*

class GuideRoomListActivity : BaseMvpActivity<GuideRoomListPresenter>(), IGuideGameListContract.View {
    var adapter = GuideRoomAdapter()

    override fun createPresenter(): GuideRoomListPresenter {
        return GuideRoomListPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_guide_room_list
    }

    override fun initView() {
        ScreenMatchManager.resize(findViewById<ConstraintLayout>(R.id.clContent))
        mPresenter.getRoomList()
        val layoutManager = GridLayoutManager(this, 3)
        rvList.layoutManager = layoutManager
        rvList.adapter = adapter
        // The empty view shows until the first result arrives.
        clEmptyView.visibility = View.VISIBLE
        ivPlayGame.setOnClickListener {
            MessageConstants.sendMessage(203)
            finish()
        }
        ivBack.setOnClickListener {
            finish()
        }
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setOnRefreshListener {
            mPresenter.getRoomList()
            // The spinner stops after 2000 ms even with no reply; getRoomListSuccess stops it
            // sooner when data arrives.
            refreshLayout.finishRefresh(2000)
        }
        val header = ClassicsHeader(this)
        header.setAccentColorId(R.color.black33)
        header.setPrimaryColorId(R.color.refresh_guide)
        refreshLayout.setRefreshHeader(header)
    }

    // Reloads the list each time the user comes back to this screen from another one.
    override fun onRestart() {
        mPresenter.getRoomList()
        super.onRestart()
    }

    override fun getRoomListSuccess(list: List<GuideRoomBean>) {
        refreshLayout.finishRefresh()
        // The list is copied into a mutable list for the adapter. A size of 0 shows the empty
        // view, and any entries hide it.
        adapter.setNewInstance(list.toMutableList())
        if (list.size > 0) {
            clEmptyView.visibility = View.GONE
        } else {
            clEmptyView.visibility = View.VISIBLE
        }
    }
}
