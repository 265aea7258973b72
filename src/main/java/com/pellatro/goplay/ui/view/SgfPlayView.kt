/*
 * Shows a Go problem that the user plays out on goView, with play enabled after the SGF is loaded.
 * If the bean gives no first player, it takes one from the first move in the loaded tree. The four
 * direction buttons call goViewBg.move and the confirm button calls confirmGoChess. goView reports
 * the outcome through OnPlayListener. Both outcomes set isRight and then go through answerEnd,
 * which shows the result, uploads it with the played SGF over EventBus, and plays a sound. As in
 * the choose view, sgfChooseBean must come from the two-argument constructor before initView runs.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.os.Message
import android.view.View

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ScreenUtils
import com.pellatro.goplay.Go.GoPoint
import com.pellatro.goplay.R
import com.pellatro.goplay.manager.AudioManager
import com.pellatro.goplay.manager.UserManager
import com.pellatro.goplay.socket.bean.SgfAutoBean
import com.pellatro.goplay.socket.bean.SocketMessageBean
import com.pellatro.goplay.utils.ScreenMatchManager
import com.pellatro.goplay.widget.quetion.GoViewBgNew
import com.pellatro.goplay.widget.quetion.OnPlayListener

import kotlinx.android.synthetic.main.view_go_play.view.*

import org.greenrobot.eventbus.EventBus

/**
 * 自走棋
 */
class SgfPlayView : BaseAnswerView {
    var sgfChooseBean: SocketMessageBean<SgfAutoBean>? = null
    /**
     * Written by the play listener just before answerEnd, which reads it for the UI, the upload
     * and the sound.
     */
    private var isRight: Boolean = false

    constructor(context: Context, sgfChooseBean: SocketMessageBean<SgfAutoBean>) : super(context) {
        this.sgfChooseBean = sgfChooseBean
    }

    /**
     * Leaves sgfChooseBean null, so initView's non-null assertions would throw.
     */
    constructor(context: Context) : super(context)

    override fun initView() {
        tvContent.text = sgfChooseBean?.data?.name
        ivClose.setOnClickListener { dismiss() }

        goView.setSgf(sgfChooseBean?.data?.sgf)
        goView.setCanPlay(true)

        // A whoPlay of 0 is filled in from the first child node: a black stone gives 1 and any
        // other status gives 2. The value is written back into the bean itself. With no child
        // nodes it stays 0, and neither branch below runs.
        if (sgfChooseBean!!.whoPlay == 0 && goView.goPlayManager.node.child.size > 0) {
            if (goView.goPlayManager.node.child[0].goPoint.status == GoPoint.STATUS.BLACK) {
                sgfChooseBean!!.whoPlay = 1
            } else {
                sgfChooseBean!!.whoPlay = 2
            }
        }

        // This view toggles no llWhoFirst row, so only the text, the icon and goView's first
        // player change.
        if (sgfChooseBean!!.whoPlay == 1) {
            tvPointColor.text = "黑先"
            ivPointColor.setImageResource(R.mipmap.chess_black)
            goView.setWhoFirst(GoPoint.STATUS.BLACK)
        } else if (sgfChooseBean!!.whoPlay == 2) {
            tvPointColor.text = "白先"
            ivPointColor.setImageResource(R.mipmap.chess_white)
            goView.setWhoFirst(GoPoint.STATUS.WHITE)
        }

        ivLeft.setOnClickListener {
            goView.goViewBg.move(GoViewBgNew.MoveDirection.LEFT)
        }
        ivUp.setOnClickListener {
            goView.goViewBg.move(GoViewBgNew.MoveDirection.UP)
        }
        ivRight.setOnClickListener {
            goView.goViewBg.move(GoViewBgNew.MoveDirection.RIGHT)
        }
        ivDown.setOnClickListener {
            goView.goViewBg.move(GoViewBgNew.MoveDirection.DOWN)
        }
        ivConfirm.setOnClickListener {
            goView.confirmGoChess()
        }
        goView.setOnPlayListener(object : OnPlayListener {
            // Both callbacks set isRight before calling answerEnd, because answerEnd reads it
            // rather than taking it as a parameter.
            override fun onSuccess(sgf: String) {
                isRight = true
                answerEnd(sgf)
            }

            override fun onFail(sgf: String) {
                isRight = false
                answerEnd(sgf)
            }

            override fun onDropTip(goPoint: GoPoint?) {

            }

        })

    }

