/*
 * Shows one challenge match for an enrollment. The presenter's getInfo result either fills a
 * horizontal list of game results with match details and a status-dependent start button, or, when
 * there are no results, renders the match's HTML content in a WebView. enrollId and history come
 * from the launch intent extras. Giving up, claiming a gift, coming back to the screen and an
 * EventBus message with what 220 each call getInfo again, so the view is rebuilt from fresh data.
 * History mode hides the record and certificate entries and turns the start button into a
 * read-only result label.
 */
package com.pellatro.goplay.ui.activity.view

import android.animation.ObjectAnimator
import android.os.Message
import android.view.View

import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.pellatro.goplay.R
import com.pellatro.goplay.adapter.ChallengeGameListAdapter
import com.pellatro.goplay.base.framework.v.BaseMvpActivity
import com.pellatro.goplay.bean.GameInfoResBean
import com.pellatro.goplay.bean.GetGiftBean
import com.pellatro.goplay.constant.MessageConstants
import com.pellatro.goplay.manager.InviteViewManager
import com.pellatro.goplay.router.LightRouter
import com.pellatro.goplay.ui.activity.contract.IGameChallengeContract
import com.pellatro.goplay.ui.activity.presenter.GameChallengePresenter
import com.pellatro.goplay.ui.dialog.CommonDialog
import com.pellatro.goplay.ui.view.ChallengeDetailView
import com.pellatro.goplay.ui.view.ChallengeLevelView
import com.pellatro.goplay.ui.view.ChallengeRuleView
import com.pellatro.goplay.ui.view.GetCertView
import com.pellatro.goplay.utils.ImageLoadUtils
import com.pellatro.goplay.utils.ScreenMatchManager

import kotlinx.android.synthetic.main.activity_game_challenge.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 挑战擂台赛
 */
class GameChallengeActivity : BaseMvpActivity<GameChallengePresenter>(), IGameChallengeContract.View {

    /**
     * Enrollment to load; replaced by the id in each getInfo result, and reset to empty on message
     * 220 so the presenter is then asked with an empty id.
     */
    @JvmField
    var enrollId = ""

    /**
     * True when viewing a finished match: hides record and certificate entries, resizes the
     * banner, shows result text instead of the start button and makes start clicks do nothing.
     */
    @JvmField
    var history = false

    /**
     * Reused across refreshes; each getInfo replaces its data through setNewInstance.
     */
    var adapter = ChallengeGameListAdapter()

    /**
     * Holds at most one shake animation; shakeGift cancels the previous one before replacing it,
     * and onDestroy cancels and drops it.
     */
    private var giftAnimator: ObjectAnimator? = null

    override fun createPresenter(): GameChallengePresenter {
        return GameChallengePresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_game_challenge
    }

    override fun initView() {
        // Registered here and unregistered in onDestroy, pairing with getMessage.
        EventBus.getDefault().register(this)
        // Suppresses the invite view while this screen lives; onDestroy calls canShow to undo it.
        InviteViewManager.getInstance().notShow(this);
        // Scales the content container to the screen; the same scale factor sizes the history
        // banner in getInfo.
        ScreenMatchManager.resize(findViewById(R.id.clContent))
        ivBack.setOnClickListener {
            finish()
        }
        ivSubmit.setOnClickListener { ChallengeLevelView(this).show() }
        // The result arrives through the getInfo callback below, which builds the rest of the
        // screen.
        mPresenter.getInfo(enrollId)
        ivRecord.setOnClickListener { LightRouter.navigation("/app/game/challenge/record") }
        ivMyCert.setOnClickListener { LightRouter.navigation("/app/game/challenge/cert") }

        if (history) {
            ivRecord.isVisible = false
            ivMyCert.isVisible = false
        } else {
            ivRecord.isVisible = true
            ivMyCert.isVisible = true
        }

        // These underlined labels act as links, but their click handlers are set only in
        // initGameView, so they do nothing until a match with results is loaded.
        SpanUtils.with(tvGiveUp)
            .append("结束比赛")
            .setUnderline()
            .create()
        SpanUtils.with(tvGameReadme)
            .append("比赛须知")
            .setUnderline()
            .create()
        SpanUtils.with(tvGameIntroduce)
            .append("比赛介绍")
            .setUnderline()
            .create()

        tvRate.setOutColor(ColorUtils.getColor(R.color.white))
    }

    override fun onDestroy() {
        // Cancelled first so an endlessly repeating shake stops together with the screen.
        giftAnimator?.cancel()
        giftAnimator = null
        super.onDestroy()
        InviteViewManager.getInstance().canShow(this);
        EventBus.getDefault().unregister(this)
    }

