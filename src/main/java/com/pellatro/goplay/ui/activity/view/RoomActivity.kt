/*
 * Runs the waiting room before a two-player game: the owner and one challenger see each other,
 * send fixed chat phrases, get ready, and the owner starts the game. Room state arrives by two
 * paths, the presenter's getRoomInfo reply and socket snapshots delivered through
 * roomSocketListener, and both end in initData, which recomputes isMaster and redraws both panels.
 * initView registers the listener before calling joinRoom so replies to the join have somewhere to
 * land. Dialogs that end the visit set leaveRoom and finish, and onDestroy then sends the leave
 * over the socket; finishing to start a game does not set the flag.
 */
package com.pellatro.goplay.ui.activity.view

import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.view.View

import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ViewUtils
import com.pellatro.goplay.R
import com.pellatro.goplay.base.framework.v.BaseMvpActivity
import com.pellatro.goplay.bean.RoomBean
import com.pellatro.goplay.bean.RoomChatBean
import com.pellatro.goplay.bean.RoomPersonInfoBean
import com.pellatro.goplay.bean.RoomStatusBean
import com.pellatro.goplay.manager.AudioManager
import com.pellatro.goplay.manager.InviteViewManager
import com.pellatro.goplay.manager.UserManager
import com.pellatro.goplay.network.NetUtils
import com.pellatro.goplay.router.LightRouter
import com.pellatro.goplay.share.ShareBean
import com.pellatro.goplay.share.ShareManager
import com.pellatro.goplay.socket.RoomListener
import com.pellatro.goplay.socket.WebSocketManager
import com.pellatro.goplay.ui.activity.contract.IRoomContract
import com.pellatro.goplay.ui.activity.presenter.RoomPresenter
import com.pellatro.goplay.ui.dialog.CommonDialog
import com.pellatro.goplay.utils.ImageLoadUtils
import com.pellatro.goplay.utils.MyTimeUtils
import com.pellatro.goplay.utils.ScreenMatchManager
import kotlinx.android.synthetic.main.activity_room.*

class RoomActivity : BaseMvpActivity<RoomPresenter>(), IRoomContract.View {

    // The generated injector assigns this from the intent extra, which needs a plain Java field;
    // it stays -1 if the extra is missing.
    @JvmField
    var roomId: Int = -1
    // Starts as true and is only trustworthy after initData compares the master's userId with the
    // current user.
    var isMaster: Boolean = true
    var localRoomBean: RoomBean? = null


    // Set from the challenger in initFriendView and sent by the kick-out dialog; friendLeave does
    // not reset it.
    var friendId: Int = -1
    var friendBean: RoomPersonInfoBean? = null
    var countDownTimer: CountDownTimer? = null
    // Remembers whether a challenger was present in the previous snapshot, so the enter and leave
    // sounds play only when that changes.
    var friendInRoom: Boolean = false
    var kickout: Boolean = false//房间被踢出
    override fun getLayoutId(): Int {
        return R.layout.activity_room
    }

    override fun createPresenter(): RoomPresenter {
        return RoomPresenter()
    }

    // Status 0 shows the room panel; codes 1 to 4 choose a message, and any other code falls back
    // to the text for 1. For example, status 4 hides the panel and shows the full-room dialog,
    // whose confirm button leaves over the socket, sets leaveRoom and finishes.
    fun showJoinRoomView(status: Int) {
        if (status == 0) {
            clCenter.visibility = View.VISIBLE
        } else {
            val title: String = when (status) {
                1 -> {
                    "房间已过期"
                }
                2 -> {
                    "房间已关闭"
                }
                3 -> {
                    "房间不存在"
                }
                4 -> {
                    "房间已满员"
                }
                else -> {
                    "房间已过期"
                }
            }
            clCenter.visibility = View.INVISIBLE
            CommonDialog(this).setTitle(title).setTvRightBtn("确定")
                .setRightBtnClickListener {
                    WebSocketManager.getInstance().leaveRoom()
                    leaveRoom = true
                    finish()
                }.show()
        }
    }


