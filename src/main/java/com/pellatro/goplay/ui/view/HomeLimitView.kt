/*
 * Shows a full-screen promotion popup whose background image and action come from
 * timeLimitShowBean. Every exit path, whether the close icon or the action button, goes through
 * homeDismiss. If the user toggled the select icon on, homeDismiss first posts a request to the
 * update endpoint. It then closes this view and tells the shared HomePopViewManager to dismiss.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.widget.ImageView
import com.pellatro.goplay.R
import com.pellatro.goplay.bean.EmptyBean
import com.pellatro.goplay.bean.TimeLimitShowBean
import com.pellatro.goplay.clickevent.ClickEventDispatcher
import com.pellatro.goplay.manager.HomePopViewManager
import com.pellatro.goplay.network.MyNetCallBack
import com.pellatro.goplay.network.NetUtils
import com.pellatro.goplay.network.http.NetError
import com.pellatro.goplay.utils.ImageLoadUtils
import com.pellatro.goplay.utils.ScreenMatchManager

class HomeLimitView(context: Context, var timeLimitShowBean: TimeLimitShowBean) : BaseView(context), IOnHomeShow {

    override fun initView() {
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            homeDismiss()
        }
        ScreenMatchManager.resize(this)
        findViewById<ImageView>(R.id.ivSelect).setOnClickListener {
            // Each tap flips select, and the icon is swapped so it always matches the current
            // value.
            select = !select
            findViewById<ImageView>(R.id.ivSelect).setImageResource(if (select) R.mipmap.icon_limit_select else R.mipmap.icon_limit_unselect)
        }
        ImageLoadUtils.load(findViewById<ImageView>(R.id.clBg), timeLimitShowBean.subjectPopPic)
        findViewById<ImageView>(R.id.btnMedal).setOnClickListener {
            homeDismiss()
            // The popup is closed before the click event is dispatched, so whatever the event
            // opens is not covered by this view.
            ClickEventDispatcher.dispatch(timeLimitShowBean.clickEvent)
        }
    }

    override fun wight(): Int {
        return 98
    }

    override fun isMatchParent(): Boolean {
        return true
    }

    override fun isBgTransparent(): Boolean {
        return false
    }

    override fun openInAnim(): Boolean {
        return true
    }

    override fun homeShow() {
        show()
    }

    override fun homeDismiss() {
        // The request runs only when select is true and does not wait for a response, so the popup
        // closes even if the call fails.
        if (select) {
            requestWeekShow()
        }
        dismiss()
        // The manager is notified after this view's own dismiss.
        HomePopViewManager.instance.dismiss()
    }

    fun requestWeekShow() {
        NetUtils.getInstance()
            .requestPostJson(
                NetUtils.BaseUrl1,
                "/api/renren/game/v3/user/timeLimit/updateIsPop/MYSELF",
                mutableMapOf("key" to ""),
                object : MyNetCallBack<EmptyBean>() {
                    override fun onPreLoad() {

                    }

                    // Success is ignored, so nothing in the UI changes after the request.
                    override fun onExcute(response: EmptyBean) {

                    }

                    // Errors go to the base callback's default handling.
                    override fun onError(error: NetError): Boolean {
                        return super.onError(error)
                    }
                },
                EmptyBean::class.java
            )
    }

    override fun getLayoutId(): Int = R.layout.view_activity_limit

    /**
     * Starts false, so unless ivSelect is tapped, closing sends no request.
     */
    var select = false
}
