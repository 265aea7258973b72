/*
 * Shows a full-screen matchmaking overlay. It sends a match request through the socket manager
 * and, while waiting, scrolls one number column and rocks two indicator images. When a match
 * arrives it switches to a second column that scrolls through a result-dependent list, and it
 * closes itself after a delay. initView wires everything and must run first: it registers with
 * EventBus and the activity lifecycle, starts the handler scroll loop and the rocking, and
 * installs goMatchingListener before startNewGame. The matched flag, animTime and repaceCount are
 * shared by the handler loop, the two animation methods and gameMatched, which stops the loop and
 * winds the rocking down. dismiss undoes initView's registrations.
 */
package com.pellatro.goplay.ui.view

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.ViewUtils
import com.pellatro.goplay.R
import com.pellatro.goplay.adapter.CustomLinearLayoutManager
import com.pellatro.goplay.adapter.MatchingViewAdapter
import com.pellatro.goplay.bean.GameStartInfoBean
import com.pellatro.goplay.bean.RankTitleBean
import com.pellatro.goplay.manager.AudioManager
import com.pellatro.goplay.manager.InviteViewManager
import com.pellatro.goplay.socket.GoMatchingListener
import com.pellatro.goplay.socket.WebSocketManager
import com.pellatro.goplay.utils.ConfigUtils
import com.pellatro.goplay.utils.ScreenMatchManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 匹配页面
 */
class MatchingView(context: Context , var gameType : Int, var matchType : Int) : BaseView(context),LifecycleObserver {

    override fun isMatchParent(): Boolean {
        return true
    }

    override fun isBgTransparent(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.view_matching
    }

