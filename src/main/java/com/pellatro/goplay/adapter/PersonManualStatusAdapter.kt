/*
 * Shows one result image per row from isWin: -1 shows the fail image, 0 the draw image and 1 the
 * success image. ivStatus is registered as a child-click view so its taps reach the adapter's
 * child-click listener. Each new row view is resized before its holder is built.
 */
package com.pellatro.goplay.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellatro.goplay.R
import com.pellatro.goplay.bean.WinResultBean
import com.pellatro.goplay.utils.ScreenMatchManager

class PersonManualStatusAdapter : BaseQuickAdapter<WinResultBean, BaseViewHolder>(R.layout.item_manual_status) {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {

        addChildClickViewIds(R.id.ivStatus)
        return super.onCreateViewHolder(parent, viewType)
    }


    override fun createBaseViewHolder(view: View): BaseViewHolder {

        ScreenMatchManager.resize(view)


        return super.createBaseViewHolder(view)
    }

    override fun convert(holder: BaseViewHolder, item: WinResultBean) {
        val ivStatus = holder.getView<ImageView>(R.id.ivStatus)
        // Values other than -1, 0 and 1 match no branch, so no image is set for them.
        when(item.isWin){


            -1 -> ivStatus.setImageResource(R.mipmap.img_status_fail)
            0 -> ivStatus.setImageResource(R.mipmap.img_status_peace)
            1 -> ivStatus.setImageResource(R.mipmap.img_status_success)
        }

    }
}
