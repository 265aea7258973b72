/*
 * Shows the end-of-game result. It compares the game result with the player's colour, picks a pair
 * of PAG animations from assets and, for a win or a loss, plays one of two voice clips chosen at
 * random. initView stores the animation names in startPagName and cyclePagName. 200 ms later
 * loadPagFile plays the start animation once, and when it ends showRecyclePag swaps the same view
 * to the looping animation. The back key cannot close the view; only the return button does, and
 * it also notifies the listener.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ViewUtils
import com.pellatro.goplay.R
import com.pellatro.goplay.bean.GameEndBean
import com.pellatro.goplay.manager.AudioManager
import com.pellatro.goplay.utils.ScreenMatchManager

import org.libpag.PAGFile
import org.libpag.PAGView

/**
 * 游戏结束界面
 */
class ChallengeGameFinishView(
    var currentColor:String,
    var gameEndBean: GameEndBean,
    context: Context,
    var listener: Listener
) : BaseView(context) {
    interface Listener {
        fun leftClick()
    }

    var startPagName: String = ""
    var cyclePagName: String = ""
    override fun initView() {
        // dismiss runs before leftClick, so the listener is told after the view has begun closing.
        findViewById<TextView>(R.id.tvLeft).setOnClickListener { dismiss()
            listener.leftClick() }
        ScreenMatchManager.resize(findViewById<ConstraintLayout>(R.id.clContent))
        findViewById<TextView>(R.id.tvLeft).text = "返回"
        // 1: black wins, 2: white wins, 3: draw
        when (gameEndBean.result) {
            // currentColor is matched against "B" and "W"; a win by the other colour is shown as a
            // loss.
            1 -> { if (currentColor == "B") showWin() else showLose()  }
            2 -> {  if (currentColor == "W") showWin() else showLose() }
            3 -> showPeace()
        }
        // By the time loadPagFile runs, 200 ms later, the branches above have already set the
        // animation names.
        ViewUtils.runOnUiThreadDelayed({
            loadPagFile()
        },200)
    }

    private fun showWin() {
        startPagName = "game_win_start.pag"
        cyclePagName = "game_win_cycle.pag"
        // random() on 0..10 includes both ends, so 6 to 10 (5 of 11 values) play the first clip
        // and 0 to 5 (6 of 11) play the second.
        var data = (0..10).random()
        if (data > 5) {
            AudioManager.getInstance().openAssetMusics("恭喜获胜继续加油.mp3")
        } else {
            AudioManager.getInstance().openAssetMusics("真是个了不起的高手.mp3")
        }
    }

    private fun showLose() {
        startPagName = "game_failure_start.pag"
        cyclePagName = "game_failure_cycle.pag"
        var data = (0..10).random()
        if (data > 5) {
            AudioManager.getInstance().openAssetMusics("失败乃成功之母.mp3")
        } else {
            AudioManager.getInstance().openAssetMusics("虽败犹荣下局再战.mp3")
        }
    }

    private fun showPeace() {
        startPagName = "game_play_result_peace.pag"
        cyclePagName = "game_play_result_peace_cycle.pag"
    }

    override fun getLayoutId(): Int {
        return R.layout.view_go_guide_finish
    }

    fun loadPagFile() {
        // -----打开的是其他目录，而不是assets下面的，则使用的是 PAGFile.Load(path)  ;
        // ---- 最后得到的是PAGFile对象
        findViewById<PAGView>(R.id.pagStartView).setComposition(
            PAGFile.Load(
                context.assets,
                startPagName
            )
        )
        // A repeat count of 1 plays the start animation once, so its end callback fires.
        findViewById<PAGView>(R.id.pagStartView).setRepeatCount(1)
        findViewById<PAGView>(R.id.pagStartView).addListener(object : PAGView.PAGViewListener {
            override fun onAnimationStart(view: PAGView?) {
                LogUtils.d("onAnimationStart")
            }

            override fun onAnimationEnd(view: PAGView?) {
                LogUtils.d("onAnimationEnd")
                showRecyclePag()
                // The listener removes itself, so the looping animation loaded into the same view
                // cannot trigger showRecyclePag again.
                findViewById<PAGView>(R.id.pagStartView).removeListener(this)
            }

            override fun onAnimationCancel(view: PAGView?) {
                LogUtils.d("onAnimationCancel")
            }

            override fun onAnimationRepeat(view: PAGView?) {
                LogUtils.d("onAnimationRepeat")

            }
        })
        findViewById<PAGView>(R.id.pagStartView).play()
    }

    fun showRecyclePag() {
        findViewById<PAGView>(R.id.pagStartView).setComposition(
            PAGFile.Load(
                context.assets,
                cyclePagName
            )
        )
        // In libpag a repeat count of 0 loops without end, so this animation runs until dismiss
        // stops it.
        findViewById<PAGView>(R.id.pagStartView).setRepeatCount(0)
        findViewById<PAGView>(R.id.pagStartView).play()
    }

    override fun isBgTransparent(): Boolean {
        return false
    }

    override fun isMatchParent(): Boolean {
        return true
    }

    override fun dismiss() {
        super.dismiss()
        // Stops the looping animation, which would otherwise keep running because its repeat count
        // is 0.
        findViewById<PAGView>(R.id.pagStartView).stop()
    }


    override fun canClickBackDismiss(): Boolean {
        return false
    }
}