    // The timer is cancelled so it cannot keep writing tvTimer or raise the timeout dialog after
    // the screen is gone, and the listener is cleared so socket events stop reaching this
    // instance.
    override fun onDestroy() {
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
        WebSocketManager.getInstance().setRoomListener(null)
        // Undoes the notShow call made in initView.
        InviteViewManager.getInstance().canShow(this)
        // Only set by the leave, kick, timeout and join-failure dialogs, so finishing after
        // startGame keeps the room.
        if (leaveRoom) {
            WebSocketManager.getInstance().leaveRoom()
        }
        super.onDestroy()
    }

    /**
     * 被踢出房间
     */
    fun kickOuted(statusBean: RoomStatusBean) {
        // Type 0, 1 and 2 pick the message; any other type reuses the text for 0.
        val type = statusBean.type
        val title: String = when (type) {
            0 -> "您已被踢出房间"
            1 -> "您已通过其他设备进入房间"
            2 -> "房间已解散"
            else -> "您已被踢出房间"

        }
        kickout = true
        // Confirming sets leaveRoom, so onDestroy sends the leave.
        CommonDialog(this).setTitle(title)
            .setTvRightBtn("确定")
            .setRightBtnClickListener {
                leaveRoom = true
                finish()
            }.show()
    }

    // Types 1 to 6 map to fixed phrases and any other type shows an empty bubble. The bubble goes
    // on the sender's side: the master panel holds the owner's messages, so an owner receiving a
    // challenger's message fills tvFriendMessage. Removing any pending hide message before queuing
    // a new one restarts the 4-second display for repeated messages.
    fun showMsg(message: RoomChatBean) {
        val content: String = when (message.messageType) {
            1 -> "准备！准备！准备！"

            2 -> "快点准备啊，等得我花都谢了"

            3 -> "溜了溜了，下次再战！"

            4 -> "快开！快开！快开！"

            5 -> "再不开我人麻了！"

            6 -> "溜了溜了，下次再约！"
            else -> ""
        }
        if (message.fromUid == UserManager.getInstance().id) {
            if (isMaster) {
                tvMasterMessage.visibility = View.VISIBLE
                tvMasterMessage.text = content
                handler.removeMessages(MSG_MASTER_HIDDEN)
                handler.sendEmptyMessageDelayed(MSG_MASTER_HIDDEN, 4 * 1000)
            } else {
                tvFriendMessage.visibility = View.VISIBLE
                tvFriendMessage.text = content
                handler.removeMessages(MSG_FRIEND_HIDDEN)
                handler.sendEmptyMessageDelayed(MSG_FRIEND_HIDDEN, 4 * 1000)
            }
        } else {
            if (isMaster) {
                tvFriendMessage.visibility = View.VISIBLE
                tvFriendMessage.text = content
                handler.removeMessages(MSG_FRIEND_HIDDEN)
                handler.sendEmptyMessageDelayed(MSG_FRIEND_HIDDEN, 4 * 1000)
            } else {
                tvMasterMessage.visibility = View.VISIBLE
                tvMasterMessage.text = content
                handler.removeMessages(MSG_MASTER_HIDDEN)
                handler.sendEmptyMessageDelayed(MSG_MASTER_HIDDEN, 4 * 1000)
            }
        }
    }

    // Message codes the handler uses to hide the master or friend chat bubble.
    val MSG_MASTER_HIDDEN: Int = 1
    val MSG_FRIEND_HIDDEN: Int = 2

