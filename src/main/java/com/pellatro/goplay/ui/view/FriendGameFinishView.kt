/*
 * Shows the end-of-game panel for a friend match. initView picks win, lose or draw from the result
 * code and the player's stone color. That choice sets a pair of PAG animation names and may start
 * a voice clip. About 200 ms later the start animation plays once, then the view swaps to the
 * looping cycle animation when it ends. The when block must run before loadPagFile, because it is
 * what fills startPagName and cyclePagName. The left button closes the panel, the right button
 * asks for a rematch unless friendLeaved was called, and dismissing stops the animation and sends
 * message 1005.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ViewUtils
import com.pellatro.goplay.R
import com.pellatro.goplay.bean.FriendGameEndBean
import com.pellatro.goplay.constant.MessageConstants
import com.pellatro.goplay.manager.AudioManager
import com.pellatro.goplay.utils.ScreenMatchManager

import org.libpag.PAGFile
import org.libpag.PAGView

class FriendGameFinishView(var canContinue :Boolean, var currentColor :String, var friendGameEndBean: FriendGameEndBean, context: Context, var listener: FriendGameFinishView.Listener) :
    BaseView(context){
    /**
     * Set only through friendLeaved; once true, the rematch button shows a toast and does nothing
     * else.
     */
    var friendLeave :Boolean = false //对手是否已离开
    fun friendLeaved(){
        friendLeave = true
    }
    override fun initView() {
        // Dismiss runs first, so the animation is already stopped and message 1005 sent before the
        // listener's leftClick.
        findViewById<TextView>(R.id.tvLeft).setOnClickListener {
            dismiss()
            listener?.leftClick()
        }
        findViewById<TextView>(R.id.tvRight).setOnClickListener {
            //再来一局
            if (friendLeave){
                ToastUtils.showShort("对手已离开房间")
                return@setOnClickListener
            }
            // After a rematch request both buttons are hidden for 11 seconds (11 * 1000 ms), then
            // both are shown again, so no second request can be sent meanwhile.
            listener?.rightClick()
            findViewById<TextView>(R.id.tvLeft).visibility = View.GONE
            findViewById<TextView>(R.id.tvRight).visibility = View.GONE
            ViewUtils.runOnUiThreadDelayed({
                findViewById<TextView>(R.id.tvLeft).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvRight).visibility = View.VISIBLE
            },11 * 1000L)
        }
        // Without continuation the rematch button is gone from the start, and the delayed re-show
        // can't run because only that button's click schedules it.
        if (!canContinue){
            findViewById<TextView>(R.id.tvRight).visibility = View.GONE
        }
        ScreenMatchManager.resize(findViewById<ConstraintLayout>(R.id.clContent))
        // Results 1 and 2 pick win or lose by comparing against currentColor, and 3 is a draw; any
        // other value sets no animation names and plays no audio.
        when(friendGameEndBean.result){
            1 -> {
                //黑棋胜
                if(currentColor == "B") {
                    showWin()
                }else {
                    showLose()
                }
            }
            // Result 2 is a win for the player holding "W".
            2 -> {
                if(currentColor == "W") {
                    showWin()
                }else {
                    showLose()
                }
            }
            3 ->{
                //和棋
                showPeace()
            }

        }
        // This must come after the when block, which assigns the names loadPagFile reads.
        ViewUtils.runOnUiThreadDelayed({
            //开始播放开始动画
            loadPagFile()
        },200)

    }

    //胜利
    private fun showWin(){
        startPagName = "game_win_start.pag"
        cyclePagName = "game_win_cycle.pag"
        // random() on 0..10 yields 11 equally likely values and only 6 to 10 pass, so the first
        // clip plays in 5 of 11 cases; showLose uses the same split.
        val res = (0..10).random() > 5
        if (res){
            AudioManager.getInstance().openAssetMusics("恭喜获胜继续加油.mp3")
        }else{
            AudioManager.getInstance().openAssetMusics("真是个了不起的高手.mp3")
        }
    }
    //失败
    private fun showLose(){
        startPagName = "game_failure_start.pag"
        cyclePagName = "game_failure_cycle.pag"
        val res = (0..10).random() > 5
        if (res){
            AudioManager.getInstance().openAssetMusics("失败乃成功之母.mp3")
        }else{
            AudioManager.getInstance().openAssetMusics("虽败犹荣下局再战.mp3")
        }
    }

    //和棋
    private fun showPeace(){
        // A draw sets animations only; no voice clip is played.
        startPagName = "game_play_result_peace.pag"
        cyclePagName = "game_play_result_peace_cycle.pag"
    }

    /**
     * Filled by showWin, showLose or showPeace and read by loadPagFile and showRecyclePag.
     */
    var startPagName = ""
    var cyclePagName = ""
    fun loadPagFile(){
        findViewById<PAGView>(R.id.pagStartView).composition = PAGFile.Load(context.assets, startPagName)
        // The start animation plays once so that onAnimationEnd fires and hands over to the cycle
        // animation.
        findViewById<PAGView>(R.id.pagStartView).repeatCount = 1
        findViewById<PAGView>(R.id.pagStartView).addListener(object : PAGView.PAGViewListener{
            override fun onAnimationStart(p0: PAGView?) {
                LogUtils.d("onAnimationStart")
            }

            override fun onAnimationEnd(p0: PAGView?) {
                LogUtils.d("onAnimationEnd")
                showRecyclePag()
                // The listener removes itself so later end events on the same view don't reload
                // the cycle composition.
                findViewById<PAGView>(R.id.pagStartView).removeListener(this)
            }

            override fun onAnimationCancel(p0: PAGView?) {
                LogUtils.d("onAnimationCancel")
            }

            override fun onAnimationRepeat(p0: PAGView?) {
                LogUtils.d("onAnimationRepeat")
            }

        })
        findViewById<PAGView>(R.id.pagStartView).play()
    }

    fun showRecyclePag(){
        findViewById<PAGView>(R.id.pagStartView).composition = PAGFile.Load(context.assets, cyclePagName)
        // A repeat count of 0 makes the cycle animation loop until dismiss stops it.
        findViewById<PAGView>(R.id.pagStartView).repeatCount = 0
        findViewById<PAGView>(R.id.pagStartView).play()
    }

    override fun dismiss() {
        super.dismiss()
        findViewById<PAGView>(R.id.pagStartView).stop()
        MessageConstants.sendMessage(1005)
    }

    interface Listener{
        fun rightClick()
        fun leftClick()
    }

    override fun getLayoutId()  = R.layout.view_go_friend_finish

    override fun canClickBackDismiss() = false
    override fun isMatchParent() = true
    override fun isBgTransparent() = false
}
