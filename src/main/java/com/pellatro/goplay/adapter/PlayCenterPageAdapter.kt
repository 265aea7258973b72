/*
 * Builds and styles a row of page-number buttons for a paged list. getPageData turns a current
 * page and a total into PageBean entries, inserts ellipsis entries when there are more than 9
 * pages, marks the current page as selected and hands the list to the adapter. nextPage and
 * prePage move the stored current page within 1 to total and rebuild the row. isClassList flips
 * the color scheme that convert applies.
 */
package com.pellatro.goplay.adapter

import android.view.View
import android.view.ViewGroup

import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.pellatro.goplay.R
import com.pellatro.goplay.bean.PageBean
import com.pellatro.goplay.utils.ScreenMatchManager

class PlayCenterPageAdapter : BaseQuickAdapter<PageBean, BaseViewHolder>(R.layout.item_page) {

    /**
     * When true, the selected page is filled brown with light text and the other pages use brown
     * text; when false these colors are swapped.
     */
    var isClassList = false

    var total = 1

    var current = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        addChildClickViewIds(R.id.rootView, R.id.tvIndex)
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun createBaseViewHolder(view: View): BaseViewHolder {
        ScreenMatchManager.resize(view)
        return super.createBaseViewHolder(view)
    }

    override fun convert(holder: BaseViewHolder, item: PageBean) {
        val tvIndex: SuperTextView = holder.getView(R.id.tvIndex)
        // Ellipsis entries always get a transparent fill and are never selected, since their
        // indexes -1 and -2 never equal a page number.
        if (item.isEllipsis) {
            tvIndex.text = "..."
            if (isClassList) {
                tvIndex.setTextColor(ColorUtils.getColor(R.color.brown))
            } else {
                tvIndex.setTextColor(ColorUtils.getColor(R.color.fffff8e9))
            }
            tvIndex.setSolid(ColorUtils.getColor(R.color.transparent))
        } else {
            tvIndex.text = item.index.toString()
            if (item.select) {
                if (!isClassList) {
                    tvIndex.setSolid(ColorUtils.getColor(R.color.fffff8e9))
                    tvIndex.setTextColor(ColorUtils.getColor(R.color.brown))
                } else {
                    tvIndex.setTextColor(ColorUtils.getColor(R.color.fffff8e9))
                    tvIndex.setSolid(ColorUtils.getColor(R.color.brown))
                }
            } else {
                if (isClassList) {
                    tvIndex.setSolid(ColorUtils.getColor(R.color.transparent))
                    tvIndex.setTextColor(ColorUtils.getColor(R.color.brown))
                } else {
                    tvIndex.setTextColor(ColorUtils.getColor(R.color.fffff8e9))
                    tvIndex.setSolid(ColorUtils.getColor(R.color.transparent))
                }
            }
        }
    }


    /**
     * Stops at the last page; otherwise it advances and rebuilds using the stored total.
     */
    fun nextPage() {
        if (current >= total) {
            return
        }
        current++
        getPageData(current)
    }

    fun prePage() {
        if (current == 1) {
            return
        }
        current--
        getPageData(current)
    }

    /**
     * The parameter shadows the current field; the stored total is reused.
     */
    fun getPageData(current: Int) {
        getPageData(current, total)
    }


    // Builds the page buttons; more than 9 pages are shortened with ellipsis entries
    fun getPageData(current: Int, total: Int) {
        // Only total is stored here and the current field is left as is, so only nextPage and
        // prePage change it. With total 20, current 3 gives 1–7, ellipsis, 20; current 17 gives 1,
        // ellipsis, 14–20; current 10 gives 1, ellipsis, 8–12, ellipsis, 20, which is nine entries
        // in each case.
        this.total = total
        val pageList: MutableList<PageBean> = mutableListOf()
        if (total <= 9) {
            for (index in 1..total) {
                pageList.add(PageBean(index))
            }

        } else {
            if (current < 6) {
                for (index in 1 until 8) {
                    pageList.add(PageBean(index))
                }
                // The two ellipsis entries use distinct indexes: -2 after a leading block and -1
                // before a trailing block.
                pageList.add(PageBean(-2, true))
                pageList.add(PageBean(total))
            } else if (current > total - 5) {
                pageList.add(PageBean(1))
                pageList.add(PageBean(-1, true))
                for (index in total - 6..total) {
                    pageList.add(PageBean(index))
                }
            } else {
                pageList.add(PageBean(1))
                pageList.add(PageBean(-1, true))
                for (index in current - 2..current + 2) {
                    pageList.add(PageBean(index))
                }
                pageList.add(PageBean(-2, true))
                pageList.add(PageBean(total))
            }
        }

        // Marks the entry whose index equals current; a current outside 1 to total selects
        // nothing.
        pageList.forEach {
            if (it.index == current) {
                it.select = true
            }
        }

        setNewInstance(pageList)

    }
}
