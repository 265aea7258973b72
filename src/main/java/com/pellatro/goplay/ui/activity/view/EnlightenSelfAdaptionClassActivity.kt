/*
 * Plays a product's lesson videos one after another and shows interactive quizzes on top of them
 * at set times. Startup calls getUnPayOrder, then getData; getDataSuccess fills the horizontal
 * item list and starts playback through playItem and playAudio. Once a video is prepared,
 * getVideoDetail supplies the resume point and the quiz list, which setTicks marks on the seek
 * bar. A one-second timer drives checkShowPop, which turns a quiz whose time window contains the
 * playhead into a Message posted on EventBus; getMessge, subscribed on the main thread, builds the
 * matching quiz view or plays answer feedback. The isShowingPop and showingQuizBean pair keeps one
 * quiz open until checkClose sees the playhead leave its window.
 */
package com.pellatro.goplay.ui.activity.view

import android.graphics.Color
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.view.animation.TranslateAnimation
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ViewUtils
import com.bumptech.glide.Glide
import com.google.gson.reflect.TypeToken
import com.pellatro.goplay.R
import com.pellatro.goplay.adapter.SelfAdaptionItemAdapter
import com.pellatro.goplay.base.framework.v.BaseMvpActivity
import com.pellatro.goplay.bean.CreateOrderResBean
import com.pellatro.goplay.bean.ItemPriceResBean
import com.pellatro.goplay.bean.VideoDetailDataBean
import com.pellatro.goplay.bean.VideoItemBean
import com.pellatro.goplay.bean.VideoQuizBean
import com.pellatro.goplay.bean.VideoResBean
import com.pellatro.goplay.manager.AnswerViewManager
import com.pellatro.goplay.manager.AudioManager
import com.pellatro.goplay.manager.InviteViewManager
import com.pellatro.goplay.manager.TrackManager
import com.pellatro.goplay.socket.bean.ChooseBean
import com.pellatro.goplay.socket.bean.ImageChooseBean
import com.pellatro.goplay.socket.bean.SgfAutoBean
import com.pellatro.goplay.socket.bean.SgfChooseBean
import com.pellatro.goplay.socket.bean.SocketMessageBean
import com.pellatro.goplay.ui.activity.contract.ISelfAdaptionClassContract
import com.pellatro.goplay.ui.activity.presenter.SelfAdaptionClassPresenter
import com.pellatro.goplay.ui.view.BuyClassTipView
import com.pellatro.goplay.ui.view.GetFreeClassTipView
import com.pellatro.goplay.ui.view.ImageChooseView
import com.pellatro.goplay.ui.view.MarkChooseView
import com.pellatro.goplay.ui.view.PayWaitingView
import com.pellatro.goplay.ui.view.SgfCheckView
import com.pellatro.goplay.ui.view.SgfChooseView
import com.pellatro.goplay.ui.view.SgfPlayView
import com.pellatro.goplay.widget.EnlightePlayAudioControllerNew
import com.pellatro.goplay.widget.PlayControllerShowListener
import com.pellatro.goplay.widget.PolyvTickSeekBar

import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_enlighten_self_adaption_class.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

/**
 * Presenter results arrive through the ISelfAdaptionClassContract.View overrides, and EventBus
 * messages arrive in getMessge. The activity therefore stays registered from initView until
 * onDestroy.
 */
class EnlightenSelfAdaptionClassActivity : BaseMvpActivity<SelfAdaptionClassPresenter>(), ISelfAdaptionClassContract.View {
    override fun createPresenter() = SelfAdaptionClassPresenter()

    /**
     * Small pixel gaps set by initBlackboard: offY is 2% of the board height and offX is 1% of the
     * video width, both truncated to whole pixels.
     */
    private var offX: Int = 0
    private var offY: Int = 0

    /**
     * Kept so that a later status-0 message for the same choice quiz can call setEndData on the
     * view that a status-1 message created.
     */
    private var markView: MarkChooseView? = null