    override fun getInfo(gameInfoResBean: GameInfoResBean) {
        enrollId = gameInfoResBean.enrollId
        if (history) {
            ImageLoadUtils.load(ivBanner, gameInfoResBean.matchOverBanner)

            val lp = ivBanner.layoutParams
            // Height is 259dp times the screen scale; for example, at density 3 that is 777px, and
            // with scale 1.2 it becomes 932px after truncation.
            lp.height = (ConvertUtils.dp2px(259f) * ScreenMatchManager.getScale()).toInt()
            ivBanner.layoutParams = lp

        } else {
            ImageLoadUtils.load(ivBanner, gameInfoResBean.matchBanner)
        }

        // A null or empty resultList counts as no games and switches to the description page.
        if (gameInfoResBean.resultList != null && gameInfoResBean.resultList.size != 0) {
            clGame.isVisible = true
            clNoGame.isVisible = false
            initGameView(gameInfoResBean)
        } else {
            clGame.isVisible = false
            clNoGame.isVisible = true
            webView.settings.javaScriptEnabled = true
            if (!gameInfoResBean.content.isNullOrEmpty()) {
                // Wraps the content fragment in a page with a beige background and full-width
                // images; when content is null or empty nothing is loaded.
                val content = "<html>" +
                        "<head>" +
                        "<style>" +
                        "body { background-color: #F0dfc3; } img{ width:100%} " +
                        "</style>" +
                        "</head>" +
                        "<body>" +
                        "${gameInfoResBean.content}" +
                        "</body>" +
                        "</html>"
                webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", "");
            }
        }
    }

    /**
     * The boolean outcome is ignored; the screen is simply reloaded for the same enrollment.
     */
    override fun giveUp(emptyBean: Boolean) {
        mPresenter.getInfo(enrollId)
    }

    /**
     * Shows the certificate popup for the returned gift, then reloads the match.
     */
    override fun getGift(emptyBean: GetGiftBean) {
        GetCertView(this, emptyBean).show()
        mPresenter.getInfo(enrollId)
    }