    override fun initView() {
        // Paired with canShow in dismiss, so invites stay suppressed only while this overlay is
        // up.
        InviteViewManager.getInstance().notShow(this)
        EventBus.getDefault().register(this)
        // Only an AppCompatActivity context gets the observer, so for any other context ON_DESTROY
        // never reaches onDestroy.
        if (context is AppCompatActivity){
            (context as AppCompatActivity).lifecycle.addObserver(this)
        }
        // In store-check mode the content is hidden, a tip is shown and no audio starts, but the
        // match request below is still sent.
        if(ConfigUtils.isStoreCheck()){
            findViewById<ConstraintLayout>(R.id.clContent).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tvTip).visibility = View.VISIBLE
        }else{
            AudioManager.getInstance().playCycleAudio("匹配BGM.mp3")
            AudioManager.getInstance().playCycleAudio("匹配FX_Fast.mp3")
        }
        ScreenMatchManager.resize(this)
        // swallow clicks so they don't reach views underneath
        findViewById<View>(R.id.viewCover).setOnClickListener {

        }
        findViewById<View>(R.id.viewBg).setOnClickListener {

        }
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            WebSocketManager.getInstance().cancelMatch()
            dismiss()
        }
        findViewById<RecyclerView>(R.id.recycleView).layoutManager = CustomLinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recycleView).adapter = adapter
        // Both adapters start on the same normalList instance; gameMatched later gives adapter2
        // its own list.
        adapter.setNewInstance(normalList)

        findViewById<RecyclerView>(R.id.recycleViewScroll).layoutManager = CustomLinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recycleViewScroll).adapter = adapter2

        adapter2.setNewInstance(normalList)

        // First tick after 16 ms; the handler then re-posts itself every 10 ms until matched is
        // set.
        handlers.sendEmptyMessageDelayed(0, 16)

        // The listener is installed before the request is sent, so a match reply that arrives at
        // once already has a receiver.
        WebSocketManager.getInstance().setGoMatchingListener(goMatchingListener)

        WebSocketManager.getInstance().startNewGame(gameType, matchType)

        // repaceCount is still -1 here; upIndexAnim only decrements positive values, so the swing
        // chain runs without end until gameMatched sets a count.
        upIndexAnim()
        val statusListener = object :Utils.OnAppStatusChangedListener{
            override fun onForeground(activity: Activity?) {
                AudioManager.getInstance().cycleRestart()
            }

            override fun onBackground(activity: Activity?) {
                AudioManager.getInstance().cycleVideoPause()
            }

        }
        // Kept so dismiss can unregister the same listener object.
        appStatusListener = statusListener
        AppUtils.registerAppStatusChangedListener(statusListener)
        // After 25 000 ms the cancel button is hidden, even if no match has come.
        ViewUtils.runOnUiThreadDelayed({
            findViewById<TextView>(R.id.tvCancel).visibility = GONE
        },25000)
    }

    var matched = false
    /**
     * upList and downList hold the same six labels, rotated one and two places further than
     * normalList.
     */
    var normalList = mutableListOf<String>("6", "1", "2", "3", "4", "5")
    var upList = mutableListOf<String>("2", "3", "4", "5", "6", "1")
    var downList = mutableListOf<String>("3", "4", "5", "6", "1", "2")
    /**
     * Pixels scrolled per handler tick on the waiting column.
     */
    var offY = 50
    var gameId = -1
    private var appStatusListener: Utils.OnAppStatusChangedListener? = null

    var adapter = MatchingViewAdapter()
    var adapter2 = MatchingViewAdapter()
    /**
     * Each message scrolls the waiting column by offY and re-posts message 0 while matched is
     * false; dismiss removes any pending message.
     */
    val handlers = object : Handler() {
        override fun handleMessage(msg: Message) {
            ViewUtils.runOnUiThread {
                findViewById<RecyclerView>(R.id.recycleView).scrollBy(0, offY)
            }
            if (!matched)
                sendEmptyMessageDelayed(0, 10)
        }
    }

    /**
     * 80 ms per swing while waiting; gameMatched raises it to 500 ms so the final swings slow
     * down.
     */
    var animTime = 80L
    var degree = 35f
    var toDegree = 35f

    /**
     * Swings left before the images stop. For example, gameMatched sets 3, and the next
     * upIndexAnim calls bring it to 2, 1, 0. The swing started at 0 ends with toDegree 0 and does
     * not chain further.
     */
    var repaceCount = -1

    /**
     * May be called off the main thread, so view and matched changes are posted to the UI thread.
     * animTime and repaceCount are set at once so the animation chain picks them up on its next
     * swing.
     */
    fun gameMatched(gameStartInfoBean : GameStartInfoBean) {
        LogUtils.d("匹配到" + GsonUtils.toJson(gameStartInfoBean))
        if(!ConfigUtils.isStoreCheck()){
            AudioManager.getInstance().openAssetMusics("匹配FX_SlowDown.mp3")
            AudioManager.getInstance().cycleClose()
        }
        animTime = 500L
        repaceCount = 3
        ViewUtils.runOnUiThread {
            findViewById<TextView>(R.id.tvCancel).visibility = GONE
            matched = true
            gameId = gameStartInfoBean.gameId
            // matchResult 0, 1 or -1 picks the list; any other value leaves adapter2 on
            // normalList.
            when (gameStartInfoBean.matchResult) {
                0 -> {
                    adapter2.setNewInstance(normalList)
                }
                1 -> {
                    adapter2.setNewInstance(upList)
                }
                -1 -> {
                    adapter2.setNewInstance(downList)
                }
            }
            // Swaps the looping column for the result column and smooth-scrolls it to position 6.
            findViewById<RecyclerView>(R.id.recycleView).visibility = GONE
            findViewById<RecyclerView>(R.id.recycleViewScroll).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recycleViewScroll).smoothScrollToPosition(6)
        }
        // The overlay closes 4000 ms after the match, whatever the scroll has reached.
        ViewUtils.runOnUiThreadDelayed({
            dismiss()
        }, 4000)
    }

    /**
     * Shows the rule panel: size 9 or 19 picks one image each, and size 13 picks by type (0 vs any
     * other). Other sizes keep the current image but still make it visible.
     */
    fun setView(matchTitle: RankTitleBean) {
        findViewById<ImageView>(R.id.ivRule).visibility = VISIBLE
        findViewById<TextView>(R.id.tvRule).visibility = VISIBLE

        when (matchTitle.size) {
            9 -> findViewById<ImageView>(R.id.ivRule).setImageResource(R.mipmap.img_rule_9_eat_chess)
            13 -> if(matchTitle.type == 0){
                findViewById<ImageView>(R.id.ivRule).setImageResource(R.mipmap.img_rule_13_eat_chess)
            }else{
                findViewById<ImageView>(R.id.ivRule).setImageResource(R.mipmap.img_rule_13_normal)
            }
            19 -> findViewById<ImageView>(R.id.ivRule).setImageResource(R.mipmap.img_rule_19_normal)
        }
        findViewById<TextView>(R.id.tvRule).setText(matchTitle.ruleDesc)

    }

    /**
     * Mirror of upIndexAnim without the decrement: the left image turns around a pivot at 21% of
     * its width and the right around 79%. Only the left animation's end listener continues the
     * chain.
     */
    fun downIndexAnim() {
        if (repaceCount == 0) {
            toDegree = 0f
        }
        var ra = RotateAnimation(degree, -toDegree, Animation.RELATIVE_TO_SELF, 0.21f, Animation.RELATIVE_TO_SELF, 0.5f)
        // On the final swing fillAfter is false, so the images drop back to their layout pose.
        ra.fillAfter = repaceCount != 0
        ra.duration = animTime
        ra.interpolator = LinearInterpolator()
        ra.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                if (repaceCount != 0)
                    upIndexAnim()
            }

            override fun onAnimationStart(animation: Animation?) {
            }

        })
        findViewById<ImageView>(R.id.ivLeft).startAnimation(ra)


        ra = RotateAnimation(-degree, toDegree, Animation.RELATIVE_TO_SELF, 0.79f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra.fillAfter = repaceCount != 0;
        ra.duration = animTime;
        ra.interpolator = LinearInterpolator();
        findViewById<ImageView>(R.id.ivRight).startAnimation(ra)
    }

    /**
     * Counts down one swing when a count is set. It then turns the left image from -degree toward
     * toDegree and the right image the opposite way, and chains to downIndexAnim unless the count
     * has reached 0.
     */
    fun upIndexAnim() {
        if (repaceCount > 0) {
            repaceCount--
        }
        if (repaceCount == 0) {
            toDegree = 0f
        }
        var ra = RotateAnimation(-degree, toDegree, Animation.RELATIVE_TO_SELF, 0.21f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra.fillAfter = repaceCount != 0;
        ra.duration = animTime;
        ra.interpolator = LinearInterpolator();
        ra.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                if (repaceCount != 0)
                    downIndexAnim()
            }

            override fun onAnimationStart(animation: Animation?) {
            }

        })
        findViewById<ImageView>(R.id.ivLeft).startAnimation(ra)


        ra = RotateAnimation(degree, -toDegree, Animation.RELATIVE_TO_SELF, 0.79f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra.fillAfter = repaceCount != 0;
        ra.duration = animTime;
        ra.interpolator = LinearInterpolator();
        findViewById<ImageView>(R.id.ivRight).startAnimation(ra)
    }

    /**
     * Removes itself from the socket manager before handling the match; dismiss removes the same
     * object again.
     */
    var goMatchingListener = object : GoMatchingListener {
        override fun matched(gameStartInfoBean: GameStartInfoBean) {
            WebSocketManager.getInstance().removeMatchListener(this)
            gameMatched(gameStartInfoBean)
        }
    }

    /**
     * Receives android Message objects on the main thread. Code 303 closes the overlay, and code
     * 214 expects obj to be a RankTitleBean, or the cast throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getMessage(messageEvent: Message) {
        when (messageEvent.what) {
            303 -> {
                dismiss()
            }
            // carries the rule info of the match
            214 -> {
                setView(messageEvent.obj as RankTitleBean)

            }
        }
    }

    /**
     * The base class dismisses first; then each registration from initView is released and the
     * matching audio is paused.
     */
    override fun dismiss() {
        super.dismiss()
        WebSocketManager.getInstance().removeMatchListener(goMatchingListener)
        appStatusListener?.let { AppUtils.unregisterAppStatusChangedListener(it) }
        handlers.removeMessages(0)
        EventBus.getDefault().unregister(this)
        AudioManager.getInstance().pauseAll()
        InviteViewManager.getInstance().canShow(this)
    }

    /**
     * Closes the overlay when the hosting activity is destroyed, so the registrations from
     * initView are released.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        dismiss()
    }
}
