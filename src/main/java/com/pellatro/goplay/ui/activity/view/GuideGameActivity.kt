/*
 * Runs the waiting screen of a guide room, which either sends the user on to a play or watch
 * screen or shows their queue position. onCreate shows a loading state and registers for EventBus
 * messages. initView joins the room over the WebSocket, and the join reply reaches initData
 * through guideRoomListener. A main-looper handler carries two message kinds: MSG_QUEUE asks the
 * presenter for the queue number, and getQueueSuccess schedules the next poll 60 seconds later;
 * MSG_LIST fetches the room's game list. Every way out (back, the back icon, the room-close
 * dialog) goes through leaveGuideRoom, and onDestroy clears pending messages, the bus registration
 * and the socket listener.
 */
package com.pellatro.goplay.ui.activity.view

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.IntentUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.reflect.TypeToken
import com.pellatro.goplay.R
import com.pellatro.goplay.base.framework.v.BaseMvpActivity
import com.pellatro.goplay.bean.GuideGameBean
import com.pellatro.goplay.bean.GuideGameStartBean
import com.pellatro.goplay.bean.JoinGuideRoomBean
import com.pellatro.goplay.bean.PlayingGameBean
import com.pellatro.goplay.bean.QueueStatusBean
import com.pellatro.goplay.bean.QuickChatResBean
import com.pellatro.goplay.bean.SituationResultBean
import com.pellatro.goplay.bean.ZEGODataBean
import com.pellatro.goplay.manager.ActivityManager
import com.pellatro.goplay.manager.InviteViewManager
import com.pellatro.goplay.manager.UserManager
import com.pellatro.goplay.network.EnvironmentManager
import com.pellatro.goplay.network.MyNetCallBack
import com.pellatro.goplay.network.NetUtils
import com.pellatro.goplay.network.http.NetError
import com.pellatro.goplay.router.LightRouter
import com.pellatro.goplay.socket.GuideRoomListener
import com.pellatro.goplay.socket.WebSocketManager
import com.pellatro.goplay.ui.activity.contract.IGuideGameContract
import com.pellatro.goplay.ui.activity.presenter.GuideGamePresenter
import com.pellatro.goplay.ui.dialog.CommonDialog
import com.pellatro.goplay.utils.ScreenMatchManager

