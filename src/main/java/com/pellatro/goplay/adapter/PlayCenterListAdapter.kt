/*
 * Binds game-room records into list rows. Each row shows the room name, both players with circular
 * avatars, a room-type label and a button style chosen by the record's source code, and a level
 * badge with up to four stars parsed from a level code string. Tapping an avatar opens a profile
 * popup. Tapping the join button routes by source: source 2 first runs a server check on the
 * guidance room and navigates only if it succeeds, while sources 0, 1 and 3 go straight to the
 * watch screen.
 */
package com.pellatro.goplay.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellatro.goplay.R
import com.pellatro.goplay.bean.EmptyBean
import com.pellatro.goplay.bean.PlayRecordBean
import com.pellatro.goplay.network.MyNetCallBack
import com.pellatro.goplay.network.NetUtils
import com.pellatro.goplay.network.http.NetError
import com.pellatro.goplay.router.LightRouter
import com.pellatro.goplay.ui.view.PersonPageView
import com.pellatro.goplay.utils.ImageLoadUtils
import com.pellatro.goplay.utils.ScreenMatchManager

class PlayCenterListAdapter : BaseQuickAdapter<PlayRecordBean, BaseViewHolder>(R.layout.item_play_center_list) {


    /**
     * Registers rootView as a child click target, so the base adapter's child click listener fires
     * for it; the registration happens before the superclass builds the holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        addChildClickViewIds(R.id.rootView)
        return super.onCreateViewHolder(parent, viewType)
    }

    /**
     * Scales each newly inflated row through ScreenMatchManager before the holder wraps it, so a
     * row is resized once at creation and not on every bind.
     */
    override fun createBaseViewHolder(view: View): BaseViewHolder {
        ScreenMatchManager.resize(view)
        return super.createBaseViewHolder(view)
    }

