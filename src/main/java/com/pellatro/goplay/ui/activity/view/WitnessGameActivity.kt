/*
 * Shows one Go game to a player or an onlooker in a guide room. Socket events feed moves, clock
 * syncs, chat and the teacher's replay commands into the board view, the two clocks and the chat
 * list. onCreate registers EventBus and goSocketListener and then asks for an init. Each gameInit
 * lands in initGoInfo, which rebuilds the board, clocks, player cards and replay state, and starts
 * presenter calls for the queue number and the voice room data. A java.util.Timer ticks once a
 * second on the UI thread and lowers the clock of currentPlayer unless isTimePause is set;
 * switchTime, timePause and the notify methods steer it. onStop removes the socket listener,
 * onRestart restores it with a fresh init, and onDestroy leaves the voice room and stops queue
 * polling and the timer.
 */
package com.pellatro.goplay.ui.activity.view

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.TextView.OnEditorActionListener

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.constant.PermissionConstants
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.IntentUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.google.gson.reflect.TypeToken
import com.pellatro.goplay.Go.GoPoint
import com.pellatro.goplay.Go.GoViewManual
import com.pellatro.goplay.R
import com.pellatro.goplay.adapter.ChatAdapter
import com.pellatro.goplay.adapter.EmojiAdapter
import com.pellatro.goplay.adapter.ManualOperateAdapter
import com.pellatro.goplay.adapter.QuickChatAdapter
import com.pellatro.goplay.base.framework.v.BaseMvpActivity
import com.pellatro.goplay.bean.ChatMessageBean
import com.pellatro.goplay.bean.DianmuResult
import com.pellatro.goplay.bean.DropChessReceiveBean
import com.pellatro.goplay.bean.DropChessResultBean
import com.pellatro.goplay.bean.FriendGameEndBean
import com.pellatro.goplay.bean.GameEndBean
import com.pellatro.goplay.bean.GameInitBean
import com.pellatro.goplay.bean.GameRegretBean
import com.pellatro.goplay.bean.GuideGameBean
import com.pellatro.goplay.bean.GuideGameEndBean
import com.pellatro.goplay.bean.GuideGameStartBean
import com.pellatro.goplay.bean.OperateBean
import com.pellatro.goplay.bean.QueueStatusBean
import com.pellatro.goplay.bean.QuickChatResBean
import com.pellatro.goplay.bean.QuickMessageBean
import com.pellatro.goplay.bean.ReviewOperateBean
import com.pellatro.goplay.bean.ReviewStatusBean
import com.pellatro.goplay.bean.RoomNotificationBean
import com.pellatro.goplay.bean.SituationResultBean
import com.pellatro.goplay.bean.TimeBean
import com.pellatro.goplay.bean.TimeSyncBean
import com.pellatro.goplay.bean.TopNotificationBean
import com.pellatro.goplay.bean.UserOnlineStatusBean
import com.pellatro.goplay.bean.ZEGODataBean
import com.pellatro.goplay.constant.MessageConstants
import com.pellatro.goplay.manager.AudioManager
import com.pellatro.goplay.manager.InviteViewManager
import com.pellatro.goplay.manager.TrackManager
import com.pellatro.goplay.manager.UserManager
import com.pellatro.goplay.network.EnvironmentManager
import com.pellatro.goplay.permission.PermissionManager
import com.pellatro.goplay.router.LightRouter
import com.pellatro.goplay.socket.GoSocketListener
import com.pellatro.goplay.socket.WebSocketManager
import com.pellatro.goplay.ui.activity.contract.IGuideGameContract
import com.pellatro.goplay.ui.activity.presenter.GuideGamePresenter
import com.pellatro.goplay.ui.dialog.CommonDialog
import com.pellatro.goplay.ui.view.BaseDrawView
import com.pellatro.goplay.ui.view.BaseView
import com.pellatro.goplay.ui.view.EatChessView
import com.pellatro.goplay.ui.view.PersonPageView
import com.pellatro.goplay.ui.view.PlayLevelView
import com.pellatro.goplay.ui.view.PlayingListView
import com.pellatro.goplay.ui.view.RequestReportView
import com.pellatro.goplay.ui.view.RequestSituationView
import com.pellatro.goplay.utils.ConfigUtils
import com.pellatro.goplay.utils.ImageLoadUtils
import com.pellatro.goplay.utils.ScreenMatchManager

import im.zego.zegoexpress.ZegoExpressEngine
import im.zego.zegoexpress.callback.IZegoEventHandler
import im.zego.zegoexpress.constants.ZegoScenario
import im.zego.zegoexpress.constants.ZegoUpdateType
import im.zego.zegoexpress.constants.ZegoVideoSourceType
import im.zego.zegoexpress.entity.ZegoEngineProfile
import im.zego.zegoexpress.entity.ZegoPlayerConfig
import im.zego.zegoexpress.entity.ZegoRoomConfig
import im.zego.zegoexpress.entity.ZegoStream
import im.zego.zegoexpress.entity.ZegoUser

import java.util.Timer
import java.util.TimerTask

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import org.libpag.PAGFile
import org.libpag.PAGImage
import org.libpag.PAGView

class WitnessGameActivity : BaseMvpActivity<GuideGamePresenter?>(), IGuideGameContract.View {
    /**
     * 计时相关
     */
    var timer = Timer()

    /**
     * 当前真正操作的人
     */
    var currentPlayer = "B"

    /**
     * 倒计时相关
     */
    var blackLeftTime = 0
    /**
     * blackLeftTime and whiteLeftTime hold main time in seconds, set in the notify methods as
     * plentyTime minus seconds. The tick lowers the side named by currentPlayer by one each
     * second. Once a value drops below zero, setTime shows that side's period countdown instead.
     */
    var whiteLeftTime = 0
    /**
     * Number of periods black still has. The tick lowers it by one each time blackPeriod passes
     * blackPeriodLength, and pins it at 1 rather than letting it reach 0. Each sync overwrites it
     * with TimeBean.periodCount.
     */
    var blackPeriodCount = 3 //读秒次数
    /**
     * Seconds in one black period. setTime divides by it to size the period bar and prints it in
     * the period label.
     */
    var blackPeriodLength = 30 //读秒秒数
    /**
     * Seconds already used in black's current period. switchTime and gameRegret reset it to 0, so
     * each new turn starts with a full period; the sync methods overwrite it with TimeBean.period.
     */
    var blackPeriod = 0
    /**
     * White counterparts of the three black period fields, changed by the same rules in the tick
     * task, switchTime and notifyWhiteTime.
     */
    var whitePeriodCount = 3
    var whitePeriodLength = 30
    var whitePeriod = 0

    /**
     * Holds every chat line shown. initView seeds it from chatData, receiveChatMessage appends to
     * it, and choosing another game in the playing list empties it.
     */
    var chatAdapter = ChatAdapter()
    /**
     * Filled by getQuickMsgSuccess. An entry whose chatMessageStatus is 0 shows a toast on click
     * instead of being sent.
     */
    var quickChatAdapter = QuickChatAdapter()

    /**
     * 聊天相关变量：上次发送消息的时间
     */
    var lastSendMsgTime: Long = 0

    /**
     * 消息未读数量
     */
    var unreadMsgCount = 0

    /**
     * 是否展示聊天列表
     */
    var chatShowing = true
    /**
     * True while the board is in try mode. It also changes how undo works: gameRegret and
     * backLastStep use the board's own branch undo instead of the stop point list. The "123"
     * toggle leaves the board's index display alone while this is true.
     */
    var tryStatus = false
    /**
     * Side of the square board in pixels. It starts as the screen height; initView swaps in the
     * width in portrait and subtracts a scaled 10dp margin, and showPagView sizes the animation
     * from it. Example: a 1080 px wide portrait screen with density 3 and scale 1 gives 1080 - 30
     * = 1050.
     */
    var goViewWidth = ScreenUtils.getScreenHeight()
    /**
     * Grid of operate buttons. Each item is one key string from operateData, and the click handler
     * in initView matches on that string.
     */
    var adapter = ManualOperateAdapter()
    /**
     * "try" toggles try mode, "situation" asks for an analysis, "123" flips showIndex and "abc"
     * flips showLocation. operateStatus replaces this list according to permission and gameType.
     */
    var operateData = mutableListOf("try", "situation", "123", "abc")
    /**
     * Last init payload, set in initGoInfo. getTask, initReview and getZegoInfoSuccess dereference
     * it with !!, so they rely on an init having arrived first.
     */
    var gameInitBean: GameInitBean? = null
    /**
     * Cached analysis. A repeated "situation" press shows it without a new request; EventBus
     * message 610 clears it and a pushed situationResult replaces it.
     */
    var cacheSituation: SituationResultBean? = null
    /**
     * Operate button clicks are ignored until the first initGoInfo sets this flag. It is never set
     * back to false.
     */
    var initSuccess = false
    /**
     * Analysis panel now on screen. operateViewDismiss dismisses and clears it, while
     * reviewFinished and startGameReview only dismiss it.
     */
    var requestSituationView: RequestSituationView? = null
    /**
     * True while the queue status is 2. showLeaveDialog asks for confirmation only then; EventBus
     * message 80006 clears it and restarts polling.
     */
    var queueing = false

    /**
     * Copied into the board view in initGoInfo. With 3, the step buttons and a player's try button
     * send commands over the socket instead of changing the board locally. reviewFinish sets it to
     * 4.
     */
    var gameStatus = 1 //1对弈 2结束 3复盘
    /**
     * Only type 1 puts "situation" into operateData. initGoInfo copies it from gameSetting.type
     * after it has built the rule line.
     */
    var gameType = 1 //1 贴目对局，其余为吃子对局
    /**
     * Flipped by the "123" button and passed to the board background only when try mode is off.
     */
    var showIndex = false
    /**
     * Flipped by the "abc" button and passed to the board background whatever the try mode.
     */
    var showLocation = false
    /**
     * gameId starts at -1. Each init, startNewGame, startGameReview and the playing list choice
     * replace it. onCreate, onRestart and onDestroy send it as it stands, and replay commands for
     * any other id are dropped.
     */
    @JvmField
    var gameId = -1
    /**
     * roomId -1 means no guide room. For any other value, switchOpearte shows the playing list
     * button and hides the chat switch and report controls. onCreate joins the guide room only
     * when roomId is above 0, and queue polling always sends it.
     */
    @JvmField
    var roomId = -1
    /**
     * chatData is a JSON list of ChatMessageBean that initView reads once. An empty value or a
     * parse failure leaves the chat list empty.
     */
    @JvmField
    var chatData = ""
    /**
     * chatOpen is set from blockType 0 in init and from EventBus message 80008 with obj 0. It
     * picks the chat status icon and the argument the status button passes to closeChat.
     */
    @JvmField
    var chatOpen = true
    /**
     * isVisiter stays true until initGoInfo finds the current user id equal to one of the two
     * player ids. Visitors get no chat input, ignore student control and voice toggles, and never
     * push audio.
     */
    @JvmField
    var isVisiter = true
    /**
     * The user's own microphone switch. Audio is published only while the teacher has voice
     * enabled, and choosing another game resets the switch to false.
     */
    var userVoiceLocalStatus = false
    /**
     * Every message, whatever its what value, asks the presenter for the queue number of roomId.
     * While the user is queued, getQueueSuccess posts the next message 60 s later, so the two form
     * a polling loop. onDestroy removes pending messages. Returning false lets Handler go on to
     * its own handleMessage, which this plain Handler leaves empty.
     */
    var handler =
        Handler(Looper.getMainLooper(), Handler.Callback { msg: Message ->
            mPresenter!!.getQueueNum(
                roomId
            )
            false
        })

