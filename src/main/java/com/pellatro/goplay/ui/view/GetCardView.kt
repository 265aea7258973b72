/*
 * Shows a card reward dialog: a light image spins behind the card, and the card's name, count and
 * picture are chosen from type. A type of 6 means an add-star card, and any other value shows a
 * protection card with the same count suffix.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.pellatro.goplay.R
import com.pellatro.goplay.utils.ScreenMatchManager

class GetCardView(context: Context, var type : Int, var num :Int) :
    BaseView(context)
{
    override fun initView() {
        ScreenMatchManager.resize(this)
        val rotateAnimation = RotateAnimation(//创建旋转动画对象
            0f, //从哪个角度开始旋转
            360f,   //转到哪个角度
            Animation.RELATIVE_TO_SELF,  //确定X轴中心点位置时在基类型
            0.5f, //X轴中心点位置
            Animation.RELATIVE_TO_SELF, //确定Y轴中心点位置时在基类型
            0.5f  //Y轴中心点位置
        )
        // One full turn every 2000 ms at constant speed, repeating with no end while the view
        // shows.
        rotateAnimation.duration = 2000
        rotateAnimation.interpolator = LinearInterpolator()
        rotateAnimation.repeatCount = Animation.INFINITE
        findViewById<ImageView>(R.id.ivLight).startAnimation(rotateAnimation)
        // The take button only closes the dialog; no reward action is attached here.
        findViewById<Button>(R.id.btnTake).setOnClickListener {
            dismiss()
        }

        // The count comes straight from num, e.g. type 6 and num 2 read as the add-star label
        // followed by x2.
        findViewById<TextView>(R.id.tvName).text=  if (type == 6) "加星卡x$num" else "保星卡x$num"
        findViewById<ImageView>(R.id.ivCard).setImageResource(if (type == 6) R.mipmap.img_add_star_card else R.mipmap.img_protection_star_card)
    }

    override fun getLayoutId() = R.layout.view_get_card

    override fun isMatchParent() = true
    override fun isBgTransparent() = false
    override fun openInAnim() = true
}
