/*
 * Runs the home screen of the Go app. It registers for EventBus in onCreate and opens the web
 * socket there, while initView wires the click handlers, fills the user header and fires the first
 * presenter requests. Each request answers through an IHomeContract.View callback, which either
 * updates views or queues a popup into HomePopViewManager. Several callbacks chain the next
 * request: course info leads to the board award, then the new season, then the limit popup and the
 * review-video check or the weekly rank. Config leads to the unfinished-game check, and a new
 * medal leads to the home popups. The fields isWeek, rankBean, protectGame and getCourseInfoBean
 * carry state between callbacks and clicks, and ConfigUtils.isStoreCheck() hides most entry
 * points.
 */
package com.pellatro.goplay.ui.activity.view

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.ViewUtils
import com.bumptech.glide.Glide
import com.pellatro.goplay.R
import com.pellatro.goplay.adapter.HomeRankAdapter
import com.pellatro.goplay.base.framework.v.BaseMvpActivity
import com.pellatro.goplay.bean.CareerInfoBean
import com.pellatro.goplay.bean.FriendNewBean
import com.pellatro.goplay.bean.GameEndBean
import com.pellatro.goplay.bean.GetCourseInfoBean
import com.pellatro.goplay.bean.HomeBoardAwardBean
import com.pellatro.goplay.bean.HomePopBean
import com.pellatro.goplay.bean.HomeRoomInfo
import com.pellatro.goplay.bean.HomeStartSeasonBean
import com.pellatro.goplay.bean.MedalNewBean
import com.pellatro.goplay.bean.MissionBean
import com.pellatro.goplay.bean.MissionResponse
import com.pellatro.goplay.bean.OnlineNumBean
import com.pellatro.goplay.bean.RankBean
import com.pellatro.goplay.bean.RankTitleBean
import com.pellatro.goplay.bean.TimeLimitShowBean
import com.pellatro.goplay.bean.UnFinishBean
import com.pellatro.goplay.bean.UpdateDataBean
import com.pellatro.goplay.bean.UserBean
import com.pellatro.goplay.bean.VideoItemBean
import com.pellatro.goplay.bean.event.MiniProgramEvent
import com.pellatro.goplay.clickevent.ClickEventDispatcher
import com.pellatro.goplay.constant.AppConstants
import com.pellatro.goplay.manager.ActivityManager
import com.pellatro.goplay.manager.BaseViewManager
import com.pellatro.goplay.manager.HomePopViewManager
import com.pellatro.goplay.manager.ResourceManager
import com.pellatro.goplay.manager.TrackManager
import com.pellatro.goplay.manager.UserManager
import com.pellatro.goplay.router.LightRouter
import com.pellatro.goplay.socket.WebSocketManager
import com.pellatro.goplay.ui.activity.contract.IHomeContract
import com.pellatro.goplay.ui.activity.presenter.HomePresenter
import com.pellatro.goplay.ui.dialog.CommonDialog
import com.pellatro.goplay.ui.dialog.UpdateDialog
import com.pellatro.goplay.ui.view.BeanMallQrCodeView
import com.pellatro.goplay.ui.view.GetCourseSuccessView
import com.pellatro.goplay.ui.view.GetCourseView
import com.pellatro.goplay.ui.view.GetMedalView
import com.pellatro.goplay.ui.view.GoFinishView
import com.pellatro.goplay.ui.view.HomeAwardView
import com.pellatro.goplay.ui.view.HomeLimitView
import com.pellatro.goplay.ui.view.HomePopView
import com.pellatro.goplay.ui.view.HomeStarView
import com.pellatro.goplay.ui.view.HomeVideoView
import com.pellatro.goplay.ui.view.MatchingView
import com.pellatro.goplay.ui.view.MissionView
import com.pellatro.goplay.ui.view.MoreRankView
import com.pellatro.goplay.ui.view.PersonPageView
import com.pellatro.goplay.ui.view.RuleUpdateView
import com.pellatro.goplay.ui.view.SeasonStartView
import com.pellatro.goplay.ui.view.StopServiceView
import com.pellatro.goplay.utils.ConfigUtils
import com.pellatro.goplay.utils.HomeAnimUtils
import com.pellatro.goplay.utils.ImageLoadUtils
import com.pellatro.goplay.utils.ScreenMatchManager
import com.pellatro.goplay.utils.VersionUtils
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.util.Timer
import java.util.TimerTask
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.libpag.PAGView