    /**
     * True while a quiz is open. checkShowPop then only tests for closing, and close resets the
     * flag.
     */
    private var isShowingPop = false
    var currentPlayItem: VideoItemBean? = null
    var itemBuying = false

    /**
     * Replaced by each video's quiz list in getVideoDetailSuccess; checkShowPop does nothing while
     * the list is empty.
     */
    var localQuizData: List<VideoQuizBean> = arrayListOf()
    /**
     * The quiz now on screen. It is set together with isShowingPop, so checkClose can read its
     * window whenever that flag is true.
     */
    private var showingQuizBean: VideoQuizBean? = null

    var adapter = SelfAdaptionItemAdapter()

    /**
     * Screen positions computed by initBlackboard. The blackboard pair also places MarkChooseView.
     */
    private var blackboardLeftMargin: Int = 0
    private var blackboardTopMargin: Int = 0
    private var largeVideoLeftMargin: Int = 0
    private var largeVideoTopMargin: Int = 0

    /**
     * Filled in by ARouter route injection, which needs a plain field; it stays 0 if the extra is
     * absent.
     */
    @JvmField
    @Autowired(name = "productId")
    var productId = 0

    /**
     * -1 means no item has been picked for purchase. The free-look listener sets it to the item
     * index, and from then on getDataSuccess starts at that index instead of data.index.
     */
    var currentBuyItem = -1

    override fun getLayoutId() = R.layout.activity_enlighten_self_adaption_class

    override fun isFullScreen() = true

    /**
     * Progress is uploaded first, while the controller still holds the current position. After
     * that, the invite popup blocked in initView is allowed again, and the player, the EventBus
     * subscription and the tick timer are released.
     */
    override fun onDestroy() {
        uploadProgress()
        super.onDestroy()
        InviteViewManager.getInstance().canShow(this)
        playAudioController.release()
        EventBus.getDefault().unregister(this)
        timer?.cancel()
    }

    /**
     * An unpaid order shows only the waiting view; otherwise the video list loads. Blackboard
     * layout is deferred with llTitle.post so it runs after the content view is attached.
     */
    override fun initView() {
        initVideo()
        //禁止邀请
        InviteViewManager.getInstance().notShow(this)
        EventBus.getDefault().register(this)
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        playAudioController.recycleView.layoutManager = manager
        playAudioController.recycleView.adapter = adapter

        llTitle.setOnClickListener {
            finish()
        }

        viewCover.setOnClickListener {
            LogUtils.d("点击了遮挡封面")
        }

        llTitle.post {
            initBlackboard()
        }
        mPresenter.getUnPayOrder(productId)
        adapter.setOnItemClickListener { _, _, position ->
            playItem(adapter.data[position], position)
        }
        initTick()
    }

    /**
     * Hides the controller's skip label and makes the title bar appear and disappear together with
     * the player controls.
     */
    fun initVideo() {
        (playAudioController.findViewById<View>(R.id.tv_skip) as TextView).visibility = View.GONE
        playAudioController.setPlayControllerShowListener(object : PlayControllerShowListener {
            override fun show() {
                llTitle.visibility = View.VISIBLE
            }

            override fun hidden() {
                llTitle.visibility = View.GONE
            }

        })
    }

    /**
     * Marks pos as the playing row so the adapter redraws its highlight, then hands the item to
     * the player.
     */
    fun playItem(itemBean: VideoItemBean, pos: Int) {
        currentPlayItem = itemBean
        adapter.playIndex = pos
        adapter.notifyDataSetChanged()
        playAudio(itemBean, pos)
    }

