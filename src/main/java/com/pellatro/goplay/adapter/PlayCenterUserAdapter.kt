/*
 * Binds online users into rows with alternating colors, showing the name, a level or teacher
 * label, the rank number and an action button whose text and behavior depend on the user's status
 * code. Status 1 runs an invite check on the server and opens an invite dialog with the response;
 * status 3 opens the watch screen for the user's game; statuses 2 and 4 only display state. The
 * button is hidden on the signed-in user's own row, and tapping a name opens that user's profile.
 */
package com.pellatro.goplay.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellatro.goplay.R
import com.pellatro.goplay.bean.InviteResBean
import com.pellatro.goplay.bean.RoomUserBean
import com.pellatro.goplay.manager.UserManager
import com.pellatro.goplay.network.MyNetCallBack
import com.pellatro.goplay.network.NetUtils
import com.pellatro.goplay.network.http.NetError
import com.pellatro.goplay.router.LightRouter
import com.pellatro.goplay.ui.view.CreateInviteView
import com.pellatro.goplay.ui.view.PersonPageView
import com.pellatro.goplay.utils.ScreenMatchManager

class PlayCenterUserAdapter :
    BaseQuickAdapter<RoomUserBean, BaseViewHolder>(R.layout.item_play_center_user_list) {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        addChildClickViewIds(R.id.rootView)
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun createBaseViewHolder(view: View): BaseViewHolder {
        ScreenMatchManager.resize(view)
        return super.createBaseViewHolder(view)
    }

    override fun convert(holder: BaseViewHolder, item: RoomUserBean) {

        val rootView: ConstraintLayout = holder.getView(R.id.rootView)
        // Stripes rows by the item's position in the adapter data: even positions get one
        // background color and odd positions the other.
        if (getItemPosition(item) % 2 == 0) {
            rootView.setBackgroundColor(ColorUtils.getColor(R.color.fffff7e2))
        } else {
            rootView.setBackgroundColor(ColorUtils.getColor(R.color.ffffecd3))
        }

        val tvInviteStatus: TextView = holder.getView(R.id.tvInviteStatus)
        // Only statuses 1 and 3 act on a tap; the listener is replaced on each bind, so it follows
        // the row's current item.
        tvInviteStatus.setOnClickListener {
            when (item.status) {
                1 -> {
                    checkInvite(item.userName, item.userId)
                }
                3 -> {
                    // The watch screen always gets gameId and the visitor flag; guidance games
                    // (isGuidance 1) also pass guidanceRoomId as roomId.
                    var roomParams = mutableMapOf<String, Any>(Pair("gameId", item.gameId),Pair("isVisiter", true))
                    if (item.isGuidance == 1){
                        roomParams["roomId"] = item.guidanceRoomId
                    }

                    LightRouter.navigation(
                        "/app/witness/game",
                        roomParams
                    )
                }
            }

        }
        when (item.status) {
            1 -> {
                tvInviteStatus.text = "发起邀请"
                tvInviteStatus.setTextColor(ColorUtils.getColor(R.color.white))
                tvInviteStatus.setBackgroundResource(R.drawable.shape_bg_green)
            }
            3 -> {
                tvInviteStatus.text = "前往观战"
                tvInviteStatus.setTextColor(ColorUtils.getColor(R.color.white))
                tvInviteStatus.setBackgroundResource(R.drawable.shape_bg_blue)
            }
            2 -> {
                tvInviteStatus.text = "拒绝邀请"
                tvInviteStatus.setTextColor(ColorUtils.getColor(R.color.black_99))
                // Resource 0 clears the background, so the display-only statuses appear as plain
                // text.
                tvInviteStatus.setBackgroundResource(0)
            }
            4 -> {
                tvInviteStatus.text = "邀请中"
                tvInviteStatus.setTextColor(ColorUtils.getColor(R.color.black_99))
                tvInviteStatus.setBackgroundResource(0)
            }
        }

        // Compares against the signed-in user's id, so the action button never appears on that
        // user's own row.
        if (item.userId == UserManager.getInstance().id) {
            tvInviteStatus.visibility = View.GONE
        } else {
            tvInviteStatus.visibility = View.VISIBLE
        }

        holder.setText(R.id.tvUserName, item.userName)
        // Teachers (isTea 1) show the teacher label in place of their level name.
        holder.setText(R.id.tvUserLevel, if (item.isTea == 1) "老师" else item.firstLevelName)
        holder.setText(R.id.tvRankNum, item.rankNum.toString())
        val tvRankNum: TextView = holder.getView(R.id.tvRankNum)
        // Rank color bands are below 10, 10 to 99, and 100 or more; for example, rank 42 uses
        // text_money.
        if (item.rankNum < 10) {
            tvRankNum.setTextColor(ColorUtils.getColor(R.color.black_99))
        } else if (item.rankNum < 100) {
            tvRankNum.setTextColor(ColorUtils.getColor(R.color.text_money))
        } else {
            tvRankNum.setTextColor(ColorUtils.getColor(R.color.fffe4756))
        }

        val tvUserName: TextView = holder.getView(R.id.tvUserName)
        tvUserName.setOnClickListener {
            showPersonPage(item.userId)
        }
    }

    /**
     * Opens the profile for any id, with no check on its value.
     */
    fun showPersonPage(userId: Int) {
        PersonPageView(userId, context).show()
    }

    /**
     * Posts the invited user's id as JSON to the invite check endpoint. The invite dialog opens
     * only on success and receives the response, the invited id and the name; error handling is
     * left to MyNetCallBack.
     */
    fun checkInvite(userName: String, invitedUserId: Int) {
        NetUtils.getInstance().requestPostJson(
            NetUtils.BaseUrl1, "/api/game/onlineInvite/inviteCheck/MYSELF",
            mutableMapOf("invitedUserId" to invitedUserId),
            object : MyNetCallBack<InviteResBean>() {
                override fun onError(error: NetError): Boolean {
                    return super.onError(error)
                }

                override fun onPreLoad() {
                }

                override fun onExcute(response: InviteResBean) {
                    CreateInviteView(this@PlayCenterUserAdapter.context, invitedUserId, userName, response).show()
                }

            }, InviteResBean::class.java
        )
    }
}
