/*
 * Disables a view as soon as it is called and re-enables it on the UI thread 300 ms later, so
 * repeated taps in that window are ignored.
 */
package com.pellatro.goplay.utils

import android.view.View
import com.blankj.utilcode.util.ViewUtils

/**
 * 注释：防抖management
 */
class DoubleClickUtils {

    companion object {
        fun doubleClick(view: View) {
            view.isEnabled = false
            ViewUtils.runOnUiThreadDelayed({
                view.isEnabled = true
            }, 300)
        }

    }

}
