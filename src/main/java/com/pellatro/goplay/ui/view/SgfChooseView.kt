/*
 * Shows a multiple-choice Go question: the question name, the SGF position in goView, and the
 * options in a two-column grid. The first option tapped is locked in, a right or wrong sound
 * plays, and the result is posted as an Android Message on the default EventBus. initView reads
 * sgfChooseBean through non-null assertions, so the view must be built with the two-argument
 * constructor before initView runs.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.os.Message
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.pellatro.goplay.Go.GoPoint
import com.pellatro.goplay.R
import com.pellatro.goplay.adapter.ChooseBtnAdapter
import com.pellatro.goplay.manager.AudioManager
import com.pellatro.goplay.manager.UserManager
import com.pellatro.goplay.socket.bean.Option
import com.pellatro.goplay.socket.bean.SgfChooseBean
import com.pellatro.goplay.socket.bean.SocketMessageBean

import kotlinx.android.synthetic.main.view_go_choose.view.*

import org.greenrobot.eventbus.EventBus

/**
 * 选择题
 */
class SgfChooseView : BaseAnswerView {
    var sgfChooseBean: SocketMessageBean<SgfChooseBean>? = null
    /**
     * Stays null until the first tap; once set, it blocks further taps and supplies the answer
     * that uploadAnswer sends.
     */
    private var selectOption: Option? = null

    constructor(context: Context, sgfChooseBean: SocketMessageBean<SgfChooseBean>) : super(context) {
        this.sgfChooseBean = sgfChooseBean
    }

    /**
     * Leaves sgfChooseBean null, so initView would throw on its first non-null assertion.
     */
    constructor(context: Context) : super(context)

    override fun initView() {
        tvContent.text = sgfChooseBean?.data?.name
        ivClose.setOnClickListener { dismiss() }

        goView.setSgf(sgfChooseBean?.data?.sgf)

        recycleView.layoutManager = GridLayoutManager(context, 2)
        // The adapter and the click handler share the same options list, so a click position
        // indexes straight into it.
        val adapter = ChooseBtnAdapter(R.layout.item_image_choose_btn, sgfChooseBean!!.data.options)
        adapter.setOnItemClickListener { _, _, position ->
            if (selectOption != null) {
                return@setOnItemClickListener
            }
            selectOption = sgfChooseBean!!.data.options[position]
            adapter.setSelect(position)
            if (selectOption!!.isAnswer) {
                answerRight()
            } else {
                answerFail()
            }
            uploadAnswer()
        }
        recycleView.adapter = adapter

        //显示谁先
        if (sgfChooseBean!!.whoPlay != 0) {
            // A whoPlay of 0 skips this block; 1 sets black to move first, 2 sets white, and any
            // other nonzero value shows the row without changing its text or image.
            llWhoFirst.visibility = View.VISIBLE
            if (sgfChooseBean!!.whoPlay == 1) {
                tvPointColor.text = "黑先"
                ivPointColor.setImageResource(R.mipmap.chess_black)
                goView.setWhoFirst(GoPoint.STATUS.BLACK)
            } else if (sgfChooseBean!!.whoPlay == 2) {
                tvPointColor.text = "白先"
                ivPointColor.setImageResource(R.mipmap.chess_white)
                goView.setWhoFirst(GoPoint.STATUS.WHITE)
            }
        }
    }

    /**
     * Puts string fields that identify the question and the user at the top level and nests the
     * chosen answer under "data", then posts the map inside a Message whose what is 30001.
     */
    private fun uploadAnswer() {
        ivClose.visibility = View.VISIBLE
        val map: MutableMap<String, Any> = mutableMapOf()
        map["type"] = sgfChooseBean!!.type.toString()
        map["index"] = sgfChooseBean!!.index.toString()
        // Converts milliseconds to whole seconds by integer division, e.g. 12345678 ms becomes
        // "12345".
        map["ct"] = (System.currentTimeMillis() / 1000).toString()
        map["uid"] = UserManager.getInstance().id.toString()
        map["classroomId"] = (sgfChooseBean!!.classroomId).toString()
        map["broadcastId"] = (sgfChooseBean!!.broadcastId).toString()


        val answerMap: MutableMap<String, Any> = mutableMapOf()
        answerMap["isright"] = if (selectOption!!.isAnswer) "1" else "0"
        // Sends the option's own index and text, not its adapter position, while isright is the
        // string "1" or "0".
        answerMap["answerIndex"] = selectOption!!.index
        answerMap["answer"] = selectOption!!.text

        map["data"] = answerMap

        val message: Message = Message.obtain()
        message.what = 30001
        message.obj = map

        EventBus.getDefault().post(message)
    }

    private fun answerRight() {
        playRightAudio()
    }

    private fun answerFail() {
        // Plays an asset sound for a wrong answer; a right answer uses the inherited
        // playRightAudio instead.
        AudioManager.getInstance().openAssetMusics("beesWrongZhenkexi.mp3")
    }

    override fun isBgTransparent(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.view_go_choose
    }
}
