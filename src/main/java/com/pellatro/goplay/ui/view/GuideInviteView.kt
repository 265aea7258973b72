/*
 * Shows an incoming game invitation as a full-screen popup. initView wires the buttons, fills in
 * the inviter's avatar, name and level, labels the invite type with a color and voice prompt, and
 * hands off to initData, which formats the game settings and starts a countdown. Accept, refuse,
 * the close icon and the timer running out each pick one of two WebSocketManager calls by
 * gameRuleType, post message 213 after 500 ms, and dismiss. dismiss stops the timer and calls
 * InviteViewManager.canShow so another invite may be shown.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.os.CountDownTimer

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ViewUtils
import com.pellatro.goplay.R
import com.pellatro.goplay.bean.InviteBean
import com.pellatro.goplay.constant.MessageConstants
import com.pellatro.goplay.manager.AudioManager
import com.pellatro.goplay.manager.InviteViewManager
import com.pellatro.goplay.socket.WebSocketManager
import com.pellatro.goplay.utils.ImageLoadUtils
import com.pellatro.goplay.utils.ScreenMatchManager

import kotlinx.android.synthetic.main.view_guide_invite.view.*

class GuideInviteView(context: Context, var inviteBean: InviteBean) : BaseView(context) {
    override fun getLayoutId(): Int {
        return R.layout.view_guide_invite
    }

    override fun isBgTransparent(): Boolean {
        return false
    }

    override fun isMatchParent(): Boolean {
        return true
    }

    override fun openInAnim(): Boolean {
        return true
    }

    // Starts false and flips on each tap of llInviteStatus; its value at answer time is sent as
    // the third argument of both socket calls.
    var refuseInvite = false

    override fun initView() {
        ScreenMatchManager.resize(this)
        ivAccept.setOnClickListener {
            accept()
        }
        tvRefuse.setOnClickListener {
            refuse()
        }
        ivClose.setOnClickListener {
            refuse()
        }
        ImageLoadUtils.loadCircle(ivIcon, inviteBean.masterIcon)
        tvNickName.text = inviteBean.masterNickName
        initInviteType(inviteBean.gameRuleType)
        levelView.isMaster = inviteBean.masterIsTeacher
        levelView.initView(inviteBean.masterLevelCode)
        // initData ends by starting the countdown, so the timer only begins once every label has
        // been filled.
        initData(inviteBean)
        ivIcon.setOnClickListener {
            val personPageView = PersonPageView(inviteBean.masterUid, context)
            // notShowStatus is set before show() so the profile popup opens with it already
            // applied.
            personPageView.notShowStatus = true
            personPageView.show()
        }
    }

    //邀请类型
    fun initInviteType(type: String) {
        // Matches gameRuleType values "1", "2" and "3"; any other value leaves tvInviteType as
        // laid out and plays no audio.
        when (type) {
            "1" -> {
                tvInviteType.text = "友谊赛"
                tvInviteType.setTextColor(ColorUtils.getColor(R.color.color_success))
                AudioManager.getInstance().playPauseAudio("3有人要和你下一盘友谊赛.mp3")
            }
            "2" -> {
                tvInviteType.text = "升降级"
                tvInviteType.setTextColor(ColorUtils.getColor(R.color.red_dot))
                AudioManager.getInstance().playPauseAudio("1有人要和你下棋.mp3")
            }
            "3" -> {
                tvInviteType.text = "指导棋"
                tvInviteType.setTextColor(ColorUtils.getColor(R.color.review_orange))
                AudioManager.getInstance().playPauseAudio("2有老师要和你下棋.mp3")
            }
        }
    }

    //拒绝
    fun refuse() {
        // Type "3" is answered by roomId, every other type by batch plus inviteId; refuse and
        // accept differ only in passing false or true as the second argument.
        if (inviteBean.gameRuleType == "3") {
            WebSocketManager.getInstance()
                .acceptGuideInvite(inviteBean.roomId, false, refuseInvite)
        } else {
            WebSocketManager.getInstance()
                .acceptGameInvite(inviteBean.batch, false, refuseInvite, inviteBean.inviteId)
        }
        // Runs on the UI thread half a second after dismiss() below has already closed the view.
        ViewUtils.runOnUiThreadDelayed({ MessageConstants.sendMessage(213) }, 500)
        dismiss()
    }


    //接受
    fun accept() {
        if (inviteBean.gameRuleType == "3") {
            WebSocketManager.getInstance()
                .acceptGuideInvite(inviteBean.roomId, true, refuseInvite)
        } else {
            WebSocketManager.getInstance()
                .acceptGameInvite(inviteBean.batch, true, refuseInvite, inviteBean.inviteId)
        }
        ViewUtils.runOnUiThreadDelayed({ MessageConstants.sendMessage(213) }, 500)
        dismiss()
    }

    var countDownTimer: CountDownTimer? = null

    //倒计时
    fun startCountDown() {
        LogUtils.d("System.currentTimeMillis()${System.currentTimeMillis()}", "inviteBean.receiverTime${inviteBean.receiverTime}")
        // The 30 s window counts from receiverTime, not from when this view opened: an invite
        // received 12,000 ms ago gets 18,000 ms, and a tick at 17,600 ms shows 17 because of
        // integer division.
        val millis = 30000 - (System.currentTimeMillis() - inviteBean.receiverTime)
        countDownTimer = object : CountDownTimer(millis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                tvRefuse.text = "拒绝 (" + millisUntilFinished / 1000 + "s)"
            }

            override fun onFinish() {
                tvRefuse.text = "拒绝"
                // Expiry is treated as a refusal and carries the current refuseInvite choice.
                refuse()
            }
        }
        countDownTimer?.start()
    }

    fun initData(inviteBean: InviteBean) {
        // gameType 0 is labelled as a capture game and any other value as a territory game, e.g.
        // size 19 with gameType 1 gives "19路围空".
        tvGameType.text = inviteBean.gameSize.toString() + "路" + if (inviteBean.gameType == 0) "吃子" else "围空"
        tvGameTime.text = inviteBean.gamePlentyTime.toString() + "分钟"
        tvPeriod.text = inviteBean.gamePeriodLength.toString() + "秒/" + inviteBean.gamePeriodCount.toString() + "次"
        tvGameRule.text = if (inviteBean.gameType == 0) {
            "吃" + inviteBean.gameEatNum + "子胜"
        } else {
            // For territory games the text is who plays black, then the handicap with a leading
            // comma; unknown codes add an empty string, so an unknown chooser with handicap 2
            // yields ",让2子".
            var rule = when (inviteBean.gamePlayerChoose) {
                0 -> "猜先"
                1 -> "对方执黑"
                2 -> "我方执黑"
                else -> {
                    ""
                }
            }
            rule += when (inviteBean.gameHandicapType) {
                0 -> ","+"分先"
                1 -> ","+"让先"
                2 -> ","+"让2子"
                3 -> ","+"让3子"
                4 -> ","+"让4子"
                5 -> ","+"让5子"
                6 -> ","+"让6子"
                7 -> ","+"让7子"
                8 -> ","+"让8子"
                9 -> ","+"让9子"
                // Code 99 shows gameKomiType times ten, e.g. 3 gives "倒贴30目".
                99 -> ","+"倒贴" +(inviteBean.gameKomiType*10) +"目"
                else -> {
                    ""
                }
            }
            rule
        }
        llInviteStatus.setOnClickListener {
            refuseInvite = !refuseInvite
            ivInviteStatus.setImageResource(if (refuseInvite) R.mipmap.img_select_invite else R.mipmap.img_unselect_invite)
        }
        startCountDown()
    }

    override fun dismiss() {
        super.dismiss()
        // Cancelling here keeps onFinish from calling refuse() again on a view that is already
        // closed.
        countDownTimer?.cancel()
        InviteViewManager.getInstance().canShow()
    }

}
