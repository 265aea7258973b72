/*
 * A single-choice answer overlay. The options from the choose message fill a list, and a tap
 * selects one until the answer is submitted. The submit button posts the chosen answer on
 * EventBus. On dismissal the selection is compared with the known correct answer to play a
 * feedback sound. initView reads messageChooseBean, so the two-argument constructor must supply
 * it. selectOption, submit and rightAnswerText are shared between selection, upload and the final
 * check.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.os.Message
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.StringUtils
import com.pellatro.goplay.R
import com.pellatro.goplay.adapter.MarkChooseAdapter
import com.pellatro.goplay.manager.AudioManager
import com.pellatro.goplay.manager.UserManager
import com.pellatro.goplay.socket.bean.ChooseBean
import com.pellatro.goplay.socket.bean.Option
import com.pellatro.goplay.socket.bean.SocketMessageBean
import kotlinx.android.synthetic.main.view_mark_choose.view.*
import org.greenrobot.eventbus.EventBus

class MarkChooseView : BaseAnswerView {

    constructor(context: Context) : super(context) {

    }

    constructor(context: Context, messageChooseBean: SocketMessageBean<ChooseBean>) : this(context) {
        this.messageChooseBean = messageChooseBean
    }

    /**
     * Holds the message given to setEndData; it is only read there to take its answer.
     */
    private var messageEndChooseBean: SocketMessageBean<ChooseBean>? = null

    private var messageChooseBean: SocketMessageBean<ChooseBean>? = null

    /**
     * The last tapped option; it stays null until a tap, and uploadAnswer does nothing while it is
     * null.
     */
    private var selectOption: Option? = null

    /**
     * Set by uploadAnswer once an answer is posted; it blocks further taps and tells answer()
     * whether the user answered at all.
     */
    private var submit = false

    // 答案
    private var rightAnswerText: String = ""

    override fun getLayoutId(): Int {
        return R.layout.view_mark_choose
    }

    override fun isBgTransparent(): Boolean {
        return true
    }

    // 外部设置
    fun setRightAnswerText(text: String) {
        rightAnswerText = text
    }


    // 外部设置宽高
    fun setSize(width: Int, height: Int) {
        // Reads, changes and reassigns the layout params so the container applies the new size.
        val params = llContent.layoutParams
        params.width = width
        params.height = height
        llContent.layoutParams = params
    }

    override fun initView() {
        // 棋盘上的点击事件，都要消费下
        llContent.setOnClickListener { }

        // More than four options use a two-column grid with the compact item layout, and four or
        // fewer use one column with the large layout; for example, five options give three rows,
        // the last holding one item.
        val layoutId = if (messageChooseBean!!.data.options.size > 4) {
            // 4个以上的选项
            recycleView.layoutManager = GridLayoutManager(context, 2)
            R.layout.item_mark_choose
        } else {
            recycleView.layoutManager = LinearLayoutManager(context)
            R.layout.item_mark_choose_large
        }
        val dataList = messageChooseBean!!.data.options
        val markChooseAdapter = MarkChooseAdapter(layoutId, dataList)
        recycleView.adapter = markChooseAdapter
        markChooseAdapter.setOnItemClickListener { adapter, view, position ->
            if (submit) {
                // 不让再选了
                return@setOnItemClickListener
            }
            // The position indexes the adapter's data, the same options list, and setSelect marks
            // that row.
            selectOption = markChooseAdapter.data[position] as Option
            markChooseAdapter.setSelect(position)

        }
        // 提交按钮
        tvMarkSubmit.setOnClickListener {

            // uploadAnswer returns early without a selection, so the button swaps to the success
            // label only when an option was chosen.
            uploadAnswer()
            if (selectOption != null) {
                tvMarkSubmit.visibility = View.GONE
                tvSubmitSuccess.visibility = View.VISIBLE
            }

        }
    }


    /**
     * 流程结束接收信息
     */
    fun setEndData(messageChooseBean: SocketMessageBean<ChooseBean>) {
        messageEndChooseBean = messageChooseBean

        // A non-null end answer replaces any value given through setRightAnswerText; a null one
        // keeps the earlier value.
        if (messageEndChooseBean!!.data.answer != null) {
            rightAnswerText = messageEndChooseBean!!.data.answer
        }
        dismiss()
    }


    override fun dismiss() {
        // 答案
        val answer = rightAnswerText
        // Feedback is decided before the base dismissal runs, using whatever rightAnswerText holds
        // at that moment.
        answer(answer)
        super.dismiss()
    }


    /**
     * Checks run in order: no known answer plays nothing, no submission plays the unanswered
     * sound, "none" accepts any selection, and otherwise an exact text match decides. selectOption
     * is non-null past the submit check because submit is set only after a selection.
     */
    private fun answer(answer: String) {

        if (answer.isEmpty()) {
            return
        }

        if (StringUtils.isEmpty(answer)) {
            return
        }

        if (!submit) {
            // 未答题
            unAnswer()
            return
        }

        if (answer == "none" && selectOption != null) {
            // 答案为 none 时，任意选项都算对
            answerRight()
            return
        }

        if (selectOption!!.text == answer) {
            // 答对了，播放正确音效
            answerRight()
        } else {
            // 答错了，播放错误音效
            answerFalse()
        }
    }


    private fun uploadAnswer() {
        if (selectOption == null) {
            return
        }
        submit = true
        val id = UserManager.getInstance().id.toString()


        // Every field is sent as a string; "ct" is whole seconds, so 12345678 ms becomes "12345".
        val socketDataMap = mutableMapOf<String, Any>(
            "type" to messageChooseBean!!.type.toString(),
            "index" to messageChooseBean!!.index.toString(),
            "ct" to (System.currentTimeMillis() / 1000).toString(),
            "uid" to id,
            "classroomId" to messageChooseBean!!.classroomId.toString(),
            "broadcastId" to messageChooseBean!!.broadcastId.toString() + "",
        )

        val dataRequestMap = mutableMapOf<String, String>()
        dataRequestMap["answer"] = selectOption!!.text
        // isright is "1" on a text match or when the answer is "none", and "0" otherwise; it is
        // left out while no answer is known.
        if (!StringUtils.isEmpty(rightAnswerText)) {
            // 正确答案不为空时，需要上报出对与错
            dataRequestMap["isright"] = if (selectOption!!.text == rightAnswerText || rightAnswerText == "none") {
                "1"
            } else {
                "0"
            }
        }
        socketDataMap["data"] = dataRequestMap

        // The payload map travels as obj of a pooled Message with what 30001, followed by a bare
        // message with what 40003.
        val message = Message.obtain()
        message.what = 30001
        message.obj = socketDataMap
        EventBus.getDefault().post(message)

        val messageIp = Message.obtain()
        messageIp.what = 40003
        EventBus.getDefault().post(messageIp)
    }


    /**
     * 答案正确的处理逻辑
     */
    private fun answerRight() {
        playRightAudio()
    }


    /**
     * 选择错误的处理逻辑
     */
    private fun answerFalse() {
        AudioManager.getInstance().openAssetMusics("beesWrongZhenkexi.mp3")
    }

    /**
     * 未答题的处理逻辑
     */
    private fun unAnswer() {
        AudioManager.getInstance().openAssetMusics("beesUnkonw.wav")
    }
}