    // Built with the no-argument constructor, so it runs on the looper of the thread that creates
    // the activity.
    val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == MSG_MASTER_HIDDEN) {
                tvMasterMessage.visibility = View.GONE
            } else if (msg.what == MSG_FRIEND_HIDDEN) {
                tvFriendMessage.visibility = View.GONE
            }
        }
    }
    // Built before roomId is injected; initView appends the id once it is known.
    var shareUrl = NetUtils.BaseUrl1 + "/web/game/invite/share?id="


    // The callbacks that touch views switch to the UI thread first; startGame only navigates and
    // finishes.
    var roomSocketListener: RoomListener = object : RoomListener {
        override fun kickOut(statusBean: RoomStatusBean) {
            runOnUiThread {
                kickOuted(statusBean)
            }
        }

        // A fresh room snapshot is redrawn through the same initData path as the presenter result.
        override fun ACK(roomBean: RoomBean) {
            runOnUiThread {
                initData(roomBean)
            }
        }

        override fun receiveMsg(message: RoomChatBean) {
            runOnUiThread {
                showMsg(message)
            }
        }

        override fun leaveRoomSuccess() {

        }

        // Finishes without setting leaveRoom, so onDestroy does not send a leave for the room the
        // game starts from.
        override fun startGame(gameId: Int) {
            val map =
                mutableMapOf<String, Int>()
            map["gameId"] = gameId
            LightRouter.navigation("/app/go_play", map)
            finish()
        }

        override fun joinRoomStatus(status: Int) {
            ViewUtils.runOnUiThread { showJoinRoomView(status) }
        }
    }


    // Hides the invite view while this screen is up and completes shareUrl with the injected
    // roomId before anything can share.
    override fun initView() {
        InviteViewManager.getInstance().notShow(this)
        shareUrl += roomId
        ScreenMatchManager.resize(clContent)
        tvCopy.setOnClickListener {
            ClipboardUtils.copyText(tvRoomNum.text.toString())
            ToastUtils.showShort("复制成功")
        }
        // The reply arrives in getInfoSuccess.
        mPresenter.getRoomInfo(roomId)

        ivBack.setOnClickListener {
            showLeaveDialog()
        }
        // Each chat icon toggles its own phrase panel; setMasterView and initFriendView decide
        // which icon each side sees.
        ivMasterChat.setOnClickListener {
            llChat.visibility = if (llChat.visibility == View.VISIBLE) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
        ivFriendChat.setOnClickListener {
            llChatFriend.visibility = if (llChatFriend.visibility == View.VISIBLE) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
        // Phrases 1 to 3 live in the owner's panel llChat and 4 to 6 in the challenger's
        // llChatFriend, matching the codes showMsg decodes.
        tvMsg1.setOnClickListener {
            llChat.visibility = View.GONE
            WebSocketManager.getInstance().sendRoomMsg(1)

        }
        tvMsg2.setOnClickListener {
            llChat.visibility = View.GONE
            WebSocketManager.getInstance().sendRoomMsg(2)

        }

        tvMsg3.setOnClickListener {
            llChat.visibility = View.GONE
            WebSocketManager.getInstance().sendRoomMsg(3)
        }

        tvMsg4.setOnClickListener {
            llChatFriend.visibility = View.GONE
            WebSocketManager.getInstance().sendRoomMsg(4)
        }

        tvMsg5.setOnClickListener {
            llChatFriend.visibility = View.GONE
            WebSocketManager.getInstance().sendRoomMsg(5)
        }

        tvMsg6.setOnClickListener {
            llChatFriend.visibility = View.GONE
            WebSocketManager.getInstance().sendRoomMsg(6)
        }

        ivShareWeChat.setOnClickListener {
            share(true)
        }

        ivShareQQ.setOnClickListener {
            share(false)
        }


        // The listener is set before joining so the join's status and snapshots are delivered to
        // it.
        WebSocketManager.getInstance().setRoomListener(roomSocketListener)
        WebSocketManager.getInstance().joinRoom(roomId)
    }

    // Needs localRoomBean, which initData sets, otherwise the !! throws. Room 123 gives the title
    // with 123 in it; scene 0 is used for WeChat and 2 for the other button.
    fun share(isWeChat: Boolean) {
        val shareBean = ShareBean()
        shareBean.title = "【快来${roomId}号房间和我下棋吧】"
        shareBean.content =
            "${tvGameType.text}," + localRoomBean!!.master.name + "【${localRoomBean!!.master.levelDesc}】邀你来挑战！"
        shareBean.url = shareUrl
        shareBean.shareType = "link"
        if (isWeChat) {
            shareBean.scene = 0
        } else {
            shareBean.scene = 2
        }
        ShareManager.share(shareBean)
    }

    // Read by onDestroy to decide whether to send the leave over the socket.
    var leaveRoom = false
    // Only the text differs for the owner; confirming sets leaveRoom and finishes, and the leave
    // itself is sent in onDestroy.
    fun showLeaveDialog() {
        val content: String = if (isMaster) {
            "离开后，房间将解散，是否离开？"
        } else {
            "是否离开房间？"
        }
        CommonDialog(this).setTitle("离开房间")
            .setContent(content)
            .setTvLeftBtn("取消")
            .setTvRightBtn("离开")
            .setRightBtnClickListener {
                leaveRoom = true
                finish()
            }.show()
    }

    fun showKickOutDialog() {
        CommonDialog(this).setTitle("踢出房间")
            .setContent("是否将对手踢出房间？")
            .setTvLeftBtn("取消")
            .setTvRightBtn("确定")
            .setRightBtnClickListener {
                // Sends the friendId stored by the last initFriendView.
                WebSocketManager.getInstance().roomKickOut(roomId, friendId)
            }.show()
    }

    // Setting friendInRoom to match the first snapshot makes both sound checks in initData false,
    // so opening a room that already has a challenger plays no enter sound.
    override fun getInfoSuccess(roomBean: RoomBean) {
        friendInRoom = roomBean.challenger != null
        initData(roomBean)
    }

    // Runs for every snapshot and re-binds the start and kick listeners each time. setMasterView
    // is only called when isMaster is true; nothing here reverses it when isMaster is false.
    fun initData(roomBean: RoomBean) {
        localRoomBean = roomBean
        isMaster = roomBean.master.userId == UserManager.getInstance().id
        if (isMaster) {
            setMasterView()
        }
        ImageLoadUtils.loadCircle(ivMasterIcon, roomBean.master.icon)
        ivMasterOffLine.visibility = if (roomBean.master.online) {
            View.GONE
        } else {
            View.VISIBLE
        }
        tvMasterLevel.text = "等级：${roomBean.master.levelDesc}"
        tvMasterName.text = roomBean.master.name

        // Sounds play only for the owner and only on a change: with friendInRoom false and a
        // challenger present, the enter sound plays and the flag becomes true.
        if (roomBean.challenger != null) {
            initFriendView(roomBean.challenger)
            if (!friendInRoom && isMaster) {
                friendInRoom = true
                AudioManager.getInstance().openAssetMusics("playerEnter.mp3")
            }
        } else {
            if (friendInRoom && isMaster) {
                friendInRoom = false
                AudioManager.getInstance().openAssetMusics("playerLeave.mp3")
            }
            friendLeave()

        }
        // effectiveTime is treated as a second timestamp; initTimer converts it and restarts the
        // countdown on every snapshot.
        initTimer(roomBean.effectiveTime.toLong())


        tvRoomNum.text = roomBean.roomId.toString()
        // For example gameSize 9 with gameType 0 shows 9 followed by the first label; any other
        // gameType shows the second label.
        tvGameType.text = "${roomBean.gameSize}路${if (roomBean.gameType == 0) "吃子" else "围空"}"
        tvGameTime.text = "${roomBean.gamePlentyTime}分钟"
        tvPeriod.text = "${roomBean.gamePeriodLength}秒/${roomBean.gamePeriodCount}次"
        var gameRule: String
        // Type 0 rules show only the capture count; other types join the colour choice and the
        // handicap text.
        if (roomBean.gameType == 0) {
            gameRule = "吃${roomBean.gameEatNum}子胜"
        } else {
            gameRule = when (roomBean.gamePlayerChoose) {
                0 -> "猜先"
                // Codes 1 and 2 are described from the viewer's side, so the owner and the
                // challenger see opposite wording for the same code.
                1 -> if (isMaster) "我方执黑" else "对方执黑"
                2 -> if (isMaster) "对方执黑" else "我方执黑"
                else -> ""
            }
            gameRule += when (roomBean.gameHandicapType) {
                0 -> ",分先"
                1 -> ",让先"
                2 -> ",让2子"
                3 -> ",让3子"
                4 -> ",让4子"
                5 -> ",让5子"
                6 -> ",让6子"
                7 -> ",让7子"
                8 -> ",让8子"
                9 -> ",让9子"
                // Code 99 multiplies gameKomiType by 10, so 3 shows 30.
                99 -> ",倒贴${roomBean.gameKomiType * 10}目"
                else -> ""
            }
        }

        tvGameRule.text = gameRule

        // Does nothing until a challenger is known, and starts only when friendBean says the
        // challenger is prepared.
        ivStartGame.setOnClickListener {
            if (friendBean == null) {
                return@setOnClickListener
            }
            if (friendBean!!.prepared) {
                WebSocketManager.getInstance().roomReadyOrStart(roomId, true)
            } else {
                ToastUtils.showShort("对手还没有准备好")
            }
        }

        tvKickOut.setOnClickListener {
            showKickOutDialog()
        }
        ivMasterIcon.setOnClickListener { }

    }

    override fun onBackPressed() {
        showLeaveDialog()
    }

    // A negative time hides the timer and leaves no countdown running. Otherwise mils is the time
    // left in milliseconds: an effectiveTime 600 seconds ahead gives 600000 and about 600
    // one-second ticks. A time already past gives a non-positive value, and CountDownTimer then
    // calls onFinish at once, showing the timeout dialog.
    fun initTimer(lastTime: Long) {
        // Each snapshot replaces the old countdown so two timers never write tvTimer at once.
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
            countDownTimer = null
        }
        if (lastTime < 0) {
            tvTimer.visibility = View.GONE
            return
        }

        val mils = lastTime * 1000 - System.currentTimeMillis()
        countDownTimer = object : CountDownTimer(mils, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                tvTimer.visibility = View.VISIBLE
                // The remaining milliseconds are turned into whole seconds before formatting.
                tvTimer.text = "倒计时:${MyTimeUtils.mils2Str((millisUntilFinished / 1000).toInt())}"
            }

            override fun onFinish() {
                // 当前时间大于房间的有效时间，房间需要注销
                showTimeFinishDialog()
            }
        }
        countDownTimer!!.start()
    }

    fun showTimeFinishDialog() {
        CommonDialog(this).setTitle("房间已超时注销")
            .setTvRightBtn("确定")
            .setRightBtnClickListener {
                // Confirming sets leaveRoom so onDestroy sends the leave.
                leaveRoom = true
                finish()
            }.show()

    }


    // Gives the owner the chat icon on the master side and hides the challenger's icon.
    fun setMasterView() {
        ivMasterChat.visibility = View.VISIBLE
        ivFriendChat.visibility = View.GONE
    }

    // Stores the challenger for the start button and the kick dialog, then shows owner-only
    // controls (start, kick, share) or the challenger's ready button depending on isMaster.
    fun initFriendView(info: RoomPersonInfoBean) {
        friendBean = info
        friendId = info.userId
        ivFriendIcon.setOnClickListener { }
        ivFriendOffline.visibility = if (info.online) {
            View.GONE
        } else {
            View.VISIBLE
        }
        ImageLoadUtils.loadCircle(ivFriendIcon, info.icon)

        tvFriendLevel.text = "等级：${info.levelDesc}"
        tvFriendName.text = info.name
        ivDefault.visibility = View.GONE
        ivFriendReadyStatus.visibility = View.VISIBLE
        ivFriendReadyStatus.setImageResource(if (info.prepared) R.mipmap.img_friend_ready else R.mipmap.img_friend_unready)

        ivStartGame.visibility = View.VISIBLE
        if (!isMaster) {
            ivStartGame.visibility = View.GONE
        }

        ivFriendReady.visibility = if (isMaster) View.GONE else View.VISIBLE
        // The button shows the opposite action to the current state: a prepared challenger sees
        // the un-ready image.
        ivFriendReady.setImageResource(if (info.prepared) R.mipmap.img_friend_unready_btn else R.mipmap.img_friend_ready_btn)

        tvKickOut.visibility = if (isMaster) View.VISIBLE else View.GONE
        ivFriendReady.setOnClickListener {
            // Sends the opposite of the prepared value captured when this snapshot was drawn; the
            // listener is bound again with the new value on the next snapshot.
            WebSocketManager.getInstance().roomReadyOrStart(roomId, !info.prepared)
        }
        ivShareWeChat.visibility = if (isMaster) View.VISIBLE else View.GONE
        ivShareQQ.visibility = if (isMaster) View.VISIBLE else View.GONE
        ivFriendChat.visibility = if (isMaster) View.GONE else View.VISIBLE
    }

    /**
     * 朋友离开
     */
    fun friendLeave() {
        // Resets the challenger panel to its waiting state and hides the start and kick controls;
        // friendBean and friendId keep their last values.
        ivFriendIcon.setOnClickListener { }
        ivFriendReadyStatus.visibility = View.GONE

        ivDefault.visibility = View.VISIBLE
        ivFriendIcon.setImageDrawable(null)

        ivFriendReadyStatus.visibility = View.GONE

        tvFriendName.text = "等待对手..."
        tvKickOut.visibility = View.GONE

        ivStartGame.visibility = View.GONE

        tvFriendLevel.text = ""
    }


}
