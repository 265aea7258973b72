/*
 * Shows a transparent confirmation popup after a card is used and closes it on its own 1200 ms
 * after initView runs. cardType 1 selects the protection-star card image and text; any other value
 * selects the add-star card.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ViewUtils
import com.pellatro.goplay.R
import com.pellatro.goplay.utils.ScreenMatchManager

class CardUseView(context: Context,  var cardType: Int) : BaseView(context) {

    override fun getLayoutId(): Int = R.layout.view_card_used

    override fun isBgTransparent(): Boolean = true

    override fun onInit() {
        // rule is assigned before super.onInit() so the value is already set while the base
        // initialization runs.
        rule = 14
        super.onInit()
    }

    /**
     * The dismissal is posted to the UI thread with a 1200 ms delay, so the popup closes without
     * any user input.
     */
    fun autoDismiss() {
        ViewUtils.runOnUiThreadDelayed(object : Runnable {
            override fun run() {
                dismiss()
            }

        }, 1200)
    }

    override fun initView() {
        ScreenMatchManager.resize(this)
        if (cardType == 1) {
            findViewById<ImageView>(R.id.ivCard).setImageResource(R.mipmap.img_protection_star_card)
            findViewById<TextView>(R.id.tvTip).text = "保星卡使用成功"
        } else {
            findViewById<ImageView>(R.id.ivCard).setImageResource(R.mipmap.img_add_star_card)
            findViewById<TextView>(R.id.tvTip).text = "加星卡使用成功"
        }

        autoDismiss()
    }

}
