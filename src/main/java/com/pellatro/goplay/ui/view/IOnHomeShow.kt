/*
 * Lets home popups be shown, dismissed, and report an integer through wight.
 */
package com.pellatro.goplay.ui.view

interface IOnHomeShow {
    fun wight():Int
    fun homeShow()
    fun homeDismiss()
}
