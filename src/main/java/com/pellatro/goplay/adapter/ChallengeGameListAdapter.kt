/*
 * Shows one status icon per game of a challenge, picked from the item's numeric result; each item
 * view is resized by ScreenMatchManager when created.
 */
package com.pellatro.goplay.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellatro.goplay.R
import com.pellatro.goplay.bean.GameListBean
import com.pellatro.goplay.utils.ScreenMatchManager

class ChallengeGameListAdapter : BaseQuickAdapter<GameListBean, BaseViewHolder>(R.layout.item_challenge_status) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun createBaseViewHolder(view: View): BaseViewHolder {
        // Resizing happens once per inflated view, before the holder wraps it.
        ScreenMatchManager.resize(view)
        return super.createBaseViewHolder(view)
    }

    override fun convert(holder: BaseViewHolder, item: GameListBean) {
        // 按对局结果显示状态图：-1失败，0无，1成功，3置灰
        var ivLeft=holder.getView<ImageView>(R.id.ivStatus)
        // Results other than -1, 0, 1 and 3 set no image, so a recycled ImageView keeps whatever
        // it showed before.
        when(item.result){
            -1->{
                ivLeft.setImageResource(R.mipmap.img_challenge_game_fail)
            }
            0->{
                ivLeft.setImageResource(R.mipmap.img_challenge_game_none)
            }
            1->{
                ivLeft.setImageResource(R.mipmap.img_challenge_game_success)
            }
            3->{
                ivLeft.setImageResource(R.mipmap.img_challenge_game_grey)
            }
        }
    }




}