    /**
     * Configures the controller for one item: the free-preview and lock flags, the handler for
     * when a free preview stops, the URL, and the prepare and complete callbacks, all of which
     * capture this pos.
     */
    fun playAudio(itemBean: VideoItemBean, pos: Int) {
        playAudioController.setFreeLook(itemBean.partFree == 1)
        playAudioController.setLock(itemBean.isLock == 0)
        playAudioController.setOnFreeLookListener {
            LogUtils.d("暂停了")
            // Remembered so the buy tip can show a 1-based number, and so a reload after purchase
            // resumes at this item.
            currentBuyItem = pos
            // A price string of exactly "0" takes the free-claim path. Any other value fetches the
            // price, and the answer comes back in getItemPriceSuccess.
            if (itemBean.itemPrice == "0") {
                GetFreeClassTipView(this, itemBean.stepId, itemBean.productId).show()
                TrackManager.track("play_part_free_class_video", mutableMapOf("productId" to itemBean.productId, "stepId" to itemBean.stepId))
            } else {
                mPresenter.getItemPrice(itemBean.stepId, itemBean.productId)
                TrackManager.track("buy_class_view_show", mutableMapOf("productId" to itemBean.productId, "stepId" to itemBean.stepId, "showType" to "auto"))
            }
        }
        playAudioController.setUrl(itemBean.videoUrl)
        playAudioController.recycleView.scrollToPosition(adapter.playIndex)
        playAudioController.setOnVideoPareListener(object : EnlightePlayAudioControllerNew.OnVideoPareListener {
            override fun onPrepared() {
                // The detail fetched here carries the resume time and the quiz list, so quizzes
                // only appear once a video has prepared.
                mPresenter.getVideoDetail(itemBean.stepId)
                playAudioController.startTextTimer()
                // Only items with isLock 1 report their duration, in whole seconds: 125,400 ms
                // becomes 125.
                if (itemBean.isLock == 1) {
                    //上报时长
                    mPresenter.uploadVideoDuration(itemBean.stepId, (playAudioController.duration / 1000).toInt())
                }
                dismissLoading()
            }

            override fun onComplete() {
                // Reports the finished step, then moves on. With five items, finishing pos 2 plays
                // index 3, while finishing pos 4 only logs.
                mPresenter.finishVideo(currentPlayItem!!.stepId)
                if (pos != adapter.data.size - 1) {
                    val index = pos + 1
                    playItem(adapter.data[index], index)
                } else {
                    LogUtils.d("播放完成")
                }
            }
        })
    }

    /**
     * Replaces the list and starts playback. The index used must lie within videoList, whether it
     * comes from currentBuyItem or from the server's index.
     */
    override fun getDataSuccess(data: VideoResBean) {
        adapter.setNewInstance(data.videoList.toMutableList())
        if (currentBuyItem != -1) {
            playItem(data.videoList[currentBuyItem], currentBuyItem)
        } else {
            playItem(data.videoList[data.index], data.index)
        }
        playAudioController.show()
    }

    /**
     * currentBuyItem is 0-based, so the tip receives the item's 1-based number, for example 3 for
     * the fourth video.
     */
    override fun getItemPriceSuccess(price: ItemPriceResBean) {
        BuyClassTipView(this, price, currentBuyItem+1).show()
    }

    /**
     * A blank or null orderNo means nothing is pending, so the list loads. Otherwise only the
     * waiting view is shown, and the list is not requested here.
     */
    override fun getUnPayOrder(orderBean: CreateOrderResBean) {
        if (orderBean.orderNo.isNullOrBlank()) {
            mPresenter.getData(productId)
        } else {
            PayWaitingView(this, orderBean).show()
        }
    }

    /**
     * seeTime is in seconds and seekTo takes milliseconds, so 42 seeks to 42,000. A seeTime of 0
     * starts from the beginning.
     */
    override fun getVideoDetailSuccess(videoDetailDataBean: VideoDetailDataBean) {
        LogUtils.d("跳转到${videoDetailDataBean.seeTime}")
        if (videoDetailDataBean.seeTime > 0) {
            playAudioController.seekTo((videoDetailDataBean.seeTime * 1000).toLong())
        }
        localQuizData = videoDetailDataBean.quizList
        setTicks()
    }

