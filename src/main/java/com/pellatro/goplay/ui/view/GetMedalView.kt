/*
 * Celebrates a new medal. It plays a sound, sends message 1006, shows the medal icon and name, and
 * spins the light image without end. A Timer drops petal ImageViews down the screen every 25 ms.
 * dismiss cancels that timer and sends message 206, and homeDismiss also tells HomePopViewManager.
 * The take button opens the person page on the medal tab.
 */
package com.pellatro.goplay.ui.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ViewUtils
import com.daimajia.easing.Glider
import com.daimajia.easing.Skill
import com.pellatro.goplay.R
import com.pellatro.goplay.constant.MessageConstants
import com.pellatro.goplay.manager.AudioManager
import com.pellatro.goplay.manager.HomePopViewManager
import com.pellatro.goplay.manager.UserManager
import com.pellatro.goplay.utils.ImageLoadUtils
import com.pellatro.goplay.utils.ScreenMatchManager
import java.util.Random
import java.util.Timer
import java.util.TimerTask

class GetMedalView(context: Context, var icon:String, var iconName:String) : BaseView(context),
    IOnHomeShow {
    override fun getLayoutId(): Int {
        return R.layout.view_get_medal;
    }

    override fun isBgTransparent(): Boolean {
        return false
    }

    override fun isMatchParent(): Boolean = true
    override fun openInAnim(): Boolean = true

    override fun wight(): Int {
        return 80
    }

    /**
     * One Timer serves the whole life of the view. Once dismiss cancels it, java.util.Timer
     * rejects new schedules, so initView must not run again on a dismissed instance.
     */
    var timer: Timer = Timer()
    override fun initView() {
        //恭喜获得新勋章
        AudioManager.getInstance().playPauseAudio("19恭喜你获得了新的勋章！.mp3")
        MessageConstants.sendMessage(1006)
        ScreenMatchManager.resize(this)
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            homeDismiss()
        }
        findViewById<Button>(R.id.btnTake).setOnClickListener {
            // This pop-up closes first, and then the person page is built with pageType 2 set
            // before show.
            homeDismiss()
            val personPageView = PersonPageView(UserManager.getInstance().getId(),context);
            personPageView.pageType =2//打开勋章
            personPageView.show();
        }
        ImageLoadUtils.load(findViewById<ImageView>(R.id.ivMedal), icon);
        findViewById<TextView>(R.id.tvMedalName).text = iconName

        randomImageView()

          //旋转动画
        val rotateAnimation = RotateAnimation(0f, 360f
            , Animation.RELATIVE_TO_SELF, 0.5f
            , Animation.RELATIVE_TO_SELF, 0.5f)
        rotateAnimation.duration = 2000
        rotateAnimation.interpolator = LinearInterpolator()
        // A count of -1 is Animation.INFINITE, so the light turns once every 2000 ms until the
        // view goes away.
        rotateAnimation.repeatCount = -1
        findViewById<ImageView>(R.id.ivLight).startAnimation(rotateAnimation);
    }

    override fun dismiss() {
        super.dismiss()
        timer.cancel();
        MessageConstants.sendMessage(206);
    }

    private fun randomImageView(){
       // The timer thread fires at once and then every 25 ms, about 40 petals a second. createView
       // is posted to the UI thread because it adds and animates views.
       timer.schedule(object :TimerTask(){
           override fun run() {
               ViewUtils.runOnUiThread {
                   createView();
               }

           }
       },0,25);
    }
    fun createView() {
        // Both flags come from the clock in milliseconds. For example, at 1000003 ms, 1000003 % 2
        // = 1 gives isLeft, and 1000003 % 3 = 1 gives isOne.
        val isLeft = System.currentTimeMillis() % 2 ==1L;
        val isOne = System.currentTimeMillis() % 3 ==1L;
        val view = ImageView(context);
        view.setImageResource(R.mipmap.huaban);
        val random = Random()
        // The left margin is random in the range 0 to screen width minus 1, which picks the column
        // where the petal starts.
        val randNum = random.nextInt(ScreenUtils.getScreenWidth())
        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(randNum, 0, 0, 0)
        view.layoutParams = layoutParams
        // Index 0 puts each petal behind the other children of rlParent.
        findViewById<RelativeLayout>(R.id.rlParent).addView(view,0);

        val animatorSet = AnimatorSet()
        // All four parts run for 2500 ms. The petal falls from -100 to 200 px below the screen
        // height, drifts 200 px right when isLeft and 200 px left otherwise, and spins. Left
        // petals turn 360 degrees on both axes, others turn 180 when isOne and stay flat when not.
        animatorSet.playTogether(
            Glider.glide(Skill.Linear, 2500f
                , ObjectAnimator.ofFloat(view, "translationY", -100f,ScreenUtils.getAppScreenHeight() + 200f)),
            Glider.glide(Skill.CircEaseIn, 2500f
                , ObjectAnimator.ofFloat(view, "translationX", 0f,
                    if (isLeft) {
                        200f
                    } else {
                        -200f
                    }
                )),
            Glider.glide(Skill.Linear, 2500f
                , ObjectAnimator.ofFloat(view, "rotationY", 0f,
                    if (isLeft) {
                        360f
                } else {
                        if (isOne) {
                            180f
                        } else {
                            0f
                        }
                    })),
            Glider.glide(Skill.Linear, 2500f
                , ObjectAnimator.ofFloat(view, "rotationX", 0f,
                    if (isLeft) {
                        360f
                    } else {
                        if (isOne) {
                            180f
                        } else {
                            0f
                        }
                    })
            ))
        animatorSet.duration = 2500;
        animatorSet.start();
        //动画结束后隐藏
        ViewUtils.runOnUiThreadDelayed({
            view.visibility = View.GONE
            (view.parent as? ViewGroup)?.removeView(view)
        },2600)

     }
    override fun homeShow() {
        show()
    }

    override fun homeDismiss() {
        dismiss()
        HomePopViewManager.getInstance().dismiss()
    }
}
