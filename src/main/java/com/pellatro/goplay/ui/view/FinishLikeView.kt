/*
 * Floats a player card in the bottom-right corner of the Activity's content root, showing that
 * player's frame, sign, level, avatar and name, with a like button. show registers with EventBus
 * and builds the card, which stays invisible until the profile request returns. It then slides in
 * from the right, already in its liked state if the server reports an earlier like. A successful
 * like request switches the button to the same disabled liked state. dismiss, called directly or
 * by an EventBus Message with what 1005, unregisters and detaches the card, so each show pairs
 * with one dismiss.
 */
package com.pellatro.goplay.ui.view

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.os.Message
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ViewUtils
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.pellatro.goplay.R
import com.pellatro.goplay.bean.EmptyBean
import com.pellatro.goplay.bean.PersonPageBean
import com.pellatro.goplay.bean.PlayInfoBean
import com.pellatro.goplay.network.MyNetCallBack
import com.pellatro.goplay.network.NetUtils
import com.pellatro.goplay.network.http.NetError
import com.pellatro.goplay.utils.ImageLoadUtils
import com.pellatro.goplay.utils.ScreenMatchManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.libpag.PAGView

class FinishLikeView :RelativeLayout {
    var parentView: ViewGroup? = null
    var mContext: Activity? = null
    var contentView:View?=null
    constructor(context: Context) : super(context){
        // The cast throws ClassCastException for a non-Activity context, because the card attaches
        // to the Activity's android.R.id.content.
        mContext = context as Activity
        parentView = (mContext as Activity?)?.findViewById(android.R.id.content)
    }

    fun show(playInfoBean: PlayInfoBean) {
        EventBus.getDefault().register(this)
        initView(playInfoBean)
    }

    fun initView(playInfoBean: PlayInfoBean) {
       ScreenMatchManager. resize(this)
        // Uses FrameLayout params because android.R.id.content is a FrameLayout; the gravity pins
        // the card to the bottom-right corner.
        val layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.gravity = Gravity.BOTTOM or Gravity.RIGHT
        this.layoutParams = layoutParams
        contentView =RelativeLayout.inflate(context, R.layout.view_finish_like, null)
        val layoutParams2 = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // setMargins takes pixels, so this lifts the card 200 px above the bottom edge.
        layoutParams2.setMargins(0,0,0,200)
        contentView!!.layoutParams = layoutParams2
        // INVISIBLE keeps the card's space while hiding it until the animation starts. If the
        // profile request fails, the animation never runs and the card stays hidden but attached
        // until dismiss.
        contentView!!.visibility  = INVISIBLE
        this.addView(contentView)
        parentView!!.addView(this)

        // The frame and sign images are optional and load only when the bean carries them.
        if(playInfoBean.iconFrameImg!=null){
            ImageLoadUtils.loadPag(findViewById<PAGView>(R.id.pagIcon), playInfoBean.iconFrameImg)
        }

        if(playInfoBean.topSign!=null){
            ImageLoadUtils.load(findViewById<ImageView>(R.id.ivTopSign), playInfoBean.topSign)
        }
        findViewById<LinearLayout>(R.id.llLike).setOnClickListener {
            like(playInfoBean.userId)
        }
        findViewById<PlayLevelView>(R.id.playLevel).setStarData(playInfoBean.levelDesc,playInfoBean.isMaster)
        ImageLoadUtils.loadCircle(findViewById<ImageView>(R.id.ivWhiteChessUser),playInfoBean.icon)
        findViewById<TextView>(R.id.tvWhiteChessNickName).text =playInfoBean.name
        // Runs last, because its success callback sets the liked state and starts the slide-in.
        getData(playInfoBean.userId)
    }
    private fun showPopInAnim() {
        // Waits 50 ms on the UI thread, then makes the card visible as a 600 ms slide-in from the
        // right begins.
        ViewUtils.runOnUiThreadDelayed({
            YoYo.with(Techniques.SlideInRight)
                .withListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        contentView!!.visibility = VISIBLE
                    }
                    override fun onAnimationEnd(animation: Animator) {
                    }
                    override fun onAnimationRepeat(animation: Animator) {
                    }
                    override fun onAnimationCancel(animation: Animator) {
                    }
                })
                .duration(600)
                .playOn(contentView)
        },50)
    }
    /**
     * Disabling llLike blocks repeat like requests. This runs both for an earlier like reported by
     * the profile and after a new like succeeds.
     */
    fun setLikeView() {
        findViewById<LinearLayout>(R.id.llLike).isEnabled = false
        findViewById<LinearLayout>(R.id.llLike)
            .setBackgroundResource(R.drawable.shape_bg_btn_orange)
        findViewById<ImageView>(R.id.ivLike).setImageResource(R.mipmap.img_user_liked)
        findViewById<TextView>(R.id.tvLike).text = "已点赞"
        findViewById<TextView>(R.id.tvLike).setTextColor(ColorUtils.getColor(R.color.white))
    }
    fun getData(userId: Int) {
        NetUtils.getInstance()
            .request(
                1,
                NetUtils.BaseUrl1,
                "/api/renren/game/v3/user/home/main/info/MYSELF",
                mutableMapOf<String, Any>("otherUserId" to userId),
                object : MyNetCallBack<PersonPageBean>() {
                    override fun onPreLoad() {}
                    override fun onExcute(response: PersonPageBean?) {
                        // isLiked of 1 marks an earlier like, so the card appears already in its
                        // liked state.
                        if (response!!.playerInfo.isLiked == 1) {
                            setLikeView()
                        }
                        showPopInAnim()
                    }

                    // Only the base handling runs here, so the slide-in is skipped on error.
                    override fun onError(error: NetError): Boolean {
                        return super.onError(error)
                    }
                },
                PersonPageBean::class.java
            )
    }



    /**
     * ThreadMode.MAIN makes dismiss remove the view on the main thread; messages with any other
     * what are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getMessage(messageEvent: Message) {
        when(messageEvent.what){
            // request to close this view
            1005->{
                dismiss()
            }
        }
    }

    public fun dismiss() {
        // Unregisters before detaching, so a later 1005 post no longer reaches this card.
        EventBus.getDefault().unregister(this)
        parentView!!.removeView(this)
    }
    /**
     * Sends likedUserId as a JSON body and only changes the UI on success.
     */
    fun like(likeUserId: Int) {
        NetUtils.getInstance()
            .requestPostJson(
                NetUtils.BaseUrl1,
                "/api/renren/game/v3/user/home/likedUser/MYSELF",
                mutableMapOf<String, Any>("likedUserId" to likeUserId),
                object : MyNetCallBack<EmptyBean>() {
                    override fun onPreLoad() {}
                    override fun onExcute(response: EmptyBean?) {
                        setLikeView()
                        ToastUtils.showShort("点赞成功，TA已收到你的鼓励！")
                    }

                    override fun onError(error: NetError): Boolean {
                        return super.onError(error)
                    }
                },
                EmptyBean::class.java
            )
    }

}
