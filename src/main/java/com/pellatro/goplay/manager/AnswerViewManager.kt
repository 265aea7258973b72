/*
 * Keeps track of the one answer view on screen, so that showing a new view first dismisses
 * whichever view is already showing.
 */
package com.pellatro.goplay.manager

import com.pellatro.goplay.ui.view.BaseAnswerView

class AnswerViewManager {
    var showingView:BaseAnswerView? = null

    fun show(waitingShowView: BaseAnswerView){
        showingView?.dismiss()
        showingView = waitingShowView
    }
    fun dismiss(){
        showingView = null
    }

    /**
     * Closes the current view but leaves showingView set; only dismiss() clears the reference.
     */
    fun checkDismiss(){
        showingView?.dismiss()
    }

    companion object{
        @get:JvmName("instance") val instance:AnswerViewManager by lazy (LazyThreadSafetyMode.NONE){
            AnswerViewManager()
        }
        @JvmStatic fun getInstance() = instance
    }
}