import kotlinx.android.synthetic.main.activity_go_guide.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GuideGameActivity : BaseMvpActivity<GuideGamePresenter>(), IGuideGameContract.View {
    /**
     * Set only in initData, from queueStatus 2; showLeaveDialog reads it to decide whether leaving
     * needs confirmation.
     */
    var queueing = false
    var MSG_QUEUE = 1
    /**
     * Delay between queue polls: 60 * 1000 = 60,000 ms.
     */
    var REFRESH_QUEUE_TIME = 60 * 1000L
    var MSG_LIST = 2
    /**
     * Bound to the main looper, so the presenter call and the list request start on the UI thread;
     * roomId is read when each message is handled.
     */
    var handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_QUEUE -> {
                    mPresenter.getQueueNum(roomId)
                }
                MSG_LIST -> {
                    getListData()
                }
            }
        }
    }
    /**
     * Last known queue position, shown in the leave dialog title; it stays 1 until initData or
     * getQueueSuccess overwrites it.
     */
    var queueNum = 1

    @JvmField
    @Autowired(name = "roomId")
    var roomId = -1

    /**
     * The callback is moved onto the UI thread and acted on only while this activity is the top
     * one, so a join reply that arrives while another screen is in front is dropped.
     */
    var guideRoomListener: GuideRoomListener = object : GuideRoomListener {
        override fun joinRoom(joinGuideRoomBean: JoinGuideRoomBean) {
            runOnUiThread {
                if (ActivityManager.getInstance().topActivity is GuideGameActivity) {
                    initData(joinGuideRoomBean)
                }
            }
        }
    }

    override fun createPresenter(): GuideGamePresenter {
        return GuideGamePresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_go_guide
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InviteViewManager.getInstance().resetInvite();
        EventBus.getDefault().register(this)
        // The loading state stays up until initData dismisses it or routes away.
        showLoading()
    }

    @SuppressLint("SetTextI18n")
    fun initData(joinGuideRoomBean: JoinGuideRoomBean) {
        WebSocketManager.getInstance().sendACK()
        // A running game wins: gameStatus 0 or 1 opens the play screen with guideRoomId, and
        // anything higher opens the watch screen as a non-visitor. For example, currentGameId 12
        // with gameStatus 1 goes to /app/go_play.
        if (joinGuideRoomBean.currentGameId > 0) {
            //进入对弈
            if (joinGuideRoomBean.gameStatus <= 1) {
                LightRouter.navigation(
                    "/app/go_play",
                    mutableMapOf("gameId" to joinGuideRoomBean.currentGameId, "guideRoomId" to roomId)
                )
            } else {
                LogUtils.d("从init进入观看")
                LightRouter.navigation(
                    "/app/witness/game",
                    mutableMapOf(
                        "gameId" to joinGuideRoomBean.currentGameId,
                        "roomId" to roomId,
                        "isVisiter" to false
                    )
                )
            }
            // Finishing and returning here skips the panel setup and the poll below.
            finish()
            return
        } else {
            // With no current game but some records, the first record is opened in the watch
            // screen as a visitor; each element is cast to PlayingGameBean.
            if (joinGuideRoomBean.gameRecords.size > 0) {
                //默认进入观看状态
                LightRouter.navigation(
                    "/app/witness/game",
                    mutableMapOf(
                        "gameId" to (joinGuideRoomBean.gameRecords[0] as PlayingGameBean).gameId,
                        "roomId" to roomId,
                        "isVisiter" to true
                    )
                )
                finish()
                return
            } else {
                // This is the only branch that keeps this screen open.
                dismissLoading()
            }
        }
        // Both panels are shown first and then narrowed. Status 2 hides the add-times panel and
        // shows the position. Any other status hides the queue panel, and a continue user gets the
        // add-times panel in place of the centre tip.
        clQueue.visibility = View.VISIBLE
        clCenterTip.visibility = View.VISIBLE
        queueing = (joinGuideRoomBean.queueStatus == 2)
        if (joinGuideRoomBean.queueStatus == 2) {//排队中
            clAddTimes.visibility = View.GONE
            tvQueuePosition.text = joinGuideRoomBean.queuePosition.toString() + ""
            queueNum = joinGuideRoomBean.queuePosition
        } else {
            clQueue.visibility = View.GONE
            if (joinGuideRoomBean.isContinueUser) {//展示领取加时页面
                clCenterTip.visibility = View.GONE
                clAddTimes.visibility = View.VISIBLE
            }
        }
        // The first poll is scheduled whatever the queue status; each getQueueSuccess then
        // schedules the next one, forming a 60-second loop that runs until onDestroy or message
        // 217 removes it.
        handler.sendEmptyMessageDelayed(MSG_QUEUE, REFRESH_QUEUE_TIME)
    }

    override fun initView() {
        ScreenMatchManager.resize(findViewById<ConstraintLayout>(R.id.clContent))
        WebSocketManager.getInstance().setGuideRoomListener(guideRoomListener)
        WebSocketManager.getInstance().joinGuideRoom(roomId)
        ivBack.setOnClickListener {
            showLeaveDialog()
        }
        // Removing the pending delayed poll before sending one now replaces the timer instead of
        // doubling the loop; the loading state is dismissed in getQueueSuccess.
        ivTopRefresh.setOnClickListener {
            showLoading()
            handler.removeMessages(MSG_QUEUE)
            handler.sendEmptyMessage(MSG_QUEUE)
        }
        // Both refresh buttons use the MSG_LIST path; dropping any MSG_LIST not yet handled means
        // quick taps leave at most one queued list request.
        tvRefresh.setOnClickListener {
            showLoading()
            handler.removeMessages(MSG_LIST)
            handler.sendEmptyMessage(MSG_LIST)
        }
        tvRefreshAddTimes.setOnClickListener {
            showLoading()
            handler.removeMessages(MSG_LIST)
            handler.sendEmptyMessage(MSG_LIST)
        }
        ivGetTimes.setOnClickListener {
            getTimes()
        }
    }

    /**
     * Back goes through the leave dialog rather than finishing directly.
     */
    override fun onBackPressed() {
        showLeaveDialog()
    }

    /**
     * The host comes from EnvironmentManager.getEnv: values 2 and 3 pick their own hosts, and any
     * other value uses the default. The user token is appended as a query parameter. The page
     * opens in an outside app only if one can handle the intent and the device is not a tablet;
     * otherwise it opens in WebViewActivity. Any exception is swallowed and nothing opens.
     */
    fun getTimes() {
        val url: String = when (EnvironmentManager.getEnv()) {
            2 -> "https://test-kid.example"
            3 -> "https://dev-kid.example"
            else -> "https://kid.example"
        } + "/web/gospirit_webview/course/continual?token=" + UserManager.getToken()
        try {
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            if (IntentUtils.isIntentAvailable(intent) && !DeviceUtils.isTablet()) {
                startActivity(intent)
            } else {
                WebViewActivity.start(this, url, "")
            }
        } catch (e: Exception) {
        }

    }

    /**
     * While queueing, the user must confirm in a dialog that shows the current position, and
     * cancel just closes the dialog. Otherwise the user leaves at once.
     */
    fun showLeaveDialog() {
        if (queueing) {
            CommonDialog(this)
                .setTitle("您当前排在：${queueNum} 名")
                .setContent("离开后，将无法和老师下指导棋，是否离开房间")
                .setTvRightBtn("确定")
                .setTvLeftBtn("取消")
                .setRightBtnClickListener {
                    leaveGuideRoom()
                }
                .show()
        } else {
            leaveGuideRoom()
        }
    }

    /**
     * Tells the socket the user is leaving, then closes; the loading state covers the time until
     * finish.
     */
    fun leaveGuideRoom() {
        showLoading()
        WebSocketManager.getInstance().leaveGuideRoom()
        finish()
    }

    override fun getInfo(guideRoomBean: GuideGameBean) {
    }

    /**
     * Updates the shown and stored position and schedules the next poll, which keeps the polling
     * loop going.
     */
    override fun getQueueSuccess(queueStatusBean: QueueStatusBean) {
        dismissLoading()
        tvQueuePosition.text = queueStatusBean.queuePosition.toString() + ""
        queueNum = queueStatusBean.queuePosition
        handler.sendEmptyMessageDelayed(MSG_QUEUE, REFRESH_QUEUE_TIME)
    }

    override fun getZegoInfoSuccess(zegoDataBean: ZEGODataBean) {
    }

    override fun getQuickMsgSuccess(guideRoomBean: QuickChatResBean) {
    }

    override fun getSituationSuccess(situationResultBean: SituationResultBean) {
    }

    /**
     * Removing both message kinds stops the handler from calling the presenter or the network
     * after this screen is gone. Clearing the listener drops the socket's reference to this
     * activity.
     */
    override fun onDestroy() {
        handler.removeMessages(MSG_LIST)
        handler.removeMessages(MSG_QUEUE)
        EventBus.getDefault().unregister(this)
        WebSocketManager.getInstance().setGuideRoomListener(null)
        super.onDestroy()
    }

    /**
     * Requests this room's games. On success, the first game opens in the watch screen as a
     * visitor and this screen closes; an empty list shows a toast and the screen stays. Loading is
     * dismissed on both success and error.
     */
    fun getListData() {
        NetUtils.getInstance()
            .request(
                1,
                NetUtils.BaseUrl1,
                "/api/renren/game/v3/user/game/guidance/roomGameList/MYSELF",
                mutableMapOf<String, Int>("roomId" to roomId),
                object : MyNetCallBack<List<PlayingGameBean>>() {
                    override fun onPreLoad() {}


                    override fun onError(error: NetError): Boolean {
                        dismissLoading()
                        return super.onError(error)
                    }

                    override fun onExcute(response: List<PlayingGameBean>) {
                        dismissLoading()
                        if (response.size > 0) {
                            LightRouter.navigation(
                                "/app/witness/game",
                                mutableMapOf("gameId" to response[0].gameId, "roomId" to roomId, "isVisiter" to true)
                            )
                            LogUtils.d("从getListData进入观看")
                            finish()
                        } else {
                            ToastUtils.showShort("还没有进行中的对局，等一会再看看")
                        }
                    }
                },
                object : TypeToken<List<PlayingGameBean>>() {}.type
            )
    }

    /**
     * EventBus delivers android Message objects here on the main thread, and msg.what selects the
     * action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getMessage(messageEvent: Message) {
        when (messageEvent.what) {
            80006 -> { //房间关闭
                showRoomCloseDialog()
            }
            217 -> { //开启对弈
                // The pending queue poll is removed before leaving. The route uses the room id
                // carried in the GuideGameStartBean, not this activity's roomId.
                handler.removeMessages(MSG_QUEUE)
                val bean = messageEvent.obj as GuideGameStartBean
                LightRouter.navigation(
                    "/app/go_play",
                    mutableMapOf("gameId" to bean.gameId, "guideRoomId" to bean.roomId)
                )
                finish()
            }
            80005 -> {
                // Closes directly, without calling leaveGuideRoom.
                finish()
            }
        }
    }

    /**
     * The dialog's only button leaves through leaveGuideRoom, so the socket is told before the
     * screen closes.
     */
    fun showRoomCloseDialog() {
        CommonDialog(this)
            .setTitle("房间已关闭")
            .setTvRightBtn("确定")
            .setRightBtnClickListener {
                leaveGuideRoom()
            }
            .show()
    }
}
