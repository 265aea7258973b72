/*
 * Shows a volume panel in which the marker viewController slides inside bgView, and its top margin
 * stands for the music stream volume. Tapping ivVoice toggles clTop and, on opening, places the
 * marker from the system volume. Dragging on bgView moves the marker with changeView and turns the
 * same offset into a 0–100 value with changeVolume, which reports it to volumeListener. Both
 * methods map against maxVolumeHeight and controllHeight, which are in pixels.
 */
package com.pellatro.goplay.widget

import android.content.Context
import android.media.AudioManager
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.LogUtils
import com.pellatro.goplay.R
import kotlinx.android.synthetic.main.view_voice_controll.view.*

class VoiceController : RelativeLayout {

    // Must be set before the first drag, because changeVolume calls it with !!.
    var volumeListener: VolumeListener? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initView(context)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
    }

    /**
     * 音量进度高度
     */
    var maxVolumeHeight = ConvertUtils.dp2px(107f)

    /**
     * 控制器高度
     */
    var controllHeight = ConvertUtils.dp2px(20f)

    // Starts at the system volume percentage, then holds the last value reported to
    // volumeListener.
    var lastVolume: Int = getVolume()

    fun getVolume(): Int {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // Truncates toward zero, so a volume of 7 out of 15 gives 46.
        return ((currentVolume.toDouble() / maxVolume.toDouble() * 100).toInt())
    }

    fun initView(context: Context) {
        inflate(context, R.layout.view_voice_controll, this)
        ivVoice.setOnClickListener {
            if (clTop.visibility == View.VISIBLE) {
                clTop.visibility = View.GONE
            } else {
                clTop.visibility = View.VISIBLE
                // Higher volume means a smaller margin: at 46 the marker sits 54% of
                // maxVolumeHeight down, and changeView then clamps it.
                val controllTop = maxVolumeHeight * (100 - getVolume()) / 100
                changeView(controllTop)
            }
        }

        bgView.setOnTouchListener { v, event ->
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    val touchY = event.y.toInt()
                }
                MotionEvent.ACTION_MOVE -> {
                    val touchY = event.y.toInt()
                    LogUtils.d("touchY${touchY}")
                    // Offsets the touch by half of viewController's width so the marker centers on
                    // the finger.
                    val needTop = touchY - viewController.width / 2
                    changeView(needTop)
                    changeVolume(needTop)
                }
                MotionEvent.ACTION_UP -> {
                    val touchY = 0
                    LogUtils.d("touchY${touchY}")
                }
            }
            // Consuming ACTION_DOWN keeps the following ACTION_MOVE events coming to this
            // listener.
            return@setOnTouchListener true
        }
        val controllTop = maxVolumeHeight * (100 - getVolume()) / 100
        changeView(controllTop)
    }

    /**
     * 修改音量
     */
    fun changeVolume(topMargin: Int) {
        var needTop = topMargin
        if (needTop > bgView.height - viewController.height) {
            needTop = bgView.height - viewController.height
        }
        if (needTop < 0) {
            needTop = 0
        }
        // An offset of 0 gives 100; with maxVolumeHeight 320 and controllHeight 60, an offset of
        // 130 gives (260 - 130) * 100 / 260 = 50.
        val volume =
            (maxVolumeHeight - controllHeight - needTop) * 100 / (maxVolumeHeight - controllHeight)

        LogUtils.d("设置声音${volume}")
        // Steps of 1 or less are not reported, which limits callbacks during a drag.
        if (Math.abs(volume - lastVolume) > 1) {
            volumeListener!!.volumeChange(volume)
            lastVolume = volume
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        // Collapses clTop so the panel starts closed when the controller shows again.
        if (visibility == View.GONE) {
            clTop.visibility = View.GONE
        }
        super.onVisibilityChanged(changedView, visibility)
    }

    /**
     * 设置控制器的位置
     */
    fun changeView(topMargin: Int) {
        var needTop = topMargin
        // The margin stays between 0, which is full volume, and maxVolumeHeight minus
        // controllHeight.
        if (needTop > maxVolumeHeight - controllHeight) {
            needTop = maxVolumeHeight - controllHeight
        }
        if (needTop < 0) {
            needTop = 0
        }
        val layoutParams =
            viewController.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = needTop
        viewController.layoutParams = layoutParams
    }
}
