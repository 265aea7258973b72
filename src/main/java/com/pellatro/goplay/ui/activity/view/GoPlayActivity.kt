/*
 * Runs one Go game screen. The activity asks the socket layer to initialize the game, then builds
 * the board, clocks, player panels and operation buttons from the GameInitBean that comes back.
 * From then on it reacts to server events through goSocketListener (moves, requests and replies,
 * time syncs, chat, game end) and to in-app Message events through getMessage. A one-second Timer
 * task counts down the side to move, first its main time and then its periods, while isTimePause
 * and gameEnd are both false. Operate views open in the clSet container and are tracked in
 * showingViewList: opening one locks the board, and closing the last one while the game is on
 * unlocks it and resumes the clock. In capture games with isAi set, a web view runs the engine and
 * moves pass between board, socket and engine through JS bridge handlers; at game end a result
 * view leads on to review, room creation or a new match.
 */
package com.pellatro.goplay.ui.activity.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ViewUtils
import com.pellatro.goplay.Go.GoPoint
import com.pellatro.goplay.Go.GoView
import com.pellatro.goplay.R
import com.pellatro.goplay.adapter.ChatAdapter
import com.pellatro.goplay.adapter.EmojiAdapter
import com.pellatro.goplay.adapter.QuickChatAdapter
import com.pellatro.goplay.base.framework.v.BaseMvpActivity
import com.pellatro.goplay.bean.AiNextStepBean
import com.pellatro.goplay.bean.ChatMessageBean
import com.pellatro.goplay.bean.DianmuResult
import com.pellatro.goplay.bean.DropChessReceiveBean
import com.pellatro.goplay.bean.DropChessResultBean
import com.pellatro.goplay.bean.FriendGameEndBean
import com.pellatro.goplay.bean.GameEndBean
import com.pellatro.goplay.bean.GameInitBean
import com.pellatro.goplay.bean.GameRegretBean
import com.pellatro.goplay.bean.GuideGameEndBean
import com.pellatro.goplay.bean.GuideGameStartBean
import com.pellatro.goplay.bean.InviteResBean
import com.pellatro.goplay.bean.MissionBean
import com.pellatro.goplay.bean.OperateBean
import com.pellatro.goplay.bean.PlayInfoBean
import com.pellatro.goplay.bean.QuickChatResBean
import com.pellatro.goplay.bean.ReviewOperateBean
import com.pellatro.goplay.bean.RoomNotificationBean
import com.pellatro.goplay.bean.SettleBean
import com.pellatro.goplay.bean.SituationResultBean
import com.pellatro.goplay.bean.TimeBean
import com.pellatro.goplay.bean.TimeSyncBean
import com.pellatro.goplay.bean.UserOnlineStatusBean
import com.pellatro.goplay.constant.AppConstants
import com.pellatro.goplay.constant.MessageConstants
import com.pellatro.goplay.manager.ActivityManager
import com.pellatro.goplay.manager.AudioManager
import com.pellatro.goplay.manager.InviteViewManager
import com.pellatro.goplay.manager.TrackManager
import com.pellatro.goplay.manager.UserManager
import com.pellatro.goplay.network.MyNetCallBack
import com.pellatro.goplay.network.NetUtils
import com.pellatro.goplay.network.http.NetError
import com.pellatro.goplay.router.LightRouter
import com.pellatro.goplay.socket.GoSocketListener
import com.pellatro.goplay.socket.WebSocketManager
import com.pellatro.goplay.ui.activity.contract.IGoPlayContract
import com.pellatro.goplay.ui.activity.presenter.GoPlayPresenter
import com.pellatro.goplay.ui.dialog.CommonDialog
import com.pellatro.goplay.ui.view.BaseView
import com.pellatro.goplay.ui.view.ChallengeGameFinishView
import com.pellatro.goplay.ui.view.CreateInviteView
import com.pellatro.goplay.ui.view.DealDianmuView
import com.pellatro.goplay.ui.view.DealPeaceView
import com.pellatro.goplay.ui.view.DealRegretView
import com.pellatro.goplay.ui.view.DianmuResultView
import com.pellatro.goplay.ui.view.EatChessView
import com.pellatro.goplay.ui.view.FinishLikeView
import com.pellatro.goplay.ui.view.FriendGameFinishView
import com.pellatro.goplay.ui.view.GoFinishView
import com.pellatro.goplay.ui.view.GoPlayingSetView
import com.pellatro.goplay.ui.view.GuideGameFinishView
import com.pellatro.goplay.ui.view.PersonPageView
import com.pellatro.goplay.ui.view.PlayLevelView
import com.pellatro.goplay.ui.view.PlayerOfflineView
import com.pellatro.goplay.ui.view.RequestDianmuView
import com.pellatro.goplay.ui.view.RequestLeaveView
import com.pellatro.goplay.ui.view.RequestLoseView
import com.pellatro.goplay.ui.view.RequestPeaceView
import com.pellatro.goplay.ui.view.RequestRegretView
import com.pellatro.goplay.ui.view.RequestReportView
import com.pellatro.goplay.ui.view.RequestSituationView
import com.pellatro.goplay.ui.view.RequestSkipStepView
import com.pellatro.goplay.ui.view.TimeTipView
import com.pellatro.goplay.ui.view.TopWaitingView
import com.pellatro.goplay.utils.ConfigUtils
import com.pellatro.goplay.utils.DoubleClickUtils
import com.pellatro.goplay.utils.ImageLoadUtils
import com.pellatro.goplay.utils.ScreenMatchManager
import com.pellatro.goplay.webview.MyJsBridgeWebview
import com.pellatro.goplay.webview.WebJsBridge
import com.pellatro.goplay.webview.dsBridge.OnReturnValue
import java.util.Timer
import java.util.TimerTask
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.libpag.PAGView

