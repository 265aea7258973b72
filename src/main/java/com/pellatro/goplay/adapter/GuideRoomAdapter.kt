/*
 * Binds GuideRoomBean rows with room name, teacher name, a type badge and the teacher avatar. A
 * tap on the row asks the server whether the user may join that room. Only a successful answer
 * routes to the guide game screen with the same roomId. Failed checks fall through to the base
 * callback's error handling, and no navigation happens.
 */
package com.pellatro.goplay.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellatro.goplay.R
import com.pellatro.goplay.bean.EmptyBean
import com.pellatro.goplay.bean.GuideRoomBean
import com.pellatro.goplay.network.MyNetCallBack
import com.pellatro.goplay.network.NetUtils
import com.pellatro.goplay.network.http.NetError
import com.pellatro.goplay.router.LightRouter
import com.pellatro.goplay.utils.ImageLoadUtils
import com.pellatro.goplay.utils.ScreenMatchManager

class GuideRoomAdapter :
    BaseQuickAdapter<GuideRoomBean, BaseViewHolder>(R.layout.item_guide_room) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        addChildClickViewIds(R.id.clRoot)
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun createBaseViewHolder(view: View): BaseViewHolder {
        ScreenMatchManager.resize(view)
        return super.createBaseViewHolder(view)
    }

    override fun convert(holder: BaseViewHolder, item: GuideRoomBean) {
        holder.setText(R.id.tvGuideRoomName, item.roomName)
        holder.setText(R.id.tvTeacherName, item.nickname)

        val ivRoomType = holder.getView<ImageView>(R.id.ivRoomType)
        // A true hasGuidanceCount picks the "play" badge, and false picks the "look" badge.
        ivRoomType.setImageResource(if (item.hasGuidanceCount) R.mipmap.img_guide_room_type_play else R.mipmap.img_guide_room_type_look)

        val ivAvatar = holder.getView<ImageView>(R.id.ivAvatar)

        // This writes back into the bean, so a null icon becomes "" for any later reader of this
        // item too.
        if (item.icon == null)
            item.icon = ""

        ImageLoadUtils.loadCircle(ivAvatar, item.icon)
        if (item.icon.isNullOrEmpty()) ivAvatar.setImageDrawable(null)
        holder.getView<ConstraintLayout>(R.id.clRoot).setOnClickListener {
            checkJoin(item.roomId)
        }
    }

    /**
     * Server-side gate before entry. Example: roomId 12 is sent as the request parameter, and on
     * success the route receives roomId 12 unchanged. An EmptyBean response means that only
     * success or failure matters.
     */
    fun checkJoin(roomId: Int) {
        NetUtils.getInstance().request(
            1,
            NetUtils.BaseUrl1,
            "/api/game/guidance/checkBeforeJoinGuidanceRoom/MYSELF",
            mutableMapOf(Pair("roomId", roomId)),
            object : MyNetCallBack<EmptyBean>() {
                override fun onPreLoad() {

                }

                override fun onError(error: NetError): Boolean {
                    return super.onError(error)
                }

                override fun onExcute(response: EmptyBean) {
                    LightRouter.navigation(
                        "/app/guide/game",
                        mutableMapOf(
                            Pair("roomId", roomId)
                        )
                    )
                }
            },
            EmptyBean::class.java
        )
    }
}
