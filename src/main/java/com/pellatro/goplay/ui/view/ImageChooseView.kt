/*
 * Shows a picture-choice question, built from a socket message, as a dialog with a title, an image
 * and a two-column grid of option buttons. Only the first tap on an option counts: it marks that
 * option in the adapter, plays a right or wrong sound, shows the close button and posts the answer
 * as an Android Message on the default EventBus. sgfChooseBean must be set before initView runs,
 * because several lines dereference it with !!, and the context-only constructor leaves it null.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.pellatro.goplay.R
import com.pellatro.goplay.adapter.ChooseBtnAdapter
import com.pellatro.goplay.manager.AudioManager
import com.pellatro.goplay.manager.UserManager
import com.pellatro.goplay.socket.bean.ImageChooseBean
import com.pellatro.goplay.socket.bean.Option
import com.pellatro.goplay.socket.bean.SocketMessageBean
import org.greenrobot.eventbus.EventBus

class ImageChooseView : BaseAnswerView {

    var sgfChooseBean: SocketMessageBean<ImageChooseBean>? = null
    /**
     * Stays null until the first tap; after that it blocks further taps and supplies the answer
     * fields that uploadAnswer reads.
     */
    private var selectOption:Option?=null

    constructor(context: Context, sgfChooseBean: SocketMessageBean<ImageChooseBean>) :  super(
        context
    ){
        this.sgfChooseBean = sgfChooseBean
    }
    constructor(context: Context) : super(context)

    override fun initView() {
        val tvContent = findViewById<TextView>(R.id.tvContent)
        tvContent.text = sgfChooseBean?.data?.name
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        // Needs sgfChooseBean and its data to be present; the !! throws if the view was built with
        // the context-only constructor.
        Glide.with(this).load(sgfChooseBean!!.data.imageUrl).into(findViewById<ImageView>(R.id.ivImageLeft))
        findViewById<RecyclerView>(R.id.recycleView).layoutManager = GridLayoutManager(context,2)
        // The adapter and the click handler use the same options list, so a grid position maps
        // straight to the tapped Option.
        val rightBtnData = sgfChooseBean!!.data.options
        val adapter = ChooseBtnAdapter(R.layout.item_image_choose_btn,rightBtnData)
        adapter.setOnItemClickListener { _, _, position ->
            // only the first choice counts
            if(selectOption != null)
                return@setOnItemClickListener
            selectOption = sgfChooseBean!!.data.options[position]
            adapter.setSelect(position)
            if(selectOption!!.isAnswer){
                answerRight()
            }else{
                answerFail()
            }
            // Runs after selectOption is set, which the !! reads in uploadAnswer rely on.
            uploadAnswer()
        }
        findViewById<RecyclerView>(R.id.recycleView).adapter = adapter
    }

    private fun uploadAnswer() {
        findViewById<ImageView>(R.id.ivClose).visibility = View.VISIBLE
        // Every value is sent as a string; ct is in whole seconds, so 12345678 ms becomes "12345".
        val map = mutableMapOf<String,Any>(
            "type" to sgfChooseBean!!.type.toString(),
            "index" to sgfChooseBean!!.index.toString(),
            "ct" to (System.currentTimeMillis() / 1000).toString(),
            "uid" to UserManager.getInstance().id.toString(),
            "classroomId" to sgfChooseBean!!.classroomId.toString(),
            "broadcastId" to "${sgfChooseBean!!.broadcastId}"
        )
        // answerIndex is the option's own index field, not its grid position; isright is "1" or
        // "0" from isAnswer.
        val data = mutableMapOf<String,Any>(
            "isright" to if (selectOption!!.isAnswer) "1" else "0",
            "answerIndex" to selectOption!!.index,
            "answer" to selectOption!!.text
        )

        map["data"] = data
        val message = Message.obtain()
        // Subscribers on the default EventBus tell this message apart by its what code.
        message.what = 30001
        message.obj = map
        EventBus.getDefault().post(message)
    }

    private fun answerRight() {
        playRightAudio()
    }

    private fun answerFail(){
        AudioManager.getInstance().openAssetMusics("beesWrongZhenkexi.mp3")
    }

    override fun getLayoutId(): Int {
        return R.layout.view_image_choose
    }

    override fun isBgTransparent(): Boolean {
       return true
    }


}