    /**
     * Binds a match that has results; it runs again on every refresh, so each listener here is
     * replaced rather than added.
     */
    fun initGameView(gameInfoResBean: GameInfoResBean) {
        // The dot shows only when the certificate entry is visible (not history) and
        // certReadStatus is "0".
        viewDot.isVisible = ivMyCert.isVisible && gameInfoResBean.certReadStatus == "0"
        recycleView.adapter = adapter
        tvGameIntroduce.setOnClickListener {
            if (gameInfoResBean.content != null && gameInfoResBean.content.isNotEmpty()) {
                ChallengeDetailView(this, gameInfoResBean.content).show()
            }
        }
        recycleView.layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        tvTitle.text = gameInfoResBean.matchName
        tvName.text = gameInfoResBean.nickName
        // For example, total 5 and win 3 give "过关条件：5局胜3局".
        tvRule.text = "过关条件：" + gameInfoResBean.total + "局胜" + gameInfoResBean.win + "局"
        tvRate.text = gameInfoResBean.probability + "%"
        tvTime.text = "比赛周期：" + gameInfoResBean.startTime + "-" + gameInfoResBean.endTime
        ImageLoadUtils.load(
            ivIcon,
            if (gameInfoResBean.appLevelIcon.isNullOrBlank()) "" else gameInfoResBean.appLevelIcon
        )
        // The adapter gets a new list copied from resultList.
        adapter.setNewInstance(gameInfoResBean.resultList.toMutableList())

        // Ending the match is offered only while enrollStatus is "1"; the left dialog button calls
        // giveUp, whose callback reloads the screen.
        tvGiveUp.isVisible = gameInfoResBean.enrollStatus == "1"
        tvGiveUp.setOnClickListener {
            CommonDialog(this).setTitle("结束比赛")
                .setContent("确定不再坚持一下吗?提前结束比赛后，后续未完成的对局均视为放弃，并结算比赛结果。\n完成比赛会获得完赛奖励哦!")
                .setTvLeftBtn("确定结束")
                .setLeftBtnClickListener {
                    mPresenter.giveUp(gameInfoResBean.enrollId)
                }.setTvRightBtn("我在想想")
                .show()
        }

        tvGameReadme.setOnClickListener {
            ChallengeRuleView(this, gameInfoResBean.total, gameInfoResBean.win, false).show()
        }
        ivRate.setOnClickListener {
            ToastUtils.showShort("按照剩余棋局50%胜率估算")
        }

        // Rate views are shown by default and hidden again only in the enrollStatus "2" branch.
        tvRight.isVisible = true
        tvRate.isVisible = true
        ivRate.isVisible = true

        // "2" shows the result and prize state, "1" offers starting play, and "" only restyles the
        // start button; other values leave the button as earlier refreshes set it.
        when (gameInfoResBean.enrollStatus) {
            "2" -> {
                tvResult.setOutColor(ColorUtils.getColor(R.color.white))
                tvStart.setBackgroundResource(R.mipmap.img_challenge_btn_bg_green)
                tvStart.setOutColor(ColorUtils.getColor(R.color.ff005149))
                tvStart.setTextColor(ColorUtils.getColor(R.color.text_golden))
                // In history mode the result label replaces the start button; otherwise the start
                // button text invites another attempt.
                if (gameInfoResBean.matchResult == "1") {
                    if (history) {
                        tvResult.isVisible = true
                        tvStart.visibility = View.INVISIBLE
                        tvResult.text = "通过"
                        tvResult.setTextColor(ColorUtils.getColor(R.color.green))
                    } else {
                        tvStart.text = "恭喜通过，挑战更多"
                    }
                } else {
                    if (history) {
                        if (gameInfoResBean.matchResult == "-1") {
                            tvResult.text = "未通过"
                            tvResult.setTextColor(ColorUtils.getColor(R.color.red_dot))
                        } else if (gameInfoResBean.matchResult == "3") {
                            tvResult.text = "放弃"
                            tvResult.setTextColor(ColorUtils.getColor(R.color.black_99))
                        }
                        tvStart.visibility = View.INVISIBLE
                        tvResult.isVisible = true
                    } else {
                        tvStart.text = "再接再厉，再次比赛"
                    }
                }

                tvStart.setOnClickListener {
                    if (history) return@setOnClickListener
                    // canEnroll 0 blocks a new entry with a toast; otherwise the level picker
                    // opens, given this match only when it was not passed.
                    if (gameInfoResBean.canEnroll == 0) {
                        ToastUtils.showShort("近期已参加比赛，请明天再来")
                    } else {
                        ChallengeLevelView(this).apply {
                            if (gameInfoResBean.matchResult != "1") {
                                localBean = gameInfoResBean
                            }
                        }.show()
                    }
                }

                // Rate views are hidden for finished matches; the branches below repeat this and
                // differ only in the gift views.
                tvRight.isVisible = false
                tvRate.isVisible = false
                ivRate.isVisible = false
                when (gameInfoResBean.prizeStatus) {
                    "0" -> {//未完成
                        tvRight.isVisible = false
                        tvRate.isVisible = false
                        ivRate.isVisible = false
                        ivGiftOpen.isVisible = false
                    }
                    "1" -> {//可领取
                        tvRight.isVisible = false
                        tvRate.isVisible = false
                        ivRate.isVisible = false
                        ivGiftBg.isVisible = true
                        ivGift.isVisible = true
                        ivGiftBtn.isVisible = true
                        ivGiftOpen.isVisible = false
                        ivGift.setImageResource(R.mipmap.img_get_gift)
                        // Repeat -1 keeps shaking until the gift button is tapped or the screen is
                        // destroyed.
                        ivGift.shakeGift(repeat = -1)
                        ivGiftBtn.setOnClickListener {
                            ivGift.clearAnimation();
                            // Stops the shake before requesting the gift; the getGift callback
                            // then shows the certificate and reloads.
                            giftAnimator?.cancel()
                            mPresenter.getGift(gameInfoResBean.enrollId)
                        }
                    }
                    "2" -> {//领取
                        tvRight.isVisible = false
                        tvRate.isVisible = false
                        ivRate.isVisible = false
                        ivGiftBg.visibility = View.INVISIBLE
                        ivGift.visibility = View.INVISIBLE
                        ivGiftBtn.visibility = View.VISIBLE
                        ivGiftOpen.visibility = View.VISIBLE
                        ivGiftBtn.setImageResource(R.mipmap.img_get_gift_btn_open)
                    }
                }
            }
            "1" -> {
                tvStart.text = "开始对战"
                tvStart.setOnClickListener {
                    if (history) return@setOnClickListener
                    // Posts message code 219 through MessageConstants and closes this screen.
                    MessageConstants.sendMessage(219)
                    finish()
                }

                // Gift views are hidden so state from an earlier finished-match render does not
                // remain visible.
                ivGiftBg.isVisible = false
                ivGift.isVisible = false
                ivGiftBtn.isVisible = false
                ivGiftOpen.isVisible = false

                tvStart.setBackgroundResource(R.mipmap.img_challenge_btn_bg)
                tvStart.setOutColor(ColorUtils.getColor(R.color.transparent))
                tvStart.setTextColor(ColorUtils.getColor(R.color.white))
            }

            "" -> {
                tvStart.setBackgroundResource(R.mipmap.img_challenge_btn_bg)
                tvStart.setOutColor(ColorUtils.getColor(R.color.transparent))
                tvStart.setTextColor(ColorUtils.getColor(R.color.white))
            }
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Reloads whenever the stopped activity is shown again, so the screen reflects changes
        // made meanwhile.
        if (enrollId == null) {
            enrollId = ""
        }
        mPresenter.getInfo(enrollId)
    }

    /**
     * Rotates the view through a damped swing of ±15, ±10 and ±5 degrees, ending at 0; by default
     * one second per pass and one repeat, giving two passes.
     */
    fun View.shakeGift(duration: Long = 1000L, repeat: Int = 1) {
        giftAnimator?.cancel()
        giftAnimator = ObjectAnimator.ofFloat(this, "rotation", -15f, 15f, -10f, 10f, -5f, 5f, 0f).apply {
            setDuration(duration) // 设置动画时长
            repeatCount = repeat  // 设置动画重复次数（-1循环 0不重复 1重复一次）
        }
        giftAnimator?.start()
    }

    /**
     * 接收eventBus消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getMessage(messageEvent: Message) {
        // Only code 220 is handled: it clears enrollId and reloads with an empty id.
        when (messageEvent.what) {
            220 -> {
                enrollId = ""
                mPresenter.getInfo(enrollId)
            }
        }
    }
}
