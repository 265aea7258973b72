/*
 * A full-screen panel collects the settings for a new room in one of two modes, "eat" (isEat true)
 * or "kong", and posts them to the server. The constructor's type and size choose the starting
 * mode and board, and initView applies them before it wires up the click handlers. Each handler
 * writes one settings field and restyles its button group through setViewSelect and
 * setViewUnSelect. Wheel pickers set the kong time, period and handicap values. createRoom reads
 * only the fields of the current mode, then on success opens the room screen and dismisses the
 * panel, which also sends message 213.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.ColorUtils
import com.pellatro.goplay.R
import com.pellatro.goplay.bean.RoomBean
import com.pellatro.goplay.constant.MessageConstants
import com.pellatro.goplay.network.MyNetCallBack
import com.pellatro.goplay.network.NetUtils
import com.pellatro.goplay.network.http.NetError
import com.pellatro.goplay.router.LightRouter
import com.pellatro.goplay.utils.ScreenMatchManager

/**
 * type 0 starts in eat mode and any other value in kong mode; size chooses the board, with 9 or 13
 * as the expected values.
 */
class CreateRoomView(context: Context, var type:Int, var size:Int): BaseView(context) {

    var isEat = true            // 当前为吃子棋 不填则为空棋
    var eatGameSize = 9         // 只有9和13
    var eatGameTime = 5         // 吃子时间充裕
    var gameEatNum = 3          // 决定于规则
    var eatGamePlayerChoose = 0 // 黑白双方选择 随机
    var kongGameSize = 13       // 只有13和19
    var kongGameTime = 20       // 空棋局时间充裕
    var gamePeriodLength = 15   // 读秒时间
    var gamePeriodCount = 1     // 读秒次数

    var gameHandicapType:Int = 0 // 让几颗子
    var gameKomiType = -1 // 倒贴目

    var kongGamePlayerChoose = 0 // 黑白双方选择 随机

    /**
     * The panel draws an opaque background, fills its parent and opens with the entry animation.
     */
    override fun isBgTransparent(): Boolean {
        return false
    }

    override fun isMatchParent(): Boolean {
        return true
    }

    override fun openInAnim(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.view_create_room
    }