    /**
     * Scales this view by dh / dw, where dw is dimen_320 in pixels. For example, if dimen_320 is
     * 640 px and dh is 900, the factor is 1.40625. initView does not call this method.
     */
    fun resize() {
        val w = ScreenUtils.getAppScreenWidth().toFloat()
        val h = ScreenUtils.getAppScreenHeight().toFloat()
        val dw: Float = resources.getDimension(R.dimen.dimen_320)
        var dh: Float
        val ratio: Float = w / h
        // Screens up to 16:9 take the height of a 16:9 area of the app's width, while wider
        // screens use the app height. For example, 1600x1200 (ratio 1.33) gives dh = 1600 * 0.5625
        // = 900, and 2400x1080 (ratio 2.22) gives dh = 1080.
        if (ratio <= 16 / 9f) {
            dh = w * 0.5625f
        } else {
            dh = h
        }
        ScreenMatchManager.resizeView(this, dh / dw)
    }

    /**
     * Builds the same top-level fields as the choose view, but "data" holds isright as "1" or "0"
     * and the SGF string reported by the listener instead of an option.
     */
    private fun uploadAnswer(answerSgf: String) {

        val map: MutableMap<String, Any> = mutableMapOf()
        map["type"] = sgfChooseBean!!.type.toString()
        map["index"] = sgfChooseBean!!.index.toString()
        map["ct"] = (System.currentTimeMillis() / 1000).toString()
        map["uid"] = UserManager.getInstance().id.toString()
        map["classroomId"] = (sgfChooseBean!!.classroomId).toString()
        map["broadcastId"] = (sgfChooseBean!!.broadcastId).toString()

        val answerMap: MutableMap<String, Any> = mutableMapOf()
        answerMap["isright"] = if (isRight) "1" else "0"
        answerMap["sgf"] = answerSgf

        map["data"] = answerMap

        val message: Message = Message.obtain()
        message.what = 30001
        message.obj = map

        EventBus.getDefault().post(message)
    }

    /**
     * Hides the move and confirm controls, shows the close button and the result, clears the board
     * tip, uploads, and then plays the sound, all based on isRight.
     */
    private fun answerEnd(sgf: String) {

        ivUp.visibility = View.INVISIBLE
        ivDown.visibility = View.INVISIBLE
        ivLeft.visibility = View.INVISIBLE
        ivRight.visibility = View.INVISIBLE
        ivConfirm.visibility = View.INVISIBLE
        ivClose.visibility = View.VISIBLE

        ivAnswerStatus.visibility = View.VISIBLE
        tvAnswerStatus.visibility = View.VISIBLE
        // A right result shows the yes icon in text_green, and a wrong one shows the no icon in
        // text_fault.
        ivAnswerStatus.setImageResource(if (isRight) R.mipmap.icon_yes_circle else R.mipmap.icon_no)
        tvAnswerStatus.setTextColor(
            ColorUtils.getColor(
                if (isRight) R.color.text_green else R.color.text_fault
            )
        )
        tvAnswerStatus.text = if (isRight) "答对了" else "答错了"

        goView.goViewBg.clearTipGoPoint()

        uploadAnswer(sgf)

        if (isRight) {
            answerRight()
        } else {
            answerFail()
        }
    }

    private fun answerRight() {
        playRightAudio()
    }

    private fun answerFail() {
        // Plays an asset sound for a wrong answer; a right answer uses the inherited
        // playRightAudio.
        AudioManager.getInstance().openAssetMusics("beesWrongZhenkexi.mp3")
    }

    override fun isBgTransparent(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.view_go_play
    }
}
