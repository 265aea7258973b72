/*
 * Shows a full-screen certificate filled from a ChallengeCertBean and the current user's nickname,
 * and lets the user share it or save it as an image. initView fills the text views and wires four
 * buttons. Each button builds a new image through createShareBitmap, which takes a snapshot of the
 * certificate layout and draws a scaled share-code picture onto its lower-left corner. The QQ
 * button first requests storage permission and builds the image only once that is granted; the
 * other three build it at once.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.pellatro.goplay.R
import com.pellatro.goplay.bean.ChallengeCertBean
import com.pellatro.goplay.manager.UserManager
import com.pellatro.goplay.permission.PermissionManager
import com.pellatro.goplay.share.ShareManager
import com.pellatro.goplay.ui.dialog.CommonDialog
import com.pellatro.goplay.utils.ScreenMatchManager

class ChallengeCertView(
    context: Context,
    var bean: ChallengeCertBean
) :
    BaseView(context) {
    interface onSelectListener {
        fun select(birthday: String)
    }

    override fun initView() {
        ScreenMatchManager.resize(this)
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tvNickName).text = UserManager.getInstance().getUser().nickName
        // SpanUtils style setters apply to the piece appended just before them, so only the quoted
        // match name is bold and sized at 13 × scale: a scale of 1.5 gives 19.5, truncated to 19,
        // with true marking the size as sp.
        SpanUtils.with(findViewById<TextView>(R.id.tvTime))
            .append("在")
            .append("\"" + bean.matchName + "\"")
            .setFontSize((13 * ScreenMatchManager.getScale()).toInt(), true)
            .setBold()
            .append(" 中\n表现优异，连战连胜。")
            .create()

        // The size and red colour apply to offlineLevelName alone; areaName and the closing text
        // keep the view's default style.
        SpanUtils.with(findViewById<TextView>(R.id.tvLevel))
            .append("经过棋力鉴定，达到")
            .append(bean.areaName)
            .append(bean.offlineLevelName)
            .setFontSize((13 * ScreenMatchManager.getScale()).toInt(), true)
            .setForegroundColor(ColorUtils.getColor(R.color.red_dot))
            .append("水平。")
            .create()
        findViewById<TextView>(R.id.tvTimeDown).text = bean.endTime

        findViewById<LinearLayout>(R.id.llShareQQ).setOnClickListener {
           // The image is built only inside onGranted, so a refused request shares nothing.
           PermissionManager.request(Utils.getApp(),"分享图片到QQ需要请求储存权限", object:PermissionUtils.SimpleCallback{
               override fun onGranted() {
                   ShareManager.shareBitmapToQQ(createShareBitmap())
               }

               // On refusal the user gets a toast and a dialog whose right button opens this app's
               // system settings page.
               override fun onDenied() {
                   ToastUtils.showShort("您已经拒绝了储头权限，请前往设置打开储权限")
                   val dialog = CommonDialog(Utils.getApp())
                   dialog.setTitle("提示")
                       .setContent("是否打开设置界面去打开储权限")
                       .setTvLeftBtn("取消")
                       .setTvRightBtn("去设置")
                       .setRightBtnClickListener { PermissionUtils.launchAppDetailsSettings() }
                   dialog.show()
               }

           },"STORAGE")
        }
        // The two WeChat handlers differ only in the integer passed to shareImage, 1 here and 0
        // below.
        findViewById<LinearLayout>(R.id.llShareWechatLine)
            .setOnClickListener {
                ShareManager.shareImage(context,createShareBitmap(),1)
            }
        findViewById<LinearLayout>(R.id.llShareWechat)
            .setOnClickListener {
                ShareManager.shareImage(context,createShareBitmap(),0)
            }
        findViewById<LinearLayout>(R.id.llSave).setOnClickListener {
            // A non-null result from save2Album counts as success; the image is saved as PNG.
            if (ImageUtils.save2Album(createShareBitmap(), Bitmap.CompressFormat.PNG) != null) {
                ToastUtils.showShort("保存成功，请到相册内查看")
            } else {
                ToastUtils.showShort("保存失败")
            }
        }
    }

    /**
     * Returns a new ARGB_8888 bitmap the size of the clBg snapshot, with the snapshot at the
     * origin and the share-code image on top. Each call decodes, scales and allocates again.
     */
    fun createShareBitmap(): Bitmap {
        val bitmap0 = ConvertUtils.view2Bitmap(findViewById<ConstraintLayout>(R.id.clBg))
        val bitmap = BitmapFactory.decodeResource(resources, R.mipmap.icon_share_code, null)
        // The stamp is a square 13% of the snapshot width: 0.13 × 1080 = 140.4, truncated to 140
        // px.
        val qrCodeScaleSize = (0.13 * bitmap0.width).toInt()
        val scaleBitmap = Bitmap.createScaledBitmap(
            bitmap,
            qrCodeScaleSize,
            qrCodeScaleSize,
            true
        )
        val result = Bitmap.createBitmap(bitmap0.width, bitmap0.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawBitmap(bitmap0, 0f, 0f, null)

        // Both margins are 15 units on a 375-unit scale of the width: 1080 / 375 × 15 = 43.2 px.
        val drawWidth= bitmap0.width / 375f * 15
        var heightSpacing = bitmap0.width / 375f * 15

        // With a 1080 × 1920 snapshot the stamp's top edge sits at 1920 − 140 − 43.2 = 1736.8.
        canvas.drawBitmap(
            scaleBitmap,
            drawWidth,
            bitmap0.height - scaleBitmap.height - heightSpacing,
            null
        )

        return result
    }

    override fun getLayoutId(): Int {
        return R.layout.view_challenge_cert
    }

    override fun isBgTransparent(): Boolean {
        return false
    }

    override fun isMatchParent(): Boolean {
        return true
    }
}