    /**
     * The steps run in order: resize the layout, apply the constructor's type and size through
     * initData, then reset the handicap group before any handler can fire.
     */
    override fun initView() {
        ScreenMatchManager.resize(this)
        initData()
        // In kong mode initData has already reset the handicap through a board click, so this
        // second call makes no change; in eat mode it sets the kong handicap and player rows to
        // their defaults.
        resetRang()
        findViewById<ImageView>(R.id.ivClose).setOnClickListener{
            dismiss()
        }
        // Tapping the tab that is already active does nothing, so switching back and forth never
        // clears the other mode's selections.
        findViewById<TextView>(R.id.tvEat).setOnClickListener {
            if (!isEat) {
                isEat = true
                switchView()
            }
        }
        findViewById<TextView>(R.id.tvKong).setOnClickListener {
            if (isEat) {
                isEat = false
                switchView()
            }
        }
        // Each option group works as a radio group: the handler writes the field, then highlights
        // the tapped button and restores the others to the unselected style.
        findViewById<TextView>(R.id.tvEatLine9).setOnClickListener {
            eatGameSize = 9
            setViewSelect(findViewById(R.id.tvEatLine9))
            setViewUnSelect(findViewById(R.id.tvEatLine13))
        }

        findViewById<TextView>(R.id.tvEatLine13).setOnClickListener {
            eatGameSize = 13
            setViewSelect(findViewById(R.id.tvEatLine13))
            setViewUnSelect(findViewById(R.id.tvEatLine9))
        }
        findViewById<TextView>(R.id.tvEatTime5).setOnClickListener {
            eatGameTime = 5
            setViewSelect(findViewById(R.id.tvEatTime5))
            setViewUnSelect(findViewById(R.id.tvEatTime10), findViewById(R.id.tvEatTime15))
        }
        findViewById<TextView>(R.id.tvEatTime10).setOnClickListener {
            eatGameTime = 10
            setViewSelect(findViewById(R.id.tvEatTime10))
            setViewUnSelect(findViewById(R.id.tvEatTime5), findViewById(R.id.tvEatTime15))
        }
        findViewById<TextView>(R.id.tvEatTime15).setOnClickListener {
            eatGameTime = 15
            setViewSelect(findViewById(R.id.tvEatTime15))
            setViewUnSelect(findViewById(R.id.tvEatTime5), findViewById(R.id.tvEatTime10))
        }
        // eatGamePlayerChoose is 0 for the random button, 1 for tvEatPlayBlack and 2 for
        // tvEatPlayWhite; kongGamePlayerChoose uses the same mapping.
        findViewById<TextView>(R.id.tvEatPlayRandom).setOnClickListener {
            eatGamePlayerChoose = 0
            setViewSelect(findViewById(R.id.tvEatPlayRandom))
            setViewUnSelect(findViewById(R.id.tvEatPlayBlack), findViewById(R.id.tvEatPlayWhite))
        }

        findViewById<TextView>(R.id.tvEatPlayBlack).setOnClickListener {
            eatGamePlayerChoose = 1
            setViewSelect(findViewById(R.id.tvEatPlayBlack))
            setViewUnSelect(findViewById(R.id.tvEatPlayRandom), findViewById(R.id.tvEatPlayWhite))
        }

        findViewById<TextView>(R.id.tvEatPlayWhite).setOnClickListener {
            eatGamePlayerChoose = 2
            setViewSelect(findViewById(R.id.tvEatPlayWhite))
            setViewUnSelect(findViewById(R.id.tvEatPlayBlack), findViewById(R.id.tvEatPlayRandom))
        }
        findViewById<TextView>(R.id.tvEatRule3).setOnClickListener {
            gameEatNum = 3
            setViewSelect(findViewById(R.id.tvEatRule3))
            setViewUnSelect(findViewById(R.id.tvEatRule5))
        }

        findViewById<TextView>(R.id.tvEatRule5).setOnClickListener {
            gameEatNum = 5
            setViewSelect(findViewById(R.id.tvEatRule5))
            setViewUnSelect(findViewById(R.id.tvEatRule3))
        }

        // Both mode tabs have their own create button, and createRoom reads isEat to choose which
        // fields to send.
        findViewById<ImageView>(R.id.ivEatCreate).setOnClickListener { createRoom() }
        findViewById<ImageView>(R.id.ivKongCreate).setOnClickListener { createRoom() }

        // Changing the kong board size also resets the timing values and the handicap, because the
        // allowed handicap options depend on the size.
        findViewById<TextView>(R.id.tvKongLine13).setOnClickListener {
            kongLine13Click()
        }
        findViewById<TextView>(R.id.tvKongLine19).setOnClickListener {
            kongline19Click()
        }
        // Only the random button calls resetRang. With a random side the handicap list offers only
        // the first option, so a handicap chosen while black or white is cleared here; the black
        // and white buttons keep the current handicap.
        findViewById<TextView>(R.id.tvKongPlayRandom).setOnClickListener {
            kongGamePlayerChoose = 0
            setViewSelect(findViewById(R.id.tvKongPlayRandom))
            setViewUnSelect(findViewById(R.id.tvKongPlayBlack), findViewById(R.id.tvKongPlayWhite))
            resetRang()
        }
        findViewById<TextView>(R.id.tvKongPlayBlack).setOnClickListener {
            kongGamePlayerChoose = 1
            setViewSelect(findViewById(R.id.tvKongPlayBlack))
            setViewUnSelect(findViewById(R.id.tvKongPlayRandom), findViewById(R.id.tvKongPlayWhite))
        }
        findViewById<TextView>(R.id.tvKongPlayWhite).setOnClickListener {
            kongGamePlayerChoose = 2
            setViewSelect(findViewById(R.id.tvKongPlayWhite))
            setViewUnSelect(findViewById(R.id.tvKongPlayRandom), findViewById(R.id.tvKongPlayBlack))
        }
        findViewById<TextView>(R.id.tvKongTime).setOnClickListener {
            // dataStr and dataNum are parallel lists, and the picked position indexes both, so
            // they must stay the same length and order. Picking position 3 shows "15分钟" and stores
            // 15.
            val dataStr = mutableListOf("1分钟", "5分钟", "10分钟", "15分钟", "20分钟", "30分钟", "40分钟", "60分钟", "90分钟")
            val dataNum = mutableListOf(1, 5, 10, 15, 20, 30, 40, 60, 90)
            SingleSelectWheelView("对局时间", dataStr, context, object: SingleSelectWheelView.onSelectListener {
                override fun select(position: Int) {
                    findViewById<TextView>(R.id.tvKongTime).text = dataStr[position]
                    kongGameTime = dataNum[position]
                }
            }).show()
        }

        findViewById<TextView>(R.id.tvKongTimeLength).setOnClickListener {
            val dataStr = mutableListOf("15秒", "20秒", "30秒", "40秒", "60秒")
            val dataNum = mutableListOf(15, 20, 30, 40, 60)
            SingleSelectWheelView("读秒", dataStr, context, object: SingleSelectWheelView.onSelectListener {
                override fun select(position: Int) {
                    findViewById<TextView>(R.id.tvKongTimeLength).text = dataStr[position]
                    gamePeriodLength = dataNum[position]
                }
            }).show()
        }

        findViewById<TextView>(R.id.tvKongTimes).setOnClickListener {
            val dataStr = mutableListOf("1次", "3次", "5次", "10次")
            val dataNum = mutableListOf(1, 3, 5, 10)
            SingleSelectWheelView("次数", dataStr, context, object: SingleSelectWheelView.onSelectListener {
                override fun select(position: Int) {
                    findViewById<TextView>(R.id.tvKongTimes).text = dataStr[position]
                    gamePeriodCount = dataNum[position]
                }
            }).show()
        }

        // The options depend on the current state. A random side gives only value 0; a 13 board
        // gives 0 and 1; a 19 board gives 0 to 9 plus 99, where 99 turns on the komi row. A board
        // size other than 13 or 19 with a fixed side leaves both lists empty.
        findViewById<TextView>(R.id.tvKongRang).setOnClickListener {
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

            SingleSelectWheelView("让子", dataStr, context, object: SingleSelectWheelView.onSelectListener {
                override fun select(position: Int) {
                    findViewById<TextView>(R.id.tvKongRang).text = dataStr[position]
                    gameHandicapType = dataNum[position]
                    // Picking 99 shows the komi row with its first entry, "10目", and sets
                    // gameKomiType to 1 to match it. Any other pick hides the row and sets
                    // gameKomiType back to -1, so createRoom leaves it out.
                    if (gameHandicapType == 99) {
                        findViewById<TextView>(R.id.tvKongDaoTitle).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvKongDao).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvKongDao).text = "10目"
                        findViewById<ImageView>(R.id.ivKongArrow).visibility = View.VISIBLE
                        gameKomiType = 1
                    } else {
                        findViewById<TextView>(R.id.tvKongDaoTitle).visibility = View.GONE
                        findViewById<TextView>(R.id.tvKongDao).visibility = View.GONE
                        findViewById<ImageView>(R.id.ivKongArrow).visibility = View.GONE
                        gameKomiType = -1
                    }
                }
            }).show()
        }
        findViewById<TextView>(R.id.tvKongDao).setOnClickListener {
            var dataStr = mutableListOf<String>()
            var dataNum = mutableListOf<Int>()
            // The loop builds 20 entries, i from 1 to 20. Each label shows i*10 while the stored
            // value is i; position 4 gives i = 5, shows "50目" and stores gameKomiType = 5.
            for (i in 1 until 21) {
                dataStr.add("${i*10}目")
                dataNum.add(i)
            }
            SingleSelectWheelView("倒贴目", dataStr, context, object: SingleSelectWheelView.onSelectListener {
                override fun select(position: Int) {
                    findViewById<TextView>(R.id.tvKongDao).text = dataStr[position]
                    gameKomiType = dataNum[position]
                }
            }).show()
        }
    }

    /**
     * Besides choosing the 13 board, this applies the preset timing of 15 minutes, 30 seconds and
     * 3 periods and writes it into the labels. These values differ from the field initializers, so
     * after initData the labels and fields agree.
     */
    fun kongLine13Click() {
        kongGameSize = 13
        setViewSelect(findViewById(R.id.tvKongLine13))
        setViewUnSelect(findViewById(R.id.tvKongLine19))
        resetRang()

        kongGameTime = 15
        gamePeriodLength = 30
        gamePeriodCount = 3

        findViewById<TextView>(R.id.tvKongTime).text = "${kongGameTime}分钟"
        findViewById<TextView>(R.id.tvKongTimeLength).text = "${gamePeriodLength}秒"
        findViewById<TextView>(R.id.tvKongTimes).text = "${gamePeriodCount}次"
    }

    /**
     * Mirrors kongLine13Click for the 19 board, with a main time of 20 minutes and the same
     * 30-second, 3-period byo-yomi preset.
     */
    fun kongline19Click() {
        kongGameSize = 19
        setViewSelect(findViewById(R.id.tvKongLine19))
        setViewUnSelect(findViewById(R.id.tvKongLine13))
        resetRang()

        kongGameTime = 20
        gamePeriodLength = 30
        gamePeriodCount = 3

        findViewById<TextView>(R.id.tvKongTime).text = "${kongGameTime}分钟"
        findViewById<TextView>(R.id.tvKongTimeLength).text = "${gamePeriodLength}秒"
        findViewById<TextView>(R.id.tvKongTimes).text = "${gamePeriodCount}次"
    }

    /**
     * Returns the kong handicap, the komi and the player side to their defaults (even game, no
     * komi, random side) and hides the komi row. The board-size clicks and the random button call
     * it, and initView calls it during setup.
     */
    fun resetRang() {
        findViewById<TextView>(R.id.tvKongRang).text = "分先"
        gameHandicapType = 0
        gameKomiType = -1

        kongGamePlayerChoose = 0
        setViewSelect(findViewById(R.id.tvKongPlayRandom))
        setViewUnSelect(findViewById(R.id.tvKongPlayBlack), findViewById(R.id.tvKongPlayWhite))

        findViewById<TextView>(R.id.tvKongDaoTitle).visibility = View.GONE
        findViewById<TextView>(R.id.tvKongDao).visibility = View.GONE
        findViewById<ImageView>(R.id.ivKongArrow).visibility = View.GONE
    }


    /**
     * Both style helpers take any number of views, so one call can restyle every other member of a
     * group.
     */
    fun setViewSelect(vararg views:TextView) {
        for (view:TextView in views) {
            view.setTextColor(ColorUtils.getColor(R.color.white))
            view.setBackgroundResource(R.drawable.shape_btn_create_room_select)
        }
    }

    fun setViewUnSelect(vararg views:TextView) {
        for (view:TextView in views) {
            view.setTextColor(ColorUtils.getColor(R.color._8e4320))
            view.setBackgroundResource(R.drawable.shape_btn_create_room_unselect)
        }
    }
    // 初始化数据
    fun initData() {
        // type 0 means eat mode. In eat mode, size 9 selects the 9 board with 5 minutes and rule
        // 3, and any other size selects 13 with 10 minutes and rule 5. In kong mode, size 13
        // selects the 13 board, and any other size falls through to 19, so size 9 there gives a 19
        // board. The eat player row is not restyled here.
        isEat = (type == 0)
        switchView()
        if (isEat) {
            if (size == 9) {
                eatGameSize = 9
                setViewSelect(findViewById(R.id.tvEatLine9))
                setViewUnSelect(findViewById(R.id.tvEatLine13))

                eatGameTime = 5
                setViewSelect(findViewById(R.id.tvEatTime5))
                setViewUnSelect(findViewById(R.id.tvEatTime10), findViewById(R.id.tvEatTime15))

                setViewSelect(findViewById(R.id.tvEatRule3))
                setViewUnSelect(findViewById(R.id.tvEatRule5))

                gameEatNum = 3
            } else {
                eatGameSize = 13
                setViewSelect(findViewById(R.id.tvEatLine13))
                setViewUnSelect(findViewById(R.id.tvEatLine9))
                eatGameTime = 10
                setViewSelect(findViewById(R.id.tvEatTime10))
                setViewUnSelect(findViewById(R.id.tvEatTime5), findViewById(R.id.tvEatTime15))

                setViewSelect(findViewById(R.id.tvEatRule5))
                setViewUnSelect(findViewById(R.id.tvEatRule3))
                gameEatNum = 5
            }
        } else {
            if (size == 13) {
                kongLine13Click()
            } else {
                kongline19Click()
            }
        }
    }

    /**
     * Styles the two mode tabs as opposites and shows only the matching settings layout; it reads
     * isEat, so the field must be set before the call.
     */
    fun switchView() {
        findViewById<TextView>(R.id.tvEat).setTextColor(if (isEat) ColorUtils.getColor(R.color.ede6cb) else ColorUtils.getColor(R.color._8e4320))
        findViewById<TextView>(R.id.tvEat).setBackgroundResource(if (isEat) R.mipmap.create_room_top_select else R.mipmap.create_room_top_unselect)
        findViewById<TextView>(R.id.tvKong).setTextColor(if (isEat) ColorUtils.getColor(R.color._8e4320) else ColorUtils.getColor(R.color.ede6cb))
        findViewById<TextView>(R.id.tvKong).setBackgroundResource(if (isEat) R.mipmap.create_room_top_unselect else R.mipmap.create_room_top_select)

        findViewById<ConstraintLayout>(R.id.clEat).visibility = if (isEat) View.VISIBLE else View.GONE
        findViewById<ConstraintLayout>(R.id.clKong).visibility = if (isEat) View.GONE else View.VISIBLE
    }

    /**
     * Builds the JSON body from the current mode only. Eat mode sends fixed period values of 30
     * and 3 rather than the kong fields and sends no handicap. Kong mode sends the picked timing,
     * side and handicap type.
     */
    fun createRoom() {
        val map1:MutableMap<String,Any> = if (isEat) {
            mutableMapOf("gameType" to 0, "gameSize" to eatGameSize, "gameEatNum" to gameEatNum, "gamePlentyTime" to eatGameTime, "gamePlayerChoose" to eatGamePlayerChoose, "gamePeriodLength" to 30, "gamePeriodCount" to 3)
        } else {
            var map = mutableMapOf<String, Any>("gameType" to 1, "gameSize" to kongGameSize, "gamePlentyTime" to kongGameTime, "gamePeriodLength" to gamePeriodLength, "gamePeriodCount" to gamePeriodCount, "gamePlayerChoose" to kongGamePlayerChoose, "gameHandicapType" to gameHandicapType)
            // gameKomiType is above 0 only after the 99 handicap was picked, so the key is present
            // only in that case; with the default -1 it is left out.
            if (gameKomiType > 0) {
                map.put("gameKomiType", gameKomiType)
            }
            map
        }
        // The map is posted as JSON to the reservation createRoom path on BaseUrl1, and the
        // response is parsed into RoomBean.
        NetUtils.getInstance().requestPostJson(NetUtils.BaseUrl1, "/api/game/reservation/createRoom", map1, object: MyNetCallBack<RoomBean>() {
            override fun onPreLoad() {
            }
            // Error handling is passed to the base callback unchanged.
            override fun onError(error: NetError): Boolean {
                return super.onError(error)
            }
            // The room screen opens with the returned roomId first, and the panel closes after
            // that.
            override fun onExcute(response: RoomBean) {
                LightRouter.navigation("/app/room", mutableMapOf("roomId" to response.roomId))
                dismiss()
            }
        }, RoomBean::class.java)
    }

    /**
     * Every close path, including the close icon and a successful create, goes through here, so
     * message 213 is sent after the base dismiss each time.
     */
    override fun dismiss() {
        super.dismiss()
        MessageConstants.sendMessage(213)
    }
}
