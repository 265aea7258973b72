/*
 * Shows a full-screen profile page for one user id. It fetches the profile, the medal boards and
 * the props list from the server, then fills a left info panel and three right-hand tabs (home,
 * medals, props). The home and props tabs are only reachable when the id is the signed-in user's
 * own. Self-edit actions (nickname, sign, medal slots, record visibility) and actions on others
 * (like, follow, invite, watch) post to the server, then either refetch the profile or patch
 * `personInfo` and re-render it through `initData`. EventBus messages drive refreshes and closing,
 * and `dismiss` undoes the registrations made in `initView`.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.google.gson.reflect.TypeToken
import com.pellatro.goplay.R
import com.pellatro.goplay.adapter.GoodsAdapter
import com.pellatro.goplay.adapter.MedalBoardAdapter
import com.pellatro.goplay.adapter.PersonManualStatusAdapter
import com.pellatro.goplay.bean.EmptyBean
import com.pellatro.goplay.bean.GoodsBean
import com.pellatro.goplay.bean.GoodsResBean
import com.pellatro.goplay.bean.InviteResBean
import com.pellatro.goplay.bean.MedalBoardBean
import com.pellatro.goplay.bean.PersonPageBean
import com.pellatro.goplay.constant.MessageConstants
import com.pellatro.goplay.manager.InviteViewManager
import com.pellatro.goplay.manager.UserManager
import com.pellatro.goplay.network.MyNetCallBack
import com.pellatro.goplay.network.NetUtils
import com.pellatro.goplay.network.http.NetError
import com.pellatro.goplay.router.LightRouter
import com.pellatro.goplay.ui.dialog.ChangeNickNameDialog
import com.pellatro.goplay.ui.dialog.ChangeSignDialog
import com.pellatro.goplay.utils.ImageLoadUtils
import com.pellatro.goplay.utils.MyTimeUtils
import com.pellatro.goplay.utils.ScreenMatchManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

//个人主页界面
class PersonPageView(userId: Int, context: Context) : BaseView(context) {

    /**
     * True when `userId` equals the signed-in user's id. It is set in `initView` before
     * `initSelf`, and gates edit buttons, medal slot actions, the status badge and the new-medal
     * dot.
     */
    var isSelf = false
    /**
     * Last value passed to `hiddenRankInfo`, i.e. true when the profile's `showGame` is 0.
     */
    var hiddenRank = false
    var isInGame = false//是否在游戏中
    /**
     * When true, the "more records" link and each record item do nothing, and `initData` hides the
     * status badge.
     */
    var notShowStatus = false

    /**
     * Last profile from `getData`. It is null until the first response arrives, so the `!!` uses
     * in click handlers and callbacks assume that response came first.
     */
    var personInfo: PersonPageBean? = null
    var personManualStatusAdapter = PersonManualStatusAdapter()
    var medalBoardAdapter = MedalBoardAdapter()
    var goodsAdapter = GoodsAdapter()
    var pageType = 1//1：主页;2:勋章；3：道具
    val HOME = 1
    val MEDAL = 2
    val GOODS = 3
    /**
     * Shadows the constructor parameter as a mutable field. Every refetch (`getData`, like,
     * follow, the medal list) uses this value.
     */
    var userId = userId
    /**
     * Sets up the page once it is inflated. It bails out with a toast and closes when the id is 0
     * or negative, before anything is registered or requested. Otherwise it registers for
     * EventBus, fixes `isSelf` before `initSelf` reads it, wires tabs and lists, then starts three
     * requests in parallel: profile, props page 1 of 100, and the medal list.
     */
    override fun initView() {
        if (userId <= 0) {
            ToastUtils.showShort("用户设置不可查看个人信息")
            dismiss()
            return
        }
        // Tells the invite manager not to show invites over this page. `dismiss` re-enables them
        // with `canShow(this)`.
        InviteViewManager.getInstance().notShow(this)
        SPUtils.getInstance().put("key_home_icon_tip", true)
        EventBus.getDefault().register(this)
        // Must run before `initSelf`, which chooses every self-only control's visibility from this
        // flag.
        isSelf = userId == UserManager.getInstance().id
        initSelf()
        var manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.rvManual).layoutManager = manager
        findViewById<RecyclerView>(R.id.rvManual).adapter = personManualStatusAdapter
        ScreenMatchManager.resize(this)
        findViewById<ImageView>(R.id.ivHome).setOnClickListener {
            switch(HOME)
        }
        findViewById<ImageView>(R.id.ivMedal).setOnClickListener {
            switch(MEDAL)
        }
        findViewById<ImageView>(R.id.ivGoods).setOnClickListener {
            switch(GOODS)
        }
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }

        // The profile response calls `initData`, which ends with `switch(pageType)`. Until that
        // response arrives, the tab icons keep whatever the layout defines.
        getData(userId)
        // Props are always requested, even for another user's page, where the props tab button is
        // hidden by `initSelf`.
        getGoods(1, 100)

        findViewById<RecyclerView>(R.id.rvMedal).adapter = medalBoardAdapter
        findViewById<RecyclerView>(R.id.rvMedal).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rvGoods).adapter = goodsAdapter
        var manager1 = GridLayoutManager(context, 2)
        findViewById<RecyclerView>(R.id.rvGoods).layoutManager = manager1

        findViewById<TextView>(R.id.tvMore).setOnClickListener {
            // Viewing records is blocked while in a game. Otherwise the click opens the record
            // list for this page's user, not the signed-in one.
            if (notShowStatus) return@setOnClickListener
            if (isInGame) {
                ToastUtils.showShort("对局过程中无法查看他人棋谱!")
            } else {
                LightRouter.navigation("/app/user/my_chess_manual", mutableMapOf(Pair("userId", userId)))
            }
        }
        personManualStatusAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (notShowStatus) return
                if (isInGame) {
                    ToastUtils.showShort("对局过程中无法查看他人棋谱!")
                } else {
                    LightRouter.navigation(
                            "/app/user/my_chess_manual_detail", mutableMapOf(
                            Pair("gameId", (personManualStatusAdapter.data[position]).gameId.toString()),
                            Pair("isSelf", isSelf)
                    )
                    )
                }
            }
        })
        // Called with no slot, so the response only refreshes the medal board and the new-medal
        // dot instead of opening a picker.
        getMedalData()

        goodsAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Marks the tapped prop as selected by its `propsId`. The adapter is redrawn so
                // the highlight moves, then the detail panel shows that prop.
                goodsAdapter.selectId = goodsAdapter.data[position].propsId
                goodsAdapter.notifyDataSetChanged()
                showGoodsDetail(goodsAdapter.data[position])
            }
        })
    }

    /**
     * Fills the props detail panel for one item. The validity line first shows either permanent
     * validity or "valid until" a formatted `validEndTime`. If `propsExpireStatus` is 1, the line
     * is then overwritten with the grey "expired" text. For example, a prop with
     * `propsValidStatus` 1 and `propsExpireStatus` 1 ends up showing "已过期" in grey.
     */
    fun showGoodsDetail(bean: GoodsBean) {
        ImageLoadUtils.load(findViewById<ImageView>(R.id.ivGoodsIcon), bean.iconFrameImg)
        findViewById<TextView>(R.id.tvGoodsName).text = bean.propsTypeStr
        findViewById<StrokeTextView>(R.id.tvGoodsNum).text = "拥有 ${bean.propsNum}"
        if (bean.propsValidStatus == 1) {
            findViewById<TextView>(R.id.tvGoodsStatus).text = "永久有效"
            findViewById<TextView>(R.id.tvGoodsStatus).setTextColor(ColorUtils.getColor(R.color.red_dot))
        } else {
            findViewById<TextView>(R.id.tvGoodsStatus).setTextColor(ColorUtils.getColor(R.color.red_dot))
            findViewById<TextView>(R.id.tvGoodsStatus).text = "${MyTimeUtils.getCardTime(bean.validEndTime)}前有效"
        }

        // Runs after the validity branch on purpose, so the expired state wins over both the
        // permanent and the end-time texts.
        if (bean.propsExpireStatus == 1) {
            findViewById<TextView>(R.id.tvGoodsStatus).setTextColor(ColorUtils.getColor(R.color.black_99))
            findViewById<TextView>(R.id.tvGoodsStatus).text = "已过期"
        }
        findViewById<TextView>(R.id.tvGoodsContent).text = bean.propsContent
    }

    //自己的处理
    fun initSelf() {
        // Follow is hidden on one's own page, and every edit, medal-close, record-switch and tab
        // control is hidden on others' pages. So another user's page only ever shows the home tab.
        findViewById<TextView>(R.id.tvFocus).visibility = if (isSelf) View.GONE else View.VISIBLE
        findViewById<ImageView>(R.id.ivChangeNickName).visibility = if (isSelf) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.ivChangeSign).visibility = if (isSelf) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.llSwitch).visibility = if (isSelf) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.ivArea).visibility = if (isSelf) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.ivCloseMedal1).visibility = if (isSelf) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.ivCloseMedal2).visibility = if (isSelf) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.ivCloseMedal3).visibility = if (isSelf) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.ivMedal).visibility = if (isSelf) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.ivGoods).visibility = if (isSelf) View.VISIBLE else View.GONE

        findViewById<ImageView>(R.id.ivChangeNickName).setOnClickListener {
            ChangeNickNameDialog(context, object : ChangeNickNameDialog.OnListener {
                override fun confirm(name: String) {
                    changeNickname(name)
                }
            }).show()
        }
        findViewById<ImageView>(R.id.ivChangeSign).setOnClickListener {
            // Pre-fills the dialog with the current sign from `personInfo`. Tapping before the
            // first profile response arrives would hit the `!!`.
            ChangeSignDialog(context, personInfo!!.baseInfo.userSign, object : ChangeSignDialog.OnListener {
                override fun confirm(name: String) {
                    changeSign(name)
                }
            }).show()
        }
    }

    /**
     * The tab is stored in the pageType field, so initData's switch(pageType) re-applies the
     * last chosen tab. Any non-HOME tab refetches the medal
     * list behind a loading indicator, which that response dismisses.
     */
    fun switch(pageType: Int) {
        // Stored so that later re-renders through `initData` land on the same tab.
        this.pageType = pageType
        if (pageType != HOME) {
            showLoading()
            getMedalData()
        }
        findViewById<ImageView>(R.id.ivHome).setImageResource(if (pageType == HOME) R.mipmap.img_iv_home else R.mipmap.img_iv_home_unselect)
        findViewById<ImageView>(R.id.ivMedal).setImageResource(if (pageType == MEDAL) R.mipmap.img_iv_medal else R.mipmap.img_iv_medal_unselect)
        findViewById<ImageView>(R.id.ivGoods).setImageResource(if (pageType == GOODS) R.mipmap.img_iv_goods_select else R.mipmap.img_iv_goods_unselect)
        findViewById<ConstraintLayout>(R.id.clRight).visibility = if (pageType == HOME) View.VISIBLE else View.GONE
        findViewById<ConstraintLayout>(R.id.clRightMedal).visibility = if (pageType == MEDAL) View.VISIBLE else View.GONE
        findViewById<ConstraintLayout>(R.id.clRightGoods).visibility = if (pageType == GOODS) View.VISIBLE else View.GONE
        // The empty-state views are reset on every switch, then shown again only for the props tab
        // with no items.
        findViewById<ImageView>(R.id.ivGoodsEmpty).visibility = View.GONE
        findViewById<TextView>(R.id.tvGoodsEmpty).visibility = View.GONE
        // Opening the props tab shows the first item's details without selecting it in the
        // adapter, so no item is highlighted until tapped.
        if (pageType == GOODS && goodsAdapter.data.isNotEmpty()) {
            showGoodsDetail(goodsAdapter.data[0])
        }

        // With no props, the detail panel set visible just above is hidden again and replaced by
        // the empty image and text.
        if (goodsAdapter.data.isEmpty() && pageType == GOODS) {
            findViewById<ImageView>(R.id.ivGoodsEmpty).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvGoodsEmpty).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.clRightGoods).visibility = View.GONE
        }
    }

    /**
     * Renders a whole profile and re-binds every click listener to this `person`. It runs on each
     * profile response and again after a successful like or record-visibility toggle, which patch
     * `personInfo` locally instead of refetching. The final `switch(pageType)` re-applies the
     * current tab. On a non-home tab that also refetches the medal list behind a loading
     * indicator.
     */
    fun initData(person: PersonPageBean) {
        findViewById<ConstraintLayout>(R.id.clRight).visibility = View.VISIBLE
        personInfo = person
        personManualStatusAdapter.setNewInstance(person.rankInfo.tenReviewList.toMutableList())
        ImageLoadUtils.loadCircle(findViewById<ImageView>(R.id.ivIcon), person.baseInfo.icon)
        findViewById<TextView>(R.id.tvNickName).text = person.baseInfo.nickName
        findViewById<TextView>(R.id.tvUserId).text = "棋士ID：${person.baseInfo.userNo}"
        findViewById<TextView>(R.id.tvArea).text = person.baseInfo.offlineDuanName
        // Level editing is reachable from both the level text and its icon, but only on one's own
        // page. On others' pages the icon is already hidden and the text click does nothing.
        findViewById<TextView>(R.id.tvArea).setOnClickListener {
            if (!isSelf) return@setOnClickListener
            LightRouter.navigation("/app/user/update_level")
        }
        findViewById<ImageView>(R.id.ivArea).setOnClickListener {
            if (!isSelf) return@setOnClickListener
            LightRouter.navigation("/app/user/update_level")
        }
        findViewById<TextView>(R.id.tvFansNum).text = "${person.playerInfo.fansCnt}"
        findViewById<TextView>(R.id.tvFocusNum).text = "${person.playerInfo.followCnt}"
        findViewById<TextView>(R.id.tvLikeNum).text = "${person.playerInfo.likedCnt}"
        findViewById<TextView>(R.id.tvSign).text = person.baseInfo.getSign()
        findViewById<TextView>(R.id.tvWinCount).text = "${person.rankInfo.totalWinRate}%"
        findViewById<TextView>(R.id.tvRecent20Win).text = "${person.rankInfo.twentyWinRate}%"
        // `isLiked` 0 shows the hollow icon. Any other value shows the filled one, and a tap then
        // only toasts the once-a-day message.
        findViewById<ImageView>(R.id.ivLike).setImageResource(if (person.playerInfo.isLiked == 0) R.mipmap.icon_person_unlike else R.mipmap.icon_person_like)
        findViewById<PlayLevelView>(R.id.levelView).initView(person.baseInfo.goPlayLevelCode)
        showFollowBtn(person.playerInfo.isFollow)
        //展示
        hiddenRankInfo(person.rankInfo.showGame == 0)
        findViewById<LinearLayout>(R.id.llSwitch).setOnClickListener {
            // Toggles between 1 and 0. For example, `showGame` 1 sends 0 (hide) and `showGame` 0
            // sends 1 (show). The value captured is from this `person`, and it is refreshed when
            // `initData` runs again after the toggle succeeds.
            showOrHiddenRank(1 - person.rankInfo.showGame)
        }

        findViewById<ImageView>(R.id.ivLike).setOnClickListener {
            if (person.playerInfo.isLiked == 0) { //未点赞
                like(userId)
            } else {
                ToastUtils.showShort("每天只能点赞一次哦~")
            }
        }
        initMedal(person)
        // Overrides the sign text set earlier. A null or empty `userSign` shows a default line
        // instead of `getSign()`.
        if (person.baseInfo.userSign != null && person.baseInfo.userSign.isNotEmpty()) {
            findViewById<TextView>(R.id.tvSign).text = person.baseInfo.getSign()
        } else {
            findViewById<TextView>(R.id.tvSign).text = "这家伙很酷，不需要签名描述~"
        }
        findViewById<ImageView>(R.id.ivCopyId).setOnClickListener {
            // Copies the player number (`userNo`) shown in the ID line, not the internal `userId`.
            ClipboardUtils.copyText(personInfo!!.baseInfo.userNo.toString())
            ToastUtils.showShort("已将ID复制到剪贴板")
        }
        findViewById<TextView>(R.id.tvStatus).text = person.baseInfo.inviteStatusStr
        // Styles the badge by `inviteStatus`. 1 and 3 get white text on their own backgrounds,
        // while 2, 4 and 5 share the grey offline style. Any other value keeps the text from
        // `inviteStatusStr` with whatever styling the badge already had.
        when (person.baseInfo.inviteStatus) {
            1 -> {//可邀战
                findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.mipmap.img_bg_status_invite)
                findViewById<TextView>(R.id.tvStatus).setTextColor(ColorUtils.getColor(R.color.white))

            }
            2 -> {
                findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.mipmap.img_bg_status_offline)
                findViewById<TextView>(R.id.tvStatus).setTextColor(ColorUtils.getColor(R.color.black_99))
            }
            3 -> {//可观战
                findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.mipmap.img_bg_status_playing)
                findViewById<TextView>(R.id.tvStatus).setTextColor(ColorUtils.getColor(R.color.white))
            }
            4 -> {
                findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.mipmap.img_bg_status_offline)
                findViewById<TextView>(R.id.tvStatus).setTextColor(ColorUtils.getColor(R.color.black_99))
            }
            5 -> {
                findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.mipmap.img_bg_status_offline)
                findViewById<TextView>(R.id.tvStatus).setTextColor(ColorUtils.getColor(R.color.black_99))
            }
        }
        // The badge text and style are still set above. For one's own page, or when
        // `notShowStatus` is set, the badge is then hidden.
        if (isSelf) findViewById<TextView>(R.id.tvStatus).visibility = View.GONE

        if (notShowStatus) findViewById<TextView>(R.id.tvStatus).visibility = View.GONE
        findViewById<TextView>(R.id.tvStatus).setOnClickListener {
            // Being in a game blocks both inviting and watching from the badge.
            if (isInGame) {
                ToastUtils.showShort("你有进行中的对局，无法进行观战")
                return@setOnClickListener
            }
            if (person.baseInfo.inviteStatus == 1) {
                // The profile owner being invited: the name the invite dialog shows, and the id.
                checkInvite(person.baseInfo.nickName, person.baseInfo.userId)
            }
            if (person.baseInfo.inviteStatus == 3) {
                // Watching status opens the spectator screen for the player's current `gameId`. A
                // `roomId` is added only when `isGuidance` is 1.
                var map = mutableMapOf<String, Any>(Pair("gameId", person.baseInfo.gameId), Pair("isVisiter", true))
                if (person.baseInfo.isGuidance == 1) map.put("roomId", person.baseInfo.guidanceRoomId)
                LightRouter.navigation("/app/witness/game", map)
            }
        }
        switch(pageType)
    }

    /**
     * Fills the three worn-medal slots. A null slot shows the add icon and a prompt, with no close
     * button. On others' pages, empty slots are hidden entirely and close buttons are hidden for
     * all slots. On one's own page, each slot icon opens the picker with that slot's current medal
     * id, or "" when empty.
     */
    fun initMedal(person: PersonPageBean) {
        if (person.medalInfo.slot1 != null) {
            ImageLoadUtils.load(findViewById<ImageView>(R.id.ivMedal1), person.medalInfo.slot1.url)
            findViewById<TextView>(R.id.tvMedalName1).text = person.medalInfo.slot1.name
            findViewById<ImageView>(R.id.ivCloseMedal1).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.ivCloseMedal1).visibility = View.GONE
            findViewById<ImageView>(R.id.ivMedal1).setImageResource(R.mipmap.icon_add_medal)
            findViewById<TextView>(R.id.tvMedalName1).text = "添加一个勋章"
        }
        if (person.medalInfo.slot2 != null) {
            ImageLoadUtils.load(findViewById<ImageView>(R.id.ivMedal2), person.medalInfo.slot2.url)
            findViewById<ImageView>(R.id.ivCloseMedal2).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvMedalName2).text = person.medalInfo.slot2.name
        } else {
            findViewById<ImageView>(R.id.ivCloseMedal2).visibility = View.GONE
            findViewById<ImageView>(R.id.ivMedal2).setImageResource(R.mipmap.icon_add_medal)
            findViewById<TextView>(R.id.tvMedalName2).text = "添加一个勋章"
        }
        if (person.medalInfo.slot3 != null) {
            ImageLoadUtils.load(findViewById<ImageView>(R.id.ivMedal3), person.medalInfo.slot3.url)
            findViewById<ImageView>(R.id.ivCloseMedal3).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvMedalName3).text = person.medalInfo.slot3.name
        } else {
            findViewById<ImageView>(R.id.ivCloseMedal3).visibility = View.GONE
            findViewById<ImageView>(R.id.ivMedal3).setImageResource(R.mipmap.icon_add_medal)
            findViewById<TextView>(R.id.tvMedalName3).text = "添加一个勋章"
        }
        if (!isSelf) {
            findViewById<ConstraintLayout>(R.id.clMedal1).visibility = if (person.medalInfo.slot1 == null) View.GONE else View.VISIBLE
            findViewById<ConstraintLayout>(R.id.clMedal2).visibility = if (person.medalInfo.slot2 == null) View.GONE else View.VISIBLE
            findViewById<ConstraintLayout>(R.id.clMedal3).visibility = if (person.medalInfo.slot3 == null) View.GONE else View.VISIBLE
            findViewById<ImageView>(R.id.ivCloseMedal1).visibility = View.GONE
            findViewById<ImageView>(R.id.ivCloseMedal2).visibility = View.GONE
            findViewById<ImageView>(R.id.ivCloseMedal3).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.ivMedal1).setOnClickListener {
                changeMedal(1, person.medalInfo.slot1?.id ?: "")

            }
            findViewById<ImageView>(R.id.ivMedal2).setOnClickListener {
                changeMedal(2, person.medalInfo.slot2?.id ?: "")
            }
            findViewById<ImageView>(R.id.ivMedal3).setOnClickListener {
                changeMedal(3, person.medalInfo.slot3?.id ?: "")
            }
        }
        // The "no medal" text appears only when all three slot containers are gone. Since only the
        // non-self branch hides them, this can only turn on for another user with no worn medals.
        if (findViewById<ConstraintLayout>(R.id.clMedal1).visibility == View.GONE && findViewById<ConstraintLayout>(R.id.clMedal2).visibility == View.GONE && findViewById<ConstraintLayout>(R.id.clMedal3).visibility == View.GONE) {
            findViewById<TextView>(R.id.tvNoMedal).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tvNoMedal).visibility = View.GONE
        }
        // Close buttons send "-1", which `wearMedal` turns into medal id "0" for that slot. They
        // are only visible on one's own page for filled slots.
        findViewById<ImageView>(R.id.ivCloseMedal1).setOnClickListener {
            wearMedal("-1", 1)
        }
        findViewById<ImageView>(R.id.ivCloseMedal2).setOnClickListener {
            wearMedal("-1", 2)

        }
        findViewById<ImageView>(R.id.ivCloseMedal3).setOnClickListener {
            wearMedal("-1", 3)

        }
    }

    /**
     * Medal boards from the last medal-list response, shared by the board list and the picker. It
     * starts empty, which makes `changeMedal` fetch before opening a picker.
     */
    var localBoardList: MutableList<MedalBoardBean> = ArrayList()

    /**
     * When the medal list is cached, opens the picker with the current medal preselected. When it
     * is empty, fetches it, and the callback re-enters here with the same slot and medal id when
     * the fetched list is not empty.
     */
    fun changeMedal(pos: Int, medalId: String) {
        if (localBoardList != null && localBoardList.size > 0) {
            // The picker returns the chosen medal id, which is worn into the slot that was tapped.
            MedalSelectlView(localBoardList, context, object : MedalSelectlView.SelectListener {
                override fun select(select: String) {
                    wearMedal(select, pos)
                }
            }).apply {
                this.selectId = medalId
                show()
            }
        } else {
            // When the fetched list is empty, the callback takes its `initBoard` branch instead,
            // so no picker opens for that tap.
            getMedalData(pos, medalId)
        }
    }


    //1：关注 2：已关注 3：被关注 4：互相关注
    fun showFollowBtn(isFollow: Int) {
        when (isFollow) {
            1 -> {
                findViewById<TextView>(R.id.tvFocus).text = "关注"
                findViewById<TextView>(R.id.tvFocus).setTextColor(ColorUtils.getColor(R.color.white))
                findViewById<TextView>(R.id.tvFocus).setBackgroundResource(R.drawable.shape_btn_orange)

            }
            2 -> {
                findViewById<TextView>(R.id.tvFocus).text = "已关注"
                findViewById<TextView>(R.id.tvFocus).setTextColor(ColorUtils.getColor(R.color.black_99))
                findViewById<TextView>(R.id.tvFocus).setBackgroundResource(R.drawable.shape_btn_grey_line)

            }
            3 -> {
                findViewById<TextView>(R.id.tvFocus).text = "被关注"
                findViewById<TextView>(R.id.tvFocus).setTextColor(ColorUtils.getColor(R.color.white))
                findViewById<TextView>(R.id.tvFocus).setBackgroundResource(R.drawable.shape_btn_orange)
            }
            4 -> {
                findViewById<TextView>(R.id.tvFocus).text = "已互关"
                findViewById<TextView>(R.id.tvFocus).setTextColor(ColorUtils.getColor(R.color.black_99))
                findViewById<TextView>(R.id.tvFocus).setBackgroundResource(R.drawable.shape_btn_grey_line)
            }
        }
        findViewById<TextView>(R.id.tvFocus).setOnClickListener {
            focus(userId, isFollow == 1 || isFollow == 3)
        }
    }

    /**
     * Scans every medal on every board. `hasNew` becomes 1 if any medal has `hasNewMedal` 1, and
     * that lights the dot only on one's own page. The adapter is given `localBoardList`, which the
     * response callback has just set to this same list.
     */
    fun initBoard(medalBoardBeans: MutableList<MedalBoardBean>) {
        var hasNew = 0
        for (bean in medalBoardBeans) {
            for (medal in bean.medals) {
                if (medal.hasNewMedal == 1) {
                    hasNew = 1
                }
            }
        }
        medalBoardAdapter.setNewInstance(localBoardList)
        findViewById<ImageView>(R.id.ivDot).visibility = if (hasNew == 1 && isSelf) View.VISIBLE else View.GONE
    }

    //是否隐藏棋谱
    fun hiddenRankInfo(hidden: Boolean) {
        // An empty or missing record list overrides the hidden flag. It shows the "no records"
        // tip, hides the list, link and switch, and returns before `hiddenRank` is updated.
        if (personInfo!!.rankInfo.tenReviewList == null || personInfo!!.rankInfo.tenReviewList.size == 0) {
            findViewById<TextView>(R.id.tvHiddenTip).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvManual).visibility = View.GONE
            findViewById<TextView>(R.id.tvMore).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llSwitch).visibility = View.GONE
            findViewById<TextView>(R.id.tvHiddenTip).text = "TA还没有对局记录"
            return
        }
        // Only other viewers lose the list when records are hidden. On one's own page, the list
        // stays visible at half alpha and the switch offers to show it again. Nothing here sets
        // these views back to visible once `hidden` is false.
        if (!isSelf && hidden) {
            findViewById<TextView>(R.id.tvHiddenTip).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvManual).visibility = View.GONE
            findViewById<TextView>(R.id.tvMore).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llSwitch).visibility = View.GONE
        }
        hiddenRank = hidden
        findViewById<LinearLayout>(R.id.llSwitch).setBackgroundResource(if (hidden) R.drawable.shape_switch_info_close else R.drawable.shape_switch_info_open)
        findViewById<ImageView>(R.id.ivEye).setBackgroundResource(if (hidden) R.mipmap.icon_close_manuel_white else R.mipmap.icon_close_manuel)
        findViewById<TextView>(R.id.tvSwitch).setTextColor(ColorUtils.getColor(if (hidden) R.color.white else R.color._80ffffff))
        findViewById<RecyclerView>(R.id.rvManual).alpha = if (hidden) 0.5F else 1F
        findViewById<TextView>(R.id.tvMore).alpha = if (hidden) 0.5F else 1F
        findViewById<TextView>(R.id.tvSwitch).text = if (hidden) "展示战绩" else "隐藏战绩"

    }

    /**
     * Loads the profile for the given id behind a loading indicator. The success callback assumes
     * a non-null body and passes it straight to `initData`.
     */
    fun getData(userId: Int) {
        showLoading()
        val params = mutableMapOf(
                Pair("otherUserId", userId)
        )
        NetUtils.getInstance().request<PersonPageBean>(
                1,
                NetUtils.BaseUrl1,
                "/api/renren/game/v3/user/home/main/info/MYSELF",
                params,
                object : MyNetCallBack<PersonPageBean>() {
                    override fun onExcute(response: PersonPageBean?) {
                        dismissLoading()
                        initData(response!!)
                    }

                    override fun onError(error: NetError): Boolean {
                        dismissLoading()
                        return super.onError(error)
                    }

                    override fun onPreLoad() {
                    }
                }, PersonPageBean::class.java
                )


    }

    //勋章墙
    fun getMedalData(pos: Int, medalId: String) {
        NetUtils.getInstance().request(
                1,
                NetUtils.BaseUrl1,
                "/api/renren/game/v3/user/medal/list/MYSELF",
                mutableMapOf(Pair("otherUserId", userId)),
                object : MyNetCallBack<MutableList<MedalBoardBean>>() {
                    override fun onExcute(response: MutableList<MedalBoardBean>) {
                        // Also dismisses the indicator that `switch` shows for non-home tabs.
                        dismissLoading()
                        localBoardList = response
                        if (pos != -1 && response.isNotEmpty()) {
                            changeMedal(pos, medalId)
                        } else {
                            initBoard(response)
                        }
                    }

                    override fun onError(error: NetError): Boolean {
                        dismissLoading()
                        return super.onError(error)
                    }

                    override fun onPreLoad() {
                    }
                }, object : TypeToken<MutableList<MedalBoardBean>>() {}.type

        )
    }

    //道具
    fun getGoods(pageNo: Int, pageSize: Int) {
        NetUtils.getInstance().request(
                1,
                NetUtils.BaseUrl1,
                "/api/renren/game/v3/user/game/props/list/MYSELF",
                mutableMapOf(Pair("pageNo", pageNo), Pair("pageSize", pageSize)),
                object : MyNetCallBack<GoodsResBean>() {
                    override fun onExcute(response: GoodsResBean) {
                        dismissLoading()
                        goodsAdapter.setNewInstance(response.records)
                    }

                    override fun onError(error: NetError): Boolean {
                        dismissLoading()
                        return super.onError(error)
                    }

                    override fun onPreLoad() {
                    }
                }, object : TypeToken<GoodsResBean>() {}.type
        )
    }

    fun getMedalData() {
        getMedalData(-1, "")
    }

    /**
     * Posts the like. On success it patches `personInfo` instead of refetching: `isLiked` becomes
     * 1 and the count goes up by one (e.g. 7 becomes 8). It then re-renders through `initData`, so
     * the like icon switches to filled and further taps only toast.
     */
    fun like(userId: Int) {
        showLoading()
        NetUtils.getInstance().requestPostJson(NetUtils.BaseUrl1,
                "/api/renren/game/v3/user/home/likedUser/MYSELF", mutableMapOf(Pair("likedUserId", userId)),
                object : MyNetCallBack<EmptyBean>() {
                    override fun onExcute(response: EmptyBean?) {
                        dismissLoading()
                        personInfo!!.playerInfo.isLiked = 1
                        personInfo!!.playerInfo.likedCnt = personInfo!!.playerInfo.likedCnt + 1
                        initData(personInfo!!)
                        if (personInfo != null) {
                            if (isSelf) {
                                ToastUtils.showShort("点赞成功，给自己加油喝彩！")
                            } else {
                                ToastUtils.showShort("点赞成功，TA已收到你的鼓励！")
                            }
                        }

                    }

                    override fun onError(error: NetError): Boolean {
                        dismissLoading()
                        return super.onError(error)
                    }

                    override fun onPreLoad() {
                    }
                }, EmptyBean::class.java
        )
    }

    /**
     * Posts the new nickname. On success it refetches the profile so the name and every derived
     * field come from the server.
     */
    fun changeNickname(nickname: String) {
        showLoading()
        NetUtils.getInstance().requestPostJson(NetUtils.BaseUrl1,
                "/api/usercenter/game-web/v3/register/MYSELF/completeUserInfo", mutableMapOf(Pair("nickName", nickname)),
                object : MyNetCallBack<EmptyBean>() {
                    override fun onExcute(response: EmptyBean?) {
                        dismissLoading()
                        getData(userId)
                        ToastUtils.showShort("昵称修改成功")
                    }

                    override fun onError(error: NetError): Boolean {
                        dismissLoading()
                        return super.onError(error)
                    }

                    override fun onPreLoad() {
                    }
                }, EmptyBean::class.java
        )
    }

    /**
     * Posts the new sign, then refetches the profile. This success path leaves the loading
     * indicator to the refetch, whose `getData` shows it again and dismisses it when it completes.
     */
    fun changeSign(sign: String) {
        showLoading()
        NetUtils.getInstance().requestPostJson(NetUtils.BaseUrl1,
                "/api/renren/game/v3/user/home/modifySign/MYSELF", mutableMapOf(Pair("personSign", sign)),
                object : MyNetCallBack<EmptyBean>() {
                    override fun onExcute(response: EmptyBean?) {
                        getData(userId)
                        ToastUtils.showShort("签名修改成功")
                    }

                    override fun onError(error: NetError): Boolean {
                        dismissLoading()
                        return super.onError(error)
                    }

                    override fun onPreLoad() {
                    }
                }, EmptyBean::class.java
        )
    }

    /**
     * Builds the wear request for one slot. A medal id of "-1" or empty is sent as "0", which the
     * close buttons use to clear a slot. Slots 1 to 3 map to "slot1" to "slot3", and any other
     * position sends no slot name. For example, `wearMedal("-1", 2)` posts medalId "0" with
     * slotName "slot2". Success refetches the profile so `initMedal` redraws the slots.
     */
    fun wearMedal(medalId: String, pos: Int) {
        showLoading()
        val map = mutableMapOf(Pair("medalId", medalId))
        if (medalId == "-1" || medalId.isNullOrEmpty()) {
            map.put("medalId", "0")
        }
        if (pos == 1) {
            map.put("slotName", "slot1")
        } else if (pos == 2) {
            map.put("slotName", "slot2")
        } else if (pos == 3) {
            map.put("slotName", "slot3")
        }
        NetUtils.getInstance().requestPostJson(NetUtils.BaseUrl1,
                "/api/renren/game/v3/user/medal/wear/MYSELF", map,
                object : MyNetCallBack<Boolean>() {
                    override fun onExcute(response: Boolean?) {
                        getData(userId)
                        dismissLoading()
                    }

                    override fun onError(error: NetError): Boolean {
                        dismissLoading()
                        return super.onError(error)
                    }

                    override fun onPreLoad() {
                    }
                }, Boolean::class.java
        )

    }

    /**
     * `focus` true follows and false unfollows, sent as `isFollow` 1 or 0. Success refetches the
     * profile so `showFollowBtn` receives the server's new relation value.
     */
    fun focus(userId: Int, focus: Boolean) {
        showLoading()
        val map = mutableMapOf<String, Any>(Pair("followUserId", userId))
        map.put("isFollow", if (focus) 1 else 0)
        NetUtils.getInstance().requestPostJson(NetUtils.BaseUrl1,
                "/api/renren/game/v3/user/home/followUser/MYSELF", map,
                object : MyNetCallBack<EmptyBean>() {
                    override fun onExcute(response: EmptyBean?) {
                        getData(userId)
                        ToastUtils.showShort(if (focus) "关注成功，TA已收到你的喜欢！" else "已取消关注")
                        dismissLoading()
                    }

                    override fun onError(error: NetError): Boolean {
                        dismissLoading()
                        return super.onError(error)
                    }

                    override fun onPreLoad() {
                    }
                }, EmptyBean::class.java
        )
    }

    /**
     * Posts the new visibility. On success it patches `showGame` locally and re-renders, so the
     * next switch tap sends the opposite value.
     */
    fun showOrHiddenRank(showGame: Int) {
        //1=展示，0=隐藏
        showLoading()
        NetUtils.getInstance().requestPostJson(NetUtils.BaseUrl1,
                "/api/renren/game/v3/user/home/hideRecord/MYSELF", mutableMapOf(Pair("showGame", showGame)),
                object : MyNetCallBack<EmptyBean>() {
                    override fun onExcute(response: EmptyBean?) {
                        dismissLoading()
                        personInfo!!.rankInfo.showGame = showGame
                        initData(personInfo!!)
                        ToastUtils.showShort(if (showGame == 1) "展示成功，别人可以看到你的近期战绩" else "隐藏成功，别人无法看到你的近期战绩")
                    }

                    override fun onError(error: NetError): Boolean {
                        dismissLoading()
                        return super.onError(error)
                    }

                    override fun onPreLoad() {
                    }
                }, EmptyBean::class.java
        )
    }

    /**
     * Reverses `initView`: it unregisters from EventBus and lets invites show again. Closing one's
     * own page also sends message code 206.
     */
    override fun dismiss() {
        super.dismiss()
        EventBus.getDefault().unregister(this)
        if (isSelf) MessageConstants.sendMessage(206)
        InviteViewManager.getInstance().canShow(this)
    }

    /**
     * Asks the server whether this user can be invited. Only a successful response opens the
     * invite view, carrying the target's id, name and that response. Errors get only the default
     * handling.
     */
    fun checkInvite(userName: String, invitedUserId: Int) {
        var map = mutableMapOf<String, Any>(Pair("invitedUserId", invitedUserId))
        NetUtils.getInstance().requestPostJson<InviteResBean>(NetUtils.BaseUrl1,
                "/api/game/onlineInvite/inviteCheck/MYSELF", map,
                object : MyNetCallBack<InviteResBean>() {
                    override fun onExcute(response: InviteResBean) {
                        CreateInviteView(context, invitedUserId, userName, response).show()
                    }

                    override fun onError(error: NetError): Boolean {
                        return super.onError(error)
                    }

                    override fun onPreLoad() {
                    }
                }, InviteResBean::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.view_person_page
    }

    override fun isBgTransparent(): Boolean {
        return false
    }

    override fun isMatchParent(): Boolean {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getMessage(messageEvent: Message) {
        when (messageEvent.what) {
            300 -> {
                getData(userId)
            }
            1003 -> {
                dismiss()
            }
            1006 -> {
                getMedalData()
            }
            200013 -> {
                getData(userId)
            }
        }
    }
}