/**
 * MVP view for the home page; the presenter built by createPresenter is reached as mPresenter and
 * reports back through the IHomeContract.View overrides below.
 */
class HomeActivity : BaseMvpActivity<HomePresenter>(), IHomeContract.View {

    /**
     * Set only by getCourseInfoSuccess when the course entry is shown; shouCourseView dereferences
     * it with !!, so it must have been filled before that call.
     */
    var getCourseInfoBean: GetCourseInfoBean? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_home;
    }

    override fun createPresenter(): HomePresenter {
        return HomePresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy, so getMessage receives posted Messages only
        // while this activity exists.
        EventBus.getDefault().register(this)
        WebSocketManager.getInstance().createWebSocket()


    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Builds the whole screen once; click lambdas read UserManager and the fields at click time,
     * so they see later updates.
     */
    override fun initView() {
        TrackManager.track("进入首页")
        notifyUserInfo()
        ScreenMatchManager.resize(findViewById<ConstraintLayout>(R.id.clContent))
        findViewById<TextView>(R.id.ivStartGame).setOnClickListener {
            // A level code of "14K" starts gameType 1, any other level gameType 0; the matchType
            // is 0 either way.
            if (UserManager.getInstance().user.goPlayLevelCode == "14K") {
                goMatching(1, 0)
            } else {
                goMatching(0, 0)
            }
        }
        findViewById<ImageView>(R.id.ivEatMatch).setOnClickListener {
            goMatching(0, 0)
        }
        findViewById<ImageView>(R.id.ivMyChessManual).setOnClickListener {
            LightRouter.navigation("/app/user/my_chess_manual");
        }
        findViewById<ImageView>(R.id.ivMyCalendar).setOnClickListener {
            LightRouter.navigation("/app/user/my_chess_manual");
        }

        findViewById<ImageView>(R.id.ivHomeSet).setOnClickListener {
            LightRouter.navigation("/app/set")
        }
        LogUtils.d("用户id" + UserManager.getInstance().id)
        var user = UserManager.getInstance().user
        // The user may still be null here; the header is then filled later by the notifyUserInfo
        // callback.
        if (null != user) {
            initUserView(user)
        }

        //启动App调用接口
        mPresenter.getConfig()
        //获取在线人数
        mPresenter.getOnlineNum()
        //获取私人对弈红点
        mPresenter.getFriendNew()

        //切换周月
        findViewById<TextView>(R.id.tvMonthRank).setOnClickListener {
            switchRank(false)
        }
        findViewById<TextView>(R.id.tvWeekRank).setOnClickListener {
            switchRank(true)
        }
        // homeRankAdapter is a property initialised at construction, so it already exists when the
        // list is bound here; getRankSuccess replaces its data.
        findViewById<RecyclerView>(R.id.rvRank).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvRank).adapter = homeRankAdapter

        findViewById<ImageView>(R.id.ivMoreRank).setOnClickListener {
            showMoreRank();
        }

        findViewById<ImageView>(R.id.ivMyCalendar).setOnClickListener {
            MissionView(this).show()
        }
        findViewById<ImageView>(R.id.ivLearn).setOnClickListener {
            LightRouter.navigation("/app/class/center");
            TrackManager.track("home_class_center_click");
        }
        findViewById<ConstraintLayout>(R.id.clBeans).setOnClickListener {
            //当前为上架环境
            if(ConfigUtils.isStoreCheck()) {
                return@setOnClickListener;
            }
            MissionView(this).show()
        }

        findViewById<ImageView>(R.id.ivBeansMall).setOnClickListener {
            // Checks whether WeChat is installed; if not, a QR code view is shown instead of
            // opening the mini program page.
            var api = WXAPIFactory.createWXAPI(Utils.getApp(), AppConstants.WX_APPID)

            if (!api.isWXAppInstalled) {
                BeanMallQrCodeView(this).show()
            } else {
                ClickEventDispatcher.openMiniProgram(
                    MiniProgramEvent(
                        "pages/index/index",
                        "",
                        0
                    )
                )
            }
        }
        findViewById<ImageView>(R.id.ivFriend).setOnClickListener {
            LightRouter.navigation("/app/user/my_friend");
        }
        findViewById<ImageView>(R.id.ivFriendPlay).setOnClickListener {
            LightRouter.navigation("/app/create_room");
        }
        findViewById<TextView>(R.id.tvHomeRank).visibility = View.INVISIBLE
        // The catch swallows any failure reading the nickname, such as a missing user, leaving the
        // text unchanged.
        try {
            findViewById<TextView>(R.id.tvRankNickName).text = UserManager.getInstance().user.nickName
        } catch (e: Exception) {

        }

        // Placeholder values until getRankSuccess fills the cup count and the rank text.
        findViewById<TextView>(R.id.tvHomeCup).text = "-"
        ImageLoadUtils.loadCircle(findViewById<ImageView>(R.id.ivIcon), UserManager.getInstance().user.icon)

        // Store-check mode hides the side panels, social, learning and guide entries and the
        // online count, shows the college entry and relabels the start button; initUserView leaves
        // that label alone in this mode.
        if (ConfigUtils.isStoreCheck()) {
            findViewById<TextView>(R.id.tvCollege).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.clHomeLeft).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.ivBeansMall).visibility = View.INVISIBLE
            findViewById<ConstraintLayout>(R.id.clHomeRight).visibility = View.INVISIBLE
            findViewById<LinearLayout>(R.id.llRightTitle).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.ivMyCalendar).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tvGreenDot).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tvOnlineCount).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.ivGuideGame).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.ivFriend).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.ivFriendPlay).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.ivLearn).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.ivStartGame).text="开始练习"
        }
        findViewById<TextView>(R.id.tvCollege).setOnClickListener {
            LightRouter.navigation("/app/College")

        }
        //棋段等级说明
        findViewById<ImageView>(R.id.ivQuestion).setOnClickListener {
            RuleUpdateView(this).show()
        }

        findViewById<ImageView>(R.id.ivPlayCenter).setOnClickListener {
            // protectGame comes from the last getOnlineNumSuccess and is false until that arrives.
            var params = mutableMapOf("protect" to protectGame)
            LightRouter.navigation("/app/game/center", params)
        }
        findViewById<ImageView>(R.id.ivGuideGame).setOnClickListener {
            LightRouter.navigation("/app/guide/room/list");
        }
        //动态处理奖章
        mPresenter.getMedalData();
        findViewById<ImageView>(R.id.ivChallenge06).setOnClickListener {
            LightRouter.navigation("/app/game/challenge");
        }
        //挑战赛增加动画
        findViewById<ImageView>(R.id.ivChallenge01).startAnimation(HomeAnimUtils.scaleAnim())
        findViewById<ImageView>(R.id.ivChallenge02).startAnimation(HomeAnimUtils.randomFloatAnim())
        findViewById<ImageView>(R.id.ivChallenge03).startAnimation(HomeAnimUtils.randomFloatAnim())
        findViewById<ImageView>(R.id.ivChallenge04).startAnimation(HomeAnimUtils.randomFloatAnim())
        findViewById<ImageView>(R.id.ivChallenge05).startAnimation(HomeAnimUtils.randomFloatAnim())
        findViewById<ImageView>(R.id.ivChallenge06).startAnimation(HomeAnimUtils.randomFloatAnim())
        //首页视频
        mPresenter.getHomeVideo()
        Glide.with(this).asGif().load(R.drawable.home_play_course_gif).into(findViewById<ImageView>(R.id.ivLearn));

    }

    override fun onRestart() {
        super.onRestart()
        // Coming back from another screen restarts the course → award → season chain and refreshes
        // the friend dot, medals and user header.
        mPresenter.getCourseInfo()
        mPresenter.getFriendNew()
        mPresenter.getNewMedal()
        mPresenter.getMedalData()
        notifyUserInfo()
    }

    /**
     * Clears the per-user auto-show flag, then queues the success view for an enrolled user or the
     * enrol view otherwise.
     */
    fun shouCourseView() {
        SPUtils.getInstance()
            .put("key_auto_show_get_course" + UserManager.getInstance().id, false)
        if (getCourseInfoBean!!.isEnroll) {
            var getSuccess = GetCourseSuccessView(
                this,
                getCourseInfoBean!!.qrcodeUrl,
                getCourseInfoBean!!.serviceAccountId,
                getCourseInfoBean!!.courseType,
                getCourseInfoBean!!.qrcodeSource
            )
            HomePopViewManager.getInstance().put(getSuccess)
        } else {
            var getCourse = GetCourseView(
                this,
                getCourseInfoBean!!
            )
            HomePopViewManager.getInstance().put(getCourse)
        }
    }

    /**
     * Selected rank period, shared by switchRank, showMoreRank and onResume; true means weekly.
     */
    var isWeek = true
    /**
     * Last rank response, or null before any arrives.
     */
    var rankBean: RankBean? = null
    /**
     * Whether the protect game is on, passed to the game center as "protect".
     */
    var protectGame = false

    /**
     * Opens the full ranking for the current period and passes the cached rankBean only if one has
     * arrived.
     */
    fun showMoreRank() {
        var moreRankView = MoreRankView(isWeek, this)
        moreRankView.show()
        rankBean?.let {
            moreRankView.setData(it)
        }
    }

    /**
     * Week maps to request type 0 and month to 1; the tab styles are swapped right away, and the
     * list fills when getRankSuccess answers.
     */
    fun switchRank(isWeek: Boolean) {
        this.isWeek = isWeek
        //获取数据
        mPresenter.getHomeRank(if (isWeek) 0 else 1)

        //展示排行榜
        findViewById<TextView>(R.id.tvWeekRank).setBackgroundResource(if (isWeek) R.mipmap.img_right_top_select_bg else R.mipmap.img_right_top_unselect_bg_left)
        findViewById<TextView>(R.id.tvMonthRank).setBackgroundResource(if (isWeek) R.mipmap.img_right_top_unselect_bg else R.mipmap.img_right_top_select_bg_right)
        findViewById<TextView>(R.id.tvWeekRank).setTextColor(if (isWeek) ColorUtils.getColor(R.color.brown) else ColorUtils.getColor(R.color.brown_unselect))
        findViewById<TextView>(R.id.tvMonthRank).setTextColor(if (isWeek) ColorUtils.getColor(R.color.brown_unselect) else ColorUtils.getColor(R.color.brown))

    }

    fun initUserView(userbean: UserBean) {
        // The icon tip stays visible until the "key_home_icon_tip" preference is true.
        findViewById<TextView>(R.id.tvIconTip).visibility =
            if (SPUtils.getInstance().getBoolean("key_home_icon_tip", false)) View.GONE else View.VISIBLE

        findViewById<PAGView>(R.id.pagUserIcon).setOnClickListener {
            PersonPageView(UserManager.getInstance().id, this).show()
        }

        if (userbean.icon != null) {

            ImageLoadUtils.loadCircle(findViewById<ImageView>(R.id.ivUserIcon), userbean.icon)
        }

        findViewById<TextView>(R.id.tvNickName).text = userbean.nickName
        if (userbean.illustration != null) {
            ImageLoadUtils.load(findViewById<ImageView>(R.id.ivPowerIcon), userbean.illustration)
        }

        findViewById<HomeStarView>(R.id.homeStar).setStarData(
            userbean.upNeedVictoryCount,
            userbean.currentNetVictoryCount
        )

        // A repeat count of 0 makes libpag loop the avatar frame animation indefinitely.
        findViewById<PAGView>(R.id.pagUserIcon).setRepeatCount(0)

        if (userbean.iconFrameImg != null) {

            ImageLoadUtils.loadPag(findViewById<PAGView>(R.id.pagUserIcon), userbean.iconFrameImg)
        }
        //初始化用户之后调用,上传ubt用户身份
        TrackManager.uploadIdentify()

        //bean
        findViewById<TextView>(R.id.tvBeanNum).text = userbean.currentPoint

        // Outside store-check mode the level decides the buttons: "14K" shows the eat-match and
        // question icons with one label, any other level hides both and shows the matching label.
        if (!ConfigUtils.isStoreCheck()) {
            if (userbean.goPlayLevelCode == "14K") {
                //吃子赛
                findViewById<ImageView>(R.id.ivEatMatch).visibility = View.VISIBLE
                //问号
                findViewById<ImageView>(R.id.ivQuestion).visibility = View.VISIBLE
                //挑战围空
                findViewById<TextView>(R.id.ivStartGame).text = "挑战围空"

            } else {
                //问号
                findViewById<ImageView>(R.id.ivQuestion).visibility = View.GONE
                //吃子赛
                findViewById<ImageView>(R.id.ivEatMatch).visibility = View.GONE
                //开始匹配
                findViewById<TextView>(R.id.ivStartGame).text = "开始匹配"
            }

        }

    }

    private fun notifyUserInfo() {
        // Asks UserManager for the current user and redraws the header in the callback; a null
        // user there throws on the !!.
        UserManager.getInstance().notifyUserInfo(object : UserManager.OnUserNotify {
            override fun UserNotify(userBean: UserBean?) {
                initUserView(userBean!!)
            }

        })
    }

    /**
     * Asks the presenter whether a match may start; if another activity is on top, it returns to
     * HomeActivity so the result is shown here.
     */
    fun goMatching(gameType: Int, matchType: Int) {
        mPresenter.canMatch(gameType, matchType)
        if (ActivityManager.getInstance().topActivity !is HomeActivity) {
            ActivityManager.getInstance()
                .finishToActivity(HomeActivity::class.java, true)

        }
    }

    /**
     * gameId is always sent; source 1 adds roomId, source 2 adds guideRoomId, and other sources
     * add nothing. Navigation waits 200 ms on the UI thread.
     */
    override fun hasUnFinishGame(unFinishBean: UnFinishBean) {
        var params = mutableMapOf("gameId" to unFinishBean.gameId)
        when (unFinishBean.source) {
            1 -> {
                //房间
                params["roomId"] = unFinishBean.roomId
            }
            2 -> {
                params["guideRoomId"] = unFinishBean.roomId
            }
        }
        ViewUtils.runOnUiThreadDelayed(
            {
                LightRouter.navigation("/app/go_play", params);
            },
            200
        )
    }



    /**
     * Dismisses open views, shows the matching view and disables the start button for 500 ms so
     * quick repeated taps do not open several matches.
     */
    override fun matchGame(gameType: Int, matchType: Int) {
        BaseViewManager.getInstance().dismissAllView()
        findViewById<TextView>(R.id.ivStartGame).setEnabled(false)
        MatchingView(this, gameType, matchType).show();

        //防止用户多次开始匹配
        ViewUtils.runOnUiThreadDelayed({
            findViewById<TextView>(R.id.ivStartGame).setEnabled(true)
        }, 500)
    }


    var homeRankAdapter = HomeRankAdapter()
    /**
     * Re-posts the title as an EventBus Message with what 214; getMessage below has no 214 branch,
     * so only other subscribers act on it.
     */
    override fun getRankTitleSuccess(rankTitleBean: RankTitleBean) {
        var mess = Message.obtain()
        mess.what = 214;
        mess.obj = rankTitleBean;
        EventBus.getDefault().post(mess)
    }

    /**
     * Saves the config, queues an update dialog when the app is below androidVersion and checks
     * resources. The unfinished-game query runs only when the app is not below androidMinVersion,
     * so a forced update comes before resuming a game.
     */
    override fun getConfigSuccess(updateDataBean: UpdateDataBean) {
        //存储版本更新相关字段
        ConfigUtils.putConfig(updateDataBean)
        //APK版本更新
        if (VersionUtils.isNeedUpdate(updateDataBean.androidVersion)) {
            var updateDialog = UpdateDialog(this, updateDataBean)
            HomePopViewManager.getInstance().put(updateDialog)
        }
        //android资源更新
        ResourceManager.getInstance().checkResource(updateDataBean)


        //APK版本小于【最小允许版本】不查询【未完成对局】，直接更新版本。
        if (!VersionUtils.isNeedUpdate(updateDataBean.androidMinVersion)) {
            mPresenter.hasUnFinishGame()
        }
    }

    /**
     * Caches the response, refills the list and shows the user's own row under it.
     */
    override fun getRankSuccess(rank: RankBean) {
        rankBean = rank
        homeRankAdapter.setNewInstance(rank.boardUserVOList.toMutableList())
        // Ranks "1" to "3" show a gold, silver or copper image; for "5" the image is GONE and
        // tvHomeRank shows "5".
        when (rank.finalRank) {
            "1" -> {
                findViewById<ImageView>(R.id.ivGold).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivGold).setImageResource(R.mipmap.icon_gold)
            }
            "2" -> {
                findViewById<ImageView>(R.id.ivGold).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivGold).setImageResource(R.mipmap.icon_silver)
            }
            "3" -> {
                findViewById<ImageView>(R.id.ivGold).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivGold).setImageResource(R.mipmap.icon_copper)
            }
            else -> {
                findViewById<ImageView>(R.id.ivGold).visibility = View.GONE
            }
        }


        // The numeric rank is INVISIBLE (keeps its space) while a medal image is showing, and
        // visible otherwise.
        findViewById<TextView>(R.id.tvHomeRank).visibility =
            if (findViewById<ImageView>(R.id.ivGold).visibility == View.VISIBLE) View.INVISIBLE else View.VISIBLE
        findViewById<TextView>(R.id.tvHomeRank).text = rank.finalRank
        findViewById<TextView>(R.id.tvRankNickName).text = UserManager.getInstance().user.nickName
        findViewById<TextView>(R.id.tvHomeCup).text = rank.victoryCount
        ImageLoadUtils.loadCircle(findViewById<ImageView>(R.id.ivIcon), UserManager.getInstance().user.icon)
    }

    /**
     * With no unsettled board the chain continues to the new season; otherwise week and/or month
     * award views are queued and the season is not requested from here.
     */
    override fun getHomeBoardAwardSuccess(boardBean: HomeBoardAwardBean) {
        if (!boardBean.hasUnSettleBoard) {
            mPresenter.getNewSeason()
        } else {
            //展示奖励view
            boardBean.weekBoardSettleInfo?.let {
                HomePopViewManager.getInstance()
                    .put(HomeAwardView(false, it, this))
            }
            boardBean.monthBoardSettleInfo?.let {
                HomePopViewManager.getInstance()
                    .put(HomeAwardView(true, it, this))
            }
        }
    }

    /**
     * The limit popup is always requested. Without a new board the chain checks for a review
     * video; with one it loads the weekly rank and queues the start views.
     */
    override fun getHomeNewSeasonSuccess(seasonBean: HomeStartSeasonBean) {
        //限时赛开始弹窗
        mPresenter.getLimitPop();
        if (!seasonBean.hasNewBoard) {
            //调用是否有新的视频接口，用于复盘
            mPresenter.hasNewReviewVideo()
        } else {
            //获取榜单
            mPresenter.getHomeRank(0);
            //展示新赛季
            seasonBean.newWeekBoard?.let {
                HomePopViewManager.getInstance()
                    .put(SeasonStartView(seasonBean.newMonthBoard != null, false, it, this))
            }
            seasonBean.newMonthBoard?.let {
                HomePopViewManager.getInstance()
                    .put(SeasonStartView(false, true, it, this))
            }
        }
    }

    /**
     * Shows the online count; protectGame and the protect animation change only outside
     * store-check mode, so there protectGame stays false.
     */
    override fun getOnlineNumSuccess(num: OnlineNumBean) {
        findViewById<TextView>(R.id.tvOnlineCount).text = "在线人数：" + num.onlineCount
        //护台
        if (!ConfigUtils.isStoreCheck()) {
            protectGame = num.protectGame
            findViewById<PAGView>(R.id.ivProtect).visibility =
                if (num.protectGame) View.VISIBLE else View.GONE
            ImageLoadUtils.loadAssetsPag(findViewById<PAGView>(R.id.ivProtect), "home_protect.pag")
        }
    }

    override fun getCareerSuccess(careerInfo: CareerInfoBean) {

    }

    override fun getMissionSuccess(mission: MissionResponse) {
        // The mission dot shows when any weekly or daily mission is finished but not yet received.
        if (hasDots(mission.weeklyMissions) || hasDots(mission.dailyMissions)) {
            findViewById<View>(R.id.missionDot).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.missionDot).visibility = View.GONE
        }
    }

    /**
     * Returns on the first finished, unreceived item; an empty list gives false.
     */
    fun hasDots(list: List<MissionBean>): Boolean {
        for (item in list) {
            if (item.isFinish && !item.isReceived) {
                return true
            }
        }
        return false
    }

    override fun hasNewReviewVideo() {

        // Queues a two-button dialog; only the right button opens the manual page with the video
        // type.
        HomePopViewManager.getInstance().put(CommonDialog(this).setContent("收到新的复盘视频，是否前往查看")
            .setTitle("复盘提醒").setTvLeftBtn("稍后再看").setTvRightBtn("前往查看").setRightBtnClickListener {
                LightRouter.navigation("/app/user/my_chess_manual?type=video")
            })
    }

    override fun showStopService(info: String) {
        StopServiceView(this, info).show()
    }

    /**
     * Receives android.os.Message posts on the main thread and dispatches on what; unknown codes
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getMessage(messageEvent: Message) {
        when (messageEvent.what) {
            203 -> {
                // A null obj means gameType 0; a non-Int obj would throw on the cast.
                var gameType = 0
                if (messageEvent.obj != null) {
                    gameType = messageEvent.obj as Int
                }
                goMatching(gameType, 0)
            }
            205 -> {
                //榜单
                showMoreRank()
            }
            206 -> {
                notifyUserInfo()
            }
            207 -> {
                //获取新的赛季
                mPresenter.getNewSeason()
            }
            301 -> {
                //获取绑定信息
                mPresenter.getCourseInfo()
            }
            // 210 and 219 both start matching with gameType 0, using matchType 0 and 1.
            210 -> {
                goMatching(0, 0)
            }
            219 -> {
                goMatching(0, 1)
            }
            211 -> {
                //刷新列表
                mPresenter.getMission()
            }
            212 -> {
                //规则弹窗
                RuleUpdateView(this).show()
            }
            213 -> {
                //刷新豆豆
                notifyUserInfo()
            }
            1006 -> {
                mPresenter.getMedalData()
            }
            1008 -> {
                LightRouter.navigation("/app/game/challenge");
            }
        }
    }

    override fun hasRoom(homeRoomInfo: HomeRoomInfo) {
        // Opens the existing room after a 200 ms delay, like hasUnFinishGame.
        ViewUtils.runOnUiThreadDelayed(
            {
                LightRouter.navigation("/app/room", mutableMapOf("roomId" to homeRoomInfo.roomId));
            },
            200
        )
    }

    override fun showFriendNew(friendNewBean: FriendNewBean) {
        // The friend dot needs hasNewPlayer equal to 1 and store-check mode off.
        findViewById<TextView>(R.id.tvFriendRedDot).visibility =
            if (friendNewBean.hasNewPlayer == 1 && !ConfigUtils.isStoreCheck()) View.VISIBLE else View.GONE
    }

    override fun showNewMedal(medalNewBean: MedalNewBean) {
        // The home popups are requested before the medal check, so they load even when no new
        // medal arrives.
        mPresenter.getHomePop()
        if (medalNewBean.medals == null || medalNewBean.medals.size == 0) {
            return
        }

        // Only the first medal in the list gets a popup.
        HomePopViewManager.getInstance()
            .put(GetMedalView(this, medalNewBean.medals[0].url, medalNewBean.medals[0].name))
    }

    override fun showPersonDot(show: Boolean) {
        findViewById<ImageView>(R.id.ivPersonDot).visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun showHomePop(show: List<HomePopBean>) {
        // Each popup shows itself through homeShow instead of going through the HomePopViewManager
        // queue.
        show.forEach { HomePopView(this, it).homeShow() }
    }

    override fun showHomeVideo(show: List<VideoItemBean>) {
        // An empty list shows no video view.
        if (show.size == 0) return
        HomeVideoView(this, show.toMutableList()).show()
    }

    /**
     * Both branches request the board award, so the chain continues whether or not the course
     * entry is shown.
     */
    override fun getCourseInfoSuccess(getCourseInfoBean: GetCourseInfoBean) {
        if (!getCourseInfoBean.isShow) {
            findViewById<ImageView>(R.id.ivGetCourse).visibility = View.GONE
            mPresenter.getHomeBoardAward()
        } else {
            SPUtils.getInstance()
                .getBoolean("key_auto_show_get_course" + UserManager.getInstance().id, true)
            // Kept for shouCourseView.
            this.getCourseInfoBean = getCourseInfoBean
            ImageLoadUtils.load(findViewById<ImageView>(R.id.ivGetCourse), getCourseInfoBean.icon)
            mPresenter.getHomeBoardAward()
        }
    }

    override fun getTimeLimitPop(timeLimit: TimeLimitShowBean) {
        //isPop:是否展示主题弹窗:0-否,1-是
        if (timeLimit.isPop == 1) {
            ImageLoadUtils.loadCallBack(timeLimit.subjectPopPic, object : ImageLoadUtils.ResourceListener {
                override fun ready(bitmap: Bitmap) {
                    HomePopViewManager.getInstance().put(HomeLimitView(this@HomeActivity, timeLimit))
                }

            })
        }
    }

    /**
     * Shows the hard-coded settlement JSON every 10 seconds from a Timer; with one entry it shows
     * once and then cancels the timer.
     */
    fun testView() {
        val list = mutableListOf("{\"gameId\":7011,\"result\":1,\"isSurrender\":true,\"gameRE\":\"B+R\",\"isTeacherDecision\":true,\"settle\":{\"userId\":7,\"beforeLevel\":\"16K-2\",\"beforeNetVictoryCount\":3,\"beforeLevelNetVictoryCount\":5,\"afterLevelNetVictoryCount\":5,\"afterLevel\":\"16K-2\",\"afterNetVictoryCount\":4,\"change\":1,\"levelChange\":0,\"beforeStarCount\":2,\"beforeFirstLevelMaxStarCount\":3,\"afterStarCount\":2,\"afterFirstLevelMaxStarCount\":3,\"gameType\":0,\"propsType\":2}}")
        val timer = Timer()
        var index = 0
        val task = object : TimerTask() {
            override fun run() {
                // The timer thread posts to the UI thread, so index is read and increased only
                // there.
                ViewUtils.runOnUiThread {
                    showView(list[index])
                    index++
                    if (index == list.size) {
                        timer.cancel()
                    }
                }
            }
        }
        //每10秒展示一条结算数据，展示完后停止
        timer.schedule(task, 0, 10000)
    }

    /**
     * Parses one game-end JSON and opens the finish view with its settle data and an empty list.
     */
    fun showView(data: String) {
        val bean = GsonUtils.fromJson(data, GameEndBean::class.java)
        GoFinishView(
            1,
            bean.settle,
            this,
            ArrayList(),
            null
        ).show()
    }

    /**
     * Time of the last back press; 0 means none yet.
     */
    var backClickTime = 0L
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A second back press within 2000 ms exits the app: presses at t and t+1500 exit,
            // while t+2500 shows the toast again and restarts the window. Returning true keeps
            // back from closing the activity.
            if (System.currentTimeMillis() - backClickTime < 2000) {
                AppUtils.exitApp();
                return true
            }
            backClickTime = System.currentTimeMillis()
            ToastUtils.showShort("再次点击退出")
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        // Every return to the foreground refreshes career, online count and missions, and reloads
        // the rank for the selected period, weekly on first start.
        super.onResume()
        /**
         * 生涯数据（进入首页时刷新）
         */
        mPresenter.getCareer()
        mPresenter.getOnlineNum()
        mPresenter.getMission()
        switchRank(isWeek)
    }
}
