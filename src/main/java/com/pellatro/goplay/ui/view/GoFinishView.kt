/*
 * Shows the full-screen end-of-game panel for a Go match, driven by a SettleBean result, a list of
 * missions and an optional second SettleBean for props and diamonds. initView picks win, lose or
 * draw assets from settleBean.change, then after 200 ms loadPagFile plays the one-shot start clip.
 * The end of that clip switches to the looping clip and arms a tap on the content area. The tap
 * runs showNextStep once, which fills the diamond view and fades in the three buttons after a
 * delay chosen from levelChange. In parallel, showMission uses a Timer to pop one mission toast
 * every 2.5 s, and dismiss stops the animation and cancels that Timer.
 */
package com.pellatro.goplay.ui.view

import android.animation.Animator
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ViewUtils
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.pellatro.goplay.R
import com.pellatro.goplay.bean.MissionBean
import com.pellatro.goplay.bean.SettleBean
import com.pellatro.goplay.constant.AppConstants
import com.pellatro.goplay.constant.MessageConstants
import com.pellatro.goplay.manager.ActivityManager
import com.pellatro.goplay.manager.AudioManager
import com.pellatro.goplay.manager.TrackManager
import com.pellatro.goplay.utils.ScreenMatchManager
import java.io.File
import java.util.Timer
import java.util.TimerTask
import org.libpag.PAGFile
import org.libpag.PAGView

/**
 * 围棋结束view
 */
