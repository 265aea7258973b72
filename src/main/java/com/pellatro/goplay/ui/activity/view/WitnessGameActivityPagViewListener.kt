/*
 * Shows the course image and the PAG view while a PAG animation plays on WitnessGameActivity, and
 * hides both when it ends. Cancel and repeat leave visibility unchanged.
 */
package com.pellatro.goplay.ui.activity.view

import android.view.View
import android.widget.ImageView

import com.pellatro.goplay.R

import org.libpag.PAGView

class WitnessGameActivityPagViewListener(private val activity: WitnessGameActivity):PAGView.PAGViewListener{
    override fun onAnimationStart(view: PAGView) {
        activity.findViewById<ImageView>(R.id.ivGetCourse).visibility=View.VISIBLE
        activity.findViewById<PAGView>(R.id.pagView).visibility=View.VISIBLE
    }

    override fun onAnimationEnd(view: PAGView) {
        // GONE takes both views out of the layout, not only out of sight.
        activity.findViewById<ImageView>(R.id.ivGetCourse).visibility=View.GONE
        activity.findViewById<PAGView>(R.id.pagView).visibility=View.GONE
    }

    override fun onAnimationCancel(view: PAGView) {
    }

    override fun onAnimationRepeat(view: PAGView) {
    }

}