    /**
     * Each quiz gives two white ticks, one at its start and one at its end. Times are in seconds
     * and duration in milliseconds, so a tick lands on a 0–1000 scale of the video. For example,
     * startTime 30 in a 120,000 ms video gives 30 × 1,000,000 / 120,000 = 250. This runs after
     * onPrepared, so the duration is known.
     */
    private fun setTicks() {
        val listData = mutableListOf<PolyvTickSeekBar.TickData>()
        localQuizData?.forEach {
            val a = it.startTime * 100f * 1000 * 10 / playAudioController.duration
            val tickData = PolyvTickSeekBar.TickData(a, Color.WHITE, it)
            listData.add(tickData)
            val b = it.endTime * 100f * 1000 * 10 / playAudioController.duration
            val tickData2 = PolyvTickSeekBar.TickData(b, Color.WHITE, it)
            listData.add(tickData2)
        }
        playAudioController.setTicks(listData)
    }

    /**
     * Pauses when the activity leaves the screen. onRestart resumes only if the user had not
     * paused playback themselves.
     */
    override fun onStop() {
        super.onStop()
        playAudioController.pause()
    }

    override fun onRestart() {
        super.onRestart()
        if (!playAudioController.userPause) {
            playAudioController.start()
        }
    }

    /**
     * Created with the activity. initTick schedules on it and onDestroy cancels it.
     */
    private val timer = Timer()

    /**
     * Fires every second after a one-second delay. TimerTask runs on the timer's own thread, so
     * the check is posted to the UI thread, where views may be touched.
     */
    private fun initTick() {
        val task = object : TimerTask() {
            override fun run() {
                ViewUtils.runOnUiThread {
                    checkShowPop()
                }

            }
        }
        timer.schedule(task, 1000, 1000)
    }

    /**
     * Fits a 16:9 video area and a side blackboard to the screen in landscape terms. On a
     * 2340×1080 screen, bottomH = 2340/16*9 = 1314 is not below 1080, so bottomW stays 1080 and
     * middleH = 1080/9*16 = 1920. That gives offY 21, offX 19, l 1401.6, h 1036.8, leftViewW
     * 460.8, middleMargin 210 and bottomMargin 0. flContainer becomes 1401×1036 at (229, 21), and
     * the board 460×735 at (1649, 376).
     */
    private fun initBlackboard() {
        var screenWidth = ScreenUtils.getScreenWidth()
        var screenHeight = ScreenUtils.getScreenHeight()
        var bottomW = ScreenUtils.getScreenHeight()
        // If the screen reports portrait sizes, they are swapped so that screenWidth is the longer
        // side and bottomW the shorter.
        if (screenWidth < bottomW) {
            screenWidth = ScreenUtils.getScreenHeight()
            screenHeight = ScreenUtils.getScreenWidth()
            bottomW = ScreenUtils.getScreenWidth()
        }

        //防止底部超出屏幕以16:9比例计算
        val bottomH = screenWidth / 16 * 9
        // On a screen narrower than 16:9, such as 2048×1536, bottomW shrinks to 2048/16*9 = 1152
        // and middleH becomes 2048. That centers the area with bottomMargin (1536 − 1152) / 2 =
        // 192.
        if (bottomH < bottomW) {
            bottomW = bottomH
        }
        val middleH = bottomW / 9 * 16

        val minStandard: Double = bottomW * 0.02
        val minStandard1: Double = middleH * 0.01

        offY = minStandard.toInt()
        offX = minStandard1.toInt()


        // The video container takes 73% of the 16:9 width and 96% of its height; the board column
        // uses 24% of the width.
        val l = middleH * 0.73
        val h = bottomW * 0.96
        val leftViewW = middleH * 0.24

        // Integer division comes before the multiplication: 460 / 4 = 115, then × 3 = 345. The
        // board height later subtracts the same value.
        val h1 = (leftViewW.toInt() / 4) * 3

        val middleMargin = (screenWidth - middleH) / 2
        val bottomMargin = (screenHeight - bottomW) / 2

        largeVideoLeftMargin = middleMargin
        largeVideoTopMargin = bottomMargin

        // The board starts to the right of the video container, after its width plus two offX
        // gaps, and below a strip of height h1.
        blackboardLeftMargin = middleMargin + l.toInt() + offX * 2
        blackboardTopMargin = bottomMargin + h1 + offY + 10

        val params: ViewGroup.LayoutParams = RelativeLayout.LayoutParams(l.toInt(), h.toInt())
        params.width = l.toInt()
        params.height = h.toInt()
        (params as RelativeLayout.LayoutParams).setMargins(middleMargin + offX, bottomMargin + offY, 0, 0)
        val boardParams = llBlackBoard.layoutParams as RelativeLayout.LayoutParams
        flContainer.layoutParams = params
        //基于屏幕计算黑板尺寸
        boardParams.width = leftViewW.toInt()
        boardParams.height = bottomW - leftViewW.toInt() / 4 * 3
        boardParams.setMargins(blackboardLeftMargin, blackboardTopMargin, 0, 0)
        llBlackBoard.layoutParams = boardParams

    }


