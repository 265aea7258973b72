/*
 * Runs a board-placement question that arrives over the socket: it loads the question's SGF into a
 * GoView, lets the user place stones, judges the answer and sends it on. The answer ends one of
 * two ways. Either Submit asks GoView.check() for the result, or GoView reports success or failure
 * through OnPlayListener. Both paths set isRight and call answerEnd, which shows the result, posts
 * the answer through uploadAnswer and plays a sound.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.os.Message
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ScreenUtils
import com.pellatro.goplay.Go.GoPoint
import com.pellatro.goplay.R
import com.pellatro.goplay.manager.AudioManager
import com.pellatro.goplay.manager.UserManager
import com.pellatro.goplay.socket.bean.SgfAutoBean
import com.pellatro.goplay.socket.bean.SocketMessageBean
import com.pellatro.goplay.utils.ScreenMatchManager
import com.pellatro.goplay.widget.quetion.GoView
import com.pellatro.goplay.widget.quetion.GoViewBgNew
import com.pellatro.goplay.widget.quetion.OnPlayListener
import org.greenrobot.eventbus.EventBus

class SgfCheckView : BaseAnswerView {
    /**
     * Its data gives the name and the SGF, whoPlay picks the side to move, and type, index,
     * classroomId and broadcastId are sent back in the upload.
     */
    var sgfChooseBean: SocketMessageBean<SgfAutoBean>? = null

    constructor(context: Context, sgfChooseBean: SocketMessageBean<SgfAutoBean>) : super(context) {
        this.sgfChooseBean = sgfChooseBean
    }

    constructor(context: Context) : super(context)

    /**
     * Written by the submit handler and the play listener, then read by answerEnd for the icon,
     * colour, text, upload and sound, so it must be set before answerEnd runs.
     */
    private var isRight = false
    override fun initView() {
        findViewById<TextView>(R.id.tvHeader).text = "•     摆图题     •"
        findViewById<TextView>(R.id.tvContent).text = sgfChooseBean?.data?.name
        findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }
        findViewById<GoView>(R.id.goView).setSgf(sgfChooseBean?.data?.sgf)
        findViewById<GoView>(R.id.goView).setCheckStype(true)
        findViewById<GoView>(R.id.goView).setCanPlay(true)
        // No side given: take it from the colour of the first move in the record
        if (sgfChooseBean!!.whoPlay == 0) {

            // When the record has no first move, whoPlay stays 0 and neither branch below sets a
            // side or its label.
            if (findViewById<GoView>(R.id.goView)
                    .goPlayManager
                    .node.child.size > 0
            ) {
                // A black first move gives 1 and any other status gives 2; the result is written
                // back into the bean.
                if (findViewById<GoView>(R.id.goView)
                        .goPlayManager
                        .node.child.get(0).goPoint.status === GoPoint.STATUS.BLACK
                ) {
                    sgfChooseBean!!.whoPlay = 1
                } else {
                    sgfChooseBean!!.whoPlay = 2
                }
            }
        }
        // For 1 or 2, the label, the stone icon and GoView's first player are set together.
        if (sgfChooseBean!!.whoPlay == 1) {
            findViewById<TextView>(R.id.tvPointColor).text = "黑先"
            findViewById<ImageView>(R.id.ivPointColor).setImageResource(R.mipmap.chess_black)
            findViewById<GoView>(R.id.goView).setWhoFirst(GoPoint.STATUS.BLACK)
        } else if (sgfChooseBean!!.whoPlay == 2) {
            findViewById<TextView>(R.id.tvPointColor).text = "白先"
            findViewById<ImageView>(R.id.ivPointColor).setImageResource(R.mipmap.chess_white)
            findViewById<GoView>(R.id.goView).setWhoFirst(GoPoint.STATUS.WHITE)
        }
        // Each arrow shifts the pending tip point one step. These buttons sit in clDirection,
        // which is visible only while a tip is pending.
        findViewById<Button>(R.id.ivLeft).setOnClickListener { findViewById<GoView>(R.id.goView).goViewBg.move(GoViewBgNew.MoveDirection.LEFT) }
        findViewById<Button>(R.id.ivUp).setOnClickListener { findViewById<GoView>(R.id.goView).goViewBg.move(GoViewBgNew.MoveDirection.UP) }
        findViewById<Button>(R.id.ivRight).setOnClickListener { findViewById<GoView>(R.id.goView).goViewBg.move(GoViewBgNew.MoveDirection.RIGHT) }
        findViewById<Button>(R.id.ivDown).setOnClickListener { findViewById<GoView>(R.id.goView).goViewBg.move(GoViewBgNew.MoveDirection.DOWN) }
        findViewById<Button>(R.id.ivSubmit).setOnClickListener {
            isRight = findViewById<GoView>(R.id.goView).check()
            // The SGF sent is whatever GoView holds at the moment of submitting.
            val currentSgf: String = findViewById<GoView>(R.id.goView).currentSgf
            answerEnd(currentSgf)
        }
        findViewById<Button>(R.id.ivConfirm).setOnClickListener {
            // Places the tip stone and swaps the direction panel for the submit panel.
            findViewById<GoView>(R.id.goView).confirmGoChess()
            findViewById<ConstraintLayout>(R.id.clDirection).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.clSubmit).visibility = View.VISIBLE
        }
        findViewById<Button>(R.id.ivCancel).setOnClickListener {
            // Drops the tip without placing a stone and returns to the submit panel.
            findViewById<GoView>(R.id.goView).goViewBg.clearTipGoPoint()
            findViewById<ConstraintLayout>(R.id.clSubmit).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.clDirection).visibility = View.GONE
        }

        findViewById<TextView>(R.id.tvReset).setOnClickListener {
            findViewById<GoView>(R.id.goView).reset()
        }
        findViewById<TextView>(R.id.tvPreStep).setOnClickListener {
            findViewById<GoView>(R.id.goView).back(1)
        }
        findViewById<GoView>(R.id.goView).setOnPlayListener(object : OnPlayListener {
            override fun onSuccess(sgf: String) {
                isRight = true
                answerEnd(sgf)
            }

            override fun onFail(sgf: String) {
                isRight = false
                answerEnd(sgf)
            }

            override fun onDropTip(goPoint: GoPoint?) {
                // A tapped point first becomes a tip, so the direction panel replaces the submit
                // panel until the user confirms or cancels.
                findViewById<ConstraintLayout>(R.id.clDirection).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.clSubmit).visibility = View.GONE
            }
        })
    }

    /**
     * Fits the view to a 16:9 box. On screens wider than 16:9 the height limits the scale;
     * otherwise the limit is the height of a 16:9 box as wide as the screen. For 2400x1080 the
     * ratio 2.22 is above 1.78, giving 1080 / dimen_320. For 1920x1200 the ratio 1.6 is below it,
     * and 1920 * 9 / 16 is also 1080.
     */
    fun resize() {
        val scale: Float
        scale = if (ScreenUtils.getAppScreenWidth()
                .toFloat() / ScreenUtils.getAppScreenHeight() > 16f / 9
        ) {
            ScreenUtils.getAppScreenHeight() /
                    resources.getDimension(R.dimen.dimen_320)
        } else {
            ScreenUtils.getAppScreenWidth() * 9f / 16 /
                    resources.getDimension(R.dimen.dimen_320)
        }
        ScreenMatchManager.resizeView(this, scale)
    }

    /**
     * Every value is a string: ct is the current time in whole seconds, and data nests isright as
     * "1" or "0" with the answer SGF. The map is sent as a Message with what = 30001 on the
     * default EventBus.
     */
    private fun uploadAnswer(answerSgf: String) {
        var map = mutableMapOf<String, Any>()
        map.put("type", sgfChooseBean!!.type.toString())
        map.put("index", sgfChooseBean!!.index.toString())
        map.put("ct", (System.currentTimeMillis() / 1000).toString())
        map.put("uid", UserManager.getInstance().id.toString())
        map.put("classroomId", sgfChooseBean!!.classroomId.toString())
        map.put("broadcastId", sgfChooseBean!!.broadcastId.toString())
        map.put("data", mutableMapOf<String, Any>().apply {
            this.put("isright", if (isRight) "1" else "0")
            this.put("sgf", answerSgf)
        })
        val message = Message.obtain()
        message.what = 30001
        message.obj = map
        EventBus.getDefault().post(message)
    }

    /**
     * Hides both button panels so no more input is taken, shows the close icon and the result, and
     * clears any leftover tip point before uploading.
     */
    private fun answerEnd(sgf: String?) {
        findViewById<ConstraintLayout>(R.id.clDirection).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.clSubmit).visibility = View.GONE
        findViewById<ImageView>(R.id.ivClose).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivAnswerStatus).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvAnswerStatus).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivAnswerStatus).setImageResource(
            if (isRight) R.mipmap.icon_yes_circle else R.mipmap.icon_no
        )
        findViewById<TextView>(R.id.tvAnswerStatus).setTextColor(
            ColorUtils.getColor(
                if (isRight) R.color.text_green else R.color.text_fault
            )
        )
        findViewById<TextView>(R.id.tvAnswerStatus).text =
            if (isRight) "答对了" else "答错了"
        findViewById<GoView>(R.id.goView).goViewBg.clearTipGoPoint()
        uploadAnswer(sgf!!)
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
        AudioManager.getInstance().openAssetMusics("beesWrongZhenkexi.mp3")
    }

    override fun getLayoutId(): Int {
        return R.layout.view_go_check
    }

    override fun isBgTransparent(): Boolean {
        return true
    }
}
