/*
 * Plays a box-opening animation for a mission reward, then shows the reward text. initView picks a
 * closed/open image pair from data.type and builds the reward line. It also schedules the text and
 * button to fade in and starts upgrading.pag with both images swapped in. When that run ends, the
 * listener loads upgrading_cycle.pag with the open image into the same PAGView. The second file
 * therefore starts only after the first one finishes.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ViewUtils
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.pellatro.goplay.R
import com.pellatro.goplay.bean.MissionAwardBean
import com.pellatro.goplay.utils.ScreenMatchManager
import org.libpag.PAGFile
import org.libpag.PAGImage
import org.libpag.PAGScaleMode
import org.libpag.PAGView

class BoxOpenView(context: Context, var data: MissionAwardBean) : BaseView(context) {
    var closeImage = 0
    var openImage = 0
    var text = ""
    override fun getLayoutId(): Int {
        return R.layout.view_box_open
    }

    override fun isBgTransparent(): Boolean {
        return false
    }

    override fun initView() {
        // Any type other than 0, 1 or 2 leaves both image ids at 0.
        when(data.type) {
            0 -> {
                closeImage = R.mipmap.img_big_day_close
                openImage = R.mipmap.img_big_day_open
            }
            1 -> {
                closeImage = R.mipmap.img_big_week_close
                openImage = R.mipmap.img_big_week_open
            }
            2 -> {
                closeImage = R.mipmap.img_big_coin_close
                openImage = R.mipmap.img_big_coin_open
            }
        }
        // Each non-zero reward adds a segment with a leading space. Diamond 10, gold 0 and qidou 5
        // give " 钻石+10 棋豆+5".
        if (data.diamond != 0) {
            text += " 钻石+${data.diamond}"
        }
        if (data.gold != 0) {
            text += " 金币+${data.gold}"
        }
        if (data.qidou != 0) {
            text += " 棋豆+${data.qidou}"
        }
        findViewById<TextView>(R.id.tvReward).text = text
        // After 700 ms the button and the reward text become visible, and each fades in over 500
        // ms.
        ViewUtils.runOnUiThreadDelayed({
            findViewById<TextView>(R.id.tvGet).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvReward).visibility = View.VISIBLE
            YoYo.with(Techniques.FadeIn).duration(500).playOn(findViewById<TextView>(R.id.tvReward))
            YoYo.with(Techniques.FadeIn).duration(500).playOn(findViewById<TextView>(R.id.tvGet))
        }, 700)
        findViewById<TextView>(R.id.tvGet).setOnClickListener {
            dismiss()
        }
        ScreenMatchManager.resize(this)
        //初始化
        val pagFile = PAGFile.Load(context.assets, "upgrading.pag")
        pagFile.replaceImage(23, createPAGImage(closeImage))
        pagFile.replaceImage(7, createPAGImage(openImage))
        findViewById<PAGView>(R.id.pagView).composition = pagFile
        // A repeat count of 1 plays the opening once, so onAnimationEnd fires and hands over to
        // the second file.
        findViewById<PAGView>(R.id.pagView).repeatCount = 1
        findViewById<PAGView>(R.id.pagView).scaleMode = PAGScaleMode.Zoom
        findViewById<PAGView>(R.id.pagView).addListener(object : PAGView.PAGViewListener {
            override fun onAnimationStart(pagView: PAGView) {

            }

            override fun onAnimationEnd(pagView: PAGView) {
                showUpgradeCycle()
            }

            override fun onAnimationCancel(pagView: PAGView) {

            }

            override fun onAnimationRepeat(pagView: PAGView) {

            }

        })
        findViewById<PAGView>(R.id.pagView).play()
    }

    fun showUpgradeCycle() {
        // Only the open image is substituted in this file. The view gets the new composition and
        // starts playing again.
        val pagFile = PAGFile.Load(context.assets, "upgrading_cycle.pag")
        pagFile.replaceImage(0, createPAGImage(openImage))
        findViewById<PAGView>(R.id.pagView).composition = pagFile
        findViewById<PAGView>(R.id.pagView).play()
    }

    private fun createPAGImage(resId: Int): PAGImage {
        // Decodes the drawable resource into a bitmap with ImageUtils, then wraps it as a PAG
        // image.
        return PAGImage.FromBitmap(ImageUtils.getBitmap(resId))
    }

    override fun isMatchParent(): Boolean {
        return true
    }

    override fun canClickBackDismiss(): Boolean {
        return true
    }

    override fun openInAnim(): Boolean {
        return true
    }

}