    /**
     * Sends the position in whole seconds, and only when it is above zero and an item is playing.
     * A video that has not started reports nothing.
     */
    fun uploadProgress() {
        val position = playAudioController.position / 1000
        if (position > 0 && currentPlayItem != null) {
            mPresenter.uploadProgress(currentPlayItem!!.stepId, position)
        }
    }

    /**
     * Runs each second on the UI thread. It skips while the seek bar is being dragged, when there
     * are no quizzes, or when videoStatus is 4. If a quiz is already open, it only tests for
     * closing.
     */
    private fun checkShowPop() {
        if (playAudioController.status_dragging) {
            return
        }
        if (localQuizData == null || localQuizData!!.size == 0) {
            return
        }
        if (isShowingPop) {
            checkClose()
            return
        }
        if (playAudioController.videoStatus == 4) {
            LogUtils.d("视频暂停中")
            return
        }
        // One second is added, and the window test is strict. At 29,500 ms the position is 30,
        // which lies inside a 25–40 window; a position of exactly 25 does not.
        val position = playAudioController.position / 1000 + 1
        LogUtils.d("当前进度$position")
        // Only the first quiz whose time range contains the position is shown
        localQuizData!!.forEach {
            if (position > it.startTime && position < it.endTime) {
                try {
                    val messageData = JSONObject(it.content)
                    // Only type 2 reads an answer, taken from the "index" field of rightAnswer and
                    // kept for MarkChooseView. Other types leave the previous value in place.
                    if (messageData.getInt("type") == 2) {
                        val reploy = JSONObject(it.rightAnswer)
                        val indexs = reploy.getString("index")
                        rightAnswer = indexs
                        LogUtils.d("正确答案是$indexs")
                    }
                    LogUtils.d("展示答题器")
                    dealData(messageData)
                    // The flag and bean are set after dealData has posted the message. The cover,
                    // whose click listener only logs, takes taps meant for the video.
                    isShowingPop = true
                    showingQuizBean = it
                    viewCover.visibility = View.VISIBLE
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                return
            }
        }
    }

    // Maps the quiz type to the message code handled in getMessge
    private fun dealData(messageData: JSONObject) {
        // Any type not matched below leaves what at Message.obtain's default of 0. The whole quiz
        // JSON travels as obj and is parsed with Gson in getMessge.
        val type = messageData.getInt("type")
        val message = Message.obtain()
        when (type) {
            1 -> {
                message.what = 20001
            }
            2 -> {
                message.what = 20002
            }
            4 -> {
                message.what = 20004
            }
            5 -> {
                message.what = 20005
            }
            6 -> {
                message.what = 20006
            }
            13 -> {
                message.what = 20007
            }
        }
        message.obj = messageData.toString()
        // Delivered to this activity's getMessge and to any other subscriber of Message.
        EventBus.getDefault().post(message)
    }


    /**
     * Every event first hides the player controls. Quiz codes build a view only for status 1; any
     * other status dismisses the open answer view through AnswerViewManager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getMessge(messageEvent: Message) {
        playAudioController.hide()
        //重播
        when (messageEvent.what) {
            // Progress is saved before getData, so getDataSuccess restarts playback at
            // currentBuyItem or at the server's index.
            1009 -> {
                uploadProgress()
                mPresenter.getData(productId)
            }
            20002 -> {
                val json = messageEvent.obj as String
                val messageChooseBean = GsonUtils.fromJson<SocketMessageBean<ChooseBean>>(json, object : TypeToken<SocketMessageBean<ChooseBean>>() {}.type)
                // Status 0 both updates the existing mark view with end data and, through the else
                // branch below, dismisses the answer view.
                if (messageChooseBean.status == 0) {
                   markView?.setEndData(messageChooseBean)
                }
                if (messageChooseBean.status == 1) {
                    // Placed at the blackboard margins and sized to llBlackBoard, so
                    // initBlackboard must have run first.
                    markView = MarkChooseView(this, messageChooseBean)
                    markView!!.show(blackboardLeftMargin, blackboardTopMargin, 0, 0)
                    markView!!.setRightAnswerText(rightAnswer)
                    markView!!.setSize(llBlackBoard.width, llBlackBoard.height)
                    track("answer_question_show", mutableMapOf("question_type" to messageEvent.arg1.toString()))
                } else {
                    AnswerViewManager.getInstance().checkDismiss()
                }
            }
            20004 -> {
                val json = messageEvent.obj as String

                val sgfChooseBean = GsonUtils.fromJson<SocketMessageBean<SgfChooseBean>>(json, object : TypeToken<SocketMessageBean<SgfChooseBean>>() {}.type)
                if (sgfChooseBean.status == 1) {
                    // Board-type quiz views attach to flContainer, the video area laid out by
                    // initBlackboard.
                    val sgfChooseView = SgfChooseView(this, sgfChooseBean)
                    sgfChooseView.setParentView(flContainer)
                    sgfChooseView.show()
                    val map = HashMap<String, String>()
                    track("answer_question_show", mutableMapOf("question_type" to messageEvent.arg1.toString()))
                } else {
                    AnswerViewManager.getInstance().checkDismiss()
                }
            }
            30001 -> {
                val map = messageEvent.obj as Map<*, *>
            }
            // Codes 30002 to 30004 play right, wrong and unanswered feedback. 40003 and 40004 hide
            // and show the touch cover.
            30002 -> {
                answerRight()
            }
            30003 -> {
                answerFalse()
            }
            30004 -> {
                Unanswer()
            }
            40003 -> {
                viewCover.visibility = View.GONE
            }
            20006 -> {
                val json = messageEvent.obj as String

                val autoPlayBean = GsonUtils.fromJson<SocketMessageBean<SgfAutoBean>>(json, object : TypeToken<SocketMessageBean<SgfAutoBean>>() {}.type)
                if (autoPlayBean.status == 1) {
                    val sgfPlayView = SgfPlayView(this, autoPlayBean)
                    sgfPlayView.setParentView(flContainer)
                    sgfPlayView.show()
                    val map = HashMap<String, String>()
                    track("answer_question_show", mutableMapOf("question_type" to messageEvent.arg1.toString()))
                } else {
                    AnswerViewManager.getInstance().checkDismiss()
                }
            }
            20005 -> {
                val json = messageEvent.obj as String

                val messageBean = GsonUtils.fromJson<SocketMessageBean<ImageChooseBean>>(json, object : TypeToken<SocketMessageBean<ImageChooseBean>>() {}.type)
                if (messageBean.status == 1) {
                    val imageChooseView = ImageChooseView(this, messageBean)
                    imageChooseView.setParentView(flContainer)
                    imageChooseView.show()
                    val map = HashMap<String, String>()
                    track("answer_question_show", mutableMapOf("question_type" to messageEvent.arg1.toString()))
                } else {
                    AnswerViewManager.getInstance().checkDismiss()
                }
            }
            20007 -> {
                val json = messageEvent.obj as String
                LogUtils.d("摆图题")
                val checkPlayBean = GsonUtils.fromJson<SocketMessageBean<SgfAutoBean>>(json, object : TypeToken<SocketMessageBean<SgfAutoBean>>() {}.type)
                if (checkPlayBean.status == 1) {
                    val sgfCheckView = SgfCheckView(this, checkPlayBean)
                    sgfCheckView.setParentView(flContainer)
                    sgfCheckView.show()
                    val map = HashMap<String, String>()
                    track("answer_question_show", mutableMapOf("question_type" to messageEvent.arg1.toString()))
                } else {
                    AnswerViewManager.getInstance().checkDismiss()
                }
            }
            40004 -> {
                viewCover.visibility = View.VISIBLE
            }
        }
    }
    /**
     * Answer index of the last type-2 quiz that checkShowPop opened; it stays empty until one
     * appears.
     */
    private var rightAnswer: String = ""

    /**
     * Slides the bee GIF in from 150 dp left and 150 dp below its place over 600 ms, plays the
     * asset sound, and hides the bee after 3 seconds. answerFalse and answerRight differ only in
     * GIF and sound.
     */
    fun Unanswer() {
        ivBee.visibility = View.VISIBLE
        Glide.with(this).asGif().load(R.drawable.beesweizuoda).into(ivBee)
        val translateAnimation = TranslateAnimation(-ConvertUtils.dp2px(150f).toFloat(), 0f, ConvertUtils.dp2px(150f).toFloat(), 0f)
        translateAnimation.duration = 600
        ivBee.animation = translateAnimation
        translateAnimation.start()
        AudioManager.getInstance().openAssetMusics("beesUnkonw.wav")
        ViewUtils.runOnUiThreadDelayed({ ivBee.visibility = View.GONE }, 3000)
    }

    fun answerFalse() {
        ivBee.visibility = View.VISIBLE
        Glide.with(this).asGif().load(R.drawable.beesdacuo).into(ivBee)
        val translateAnimation = TranslateAnimation(-ConvertUtils.dp2px(150f).toFloat(), 0f, ConvertUtils.dp2px(150f).toFloat(), 0f)
        translateAnimation.duration = 600
        ivBee.animation = translateAnimation
        translateAnimation.start()
        AudioManager.getInstance().openAssetMusics("beesWrongZhenkexi.mp3")
        ViewUtils.runOnUiThreadDelayed({ ivBee.visibility = View.GONE }, 3000)
    }

    fun answerRight() {
        ivBee.visibility = View.VISIBLE
        Glide.with(this).asGif().load(R.drawable.beesdaduila).into(ivBee)
        val translateAnimation = TranslateAnimation(-ConvertUtils.dp2px(150f).toFloat(), 0f, ConvertUtils.dp2px(150f).toFloat(), 0f)
        translateAnimation.duration = 600
        ivBee.animation = translateAnimation
        translateAnimation.start()
        AudioManager.getInstance().openAssetMusics("beesRightDadui.wav")
        ViewUtils.runOnUiThreadDelayed({ ivBee.visibility = View.GONE }, 3000)
    }

    /**
     * Closes once the whole-second position passes endTime or drops below startTime. With endTime
     * 40, it closes at 41,000 ms, and a seek back before startTime closes it on the next tick.
     */
    private fun checkClose() {
        val position = playAudioController.position / 1000
        if (!(position > showingQuizBean!!.endTime || position < showingQuizBean!!.startTime)) {
            return
        }
        close()
    }

    /**
     * The cover is hidden even when no quiz is open. The dismiss and the flag reset only happen
     * while isShowingPop is true.
     */
    private fun close() {
        if (viewCover != null) {
            viewCover.visibility = View.GONE
        }
        if (!isShowingPop) {
            return
        }
        AnswerViewManager.getInstance().checkDismiss()
        isShowingPop = false
    }

    private fun track(eventName: String, params: Map<*, *>) {

    }


}
