/*
 * Shows the details of one recorded game. The presenter loads the record for gameId, and the
 * result fills the board, the player details and the list of operations. The six step buttons move
 * through the moves on the board. Situation results are cached together with the SGF they were
 * fetched for, so asking again at the same position reuses them. The panel that shows them blocks
 * board touch until an EventBus Message with what 101 closes it. Sharing needs two encrypt
 * responses in a row, serializableId and then authCode, and the share dialog opens only when both
 * are set and a share tap is pending.
 */
package com.pellatro.goplay.ui.activity.view

import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.StringUtils
import com.pellatro.goplay.R
import com.pellatro.goplay.adapter.ManualOperateAdapter
import com.pellatro.goplay.base.framework.v.BaseMvpActivity
import com.pellatro.goplay.bean.EncryptBean
import com.pellatro.goplay.bean.ManualBean
import com.pellatro.goplay.bean.SituationResultBean
import com.pellatro.goplay.manager.UserManager
import com.pellatro.goplay.router.LightRouter
import com.pellatro.goplay.ui.activity.contract.IManualDetailContract
import com.pellatro.goplay.ui.activity.presenter.ManualDetailPresenter
import com.pellatro.goplay.ui.view.BaseView
import com.pellatro.goplay.ui.view.PersonPageView
import com.pellatro.goplay.ui.view.RequestSituationView
import com.pellatro.goplay.ui.view.ShareView
import com.pellatro.goplay.utils.ImageLoadUtils
import com.pellatro.goplay.utils.ScreenMatchManager
import kotlinx.android.synthetic.main.activity_manual_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ManualDetailActivity : BaseMvpActivity<ManualDetailPresenter>(), IManualDetailContract.View {

    /**
     * The "gameId" intent extra is copied here by the injector class, and the field stays "" when
     * the extra is missing; initView sends it to the presenter.
     */
    @JvmField
    @Autowired
    var gameId = ""

    /**
     * When false, the share button is hidden and the review replay button never appears.
     */
    @JvmField
    @Autowired
    var isSelf = true

    var showIndex = false
    var showLocation = false
    var tryStatus = false
    /**
     * Copied from userGameResult and passed on to the share dialog.
     */
    var gameResult = 0
    /**
     * Stays false until getManualSuccess runs, so taps on operations are ignored while no game is
     * loaded on the board.
     */
    var initSuccess = false

    /**
     * This value and cacheSituation form one pair: the cached result is valid only while
     * goView.currentSgf equals this string.
     */
    var cacheSgfSituation: String = ""//存储的算点信息
    var cacheSituation: SituationResultBean? = null
    /**
     * Each key is matched in the item click handler, and the list order sets the positions in the
     * two-column grid.
     */
    var operateData: MutableList<String> = mutableListOf("try", "situation", "123", "abc")
    var adapter = ManualOperateAdapter()
    /**
     * Starts as the screen height, and initView swaps in the width in portrait, so the square
     * board fits the shorter side.
     */
    var goViewWidth = ScreenUtils.getScreenHeight()

    override fun getLayoutId(): Int {
        return R.layout.activity_manual_detail
    }

    override fun createPresenter(): ManualDetailPresenter {
        return ManualDetailPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun initView() {
        mPresenter.getData(gameId)
        if (!isSelf) {
            ivShare.visibility = View.GONE
        }
        if (ScreenUtils.getScreenHeight() > ScreenUtils.getScreenWidth()) {
            //竖屏
            //横向屏幕宽度不为最大
            goViewWidth = ScreenUtils.getScreenWidth()
        }
        ScreenMatchManager.resize(clContent)
        // Takes a 10dp margin, scaled, off the side; for example, 1080px wide with 10dp = 30px and
        // a scale of 1 gives 1050px.
        goViewWidth = (goViewWidth - ConvertUtils.dp2px(10f) * ScreenMatchManager.getScale()).toInt()
        goView.layoutParams.width = goViewWidth
        goView.layoutParams.height = goViewWidth
        ivBack1.setOnClickListener {
            goView.back(1)
        }
        ivBack5.setOnClickListener {
            goView.back(5)
        }
        ivBackHead.setOnClickListener {
            goView.reset()
        }
        ivForward1.setOnClickListener {
            goView.forward(1)
        }
        ivForward5.setOnClickListener {
            goView.forward(5)
        }
        ivForwardEnd.setOnClickListener {
            goView.toEnd()
        }
        val manager = GridLayoutManager(this, 2)
        recycleView.layoutManager = manager
        recycleView.adapter = adapter
        adapter.setNewInstance(operateData)
        adapter.setOnItemChildClickListener { _, view, position ->
            if (!initSuccess) return@setOnItemChildClickListener
            when (adapter.data[position]) {
                "situation" -> {
                    // A cache hit needs the board to still be at the same position; any other
                    // position sends a new request, whose answer lands in getSituationSuccess.
                    if (goView.currentSgf == cacheSgfSituation && cacheSituation != null) {
                        showSituation()
                    } else {
                        mPresenter.getSituation(goView.currentSgf)
                    }
                }
                "123" -> {
                    showIndex = !showIndex
                    if (goView != null && goView.goViewBg != null) {
                        goView.goViewBg.showIndex(showIndex)
                    }
                }
                "abc" -> {
                    showLocation = !showLocation
                    if (goView != null && goView.goViewBg != null) {
                        goView.goViewBg.showLocation(showLocation)
                    }
                }
                "try" -> {
                    // The tapped child is treated as an ImageView, and its icon shows which mode
                    // is active.
                    tryStatus = !tryStatus
                    if (tryStatus) {
                        (view as ImageView).setImageResource(R.mipmap.img_manual_try_end)
                    } else {
                        (view as ImageView).setImageResource(R.mipmap.icon_manual_try)
                    }
                    goView.setTryStatus(tryStatus)
                }
            }
        }
        ivBack.setOnClickListener { finish() }
        ivShare.setOnClickListener {
            // Marks the share as pending, so getEncryptSuccess opens the dialog once both values
            // have arrived.
            clickShare = true
            if (StringUtils.isEmpty(authCode) || StringUtils.isEmpty(serializableId)) {
                showLoading()
                // With serializableId empty, the first request uses gameId; its response then
                // sends a second request with the user id, which fills authCode.
                mPresenter.getEncrypt(if (StringUtils.isEmpty(serializableId)) gameId else UserManager.getInstance().id.toString())
                return@setOnClickListener
            }
            showShare()
        }
    }

    fun showShare() {
        // Cleared so that later encrypt responses do not open the dialog again.
        clickShare = false
        ShareView(serializableId, authCode, this).apply {
            gameResult = this@ManualDetailActivity.gameResult
            show()
        }
    }

    override fun getManualSuccess(manualBean: ManualBean) {
        initSuccess = true
        gameResult = manualBean.userGameResult
        // Removes every ;B[tt] and ;W[tt] node, which SGF uses for a pass, before the board parses
        // the record.
        manualBean.sgf = checkTT(manualBean.sgf)
        goView.init(manualBean.sgf)
        tvRule.text = "对局规则：${manualBean.ruleDesc}"
        ImageLoadUtils.loadCircle(ivBlackChessUser, manualBean.blackIcon)
        tvBlackChessNickName.text = manualBean.blackNickname
        tvWhiteChessNickName.text = manualBean.whiteNickname
        ImageLoadUtils.loadCircle(ivWhiteChessUser, manualBean.whiteIcon)
        tvResult.text = manualBean.result
        tvManualNum.text = "棋局编号：${manualBean.gameId}"
        // A gameType of 0 removes "situation" from the operations.
        if (manualBean.gameType == 0) {
            adapter.setNewInstance(mutableListOf("try", "123", "abc"))
        }
        tvBlackLevel.setStarData(manualBean.blackLevelName, manualBean.blackIsMaster)
        tvWhiteLevel.setStarData(manualBean.whiteLevelName, manualBean.whiteIsMaster)
        // Values 1, 2 and 3 set the result background and text colour; any other value keeps the
        // layout defaults.
        when (manualBean.userGameResult) {
            1 -> {
                tvResult.background = ResourceUtils.getDrawable(R.mipmap.img_bg_success)
                //设置前景色
                tvResult.setTextColor(ColorUtils.getColor(R.color.color_success))
            }
            2 -> {
                tvResult.background = (ResourceUtils.getDrawable(R.mipmap.img_bg_fail))
                tvResult.setTextColor(ColorUtils.getColor(R.color.level_pink))
            }
            3 -> {
                tvResult.background = (ResourceUtils.getDrawable(R.mipmap.img_bg_peace))
                tvResult.setTextColor(ColorUtils.getColor(R.color.grey666))
            }
        }
        if (!manualBean.reviewStatus.isNullOrEmpty()) {
            // The replay button appears only for the user's own game when the review status is
            // "DONE".
            if (manualBean.reviewStatus == "DONE" && isSelf) {
                //跳转直播回放
                ivReview.visibility = View.VISIBLE
                ivReview.setOnClickListener {
                    LightRouter.navigation("/app/goGame/video/replay?reviewId=${manualBean.reviewRecordId}")
                }
            }
        }

        ivBlackChessUser.setOnClickListener {
            PersonPageView(manualBean.blackUid, this).show()
        }
        ivWhiteChessUser.setOnClickListener {
            PersonPageView(manualBean.whiteUid, this).show()
        }
    }

    /**
     * Swaps the operation bar for the panel container and locks the board until dismissOperateView
     * undoes each of these steps.
     */
    fun showOperateView(view: BaseView) {
        clOperate.visibility = View.GONE
        clSet.visibility = View.VISIBLE
        viewBgSet.visibility = View.VISIBLE
        view.setParentView(clSet)
        view.show()
        // Runs after show(), so the resize applies to the view once it sits in clSet.
        ScreenMatchManager.resize(view)
        goView.setCanTouch(false)
        tvManualNum.visibility = View.GONE
    }

    /**
     * 关闭算点面板，恢复操作栏与棋盘触摸
     */
    fun dismissOperateView() {
        clOperate.visibility = View.VISIBLE
        tvManualNum.visibility = View.VISIBLE
        clSet.visibility = View.GONE
        viewBgSet.visibility = View.GONE
        goView.setCanTouch(true)
        goView.closeSituation()
    }

    /**
     * The subscriber is registered in onCreate and unregistered in onDestroy; only what == 101 is
     * handled, and all other messages are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//在ui线程执行
    fun getMessage(messageEvent: Message) {
        when (messageEvent.what) {
            101 -> {
                dismissOperateView()
            }
        }
    }

    override fun getSituationSuccess(situationResultBean: SituationResultBean) {
        // The position is stored together with its result, so a later tap on "situation" at the
        // same position skips the request.
        cacheSgfSituation = goView.currentSgf
        cacheSituation = situationResultBean
        showSituation()
    }

    fun showSituation() {
        // Does nothing when no result is cached.
        cacheSituation?.apply {
            goView.showSituation(analysis)
            showOperateView(RequestSituationView(this, this@ManualDetailActivity))
        }
    }

    var serializableId = ""
    var authCode = ""
    var clickShare = false

    /**
     * Both encrypt responses arrive here, and an empty serializableId tells them apart: the first
     * fills serializableId and requests again with the user id, and the second fills authCode.
     */
    override fun getEncryptSuccess(situationResultBean: EncryptBean) {
        if (StringUtils.isEmpty(serializableId)) {
            serializableId = situationResultBean.serializableId
            mPresenter.getEncrypt(UserManager.getInstance().id.toString())
        } else {
            authCode = situationResultBean.serializableId
        }
        if (clickShare) {
            // Only after both responses is the dialog opened for a pending tap.
            if (!StringUtils.isEmpty(serializableId) && !StringUtils.isEmpty(authCode)) {
                showShare()
            }
        }
    }

    fun checkTT(sgf: String): String {
        // For example, "(;B[pd];W[tt];B[dd])" becomes "(;B[pd];B[dd])".
        return sgf.replace(";B[tt]", "").replace(";W[tt]", "")
    }
}