class GoPlayActivity : BaseMvpActivity<GoPlayPresenter>(), IGoPlayContract.View {
    /**
     * Game this screen plays. startGame overwrites it. It also keys the per-game audio prompt
     * flags, the leave request sent in onDestroy and the review route.
     */
    @JvmField
    var gameId = -1
    @JvmField
    var roomId = -1
    /**
     * -1 means not a guided room, and onCreate then shows the chat toggle and report controls. A
     * positive value makes startGame join that room before requesting the board, and makes
     * initGoInfo hide both counting buttons.
     */
    @JvmField
    var guideRoomId = -1
    var gameInitBean: GameInitBean? = null
    /**
     * Period settings for each side. notifyBlackTime and notifyWhiteTime overwrite them from
     * server TimeBeans, so these starting values only last until the first init or time sync.
     */
    var blackPeriodCount = 3
    var blackPeriodLength = 30
    var whitePeriodCount = 3
    var whitePeriodLength = 30
    /**
     * Seconds of main time left. The tick keeps decrementing it past zero, and any value of zero
     * or below makes setTime show the period countdown instead of the main clock.
     */
    var blackLeftTime = 0
    /**
     * Seconds used in the current period. switchTime resets both sides to 0 on every move, so each
     * move starts a full period. Example: length 30 and period 12 leave 18 seconds on the bar.
     */
    var blackPeriod = 0
    var whiteLeftTime = 0
    var whitePeriod = 0
    /**
     * Side to move and the local user's side, each "B" or "W". Most operation buttons compare the
     * two so that actions are offered only on the user's own turn.
     */
    var currentPlayer = "B"
    var userColor = "B"
    /**
     * Replaced in initGoInfo on every init, because a cancelled java.util.Timer cannot schedule
     * again. onDestroy cancels the current one.
     */
    var timer = Timer()
    /**
     * Starts true, so the clock stays still until an operate notification of type 0 or an init
     * status of 1 clears it. timePause also starts and stops the countdown audio with it.
     */
    var isTimePause = true
    /**
     * Set once GoFinishView is up. After that, an init with status 7 or an exception in
     * showFinishView leaves the screen open instead of finishing it.
     */
    var finishViewShowing = false
    var whiteEatCount = 0
    var blackEatCount = 0
    /**
     * Board step of the user's last counting request (message 111). notifyOperate keeps the
     * counting button disabled while the board is still at that step.
     */
    var requestDianmuStep = -1
    /**
     * Position judgments left for the user. Each situationResult lowers it by one, and the cached
     * result with its step lets a repeat tap at the same step reshow it without a new request.
     */
    var situationCount = 0
    var cacheSituation: SituationResultBean? = null
    var cacheSituationStep = -1
    /**
     * Its data is also passed to the review screen as JSON in finishToReview.
     */
    var chatAdapter = ChatAdapter()
    var quickChatAdapter = QuickChatAdapter()
    /**
     * Whether the chat tab is visible. Unread messages are counted only while it is hidden, and
     * opening the tab clears the count.
     */
    var chatShowing = true
    var unreadMsgCount = 0
    /**
     * Receives the server's game events. onCreate registers it with WebSocketManager and onDestroy
     * removes it. Callbacks that touch views switch to the UI thread first.
     */
    var goSocketListener: GoSocketListener = object : GoSocketListener {
        override fun gameEnd(gameEndBean: GameEndBean) {
            // The flags and the board lock are set at once, so no move or clock tick happens
            // during the one-second delay before the result appears.
            AppConstants.GAME_ON = false
            gameEnd = true
            InviteViewManager.getInstance().canShow(this@GoPlayActivity)
            findViewById<GoView>(R.id.goView).setCanTouch(false)
            timePause(true)
            ViewUtils.runOnUiThreadDelayed({
                // The result is shown only while this screen is on top of the activity stack;
                // otherwise the end is not displayed here at all.
                if (ActivityManager.getInstance().topActivity is GoPlayActivity) {
                    dismissAllOperate()
                    MessageConstants.sendMessage(1003)
                    // Result 0 is the void game. The dialog says a resignation within the first 10
                    // moves voids the game, and its only button closes the screen.
                    if (gameEndBean.result == 0) {
                        CommonDialog(this@GoPlayActivity)
                            .setContent("前10手内认输，根据规则本局为无效处理")
                            .setCanCancel(false).setTvRightBtn("确定")
                            .setRightBtnClickListener { finish() }
                            .show()
                    } else {
                        // A teacher's ruling first toasts the verdict (1 black wins, 2 white wins,
                        // 3 draw, per the strings) and opens the result view 2 seconds after the
                        // toast.
                        if (gameEndBean.isTeacherDecision) {
                            ToastUtils.showLong(
                                when (gameEndBean.result) {
                                    1 -> "老师已判定\"黑胜\""
                                    2 -> "老师已判定\"白胜\""
                                    3 -> "老师已判定\"平局\""
                                    else -> "老师已判定"
                                }
                            )
                            ViewUtils.runOnUiThreadDelayed({
                                showFinishView(gameEndBean)
                            }, 2000)
                        } else {
                            showFinishView(gameEndBean)
                        }
                    }
                }
            }, 1000)
        }

        // Same end sequence as gameEnd but for a guided game. Here the void dialog returns to room
        // creation and the result goes to GuideGameFinishView.
        override fun guideGameEnd(guideGameEnd: GuideGameEndBean) {
            InviteViewManager.getInstance().canShow(this@GoPlayActivity)
            gameEnd = true
            AppConstants.GAME_ON = false
            findViewById<GoView>(R.id.goView).setCanTouch(false)
            timePause(true)
            ViewUtils.runOnUiThreadDelayed({
                if (ActivityManager.getInstance().topActivity is GoPlayActivity) {
                    dismissAllOperate()
                    MessageConstants.sendMessage(1003)
                    if (guideGameEnd.result == 0) {
                        CommonDialog(this@GoPlayActivity)
                            .setContent("前10手内认输，根据规则本局为无效处理")
                            .setCanCancel(false).setTvRightBtn("确定")
                            .setRightBtnClickListener { finishToCreateRoom() }
                            .show()
                    } else {
                        showGuideGameEnd(guideGameEnd)
                    }
                }
            }, 1000)
        }

        // A continued game has started. startGame requests the board for the new id and closes the
        // waiting and result views.
        override fun startNewGame(gameId: Int) {
            ViewUtils.runOnUiThread { startGame(gameId) }
        }

        override fun startGameReview(gameId: Int, toUserId: Int) {
            // Review starts for any other game are ignored.
            if (this@GoPlayActivity.gameId == gameId) {
                finishToReview()
            }
        }

        // Offers to continue in the same room. Agreeing sends accept and waits for startNewGame.
        // Refusing, or the callback passed with 10 to the agree button, sends refuse and leaves
        // for room creation.
        override fun requestGameContinue(bean: RoomNotificationBean) {
            ViewUtils.runOnUiThread {
                if (ActivityManager.getInstance().topActivity is GoPlayActivity) {
                    dismissAllOperate()
                    CommonDialog(this@GoPlayActivity).setTvLeftBtn("拒绝")
                        .setTitle("续战")
                        .setContent("对方邀请续战，是否同意")
                        .setCanCancel(false)
                        .setTvRightBtn("同意", 10) {
                            WebSocketManager.getInstance().refusePlayContinue(bean.roomId)
                            finishToCreateRoom()
                        }
                        .setRightBtnClickListener {
                            WebSocketManager.getInstance().acceptPlayContinue(bean.roomId)
                        }
                        .setLeftBtnClickListener {
                            WebSocketManager.getInstance().refusePlayContinue(bean.roomId)
                            finishToCreateRoom()
                        }.show()
                }
            }
        }

        override fun refuseContinue() {
            ViewUtils.runOnUiThread { finishToCreateRoom() }
        }

        override fun friendLeave() {
            // Tells an open friend result view that the opponent left. Nothing happens when no
            // such view is showing.
            if (friendGameFinishView != null) {
                friendGameFinishView!!.friendLeaved()
            }
        }

        // Ends a friend game and offers continuing (canContinue true). The void case returns to
        // room creation instead of closing.
        override fun friendGameEnd(friendGameEndBean: FriendGameEndBean) {
            gameEnd = true
            AppConstants.GAME_ON = false
            InviteViewManager.getInstance().canShow(this@GoPlayActivity)
            findViewById<GoView>(R.id.goView).setCanTouch(false)
            timePause(true)
            ViewUtils.runOnUiThread {
                if (ActivityManager.getInstance().topActivity is GoPlayActivity) {
                    dismissAllOperate()
                    MessageConstants.sendMessage(1003)
                    if (friendGameEndBean.result == 0) {
                        CommonDialog(this@GoPlayActivity)
                            .setContent("前10手内认输，根据规则本局为无效处理")
                            .setCanCancel(false).setTvRightBtn("确定")
                            .setRightBtnClickListener { finishToCreateRoom() }
                            .show()
                    } else {
                        showFriendGameEnd(friendGameEndBean, true)
                    }
                }
            }
        }

        // Differs from friendGameEnd in three ways: GAME_ON and the invite manager are left
        // untouched, the void dialog just closes the screen, and the result view has no continue
        // option.
        override fun friendCenterGameEnd(friendGameEndBean: FriendGameEndBean) {
            gameEnd = true
            findViewById<GoView>(R.id.goView).setCanTouch(false)
            timePause(true)
            ViewUtils.runOnUiThread {
                if (ActivityManager.getInstance().topActivity is GoPlayActivity) {
                    dismissAllOperate()
                    MessageConstants.sendMessage(1003)
                    if (friendGameEndBean.result == 0) {
                        CommonDialog(this@GoPlayActivity)
                            .setContent("前10手内认输，根据规则本局为无效处理")
                            .setCanCancel(false).setTvRightBtn("确定")
                            .setRightBtnClickListener { finish() }
                            .show()
                    } else {
                        showFriendGameEnd(friendGameEndBean, false)
                    }
                }
            }
        }

        // An accepted regret undoes two board steps. It also restarts both periods and takes the
        // capture counts from the server instead of recounting them locally.
        override fun gameRegret(gameRegretBean: GameRegretBean) {
            runOnUiThread {
                blackPeriod = 0
                whitePeriod = 0
                dismissAllOperate()
                regret(2)
                whiteEatCount = gameRegretBean.writeCapture
                blackEatCount = gameRegretBean.blackCapture
                notifyEatView()
                // The toast shows only to the player who asked for the regret.
                if (gameRegretBean.retractUid == UserManager.getInstance().id) {
                    ToastUtils.showShort("对方同意了您的悔棋申请，对局继续")
                }
            }
        }

        override fun situationResult(situation: SituationResultBean) {
            runOnUiThread {
                // The result is cached with the current board step before it is shown, so the
                // judgment button can reshow it at that step. notifyOperate then redraws the
                // lowered count.
                cacheSituationStep = findViewById<GoView>(R.id.goView).currentStep
                situationCount = situationCount - 1
                cacheSituation = situation
                showSituation()
                notifyOperate()
            }
        }

        override fun dianmuResult(dianmuResult: DianmuResult) {
            this@GoPlayActivity.runOnUiThread { shouDianmuResult(dianmuResult) }
        }

        // Server time overwrites the local counters, and the one-second tick continues from these
        // values.
        override fun timeSync(timeSync: TimeSyncBean) {
            runOnUiThread {
                notifyWhiteTime(timeSync.whiteTimer)
                notifyBlackTime(timeSync.blackTimer)
            }
        }

        override fun gameInit(gameInitBean: GameInitBean) {
            // Every board init goes through initGoInfo, including those after reconnects and
            // continued games.
            runOnUiThread { initGoInfo(gameInitBean) }
        }

        override fun operateNotification(operateBean: OperateBean) {
            // operationType selects the action (0 start, 1 regret, 2 counting, 3 draw, 4 counting
            // result) and requestType 0 marks an incoming request, 1 a reply. Each incoming
            // request pauses the clock and opens its deal view.
            runOnUiThread {                                //对局开始
                if (operateBean.operationType == 0) {
                    timePause(false)
                    if (userColor == "B") {
                        AudioManager.getInstance().playPauseAudio("16对局开始，执黑先行.mp3")
                    } else {
                        AudioManager.getInstance().playPauseAudio("17对局开始，执白后行.mp3")
                    }
                    // In AI games the board stays locked here. Message 201 unlocks it once the
                    // engine page has loaded.
                    if (isLocalAi) {
                        return@runOnUiThread
                    }
                    findViewById<GoView>(R.id.goView).setCanTouch(true)
                }
                //收到点目申请
                if (operateBean.operationType == 2 && operateBean.requestType == 0) {
                    timePause(true)
                    showOperateView(DealDianmuView(operateBean.actionId, this@GoPlayActivity))
                }
                //收到和棋申请
                if (operateBean.operationType == 3 && operateBean.requestType == 0) {
                    timePause(true)
                    showOperateView(DealPeaceView(operateBean.actionId, this@GoPlayActivity))
                }
                //收到悔棋申请
                if (operateBean.operationType == 1 && operateBean.requestType == 0) {
                    timePause(true)
                    showOperateView(DealRegretView(operateBean.actionId, this@GoPlayActivity))
                }

                //对方拒绝点目
                if (operateBean.operationType == 2 && operateBean.requestType == 1 && !operateBean.accept) {
                    LogUtils.d("对方拒绝点目")
                    //点目
                    refuseDianmu()
                }
                //对方拒绝和棋
                if (operateBean.operationType == 3 && operateBean.requestType == 1 && !operateBean.accept) {
                    LogUtils.d("对方拒绝和棋")
                    //和棋
                    refusePeace()
                }
                //对方拒绝悔棋
                if (operateBean.operationType == 1 && operateBean.requestType == 1 && !operateBean.accept) {
                    LogUtils.d("拒绝悔棋" + operateBean.accept)
                    refuseRegret()
                }
                //对方拒绝终局结果
                if (operateBean.operationType == 4 && operateBean.requestType == 1 && !operateBean.accept) {
                    refuseDianmuResult()
                }
            }
        }

        override fun dropChess(dropChessBean: DropChessResultBean) {
            this@GoPlayActivity.runOnUiThread {
                // Confirms the user's own move: the clock passes to the other side and the board
                // places the stone. In AI games the engine is told of this move at once, while the
                // request for its reply is delayed 3 seconds by getAiNextStep, so the move reaches
                // the engine first.
                switchTime(dropChessBean.color)
                findViewById<GoView>(R.id.goView).dropChess(dropChessBean)
                showForceDianmu(
                    dropChessBean.blackForceCountingSwitch,
                    dropChessBean.whiteForceCountingSwitch
                )
                currentPlayer = dropChessBean.currentPlayer
                if (isLocalAi) {
                    getAiNextStep()
                    notifyAiChess(
                        dropChessBean.col,
                        dropChessBean.row,
                        dropChessBean.color,
                        dropChessBean.isPass
                    )
                }
            }
        }

        override fun receiveChess(dropChessReceiveBean: DropChessReceiveBean) {
            // Handles the opponent's move with the same clock and board update as dropChess. A
            // pass also opens RequestSkipStepView with false, and in AI games the engine is told
            // of the move without being asked for another.
            LogUtils.d("收到对方落子", dropChessReceiveBean)
            this@GoPlayActivity.runOnUiThread {
                showForceDianmu(
                    dropChessReceiveBean.blackForceCountingSwitch,
                    dropChessReceiveBean.whiteForceCountingSwitch
                )
                findViewById<GoView>(R.id.goView).receiveDropChess(dropChessReceiveBean)
                currentPlayer = dropChessReceiveBean.currentPlayer
                switchTime(dropChessReceiveBean.color)
                if (dropChessReceiveBean.isPass) {
                    showOperateView(RequestSkipStepView(gameId, false, this@GoPlayActivity))
                }
                if (isLocalAi) {
                    notifyAiChess(
                        dropChessReceiveBean.col,
                        dropChessReceiveBean.row,
                        dropChessReceiveBean.color,
                        dropChessReceiveBean.isPass
                    )
                }
            }
        }

        override fun userOnlineStatus(statusBean: UserOnlineStatusBean) {
            // Shows the offline view when the user's own side is online and the other is not. If
            // the user's own side is reported offline, neither branch runs. Example: user B with
            // blackOnline true and whiteOnline false gives playerOffline. The toasts tell a
            // reconnected user after how many drops the game is lost automatically.
            runOnUiThread {
                if (statusBean.blackOnline && statusBean.whiteOnline) {
                    playerOnline()
                } else if ((userColor != "W" || statusBean.whiteOnline) &&
                    (userColor != "B" || statusBean.blackOnline)
                ) {
                    playerOffline()
                }
                if (userColor == "W" && statusBean.whiteOfflineModify) {
                    ToastUtils.showShort("您已重新连接，掉线" + statusBean.whiteOffline + "次后,将自动判负")
                }
                if (userColor == "B" && statusBean.blackOfflineModify) {
                    ToastUtils.showShort("您已重新连接，掉线" + statusBean.blackOffline + "次后,将自动判负")
                }
            }
        }

        override fun receiveChatMessage(messageList: List<ChatMessageBean>) {
            // Appends the batch and scrolls to the newest message. The unread badge grows by the
            // batch size only while the chat tab is hidden.
            runOnUiThread {
                chatAdapter.addData(messageList)
                findViewById<RecyclerView>(R.id.rvChat)
                    .scrollToPosition(chatAdapter.data.size - 1)
                if (messageList.size > 0 && !chatShowing) {
                    unreadMsgCount += messageList.size
                }
                showUnreadMsgCount()
            }
        }

        override fun delayDrop(delayTime: Int) {
            runOnUiThread { findViewById<GoView>(R.id.goView).notifyDelayDropTime(delayTime) }
        }

        override fun reviewOperate(reviewOperateBean: ReviewOperateBean) {}

        override fun reviewFinish(gameId: Int) {}

        override fun backLastStep() {
            // A teacher reset the user's last move. When it is no longer the user's turn, one step
            // is undone the way regret(1) does it, and the turn then goes back to the user.
            runOnUiThread {
                ToastUtils.showShort("老师重置了你上一手落子，该你落子了")
                if (userColor != currentPlayer) {
                    val removeList = ArrayList<GoPoint>()
                    // An entry of stopStepPointMap whose index is the current step is undone by
                    // removing it and switching color. With no such entry, the board steps back
                    // one move.
                    for (goPoint in findViewById<GoView>(R.id.goView).goPlayManager.stopStepPointMap) {
                        if (goPoint.index == findViewById<GoView>(R.id.goView).currentStep) {
                            removeList.add(goPoint)
                        }
                    }
                    if (removeList.size >= 1) {
                        findViewById<GoView>(R.id.goView).goPlayManager.stopStepPointMap.remove(
                            removeList[0]
                        )
                        findViewById<GoView>(R.id.goView).switchColor()
                    } else {
                        findViewById<GoView>(R.id.goView).back(1)
                    }
                }
                currentPlayer = userColor
            }
        }

        override fun showTimeOutTime(time: Int) {
            LogUtils.d("展示倒计时弹窗")
            ViewUtils.runOnUiThread { showOperateView(TimeTipView(time, this@GoPlayActivity)) }
        }
    }
    /**
     * Set in onPause to the time the screen left the foreground.
     */
    var lastLeaveTime: Long = -1
    /**
     * Starts as the screen height. initView swaps in the width when the screen is taller than
     * wide, so the board always uses the shorter side.
     */
    var goViewWidth = ScreenUtils.getScreenHeight()
    var sgf =
        "(;CA[gb2312]AB[hg][ig][if][gd][fd][gf][ff]AW[ge][ie][he][hd][hf][gc][fc][dc]\n" +
                "AP[MultiGo:4.4.4]SZ[19]AB[fe]MULTIGOGM[1]\n" +
                "(;B[hc];W[hb]\n" +
                "(;B[id])\n" +
                "(;B[ic];W[ib];B[id]))\n" +
                "(;B[id])"
    /**
     * Time of the last typed chat send. The send action ignores a second send within 1000 ms of
     * it.
     */
    var lastSendMsgTime: Long = 0
    /**
     * Announcement stage for playAudio: 3, then 2, 1 and 0 as the period-count prompts play. It
     * only ever falls.
     */
    var audioTip = 3
    var chatOpen = true
    /**
     * Operate views opened by showOperateView. notifyShowingView drops the ones whose parent is
     * gone.
     */
    var showingViewList: MutableList<BaseView> = ArrayList()
    var topWaitingView: TopWaitingView? = null
    var friendGameFinishView: FriendGameFinishView? = null
    var guideGameFinishView: GuideGameFinishView? = null
    var goFinishView: GoFinishView? = null
    var challengeGameFinishView: ChallengeGameFinishView? = null
    /**
     * True for capture games with isAi set, where the web view engine plays the other side.
     */
    var isLocalAi = false
    /**
     * Set by the end callbacks or a capture win. It stops the clock tick and the AI requests, and
     * lets onBack close the screen without a prompt.
     */
    var gameEnd = false
    /**
     * Cleared by finishToReview, so onDestroy does not send leaveGame for a game that continues in
     * review.
     */
    var leaveGame = true
    override fun createPresenter(): GoPlayPresenter {
        return GoPlayPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The EventBus and socket listener are registered before startGame, so the init reply and
        // later events reach this screen. The board itself is built later, in initGoInfo, when the
        // server answers.
        super.onCreate(savedInstanceState)
        InviteViewManager.getInstance().notShow(this)
        EventBus.getDefault().register(this)
        WebSocketManager.getInstance().setGoListener(goSocketListener)
        againGame = false
        if (guideRoomId == -1) {
            findViewById<ImageView>(R.id.ivOpenStatus).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivReport).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvReport).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.ivOpenStatus).visibility = View.GONE
            findViewById<ImageView>(R.id.ivReport).visibility = View.GONE
            findViewById<TextView>(R.id.tvReport).visibility = View.GONE
        }
        startGame(gameId)
    }

    /**
     * Undoes step moves, handling stopStepPointMap entries at the current step first. Two matching
     * entries cover a two-step undo with no color switch. One entry in a two-step undo is removed
     * with a color switch, and the method recurses for the rest. With none, the board steps back
     * one move and recurses while steps remain. Example: regret(2) with no entries calls back(1),
     * then regret(1) on the new step.
     */
    fun regret(step: Int) {
        val removeList = ArrayList<GoPoint>()
        for (goPoint in findViewById<GoView>(R.id.goView).goPlayManager.stopStepPointMap) {
            if (goPoint.index == findViewById<GoView>(R.id.goView).currentStep) {
                removeList.add(goPoint)
            }
        }
        if (removeList.size >= 2) {
            when (step) {
                1 -> {
                    findViewById<GoView>(R.id.goView).goPlayManager.stopStepPointMap.remove(
                        removeList[0]
                    )
                    findViewById<GoView>(R.id.goView).switchColor()
                }
                2 -> {
                    findViewById<GoView>(R.id.goView).goPlayManager.stopStepPointMap.remove(
                        removeList[0]
                    )
                    findViewById<GoView>(R.id.goView).goPlayManager.stopStepPointMap.remove(
                        removeList[1]
                    )
                }
            }
        } else if (removeList.size == 1) {
            when (step) {
                1 -> {
                    findViewById<GoView>(R.id.goView).goPlayManager.stopStepPointMap.remove(
                        removeList[0]
                    )
                    findViewById<GoView>(R.id.goView).switchColor()
                }
                2 -> {
                    findViewById<GoView>(R.id.goView).goPlayManager.stopStepPointMap.remove(
                        removeList[0]
                    )
                    findViewById<GoView>(R.id.goView).switchColor()
                    regret(step - 1)
                }
            }
        } else {
            findViewById<GoView>(R.id.goView).back(1)
            if (step > 1) {
                regret(step - 1)
            }
        }
    }

    /**
     * Clears the end flag and asks the server for the board, joining the guide room first when
     * guideRoomId is positive; the reply comes back through gameInit. A non-null topWaitingView
     * means the user was waiting for a continue answer, so it is taken as the opponent's
     * agreement.
     */
    fun startGame(gameId: Int) {
        InviteViewManager.getInstance().notShow(this)
        this@GoPlayActivity.gameId = gameId
        gameEnd = false
        if (guideRoomId > 0) {
            //加入闭包
            WebSocketManager.getInstance().joinGuideRoom(guideRoomId)
            WebSocketManager.getInstance().sendInitGoPlay(gameId)
        } else {
            //初始化棋盘
            WebSocketManager.getInstance().sendInitGoPlay(gameId)
        }
        dismissAllOperate()
        if (friendGameFinishView != null) {
            friendGameFinishView!!.dismiss()
        }
        if (goFinishView != null) {
            goFinishView!!.dismiss()
        }
        if (topWaitingView != null) {
            ToastUtils.showShort("对方同意续战")
            topWaitingView!!.dismiss()
            topWaitingView = null
        }
    }

    /**
     * Store-check mode never shows the badge. Above 99 the badge shows "99+" on a wider 12 dp dot;
     * otherwise it shows the count on an 8 dp dot. Both widths are scaled by ScreenMatchManager.
     */
    fun showUnreadMsgCount() {
        if (ConfigUtils.isStoreCheck()) {
            return
        }
        findViewById<TextView>(R.id.tvUnreadMsg).visibility =
            if (chatShowing || unreadMsgCount <= 0) View.GONE else View.VISIBLE
        if (unreadMsgCount > 99) {
            findViewById<TextView>(R.id.tvUnreadMsg)
                .setBackgroundResource(R.drawable.shape_bg_dot_chat_msg)
            findViewById<TextView>(R.id.tvUnreadMsg).layoutParams.width =
                (ConvertUtils.dp2px(12f) * ScreenMatchManager.getScale()).toInt()
            findViewById<TextView>(R.id.tvUnreadMsg).text = "99+"
        } else {
            findViewById<TextView>(R.id.tvUnreadMsg).layoutParams.width =
                (ConvertUtils.dp2px(8f) * ScreenMatchManager.getScale()).toInt()
            findViewById<TextView>(R.id.tvUnreadMsg)
                .setBackgroundResource(R.drawable.shape_bg_dot)
            findViewById<TextView>(R.id.tvUnreadMsg).text = unreadMsgCount.toString()
        }
    }

    fun showSituation() {
        // Shows the cached judgment in an operate view and overlays its analysis on the board.
        // With no cache, nothing happens.
        if (cacheSituation != null) {
            showOperateView(RequestSituationView(cacheSituation!!, this))
            findViewById<GoView>(R.id.goView).showSituation(cacheSituation!!.analysis)
        }
    }

    override fun onPause() {
        super.onPause()
        lastLeaveTime = System.currentTimeMillis()
    }

    override fun onRestart() {
        // After the screen returns from the background, it reconnects if the socket is still
        // closed 2 seconds later.
        super.onRestart()
        ViewUtils.runOnUiThreadDelayed({
            if (!WebSocketManager.getInstance().isOpen) {
                LogUtils.d("onRestart() >= 2-reConnect")
                WebSocketManager.getInstance().reConnect()
            }
        }, 2000)
    }

    /**
     * Pausing stops the audio. Resuming restarts it only when the user's own period has under 10
     * seconds left. Example: length 30 and period 25 leave 5, so the countdown audio resumes;
     * period 0 leaves 30, so it stays off.
     */
    fun timePause(pause: Boolean) {
        isTimePause = pause
        if (isTimePause) {
            AudioManager.getInstance().pause()
        } else {
            var leftPeriod = blackPeriodLength - blackPeriod
            if (userColor == "W") {
                leftPeriod = whitePeriodLength - whitePeriod
            }
            if (leftPeriod < 10) {
                AudioManager.getInstance().reStart()
            }
        }
    }

    /**
     * No path turns this from true back to false. Both showForceDianmu and notifyOperate only ever
     * raise it.
     */
    var openForceCount = false
    fun showForceDianmu(blackOpen: Boolean, whiteOpen: Boolean) {
        // Only the user's own side's switch counts; the opponent's switch is ignored.
        if (userColor == "B" && blackOpen || userColor == "W" && whiteOpen) {
            openForceCount = true
            findViewById<ImageView>(R.id.ivOperateForceGetCount)
                .setImageResource(R.mipmap.img_operate_force_get_count)
        }
    }

    /**
     * A removed white stone counts as a black capture, and any other removed stone as a white
     * capture. Type 1 games only update the counts. Other types end as soon as either side reaches
     * victoryEatNum. Example: with victoryEatNum 5, a fifth white stone removed makes
     * blackEatCount 5, which is not below 5, so the board ends the game.
     */
    fun eatChess(listForRemove: List<GoPoint>) {
        for (goPoint in listForRemove) {
            if (goPoint.status === GoPoint.STATUS.WHITE) {
                blackEatCount++
            } else {
                whiteEatCount++
            }
        }
        notifyEatView()
        if (gameInitBean!!.gameSetting.type == 1) {
            return
        }
        if (blackEatCount < gameInitBean!!.gameSetting.victoryEatNum && whiteEatCount < gameInitBean!!.gameSetting.victoryEatNum) {
            return
        }
        gameEnd = true
        findViewById<GoView>(R.id.goView).gameEnd()
    }

    /**
     * Writes both counts to the text labels and to the capture progress views.
     */
    private fun notifyEatView() {
        findViewById<TextView>(R.id.tvBlackEatCount).text = "提子数：$blackEatCount"
        findViewById<TextView>(R.id.tvWhiteEatCount).text = "提子数：$whiteEatCount"
        findViewById<EatChessView>(R.id.blackEatChess).setEat(blackEatCount)
        findViewById<EatChessView>(R.id.whiteEatChess).setEat(whiteEatCount)
    }

    fun playerOffline() {
        // Closes every operate view before showing the offline notice and stopping the clock.
        dismissAllOperate()
        showOperateView(PlayerOfflineView(this))
        timePause(true)
    }

    fun playerOnline() {
        timePause(false)
        offlineViewDismiss()
    }

    /**
     * finishColor is the side that just moved. Its clock is dimmed to 0.3, and the other side's
     * clock is lit and made current. Both periods reset, so every move starts a full period, and
     * notifyOperate refreshes the buttons for the new turn. Example: gameStart with currentPlayer
     * "B" calls switchTime("W"), which makes black current.
     */
    fun switchTime(finishColor: String) {
        blackPeriod = 0
        whitePeriod = 0
        if (finishColor == "B") {
            findViewById<ConstraintLayout>(R.id.clLeftTime).alpha = 0.3f
            findViewById<TextView>(R.id.tvBlackPeriod).alpha = 0.3f
            findViewById<ConstraintLayout>(R.id.clRightTime).alpha = 1.0f
            findViewById<TextView>(R.id.tvWhitePeriod).alpha = 1.0f
            currentPlayer = "W"
            findViewById<ImageView>(R.id.ivLeftInfinite).alpha = 0.3f
            findViewById<ImageView>(R.id.ivRightInfinite).alpha = 1.0f
        } else {
            findViewById<ConstraintLayout>(R.id.clLeftTime).alpha = 1.0f
            findViewById<TextView>(R.id.tvBlackPeriod).alpha = 1.0f
            findViewById<ConstraintLayout>(R.id.clRightTime).alpha = 0.3f
            findViewById<TextView>(R.id.tvWhitePeriod).alpha = 0.3f
            findViewById<ImageView>(R.id.ivLeftInfinite).alpha = 1.0f
            findViewById<ImageView>(R.id.ivRightInfinite).alpha = 0.3f
            currentPlayer = "B"
        }
        AudioManager.getInstance().pause()
        notifyOperate()
    }

    /**
     * Removes the listener, leaves the room, and leaves the game unless the screen is going to
     * review. Message 203, carrying the game type, is posted after this screen unregisters from
     * EventBus, so this screen never receives its own new-match message.
     */
    override fun onDestroy() {
        InviteViewManager.getInstance().canShow(this)
        AudioManager.getInstance().pause()
        WebSocketManager.getInstance().removeGoListener(goSocketListener)
        WebSocketManager.getInstance().leaveRoom()
        if (leaveGame) {
            WebSocketManager.getInstance().leaveGame(gameId)
        }
        timer.cancel()
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        if (againGame) {
            val message = Message.obtain()
            message.what = 203
            message.obj = gameInitBean!!.gameSetting.type
            EventBus.getDefault().post(message)
        }
    }

    fun setCheckView() {
        // Store-check mode hides both tabs and keeps the operate panel showing.
        if (ConfigUtils.isStoreCheck()) {
            findViewById<TextView>(R.id.tvOperate).visibility = View.GONE
            findViewById<TextView>(R.id.tvChat).visibility = View.GONE
            switchOpearte(false)
        }
    }

    override fun initView() {
        // Makes the board a square of the shorter screen side minus 10 dp (scaled). The
        // drop-confirm button follows a saved setting that defaults to on.
        if (ScreenUtils.getScreenHeight() > ScreenUtils.getScreenWidth()) {
            goViewWidth = ScreenUtils.getScreenWidth()
        }
        ScreenMatchManager.resize(findViewById(R.id.clContent))
        goViewWidth =
            (goViewWidth - ConvertUtils.dp2px(10f) * ScreenMatchManager.getScale()).toInt()
        findViewById<GoView>(R.id.goView).layoutParams.width = goViewWidth
        findViewById<GoView>(R.id.goView).layoutParams.height = goViewWidth
        initClick()
        initChat()
        dropConfirmOpen(SPUtils.getInstance().getBoolean("key_drop_confirm_open", true))
        val layoutManager = GridLayoutManager(this, 7)
        findViewById<RecyclerView>(R.id.rvEmoji).layoutManager = layoutManager
        val emojiAdapter = EmojiAdapter()
        // One emoji per list entry, split at "-".
        val emojis =
            ("\uD83D\uDE00-\uD83D\uDE03-\uD83D\uDE04-\uD83D\uDE01-\uD83D\uDE06-\uD83D\uDE05-\uD83E\uDD23-\uD83D\uDE42-\uD83D\uDE43-\uD83D\uDE09-\uD83D\uDE0A-\uD83D\uDE07-\uD83E\uDD70-\uD83D\uDE0D-\uD83E\uDD29-\uD83D\uDE18-\uD83D" +
                    "\uDE17-\uD83D\uDE1A-\uD83D\uDE19-\uD83D\uDE0B-\uD83D\uDE1B-\uD83D\uDE1C-\uD83E\uDD2A-\uD83D\uDE1D-\uD83E\uDD11-\uD83E\uDD17-\uD83E\uDD2D-\uD83E\uDD2B-\uD83E\uDD14-\uD83E\uDD10-\uD83E\uDD28-\uD83D\uDE10-" +
                    "\uD83D\uDE11-\uD83D\uDE36-\uD83D\uDE0F-\uD83D\uDE12-\uD83D\uDE44-\uD83D\uDE2C-\uD83E\uDD25-\uD83D\uDE0C-\uD83D\uDE14-\uD83D\uDE2A-\uD83E\uDD24-\uD83D\uDE34-\uD83D\uDE37-\uD83E\uDD12-\uD83E\uDD15-\uD83E\uDD22" +
                    "-\uD83E\uDD2E-\uD83E\uDD27-\uD83E\uDD75-\uD83E\uDD76-\uD83E\uDD74-\uD83D\uDE35-\uD83E\uDD2F-\uD83E\uDD20-\uD83E\uDD73-\uD83D\uDE0E-\uD83E" +
                    "\uDD13-\uD83E\uDDD0-\uD83D\uDE15-\uD83D\uDE1F-\uD83D\uDE41-\uD83D\uDE2E-\uD83D\uDE2F-\uD83D\uDE32-\uD83D\uDE33-\uD83E\uDD7A-\uD83D\uDE26-\uD83D\uDE27-\uD83D\uDE28-" +
                    "\uD83D\uDE30-\uD83D\uDE25-\uD83D\uDE22-\uD83D\uDE2D-\uD83D\uDE31-\uD83D\uDE16-\uD83D\uDE23-\uD83D\uDE1E-\uD83D\uDE13-\uD83D\uDE29-\uD83D\uDE2B-\uD83E" +
                    "\uDD71-\uD83D\uDE24-\uD83D\uDE21-\uD83D\uDE20-\uD83E\uDD2C-\uD83D\uDE08-\uD83D\uDC7F-\uD83D\uDC80-\u2620\uFE0F-\uD83D\uDCA9-\uD83E\uDD21-" +
                    "\uD83D\uDC79-\uD83D\uDC7A-\uD83D\uDC7B-\uD83D\uDC7D-\uD83D\uDC7E-\uD83E\uDD16").split(
                        "-"
                    ).toMutableList()
        findViewById<RecyclerView>(R.id.rvEmoji).adapter = emojiAdapter
        emojiAdapter.data = emojis
        // Tapping an emoji hides the picker and sends the emoji as a chat message.
        emojiAdapter.setOnItemClickListener { adapter, view, position ->
            findViewById<RecyclerView>(R.id.rvEmoji).visibility = View.GONE
            WebSocketManager.getInstance().sendChatMessage(emojiAdapter.data[position])
        }
        findViewById<RecyclerView>(R.id.rvChat).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvChat).adapter = chatAdapter
        setCheckView()
        findViewById<RecyclerView>(R.id.rvChatQuick).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvChatQuick).adapter = quickChatAdapter
        quickChatAdapter.setOnItemClickListener { adapter, view, position ->
            if (quickChatAdapter.data[position].chatMessageStatus == 0) {
                ToastUtils.showShort("暂未获得此消息")
                return@setOnItemClickListener
            }
            findViewById<RecyclerView>(R.id.rvChatQuick).visibility = View.GONE
            WebSocketManager.getInstance().sendChatMessage(quickChatAdapter.data[position])
        }
        // The reply fills the quick-chat list through getQuickMsgSuccess.
        mPresenter.getQuickMsg()
    }

    /**
     * Draw and regret requests left for the user's side. initOperate loads them from that side's
     * player, and messages 108 and 109 lower them. A negative value hides the count.
     */
    var draw = 0
    var retract = 0

    /**
     * Builds the screen from the server's init data on every init. It returns early unless this
     * screen is on top. Status 7 (game over) closes the screen unless a result view is showing.
     * Any status other than 0 unlocks the board (openEatAi locks it again in AI games), and status
     * 1 starts the clock unpaused.
     */
    @SuppressLint("SetTextI18n")
    fun initGoInfo(gameInitBean: GameInitBean) {
        if (ActivityManager.getInstance().topActivity !is GoPlayActivity) return
        TrackManager.track("初始化棋盘", "gameId", gameId.toString())
        chatOpen = gameInitBean.blockType == 0
        chatStatusUpdate()
        findViewById<GoView>(R.id.goView).requestDropping = false
        this@GoPlayActivity.gameInitBean = gameInitBean
        // A cancelled java.util.Timer cannot schedule again. The old timer is stopped here, and a
        // new one is made before gameStart schedules the tick.
        timer.cancel()
        if (gameInitBean.status == 7) {
            if (!finishViewShowing) {
                ToastUtils.showShort("对局已结束")
                finish()
            }
            return
        }
        if (gameInitBean.status != 0) {
            findViewById<GoView>(R.id.goView).setCanTouch(true)
        }
        timer = Timer()
        status = gameInitBean.status
        currentPlayer = gameInitBean.currentPlayer
        userColor = gameInitBean.userColor
        // Capture counts restart at zero on each init.
        blackEatCount = 0
        whiteEatCount = 0
        findViewById<TextView>(R.id.tvManualNum).text = "棋局编号：" + gameInitBean.gameId

        findViewById<GoView>(R.id.goView).init(gameInitBean)
        findViewById<GoView>(R.id.goView).setEatListener { _, list -> eatChess(list) }
        // Type 1 shows a komi rule and capture counts as text. Other types show a capture-to-win
        // rule and the capture progress views, and with isAi 1 they start the engine.
        if (gameInitBean.gameSetting.type == 1) {
            findViewById<TextView>(R.id.tvRule).text =
                "对局规则：黑贴" + gameInitBean.gameSetting.komi + "目"
            findViewById<TextView>(R.id.tvBlackEatCount).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvWhiteEatCount).visibility = View.VISIBLE
        } else {
            val victoryEatNum = gameInitBean.gameSetting.victoryEatNum
            findViewById<TextView>(R.id.tvRule).text = "对局规则：吃" + victoryEatNum + "子胜"
            if (gameInitBean.gameSetting.isAi == 1) {
                openEatAi(gameInitBean)
            }
            isLocalAi = gameInitBean.gameSetting.isAi == 1
            findViewById<EatChessView>(R.id.blackEatChess).setData(blackEatCount, victoryEatNum)
            findViewById<EatChessView>(R.id.blackEatChess).isBlack = false
            findViewById<EatChessView>(R.id.whiteEatChess).setData(whiteEatCount, victoryEatNum)
            findViewById<EatChessView>(R.id.whiteEatChess).isBlack = true
            findViewById<EatChessView>(R.id.whiteEatChess).visibility = View.VISIBLE
            findViewById<EatChessView>(R.id.blackEatChess).visibility = View.VISIBLE
        }
        // A rule name from the server replaces either rule text.
        if (!StringUtils.isEmpty(gameInitBean.ruleName)) {
            findViewById<TextView>(R.id.tvRule).text = "对局规则:" + gameInitBean.ruleName
        }
        if (gameInitBean.blackPlayer.icon != null) {
            ImageLoadUtils.loadCircle(
                findViewById(R.id.ivBlackChessUser), gameInitBean.blackPlayer.icon
            )
        }
        // gameStart is called before the clocks below are loaded, but its first tick comes a
        // second later, after they are set.
        gameStart()
        findViewById<TextView>(R.id.tvBlackChessNickName).text = gameInitBean.blackPlayer.name
        notifyBlackTime(gameInitBean.blackPlayer.timer)
        notifyWhiteTime(gameInitBean.whitePlayer.timer)
        findViewById<TextView>(R.id.tvWhiteChessNickName).text = gameInitBean.whitePlayer.name
        if (gameInitBean.whitePlayer.icon != null) {
            ImageLoadUtils.loadCircle(
                findViewById(R.id.ivWhiteChessUser), gameInitBean.whitePlayer.icon
            )
        }
        // Acknowledges the init to the server.
        WebSocketManager.getInstance().sendACK()
        //是否暂停计时
        if (gameInitBean.status == 1) {
            isTimePause = false
        }
        initOperate(gameInitBean)
        notifyEatView()
        findViewById<PlayLevelView>(R.id.tvBlackLevel).setStarData(
            gameInitBean.blackPlayer.levelDesc, gameInitBean.blackPlayer.isMaster
        )
        findViewById<PlayLevelView>(R.id.tvWhiteLevel).setStarData(
            gameInitBean.whitePlayer.levelDesc, gameInitBean.whitePlayer.isMaster
        )
        showForceDianmu(
            gameInitBean.blackPlayer.forceCountingSwitch,
            gameInitBean.whitePlayer.forceCountingSwitch
        )
        if (gameInitBean.blackPlayer.iconFrameImg != null) {
            ImageLoadUtils.loadPag(
                findViewById<PAGView>(R.id.pagBlackIcon), gameInitBean.blackPlayer.iconFrameImg
            )
        }
        if (gameInitBean.whitePlayer.iconFrameImg != null) {
            ImageLoadUtils.loadPag(
                findViewById<PAGView>(R.id.pagWhiteIcon), gameInitBean.whitePlayer.iconFrameImg
            )
        }
        if (gameInitBean.blackPlayer.topSign != null) {
            ImageLoadUtils.load(
                findViewById<ImageView>(R.id.ivTopSign), gameInitBean.blackPlayer.topSign
            )
        }
        if (gameInitBean.blackPlayer.specialNameBackImg != null) {
            ImageLoadUtils.load(
                findViewById<ImageView>(R.id.ivNickBg), gameInitBean.blackPlayer.specialNameBackImg
            )
        }
        if (gameInitBean.blackPlayer.specialNameColor != null) {
            findViewById<TextView>(R.id.tvBlackChessNickName).setTextColor(
                ColorUtils.string2Int(
                    gameInitBean.blackPlayer.specialNameColor
                )
            )
        }
        if (gameInitBean.whitePlayer.topSign != null) {
            ImageLoadUtils.load(
                findViewById<ImageView>(R.id.ivWhiteTopSign), gameInitBean.whitePlayer.topSign
            )
        }
        if (gameInitBean.whitePlayer.specialNameBackImg != null) {
            ImageLoadUtils.load(
                findViewById<ImageView>(R.id.ivWhiteNickBg), gameInitBean.whitePlayer.specialNameBackImg
            )
        }
        if (gameInitBean.whitePlayer.specialNameColor != null) {
            findViewById<TextView>(R.id.tvWhiteChessNickName).setTextColor(
                ColorUtils.string2Int(
                    gameInitBean.whitePlayer.specialNameColor
                )
            )
        }
        // A master player has no clock. The infinite icon replaces the clock and the frame
        // decorations, and the tick never counts that side down.
        if (gameInitBean.blackPlayer.isMaster) {
            findViewById<ImageView>(R.id.ivLeftInfinite).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.clLeftTime).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tvBlackPeriod).visibility = View.INVISIBLE
            findViewById<PAGView>(R.id.pagBlackIcon).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.ivTopSign).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.ivNickBg).visibility = View.INVISIBLE
        } else {
            findViewById<ImageView>(R.id.ivLeftInfinite).visibility = View.INVISIBLE
            findViewById<ConstraintLayout>(R.id.clLeftTime).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvBlackPeriod).visibility = View.VISIBLE
            findViewById<PAGView>(R.id.pagBlackIcon).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivTopSign).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivNickBg).visibility = View.VISIBLE
        }
        if (gameInitBean.whitePlayer.isMaster) {
            findViewById<ImageView>(R.id.ivRightInfinite).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.clRightTime).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tvWhitePeriod).visibility = View.INVISIBLE
            findViewById<PAGView>(R.id.pagWhiteIcon).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.ivWhiteTopSign).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.ivWhiteNickBg).visibility = View.INVISIBLE
        } else {
            findViewById<ImageView>(R.id.ivRightInfinite).visibility = View.INVISIBLE
            findViewById<ConstraintLayout>(R.id.clRightTime).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvWhitePeriod).visibility = View.VISIBLE
            findViewById<PAGView>(R.id.pagWhiteIcon).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivWhiteTopSign).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivWhiteNickBg).visibility = View.VISIBLE
        }
        // Guided rooms hide both counting buttons.
        if (guideRoomId > 0) {
            findViewById<ImageView>(R.id.ivOperateRequestDianmu).visibility = View.GONE
            findViewById<ImageView>(R.id.ivOperateForceGetCount).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.ivOperateRequestDianmu).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivOperateForceGetCount).visibility = View.VISIBLE
        }
        // Closes any operate view left over from before this init.
        dismissAllOperate()
        // The profile opened from an avatar is told whether the game is still running.
        findViewById<ImageView>(R.id.ivBlackChessUser).setOnClickListener {
            val view =
                PersonPageView(gameInitBean.blackPlayer.userId, this@GoPlayActivity)
            view.isInGame = !gameEnd
            view.show()
        }
        findViewById<ImageView>(R.id.ivWhiteChessUser).setOnClickListener {
            val personPageView =
                PersonPageView(gameInitBean.whitePlayer.userId, this@GoPlayActivity)
            personPageView.isInGame = !gameEnd
            personPageView.show()
        }
    }

    /**
     * Passes the opponent's player to FinishLikeView: black when the user is white, white
     * otherwise.
     */
    fun showFinishLikeView() {
        val mePlayer: PlayInfoBean
        mePlayer = if (userColor == "W") {
            gameInitBean!!.blackPlayer
        } else {
            gameInitBean!!.whitePlayer
        }
        FinishLikeView(this).show(mePlayer)
    }

    /**
     * Locks the board until the engine page reports ready (message 201), then loads AI_URL with
     * the JS bridge object attached.
     */
    fun openEatAi(gameInitBean: GameInitBean) {
        findViewById<GoView>(R.id.goView).setCanTouch(false)
        LogUtils.d("开启引擎" + NetUtils.AI_URL)
        findViewById<MyJsBridgeWebview>(R.id.webView)
            .addJavascriptObject(WebJsBridge(), null)
        findViewById<MyJsBridgeWebview>(R.id.webView).loadUrl(NetUtils.AI_URL)
    }

    /**
     * Loads the draw, regret and judgment allowances of the user's side. Type 0 shows the
     * capture-game panel; other types show the standard panel.
     */
    fun initOperate(gameInitBean: GameInitBean) {
        if (gameInitBean.userColor == "B") {
            draw = gameInitBean.blackPlayer.draw
            retract = gameInitBean.blackPlayer.retract
            situationCount = gameInitBean.blackPlayer.analysis
        } else {
            draw = gameInitBean.whitePlayer.draw
            retract = gameInitBean.whitePlayer.retract
            situationCount = gameInitBean.whitePlayer.analysis
        }
        if (gameInitBean.gameSetting.type == 0) {
            findViewById<ConstraintLayout>(R.id.clOperateEat).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.clOperate).visibility = View.GONE
        } else {
            findViewById<ConstraintLayout>(R.id.clOperateEat).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.clOperate).visibility = View.VISIBLE
        }
        notifyOperate()
    }

    /**
     * Redraws every operation button from the counts, the board step and the turn. Counting is
     * allowed from scoreMinStep, except at the step of the last request. Force counting lights up
     * from forceScoreMinStep and then stays lit, since openForceCount remains true. Judgment needs
     * allowSituationAnalysisStep and a remaining count. Example: scoreMinStep 100, step 120 and a
     * last request at 120 leave counting dark.
     */
    private fun notifyOperate() {
        findViewById<TextView>(R.id.tvDrawCount).text = draw.toString()
        findViewById<TextView>(R.id.tvRegretCount).text = retract.toString()
        findViewById<TextView>(R.id.tvSituationCount).text = situationCount.toString()
        findViewById<TextView>(R.id.tvDrawCount).visibility = if (draw >= 0) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tvRegretCount).visibility =
            if (retract >= 0) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tvSituationCount).visibility =
            if (situationCount >= 0) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.ivOperateRequestPeace).setImageResource(
            if (draw > 0) R.mipmap.img_operate_request_peace else R.mipmap.img_operate_request_peace_dark
        )
        findViewById<ImageView>(R.id.ivOperateRegret).setImageResource(
            if (retract > 0 && findViewById<GoView>(R.id.goView).currentStep >= 2) R.mipmap.img_operate_regret else R.mipmap.img_operate_regret_dark
        )
        findViewById<ImageView>(R.id.ivOperateSituation).setImageResource(
            if (situationCount > 0) R.mipmap.img_operate_situation_manual else R.mipmap.img_operate_situation_dark
        )
        if (gameInitBean != null) {
            if (findViewById<GoView>(R.id.goView).currentStep >= gameInitBean!!.gameSetting.scoreMinStep
                && findViewById<GoView>(R.id.goView).currentStep != requestDianmuStep
            ) {
                findViewById<ImageView>(R.id.ivOperateRequestDianmu)
                    .setImageResource(R.mipmap.img_operate_request_dianmu)
                findViewById<ImageView>(R.id.ivOperateRequestDianmu).isEnabled = true
            } else {
                findViewById<ImageView>(R.id.ivOperateRequestDianmu).isEnabled = false
                findViewById<ImageView>(R.id.ivOperateRequestDianmu)
                    .setImageResource(R.mipmap.img_operate_request_dianmu_dark)
            }
            if (findViewById<GoView>(R.id.goView).currentStep < gameInitBean!!.gameSetting.forceScoreMinStep
                && !openForceCount
            ) {
                openForceCount = false
                findViewById<ImageView>(R.id.ivOperateForceGetCount)
                    .setImageResource(R.mipmap.img_operate_force_get_count_dark)
            } else {
                findViewById<ImageView>(R.id.ivOperateForceGetCount)
                    .setImageResource(R.mipmap.img_operate_force_get_count)
                openForceCount = true
            }
            if (findViewById<GoView>(R.id.goView).currentStep >= gameInitBean!!.gameSetting.allowSituationAnalysisStep
                && situationCount > 0
            ) {
                findViewById<ImageView>(R.id.ivOperateSituation)
                    .setImageResource(R.mipmap.img_operate_situation)
                findViewById<ImageView>(R.id.ivOperateSituation).isEnabled = true
            } else {
                findViewById<ImageView>(R.id.ivOperateSituation).isEnabled = false
                findViewById<ImageView>(R.id.ivOperateSituation)
                    .setImageResource(R.mipmap.img_operate_situation_dark)
            }
        }
        // Only the dark confirm image is set here. The bright image comes back only with message
        // 204.
        if (currentPlayer != userColor) {
            findViewById<ImageView>(R.id.ivDropConfirm)
                .setImageResource(R.mipmap.img_btn_play_confirm_dark)
        }
        // Regret needs step 2 or later, the reconnect button shows only after step 10, and confirm
        // works only on the user's turn.
        findViewById<ImageView>(R.id.ivReconnect).visibility =
            if (findViewById<GoView>(R.id.goView).currentStep <= 10) View.GONE else View.VISIBLE
        findViewById<ImageView>(R.id.ivOperateRegret).isEnabled =
            findViewById<GoView>(R.id.goView).currentStep >= 2
        findViewById<ImageView>(R.id.ivDropConfirm).isEnabled = currentPlayer == userColor
        findViewById<ImageView>(R.id.ivOperateSituation).isEnabled = situationCount > 0 &&
            (gameInitBean == null || findViewById<GoView>(R.id.goView).currentStep >= gameInitBean!!.gameSetting.allowSituationAnalysisStep)
    }

    /**
     * Sets the global game-on flag, lights the side to move, and schedules the tick every second
     * after a one-second delay.
     */
    fun gameStart() {
        AppConstants.GAME_ON = true
        if (currentPlayer == "B") {
            switchTime("W")
        } else {
            switchTime("B")
        }
        timer.schedule(getTask(), 1000, 1000)
    }

    /**
     * Each call builds a new task, because a TimerTask can be scheduled only once.
     */
    fun getTask(): TimerTask {
        return object : TimerTask() {
            /**
             * Fires once a second on the Timer's own thread and posts the whole tick to the UI
             * thread, where the clock counters are also updated. While isTimePause or gameEnd is
             * set, the whole tick is skipped, so neither clock moves while an operate view is
             * open or a player is offline.
             */
            override fun run() = runOnUiThread {
                if (isTimePause) {
                    return@runOnUiThread
                }
                if (gameEnd) {
                    return@runOnUiThread
                }
                // Only the side to move is counted. Once main time is spent, the period counter
                // climbs; going past the period length uses up one period and starts the next at
                // 1. With no periods left, the count is held at 1 with an empty bar and gameEnd is
                // set. Example: length 30 and count 3: after main time, period runs 1 to 30, then
                // 31 makes count 2 and period 1.
                if (currentPlayer == "B") {
                    if (!gameInitBean!!.blackPlayer.isMaster) {
                        blackLeftTime--
                        if (blackLeftTime < 0) {
                            blackPeriod++
                            if (blackPeriod > blackPeriodLength) {
                                blackPeriodCount--
                                blackPeriod = 1
                                if (blackPeriodCount < 1) {
                                    blackPeriodCount = 1
                                    blackPeriod = blackPeriodLength
                                    //超时判负
                                    gameEnd = true
                                }
                            }
                        }
                    }
                } else {
                    if (!gameInitBean!!.whitePlayer.isMaster) {
                        whiteLeftTime--
                        if (whiteLeftTime < 0) {
                            whitePeriod++
                            if (whitePeriod > whitePeriodLength) {
                                whitePeriodCount--
                                whitePeriod = 1
                                if (whitePeriodCount < 1) {
                                    whitePeriodCount = 1
                                    whitePeriod = whitePeriodLength
                                    //超时判负
                                    gameEnd = true
                                }
                            }
                        }
                    }
                }
                // This already runs on the UI thread, so Activity.runOnUiThread runs setTime at
                // once.
                runOnUiThread { setTime() }
            }
        }
    }

    /**
     * Main time above zero shows as text and hides the bar. Otherwise the remaining period seconds
     * are shown, and the bar width is scaled from the background width by an integer percent.
     * Example: background 200, length 30, period 10: 20 seconds left, 2000/30 = 66, so the width
     * is 200*66/100 = 132.
     */
    fun setTime() {
        if (blackLeftTime > 0) {
            findViewById<TextView>(R.id.tvBlackTimeCount).text =
                mPresenter.getTimeStar(blackLeftTime)
            findViewById<View>(R.id.viewBlackTimeBg).visibility = View.GONE
            findViewById<View>(R.id.viewBlackTime).visibility = View.GONE
            findViewById<TextView>(R.id.tvBlackTimeCount).setTextColor(
                ColorUtils.getColor(
                    R.color.white
                )
            )
        } else {
            val periodLeft = blackPeriodLength - blackPeriod
            findViewById<TextView>(R.id.tvBlackTimeCount).text = periodLeft.toString()
            findViewById<View>(R.id.viewBlackTimeBg).visibility = View.VISIBLE
            findViewById<View>(R.id.viewBlackTime).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvBlackTimeCount).setTextColor(
                ColorUtils.getColor(
                    R.color.green_time
                )
            )
            if (periodLeft <= 0) {
                findViewById<View>(R.id.viewBlackTime).visibility = View.GONE
            } else {
                findViewById<View>(R.id.viewBlackTime).visibility = View.VISIBLE
                findViewById<View>(R.id.viewBlackTime).layoutParams.width =
                    findViewById<View>(R.id.viewBlackTimeBg).layoutParams.width * (periodLeft * 100 / blackPeriodLength) / 100
                findViewById<View>(R.id.viewBlackTime).requestLayout()
            }
            findViewById<TextView>(R.id.tvBlackPeriod).text =
                blackPeriodLength.toString() + "秒 X " + blackPeriodCount
        }
        if (whiteLeftTime > 0) {
            findViewById<TextView>(R.id.tvWhiteTimeCount).text =
                mPresenter.getTimeStar(whiteLeftTime)
            findViewById<View>(R.id.viewWhiteTimeBg).visibility = View.GONE
            findViewById<View>(R.id.viewWhiteTime).visibility = View.GONE
            findViewById<TextView>(R.id.tvWhiteTimeCount).setTextColor(
                ColorUtils.getColor(
                    R.color.white
                )
            )
        } else {
            val periodLeft = whitePeriodLength - whitePeriod
            findViewById<TextView>(R.id.tvWhiteTimeCount).text = periodLeft.toString()
            findViewById<View>(R.id.viewWhiteTimeBg).visibility = View.VISIBLE
            findViewById<View>(R.id.viewWhiteTime).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvWhiteTimeCount).setTextColor(
                ColorUtils.getColor(
                    R.color.green_time
                )
            )
            if (periodLeft <= 0) {
                findViewById<View>(R.id.viewWhiteTime).visibility = View.GONE
            } else {
                findViewById<View>(R.id.viewWhiteTime).visibility = View.VISIBLE
                findViewById<View>(R.id.viewWhiteTime).layoutParams.width =
                    findViewById<View>(R.id.viewWhiteTimeBg).layoutParams.width * (periodLeft * 100 / whitePeriodLength) / 100
                findViewById<View>(R.id.viewWhiteTime).requestLayout()
            }
            findViewById<TextView>(R.id.tvWhitePeriod).text =
                whitePeriodLength.toString() + "秒 X " + whitePeriodCount
        }
        playAudio()
    }

    /**
     * Plays prompts only on the user's turn, using the user's own clock. During main time the
     * period stays 0, so none of them fire. Eleven seconds left in a period starts the ten-second
     * countdown audio. The first counted second of a period (length 30, period 1 gives 29) with 3,
     * 2 or 1 periods left plays the matching announcement. A SPUtils key per game id lets each
     * play once per game, even across reopenings, and audioTip only falls, so a later stage blocks
     * an earlier one.
     */
    private fun playAudio() {
        if (userColor != currentPlayer) {
            return
        }
        var periodCount = blackPeriodCount
        var periodTemp = blackPeriodLength - blackPeriod
        var periodLength = blackPeriodLength
        if (userColor == "W") {
            periodLength = whitePeriodLength
            periodCount = whitePeriodCount
            periodTemp = whitePeriodLength - whitePeriod
        }
        //最后10秒读秒提醒
        if (periodTemp == 11) {
            AudioManager.getInstance().playPauseAudio("10-1读秒.mp3")
        }

        //当前提醒没有进行 提醒
        if (periodTemp == periodLength - 1 && periodCount == 3 && audioTip == 3) {
            if (!SPUtils.getInstance().getBoolean("key_audio_play3-$gameId", false)) {
                SPUtils.getInstance().put("key_audio_play3-$gameId", true)
                AudioManager.getInstance().openAssetMusics("现在开始读秒.mp3")
                audioTip = 2
            }
        }

        //当前提醒没有进行 提醒
        if (periodTemp == periodLength - 1 && periodCount == 2 && audioTip >= 2) {
            if (!SPUtils.getInstance().getBoolean("key_audio_play2-$gameId", false)) {
                SPUtils.getInstance().put("key_audio_play2-$gameId", true)
                AudioManager.getInstance().openAssetMusics("还剩下2次读秒.mp3")
                audioTip = 1
            }
        }
        //当前提醒没有进行 提醒
        if (periodTemp == periodLength - 1 && periodCount == 1 && audioTip >= 1) {
            if (!SPUtils.getInstance().getBoolean("key_audio_play1-$gameId", false)) {
                SPUtils.getInstance().put("key_audio_play1-$gameId", true)
                AudioManager.getInstance().openAssetMusics("最后一次读秒.mp3")
                audioTip = 0
            }
        }
    }

    fun testWidth() {
        findViewById<View>(R.id.viewBlackTimeBg).visibility = View.VISIBLE
        findViewById<View>(R.id.viewBlackTime).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvBlackTimeCount).setTextColor(
            ColorUtils.getColor(
                R.color.green_time
            )
        )
        findViewById<View>(R.id.viewBlackTime).layoutParams.width =
            findViewById<View>(R.id.viewBlackTime).layoutParams.width * (1000 / blackPeriodLength) / 100
        findViewById<View>(R.id.viewBlackTime).requestLayout()
    }

    /**
     * Main time left is plentyTime minus the seconds already used. The text changes only while
     * that is positive, leaving the period display to setTime. Example: plentyTime 600 and seconds
     * 450 give 150.
     */
    fun notifyBlackTime(blackTimer: TimeBean) {
        blackLeftTime = blackTimer.plentyTime - blackTimer.seconds
        if (blackLeftTime > 0) {
            findViewById<TextView>(R.id.tvBlackTimeCount).text =
                mPresenter.getTimeStar(blackLeftTime)
        }
        findViewById<TextView>(R.id.tvBlackPeriod).text =
            blackTimer.periodLength.toString() + "秒 X " + blackTimer.periodCount
        blackPeriodCount = blackTimer.periodCount
        blackPeriod = blackTimer.period
        blackPeriodLength = blackTimer.periodLength
    }

    /**
     * Same as notifyBlackTime, for white.
     */
    fun notifyWhiteTime(whiteTimer: TimeBean) {
        whiteLeftTime = whiteTimer.plentyTime - whiteTimer.seconds
        if (whiteLeftTime > 0) {
            findViewById<TextView>(R.id.tvWhiteTimeCount).text =
                mPresenter.getTimeStar(whiteLeftTime)
        }
        findViewById<TextView>(R.id.tvWhitePeriod).text =
            whiteTimer.periodLength.toString() + "秒 X " + whiteTimer.periodCount
        whitePeriodCount = whiteTimer.periodCount
        whitePeriod = whiteTimer.period
        whitePeriodLength = whiteTimer.periodLength
    }

    protected override fun getLayoutId(): Int {
        return R.layout.activity_go_play
    }

    fun initChat() {
        // chatBoxStatus 1 enables quick chat, the text box and the emoji button; otherwise only a
        // tip shows.
        val available = UserManager.getInstance().user.chatBoxStatus == 1
        findViewById<ImageView>(R.id.ivChatQuick).visibility = if (available) View.VISIBLE else View.GONE
        findViewById<EditText>(R.id.etChat).visibility = if (available) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.ivEmoji).visibility = if (available) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tvChatTip).visibility = if (available) View.GONE else View.VISIBLE
    }

    private fun initClick() {
        // The empty listener makes the dimmed background consume taps, so they do not reach the
        // controls beneath it.
        findViewById<View>(R.id.viewBgSet).setOnClickListener { }
        //聊天 开关
        findViewById<ImageView>(R.id.ivOpenStatus).setOnClickListener {
            if (chatOpen) {
                WebSocketManager.getInstance().closeChat(true)
            } else {
                WebSocketManager.getInstance().closeChat(false)
            }
        }
        //举报
        findViewById<ImageView>(R.id.ivReport).setOnClickListener {
            showOperateView(
                RequestReportView(
                    this@GoPlayActivity
                )
            )
        }
        findViewById<TextView>(R.id.tvReport).setOnClickListener {
            showOperateView(
                RequestReportView(
                    this@GoPlayActivity
                )
            )
        }
        findViewById<ImageView>(R.id.ivOperateRequestDianmu).setOnClickListener {
            // Counting, pass, draw, regret and force counting are offered only on the user's turn;
            // otherwise a toast says so.
            if (currentPlayer != userColor) {
                ToastUtils.showShort("轮到己方落子时可“申请点目”")
                return@setOnClickListener
            }
            showOperateView(RequestDianmuView(this@GoPlayActivity))
        }
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { onBack() }
        findViewById<ImageView>(R.id.ivOperateSet).setOnClickListener {
            showOperateView(
                GoPlayingSetView(this@GoPlayActivity)
            )
        }
        findViewById<ImageView>(R.id.ivEatOperateSet).setOnClickListener {
            showOperateView(
                GoPlayingSetView(this@GoPlayActivity)
            )
        }
        // Confirms the stone chosen on the board. The button's enabled state follows the turn in
        // notifyOperate.
        findViewById<ImageView>(R.id.ivDropConfirm).setOnClickListener { view ->
            findViewById<GoView>(R.id.goView).confirmGoChess()
        }
        findViewById<ImageView>(R.id.ivSkipOneStep).setOnClickListener {
            if (currentPlayer != userColor) {
                ToastUtils.showShort("轮到己方落子时可“停一手”")
                return@setOnClickListener
            }
            showOperateView(
                RequestSkipStepView(
                    gameId, true, this@GoPlayActivity
                )
            )
        }
        findViewById<ImageView>(R.id.ivOperateLose).setOnClickListener {
            showOperateView(
                RequestLoseView(
                    this@GoPlayActivity
                )
            )
        }
        findViewById<ImageView>(R.id.ivEatOperateLose).setOnClickListener {
            showOperateView(
                RequestLoseView(
                    this@GoPlayActivity
                )
            )
        }
        findViewById<ImageView>(R.id.ivOperateSituation).setOnClickListener {
            DoubleClickUtils.doubleClick(findViewById(R.id.ivOperateSituation))
            TrackManager.track("点击形势判断", "gameId", gameId.toString())
            // The cached judgment is reused only while the board is still at the step it was taken
            // at. Otherwise a new request is sent, followed by message 110.
            if (cacheSituationStep == findViewById<GoView>(R.id.goView).currentStep && cacheSituation != null) {
                showSituation()
            } else {
                WebSocketManager.getInstance().sendSituationRequest()
                MessageConstants.sendMessage(110)
            }
        }
        findViewById<ImageView>(R.id.ivOperateRequestPeace).setOnClickListener {
            if (currentPlayer != userColor) {
                ToastUtils.showShort("轮到己方落子时可“申请和棋”")
                return@setOnClickListener
            }
            // Draw and regret views open only while allowances remain. A tap with none left does
            // nothing.
            if (draw > 0) {
                showOperateView(
                    RequestPeaceView(
                        this@GoPlayActivity
                    )
                )
            }
        }
        findViewById<ImageView>(R.id.ivOperateRegret).setOnClickListener {
            if (currentPlayer != userColor) {
                ToastUtils.showShort("轮到己方落子时可“申请悔棋”")
                return@setOnClickListener
            }
            if (retract > 0) {
                showOperateView(
                    RequestRegretView(this@GoPlayActivity)
                )
            }
        }
        findViewById<ImageView>(R.id.ivOperateForceGetCount).setOnClickListener {
            // Until force counting is on, a tap only explains that three passes in a row enable
            // it.
            if (!openForceCount) {
                ToastUtils.showShort("连续停3手强制数目")
                return@setOnClickListener
            }
            DoubleClickUtils.doubleClick(findViewById(R.id.ivOperateForceGetCount))
            if (currentPlayer != userColor) {
                ToastUtils.showShort("轮到己方落子时可“强制点目”")
                return@setOnClickListener
            }
            TrackManager.track("点击强制数目", "gameId", gameId.toString())
            WebSocketManager.getInstance().requestForceDianmu()
        }
        findViewById<TextView>(R.id.tvChat).setOnClickListener { switchOpearte(true) }
        findViewById<TextView>(R.id.tvOperate).setOnClickListener { switchOpearte(false) }
        findViewById<ImageView>(R.id.ivEmoji).setOnClickListener {
            findViewById<RecyclerView>(R.id.rvEmoji).visibility =
                if (findViewById<RecyclerView>(R.id.rvEmoji).visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        findViewById<EditText>(R.id.etChat).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                KeyboardUtils.hideSoftInput(this)
                findViewById<EditText>(R.id.etChat).clearFocus()
                if (System.currentTimeMillis() - lastSendMsgTime < 1000) {
                    return@setOnEditorActionListener true
                }
                if (StringUtils.isEmpty(findViewById<EditText>(R.id.etChat).text.toString())) {
                    return@setOnEditorActionListener true
                }
                WebSocketManager.getInstance()
                    .sendChatMessage(findViewById<EditText>(R.id.etChat).text.toString())
                findViewById<EditText>(R.id.etChat).setText("")
                lastSendMsgTime = System.currentTimeMillis()
                return@setOnEditorActionListener true
            }
            false
        }
        findViewById<ImageView>(R.id.ivChatQuick).setOnClickListener {
            findViewById<RecyclerView>(R.id.rvChatQuick).visibility =
                if (findViewById<RecyclerView>(R.id.rvChatQuick).visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        // Both reconnect buttons ask the socket manager to reconnect.
        findViewById<ImageView>(R.id.ivReconnect).setOnClickListener {
            WebSocketManager.getInstance().reConnect()
        }
        findViewById<ImageView>(R.id.ivReconnectEat).setOnClickListener {
            WebSocketManager.getInstance().reConnect()
        }
    }

    /**
     * Opening the chat tab resets the unread count before the badge is refreshed.
     */
    private fun switchOpearte(chat: Boolean) {
        findViewById<FrameLayout>(R.id.flChat).visibility = if (chat) View.VISIBLE else View.GONE
        findViewById<FrameLayout>(R.id.flOperate).visibility =
            if (chat) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tvChat)
            .setBackgroundResource(if (chat) R.mipmap.img_bg_opeate_title_select else R.mipmap.img_bg_opeate_title_unselect)
        findViewById<TextView>(R.id.tvOperate)
            .setBackgroundResource(if (chat) R.mipmap.img_bg_opeate_title_unselect else R.mipmap.img_bg_opeate_title_select)
        if (chat) {
            unreadMsgCount = 0
        }
        chatShowing = chat
        showUnreadMsgCount()
    }

    override fun onBackPressed() {
        onBack()
    }

    private fun onBack() {
        // During a game, back opens the leave confirmation instead of closing the screen.
        if (gameEnd) {
            finish()
        } else {
            showOperateView(RequestLeaveView(this))
        }
    }

    /**
     * Handles in-app Message events on the main thread by their what code. Codes not listed here
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getMessage(messageEvent: Message) {
        when (messageEvent.what) {
            111 -> {
                timePause(true)
                // Remembers the step of this counting request, so notifyOperate keeps the button
                // disabled until the board moves on.
                requestDianmuStep = findViewById<GoView>(R.id.goView).currentStep
                notifyOperate()
            }
            204 -> {
                findViewById<ImageView>(R.id.ivDropConfirm).isEnabled = true
                findViewById<ImageView>(R.id.ivDropConfirm)
                    .setImageResource(R.mipmap.img_btn_play_confirm)
            }
            // A new guided game: the ids are replaced, the old guide result view is closed and the
            // board is requested again.
            217 -> {
                val guideGameStartBean = messageEvent.obj as GuideGameStartBean
                gameId = guideGameStartBean.gameId
                roomId = guideGameStartBean.roomId
                if (guideGameFinishView != null) {
                    guideGameFinishView!!.dismiss()
                }
                startGame(gameId)
            }
            302 -> timePause(true)
            80008 -> {
                // obj 0 means chat is open.
                chatOpen = messageEvent.obj as Int == 0
                chatStatusUpdate()
            }
            201 -> {
                // The engine is ready. It receives the sgf string, the rule config and the user's
                // color as one JSON string, and the board unlocks. If the AI is to move first, its
                // move is requested.
                val pairGoFlowMap = HashMap<String, Any?>()
                pairGoFlowMap["sgf"] = gameInitBean!!.sgf
                pairGoFlowMap["rules"] = gameInitBean!!.gameSetting.config
                pairGoFlowMap["userColor"] = gameInitBean!!.userColor
                findViewById<MyJsBridgeWebview>(R.id.webView)
                    .callHandler("ai_game_init", arrayOf(GsonUtils.toJson(pairGoFlowMap)))
                TrackManager.track("开启引擎完成", "gameId", gameId.toString())
                findViewById<GoView>(R.id.goView).setCanTouch(true)
                if (gameInitBean!!.currentPlayer != userColor) {
                    getAiNextStep()
                }
            }
            202 -> {
                // The engine's move is sent to the server for the side opposite the user, unless
                // the game has ended in the meantime.
                val aiNextStepBean = messageEvent.obj as AiNextStepBean
                var nextColor = "B"
                if (userColor == "B") {
                    nextColor = "W"
                }
                if (gameEnd) {
                    return
                }
                WebSocketManager.getInstance()
                    .eatDropChess(nextColor, aiNextStepBean.col, aiNextStepBean.row)
            }
            // 208 shows the offline text and stops the clock; 209 hides it and restarts the clock.
            208 -> {
                findViewById<TextView>(R.id.tvOfflineView).visibility = View.VISIBLE
                timePause(true)
            }
            209 -> {
                findViewById<TextView>(R.id.tvOfflineView).visibility = View.GONE
                timePause(false)
            }
            101 -> {
                operateViewDismiss()
            }
            // Codes 102 to 104 apply board settings only when obj is a Boolean.
            102 -> {
                if (messageEvent.obj is Boolean) {
                    dropConfirmOpen(messageEvent.obj as Boolean)
                }
            }
            103 -> {
                if (messageEvent.obj is Boolean) {
                    findViewById<GoView>(R.id.goView).goViewBg.showIndex(messageEvent.obj as Boolean)
                }
            }
            104 -> {
                if (messageEvent.obj is Boolean) {
                    findViewById<GoView>(R.id.goView).goViewBg.showLocation(messageEvent.obj as Boolean)
                }
            }
            105 -> {
                // The user passes: the clock moves to the opponent before the board records the
                // pass.
                switchTime(userColor)
                findViewById<GoView>(R.id.goView).skipOneStep(true)
            }
            106 -> findViewById<GoView>(R.id.goView).closeSituation()
            107 -> timePause(true)
            108 -> {
                timePause(true)
                // A draw request used one allowance. The clock stays paused while the request is
                // open.
                draw -= 1
                notifyOperate()
            }
            109 -> {
                timePause(true)
                retract -= 1
                notifyOperate()
            }
        }
    }

    fun chatStatusUpdate() {
        findViewById<ImageView>(R.id.ivOpenStatus)
            .setImageResource(if (chatOpen) R.mipmap.ic_chat_open else R.mipmap.ic_chat_close)
    }

    /**
     * Asks the engine for its move after 3 seconds. The game-end check is repeated after the
     * delay, since the game can end while waiting. The callback only logs.
     */
    fun getAiNextStep() {
        //添加延时
        if (gameEnd) return
        LogUtils.d("请求一步ai")
        ViewUtils.runOnUiThreadDelayed({
            if (gameEnd) {
                return@runOnUiThreadDelayed
            }
            findViewById<MyJsBridgeWebview>(R.id.webView).callHandler(
                "ai_game_genmove",
                object : OnReturnValue<Any?> {
                    override fun onValue(retValue: Any?) {
                        LogUtils.d("调用下一步ai棋子 回调")
                    }
                })
        }, 3000)
    }

    /**
     * Tells the engine about a played move as one JSON string, including passes and whose turn is
     * next.
     */
    fun notifyAiChess(col: Int, row: Int, color: String, isPass: Boolean) {
        val pairGoFlowMap = HashMap<String, Any?>()
        pairGoFlowMap["col"] = col
        pairGoFlowMap["row"] = row
        pairGoFlowMap["color"] = color
        pairGoFlowMap["isPass"] = isPass
        pairGoFlowMap["currentPlayer"] = currentPlayer
        findViewById<MyJsBridgeWebview>(R.id.webView).callHandler(
            "ai_game_play", arrayOf(GsonUtils.toJson(pairGoFlowMap))
        )
    }

    /**
     * The top-right panel grows to 181 dp with the confirm button and shrinks to 141 dp without
     * it, then is scaled for the screen. Turning the button off also clears the board's tip point.
     */
    fun dropConfirmOpen(isOpen: Boolean) {
        findViewById<ImageView>(R.id.ivDropConfirm).visibility =
            if (isOpen) View.VISIBLE else View.GONE
        findViewById<ConstraintLayout>(R.id.clRightTop).setBackgroundResource(if (isOpen) R.mipmap.img_bg_go_play_right_top_long else R.mipmap.img_bg_go_play_right_top_small)
        findViewById<ConstraintLayout>(R.id.clRightTop).layoutParams.height =
            ConvertUtils.dp2px(if (isOpen) 181f else 141f).toInt()
        findViewById<ConstraintLayout>(R.id.clRightTop).layoutParams.height =
            (findViewById<ConstraintLayout>(R.id.clRightTop).layoutParams.height * ScreenMatchManager.getScale()).toInt()
        findViewById<ConstraintLayout>(R.id.clRightTop).requestLayout()
        //clearTipGoPoint
        if (!isOpen && findViewById<GoView>(R.id.goView).goViewBg != null) {
            findViewById<GoView>(R.id.goView).goViewBg.clearTipGoPoint()
        }
    }

    /**
     * Replaces the operation panel with the operate views' container, 137 dp tall for reports and
     * 104 dp otherwise (scaled). The view is tracked in showingViewList and the board is locked;
     * operateViewDismiss reverses this once the container is empty.
     */
    fun showOperateView(baseView: BaseView) {
        MessageConstants.sendMessage(1003)
        if (baseView is RequestReportView) {
            findViewById<ConstraintLayout>(R.id.clSet).layoutParams.height =
                (ConvertUtils.dp2px(137f) * ScreenMatchManager.getScale()).toInt()
        } else {
            findViewById<ConstraintLayout>(R.id.clSet).layoutParams.height =
                (ConvertUtils.dp2px(104f) * ScreenMatchManager.getScale()).toInt()
        }
        findViewById<ConstraintLayout>(R.id.clOperate).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.clOperateEat).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.clSet).visibility = View.VISIBLE
        findViewById<View>(R.id.viewBgSet).visibility = View.VISIBLE
        baseView.setParentView(findViewById<ConstraintLayout>(R.id.clSet))
        baseView.show()
        ScreenMatchManager.resize(baseView)
        showingViewList.add(baseView)
        findViewById<GoView>(R.id.goView).setCanTouch(false)
    }

    fun offlineViewDismiss() {
        // Closes every offline notice in the list.
        for (baseView in getShowingList()) {
            if (baseView is PlayerOfflineView) {
                baseView.dismiss()
            }
        }
    }

    /**
     * Chooses the result view. matchType 1 goes to the challenge view, a missing settle closes the
     * screen, and otherwise settle feeds GoFinishView.
     */
    fun showFinishView(gameEndBean: GameEndBean) {
        // Any exception while building the result view is logged, and the activity closes if no
        // result view is showing.
        try {
            if (gameEndBean.matchType == 1) {
                showChallengeEnd(gameEndBean)
                return
            }
            if (gameEndBean.settle == null) {
                finish()
                return
            }
            var showBigExp = false
            // The 14K rule dialog is due only on a level-up from "15K-3" to "14K", and only while
            // this user's saved flag is unset.
            if (gameEndBean.settle.levelChange == 1) {
                if (gameEndBean.settle.afterLevel == "14K" && gameEndBean.settle.beforeLevel == "15K-3") {
                    showBigExp =
                        !SPUtils.getInstance().getBoolean("key_show_14k" + UserManager.getInstance().id)
                }
            }
            var finishSettleBean: SettleBean? = null
            // propsType 2 splits the result into two stages. finishSettleBean is copied before
            // settle changes, so it keeps the original after-values; settle is rewritten to the
            // state without the prop and becomes finishSettleBean's before-values. Example with
            // levelChange 0: afterNetVictoryCount 5 becomes 4 in settle, and finishSettleBean goes
            // from 4 to 5.
            if (gameEndBean.settle.propsType == 2) {
                finishSettleBean = gameEndBean.settle.copy()
                gameEndBean.settle.propsType = 0
                if (gameEndBean.settle.levelChange == 0) {
                    gameEndBean.settle.afterNetVictoryCount =
                        gameEndBean.settle.afterNetVictoryCount - 1
                    finishSettleBean.beforeLevelNetVictoryCount =
                        gameEndBean.settle.afterLevelNetVictoryCount
                    finishSettleBean.beforeNetVictoryCount =
                        gameEndBean.settle.afterNetVictoryCount
                } else {
                    // With a level change, a before-streak below the level's streak turns settle
                    // into a result with no level change, at the old level and stars and one more
                    // win in the streak. Otherwise settle keeps the level change with its streak
                    // lowered by one, and finishSettleBean starts from settle's new level with no
                    // level change of its own.
                    if (gameEndBean.settle.beforeNetVictoryCount < gameEndBean.settle.beforeLevelNetVictoryCount) {
                        gameEndBean.settle.afterLevel = gameEndBean.settle.beforeLevel
                        gameEndBean.settle.levelChange = 0
                        //星级变化
                        gameEndBean.settle.afterStarCount = gameEndBean.settle.beforeStarCount
                        //段位连胜变化
                        gameEndBean.settle.afterLevelNetVictoryCount =
                            gameEndBean.settle.beforeLevelNetVictoryCount
                        //连胜变化
                        gameEndBean.settle.afterNetVictoryCount =
                            gameEndBean.settle.beforeNetVictoryCount + 1

                        finishSettleBean.beforeStarCount = gameEndBean.settle.afterStarCount
                        finishSettleBean.beforeLevelNetVictoryCount =
                            gameEndBean.settle.afterLevelNetVictoryCount
                        finishSettleBean.beforeNetVictoryCount =
                            gameEndBean.settle.afterNetVictoryCount
                    } else {
                        gameEndBean.settle.levelChange = 1
                        gameEndBean.settle.afterNetVictoryCount =
                            gameEndBean.settle.afterNetVictoryCount - 1
                        //星级变化
                        finishSettleBean.beforeStarCount = gameEndBean.settle.afterStarCount
                        finishSettleBean.beforeFirstLevelMaxStarCount =
                            gameEndBean.settle.afterFirstLevelMaxStarCount
                        finishSettleBean.levelChange = 0
                        finishSettleBean.beforeLevel = gameEndBean.settle.afterLevel
                        finishSettleBean.beforeStarCount = gameEndBean.settle.afterStarCount
                        finishSettleBean.beforeLevelNetVictoryCount =
                            gameEndBean.settle.afterLevelNetVictoryCount
                        finishSettleBean.beforeNetVictoryCount =
                            gameEndBean.settle.afterNetVictoryCount
                    }
                }
            }
            showEndFinisView(
                gameEndBean.settle,
                gameEndBean.missions,
                showBigExp,
                finishSettleBean
            )
        } catch (e: Exception) {
            LogUtils.e(e)
            if (!finishViewShowing) finish()
        }
    }

    /**
     * The challenge result view closes the screen from its left button and sends message 1008.
     */
    fun showChallengeEnd(gameEndBean: GameEndBean) {
        challengeGameFinishView = ChallengeGameFinishView(
            userColor,
            gameEndBean,
            this,
            object : ChallengeGameFinishView.Listener {
                override fun leftClick() {
                    finish()
                    MessageConstants.sendMessage(1008)
                }
            })
        challengeGameFinishView!!.show()
    }

    /**
     * Shows the ranked result view, then the like view for the opponent. finishViewShowing stops a
     * later init or error from closing the screen.
     */
    fun showEndFinisView(
        settleBean: SettleBean,
        missions: List<MissionBean>,
        show14KView: Boolean,
        finishSettleBean: SettleBean?
    ) {
        goFinishView = GoFinishView(
            gameInitBean!!.gameSetting.type,
            settleBean,
            this,
            missions,
            finishSettleBean
        )
        goFinishView!!.setListener(object : GoFinishView.Listener {
            override fun leftClick() {
                if (show14KView) {
                    CommonDialog(this@GoPlayActivity)
                        .setCanCancel(false)
                        .setTitle("提示")
                        .setContent("必须10星升级才能进入15级且将初始持有1个改名卡，15星升级后进入14级升级战中")
                        .setTvLeftBtn("我知道了")
                        .setLeftBtnClickListener { finish() }
                        .show()
                }
                // The flag is saved for this user on every left tap, so the 14K dialog is offered
                // at most once. againGame is set for onDestroy.
                SPUtils.getInstance().put("key_show_14k" + UserManager.getInstance().id, true)
                againGame = true
                LightRouter.navigation(
                    "/app/matching_limit",
                    mutableMapOf("gameType" to gameInitBean!!.gameSetting.type)
                )
                // No route serves /app/matching_limit: the board closes (once the rule above is read), and home
                // starts the new match (203 from onDestroy).
                if (!show14KView) finish()
            }

            override fun rightClick() {
                finishToReview()
            }

            override fun closeClick() {
            }
        })
        goFinishView!!.show()
        finishViewShowing = true
        showFinishLikeView()
    }

    /**
     * Asks the server whether the opponent can be invited and, on success, opens CreateInviteView
     * with the reply. Errors go to the base callback.
     */
    fun checkInvite() {
        val hisPlayer: PlayInfoBean
        if (userColor == "W") {
            hisPlayer = gameInitBean!!.blackPlayer
        } else {
            hisPlayer = gameInitBean!!.whitePlayer
        }
        val map = mutableMapOf<String, Any>("invitedUserId" to hisPlayer.userId)
        NetUtils.getInstance().requestPostJson(
            NetUtils.BaseUrl1,
            "/api/game/onlineInvite/inviteCheck/MYSELF",
            map,
            object : MyNetCallBack<InviteResBean>() {
                override fun onPreLoad() {}
                override fun onExcute(response: InviteResBean) {
                    CreateInviteView(
                        this@GoPlayActivity,
                        hisPlayer.userId,
                        hisPlayer.name,
                        response
                    ).show(
                    )
                }

                override fun onError(error: NetError): Boolean {
                    return super.onError(error)
                }
            },
            InviteResBean::class.java
        )
    }

    /**
     * canContinue decides both buttons. With it, the right button asks to continue and the left
     * one goes to review. Without it, the right button checks for a new invite and the left one
     * returns to room creation.
     */
    fun showFriendGameEnd(friendGameEndBean: FriendGameEndBean, canContinue: Boolean) {
        friendGameFinishView =
            FriendGameFinishView(canContinue, userColor, friendGameEndBean, this,
                object : FriendGameFinishView.Listener {
                    override fun rightClick() {
                        // Continuing shows a waiting view and sends the request for the room.
                        // startGame or refuseContinue ends the wait.
                        if (canContinue) {
                            topWaitingView = TopWaitingView(this@GoPlayActivity, object : TopWaitingView.FinishListener {
                                override fun finish() {
                                }
                            })
                            topWaitingView!!.show()
                            WebSocketManager.getInstance().sendPlayContinue(friendGameEndBean.roomId)
                        } else {
                            checkInvite()
                            friendGameFinishView = null
                        }
                    }

                    override fun leftClick() {
                        if (canContinue) {
                            finishToReview()
                            friendGameFinishView = null
                        } else {
                            finishToCreateRoom()
                        }
                    }
                })
        friendGameFinishView!!.show()
        showFinishLikeView()
    }

    fun showGuideGameEnd(guideGameEndBean: GuideGameEndBean) {
        guideGameFinishView =
            GuideGameFinishView(userColor, guideGameEndBean, this, object : GuideGameFinishView.Listener {
                override fun leftClick() {
                    finishToReview()
                    guideGameFinishView = null
                }

                // Only clears the reference, so a later message 217 no longer dismisses this view.
                override fun rightClick() {
                    guideGameFinishView = null
                }
            })
        guideGameFinishView!!.show()
        showFinishLikeView()
    }

    /**
     * leaveGame is cleared first, so onDestroy does not leave the game. The review screen receives
     * the ids, the chat state and the chat history as JSON.
     */
    fun finishToReview() {
        leaveGame = false
        finish()
        LightRouter.navigation("/app/witness/game", mutableMapOf("gameId" to gameId, "roomId" to guideRoomId, "isVisiter" to false, "chatOpen" to chatOpen, "chatData" to GsonUtils.toJson(chatAdapter.data)))
    }

    /**
     * Closes any waiting view before leaving for room creation.
     */
    fun finishToCreateRoom() {
        if (topWaitingView != null) {
            topWaitingView!!.dismiss()
        }
        finish()
        LightRouter.navigation("/app/create_room")
    }

    //点目
    fun shouDianmuResult(dianmuResult: DianmuResult) {
        // Without forced counting, the clock pauses. The result replaces any judgment view and is
        // overlaid on the board. An attached RequestDianmuView receives it together with the
        // action id; only when none is attached does a separate DianmuResultView open.
        if (dianmuResult.analysis != null && dianmuResult.analysis.size >= 0) {
            if (!dianmuResult.isForceCounting) {
                timePause(true)
            }
            closeSituation()
            findViewById<GoView>(R.id.goView).showSituation(dianmuResult.analysis)
            var showed = false
            for (baseView in getShowingList()) {
                if (baseView !is RequestDianmuView || baseView.getParent() == null) {
                    continue
                }
                baseView.actionId = dianmuResult.actionId
                baseView.showResult(dianmuResult)
                showed = true
            }
            if (!showed) {
                showOperateView(DianmuResultView(dianmuResult, this))
            }
        }
    }

    /**
     * Returns a copy, so callers can dismiss views while showingViewList changes underneath them.
     */
    fun getShowingList(): List<BaseView> {
        return showingViewList.toList()
    }

    fun refuseDianmu() {
        // Marks any open counting request as refused.
        for (baseView in getShowingList()) {
            if (baseView is RequestDianmuView) {
                baseView.refuse()
            }
        }
    }

    /**
     * A refused draw updates the request view and closes the deal view. refuseRegret does the same
     * for regrets.
     */
    fun refusePeace() {
        for (baseView in getShowingList()) {
            if (baseView is RequestPeaceView) {
                baseView.refuse()
            }
            if (baseView is DealPeaceView) {
                baseView.dismiss()
            }
        }
    }

    fun closeSituation() {
        for (baseView in getShowingList()) {
            if (baseView is RequestSituationView) {
                baseView.dismiss()
            }
        }
    }

    fun refuseRegret() {
        for (baseView in getShowingList()) {
            if (baseView is RequestRegretView) {
                baseView.refuse()
            }
            if (baseView is DealRegretView) {
                baseView.dismiss()
            }
        }
    }

    fun refuseDianmuResult() {
        // Only views that are still attached react to a refused counting result.
        for (baseView in getShowingList()) {
            if (baseView.getParent() == null) {
                continue
            }
            if (baseView is RequestDianmuView) {
                baseView.otherPlayerRefuseResult()
            }
            if (baseView is DianmuResultView) {
                baseView.otherPlayerRefuseResult()
            }
        }
    }

    fun dismissAllOperate() {
        for (baseView in getShowingList()) {
            baseView.dismiss()
        }
    }

    /**
     * Runs when an operate view closes. Only when clSet has no children left and the game is still
     * on does it restore the panel for the game type, resume the clock, unlock the board and clear
     * the board overlay. The dim background and stale list entries are cleared either way.
     */
    fun operateViewDismiss() {
        if (findViewById<ConstraintLayout>(R.id.clSet).childCount <= 0 && !gameEnd) {
            timePause(false)
            if (gameInitBean!!.gameSetting.type == 0) {
                findViewById<ConstraintLayout>(R.id.clOperateEat).visibility = View.VISIBLE
            } else {
                findViewById<ConstraintLayout>(R.id.clOperate).visibility = View.VISIBLE
            }
            findViewById<ConstraintLayout>(R.id.clSet).visibility = View.GONE
            findViewById<GoView>(R.id.goView).setCanTouch(true)
            findViewById<GoView>(R.id.goView).closeSituation()
        }
        findViewById<View>(R.id.viewBgSet).visibility = View.GONE
        notifyShowingView()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The hardware back key goes through onBack and is always consumed.
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                onBack()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    fun notifyShowingView() {
        // Loops over a copy, so entries can be removed from showingViewList during the loop.
        val removeList = ArrayList<BaseView>()
        removeList.addAll(showingViewList)
        for (baseView in removeList) {
            if (baseView == null || baseView.getParent() == null) {
                showingViewList.remove(baseView)
            }
        }
    }

    override fun getQuickMsgSuccess(response: QuickChatResBean) {
        // Replaces the quick-chat list with the server's messages.
        quickChatAdapter.setNewInstance(response.chatMessageList.toMutableList())
    }

    /**
     * status holds the last init status. againGame, set by the result view's left button, makes
     * onDestroy post message 203 with the game type.
     */
    var status = 0
    var againGame = false
}
