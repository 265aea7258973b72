/*
 * A full-screen end-of-game dialog that picks a win, lose or draw animation and voice clip from
 * guideGameEndBean.result and currentColor ("B" or "W"). initView sets the two PAG asset names and
 * plays a clip, then after 200 ms loadPagFile plays the start animation once. When that ends, its
 * listener switches the same PAGView to the looping cycle animation. Both buttons dismiss first
 * and then call the listener, and dismiss stops playback and sends message 1005.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ViewUtils
import com.pellatro.goplay.R
import com.pellatro.goplay.bean.GuideGameEndBean
import com.pellatro.goplay.constant.MessageConstants
import com.pellatro.goplay.manager.AudioManager
import com.pellatro.goplay.utils.ScreenMatchManager
import org.libpag.PAGFile
import org.libpag.PAGView

/**
 * 棋局结束
 */
class GuideGameFinishView(
    var currentColor: String,
    var guideGameEndBean: GuideGameEndBean,
    context: Context,
    var listener: Listener
) : BaseView(context) {

    interface Listener {
        fun leftClick()
        fun rightClick()
    }

    var startPagName = ""
    var cyclePagName = ""

    override fun canClickBackDismiss(): Boolean {
        return false
    }

    override fun initView() {
        findViewById<TextView>(R.id.tvLeft).setOnClickListener {
            dismiss()
            // The listener is called after dismiss, so the 1005 message has already been sent by
            // the time leftClick runs.
            listener?.leftClick()
        }

        findViewById<TextView>(R.id.tvRight).setOnClickListener {
            dismiss()
            listener?.rightClick()
        }

        ScreenMatchManager.resize(findViewById<ConstraintLayout>(R.id.clContent))

        // 1 is a black win, 2 a white win and 3 a draw; any other value leaves both names unset
        // and plays no clip.
        when (guideGameEndBean.result) {
            //黑胜
            1 -> {
                // For example, result 1 with currentColor "W" ends in showLose.
                if (currentColor == "B") {
                    showWin()
                } else {
                    showLose()
                }
            }
            //白胜
            2 -> {
                if (currentColor == "W") {
                    showWin()
                } else {
                    showLose()
                }
            }
            //平局
            3 -> {
                showPeace()
            }
        }

        // The delayed load reads startPagName and cyclePagName, so the when above must run first.
        ViewUtils.runOnUiThreadDelayed({
            loadPagFile()
        }, 200)
    }

    //展示玩家胜利
    private fun showWin() {
        startPagName = "game_win_start.pag"
        cyclePagName = "game_win_cycle.pag"
       // random() on 0..10 returns 0 to 10 inclusive; values 6 to 10 (5 of 11) pick the first clip
       // and 0 to 5 (6 of 11) pick the second.
       if ((0..10).random() > 5) {
           AudioManager.getInstance().openAssetMusics("恭喜获胜继续加油.mp3")
       } else {
           AudioManager.getInstance().openAssetMusics("真是个了不起的高手.mp3")
       }
    }

    //展示玩家失败
    private fun showLose() {
        startPagName = "game_failure_guide_start.pag"
        cyclePagName = "game_failure_guide_cycle.pag"
        if ((0..10).random() > 5) {
            AudioManager.getInstance().openAssetMusics("失败乃成功之母.mp3")
        } else {
            AudioManager.getInstance().openAssetMusics("虽败犹荣下局再战.mp3")
        }
    }

    //平局
    private fun showPeace() {
        startPagName = "game_play_result_peace.pag"
        cyclePagName = "game_play_result_peace_cycle.pag"
    }

    fun loadPagFile() {
        findViewById<PAGView>(R.id.pagStartView).composition = PAGFile.Load(context.assets, startPagName)
        // One play only, so onAnimationEnd fires and hands over to the cycle animation.
        findViewById<PAGView>(R.id.pagStartView).repeatCount = 1
        findViewById<PAGView>(R.id.pagStartView).addListener(object : PAGView.PAGViewListener {
            override fun onAnimationStart(pagView: PAGView?) {
                LogUtils.d("onAnimationStart")
            }

            override fun onAnimationEnd(pagView: PAGView?) {
                LogUtils.d("onAnimationEnd")
                showRecyclePag()
                // The listener is removed so that later plays on the same PAGView do not trigger
                // showRecyclePag again.
                findViewById<PAGView>(R.id.pagStartView).removeListener(this)
            }

            override fun onAnimationCancel(pagView: PAGView?) {
                LogUtils.d("onAnimationCancel")
            }

            override fun onAnimationRepeat(pagView: PAGView?) {
                LogUtils.d("onAnimationRepeat")
            }

        })
        findViewById<PAGView>(R.id.pagStartView).play()
    }

    //循环播放的pag
    fun showRecyclePag() {
        findViewById<PAGView>(R.id.pagStartView).composition = PAGFile.Load(context.assets, cyclePagName)
        // In libpag a repeatCount of 0 loops forever, until stop in dismiss.
        findViewById<PAGView>(R.id.pagStartView).repeatCount = 0
        findViewById<PAGView>(R.id.pagStartView).play()
    }

    override fun dismiss() {
        super.dismiss()
        // Playback is stopped after super.dismiss so the looping animation does not keep running
        // once the dialog is closed.
        findViewById<PAGView>(R.id.pagStartView).stop()
        MessageConstants.sendMessage(1005)
    }

    override fun getLayoutId(): Int {
        return R.layout.view_go_guide_finish
    }

    override fun isMatchParent(): Boolean {
        return true
    }

    override fun isBgTransparent(): Boolean {
        return false
    }
}
