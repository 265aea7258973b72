/*
 * Shows a full-screen popup whose image and tap action come from popBean. Both the close icon and
 * a tap on the image end in homeDismiss. homeDismiss closes this view and then informs the shared
 * HomePopViewManager.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.widget.ImageView
import com.pellatro.goplay.R
import com.pellatro.goplay.bean.HomePopBean
import com.pellatro.goplay.clickevent.ClickEventDispatcher
import com.pellatro.goplay.manager.HomePopViewManager
import com.pellatro.goplay.utils.ImageLoadUtils
import com.pellatro.goplay.utils.ScreenMatchManager

class HomePopView(context: Context, var popBean: HomePopBean): BaseView(context),IOnHomeShow {
    override fun wight(): Int=70
    override fun isMatchParent(): Boolean=true
    override fun isBgTransparent(): Boolean =false
    override fun openInAnim(): Boolean =true
    override fun getLayoutId(): Int = R.layout.view_home_pop
    override fun initView() {
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            homeDismiss()
        }
        ScreenMatchManager.resize(this)
        ImageLoadUtils.load(findViewById<ImageView>(R.id.clBg), popBean.image)
        // Here the click parameter is dispatched before the popup is closed, which is the reverse
        // of the order used in HomeLimitView.
        findViewById<ImageView>(R.id.clBg).setOnClickListener {
            ClickEventDispatcher.dispatch(popBean.clickParam)
            homeDismiss()
        }
    }

    override fun homeShow() {
        show()
    }

    /**
     * Any other code that dismisses this view directly skips the manager notification.
     */
    override fun homeDismiss() {
        dismiss()
        HomePopViewManager.instance.dismiss()
    }
}
