/*
 * Shows a full-screen intro screen before login. initView closes the WebSocket and starts
 * background music. It then plays a one-shot PAG intro from assets in pagStartView. When the intro
 * ends, the listener fades in the login button and reloads the same view with a looping
 * composition. onStop and onRestart pause and resume whatever composition is loaded. The back key
 * exits the whole app instead of returning to an earlier screen. An EventBus message can finish
 * the activity.
 */
package com.pellatro.goplay.ui.activity.view

import android.os.Bundle
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.Button

import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.AppUtils
import com.pellatro.goplay.R
import com.pellatro.goplay.base.framework.v.BaseMvpActivity
import com.pellatro.goplay.manager.AudioManager
import com.pellatro.goplay.router.LightRouter
import com.pellatro.goplay.socket.WebSocketManager
import com.pellatro.goplay.ui.activity.contract.IPreLoginContract
import com.pellatro.goplay.ui.activity.presenter.PreLoginPresenter
import com.pellatro.goplay.utils.ScreenMatchManager

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.libpag.PAGFile
import org.libpag.PAGView

class PreLoginActivity : BaseMvpActivity<PreLoginPresenter>(), IPreLoginContract.View {

    override fun createPresenter(): PreLoginPresenter {
        return PreLoginPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pre_login
    }

    override fun isFullScreen(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called right after super.onCreate so the fade-in and fade-out pair applies to the
        // transition that opens this screen.
        overridePendingTransition(R.anim.activity_login_fade_in, R.anim.activity_fade_out)
    }

    override fun initView() {
        ScreenMatchManager.resize(findViewById<ConstraintLayout>(R.id.clContent))
        //关闭websocket
        WebSocketManager.getInstance().close()
        // The button is wired up here, but showLoginBtn only makes it visible once the intro
        // animation has ended.
        findViewById<Button>(R.id.btnLogin).setOnClickListener {
            LightRouter.navigation("/app/other_login")
        }
        loadPagFile()
        //播放背景音乐
        AudioManager.getInstance().openAssetMusics("爱下棋片头.mp3")

    }


    fun loadPagFile() {
        findViewById<PAGView>(R.id.pagStartView).setComposition(
            PAGFile.Load(
                assets,
                "game_start_play.pag"
            )
        )
        // A repeat count of 1 plays the intro once, so onAnimationEnd fires. showRecyclePag later
        // switches the same view to 0, which makes the loop play indefinitely.
        findViewById<PAGView>(R.id.pagStartView).setRepeatCount(1)
        findViewById<PAGView>(R.id.pagStartView).setScaleMode(3)
        findViewById<PAGView>(R.id.pagStartView).addListener(object :
            PAGView.PAGViewListener {
            override fun onAnimationEnd(view: PAGView) {
                showLoginBtn()
                //动画播放结束后，循环播放图标
                showRecyclePag()
                // Detaches this listener so it does not react to the looping composition that
                // showRecyclePag loads into the same PAGView.
                findViewById<PAGView>(R.id.pagStartView).removeListener(this)
            }

            override fun onAnimationCancel(view: PAGView) {
                //动画取消
            }

            override fun onAnimationRepeat(view: PAGView) {
                //动画开始重复播放
            }

            override fun onAnimationStart(view: PAGView) {
                //动画开始播放
            }
        })
        findViewById<PAGView>(R.id.pagStartView).play()
    }

    fun showLoginBtn() {
        // Fades from alpha 0 to 1 over 500 ms. Visibility is switched in onAnimationStart, so the
        // button appears already transparent instead of flashing fully opaque before the fade.
        val animAlpha = AlphaAnimation(0f, 1f)
        animAlpha.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                findViewById<Button>(R.id.btnLogin).visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animation?) {

            }

            override fun onAnimationRepeat(animation: Animation?) {

            }
        })
        animAlpha.duration = 500
        findViewById<Button>(R.id.btnLogin).startAnimation(animAlpha)
    }

    override fun onStop() {
        super.onStop()
        // Stops playback while the screen is not visible. onRestart resumes it with whichever
        // composition is current, the intro or the loop.
        findViewById<PAGView>(R.id.pagStartView).stop()
    }

    override fun onRestart() {
        super.onRestart()
        // onRestart only runs when coming back from a stopped state, so the first play always
        // comes from loadPagFile.
        findViewById<PAGView>(R.id.pagStartView).play()
    }

    /**
     * 显示循环的pag动画
     */
    fun showRecyclePag() {
        //主动画结束后，播放循环动画
        findViewById<PAGView>(R.id.pagStartView).setComposition(
            PAGFile.Load(
                assets,
                "game_start_play_cycle.pag"
            )
        )
        // A repeat count of 0 loops the cycle composition with no end, so no further end callback
        // is expected.
        findViewById<PAGView>(R.id.pagStartView).setRepeatCount(0)
        findViewById<PAGView>(R.id.pagStartView).play()
    }


    /**
     * 重写系统返回键
     */
    override fun onBackPressed() {
        AppUtils.exitApp()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed here by exiting the app and returning true. Other keys return false
        // without calling super.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppUtils.exitApp()
            true
        } else false
    }


    /**
     * Delivered on the main thread, so finish() runs on the UI thread. Any other what value is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getMessage(messageEvent: Message) {
        when (messageEvent.what) {
            902 -> finish() //退出当前activity
        }
    }

}