    /**
     * 即构相关
     */
    var localReviewStatusBean: ReviewStatusBean? = null
    /**
     * Voice room data. startPushStream uses it for the stream id and onDestroy for the room id of
     * the logout.
     */
    var zegoDataBean: ZEGODataBean? = null
    /**
     * Created by initZegoEngine only when voice data arrives while gameStatus is 3, and null
     * otherwise. Each use either checks it or assumes it exists.
     */
    var engine: ZegoExpressEngine? = null
    /**
     * Set to true when the voice room login callback reports error 0.
     */
    var inZegoRoom = false
    /**
     * Undoes step moves, 1 or 2. Stop points in stopStepPointMap whose index equals the current
     * step are removed first; the board moves back only when none are left to remove. For step 2:
     * two or more points removes two and leaves the board in place. Exactly one point removes it,
     * moves back one step and lowers maxStep. No points moves back one step, lowers maxStep, then
     * repeats with step 1 at the new current step. With points present, other step values remove
     * nothing.
     */
    fun regret(step: Int) {
        val list = ArrayList<GoPoint>()
        for (point in findViewById<GoViewManual>(R.id.goView).goPlayManager.stopStepPointMap) {
            if (point.index == findViewById<GoViewManual>(R.id.goView).currentStep) {
                list.add(point)
            }
        }
        if (list.size >= 2) {
            when (step) {
                1 -> findViewById<GoViewManual>(R.id.goView).goPlayManager.stopStepPointMap.remove(list[0])
                2 -> {
                    findViewById<GoViewManual>(R.id.goView).goPlayManager.stopStepPointMap.remove(list[0])
                    findViewById<GoViewManual>(R.id.goView).goPlayManager.stopStepPointMap.remove(list[1])
                }
                else -> {}
            }
        } else if (list.size == 1) {
            when (step) {
                1 -> findViewById<GoViewManual>(R.id.goView).goPlayManager.stopStepPointMap.remove(list[0])
                2 -> {
                    findViewById<GoViewManual>(R.id.goView).goPlayManager.stopStepPointMap.remove(list[0])
                    findViewById<GoViewManual>(R.id.goView).back(1)
                    findViewById<GoViewManual>(R.id.goView).maxStep = findViewById<GoViewManual>(R.id.goView).maxStep - 1
                }
                else -> {}
            }
        } else {
            findViewById<GoViewManual>(R.id.goView).back(1)
            findViewById<GoViewManual>(R.id.goView).maxStep = findViewById<GoViewManual>(R.id.goView).maxStep - 1
            if (step > 1) {
                regret(step - 1)
            }
        }
    }

    /**
     * Set from every queue status reply. showPagView plays nothing unless it is true, and outside
     * the queue it also decides whether the get-guide button shows.
     */
    var isContinueUser = false

    /**
     * 播放获得课程动画
     */
    fun showPagView(url: String, name: String) {
        // Without the continuing-user flag from the last queue reply, neither the animation nor
        // the course icon appears.
        if (!isContinueUser) {
            return
        }
        // Sizes are fractions of goViewWidth, so the layout follows the board. Example with 1050:
        // the icon is 218 x 110 px with a top margin of 220 and a right margin of 75, and the PAG
        // view is 315 px high.
        val lp =
            findViewById<ImageView>(R.id.ivGetCourse).layoutParams as ViewGroup.MarginLayoutParams
        lp.width = (goViewWidth * 0.2083).toInt()
        lp.height = (goViewWidth * 0.1055).toInt()
        lp.topMargin = (goViewWidth * 0.21).toInt()
        lp.rightMargin = (goViewWidth * 0.072).toInt()
        findViewById<PAGView>(R.id.pagView).layoutParams.height =
            (goViewWidth * 0.3).toInt()
        // The image loads first. The composition is built only in the ready callback, so nothing
        // plays if loading never calls ready.
        ImageLoadUtils.loadCallBack(
            url,
            object : ImageLoadUtils.ResourceListener {
                override fun ready(bitmap: Bitmap) {
                    // A new PAGFile is loaded from assets on each call before its layers are
                    // replaced.
                    val pagFile = PAGFile.Load(
                        assets,
                        "pag_get_course.pag"
                    )
                    // Image layer 2 takes the rounded head image and text layer 0 takes the name.
                    // These indices must match the layers in the asset.
                    pagFile.replaceImage(2, PAGImage.FromBitmap(ImageUtils.toRound(bitmap)))
                    val data = pagFile.getTextData(0)
                    data.text = name
                    pagFile.replaceText(0, data)
                    findViewById<PAGView>(R.id.pagView).setComposition(pagFile)
                    findViewById<PAGView>(R.id.pagView).addListener(object : PAGView.PAGViewListener {
                        override fun onAnimationStart(view: PAGView) {}

                        // The static course icon appears only after the animation ends. Its click
                        // opens the lesson page through getTimes.
                        override fun onAnimationEnd(view: PAGView) {
                            findViewById<ImageView>(R.id.ivGetCourse).visibility = View.VISIBLE
                        }

                        override fun onAnimationCancel(view: PAGView) {}

                        override fun onAnimationRepeat(view: PAGView) {}

                        override fun onAnimationUpdate(view: PAGView) {}
                    })
                    findViewById<PAGView>(R.id.pagView).play()
                }
            })
    }

    /**
     * Grants or withdraws board control. switchOpearte runs first with the caller's value, so the
     * operate panel shows when open is true even for a visitor at status 3. For that visitor, open
     * is then forced to false, which removes try mode, touch and the step bar. Example: gameType 2
     * with open true gives try, 123, abc; with open false it gives 123, abc.
     */
    fun operateStatus(open: Boolean) {
        switchOpearte(!open)
        var open = open
        if (isVisiter && gameStatus == 3) {
            open = false
        }
        if (open) {
            //可操作
            if (gameType == 1) {
                operateData = mutableListOf("try", "situation", "123", "abc")
            } else {
                operateData = mutableListOf("try", "123", "abc")
            }
        } else {
            if (gameType == 1) {
                operateData = mutableListOf("situation", "123", "abc")
            } else {
                operateData = mutableListOf("123", "abc")
            }
        }
        adapter.setNewInstance(operateData)

        // Board touch and the step button bar follow the final open value, after the visitor
        // override.
        findViewById<GoViewManual>(R.id.goView).setCanTouch(open)
        findViewById<View>(R.id.llStep).visibility =
            if (!open) View.GONE else View.VISIBLE
    }

    /**
     * True while a teacher replay runs. Non-visitors then have to confirm before leaving or
     * opening the playing list.
     */
    var reviewIng = false //是否是复盘状态
    /**
     * Last queue position, shown in the title of the leave confirmation.
     */
    var queueNum = 1

    /**
     * EventBus handler on the main thread, keyed by Message.what. 101 closes the overlay panel,
     * 80006 polls the queue at once and clears queueing, 80008 reads an Int where 0 means chat
     * open, and 218 plays the course animation. Codes not listed are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getMessage(messageEvent: Message) {
        when (messageEvent.what) {
            101 -> operateViewDismiss()
            610 -> cacheSituation = null
            80005 -> finish()
            80006 -> {
                handler.sendEmptyMessage(0)
                queueing = false
            }
            80008 -> {
                chatOpen = messageEvent.obj as Int == 0
                chatStatusUpdate()
            }
            218 -> {
                val bean: TopNotificationBean = messageEvent.obj as TopNotificationBean
                showPagView(bean.headImg, bean.content)
            }
            217 -> {
                // The socket listener is removed before navigating, so this screen stops handling
                // game events. The play screen then opens with the new gameId and guideRoomId, and
                // this screen finishes.
                WebSocketManager.getInstance().removeGoListener(goSocketListener)
                val bean = messageEvent.obj as GuideGameStartBean
                val map: LinkedHashMap<String, Any> = LinkedHashMap()
                map["gameId"] = bean.gameId
                map["guideRoomId"] = bean.roomId
                LightRouter.navigation("/app/go_play", map)
                finish()
            }
        }
    }

    /**
     * While queued, the user must press the right button to leave; otherwise the room is left at
     * once.
     */
    fun showLeaveDialog() {
        if (queueing) {
            val dialog = CommonDialog(this)
            dialog.setTitle("您当前排在：" + queueNum + " 名")
                .setContent("离开后，将无法和老师下指导棋，是否离开房间")
                .setTvRightBtn("确定")
                .setTvLeftBtn("取消")
                .setRightBtnClickListener { leaveGuideRoom() }
            dialog.show()
        } else {
            leaveGuideRoom()
        }
    }

    /**
     * 处理老师的复盘操作
     */
    fun dealOperate(operateBean: ReviewOperateBean) {
        // Commands for any game other than the one shown are dropped.
        if (operateBean.gameId != gameId) {
            return
        }
        // The record is parsed into a ReviewStatusBean, and each command reads only the field it
        // needs, such as step for goStep or value for play.
        val bean = GsonUtils.fromJson(
            operateBean.operationRecord,
            ReviewStatusBean::class.java
        )
        when (operateBean.cmd) {
            "goStep" -> {
                // Positive steps move forward; zero or negative steps move back by the absolute
                // value. Example: step -5 calls back(5).
                if (bean.step > 0) {
                    findViewById<GoViewManual>(R.id.goView).forward(bean.step)
                } else {
                    findViewById<GoViewManual>(R.id.goView).back(Math.abs(bean.step))
                }
            }
            "goToStart" -> findViewById<GoViewManual>(R.id.goView).reset()
            "toggleStudentControl" -> {
                // Visitors keep the board locked during a replay, so control and voice toggles are
                // ignored for them.
                if (isVisiter) {
                    return
                }
                operateStatus(bean.studentControl)
                ToastUtils.showShort(if (bean.studentControl) "你可以摆棋了" else "老师收回了摆棋权限")
            }
            "toggleUserVoice" -> {
                if (isVisiter) {
                    return
                }
                userVoice(bean.userVoice)
            }
            "toggleUserBranch" -> {
                // Try mode is applied for visitors too, and both the button state and the board
                // follow the teacher's flag.
                tryStatus = bean.userBranch
                adapter.setTryStatus(tryStatus)
                findViewById<GoViewManual>(R.id.goView).setTryStatus(bean.userBranch)
            }
            "toggleBrush" -> showPaintView(bean.brush)
            "drawLine" -> findViewById<BaseDrawView>(R.id.drawView).notify(bean)
            "play" -> {
                // Color 1 makes a black stone and any other value a white one. isTry marks it as a
                // branch stone placed on top of the record.
                val pointCurrent = GoPoint(
                    bean.value.row, bean.value.col,
                    if (bean.value.color == 1) GoPoint.STATUS.BLACK else GoPoint.STATUS.WHITE
                )
                pointCurrent.isTry = true
                findViewById<GoViewManual>(R.id.goView).dropReviewPoint(pointCurrent)
            }
            "clear" -> findViewById<BaseDrawView>(R.id.drawView).clear()
            "currentStep" -> findViewById<GoViewManual>(R.id.goView).goToStep(bean.currentStep)
            "goToEnd" -> findViewById<GoViewManual>(R.id.goView).toEnd()
            else -> {}
        }
    }

    /**
     * Applies the teacher's voice permission, for players only. Granting shows the voice button
     * and re-applies the user's own switch, so audio is published only if that switch was on.
     * Withdrawing stops publishing and hides the button, and toasts only when the button was
     * showing, so a repeated withdrawal stays silent.
     */
    fun userVoice(open: Boolean) {
        if (isVisiter) {
            return
        }
        if (open) {
            ToastUtils.showShort("老师开启了语音权限，你可以开始说话啦")
            findViewById<View>(R.id.llVoice).visibility = View.VISIBLE
            if (!userVoiceLocalStatus) {
                updateVoice(false)
            } else {
                updateVoice(true)
            }
        } else {
            if (findViewById<View>(R.id.llVoice).visibility == View.VISIBLE) {
                ToastUtils.showShort("老师关闭了语音权限")
            }
            updateVoice(false)
            findViewById<View>(R.id.llVoice).visibility = View.GONE
        }
    }

