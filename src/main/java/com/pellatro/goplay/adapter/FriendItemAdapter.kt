/*
 * Binds each FriendBean to a friend-list row: level view, follow button, new-marker, avatar,
 * nickname, online state, and three tap actions. Tapping the avatar opens a PersonPageView for
 * that uid. Spectating is a two-request chain: checkRoom asks whether the current user already has
 * a history room and, only if not, calls checkEnter, which asks about an unfinished game before
 * routing to the witness screen. A follow tap posts to followUser and, on success, sends message
 * 1002 carrying the row's item.
 */
package com.pellatro.goplay.adapter

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellatro.goplay.R
import com.pellatro.goplay.bean.EmptyBean
import com.pellatro.goplay.bean.FriendBean
import com.pellatro.goplay.bean.HomeRoomInfo
import com.pellatro.goplay.bean.UnFinishBean
import com.pellatro.goplay.manager.UserManager
import com.pellatro.goplay.network.MyNetCallBack
import com.pellatro.goplay.network.NetUtils
import com.pellatro.goplay.network.http.NetError
import com.pellatro.goplay.router.LightRouter
import com.pellatro.goplay.constant.MessageConstants
import com.pellatro.goplay.ui.view.PersonPageView
import com.pellatro.goplay.ui.view.PlayLevelView
import com.pellatro.goplay.utils.ImageLoadUtils
import com.pellatro.goplay.utils.ScreenMatchManager

