/*
 * Dialog that lets the user pick a new level from a list and hands the picked LevelDetailBean to
 * ConfirmListener. The header starts as nowLevel, and tapping the header shows or hides the list.
 * Tapping an item records its position in selectPosition, hides the list and writes that level's
 * name into the header. The right button compares the header text with nowLevel to decide whether
 * anything changed. The tip line tells the user that each account has a single change.
 */
package com.pellatro.goplay.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.pellatro.goplay.R
import com.pellatro.goplay.adapter.ChangeLevelAdapter
import com.pellatro.goplay.bean.LevelDetailBean
import com.pellatro.goplay.ui.view.RoundShadowLayout
import com.pellatro.goplay.utils.ScreenMatchManager

class ChangeLevelDialog(
    nowLevel: String,
    datalist: List<LevelDetailBean>,
    context: Context,
    confirmListener: ConfirmListener
        ) :
    Dialog(context, R.style.dialog_update) {
    var datalist: List<LevelDetailBean> = datalist
    var adapter: ChangeLevelAdapter = ChangeLevelAdapter()
    var confirmListener: ConfirmListener = confirmListener
    /**
     * -1 means no item has been picked yet. Otherwise it indexes datalist, so it has to stay below
     * datalist.size.
     */
    var selectPosition=-1
    var nowLevel=nowLevel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The transparent background and fullscreen flags are set before the content view is
        // built.
        window!!.setBackgroundDrawable(ColorDrawable(0))
        window!!.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        initView()
        // Resizing runs after initView, so the decor view already holds the inflated layout.
        ScreenMatchManager.resize(window!!.decorView)
    }

    fun initView() {
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.dialog_change_level)
        findViewById<TextView>(R.id.tv_content).text=nowLevel
        SpanUtils.with(findViewById<TextView>(R.id.tvTip)).append("每个账号仅有").append("1次")
            .setForegroundColor(ColorUtils.getColor(R.color.level_pink)).append("修改机会").create()
        findViewById<TextView>(R.id.tv_right_btn).setOnClickListener {
            // Example: with nowLevel "A", if the header still reads "A" (nothing picked, or an
            // item with the same name picked), the dialog closes without calling confirm.
            if (findViewById<TextView>(R.id.tv_content).text.toString() == nowLevel) {
                dismiss()
                return@setOnClickListener
            }
            if (selectPosition == -1) {
                ToastUtils.showShort("请选择级别")
                return@setOnClickListener
            }
            // Indexes the same datalist the adapter was filled from, so the position matches the
            // bean that was tapped.
            confirmListener.confirm(datalist[selectPosition])
            dismiss()
        }
        findViewById<LinearLayout>(R.id.llLevel).setOnClickListener {
            // INVISIBLE hides the list but keeps its space in the layout.
            findViewById<RoundShadowLayout>(R.id.rsLayout).visibility =
                if (findViewById<RoundShadowLayout>(R.id.rsLayout).visibility == View.VISIBLE) View.INVISIBLE else View.VISIBLE
        }
        findViewById<TextView>(R.id.tv_left_btn).setOnClickListener {
            dismiss()
        }
        findViewById<RecyclerView>(R.id.recycleView).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recycleView).adapter = adapter
        // The adapter gets a copy, so reassigning datalist later changes the index lookups but not
        // the rows shown.
        adapter.setNewInstance(datalist.toMutableList())
        // Only child-view clicks record a choice, so selection depends on which child views the
        // adapter registers as clickable.
        adapter.setOnItemChildClickListener(object :OnItemChildClickListener{
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                selectPosition=position
                findViewById<RoundShadowLayout>(R.id.rsLayout).visibility =
                    View.INVISIBLE

                findViewById<TextView>(R.id.tv_content).text=datalist[position].levelName
            }

        })
    }

    /**
     * Receives the chosen bean once per successful confirm tap, just before the dialog is
     * dismissed.
     */
    interface ConfirmListener {
        fun confirm(bean: LevelDetailBean)
    }

}