    /**
     * Stores the switch, restyles the voice button and starts or stops publishing. startPushStream
     * returns early while no voice engine exists.
     */
    fun updateVoice(localOpen: Boolean) {
        userVoiceLocalStatus = localOpen
        findViewById<View>(R.id.llVoice)
            .setBackgroundResource(
                if (userVoiceLocalStatus) R.drawable.shape_voice_open_bg else R.drawable.shape_voice_close_bg
            )
        findViewById<ImageView>(R.id.ivVoice)
            .setImageResource(if (userVoiceLocalStatus) R.mipmap.img_voice_open else R.mipmap.img_voice_close)
        findViewById<TextView>(R.id.tvVoice)
            .setText(if (userVoiceLocalStatus) "语音：开" else "语音：关")
        findViewById<TextView>(R.id.tvVoice)
            .setTextColor(
                ColorUtils.getColor(
                    if (userVoiceLocalStatus) R.color.white else R.color.text_dianmu
                )
            )
        if (localOpen) {
            startPushStream(true)
        } else {
            startPushStream(false)
        }
    }

    /**
     * Chat input, quick chat and emoji show only when the user's chatBoxStatus is 1 and the user
     * is not a visitor. The tip shows whenever chatBoxStatus is not 1. switchOpearte calls this
     * last, so these settings override its own.
     */
    fun initChat() {
        val open: Int = UserManager.getInstance().getUser().chatBoxStatus
        findViewById<View>(R.id.ivChatQuick).visibility =
            if (open == 1 && !isVisiter) View.VISIBLE else View.GONE
        findViewById<View>(R.id.etChat).visibility = if (open == 1 && !isVisiter) View.VISIBLE else View.GONE
        findViewById<View>(R.id.ivEmoji).visibility = if (open == 1 && !isVisiter) View.VISIBLE else View.GONE
        findViewById<View>(R.id.tvChatTip).visibility =
            if (open == 1) View.GONE else View.VISIBLE
    }

