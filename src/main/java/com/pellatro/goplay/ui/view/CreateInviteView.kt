/*
 * Shows a full-screen form for configuring a Go game invitation to one user and sends it over the
 * websocket. It has two panels: the capture game (isEat true) and the full game. Each option click
 * writes one field and restyles its chips through setViewSelect/setViewUnSelect. createRoom then
 * reads the fields for the active panel into a map for WebSocketManager.invite. switchInviteType
 * toggles friendly and rank modes: rank mode fills the fields from inviteResBean.gameRule and sets
 * isRank, which makes every option listener return early. initView registers with
 * InviteViewManager.notShow, and dismiss releases it with canShow.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.pellatro.goplay.R
import com.pellatro.goplay.bean.InviteResBean
import com.pellatro.goplay.constant.MessageConstants
import com.pellatro.goplay.manager.InviteViewManager
import com.pellatro.goplay.socket.WebSocketManager
import com.pellatro.goplay.utils.ScreenMatchManager
import kotlinx.android.synthetic.main.view_create_invite.view.*

class CreateInviteView : BaseView {
    // Capture-game color choice: the listeners set 0 for random, 1 for black and 2 for white. It
    // is sent as gamePlayerChoose.
    var eatGamePlayerChoose = 0
    // Full-game color choice with the same 0/1/2 encoding. resetRang puts it back to 0 (random).
    var kongGamePlayerChoose = 0


    override fun getLayoutId(): Int {
        return R.layout.view_create_invite
    }

    override fun isBgTransparent(): Boolean {
        return false
    }

    override fun isMatchParent(): Boolean {
        return true
    }

    // Set by switchInviteType. While true, every option listener exits at once, so the values
    // loaded from the rank rule cannot be edited. createRoom sends "2" for it.
    var isRank = false

    override fun openInAnim(): Boolean {
        return true
    }

    var userId: Int = 0
    var userName: String = ""
    // Set once in the constructor. Its gameRule supplies the initial type and size and the whole
    // rank rule, and its canRank flag decides whether rank mode may be entered.
    var inviteResBean: InviteResBean


    // Copied from gameRule.gameType and read only by initData to pick the starting panel.
    var type = 0 // game type, 0 = capture game
    // Read only by initData. For capture games 9 picks the 9-line defaults and anything else the
    // 13-line ones; for full games 13 picks 13-line defaults and anything else 19-line.
    var size = 9 // board size

    var isEat = true
    var eatGameSize = 9
    // Capture-game main time in minutes; the chips offer 5, 10 or 15.
    var eatGameTime = 5
    var gameEatNum = 3                     // capture target, 3 or 5
    var kongGameSize = 13                   // board size
    var kongGameTime = 20                   // main time in minutes
    var gamePeriodCount = 1                 // byo-yomi periods
    var gamePeriodLength = 15               // byo-yomi period length in seconds
    var gameHandicapType = 0                  // handicap type
    // -1 means no reverse komi, and createRoom only sends the value when it is above 0. A value n
    // is shown as n*10 目, so 3 appears as "30目".
    var gameKomiType: Int = -1                  // reverse komi in units of 10 points

    constructor(context: Context, userId: Int, userName: String, inviteResBean: InviteResBean) : super(context) {
        this.userId = userId
        this.userName = userName
        this.inviteResBean = inviteResBean
        type = inviteResBean.gameRule.gameType
        size = inviteResBean.gameRule.gameSize
    }

    // Restores friendly-mode defaults from type and size. A 9-line capture game gets 9 lines, 5
    // minutes, capture 3 and random color; any other size gets 13 lines, 10 minutes and capture 5.
    // Full games go through the board-size methods, which also reset handicap and color.
    fun initData() {
        // capture game when type is 0
        isEat = type == 0
        // switchView runs first and, for a full game, already applies defaults for the current
        // kongGameSize. The branch below then applies the defaults for the incoming size.
        switchView()
        if (isEat) {
            eatGamePlayerChoose = 0
            setViewSelect(tvEatPlayRandom)
            setViewUnSelect(tvEatPlayBlack, tvEatPlayWhite)
            if (size == 9) {
                eatGameSize = 9
                setViewSelect(tvEatLine9)
                setViewUnSelect(tvEatLine13)
                eatGameTime = 5
                setViewSelect(tvEatTime5)
                setViewUnSelect(tvEatTime10, tvEatTime15)
                setViewSelect(tvEatRule3)
                setViewUnSelect(tvEatRule5)
                gameEatNum = 3
            } else {
                eatGameSize = 13
                setViewSelect(tvEatLine13)
                setViewUnSelect(tvEatLine9)
                eatGameTime = 10
                setViewSelect(tvEatTime10)
                setViewUnSelect(tvEatTime5, tvEatTime15)
                setViewSelect(tvEatRule5)
                setViewUnSelect(tvEatRule3)
                gameEatNum = 5
            }
        } else {
            // Size 13 picks the 13-line defaults. Every other size, 9 included, takes the 19-line
            // defaults.
            if (size == 13) {
                kongLine13Click()
            } else {
                kongline19Click()
            }
        }
    }

    // Wires every button and starts in friendly mode. switchInviteType(false) reaches initData,
    // which relies on type and size from the constructor.
    override fun initView() {
        ScreenMatchManager.resize(this)
        InviteViewManager.instance.notShow(this)
        switchInviteType(false)
        // Starts the full-game handicap at even (分先) with random color and the reverse-komi row
        // hidden.
        resetRang()
        //close
        ivClose.setOnClickListener {
            dismiss()
        }
        //invite
        tvInvitePre.text = "向（$userName）发起"
        tvEat.setOnClickListener {
            if (isRank) return@setOnClickListener
            // Tapping the tab that is already active does nothing. switchView is not re-run, so
            // the full-game options are not reset to board defaults.
            if (isEat) return@setOnClickListener
            isEat = true
            switchView()
        }
        tvKong.setOnClickListener {
            if (isRank) return@setOnClickListener
            if (!isEat) return@setOnClickListener
            isEat = false
            switchView()
        }
        // capture game options
        tvEatLine9.setOnClickListener {
            if (isRank) return@setOnClickListener
            eatGameSize = 9
            setViewSelect(tvEatLine9)
            setViewUnSelect(tvEatLine13)
        }
        tvEatLine13.setOnClickListener {
            if (isRank) return@setOnClickListener
            eatGameSize = 13
            setViewSelect(tvEatLine13)
            setViewUnSelect(tvEatLine9)
        }
        tvEatTime5.setOnClickListener {
            if (isRank) return@setOnClickListener
            eatGameTime = 5
            setViewSelect(tvEatTime5)
            setViewUnSelect(tvEatTime10, tvEatTime15)
        }
        tvEatTime10.setOnClickListener {
            if (isRank) return@setOnClickListener
            eatGameTime = 10
            setViewSelect(tvEatTime10)
            setViewUnSelect(tvEatTime5, tvEatTime15)
        }
        tvEatTime15.setOnClickListener {
            if (isRank) return@setOnClickListener
            eatGameTime = 15
            setViewSelect(tvEatTime15)
            setViewUnSelect(tvEatTime5, tvEatTime10)
        }
        tvEatPlayRandom.setOnClickListener {
            if (isRank) return@setOnClickListener
            eatGamePlayerChoose = 0
            setViewSelect(tvEatPlayRandom)
            setViewUnSelect(tvEatPlayBlack, tvEatPlayWhite)
        }
        tvEatPlayBlack.setOnClickListener {
            if (isRank) return@setOnClickListener
            eatGamePlayerChoose = 1
            setViewSelect(tvEatPlayBlack)
            setViewUnSelect(tvEatPlayRandom, tvEatPlayWhite)
        }
        tvEatPlayWhite.setOnClickListener {
            if (isRank) return@setOnClickListener
            eatGamePlayerChoose = 2
            setViewSelect(tvEatPlayWhite)
            setViewUnSelect(tvEatPlayBlack, tvEatPlayRandom)
        }
        tvEatRule3.setOnClickListener {
            if (isRank) return@setOnClickListener
            gameEatNum = 3
            setViewSelect(tvEatRule3)
            setViewUnSelect(tvEatRule5)
        }
        tvEatRule5.setOnClickListener {
            if (isRank) return@setOnClickListener
            gameEatNum = 5
            setViewSelect(tvEatRule5)
            setViewUnSelect(tvEatRule3)
        }
        // Both create buttons share createRoom, which chooses which fields to send from isEat.
        tvEatCreate.setOnClickListener {
            createRoom()
        }
        ivKongCreate.setOnClickListener {
            createRoom()
        }
        // full game options
        tvKongLine13.setOnClickListener {
            if (isRank) return@setOnClickListener
            kongLine13Click()
        }
        tvKongLine19.setOnClickListener {
            if (isRank) return@setOnClickListener
            kongline19Click()
        }
        tvKongPlayRandom.setOnClickListener {
            if (isRank) return@setOnClickListener
            kongGamePlayerChoose = 0
            setViewSelect(tvKongPlayRandom)
            setViewUnSelect(tvKongPlayBlack, tvKongPlayWhite)
            // Random color only allows an even game in the handicap wheel, so any earlier handicap
            // or reverse komi is cleared here. resetRang also re-selects the random chip.
            resetRang()
        }
        tvKongPlayBlack.setOnClickListener {
            if (isRank) return@setOnClickListener
            kongGamePlayerChoose = 1
            setViewSelect(tvKongPlayBlack)
            setViewUnSelect(tvKongPlayRandom, tvKongPlayWhite)
        }
        tvKongPlayWhite.setOnClickListener {
            if (isRank) return@setOnClickListener
            kongGamePlayerChoose = 2
            setViewSelect(tvKongPlayWhite)
            setViewUnSelect(tvKongPlayRandom, tvKongPlayBlack)
        }
        tvKongTime.setOnClickListener {
            if (isRank) return@setOnClickListener
            // dataStr and dataNum are parallel lists, and the wheel position indexes both. For
            // example, position 4 gives the label "20分钟" and kongGameTime 20.
            val dataStr =
                mutableListOf("1分钟", "5分钟", "10分钟", "15分钟", "20分钟", "30分钟", "40分钟", "60分钟", "90分钟")
            val dataNum = mutableListOf(1, 5, 10, 15, 20, 30, 40, 60, 90)
            SingleSelectWheelView("对局时间", dataStr, context, object : SingleSelectWheelView.onSelectListener {
                override fun select(position: Int) {
                    tvKongTime.text = dataStr[position]
                    kongGameTime = dataNum[position]
                }
            }).show()
        }
        tvKongTimeLength.setOnClickListener {
            if (isRank) return@setOnClickListener
            val dataStr = mutableListOf("15秒", "20秒", "30秒", "40秒", "60秒")
            val dataNum = mutableListOf(15, 20, 30, 40, 60)
            SingleSelectWheelView("读秒", dataStr, context, object : SingleSelectWheelView.onSelectListener {
                override fun select(position: Int) {
                    tvKongTimeLength.text = dataStr[position]
                    gamePeriodLength = dataNum[position]
                }
            }).show()
        }
        tvKongTimes.setOnClickListener {
            if (isRank) return@setOnClickListener
            val dataStr = mutableListOf("1次", "3次", "5次", "10次")
            val dataNum = mutableListOf(1, 3, 5, 10)
            SingleSelectWheelView("次数", dataStr, context, object : SingleSelectWheelView.onSelectListener {
                override fun select(position: Int) {
                    tvKongTimes.text = dataStr[position]
                    gamePeriodCount = dataNum[position]
                }
            }).show()
        }
        tvKongRang.setOnClickListener {
            if (isRank) return@setOnClickListener
            // The offered handicaps depend on color and size. Random color offers only 0 (分先). A
            // chosen color on 13 lines offers 0 or 1. On 19 lines it offers 0 to 9 plus 99,
            // meaning reverse komi. Any other size with a chosen color leaves both lists empty.
            var dataStr = mutableListOf<String>()
            var dataNum = mutableListOf<Int>()
            if (kongGamePlayerChoose == 0) {
                dataStr = mutableListOf("分先")
                dataNum = mutableListOf(0)
            } else {
                if (kongGameSize == 13) {
                    dataStr = mutableListOf("分先", "让先")
                    dataNum = mutableListOf(0, 1)
                }
                if (kongGameSize == 19) {
                    dataStr = mutableListOf("分先", "让先", "让2子", "让3子", "让4子", "让5子", "让6子", "让7子", "让8子", "让9子", "倒贴目")
                    dataNum = mutableListOf(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 99)
                }
            }
            SingleSelectWheelView("让子", dataStr, context, object : SingleSelectWheelView.onSelectListener {
                override fun select(position: Int) {
                    tvKongRang.text = dataStr[position]
                    gameHandicapType = dataNum[position]
                    // reverse komi starts at 10 points
                    if (gameHandicapType == 99) {
                        tvKongDaoTitle.visibility = View.VISIBLE
                        tvKongDao.visibility = View.VISIBLE
                        ivKongArrow.visibility = View.VISIBLE
                        tvKongDao.text = "10目"
                        gameKomiType = 1
                    } else {
                        tvKongDaoTitle.visibility = View.GONE
                        tvKongDao.visibility = View.GONE
                        ivKongArrow.visibility = View.GONE
                        gameKomiType = -1
                    }
                }
            }).show()
        }
        tvKongDao.setOnClickListener {
            if (isRank) return@setOnClickListener
            val dataStr = mutableListOf<String>()
            val dataNum = mutableListOf<Int>()
            // Builds 20 options in which i is both the value and a tenth of the label. Position 0
            // is "10目" with value 1, and position 19 is "200目" with value 20.
            for (i in 1..20) {
                dataStr.add("${i * 10}目")
                dataNum.add(i)
            }
            SingleSelectWheelView("倒贴目", dataStr, context, object : SingleSelectWheelView.onSelectListener {
                override fun select(position: Int) {
                    tvKongDao.text = dataStr[position]
                    gameKomiType = dataNum[position]
                }
            }).show()
        }

        // invite type
        ivInviteFriendly.setOnClickListener {
            switchInviteType(false)
        }
        ivInviteUpLevel.setOnClickListener {
            // Rank mode is entered only when the server marked the pair as able to play a rank
            // game; otherwise a toast is shown and friendly mode stays.
            if (inviteResBean.canRank) {
                switchInviteType(true)
            } else {
                ToastUtils.showShort("级别相差过大，仅可发起友谊对局")
            }
        }
    }

    // switch between friendly and rank games
    fun switchInviteType(canRank: Boolean) {
        // isRank is set before the options are refilled, so every listener is locked as soon as
        // rank mode starts. Switching back to friendly runs initData, which replaces the rank
        // values with defaults.
        isRank = canRank
        ivInviteFriendly.setImageResource(if (canRank) R.mipmap.img_invite_friend_unselect else R.mipmap.img_invite_friend_select)
        ivInviteUpLevel.setImageResource(if (canRank) R.mipmap.img_invite_up_select else R.mipmap.img_invite_up_unselect)
        tvInviteType.text = if (canRank) "升降级" else "友谊赛"
        tvInviteType.setTextColor(ColorUtils.getColor(if (canRank) R.color.red_dot else R.color.color_success))
        if (canRank) {
            initRankView()
        } else {
            initData()
        }
    }

    /**
     * Fills the options from the rank game rule.
     */
    fun initRankView() {
        // Parallel lists: the handicap value at an index of listResult is labelled by the same
        // index of list. For example, 99 is at index 10, "倒贴目".
        val list = mutableListOf("分先", "让先", "让2子", "让3子", "让4子", "让5子", "让6子", "让7子", "让8子", "让9子", "倒贴目")
        val listResult = mutableListOf(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 99)
        if (inviteResBean.gameRule.gameType == 0) {
            isEat = true
            // In rank mode the capture-game fields come straight from the rule; the chips below
            // only mirror them.
            switchView()
            eatGameTime = inviteResBean.gameRule.gamePlentyTime
            eatGameSize = inviteResBean.gameRule.gameSize
            // The rule value goes through toFloat and then toInt, so any fractional part is
            // truncated.
            gameEatNum = inviteResBean.gameRule.gameEatNum.toFloat().toInt()
            eatGamePlayerChoose = inviteResBean.gameRule.gamePlayerChoose
            // All three color chips are cleared first, so a value outside 0..2 leaves none
            // highlighted.
            setViewUnSelect(tvEatPlayRandom, tvEatPlayBlack, tvEatPlayWhite)
            when (eatGamePlayerChoose) {
                0 -> setViewSelect(tvEatPlayRandom)
                1 -> setViewSelect(tvEatPlayBlack)
                2 -> setViewSelect(tvEatPlayWhite)
            }
            // Each time and capture chip is matched separately. A rule time such as 20 leaves all
            // three time chips unselected.
            if (eatGameTime == 5) {
                setViewSelect(tvEatTime5)
            } else {
                setViewUnSelect(tvEatTime5)
            }
            if (eatGameTime == 10) {
                setViewSelect(tvEatTime10)
            } else {
                setViewUnSelect(tvEatTime10)
            }
            if (eatGameTime == 15) {
                setViewSelect(tvEatTime15)
            } else {
                setViewUnSelect(tvEatTime15)
            }
            if (gameEatNum == 3) {
                setViewSelect(tvEatRule3)
            } else {
                setViewUnSelect(tvEatRule3)
            }
            if (gameEatNum == 5) {
                setViewSelect(tvEatRule5)
            } else {
                setViewUnSelect(tvEatRule5)
            }
            // Any rule size other than 9 highlights the 13-line chip.
            if (eatGameSize == 9) {
                setViewSelect(tvEatLine9)
                setViewUnSelect(tvEatLine13)
            } else {
                setViewSelect(tvEatLine13)
                setViewUnSelect(tvEatLine9)
            }
        } else {
            isEat = false
            // switchView applies board defaults from the old kongGameSize, resetting handicap,
            // color, time and komi. The assignments below must come after it, or those defaults
            // would overwrite the rule values.
            switchView()
            gameKomiType = inviteResBean.gameRule.gameKomiType
            gamePeriodLength = inviteResBean.gameRule.gamePeriodLength
            gamePeriodCount = inviteResBean.gameRule.gamePeriodCount
            kongGameTime = inviteResBean.gameRule.gamePlentyTime
            kongGameSize = inviteResBean.gameRule.gameSize
            kongGamePlayerChoose = inviteResBean.gameRule.gamePlayerChoose
            gameHandicapType = inviteResBean.gameRule.gameHandicapType
            if (kongGamePlayerChoose == 0) {
                setViewSelect(tvKongPlayRandom)
            } else {
                setViewUnSelect(tvKongPlayRandom)
            }
            if (kongGamePlayerChoose == 1) {
                setViewSelect(tvKongPlayBlack)
            } else {
                setViewUnSelect(tvKongPlayBlack)
            }
            if (kongGamePlayerChoose == 2) {
                setViewSelect(tvKongPlayWhite)
            } else {
                setViewUnSelect(tvKongPlayWhite)
            }
            if (kongGameSize == 13) {
                setViewSelect(tvKongLine13)
            } else {
                setViewUnSelect(tvKongLine13)
            }
            if (kongGameSize == 19) {
                setViewSelect(tvKongLine19)
            } else {
                setViewUnSelect(tvKongLine19)
            }
            tvKongTime.text = "${kongGameTime}分钟"
            tvKongTimeLength.text = "${gamePeriodLength}秒"
            tvKongTimes.text = "${gamePeriodCount}次"
            // handicap values map to labels by position; unknown values fall back to the raw index
            tvKongRang.text = list[listResult.indexOf(gameHandicapType).takeIf { it >= 0 } ?: gameHandicapType]
            // A positive rule komi shows the reverse-komi row; for example, 2 is shown as " 20目".
            if (gameKomiType > 0) {
                tvKongDaoTitle.visibility = View.VISIBLE
                tvKongDao.visibility = View.VISIBLE
                ivKongArrow.visibility = View.VISIBLE
                tvKongDao.text = " ${gameKomiType * 10}目"
            } else {
                tvKongDaoTitle.visibility = View.GONE
                tvKongDao.visibility = View.GONE
                ivKongArrow.visibility = View.GONE
            }
        }
    }

    // Sets 13-line defaults: 15 minutes main time and 3 byo-yomi periods of 30 seconds. It runs
    // resetRang because the handicap options allowed depend on board size.
    fun kongLine13Click() {
        kongGameSize = 13
        setViewSelect(tvKongLine13)
        setViewUnSelect(tvKongLine19)
        // reset handicap
        resetRang()
        kongGameTime = 15
        gamePeriodLength = 30
        gamePeriodCount = 3
        tvKongTime.text = "${kongGameTime}分钟"
        tvKongTimeLength.text = "${gamePeriodLength}秒"
        tvKongTimes.text = "${gamePeriodCount}次"
    }

    fun kongline19Click() {
        kongGameSize = 19
        setViewSelect(tvKongLine19)
        setViewUnSelect(tvKongLine13)
        // reset handicap
        resetRang()
        // The 19-line default main time is 20 minutes; the byo-yomi defaults match the 13-line
        // board.
        kongGameTime = 20
        gamePeriodLength = 30
        gamePeriodCount = 3
        tvKongTime.text = "${kongGameTime}分钟"
        tvKongTimeLength.text = "${gamePeriodLength}秒"
        tvKongTimes.text = "${gamePeriodCount}次"
    }

    // reset handicap and color choice
    fun resetRang() {
        // This resets handicap, color and gameKomiType, and hides the reverse-komi row.
        tvKongRang.text = "分先"
        // Keeps the value in step with the "分先" label just set, since createRoom sends this field
        // while the user sees the label.
        gameHandicapType = 0
        gameKomiType = -1
        kongGamePlayerChoose = 0
        setViewSelect(tvKongPlayRandom)
        setViewUnSelect(tvKongPlayBlack, tvKongPlayWhite)
        // hide reverse komi
        tvKongDaoTitle.visibility = View.GONE
        tvKongDao.visibility = View.GONE
        ivKongArrow.visibility = View.GONE
    }

    // Styles any number of chips as selected: white text on the selected button shape.
    fun setViewSelect(vararg views: TextView) {
        for (view in views) {
            view.setTextColor(ColorUtils.getColor(R.color.white))
            view.setBackgroundResource(R.drawable.shape_btn_create_room_select)
        }
    }

    // Styles any number of chips as unselected: brown text on the unselected button shape.
    fun setViewUnSelect(vararg views: TextView) {
        for (view in views) {
            view.setTextColor(ColorUtils.getColor(R.color._8e4320))
            view.setBackgroundResource(R.drawable.shape_btn_create_room_unselect)
        }
    }

    // Restyles the two tabs and shows only the panel matching isEat.
    fun switchView() {
        tvEat.setTextColor(if (isEat) ColorUtils.getColor(R.color.ede6cb) else ColorUtils.getColor(R.color._8e4320))
        tvEat.setBackgroundResource(if (isEat) R.mipmap.create_room_top_select else R.mipmap.create_room_top_unselect)
        tvKong.setTextColor(if (isEat) ColorUtils.getColor(R.color._8e4320) else ColorUtils.getColor(R.color.ede6cb))
        tvKong.setBackgroundResource(if (isEat) R.mipmap.create_room_top_unselect else R.mipmap.create_room_top_select)
        clEat.visibility = if (isEat) View.VISIBLE else View.GONE
        clKong.visibility = if (isEat) View.GONE else View.VISIBLE
        // reapply board defaults
        if (!isEat) {
            // Any kongGameSize other than 13 takes the 19-line defaults. Every entry to the
            // full-game panel therefore resets handicap, color and time.
            if (kongGameSize == 13) {
                kongLine13Click()
            } else {
                kongline19Click()
            }
        }
    }

    // Builds the invite map from whichever panel is active. Capture games always send 30-second
    // byo-yomi with 3 periods and no handicap. Full games add handicap and, only when positive,
    // gameKomiType. For example, a 19-line game with reverse komi 30目 sends gameHandicapType 99
    // and gameKomiType 3.
    fun createRoom() {
        val param: MutableMap<String, Any> = mutableMapOf()
        if (isEat) {
            param["gameType"] = 0
            param["gameSize"] = eatGameSize          // board size
            param["gameEatNum"] = gameEatNum      // capture target
            param["gamePlentyTime"] = eatGameTime // main time
            param["gamePlayerChoose"] = eatGamePlayerChoose // color choice
            param["gamePeriodLength"] = 30
            param["gamePeriodCount"] = 3
        } else {
            param["gameType"] = 1
            param["gameSize"] = kongGameSize          // board size
            param["gamePlentyTime"] = kongGameTime // main time
            param["gamePeriodLength"] = gamePeriodLength       // byo-yomi seconds
            param["gamePeriodCount"] = gamePeriodCount         // byo-yomi periods
            param["gamePlayerChoose"] = kongGamePlayerChoose // color choice
            param["gameHandicapType"] = gameHandicapType      // handicap type
            if (gameKomiType > 0) param["gameKomiType"] = gameKomiType                     // reverse komi
        }
        // This value is a string, unlike the integer values above.
        param["gameRuleType"] = if (isRank) "2" else "1"           // 2 = rank game, 1 = friendly
        WebSocketManager.getInstance().invite(userId, param)
        // The view is dismissed before the toast appears. dismiss also releases the
        // InviteViewManager hold taken in initView.
        dismiss()
        ToastUtils.showShort("已发送邀请")
    }

    // Posts message 200013 and calls InviteViewManager.canShow with this view, pairing the notShow
    // call made in initView. Closing, creating and any other dismissal all pass through here.
    override fun dismiss() {
        super.dismiss()
        MessageConstants.sendMessage(200013)
        InviteViewManager.instance.canShow(this)
    }
}