class FriendItemAdapter : BaseQuickAdapter<FriendBean, BaseViewHolder>(R.layout.item_friend_list) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return super.onCreateViewHolder(parent, viewType)
    }

    /**
     * Every newly inflated row view goes through ScreenMatchManager.resize before it is wrapped,
     * so this runs once per holder rather than on every bind.
     */
    override fun createBaseViewHolder(view: View): BaseViewHolder {
        ScreenMatchManager.resize(view)
        return super.createBaseViewHolder(view)
    }

    override fun convert(holder: BaseViewHolder, item: FriendBean) {
        val tvFocus = holder.getView<TextView>(R.id.tvFocus)
        val tvSeePlay = holder.getView<TextView>(R.id.tvSeePlay)
        val playLevelView = holder.getView<PlayLevelView>(R.id.playLevelView)
        val viewNew = holder.getView<View>(R.id.viewNew)

        playLevelView.initView(item.goPlayLevel)

        // Both branches set visibility because a recycled row may still carry the other state from
        // its previous item; the current user's own row never shows a follow button.
        if (item.uid == UserManager.getInstance().id) {
            tvFocus.visibility = View.GONE
        } else {
            tvFocus.visibility = View.VISIBLE
        }

        viewNew.visibility = if (item.isNew == 1) View.VISIBLE else View.GONE

        // playerStatus picks the button label and style; a value outside 1 to 4 leaves whatever
        // styling the recycled row had before.
        showFollowBtn(tvFocus, item.playerStatus)

        val ivAvatar = holder.getView<ImageView>(R.id.ivAvatar)

        ivAvatar.setOnClickListener {
            val personPageView = PersonPageView(item.uid, context)
            personPageView.show()
        }

        // The next line clears the drawable when the icon is null or empty, so the row does not
        // keep an avatar from an earlier item.
        ImageLoadUtils.loadCircle(ivAvatar, item.icon)
        if (item.icon.isNullOrEmpty()) ivAvatar.setImageDrawable(null)

        holder.setText(R.id.tvNickName, item.nickName)

        val tvOnlineStatus = holder.getView<TextView>(R.id.tvOnlineStatus)
        // Status 1 shows the spectate button except on the user's own row, and statuses 2 and 3
        // hide it. Any other status leaves both views as the previous bind left them.
        when (item.onlineStatus) {
            1 -> {
                tvOnlineStatus.visibility = View.GONE
                if (item.uid == UserManager.getInstance().id) {
                    tvSeePlay.visibility = View.GONE
                } else {
                    tvSeePlay.visibility = View.VISIBLE
                }
            }
            2 -> {
                tvOnlineStatus.visibility = View.GONE
                tvSeePlay.visibility = View.GONE
                tvOnlineStatus.setTextColor(ColorUtils.getColor(R.color.win_green))
                tvOnlineStatus.text = "在线"
                tvOnlineStatus.typeface = Typeface.DEFAULT_BOLD
            }
            3 -> {
                tvSeePlay.visibility = View.GONE
                tvOnlineStatus.visibility = View.GONE
                tvOnlineStatus.setTextColor(ColorUtils.getColor(R.color.black_99))
                tvOnlineStatus.text = "不在线"
                tvOnlineStatus.typeface = Typeface.DEFAULT
            }
        }

        tvSeePlay.setOnClickListener {
            checkRoom(item)
        }
        tvFocus.setOnClickListener {
            // Statuses 1 and 3 (labelled "关注+" and "被关注", where the user does not yet follow them)
            // send a follow. Statuses 2 and 4 send an unfollow. Example: status 3 gives isFollow
            // true, so the request carries isFollow = 1.
            val isFollow =  item.playerStatus == 1 || item.playerStatus == 3
            focus(item.uid, isFollow, item)
        }
    }

    /**
     * Second step of the spectate chain, reached only from checkRoom. It posts an empty JSON body
     * to isNewGame, and only a response with isNew true navigates. Otherwise a toast explains that
     * a game is in progress.
     */
    fun checkEnter(friendBean: FriendBean) {
        NetUtils.getInstance().requestPostJson(
            NetUtils.BaseUrl1,
            "/api/game/isNewGame",
            mutableMapOf<String, String>(),
            object : MyNetCallBack<UnFinishBean>() {
                override fun onPreLoad() {

                }

                override fun onError(error: NetError): Boolean {
                    return super.onError(error)
                }

                override fun onExcute(response: UnFinishBean) {
                    if (!response.isNew) {
                        ToastUtils.showShort("你有进行中的对局，无法进入观战")
                    } else {
                        // Only guidance rows pass a real room: isGuidance 1 with guidanceRoomId 57
                        // sends roomId 57, and any other isGuidance sends -1.
                        val id = if (friendBean.isGuidance == 1)
                            friendBean.guidanceRoomId else -1

                        LightRouter.navigation(
                            "/app/witness/game",
                            mutableMapOf(
                                Pair("gameId", friendBean.gameId),
                                "roomId" to id,
                                "isVisiter" to true
                            )
                        )
                    }
                }
            },
            UnFinishBean::class.java
        )
    }

    /**
     * First step of the spectate chain. If the user already has a history room, a toast chosen by
     * roomType (1 for a challenge room, anything else for a guidance room) blocks spectating. Only
     * a false hasHistory goes on to checkEnter.
     */
    fun checkRoom(friendBean: FriendBean) {
        NetUtils.getInstance().request(
            1,
            NetUtils.BaseUrl1,
            "/api/game/reservation/hasHistoryRoom/1",
            mutableMapOf<String, Any>(),
            object : MyNetCallBack<HomeRoomInfo>() {
                override fun onPreLoad() {

                }

                override fun onError(error: NetError): Boolean {
                    return super.onError(error)
                }

                override fun onExcute(response: HomeRoomInfo) {
                    if (response.hasHistory) {
                        if (response.roomType == 1) {
                            ToastUtils.showShort("你已在约战房间中，无法进入其他房间观战")
                        } else {
                            ToastUtils.showShort("你已在指导棋房间中，无法进入其他房间观战")
                        }
                    } else {
                        checkEnter(friendBean)
                    }
                }
            },
            HomeRoomInfo::class.java
        )
    }


    /**
     * Builds a body with followUserId and isFollow as 1 or 0. On success it shows a toast for that
     * direction and sends message 1002 with the item. This method does not change
     * item.playerStatus, so the row keeps its old label here.
     */
    fun focus(userId: Int, isFollow: Boolean, item: FriendBean) {
        val map = mutableMapOf<String, Any>(Pair("followUserId", userId))
        map["isFollow"] = if (isFollow) 1 else 0
        NetUtils.getInstance().requestPostJson(
            NetUtils.BaseUrl1,
            "/api/renren/game/v3/user/home/followUser/MYSELF",
            map,
            object : MyNetCallBack<EmptyBean>() {

                override fun onPreLoad() {

                }

                override fun onError(error: NetError): Boolean {
                    return super.onError(error)
                }

                override fun onExcute(response: EmptyBean) {
                    ToastUtils.showShort(if (isFollow) "关注成功，TA已收到你的喜欢！" else "已取消关注")
                    MessageConstants.sendMessage(1002, item)
                }
            },
            EmptyBean::class.java
        )
    }

    /**
     * The parameter receives playerStatus, not a boolean. Statuses 1 and 3 get the orange button
     * with white text, 2 and 4 get the grey outline, and other values change nothing.
     */
    fun showFollowBtn(tvFocus: TextView, isFollow: Int) {
        when (isFollow) {
            1 -> {
                tvFocus.text = "关注+"
                tvFocus.setTextColor(ColorUtils.getColor(R.color.white))
                tvFocus.setBackgroundResource(R.drawable.shape_btn_orange)
            }
            2 -> {
                tvFocus.text = "已关注"
                tvFocus.setTextColor(ColorUtils.getColor(R.color.black_99))
                tvFocus.setBackgroundResource(R.drawable.shape_btn_grey_line)
            }
            3 -> {
                tvFocus.text = "被关注"
                tvFocus.setTextColor(ColorUtils.getColor(R.color.white))
                tvFocus.setBackgroundResource(R.drawable.shape_btn_orange)
            }
            4 -> {
                tvFocus.text = "已互关"
                tvFocus.setTextColor(ColorUtils.getColor(R.color.black_99))
                tvFocus.setBackgroundResource(R.drawable.shape_btn_grey_line)
            }
        }
    }
}
