/*
 * Keeps open views in the order they were added and closes them newest first, with a shared
 * instance reached through getInstance().
 */
package com.pellatro.goplay.manager

import com.pellatro.goplay.ui.view.BaseView

class BaseViewManager {
    val viewList = ArrayList<BaseView>()
    fun put(baseView: BaseView){
        viewList.add(baseView)
    }

    fun remove(baseView: BaseView){
        if (viewList.contains(baseView)){
            viewList.remove(baseView)
        }
    }

    fun canDismiss():Boolean{
        return viewList.size != 0
    }

    fun dismiss(){
        if (viewList.size == 0){
            return
        }

        // Only asks the newest view to close; the list shrinks only if that view calls remove() on
        // this manager.
        viewList.last().dismiss()
    }

    /**
     * Loops until the list is empty, so it ends only if each view's dismiss() removes that view
     * through remove().
     */
    fun dismissAllView(){
        while (viewList.isNotEmpty()){
            dismiss()
        }

    }


    companion object{
        @get:JvmName("instance") val instance:BaseViewManager by lazy (LazyThreadSafetyMode.NONE){
            BaseViewManager()
        }
        @JvmStatic fun getInstance() = instance
    }
}