    // 表情列表的数据通过 BRVAH 的 internal 属性 data 设置
    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
    override fun initView() {
        // The board takes the shorter screen side: in portrait, the width replaces the height set
        // at construction.
        if (ScreenUtils.getScreenHeight() > ScreenUtils.getScreenWidth()) {
            goViewWidth = ScreenUtils.getScreenWidth()
        }
        ScreenMatchManager.resize(findViewById(R.id.clContent))
        // This runs before any init, so isVisiter still has its default of true and chat input
        // stays hidden until initGoInfo calls operateStatus.
        switchOpearte(true)
        // The board sits inside a scaled 10dp margin. The same value is used for the height, so
        // the board stays square.
        goViewWidth = (goViewWidth - ConvertUtils.dp2px(10f) * ScreenMatchManager.getScale()).toInt()
        findViewById<GoViewManual>(R.id.goView).layoutParams.width = goViewWidth
        findViewById<GoViewManual>(R.id.goView).layoutParams.height = goViewWidth
        val layoutManager: RecyclerView.LayoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.recycleView).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.recycleView).adapter = adapter
        adapter.setNewInstance(operateData)
        // Clicks do nothing before the first init. At status 3, a player's try toggle is sent as
        // toggleUserBranch and the board changes only when that command reaches dealOperate; a
        // visitor's toggle changes only the button. Outside status 3, the board switches at once.
        adapter.setOnItemChildClickListener(OnItemChildClickListener { adapter, view, position ->
            if (!initSuccess) {
                return@OnItemChildClickListener
            }
            when (this.adapter.data[position] as String) {
                "try" -> {
                    tryStatus = !tryStatus
                    this.adapter.setTryStatus(tryStatus)
                    if (gameStatus == 3) {
                        if (!isVisiter) {
                            WebSocketManager.getInstance().sendOperate(
                                "toggleUserBranch",
                                GsonUtils.toJson(mapOf("userBranch" to tryStatus))
                            )
                        }
                    } else {
                        findViewById<GoViewManual>(R.id.goView).setTryStatus(tryStatus)
                    }
                }
                "123" -> {
                    showIndex = !showIndex
                    if (findViewById<GoViewManual?>(R.id.goView) != null) {
                        if (findViewById<GoViewManual>(R.id.goView).goViewBg != null) {
                            if (!tryStatus) {
                                findViewById<GoViewManual>(R.id.goView).goViewBg.showIndex(showIndex)
                            }
                        }
                    }
                }
                "abc" -> {
                    showLocation = !showLocation
                    if (findViewById<GoViewManual?>(R.id.goView) != null) {
                        if (findViewById<GoViewManual>(R.id.goView).goViewBg != null) {
                            findViewById<GoViewManual>(R.id.goView).goViewBg.showLocation(showLocation)
                        }
                    }
                }
                "situation" -> if (cacheSituation != null) {
                    showSituation()
                } else {
                    val sgf: String = findViewById<GoViewManual>(R.id.goView).getCurrentSgf()
                    mPresenter!!.getSituation(sgf)
                }
            }
        })
        findViewById<View>(R.id.ivBack).setOnClickListener { v: View? -> showBack() }
        initClick()
        initChat()
        // Seven items per row.
        val layoutManagerEmoji: RecyclerView.LayoutManager = GridLayoutManager(this, 7)
        findViewById<RecyclerView>(R.id.rvEmoji).layoutManager = layoutManagerEmoji
        val emojiAdapter = EmojiAdapter()
        // The string is split at each dash, and each piece becomes one grid item.
        val list: MutableList<String> =
            "\uD83D\uDE00-\uD83D\uDE03-\uD83D\uDE04-\uD83D\uDE01-\uD83D\uDE06-\uD83D\uDE05-\uD83E\uDD23-\uD83D\uDE42-\uD83D\uDE43-\uD83D\uDE09-\uD83D\uDE0A-\uD83D\uDE07-\uD83E\uDD70-\uD83D\uDE0D-\uD83E\uDD29-\uD83D\uDE18-\uD83D\uDE17-\uD83D\uDE1A-\uD83D\uDE19-\uD83D\uDE0B-\uD83D\uDE1B-\uD83D\uDE1C-\uD83E\uDD2A-\uD83D\uDE1D-\uD83E\uDD11-\uD83E\uDD17-\uD83E\uDD2D-\uD83E\uDD2B-\uD83E\uDD14-\uD83E\uDD10-\uD83E\uDD28-\uD83D\uDE10-\uD83D\uDE11-\uD83D\uDE36-\uD83D\uDE0F-\uD83D\uDE12-\uD83D\uDE44-\uD83D\uDE2C-\uD83E\uDD25-\uD83D\uDE0C-\uD83D\uDE14-\uD83D\uDE2A-\uD83E\uDD24-\uD83D\uDE34-\uD83D\uDE37-\uD83E\uDD12-\uD83E\uDD15-\uD83E\uDD22-\uD83E\uDD2E-\uD83E\uDD27-\uD83E\uDD75-\uD83E\uDD76-\uD83E\uDD74-\uD83D\uDE35-\uD83E\uDD2F-\uD83E\uDD20-\uD83E\uDD73-\uD83D\uDE0E-\uD83E\uDD13-\uD83E\uDDD0-\uD83D\uDE15-\uD83D\uDE1F-\uD83D\uDE41-\uD83D\uDE2E-\uD83D\uDE2F-\uD83D\uDE32-\uD83D\uDE33-\uD83E\uDD7A-\uD83D\uDE26-\uD83D\uDE27-\uD83D\uDE28-\uD83D\uDE30-\uD83D\uDE25-\uD83D\uDE22-\uD83D\uDE2D-\uD83D\uDE31-\uD83D\uDE16-\uD83D\uDE23-\uD83D\uDE1E-\uD83D\uDE13-\uD83D\uDE29-\uD83D\uDE2B-\uD83E\uDD71-\uD83D\uDE24-\uD83D\uDE21-\uD83D\uDE20-\uD83E\uDD2C-\uD83D\uDE08-\uD83D\uDC7F-\uD83D\uDC80-\u2620\uFE0F-\uD83D\uDCA9-\uD83E\uDD21-\uD83D\uDC79-\uD83D\uDC7A-\uD83D\uDC7B-\uD83D\uDC7D-\uD83D\uDC7E-\uD83E\uDD16"
                .split("-").toMutableList()
        findViewById<RecyclerView>(R.id.rvEmoji).adapter = emojiAdapter
        emojiAdapter.data = list
        // Picking an item hides the grid and sends the item's text as a chat message.
        emojiAdapter.setOnItemClickListener { adapter, view, position ->
            findViewById<RecyclerView>(R.id.rvEmoji).visibility = View.GONE
            WebSocketManager.getInstance().sendChatMessage(emojiAdapter.data[position])
        }
        val layoutManagerChat: RecyclerView.LayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvChat).layoutManager = layoutManagerChat
        findViewById<RecyclerView>(R.id.rvChat).adapter = chatAdapter
        // Seeds the chat with the history passed in chatData. A parse failure is swallowed and the
        // list stays empty.
        if (!chatData.isNullOrEmpty()) {
            try {
                val list2 = GsonUtils.fromJson<List<ChatMessageBean>>(
                    chatData, object : TypeToken<List<ChatMessageBean>>() {}.type
                )
                chatAdapter.addData(list2)
            } catch (e: Exception) {
            }
        }
        // Runs after the chat setup, so store check mode can still hide both tabs and force the
        // operate panel.
        setCheckView()
        val layoutManagerChat2: RecyclerView.LayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvChatQuick).layoutManager = layoutManagerChat2
        findViewById<RecyclerView>(R.id.rvChatQuick).adapter = quickChatAdapter
        // Messages with status 0 are refused with a toast. Any other message hides the list and is
        // sent as a chat message.
        quickChatAdapter.setOnItemClickListener { adapter, view, position ->
            if ((quickChatAdapter.data[position] as QuickMessageBean).chatMessageStatus == 0) {
                ToastUtils.showShort("暂未获得此消息")
            } else {
                findViewById<RecyclerView>(R.id.rvChatQuick).setVisibility(View.GONE)
                WebSocketManager.getInstance()
                    .sendChatMessage(quickChatAdapter.data[position])
            }
        }
        // Quick messages arrive in getQuickMsgSuccess. The status icon is drawn from the default
        // chatOpen until an init updates it.
        mPresenter!!.getQuickMsg()
        chatStatusUpdate()
    }

    /**
     * During a replay a player must confirm, and the left button leaves at once. Visitors, and
     * every case outside a replay, go through showLeaveDialog, which asks only while queued.
     */
    fun showBack() {
        if (reviewIng) {
            if (!isVisiter) {
                val dialog = CommonDialog(this)
                dialog.setTitle("正在复盘中")
                    .setContent("老师正在为你复盘，请在老师复盘结束后再离开棋局噢~")
                    .setTvLeftBtn("仍要离开")
                    .setTvRightBtn("取消")
                    .setLeftBtnClickListener { leaveGuideRoom() }
                dialog.show()
            } else {
                showLeaveDialog()
            }
        } else {
            showLeaveDialog()
        }
    }

    /**
     * The system back key goes through the same confirmations as the on-screen back button.
     */
    override fun onBackPressed() {
        showBack()
    }

    /**
     * In store check mode both tab titles are hidden and the operate panel is forced, so the chat
     * panel cannot be reached.
     */
    fun setCheckView() {
        if (ConfigUtils.isStoreCheck()) {
            findViewById<View>(R.id.tvOperate).visibility = View.GONE
            findViewById<View>(R.id.tvChat).visibility = View.GONE
            switchOpearte(false)
        }
    }

    /**
     * Opens the lesson page. The host depends on the environment value: 2 and 3 pick other hosts,
     * and any other value keeps the default. The user token is appended as a query parameter. The
     * page opens in an external handler unless none exists or the device is a tablet, in which
     * case WebViewActivity is used. Any exception is dropped.
     */
    fun getTimes() {
        var host = "https://portal.example"
        when (EnvironmentManager.getEnv()) {
            2 -> host = "https://portal-qa.example"
            3 -> host = "https://portal-stage.example"
        }
        var url = "$host/lessons/next"
        url += "?token=" + UserManager.getToken()

        try {
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            if (!IntentUtils.isIntentAvailable(intent) || DeviceUtils.isTablet()) {
                WebViewActivity.start(this, url, "")
            } else {
                startActivity(intent)
            }
        } catch (e: java.lang.Exception) {
        }
    }

    private fun initClick() {
        findViewById<View>(R.id.tvGetGuide).setOnClickListener({ view: View? -> getTimes() })
        // Sends the opposite of the current state. chatOpen itself changes only when EventBus
        // message 80008 arrives.
        findViewById<View>(R.id.ivOpenStatus)
            .setOnClickListener {
                if (chatOpen) {
                    WebSocketManager.getInstance().closeChat(true)
                } else {
                    WebSocketManager.getInstance().closeChat(false)
                }
            }
        // Both report controls open the same report panel in the overlay container.
        findViewById<View>(R.id.ivReport).setOnClickListener(
            View.OnClickListener { v: View? ->
                showOperateView(
                    RequestReportView(
                        this@WitnessGameActivity
                    )
                )
            })
        findViewById<View>(R.id.tvReport).setOnClickListener(
            View.OnClickListener { v: View? ->
                showOperateView(
                    RequestReportView(
                        this@WitnessGameActivity
                    )
                )
            })

        //下期课程进入
        findViewById<View>(R.id.ivGetCourse).setOnClickListener { view: View? -> getTimes() }
        // 拦截点击，避免穿透到棋盘
        findViewById<View>(R.id.viewGoViewCover).setOnClickListener(View.OnClickListener { view: View? -> })
        // Shows loading and polls the queue at once; getQueueSuccess dismisses the loading.
        findViewById<View>(R.id.ivRefresh)
            .setOnClickListener({
                showLoading()
                handler.sendEmptyMessage(0)
            })
        // At status 3 the board is not moved here. A goStep of -1 is sent with the target clamped
        // at 0, and the board moves only when a goStep command reaches dealOperate.
        findViewById<View>(R.id.ivBack1).setOnClickListener({
            if (gameStatus == 3) {
                var step: Int = findViewById<GoViewManual>(R.id.goView).currentStep
                step = step - 1
                if (step < 0) {
                    step = 0
                }
                WebSocketManager.getInstance().sendOperate(
                    "goStep",
                    GsonUtils.toJson(mapOf("step" to -1, "currentStep" to step))
                )
            } else {
                findViewById<GoViewManual>(R.id.goView).back(1)
            }
        })
        // Same as one step back, but with 5. Example: from current step 3 it sends step -5 with
        // currentStep 0.
        findViewById<View>(R.id.ivBack5).setOnClickListener({
            if (gameStatus == 3) {
                var step: Int = findViewById<GoViewManual>(R.id.goView).currentStep
                step = step - 5
                if (step < 0) {
                    step = 0
                }
                WebSocketManager.getInstance().sendOperate(
                    "goStep",
                    GsonUtils.toJson(mapOf("step" to -5, "currentStep" to step))
                )
            } else {
                findViewById<GoViewManual>(R.id.goView).back(5)
            }
        })
        // At status 3 this sends goToStart with step 0; otherwise it resets the board locally.
        findViewById<View>(R.id.ivBackHead).setOnClickListener({
            if (gameStatus == 3) {
                WebSocketManager.getInstance().sendOperate(
                    "goToStart",
                    GsonUtils.toJson(mapOf("currentStep" to 0))
                )
            } else {
                findViewById<GoViewManual>(R.id.goView).reset()
            }
        })
        // The target is clamped to maxStep. Example: current step 99 with maxStep 100 sends
        // currentStep 100, while the step value sent stays 1.
        findViewById<View>(R.id.ivForward1).setOnClickListener({
            if (gameStatus == 3) {
                var step: Int = findViewById<GoViewManual>(R.id.goView).currentStep
                step = step + 1
                if (step >= findViewById<GoViewManual>(R.id.goView).maxStep) {
                    step = findViewById<GoViewManual>(R.id.goView).maxStep
                }
                WebSocketManager.getInstance().sendOperate(
                    "goStep",
                    GsonUtils.toJson(mapOf("step" to 1, "currentStep" to step))
                )
            } else {
                findViewById<GoViewManual>(R.id.goView).forward(1)
            }
        })
        // Example: current step 98 with maxStep 100 sends step 5 and currentStep 100; the clamp
        // does not reduce the step field.
        findViewById<View>(R.id.ivForward5).setOnClickListener {
            if (gameStatus == 3) {
                var step: Int = findViewById<GoViewManual>(R.id.goView).currentStep
                step = step + 5
                if (step >= findViewById<GoViewManual>(R.id.goView).maxStep) {
                    step = findViewById<GoViewManual>(R.id.goView).maxStep
                }
                WebSocketManager.getInstance().sendOperate(
                    "goStep",
                    GsonUtils.toJson(mapOf("step" to 5, "currentStep" to step))
                )
            } else {
                findViewById<GoViewManual>(R.id.goView).forward(5)
            }
        }
        // At status 3 this sends maxStep as the target; otherwise the board jumps to its end.
        findViewById<View>(R.id.ivForwardEnd).setOnClickListener({
            if (gameStatus == 3) {
                WebSocketManager.getInstance().sendOperate(
                    "goToEnd",
                    GsonUtils.toJson(mapOf("currentStep" to findViewById<GoViewManual>(R.id.goView).maxStep))
                )
            } else {
                findViewById<GoViewManual>(R.id.goView).toEnd()
            }
        })
        // An empty listener, so touches on the dimmed background do not reach the views beneath
        // it.
        findViewById<View>(R.id.viewBgSet).setOnClickListener(View.OnClickListener { v: View? -> })
        // The chat tab shows the chat panel and clears the unread count; the operate tab shows the
        // buttons.
        findViewById<View>(R.id.tvChat).setOnClickListener(
            View.OnClickListener { view: View? ->
                switchOpearte(true)
            })
        findViewById<View>(R.id.tvOperate).setOnClickListener(
            View.OnClickListener { view: View? ->
                switchOpearte(false)
            })
        // Local mic switch. The toast and updateVoice follow the flipped flag, and updateVoice
        // starts or stops publishing if a voice engine exists.
        findViewById<View>(R.id.llVoice).setOnClickListener(
            View.OnClickListener { view: View? ->
                userVoiceLocalStatus = !userVoiceLocalStatus
                ToastUtils.showShort(if (userVoiceLocalStatus) "已开启语音" else "已关闭语音")
                updateVoice(userVoiceLocalStatus)
            })
        // Same confirmation rule as showBack, except that the left button opens the playing list
        // instead of leaving.
        findViewById<View>(R.id.ivPlayList).setOnClickListener({
            if (reviewIng) {
                if (!isVisiter) {
                    val dialog = CommonDialog(this)
                    dialog.setTitle("正在复盘中")
                        .setContent("老师正在为你复盘，请在老师复盘结束后再离开棋局噢~")
                        .setTvLeftBtn("仍要离开")
                        .setTvRightBtn("取消")
                        .setLeftBtnClickListener { showPlayingList() }
                    dialog.show()
                } else {
                    showPlayingList()
                }
            } else {
                showPlayingList()
            }
        })
        // Toggles the emoji grid between shown and hidden.
        findViewById<View>(R.id.ivEmoji).setOnClickListener(
            View.OnClickListener { v: View? ->
                findViewById<RecyclerView>(R.id.rvEmoji).visibility =
                    if (findViewById<View>(R.id.rvEmoji).visibility == View.VISIBLE) View.GONE else View.VISIBLE
            })
        // Handles only the IME send action; any other action returns false so default handling
        // runs. The keyboard is hidden before the checks, so it closes even when nothing is sent.
        findViewById<EditText>(R.id.etChat).setOnEditorActionListener(
            OnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    KeyboardUtils.hideSoftInput(this@WitnessGameActivity)
                    findViewById<View>(R.id.etChat).clearFocus()
                    // A send within 1000 ms of the last successful send is ignored, and the text
                    // stays in the box. Example: with the last send at 10000 ms, a press at 10600
                    // ms is dropped.
                    if (System.currentTimeMillis() - lastSendMsgTime < 1000) {
                        return@OnEditorActionListener true
                    }
                    // Empty text is not sent. lastSendMsgTime changes only after an actual send.
                    if (StringUtils.isEmpty(findViewById<EditText>(R.id.etChat).getText().toString())) {
                        return@OnEditorActionListener true
                    }
                    WebSocketManager.getInstance()
                        .sendChatMessage(findViewById<EditText>(R.id.etChat).getText().toString())
                    findViewById<EditText>(R.id.etChat).setText("")
                    lastSendMsgTime = System.currentTimeMillis()
                    return@OnEditorActionListener true
                }
                false
            })
        findViewById<View>(R.id.ivChatQuick).setOnClickListener(
            View.OnClickListener { v: View? ->
                findViewById<RecyclerView>(R.id.rvChatQuick).visibility =
                    if (findViewById<View>(R.id.rvChatQuick).visibility == View.VISIBLE) View.GONE else View.VISIBLE
            })
    }

    /**
     * Choosing a game logs out of the voice room, turns the mic switch off, hides the voice
     * button, switches gameId, requests that game's init and empties the chat. The engine object
     * itself is kept.
     */
    fun showPlayingList() {
        PlayingListView(
            this,
            gameId,
            roomId,
            object : PlayingListView.gameSelectListener {
                override fun onSelect(gameId: Int) {
                    if (engine != null) {
                        engine!!.logoutRoom()
                    }
                    userVoiceLocalStatus = false
                    findViewById<View>(R.id.llVoice).visibility = View.GONE
                    this@WitnessGameActivity.gameId = gameId
                    WebSocketManager.getInstance().sendInitGoPlay(this@WitnessGameActivity.gameId)
                    chatAdapter.setNewInstance(ArrayList())
                }
            }).show()
    }

    /**
     * Hiding also clears the drawing, so the next show starts blank.
     */
    fun showPaintView(show: Boolean) {
        findViewById<BaseDrawView>(R.id.drawView).visibility = if (show) View.VISIBLE else View.GONE
        if (!show) {
            findViewById<BaseDrawView>(R.id.drawView).clear()
        }
    }

    /**
     * Applies a full game snapshot; every init, pushed or requested, reaches this method on the UI
     * thread. Besides the views, it resets the clocks, capture counts, try mode and replay state.
     * It also starts the queue and voice requests through the presenter.
     */
    fun initGoInfo(gameInitBean: GameInitBean) {
        gameId = gameInitBean.gameId
        this.gameInitBean = gameInitBean
        // A user matching neither player id is treated as a visitor.
        isVisiter = gameInitBean.whitePlayer.userId != UserManager.getInstance().getId()
                && gameInitBean.blackPlayer.userId != UserManager.getInstance().getId()
        mPresenter!!.getQueueNum(
            roomId
        )
        // blockType 0 means chat is open.
        chatOpen = gameInitBean.blockType == 0
        LogUtils.d("初始化棋盘111")
        initSuccess = true
        gameStatus = gameInitBean.gameStatus
        findViewById<GoViewManual>(R.id.goView).gameStatus = gameStatus
        // Kept so loginRoom can re-apply its userVoice once the voice login succeeds. While it is
        // null, getZegoInfoSuccess sends the board to step 0.
        localReviewStatusBean = gameInitBean.reviewRecordResp
        // The reply reaches getZegoInfoSuccess, which acts only when gameStatus is 3.
        mPresenter!!.getZegoInfo(roomId, gameId)
        currentPlayer = gameInitBean.currentPlayer
        // A cancelled Timer cannot schedule again, so a new one replaces it. This also stops ticks
        // left over from the previous game before gameStart schedules a new task.
        timer.cancel()
        timer = Timer()
        // Type 1 shows the komi rule and plain capture counts. Other types show the capture target
        // and the capture progress views.
        if (gameInitBean.gameSetting.type == 1) {
            findViewById<TextView>(R.id.tvRule).text =
                "对局规则：黑贴" + gameInitBean.gameSetting.komi + "目"
            findViewById<TextView>(R.id.tvBlackEatCount).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvWhiteEatCount).visibility = View.VISIBLE
            findViewById<EatChessView>(R.id.whiteEatChess).visibility = View.GONE
            findViewById<EatChessView>(R.id.blackEatChess).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvBlackEatCount).visibility = View.GONE
            findViewById<TextView>(R.id.tvWhiteEatCount).visibility = View.GONE
            val i: Int = gameInitBean.gameSetting.victoryEatNum
            findViewById<TextView>(R.id.tvRule).text = "对局规则：吃" + i + "子胜"
            findViewById<EatChessView>(R.id.blackEatChess).setData(blackEatCount, i)
            findViewById<EatChessView>(R.id.blackEatChess).isBlack = false
            findViewById<EatChessView>(R.id.whiteEatChess).setData(whiteEatCount, i)
            findViewById<EatChessView>(R.id.whiteEatChess).isBlack = true
            findViewById<EatChessView>(R.id.whiteEatChess).visibility = View.VISIBLE
            findViewById<EatChessView>(R.id.blackEatChess).visibility = View.VISIBLE
        }
        gameType = gameInitBean.gameSetting.type
        // A master player has no clock: the infinite sign replaces the time area, and the frame,
        // top sign and name background are hidden.
        if (gameInitBean.blackPlayer.isMaster) {
            findViewById<View>(R.id.ivLeftInfinite).visibility = View.VISIBLE
            findViewById<View>(R.id.clLeftTime).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tvBlackPeriod).visibility = View.INVISIBLE
            findViewById<View>(R.id.pagBlackIcon).visibility = View.INVISIBLE
            findViewById<View>(R.id.ivTopSign).visibility = View.INVISIBLE
            findViewById<View>(R.id.ivNickBg).visibility = View.INVISIBLE
        } else {
            findViewById<View>(R.id.ivLeftInfinite).visibility = View.INVISIBLE
            findViewById<View>(R.id.clLeftTime).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvBlackPeriod).visibility = View.VISIBLE
            findViewById<View>(R.id.pagBlackIcon).visibility = View.VISIBLE
            findViewById<View>(R.id.ivTopSign).visibility = View.VISIBLE
            findViewById<View>(R.id.ivNickBg).visibility = View.VISIBLE
        }
        if (gameInitBean.whitePlayer.isMaster) {
            findViewById<View>(R.id.ivRightInfinite).visibility = View.VISIBLE
            findViewById<View>(R.id.clRightTime).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tvWhitePeriod).visibility = View.INVISIBLE
            findViewById<View>(R.id.pagWhiteIcon).visibility = View.INVISIBLE
            findViewById<View>(R.id.ivWhiteTopSign).visibility = View.INVISIBLE
            findViewById<View>(R.id.ivWhiteNickBg).visibility = View.INVISIBLE
        } else {
            findViewById<View>(R.id.ivRightInfinite).visibility = View.INVISIBLE
            findViewById<View>(R.id.clRightTime).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvWhitePeriod).visibility = View.VISIBLE
            findViewById<View>(R.id.pagWhiteIcon).visibility = View.VISIBLE
            findViewById<View>(R.id.ivWhiteTopSign).visibility = View.VISIBLE
            findViewById<View>(R.id.ivWhiteNickBg).visibility = View.VISIBLE
        }
        // Status 2 or above shows the result and hides clocks and capture views. Only an
        // unfinished game shows the clocks and starts the tick through gameStart.
        if (gameInitBean.gameStatus >= 2) {
            findViewById<TextView>(R.id.tvResult).visibility = View.VISIBLE
            findViewById<View>(R.id.clLeftTime).visibility = View.GONE
            findViewById<View>(R.id.clRightTime).visibility = View.GONE
            findViewById<TextView>(R.id.tvBlackPeriod).visibility = View.GONE
            findViewById<TextView>(R.id.tvWhitePeriod).visibility = View.GONE
            findViewById<TextView>(R.id.tvResult).text = gameInitBean.gameResult.result
            showGameResult(gameInitBean.gameResult.userGameResult)
            findViewById<TextView>(R.id.tvBlackEatCount).visibility = View.GONE
            findViewById<TextView>(R.id.tvWhiteEatCount).visibility = View.GONE
            findViewById<EatChessView>(R.id.whiteEatChess).visibility = View.GONE
            findViewById<EatChessView>(R.id.blackEatChess).visibility = View.GONE
            findViewById<View>(R.id.ivLeftInfinite).visibility = View.GONE
            findViewById<View>(R.id.ivRightInfinite).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvResult).visibility = View.GONE
            findViewById<View>(R.id.clLeftTime).visibility = View.VISIBLE
            findViewById<View>(R.id.clRightTime).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvBlackPeriod).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvWhitePeriod).visibility = View.VISIBLE
            gameStart()
        }
        // Counts restart at 0, and the eat listener is attached before the record loads, so any
        // captures the board reports while loading are counted from zero.
        blackEatCount = 0
        whiteEatCount = 0
        findViewById<TextView>(R.id.tvManualNum).text = "棋局编号：" + gameInitBean.gameId
        findViewById<GoViewManual>(R.id.goView)
            .setEatListener { _, list ->
                eatChess(
                    list
                )
            }
        findViewById<GoViewManual>(R.id.goView).init(gameInitBean.sgf)
        tryStatus = false
        findViewById<GoViewManual>(R.id.goView).setTryStatus(tryStatus)
        adapter.setTryStatus(false)
        // A non-empty ruleName replaces whichever rule line was built above.
        if (!StringUtils.isEmpty(gameInitBean.ruleName)) {
            findViewById<TextView>(R.id.tvRule).text = "对局规则:" + gameInitBean.ruleName
        }

        //设置用户信息
        if (gameInitBean.blackPlayer.icon != null) {
            ImageLoadUtils.loadCircle(
                findViewById(R.id.ivBlackChessUser), gameInitBean.blackPlayer.icon
            )
        }
        findViewById<TextView>(R.id.tvBlackChessNickName).text = gameInitBean.blackPlayer.name
        // Clock values come from the snapshot. The tick task keeps them running until the next
        // timeSync.
        notifyBlackTime(gameInitBean.blackPlayer.timer)
        notifyWhiteTime(gameInitBean.whitePlayer.timer)
        findViewById<TextView>(R.id.tvWhiteChessNickName).text = gameInitBean.whitePlayer.name
        if (gameInitBean.whitePlayer.icon != null) {
            ImageLoadUtils.loadCircle(
                findViewById<ImageView>(R.id.ivWhiteChessUser),
                gameInitBean.whitePlayer.icon
            )
        }
        // Acknowledges the init on the socket once the board has loaded.
        WebSocketManager.getInstance().sendACK()
        notifyEatView()
        findViewById<PlayLevelView>(R.id.tvBlackLevel)
            .setStarData(
                gameInitBean.blackPlayer.levelDesc,
                gameInitBean.blackPlayer.isMaster
            )
        findViewById<PlayLevelView>(R.id.tvWhiteLevel)
            .setStarData(
                gameInitBean.whitePlayer.levelDesc,
                gameInitBean.whitePlayer.isMaster
            )
        if (gameInitBean.blackPlayer.iconFrameImg != null) {
            ImageLoadUtils.loadPag(
                findViewById<PAGView>(R.id.pagBlackIcon),
                gameInitBean.blackPlayer.iconFrameImg
            )
        }
        if (gameInitBean.whitePlayer.iconFrameImg != null) {
            ImageLoadUtils.loadPag(
                findViewById<PAGView>(R.id.pagWhiteIcon),
                gameInitBean.whitePlayer.iconFrameImg
            )
        }
        if (gameInitBean.blackPlayer.topSign != null) {
            ImageLoadUtils.load(findViewById(R.id.ivTopSign), gameInitBean.blackPlayer.topSign)
        }
        if (gameInitBean.blackPlayer.specialNameBackImg != null) {
            ImageLoadUtils.load(findViewById(R.id.ivNickBg), gameInitBean.blackPlayer.specialNameBackImg)
        }
        if (gameInitBean.blackPlayer.specialNameColor != null) {
            findViewById<TextView>(R.id.tvBlackChessNickName)
                .setTextColor(
                    ColorUtils.string2Int(
                        gameInitBean.blackPlayer.specialNameColor
                    )
                )
        }
        if (gameInitBean.whitePlayer.topSign != null) {
            ImageLoadUtils.load(findViewById(R.id.ivWhiteTopSign), gameInitBean.whitePlayer.topSign)
        }
        if (gameInitBean.whitePlayer.specialNameBackImg != null) {
            ImageLoadUtils.load(findViewById(R.id.ivWhiteNickBg), gameInitBean.whitePlayer.specialNameBackImg)
        }
        if (gameInitBean.whitePlayer.specialNameColor != null) {
            findViewById<TextView>(R.id.tvWhiteChessNickName)
                .setTextColor(
                    ColorUtils.string2Int(
                        gameInitBean.whitePlayer.specialNameColor
                    )
                )
        }

        // Board control is open except at status 3. After that, initReview applies the teacher's
        // studentControl when a replay snapshot exists.
        operateStatus(gameInitBean.gameStatus != 3)
        reviewIng = gameInitBean.gameStatus == 3
        initReview(gameInitBean.reviewRecordResp)
        // -1 is passed once the game has left status 1. Otherwise the allowSituationAnalysisStep
        // setting is passed, and the current step follows below.
        adapter.setAllowSituationStep(if (gameInitBean.gameStatus > 1) -1 else gameInitBean.gameSetting.allowSituationAnalysisStep)
        adapter.setCurrentStep(findViewById<GoViewManual>(R.id.goView).currentStep)

        // Avatar clicks open the profile page of that player.
        findViewById<View>(R.id.ivBlackChessUser)
            .setOnClickListener(
                { v: View? -> PersonPageView(gameInitBean.blackPlayer.userId, this@WitnessGameActivity).show() })
        findViewById<View>(R.id.ivWhiteChessUser)
            .setOnClickListener({ v: View? -> PersonPageView(gameInitBean.whitePlayer.userId, this@WitnessGameActivity).show() })
    }

    /**
     * 初始化复盘
     */
    fun initReview(reviewStatusBean: ReviewStatusBean?) {
        // Stores the snapshot even when it is not applied. With no snapshot, or outside status 3,
        // only the paint layer is hidden.
        localReviewStatusBean = reviewStatusBean
        if (reviewStatusBean == null || gameInitBean!!.gameStatus != 3) {
            showPaintView(false)
            return
        }
        // Order matters here: the board jumps to the recorded step before branch stones are
        // dropped on it, and studentControl is applied last.
        findViewById<GoViewManual>(R.id.goView).goToStep(reviewStatusBean.currentStep)
        showPaintView(reviewStatusBean.brush)
        findViewById<BaseDrawView>(R.id.drawView).notify(reviewStatusBean)
        tryStatus = reviewStatusBean.userBranch
        adapter.setTryStatus(tryStatus)
        findViewById<GoViewManual>(R.id.goView).setTryStatus(reviewStatusBean.userBranch)
        if (reviewStatusBean.userBranch) {
            for (point in reviewStatusBean.getBranchData()) {
                val pointCurrent = GoPoint(
                    point.row, point.col,
                    if (point.color == 1) GoPoint.STATUS.BLACK else GoPoint.STATUS.WHITE
                )
                pointCurrent.isTry = true
                findViewById<GoViewManual>(R.id.goView).dropReviewPoint(pointCurrent)
            }
        }
        val studentControl = reviewStatusBean.studentControl
        operateStatus(studentControl)
    }

    /**
     * 展示棋局成绩
     */
    fun showGameResult(gameResult: Int) {
        // Results 1, 2 and 3 each get their own background and text colour; any other value keeps
        // the previous styling.
        if (gameResult == 1) {
            findViewById<TextView>(R.id.tvResult)
                .setBackground(ResourceUtils.getDrawable(R.mipmap.img_bg_success))
            findViewById<TextView>(R.id.tvResult)
                .setTextColor(ColorUtils.getColor(R.color.color_success))
        } else if (gameResult == 2) {
            findViewById<TextView>(R.id.tvResult).setBackground(ResourceUtils.getDrawable(R.mipmap.img_bg_fail))
            findViewById<TextView>(R.id.tvResult)
                .setTextColor(ColorUtils.getColor(R.color.level_pink))
        } else if (gameResult == 3) {
            findViewById<TextView>(R.id.tvResult)
                .setBackground(ResourceUtils.getDrawable(R.mipmap.img_bg_peace))
            findViewById<TextView>(R.id.tvResult)
                .setTextColor(ColorUtils.getColor(R.color.grey666))
        }
    }

    /**
     * For players, voice is turned off before the logout, so publishing stops first. The board
     * then leaves try mode, jumps to maxStep, hides the paint layer and returns control.
     */
    fun reviewFinished() {
        if (requestSituationView != null) {
            requestSituationView!!.dismiss()
        }
        reviewIng = false
        if (engine != null) {
            userVoice(false)
            engine!!.logoutRoom()
        }
        findViewById<GoViewManual>(R.id.goView).setTryStatus(false)
        findViewById<GoViewManual>(R.id.goView).goToStep(findViewById<GoViewManual>(R.id.goView).maxStep)
        showPaintView(false)
        operateStatus(true)
    }

    /**
     * Acts only at status 3. The first time, it sends message 1003, shows a toast and locks the
     * board. Each call then creates a voice engine and logs in, and without a snapshot the board
     * returns to step 0.
     */
    override fun getZegoInfoSuccess(zegoDataBean: ZEGODataBean) {
        this.zegoDataBean = zegoDataBean
        if (gameInitBean!!.gameStatus == 3) {
            if (!reviewIng) {
                MessageConstants.sendMessage(1003)
                ToastUtils.showShort("老师开启了复盘")
                operateStatus(false)
            }
            reviewIng = true
            initZegoEngine(zegoDataBean)

            //没有复盘记录时回到开始
            if (localReviewStatusBean == null) {
                findViewById<GoViewManual>(R.id.goView).goToStep(0)
            }
        }
    }

    /**
     * Status 2 means queued: the position is shown and the next poll is posted 60000 ms later. Any
     * other status ends the loop by not posting again, hides the waiting view and shows the
     * get-guide button only for continuing users. This also dismisses the loading started by the
     * refresh button.
     */
    override fun getQueueSuccess(queueStatusBean: QueueStatusBean) {
        dismissLoading()
        isContinueUser = queueStatusBean.isContinueUser
        when (queueStatusBean.queueStatus) {
            2 -> {
                queueing = true
                queueNum = queueStatusBean.queuePosition
                handler.sendEmptyMessageDelayed(0, (1000 * 60).toLong())
                findViewById<TextView>(R.id.tvQueuePosition).text =
                    queueStatusBean.queuePosition.toString()
                findViewById<View>(R.id.llWaiting).visibility = View.VISIBLE
                findViewById<View>(R.id.tvGetGuide).visibility = View.GONE
            }
            else -> {
                queueing = false
                findViewById<View>(R.id.llWaiting).visibility = View.GONE
                findViewById<View>(R.id.tvGetGuide).visibility =
                    if (queueStatusBean.isContinueUser) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * 获取到了形势判断，直接弹出展示框
     */
    override fun getSituationSuccess(situationResultBean: SituationResultBean) {
        cacheSituation = situationResultBean
        showSituation()
    }

    /**
     * Replaces the quick message list with a mutable copy of the reply's list.
     */
    override fun getQuickMsgSuccess(guideRoomBean: QuickChatResBean) {
        quickChatAdapter.setNewInstance(guideRoomBean.chatMessageList.toMutableList())
    }

    override fun getInfo(guideRoomBean: GuideGameBean) {}

    /**
     * Captures by white. eatChess counts every removed stone that is not white here, and
     * gameRegret overwrites the value with the server's writeCapture.
     */
    var whiteEatCount = 0
    /**
     * Captures by black. It counts removed white stones and is overwritten from blackCapture on
     * regret.
     */
    var blackEatCount = 0
    /**
     * switchTime takes the colour that just moved, so passing the opposite of currentPlayer leaves
     * currentPlayer unchanged and highlights its clock. Example: with currentPlayer B,
     * switchTime("W") sets B again. The tick then runs every 1000 ms after a first delay of 1000
     * ms.
     */
    fun gameStart() {
        if ("B" == currentPlayer) {
            switchTime("W")
        } else {
            switchTime("B")
        }
        timer.schedule(getTask(), 1000, 1000)
    }

    /**
     * Builds a fresh task for each schedule call, because a java.util.TimerTask that has already
     * been scheduled cannot be scheduled again. The Timer thread posts each tick to the UI
     * thread, which changes the counters and updates the views.
     */
    fun getTask(): TimerTask {
        return object : TimerTask() {
            override fun run() = runOnUiThread {
                // Paused clocks skip the tick. This includes the time before the first switchTime,
                // because isTimePause starts as true.
                if (isTimePause) {
                    return@runOnUiThread
                }
                if ("B" == currentPlayer) {
                    // A master's clock never counts down.
                    if (!gameInitBean!!.blackPlayer.isMaster) {
                        // Main time runs out first; after it is below 0, each tick uses one second
                        // of the period. Example with length 30: period goes 1 to 30, the next
                        // tick makes it 31, so periodCount drops by one and period restarts at 1.
                        // If the count would fall below 1, it stays at 1 with period equal to
                        // length, which setTime shows as 0 left.
                        blackLeftTime = blackLeftTime - 1
                        if (blackLeftTime < 0) {
                            blackPeriod = blackPeriod + 1
                            if (blackPeriod > blackPeriodLength) {
                                blackPeriodCount = blackPeriodCount - 1
                                blackPeriod = 1
                                if (blackPeriodCount < 1) {
                                    blackPeriodCount = 1
                                    blackPeriod = blackPeriodLength
                                }
                            }
                        }
                    }
                } else if (!gameInitBean!!.whitePlayer.isMaster) {
                    whiteLeftTime = whiteLeftTime - 1
                    if (whiteLeftTime < 0) {
                        whitePeriod = whitePeriod + 1
                        if (whitePeriod > whitePeriodLength) {
                            whitePeriodCount = whitePeriodCount - 1
                            whitePeriod = 1
                            if (whitePeriodCount < 1) {
                                whitePeriodCount = 1
                                whitePeriod = whitePeriodLength
                            }
                        }
                    }
                }
                // setTime is posted as a further UI runnable, so it runs after this tick has
                // changed the counters.
                runOnUiThread(Runnable { setTime() })
            }
        }
    }

    /**
     * Above 0, main time is shown through the presenter's formatter and the period bar is hidden.
     * Otherwise the seconds left in the period are shown in green, and the bar width is that share
     * of its background. Example: length 30 and period 12 leave 18, and 18*100/30 = 60, so the bar
     * is 60 percent of the background width; 0 left hides the bar.
     */
    fun setTime() {
        var blackPeriodLeft: Int
        if (blackLeftTime > 0) {
            findViewById<TextView>(R.id.tvBlackTimeCount)
                .setText(mPresenter!!.getTimeStar(blackLeftTime))
            findViewById<View>(R.id.viewBlackTimeBg).visibility = View.GONE
            findViewById<View>(R.id.viewBlackTime).visibility = View.GONE
            findViewById<TextView>(R.id.tvBlackTimeCount)
                .setTextColor(ColorUtils.getColor(R.color.white))
        } else {
            blackPeriodLeft = blackPeriodLength - blackPeriod
            findViewById<TextView>(R.id.tvBlackTimeCount).text = blackPeriodLeft.toString()
            findViewById<View>(R.id.viewBlackTimeBg).visibility = View.VISIBLE
            findViewById<View>(R.id.viewBlackTime).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvBlackTimeCount)
                .setTextColor(ColorUtils.getColor(R.color.green_time))
            if (blackPeriodLeft == 0) {
                findViewById<View>(R.id.viewBlackTime).visibility = View.GONE
            } else {
                findViewById<View>(R.id.viewBlackTime).visibility = View.VISIBLE
            }
            val blackPercent: Int = blackPeriodLeft * 100 / blackPeriodLength
            findViewById<View>(R.id.viewBlackTime).layoutParams.width =
                findViewById<View>(R.id.viewBlackTimeBg).layoutParams.width * blackPercent / 100
            findViewById<View>(R.id.viewBlackTime).requestLayout()
            findViewById<TextView>(R.id.tvBlackPeriod).text = blackPeriodLength
                .toString() + "秒 X " + blackPeriodCount
        }
        // White is shown by the same rules as black above.
        val whitePeriodLeft: Int
        if (whiteLeftTime > 0) {
            findViewById<TextView>(R.id.tvWhiteTimeCount)
                .setText(mPresenter!!.getTimeStar(whiteLeftTime))
            findViewById<View>(R.id.viewWhiteTimeBg).visibility = View.GONE
            findViewById<View>(R.id.viewWhiteTime).visibility = View.GONE
            findViewById<TextView>(R.id.tvWhiteTimeCount)
                .setTextColor(ColorUtils.getColor(R.color.white))
        } else {
            whitePeriodLeft = whitePeriodLength - whitePeriod
            findViewById<TextView>(R.id.tvWhiteTimeCount).text = whitePeriodLeft.toString()
            findViewById<View>(R.id.viewWhiteTimeBg).visibility = View.VISIBLE
            findViewById<View>(R.id.viewWhiteTime).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvWhiteTimeCount)
                .setTextColor(ColorUtils.getColor(R.color.green_time))
            if (whitePeriodLeft == 0) {
                findViewById<View>(R.id.viewWhiteTime).visibility = View.GONE
            } else {
                findViewById<View>(R.id.viewWhiteTime).visibility = View.VISIBLE
            }
            val whitePercent: Int = whitePeriodLeft * 100 / whitePeriodLength
            findViewById<View>(R.id.viewWhiteTime).layoutParams.width =
                findViewById<View>(R.id.viewWhiteTimeBg).layoutParams.width * whitePercent / 100
            findViewById<View>(R.id.viewWhiteTime).requestLayout()
            findViewById<TextView>(R.id.tvWhitePeriod).text =
                whitePeriodLength.toString() + "秒 X " + whitePeriodCount
        }
    }

    /**
     * Starts as true, so the tick changes nothing until switchTime is first called.
     */
    var isTimePause = true

    /**
     * finishColor:刚刚下子的颜色，根据刚刚下子的人更换时间
     */
    fun switchTime(finishColor: String) {
        // Called with the colour that just moved. It clears the pause, resets both periods so the
        // next turn starts with a full period, dims the mover's clock and makes the other side
        // current; any value other than B makes black current. It also pauses AudioManager.
        isTimePause = false
        blackPeriod = 0
        whitePeriod = 0
        if ("B" == finishColor) {
            findViewById<View>(R.id.clLeftTime).alpha = 0.3f
            findViewById<TextView>(R.id.tvBlackPeriod).alpha = 0.3f
            findViewById<View>(R.id.clRightTime).alpha = 1.0f
            findViewById<TextView>(R.id.tvWhitePeriod).alpha = 1.0f
            currentPlayer = "W"
        } else {
            findViewById<View>(R.id.clLeftTime).alpha = 1.0f
            findViewById<TextView>(R.id.tvBlackPeriod).alpha = 1.0f
            findViewById<View>(R.id.clRightTime).alpha = 0.3f
            findViewById<TextView>(R.id.tvWhitePeriod).alpha = 0.3f
            currentPlayer = "B"
        }
        AudioManager.getInstance().pause()
    }

    /**
     * Stops the tick from counting and dims both clocks; startTime undoes this.
     */
    fun timePause() {
        isTimePause = true
        findViewById<View>(R.id.clLeftTime).alpha = 0.3f
        findViewById<TextView>(R.id.tvBlackPeriod).alpha = 0.3f
        findViewById<View>(R.id.clRightTime).alpha = 0.3f
        findViewById<TextView>(R.id.tvWhitePeriod).alpha = 0.3f
    }

    /**
     * Resumes the clock of currentPlayer without scheduling a new task, by passing switchTime the
     * other colour. The period counters are reset along the way.
     */
    fun startTime() {
        if ("B" == currentPlayer) {
            switchTime("W")
        } else {
            switchTime("B")
        }
    }

    /**
     * Each removed white stone adds to black's captures and any other stone adds to white's; the
     * labels then refresh.
     */
    fun eatChess(list: List<GoPoint>) {
        for (point in list) {
            if (point.status == GoPoint.STATUS.WHITE) {
                blackEatCount++
            } else {
                whiteEatCount++
            }
        }
        notifyEatView()
    }

    /**
     * 定期同步接口
     */
    fun notifyBlackTime(timeBean: TimeBean) {
        // Main time left is plentyTime minus seconds; for example, 600 and 130 give 470. The label
        // changes only when the result is above 0; otherwise the next tick's setTime shows the
        // period. Period count, used seconds and length are copied as sent.
        blackLeftTime = timeBean.plentyTime - timeBean.seconds
        if (blackLeftTime > 0) {
            findViewById<TextView>(R.id.tvBlackTimeCount)
                .setText(mPresenter!!.getTimeStar(blackLeftTime))
        }
        findViewById<TextView>(R.id.tvBlackPeriod).text =
            timeBean.periodLength.toString() + "秒 X " + timeBean.periodCount
        blackPeriodCount = timeBean.periodCount
        blackPeriod = timeBean.period
        blackPeriodLength = timeBean.periodLength
    }

    /**
     * 定期同步接口
     */
    fun notifyWhiteTime(timeBean: TimeBean) {
        // Same as notifyBlackTime, for white.
        whiteLeftTime = timeBean.plentyTime - timeBean.seconds
        if (whiteLeftTime > 0) {
            findViewById<TextView>(R.id.tvWhiteTimeCount)
                .setText(mPresenter!!.getTimeStar(whiteLeftTime))
        }

        findViewById<TextView>(R.id.tvWhitePeriod).text =
            timeBean.periodLength.toString() + "秒 X " + timeBean.periodCount

        whitePeriodCount = timeBean.periodCount
        whitePeriod = timeBean.period
        whitePeriodLength = timeBean.periodLength
    }

    /**
     * 更新提子界面
     */
    private fun notifyEatView() {
        // Writes both counts to the labels and to the capture progress views. Which of the two is
        // visible depends on the game type chosen in initGoInfo.
        findViewById<TextView>(R.id.tvBlackEatCount).text = "提子数：$blackEatCount"
        findViewById<TextView>(R.id.tvWhiteEatCount).text = "提子数：$whiteEatCount"
        findViewById<EatChessView>(R.id.blackEatChess).setEat(blackEatCount)
        findViewById<EatChessView>(R.id.whiteEatChess).setEat(whiteEatCount)
    }

    /**
     * Does nothing without a cached analysis. The cover view keeps taps off the board, and the
     * panel is kept in requestSituationView so it can be dismissed later. The board draws the
     * analysis until operateViewDismiss closes it.
     */
    fun showSituation() {
        if (cacheSituation != null) {
            findViewById<View>(R.id.viewGoViewCover).visibility = View.VISIBLE
            val situationView = RequestSituationView(cacheSituation!!, this)
            requestSituationView = situationView
            showOperateView(situationView)
            val goView = findViewById<GoViewManual>(R.id.goView)
            goView.showSituation(cacheSituation!!.analysis)
        }
    }

    /**
     * 展示弹框
     */
    fun showOperateView(baseView: BaseView) {
        // Swaps the operate area for the overlay container and the dimmed background, attaches the
        // view to clSet, shows it and then scales it.
        findViewById<View>(R.id.clOperate).visibility = View.GONE
        findViewById<View>(R.id.clSet).visibility = View.VISIBLE
        findViewById<View>(R.id.viewBgSet).visibility = View.VISIBLE
        baseView.setParentView(findViewById<ConstraintLayout>(R.id.clSet))
        baseView.show()
        ScreenMatchManager.resize(baseView)
    }

    /**
     * The badge is hidden in store check mode, while chat is showing, and when there are no unread
     * messages. Above 99 it uses the wider background and shows 99+; otherwise it shows a small
     * dot with the number, for example 5.
     */
    fun showUnreadMsgCount() {
        if (ConfigUtils.isStoreCheck()) {
            return
        }
        findViewById<View>(R.id.tvUnreadMsg).visibility =
            if (chatShowing || unreadMsgCount <= 0) View.GONE else View.VISIBLE
        if (unreadMsgCount > 99) {
            findViewById<TextView>(R.id.tvUnreadMsg)
                .setBackgroundResource(R.drawable.shape_bg_dot_chat_msg)
            findViewById<TextView>(R.id.tvUnreadMsg).layoutParams.width =
                (ConvertUtils.dp2px(12f) * ScreenMatchManager.getScale()).toInt()
            findViewById<TextView>(R.id.tvUnreadMsg).setText("99+")
        } else {
            findViewById<TextView>(R.id.tvUnreadMsg).layoutParams.width =
                (ConvertUtils.dp2px(8f) * ScreenMatchManager.getScale()).toInt()
            findViewById<TextView>(R.id.tvUnreadMsg)
                .setBackgroundResource(R.drawable.shape_bg_dot)
            findViewById<TextView>(R.id.tvUnreadMsg).setText(unreadMsgCount.toString())
        }
    }

    /**
     * Shows the chat panel when chat is true, else the operate panel, and sets the tab
     * backgrounds. Chat input is hidden for visitors. The chat switch and report controls are
     * hidden for visitors and inside guide rooms, and the playing list shows only in guide rooms.
     * Opening chat clears the unread count, and initChat runs last so it decides the input
     * visibility.
     */
    private fun switchOpearte(chat: Boolean) {
        findViewById<View>(R.id.etChat).visibility = if (isVisiter) View.GONE else View.VISIBLE
        findViewById<View>(R.id.ivChatQuick).visibility =
            if (isVisiter) View.GONE else View.VISIBLE
        findViewById<View>(R.id.ivEmoji).visibility = if (isVisiter) View.GONE else View.VISIBLE
        findViewById<View>(R.id.ivOpenStatus)
            .setVisibility(if (isVisiter || roomId != -1) View.GONE else View.VISIBLE)
        findViewById<View>(R.id.ivReport)
            .setVisibility(if (isVisiter || roomId != -1) View.GONE else View.VISIBLE)
        findViewById<View>(R.id.tvReport)
            .setVisibility(if (isVisiter || roomId != -1) View.GONE else View.VISIBLE)
        findViewById<View>(R.id.ivPlayList)
            .setVisibility(if (roomId != -1) View.VISIBLE else View.GONE)
        findViewById<View>(R.id.flChat).visibility = if (chat) View.VISIBLE else View.GONE
        findViewById<View>(R.id.flOperate).visibility = if (chat) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tvChat)
            .setBackgroundResource(if (chat) R.mipmap.img_bg_opeate_title_select else R.mipmap.img_bg_opeate_title_unselect)
        findViewById<TextView>(R.id.tvOperate)
            .setBackgroundResource(if (chat) R.mipmap.img_bg_opeate_title_unselect else R.mipmap.img_bg_opeate_title_select)

        if (chat) {
            unreadMsgCount = 0
        }
        // chatShowing records which panel is up. receiveChatMessage counts unread messages only
        // while it is false.
        chatShowing = chat
        showUnreadMsgCount()
        initChat()
    }

    /**
     * Only the icon changes here; the state itself lives in chatOpen.
     */
    fun chatStatusUpdate() {
        findViewById<ImageView>(R.id.ivOpenStatus)
            .setImageResource(if (chatOpen) R.mipmap.ic_chat_open else R.mipmap.ic_chat_close)
    }

    /**
     * 离开指导房间并关闭页面
     */
    fun leaveGuideRoom() {
        // Shows loading, tells the server the user is leaving the guide room and finishes.
        // onDestroy then also sends leaveGame.
        showLoading()
        WebSocketManager.getInstance().leaveGuideRoom()
        finish()
    }

    /**
     * Always hides the cover and dismisses the analysis panel. The operate area comes back, and
     * the board drops its analysis overlay, only when clSet has no child views left.
     */
    fun operateViewDismiss() {
        findViewById<View>(R.id.viewGoViewCover).visibility = View.GONE
        if (requestSituationView != null) {
            requestSituationView!!.dismiss()
            requestSituationView = null
        }
        if (findViewById<ConstraintLayout>(R.id.clSet).childCount <= 0) {
            findViewById<View>(R.id.clOperate).visibility = View.VISIBLE
            findViewById<View>(R.id.clSet).visibility = View.GONE
            findViewById<GoViewManual>(R.id.goView).closeSituation()
        }
        findViewById<View>(R.id.viewBgSet).visibility = View.GONE
    }

    /**
     * Socket callbacks. Those that touch views move to the UI thread through runOnUiThread or
     * ViewUtils.runOnUiThread. The game end events only send a new init request, so the result
     * arrives through gameInit.
     */
    var goSocketListener: GoSocketListener = object : GoSocketListener {
        /**
         * 重新请求gameStautus，主要是用于展示游戏结果
         */
        override fun gameEnd(gameEndBean: GameEndBean) {
            WebSocketManager.getInstance().sendInitGoPlay(gameId)
        }

        // A guide game end is handled like any other end: the game is reloaded.
        override fun guideGameEnd(guideGameEnd: GuideGameEndBean) {
            WebSocketManager.getInstance().sendInitGoPlay(gameId)
        }

        // On the UI thread, switches to the new game, requests its init and sends message 1003.
        override fun startNewGame(gameId: Int) {
            ViewUtils.runOnUiThread {
                this@WitnessGameActivity.gameId = gameId
                WebSocketManager.getInstance().sendInitGoPlay(gameId)
                MessageConstants.sendMessage(1003)
            }
        }

        // Message 1003 is sent for every replay start. The rest applies only when the event is
        // addressed to this user or to the game shown: control is withdrawn and the analysis panel
        // dismissed. The init request then leads to initGoInfo and from there to
        // getZegoInfoSuccess for the voice room.
        override fun startGameReview(gameId: Int, toUserId: Int) {
            MessageConstants.sendMessage(1003)
            if (toUserId == UserManager.getInstance().id || this@WitnessGameActivity.gameId == gameId) {
                this@WitnessGameActivity.gameId = gameId
                LogUtils.d("收到开始复盘消息")
                ToastUtils.showShort("老师开启了复盘")
                ViewUtils.runOnUiThread {
                    operateStatus(false)
                    if (requestSituationView != null) {
                        requestSituationView!!.dismiss()
                    }
                }
                reviewIng = true
                WebSocketManager.getInstance().sendInitGoPlay(gameId)
            }
        }

        // Replay commands are applied on the UI thread by dealOperate.
        override fun reviewOperate(reviewOperateBean: ReviewOperateBean) {
            runOnUiThread { dealOperate(reviewOperateBean) }
        }

        // Both friend game end events reload the current game.
        override fun friendGameEnd(friendGameEndBean: FriendGameEndBean) {
            WebSocketManager.getInstance().sendInitGoPlay(gameId)
        }

        override fun friendCenterGameEnd(friendGameEndBean: FriendGameEndBean) {
            WebSocketManager.getInstance().sendInitGoPlay(gameId)
        }

        override fun refuseContinue() {}
        // Server-side undo. The periods reset; in try mode the board undoes its branch move,
        // otherwise regret(2) removes two moves. Capture counts are taken from the reply rather
        // than recounted, and then the current player's clock resumes.
        override fun gameRegret(gameRegretBean: GameRegretBean) {
            runOnUiThread(Runnable {
                blackPeriod = 0
                whitePeriod = 0
                if (tryStatus) {
                    findViewById<GoViewManual>(R.id.goView).cacheChessBack()
                } else {
                    regret(2)
                }
                whiteEatCount = gameRegretBean.writeCapture
                blackEatCount = gameRegretBean.blackCapture
                notifyEatView()
                startTime()
            })
        }

        // A pushed analysis replaces the cache and is shown at once.
        override fun situationResult(situation: SituationResultBean) {
            runOnUiThread(Runnable {
                cacheSituation = situation
                showSituation()
            })
        }

        // Periodic clock sync. White is applied before black, and each replaces the counters that
        // the tick keeps changing.
        override fun timeSync(timeSync: TimeSyncBean) {
            runOnUiThread(Runnable {
                notifyWhiteTime(timeSync.whiteTimer) //重新赋值右边时间
                notifyBlackTime(timeSync.blackTimer)
            })
        }

        // Each init goes through initGoInfo on the UI thread.
        override fun gameInit(gameInitBean: GameInitBean) {
            runOnUiThread(Runnable { initGoInfo(gameInitBean) })
        }

        // requestType 0 for operation types 1, 2 and 3 pauses both clocks. requestType 1 with
        // accept false, for types 1 to 4, resumes the current player's clock. Accepted replies and
        // a type 4 request change nothing here.
        override fun operateNotification(operateBean: OperateBean) = runOnUiThread {
            if (operateBean.operationType == 1 && operateBean.requestType == 1 && !operateBean.accept) {
                LogUtils.d("拒绝悔棋" + operateBean.accept)
                startTime()
            }
            if (operateBean.operationType == 1 && operateBean.requestType == 0) {
                timePause()
            }
            if (operateBean.operationType == 2 && operateBean.requestType == 0) {
                timePause()
            }
            if (operateBean.operationType == 3 && operateBean.requestType == 0) {
                timePause()
            }
            if (operateBean.operationType == 2 && operateBean.requestType == 1 && !operateBean.accept) {
                LogUtils.d("对方拒绝点目")
                //拒绝点目
                startTime()
            }
            if (operateBean.operationType == 3 && operateBean.requestType == 1 && !operateBean.accept) {
                LogUtils.d("对方拒绝和棋")
                //拒绝下和棋
                startTime()
            }
            if (operateBean.operationType == 4 && operateBean.requestType == 1 && !operateBean.accept) {
                startTime()
            }
        }

        // A confirmed own move. The clock switches by the mover's colour, the stone is drawn, and
        // then the server's currentPlayer overrides the value switchTime set. The adapter receives
        // the new step for its analysis limit.
        override fun dropChess(dropChessBean: DropChessResultBean) {
            runOnUiThread {
                switchTime(dropChessBean.color)
                findViewById<GoViewManual>(R.id.goView).dropChess(dropChessBean)
                currentPlayer = dropChessBean.currentPlayer
                adapter.setCurrentStep(findViewById<GoViewManual>(R.id.goView).currentStep)
            }
        }

        // The board is updated first. switchTime runs after currentPlayer is taken from the
        // message, so the value left in currentPlayer is the one derived from the mover's colour.
        override fun receiveChess(dropChessReceiveBean: DropChessReceiveBean) {
            LogUtils.d("收到对方落子", dropChessReceiveBean)
            runOnUiThread {
                val drop = dropChessReceiveBean.isPass
                findViewById<GoViewManual>(R.id.goView).receiveDropChess(dropChessReceiveBean)
                currentPlayer = dropChessReceiveBean.currentPlayer
                switchTime(dropChessReceiveBean.color)
                adapter.setCurrentStep(findViewById<GoViewManual>(R.id.goView).currentStep)
            }
        }

        // Clocks run only while both players are online; otherwise both are paused.
        override fun userOnlineStatus(statusBean: UserOnlineStatusBean) {
            runOnUiThread {
                if (statusBean.blackOnline && statusBean.whiteOnline) {
                    startTime()
                } else {
                    timePause()
                }
            }
        }

        // New messages are appended and scrolled into view. They add to the unread badge only
        // while the chat panel is hidden.
        override fun receiveChatMessage(messageList: List<ChatMessageBean>) {
            runOnUiThread {
                chatAdapter.addData(messageList)
                findViewById<RecyclerView>(R.id.rvChat)
                    .scrollToPosition(chatAdapter.data.size - 1)
                if (messageList.size > 0 && !chatShowing) {
                    unreadMsgCount = unreadMsgCount + messageList.size
                }
                showUnreadMsgCount()
            }
        }

        // One-step undo. In try mode the board undoes its branch move. Otherwise the first stop
        // point at the current step is removed if there is one; if not, the board moves back one
        // step and maxStep drops by one.
        override fun backLastStep() { //回退一步
            runOnUiThread {
                if (tryStatus) {
                    findViewById<GoViewManual>(R.id.goView).backLastStep()
                } else {
                    val list = ArrayList<GoPoint>()
                    for (point in findViewById<GoViewManual>(R.id.goView).goPlayManager.stopStepPointMap) {
                        if (point.index == findViewById<GoViewManual>(R.id.goView).currentStep) {
                            list.add(point)
                        }
                    }
                    if (list.size >= 1) {
                        findViewById<GoViewManual>(R.id.goView).goPlayManager.stopStepPointMap.remove(list[0])
                    } else {
                        findViewById<GoViewManual>(R.id.goView).back(1)
                        findViewById<GoViewManual>(R.id.goView).maxStep = findViewById<GoViewManual>(R.id.goView).maxStep - 1
                    }
                }
            }
        }

        override fun dianmuResult(dianmuResult: DianmuResult) {}
        override fun showTimeOutTime(time: Int) {}
        override fun delayDrop(delayTime: Int) { //延迟接口
            runOnUiThread { }
        }

        /**
         * 老师关闭复盘
         */
        override fun reviewFinish(gameId: Int) {
            // Ends the replay only for the game shown. gameStatus 4 is set on the callback thread
            // before reviewFinished runs on the UI thread.
            if (this@WitnessGameActivity.gameId != gameId) {
                return
            }
            ToastUtils.showShort("老师关闭了复盘")
            gameStatus = 4
            runOnUiThread { reviewFinished() }
        }

        override fun requestGameContinue(bean: RoomNotificationBean) {
        }

        override fun friendLeave() {
        }
    }

    /**
     * 即构相关
     */
    fun initZegoEngine(zegoDataBean: ZEGODataBean) {
        // Builds an engine from the app id with the default scenario and the video source set to
        // NONE. The event handler is set before login so that stream updates from the room are
        // caught.
        val profile = ZegoEngineProfile()
        profile.appID = zegoDataBean.appId.toLong()
        profile.scenario = ZegoScenario.DEFAULT
        profile.application = application
        engine = ZegoExpressEngine.createEngine(profile, null)
        engine!!.setVideoSource(ZegoVideoSourceType.NONE)
        setEventHandler()
        loginRoom(zegoDataBean)
    }

    /**
     * The user id is the app's id as a string, and user status notification is on. After a
     * successful login, the snapshot's userVoice is re-applied so that a permission granted before
     * the login takes effect; a failure is only logged.
     */
    fun loginRoom(zegoDataBean: ZEGODataBean) {
        //登陆后默认关闭实况语音的，老师权限开启后，根据localStatus判断开不开启语音，其实就是判断在不在推流
        val user = ZegoUser("" + UserManager.getInstance().getId())
        val config = ZegoRoomConfig()
        config.token = zegoDataBean.token
        config.isUserStatusNotify = true //需要个人登流状态
        engine!!.loginRoom(zegoDataBean.roomId, user, config) { error, extendedData ->
            LogUtils.d("登录返回error$error")
            if (error == 0) {
                inZegoRoom = true
                LogUtils.d("即构登录room成功")
                if (localReviewStatusBean != null) {
                    if (localReviewStatusBean!!.userVoice) {
                        userVoice(localReviewStatusBean!!.userVoice)
                    }
                }
            } else {
                LogUtils.d("即构登录room失败error$error")
            }
        }
    }

    /**
     * Does nothing without an engine. Starting asks for the microphone permission first and, once
     * it is granted, publishes under roomId-userId. A denial shows a toast and offers the app
     * settings page. Stopping calls stopPublishingStream directly.
     */
    fun startPushStream(start: Boolean) {
        if (engine == null) {
            return
        }
        LogUtils.d(if (start) "开启推流" else "关闭推流")
        if (start) {
            PermissionManager.request(this, "语音需要麦克风权限", object :
                PermissionUtils.SimpleCallback {
                override fun onGranted() {
                    engine!!.startPublishingStream(zegoDataBean!!.roomId + "-" + UserManager.getInstance().getId())
                }

                override fun onDenied() {
                    ToastUtils.showShort("您已经拒绝了麦克风权限，请前往设置打开储存权限")
                    val dialog =
                        CommonDialog(this@WitnessGameActivity)
                    dialog.setTitle("提示")
                        .setContent("是否打开设置界面去打开麦克风权限")
                        .setTvLeftBtn("取消")
                        .setTvRightBtn("去设置")
                        .setRightBtnClickListener { PermissionUtils.launchAppDetailsSettings() }
                    dialog.show()
                }
            }, PermissionConstants.MICROPHONE)
        } else {
            engine!!.stopPublishingStream()
        }
    }

    /**
     * Plays each stream the room adds and stops each stream on any other update type, tracking
     * every stream id.
     */
    fun setEventHandler() {
        engine!!.setEventHandler(object : IZegoEventHandler() {
            override fun onRoomStreamUpdate(
                roomID: String,
                updateType: ZegoUpdateType,
                streamList: ArrayList<ZegoStream>,
                extendedData: JSONObject
            ) {
                super.onRoomStreamUpdate(roomID, updateType, streamList, extendedData)
                LogUtils.d("onRoomStreamUpdate$roomID")
                for (stream in streamList) {
                    TrackManager.track("收到即构直播流", "直播流id", stream.streamID)
                    LogUtils.d("收到的streamID" + stream.streamID)
                    val config = ZegoPlayerConfig()
                    if (updateType == ZegoUpdateType.ADD) {
                        engine!!.startPlayingStream(stream.streamID, config)
                        TrackManager.track("即构-开始拉流")
                    } else {
                        engine!!.stopPlayingStream(stream.streamID)
                    }
                }
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_witness_guide
    }

    override fun createPresenter(): GuideGamePresenter? {
        return GuideGamePresenter()
    }

    /**
     * Registers for EventBus and socket events before asking for the init, so the reply reaches
     * goSocketListener. In a guide room, the join is sent before the init request.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtils.d("观战页面创建onCreate", gameId)
        EventBus.getDefault().register(this)
        WebSocketManager.getInstance().setGoListener(goSocketListener)
        InviteViewManager.Companion.getInstance().resetInvite()
        if (roomId > 0) {
            WebSocketManager.getInstance().joinGuideRoom(roomId)
            WebSocketManager.getInstance().sendInitGoPlay(gameId)
        } else {
            WebSocketManager.getInstance().sendInitGoPlay(gameId)
        }
    }

    /**
     * Logs out of the voice room and destroys the engine, stops queue polling and the clock, and
     * tells the server the user has left the game. EventBus is unregistered after super.onDestroy.
     */
    override fun onDestroy() {
        if (engine != null) {
            engine!!.logoutRoom(zegoDataBean!!.roomId)
            ZegoExpressEngine.destroyEngine(null)
        }
        handler.removeMessages(0)
        timer.cancel()
        LogUtils.d("观战页面ondestory 调用leaveGame", gameId)
        WebSocketManager.getInstance().leaveGame(gameId)
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The listener was removed in onStop, so it is added back and a new init is requested to catch
     * up on events missed while stopped.
     */
    override fun onRestart() {
        super.onRestart()
        WebSocketManager.getInstance().setGoListener(goSocketListener)
        WebSocketManager.getInstance().sendInitGoPlay(gameId)
    }

    /**
     * Stops game events while the screen is not visible; onRestart restores them.
     */
    override fun onStop() {
        super.onStop()
        WebSocketManager.getInstance().removeGoListener(goSocketListener)
    }
}
