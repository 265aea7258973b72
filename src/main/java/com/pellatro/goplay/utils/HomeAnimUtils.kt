/*
 * Builds looping view animations for the home screen: vertical floating, fading, and pulsing
 * scale. Each call returns a new Animation that repeats forever and reverses direction on each
 * pass, with linear timing. Callers start it on a view themselves.
 */
package com.pellatro.goplay.utils

import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import kotlin.random.Random

/**
 * 注释：首页动画工具类
 */
class HomeAnimUtils {

    companion object {

        /**
         * Offsets are fractions of the view's own height: percent 10 moves from -0.1 to +0.1 of
         * its height, taking 2000 ms each way.
         */
        fun floatAnim(percent: Int): Animation {
            val transAnim = TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF,
                0f, TranslateAnimation.RELATIVE_TO_SELF,
                0f, TranslateAnimation.RELATIVE_TO_SELF, -percent / 100f,
                TranslateAnimation.RELATIVE_TO_SELF, percent / 100f
            )
            // -1 is Animation.INFINITE; with REVERSE the view swings back and forth instead of
            // jumping back to the start.
            transAnim.repeatCount = -1
            transAnim.duration = 2000
            transAnim.repeatMode = TranslateAnimation.REVERSE
            transAnim.interpolator = LinearInterpolator()
            return transAnim
        }


        fun randomFloatAnim(): Animation {
            // Upper bounds are exclusive, so percent is 10..14 and duration 1500..2999 ms, which
            // keeps several floating views out of step.
            val percent = Random.nextInt(10, 15)
            val duration = Random.nextInt(1500, 3000)

            // Odd values start upward: 11 runs from -11 to 11, while 12 runs from 12 to -12. These
            // are absolute pixels, not a fraction of the view.
            val random = percent % 2 == 1
            val start = if (random) -percent.toFloat() else percent.toFloat()
            val end = if (!random) -percent.toFloat() else percent.toFloat()

            val transAnim = TranslateAnimation(0f, 0f, start, end)
            transAnim.repeatCount = -1
            transAnim.duration = duration.toLong()
            transAnim.repeatMode = TranslateAnimation.REVERSE
            transAnim.interpolator = LinearInterpolator()
            return transAnim
        }

        fun alphaAnim(): Animation {
            // Fades between 30% and full opacity, one second each way.
            val transAnim = AlphaAnimation(0.3f, 1.0f)
            transAnim.repeatCount = -1
            transAnim.duration = 1000
            transAnim.repeatMode = AlphaAnimation.REVERSE
            transAnim.interpolator = LinearInterpolator()
            return transAnim
        }

        fun scaleAnim(): Animation {
            return scaleAnim(1.1f)
        }

        /**
         * Pivots at the view's center, so scale 1.1 grows it to 110% in place and back, two
         * seconds each way.
         */
        fun scaleAnim(scale: Float): Animation {
            val transAnim = ScaleAnimation(
                1f,
                scale,
                1f,
                scale,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
            )
            transAnim.repeatCount = -1
            transAnim.duration = 2000
            transAnim.repeatMode = AlphaAnimation.REVERSE
            transAnim.interpolator = LinearInterpolator()
            return transAnim
        }

    }


}
