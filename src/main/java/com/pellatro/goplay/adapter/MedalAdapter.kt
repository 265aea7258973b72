/*
 * Shows medals as icons with a name and a progress count, in two modes chosen by isSelect. Outside
 * select mode, a tap opens the medal's detail, clears its new-medal flag and redraws the list so
 * the new badge hides. In select mode, only earned medals (status 1) react: a tap sends message
 * 1001 with the medal id. Earned medals show a checkbox that is checked when their id equals
 * selectId. Setting either field redraws nothing.
 */
package com.pellatro.goplay.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellatro.goplay.R
import com.pellatro.goplay.bean.MedalBean
import com.pellatro.goplay.constant.MessageConstants
import com.pellatro.goplay.ui.view.MedalDetailView
import com.pellatro.goplay.utils.ImageLoadUtils
import com.pellatro.goplay.utils.ScreenMatchManager

class MedalAdapter : BaseQuickAdapter<MedalBean, BaseViewHolder>(R.layout.item_medal_item) {

    var selectId: String = ""
    var isSelect: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun createBaseViewHolder(view: View): BaseViewHolder {
        ScreenMatchManager.resize(view)
        return super.createBaseViewHolder(view)
    }

    override fun convert(holder: BaseViewHolder, item: MedalBean) {
        val icon = holder.getView<ImageView>(R.id.ivIcon)
        if (item.status == 1) {
            ImageLoadUtils.load(icon, item.url)
        } else {
            ImageLoadUtils.loadGrey(icon, item.url)
        }

        holder.setText(R.id.tvTitle, item.name)

        // An earned medal shows its index and any other shows index minus one, so index 3 of 10
        // not yet earned reads 2/10 in brackets.
        holder.setText(
            R.id.tvCount,
            "（" + (if (item.status == 1) item.index else {
                item.index - 1
            }) + "/" + item.total + "）"
        )

        icon.setOnClickListener {
            if (!isSelect){
                val medalDetail = MedalDetailView(item, context)
                medalDetail.show()
                item.hasNewMedal = 0
                notifyDataSetChanged()
            }else{
                if (item.status != 1)return@setOnClickListener
                MessageConstants.sendMessage(1001, item.id)
            }

        }
        holder.setVisible(R.id.tvNews, item.hasNewMedal == 1 && !isSelect)
        val select = holder.getView<ImageView>(R.id.ivSelect)
        val selectTitle = holder.getView<TextView>(R.id.tvSelectTitle)
        if (isSelect && item.status == 1) {
            select.visibility = View.VISIBLE
            selectTitle.visibility = View.VISIBLE
        } else {
            select.visibility = View.GONE
            selectTitle.visibility = View.GONE
        }
        // The non-empty check keeps a medal with a blank id from appearing checked when no
        // selection has been made.
        if (item.id == selectId && selectId.isNotEmpty()) {
            select.setImageResource(R.mipmap.img_medel_select_checkbox)
        } else {
            select.setImageResource(R.mipmap.img_medel_unselect_checkbox)
        }
    }
}
