/*
 * Queues home-screen popups by weight and shows them one at a time. put() sorts the queue and
 * tries to show the next popup; dismiss() clears the current one and moves on. When the last popup
 * closes and it was a HomeAwardView, message 207 is sent.
 */
package com.pellatro.goplay.manager

import com.pellatro.goplay.constant.MessageConstants
import com.pellatro.goplay.ui.view.HomeAwardView
import com.pellatro.goplay.ui.view.IOnHomeShow
import java.util.Collections
import java.util.Comparator

class HomePopViewManager {
    var showingView:IOnHomeShow? = null
    val viewList = ArrayList<IOnHomeShow>()

    fun put(baseView: IOnHomeShow){
        viewList.add(baseView)
        // Sorts in descending order of wight(), e.g. weights 1 and 5 put the weight-5 view first.
        // A new view added while another is showing waits its turn even if it weighs more.
        Collections.sort(viewList,object :Comparator<IOnHomeShow>{
            override fun compare(o1: IOnHomeShow, o2: IOnHomeShow): Int {
                return o2.wight() - o1.wight()
            }
        })
        showNext()
    }

    fun contain(view: IOnHomeShow):Boolean{
        return showingView == view
    }
    fun remove(baseView: IOnHomeShow){
        if (viewList.contains(baseView)){
            viewList.remove(baseView)
        }
    }

    @Synchronized
    fun showNext(){
        if (viewList.size == 0){
            return
        }
        // Only one popup shows at a time; the rest stay queued until dismiss().
        if (showingView != null){
            return
        }

        // Removes the head from the queue, so contain() and remove() no longer find it in
        // viewList.
        val show = viewList.removeAt(0)
        showingView = show
        show.homeShow()

    }

    fun dismiss(){
        if (viewList.size == 0){
            // The check runs before showingView is cleared, so it tests the popup that is just
            // closing.
            if (showingView is HomeAwardView){
                MessageConstants.sendMessage(207)
            }

        }
        showingView = null
        showNext()
    }


    companion object{
        @get:JvmName("instance") val instance:HomePopViewManager by lazy (LazyThreadSafetyMode.NONE){
            HomePopViewManager()
        }
        @JvmStatic fun getInstance() = instance
    }
}