class GoFinishView(
    var gameType:Int, var settleBean: SettleBean, context: Context,var missions:List<MissionBean>,var finishSettleBean: SettleBean?
):BaseView(context) {

    /**
     * Receives the three button callbacks. Every call on it is null-safe, so clicks before
     * setListener still run their tracking and dismiss steps.
     */
    var onlistener: Listener? = null
    /**
     * Created by showMission. It is set back to null after the last mission is shown or in
     * dismiss, so dismiss only cancels a Timer that is still running.
     */
    var timer:Timer? = null
    interface Listener{
        fun leftClick()
        fun rightClick()
        fun closeClick()
    }

    fun setListener(listener: Listener){
        onlistener = listener
    }


    /**
     * The left and close buttons both dismiss the panel, left before calling back and close after.
     * The right button only tracks and reports the click and leaves the panel open.
     */
    override fun initView() {
        findViewById<TextView>(R.id.tvLeft).setOnClickListener {
            TrackManager.track("点击棋局结束的再来一局")
            dismiss()
            onlistener?.leftClick()
        }

        findViewById<TextView>(R.id.tvRight).setOnClickListener {
            TrackManager.track("点击棋局结束邀请再战")
            onlistener?.rightClick()
        }

        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            onlistener?.closeClick()
            dismiss()
        }

        ScreenMatchManager.resize(findViewById(R.id.clContent))

        // Only the values 1, -1 and 0 set the clip names and voice. The names must be set here
        // because loadPagFile reads them after the 200 ms delay below.
        when(settleBean.change){
            1 -> {
                showWin()
            }
            -1 ->{
                showLose()
            }
            0 ->{
                showPeace()
            }
        }

        // The start clip is loaded 200 ms later. Its end is what later arms the continue tap.
        ViewUtils.runOnUiThreadDelayed({
            loadPagFile()
        }, 200L)

        when(settleBean.levelChange){
            -1 ->{

            }
            0 ->{

            }
            1 ->{

            }

        }

        showMission()
    }

    fun showNextStep(){
        // Replacing the listener with one that does nothing means this method runs only once per
        // panel, even if the content area is tapped again.
        findViewById<ConstraintLayout>(R.id.clContent).setOnClickListener {
            return@setOnClickListener
        }
        findViewById<TextView>(R.id.tvContinue).visibility = View.GONE
        // 这里显示钻石变化动画
        showDiamondAnim()
        // 这里显示按钮
        showBtn()
    }

    /**
     * Schedules the mission toasts and the props card, then an optional protection toast timed to
     * follow them all.
     */
    fun showMission(){
        var delayTime = 0
        timer = Timer()
        var index = 0
        if (missions != null && missions.size > 0) {
            // The protection toast waits past the last mission. With 3 missions it fires at 2000 +
            // 3 * 2500 = 9500 ms, which is 2500 ms after the third toast appears at 7000 ms.
            delayTime += 2000 + missions.size * 2500
            // The first run is at 2000 ms, then every 2500 ms, so mission i appears at 2000 + i *
            // 2500 ms.
            timer!!.schedule(object : TimerTask() {
                override fun run() {
                    // TimerTask runs on the Timer's own thread, so the view work is posted to the
                    // UI thread. index is only read and advanced there.
                    ViewUtils.runOnUiThread(Runnable {
                        // If the host activity is gone, this tick is skipped without advancing
                        // index.
                        if (ActivityManager.checkActivityDestroyed(context)) return@Runnable

                        val missionProgressView = MissionProgressView(context, missions[index])
                        missionProgressView.show()
                        missionProgressView.autoDismiss()
                        // After the last mission the Timer is cancelled. If finishSettleBean has a
                        // positive propsType, the props card follows 1200 ms later.
                        index++
                        if (index >= missions.size){
                            timer!!.cancel()
                            timer = null
                            // 显示道具卡
                            if (finishSettleBean != null && finishSettleBean!!.propsType > 0) {
                                ViewUtils.runOnUiThreadDelayed({
                                    CardUseView(context,finishSettleBean!!.propsType).show()
                                }, 1200)
                            }
                        }
                    })
                }
            }, 2000, 2500.toLong())
        }else{
            // 这里显示道具卡
            if (finishSettleBean != null && finishSettleBean!!.propsType > 0){
                // With no missions, the props card shows at once.
                CardUseView(context,finishSettleBean!!.propsType).show()
            }
        }

        // Applies only when settleBean has gameFailProtect and propsType is 0. delayTime stays 0
        // when missions is empty, so in that case the toast is posted with no wait.
        if (settleBean.gameFailProtect && settleBean.propsType == 0){
            ViewUtils.runOnUiThreadDelayed({
                if (ActivityManager.checkActivityDestroyed(context)) return@runOnUiThreadDelayed

                val missionProgressView = MissionProgressView(context, MissionBean("今日保护生效"))
                missionProgressView.show()
                missionProgressView.autoDismiss()
            }, delayTime.toLong())
        }

    }

    fun showBtn(){
        var delayTime = 2000L
        // The wait depends on levelChange. For -1 it is 2600 ms if the part before the first "-"
        // matches in beforeLevel and afterLevel, else 3600 ms. For 0 it is 1000 ms. For 1 it is
        // 4900 ms when beforeStarCount equals beforeFirstLevelMaxStarCount, else 2600 ms. Any
        // other value keeps the 2000 ms default.
        when(settleBean.levelChange){
            -1 -> {
                if (settleBean.beforeLevel.split("-")[0] == settleBean.afterLevel.split("-")[0]) {
                    delayTime = 2600
                }else{
                    delayTime = 3600
                }
            }
            0 ->{
                delayTime = 1000
            }
            1 ->{
                if (settleBean.levelChange == 1 && settleBean.beforeStarCount == settleBean.beforeFirstLevelMaxStarCount) {
                    delayTime = 4900
                }else {
                    delayTime = 2600
                }
            }
        }

        // Each button becomes visible only when its own 500 ms FadeInUp starts.
        ViewUtils.runOnUiThreadDelayed({
            YoYo.with(Techniques.FadeInUp).withListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    findViewById<TextView>(R.id.tvLeft).visibility = View.VISIBLE

                    // 展示钻石信息
                    if (finishSettleBean != null){
                        // Runs after showDiamondAnim has set settleBean on the diamond view. If
                        // finishSettleBean is non-null, it replaces that data here.
                        findViewById<GameEndDiamondView>(R.id.endDiamondView).setData(finishSettleBean!!)
                    }

                }

                override fun onAnimationEnd(animation: Animator) {

                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }
            }).duration(500).playOn(findViewById(R.id.tvLeft))
            YoYo.with(Techniques.FadeInUp).withListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    findViewById<TextView>(R.id.tvRight).visibility = View.VISIBLE

                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            }).duration(500).playOn(findViewById(R.id.tvRight))
            YoYo.with(Techniques.FadeInUp).withListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    findViewById<ImageView>(R.id.ivClose).visibility = View.VISIBLE

                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            }).duration(500).playOn(findViewById(R.id.ivClose))
        }, delayTime)
    }

    /**
     * For any gameType other than 0, the PAG view is hidden and the diamonds show settleBean at
     * once.
     */
    fun showDiamondAnim(){
        if (gameType != 0) {
            findViewById<PAGView>(R.id.pagStartView).visibility = View.GONE
            findViewById<GameEndDiamondView>(R.id.endDiamondView).setData(settleBean)
            return
        }

        // Only a beforeLevel of exactly "14K" keeps the PAG view visible and hides the diamond
        // view. If afterLevel also contains "15K", the PAG view is hidden and the diamond view
        // returns after 5300 ms; otherwise the diamond view stays invisible.
        if (settleBean.beforeLevel == "14K"){
            findViewById<GameEndDiamondView>(R.id.endDiamondView).visibility = View.INVISIBLE
            findViewById<PAGView>(R.id.pagStartView).visibility = View.VISIBLE

            if (settleBean.afterLevel.contains("15K")){
                findViewById<PAGView>(R.id.pagStartView).visibility = View.GONE

                ViewUtils.runOnUiThreadDelayed({
                    findViewById<GameEndDiamondView>(R.id.endDiamondView).visibility = View.VISIBLE
                }, 5300)
            }

        }else{
            findViewById<PAGView>(R.id.pagStartView).visibility = View.GONE
        }

        // Data is set in every gameType 0 branch, even while the diamond view is invisible.
        findViewById<GameEndDiamondView>(R.id.endDiamondView).setData(settleBean)
    }

    /**
     * The back key does not close the panel, so it closes only through its buttons.
     */
    override fun canClickBackDismiss(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.view_go_finish
    }

    override fun isMatchParent(): Boolean {
        return true
    }

    override fun isBgTransparent(): Boolean {
        return false
    }

    /**
     * Asset names of the start and looping clips. They are chosen in initView and read by
     * loadPagFile and showRecyclePag.
     */
    var startPagName = ""
    var cyclePagName:String = ""

    private fun showWin(){
        startPagName = "game_win_start.pag"
        cyclePagName = "game_win_cycle.pag"
        // (0..10).random() yields 0 to 10 inclusive, so only 6 to 10 pick the first voice: 5
        // chances in 11.
        if ((0..10).random() > 5) {
            AudioManager.getInstance().openAssetMusics("恭喜获胜继续加油.mp3")
        } else {
            AudioManager.getInstance().openAssetMusics("真是个了不起的高手.mp3")
        }
    }

    private fun showLose(){
        startPagName = "game_failure_start.pag"
        cyclePagName = "game_failure_cycle.pag"

        if ((0..10).random() > 5) {
            AudioManager.getInstance().openAssetMusics("失败乃成功之母.mp3")
        } else {
            AudioManager.getInstance().openAssetMusics("虽败犹荣下局再战.mp3")
        }
    }

    /**
     * A draw sets the clips but plays no voice.
     */
    private fun showPeace(){
        startPagName = "game_play_result_peace.pag"
        cyclePagName = "game_play_result_peace_cycle.pag"
    }

    /**
     * Plays the start clip once. Its end hands over to the looping clip, shows tvContinue and
     * makes a tap on the content area call showNextStep.
     */
    fun loadPagFile(){

        findViewById<PAGView>(R.id.pagStartView).composition = PAGFile.Load(context.assets, startPagName)
        findViewById<PAGView>(R.id.pagStartView).setRepeatCount(1)
        findViewById<PAGView>(R.id.pagStartView).addListener(object : PAGView.PAGViewListener {
            override fun onAnimationStart(pagView: PAGView) {
                LogUtils.d("onAnimationStart")
            }

            override fun onAnimationEnd(pagView: PAGView) {
                LogUtils.d("onAnimationEnd")
                showRecyclePag()
                // Removing this listener after swapping in the cycle clip keeps later end events
                // of the same PAGView from re-entering this path.
                findViewById<PAGView>(R.id.pagStartView).removeListener(this)
                findViewById<TextView>(R.id.tvContinue).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.clContent).setOnClickListener {
                    showNextStep()
                }
            }

            override fun onAnimationCancel(pagView: PAGView) {
                LogUtils.d("onAnimationCancel")
            }

            override fun onAnimationRepeat(pagView: PAGView) {
                LogUtils.d("onAnimationRepeat")
            }
        })
        findViewById<PAGView>(R.id.pagStartView).play()
    }

    fun showRecyclePag(){
        findViewById<PAGView>(R.id.pagStartView).composition = PAGFile.Load(context.assets, cyclePagName)
        findViewById<PAGView>(R.id.pagStartView).addListener(object : PAGView.PAGViewListener {
            override fun onAnimationStart(pagView: PAGView) {
                LogUtils.d("-onAnimationStart")
            }

            override fun onAnimationEnd(pagView: PAGView) {
                LogUtils.d("-onAnimationEnd")
            }

            override fun onAnimationCancel(pagView: PAGView) {
                LogUtils.d("-onAnimationCancel")
            }

            override fun onAnimationRepeat(pagView: PAGView) {
                LogUtils.d("-onAnimationRepeat")
                checkShowUpOrDown()
            }
        })
        // Repeat count is 0 here rather than 1 as for the start clip, so the clip keeps looping
        // and each repeat calls checkShowUpOrDown.
        findViewById<PAGView>(R.id.pagStartView).setRepeatCount(0)
        findViewById<PAGView>(R.id.pagStartView).play()

    }

    /**
     * With a level change, fades the PAG view out over 500 ms, then stops it and leaves it
     * invisible. With levelChange 0 the loop keeps playing.
     */
    fun checkShowUpOrDown(){
        if (settleBean.levelChange == 0){
            return
        }

        YoYo.with(Techniques.FadeOut).withListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                // 结束之前停止动画显示
                findViewById<PAGView>(R.id.pagStartView).stop()
                findViewById<PAGView>(R.id.pagStartView).visibility = View.INVISIBLE
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        }).duration(500).playOn(findViewById(R.id.pagStartView))
    }

    /**
     * Returns true only when cached icons for both beforeLevel and afterLevel exist as <level>.png
     * under CACHAPATH/resource/renrenLevelIcon.
     */
    private fun checkFile():Boolean{
        val oldFilePath = AppConstants.CACHAPATH + File.separator +"resource/renrenLevelIcon"+File.separator + settleBean.beforeLevel + ".png"
        val oldFile = File(oldFilePath)
        val newFilePath = AppConstants.CACHAPATH + File.separator +"resource/renrenLevelIcon"+File.separator + settleBean.afterLevel + ".png"
        val newFile = File(newFilePath)

        return oldFile.exists() && newFile.exists()
    }

    /**
     * After the base dismiss, stops the animation, cancels any pending mission ticks and then
     * sends message 1005.
     */
    override fun dismiss() {
        super.dismiss()

        findViewById<PAGView>(R.id.pagStartView).stop()
        // 这里销毁
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }

        MessageConstants.sendMessage(1005)
    }
}
