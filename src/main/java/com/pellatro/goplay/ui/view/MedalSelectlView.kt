/*
 * Shows a vertical list of medal board entries and lets the user pick one medal id, which is
 * reported to selectListener on confirm. Selection lives in selectId and is mirrored into the
 * adapter. It changes only through EventBus message 1001, which carries the id as a String and
 * toggles it. The right button needs a non-empty selectId or shows a toast. Every button and
 * ivClose dismisses the view. EventBus registration happens in initView and is undone in dismiss,
 * and message 1003 also closes the view.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.pellatro.goplay.R
import com.pellatro.goplay.adapter.MedalBoardAdapter
import com.pellatro.goplay.bean.MedalBoardBean
import com.pellatro.goplay.utils.ScreenMatchManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *选择勋章
 */
class MedalSelectlView(
    var medalBoardBeans: List<MedalBoardBean>, context: Context,
    var selectListener: SelectListener
) : BaseView(context) {

    var medalBoardAdapter = MedalBoardAdapter()
    /**
     * An empty string means nothing is selected; initView copies whatever value is here into the
     * adapter.
     */
    var selectId = ""

    override fun getLayoutId(): Int {
        return R.layout.view_medal_select
    }

    override fun isBgTransparent(): Boolean {
        return false
    }

    override fun isMatchParent(): Boolean {
        return true
    }

    override fun initView() {
        ScreenMatchManager.resize(this)
        findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rvMedal).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.rvMedal).adapter = medalBoardAdapter
        medalBoardAdapter.isSelect = true
        medalBoardAdapter.selectId = selectId
        medalBoardAdapter.setNewInstance(medalBoardBeans.toMutableList())
        EventBus.getDefault().register(this)
        findViewById<TextView>(R.id.tv_right_btn).setOnClickListener {
            if (selectId.isEmpty()) {
                ToastUtils.showShort("未选择勋章")
            } else {
                selectListener.select(selectId)
                dismiss()
            }
        }
        findViewById<TextView>(R.id.tv_left_btn).setOnClickListener {
            dismiss()
        }
    }

    override fun dismiss() {
        super.dismiss()
        EventBus.getDefault().unregister(this)
    }

    /**
     *点击
     */
    fun setSelect(id: String) {
        // Picking the same id twice clears the selection: "a" then "a" leaves it empty, while "a"
        // then "b" leaves "b".
        if (selectId == id) {
            selectId = ""
        } else {
            selectId = id
        }
        medalBoardAdapter.selectId = selectId
        medalBoardAdapter.notifyDataSetChanged()
    }

    interface SelectListener {
        fun select(select: String)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getMessage(messageEvent: Message) {
        when (messageEvent.what) {
            1003 -> dismiss()
            // obj is cast to String unchecked, so senders of 1001 must put the medal id there.
            1001 -> setSelect(messageEvent.obj as String)
        }
    }
}
