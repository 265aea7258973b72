/*
 * Shows an HTML fragment in a full-screen view with a close button, loading it into a DWebView
 * after wrapping it in a complete page with a fixed background colour.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.widget.ImageView

import com.pellatro.goplay.R
import com.pellatro.goplay.utils.ScreenMatchManager
import com.pellatro.goplay.webview.dsBridge.DWebView

class ChallengeDetailView(
    context: Context,
    var data:String
) : BaseView(context) {
    override fun getLayoutId(): Int {
       return R.layout.view_challenge_data
    }

    override fun initView() {
        ScreenMatchManager.resize(this)
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        // The style makes every image in the fragment span the page width; the fragment is
        // inserted as is, without escaping.
        var str = "<html><head><style>body { background-color: #fffdf4; } img{ width:100%} </style></head><body>$data</body></html>"
        findViewById<DWebView>(R.id.webView).loadDataWithBaseURL(null, str,"text/html","UTF-8", "")
    }

    override fun isBgTransparent(): Boolean {
        return false
    }

    override fun isMatchParent(): Boolean {
        return true
    }

    override fun openInAnim(): Boolean {
        return true
    }

    override fun dismiss() {
        super.dismiss()
    }
}