    override fun convert(holder: BaseViewHolder, item: PlayRecordBean) {

        val rootView: ConstraintLayout = holder.getView(R.id.clContent)
        // Source 2 rows get the yellow background and full brown status text; every other source
        // value gets the white background and the lighter brown.
        if (item.source == 2) {
            rootView.setBackgroundResource(R.mipmap.img_play_center_item_bg_yellow)
            holder.setTextColor(R.id.tvGameStatus, ColorUtils.getColor(R.color.brown))
        } else {
            holder.setTextColor(R.id.tvGameStatus, ColorUtils.getColor(R.color.brown_80))
            rootView.setBackgroundResource(R.mipmap.img_play_center_item_bg_white)
        }
        holder.setText(R.id.tvGameStatus, item.hallGameStatusStr)
        holder.setText(R.id.tvRoomname, item.roomName)
        holder.setText(R.id.tvBlackName, item.blackPlayer.name)
        holder.setText(R.id.tvWhiteName, item.whitePlayer.name)
        val blackPlayerIcon: ImageView = holder.getView(R.id.blackPlayerIcon)
        val whitePlayerIcon: ImageView = holder.getView(R.id.whitePlayerIcon)
        // Listeners are set again on every bind, so a recycled row always opens the profile of the
        // player in the item it currently shows.
        blackPlayerIcon.setOnClickListener {
            showPersonPage(item.blackPlayer.userId)
        }
        whitePlayerIcon.setOnClickListener {
            showPersonPage(item.whitePlayer.userId)
        }
        ImageLoadUtils.loadCircle(blackPlayerIcon, item.blackPlayer.icon)
        // When the icon is null or empty the drawable is cleared after the load call, so a
        // recycled avatar view does not keep the previous row's picture.
        if (item.blackPlayer.icon.isNullOrEmpty()) blackPlayerIcon.setImageDrawable(null)
        ImageLoadUtils.loadCircle(whitePlayerIcon, item.whitePlayer.icon)
        if (item.whitePlayer.icon.isNullOrEmpty()) whitePlayerIcon.setImageDrawable(null)
        val tvJoin: TextView = holder.getView(R.id.tvJoin)

        val tvRoomType: TextView = holder.getView(R.id.tvRoomType)
        // Sources 1 and 3 get identical styling; a source outside 0 to 3 matches no branch and
        // leaves the label and button as the last bind set them.
        when (item.source) {
            0 -> {
                tvRoomType.text = "升降级"
                tvRoomType.setTextColor(ColorUtils.getColor(R.color.red_dot_50))
                tvJoin.setBackgroundResource(R.mipmap.img_play_center_btn_normal)
                tvJoin.setTextColor(ColorUtils.getColor(R.color.white))
            }
            1 -> {
                tvRoomType.text = "友谊赛"
                tvRoomType.setTextColor(ColorUtils.getColor(R.color.color_success_50))
                tvJoin.setBackgroundResource(R.mipmap.img_play_center_btn_normal)
                tvJoin.setTextColor(ColorUtils.getColor(R.color.white))
            }
            2 -> {
                tvRoomType.text = "指导棋"
                tvRoomType.setTextColor(ColorUtils.getColor(R.color.brown))
                tvJoin.setBackgroundResource(R.mipmap.img_play_center_btn_guide)
                tvJoin.setTextColor(ColorUtils.getColor(R.color.brown))
            }
            3 -> {
                tvRoomType.text = "友谊赛"
                tvRoomType.setTextColor(ColorUtils.getColor(R.color.color_success_50))
                tvJoin.setBackgroundResource(R.mipmap.img_play_center_btn_normal)
                tvJoin.setTextColor(ColorUtils.getColor(R.color.white))
            }

        }
        val tvLevel: TextView = holder.getView(R.id.tvLevel)
        val tvLevelCenter: TextView = holder.getView(R.id.tvLevelCenter)
        val levelIcon: ImageView = holder.getView(R.id.levelIcon)

        val star1: ImageView = holder.getView(R.id.star1)
        val star2: ImageView = holder.getView(R.id.star2)
        val star3: ImageView = holder.getView(R.id.star3)
        val star4: ImageView = holder.getView(R.id.star4)
        // Star count parsed from the level code; it stays 0 when the code has no star part.
        var startLevel = 0
        try {
            // Level code has the form "<level>-<stars>"; the star part is optional
            val infoList = item.goPlayLevelCode.split("-")
            // Replaces the K and D markers with unit characters. For example, code "5D-3" shows
            // the level in tvLevel over the star badge with three stars, while "12K" shows only
            // tvLevelCenter over the no-star badge and hides all stars.
            tvLevel.text = infoList[0].replace("K", "级").replace("D", "段")
            tvLevelCenter.text = infoList[0].replace("K", "级").replace("D", "段")
            levelIcon.visibility = View.VISIBLE
            if (infoList.size > 1) {
                levelIcon.setImageResource(R.mipmap.img_bg_play_center_level)
                startLevel = infoList[1].toInt()
                tvLevelCenter.visibility = View.GONE
                tvLevel.visibility = View.VISIBLE
            } else {
                levelIcon.setImageResource(R.mipmap.img_bg_play_center_level_no)
                tvLevelCenter.visibility = View.VISIBLE
                tvLevel.visibility = View.GONE
            }
            // Each star is shown when the count exceeds its position, so 2 shows star1 and star2,
            // and counts above 4 still show only four.
            if (startLevel > 0) {
                star1.visibility = View.VISIBLE
            } else {
                star1.visibility = View.GONE
            }
            if (startLevel > 1) {
                star2.visibility = View.VISIBLE
            } else {
                star2.visibility = View.GONE
            }
            if (startLevel > 2) {
                star3.visibility = View.VISIBLE
            } else {
                star3.visibility = View.GONE
            }
            if (startLevel > 3) {
                star4.visibility = View.VISIBLE
            } else {
                star4.visibility = View.GONE
            }
        } catch (e: Exception) {
            star1.visibility = View.INVISIBLE
            star2.visibility = View.INVISIBLE
            star3.visibility = View.INVISIBLE
            star4.visibility = View.INVISIBLE
            tvLevel.visibility = View.INVISIBLE
            tvLevelCenter.visibility = View.INVISIBLE
            levelIcon.visibility = View.INVISIBLE
        }

        tvJoin.text = item.roomStatusStr
        tvJoin.setOnClickListener {
            when (item.source) {
                0 -> {
                    checkJoinWitness(item.gameId)
                }
                1 -> {
                    checkJoinWitness(item.gameId)
                }
                2 -> {
                    checkJoin(item.guidanceRoomId)
                }
                3 -> {
                    checkJoinWitness(item.gameId)
                }
            }
        }
    }

    /**
     * Ignores zero or negative ids, so a missing player opens no profile popup.
     */
    fun showPersonPage(userId: Int) {
        if (userId <= 0) {
            return
        }
        PersonPageView(userId, context).show()
    }

    /**
     * Asks the server whether the current user may enter the guidance room. Navigation happens
     * only in onExcute, so an error response leaves the user on this list, with error handling
     * left to MyNetCallBack.
     */
    fun checkJoin(roomId: Int) {
        NetUtils.getInstance().request(
            1,
            NetUtils.BaseUrl1, "/api/game/guidance/checkBeforeJoinGuidanceRoom/MYSELF",
            mutableMapOf("roomId" to roomId),
            object : MyNetCallBack<EmptyBean>() {
                override fun onError(error: NetError): Boolean {
                    return super.onError(error)
                }

                override fun onPreLoad() {

                }

                override fun onExcute(response: EmptyBean) {
                    LightRouter.navigation(
                        "/app/guide/game",
                        mutableMapOf(
                            Pair("roomId", roomId)
                        )
                    )
                }

            }, EmptyBean::class.java
        )
    }


    /**
     * Opens the witness screen directly, with no server check, and flags the user as a visitor.
     */
    fun checkJoinWitness(gameId: Int) {
        LightRouter.navigation(
            "/app/witness/game",
            mutableMapOf(Pair("gameId", gameId), Pair("isVisiter", true))
        )

    }
}
