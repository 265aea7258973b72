/*
 * Queues incoming invites and shows them one at a time as GuideInviteView popups on the top
 * activity. Callers can block display by adding a key with notShow(), and unblock it with
 * canShow(), which retries after one second. Invites received more than 30 seconds before their
 * turn are dropped unseen.
 */
package com.pellatro.goplay.manager

import android.content.Context
import com.blankj.utilcode.util.ViewUtils
import com.pellatro.goplay.bean.InviteBean
import com.pellatro.goplay.ui.view.GuideInviteView
import com.pellatro.goplay.utils.ConfigUtils

class InviteViewManager {
    companion object {
        @get:JvmName("instance") val instance: InviteViewManager by lazy(LazyThreadSafetyMode.NONE) {
            InviteViewManager()
        }
        @JvmStatic fun getInstance() = instance
    }

    var showingView: GuideInviteView? = null
    val datas = ArrayList<InviteBean>()
    /**
     * Keys that are blocking display; showNext() does nothing while any key is in the set.
     */
    var tempList: MutableSet<Any> = mutableSetOf<Any>()

    fun notShow(any: Any) {
        tempList.add(any)
    }

    fun put(inviteBean: InviteBean) {
        if (ConfigUtils.isStoreCheck()){
            return //上架审核隐藏此功能
        }
        // Stamps the time of receipt for the 30-second freshness check in showNext().
        inviteBean.receiverTime = System.currentTimeMillis()
        datas.add(inviteBean)
        try {
            showNext()
        }catch (e:Exception){}

    }

    /**
     * Clears showingView at once but waits 1000 ms before showing the next invite, even if other
     * keys still block display.
     */
    fun canShow(any: Any) {
        tempList.remove(any)
        showingView = null
        ViewUtils.runOnUiThreadDelayed({
            try {
                showNext()
            }catch (e:Exception){}

        }, 1000)

    }

    fun canShow() {
        showingView = null
        ViewUtils.runOnUiThreadDelayed({
            try {
                showNext()
            }catch (e:Exception){}
        }, 1000)

    }

    fun resetInvite() {
        tempList.clear()
    }

    private fun showNext() {
        if (tempList.size > 0){
            return
        }
        if (datas.size == 0) {
            return
        }

        if (showingView != null) {
            return
        }


        val bean = datas.removeAt(0)
        // A stale invite is already removed from the queue, so it is dropped, and the next one
        // waits for another put() or canShow(). For example, one received at 0 s and reached at 31
        // s is skipped.
        if (System.currentTimeMillis() - bean.receiverTime < 1000 * 30){
            try {
                val context: Context = ActivityManager.getInstance().topActivity
                showingView = GuideInviteView(context, bean)
                // The view is built on the calling thread, but show() is posted to the UI thread.
                ViewUtils.runOnUiThread {
                    showingView!!.show()
                }

            }catch (e:Exception){

            }
        }
    }
}
