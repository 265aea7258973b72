/*
 * Shows the about screen: the app version, a support line that dials only when a SIM card is
 * ready, a back button, and two links that open the user agreement and privacy policy pages in
 * WebViewActivity, each with its own title.
 */
package com.pellatro.goplay.ui.activity.view

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ToastUtils
import com.pellatro.goplay.R
import com.pellatro.goplay.base.BaseActivity
import com.pellatro.goplay.utils.ScreenMatchManager

class AboutActivity : BaseActivity() {

    private val privacy =
        "https://static.example/app/static_web/secret-policy.html"

    private val user =
        "https://static.example/app/static_web/user-policy.html"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)

        // The version name gets a "v" prefix, so a version name of 1.2.0 shows as v1.2.0.
        findViewById<TextView>(R.id.tv_version).text = "v" + AppUtils.getAppVersionName()

        findViewById<TextView>(R.id.tv_help_num).setOnClickListener {
            // Without a ready SIM card, a toast says the device cannot call and no dialer opens.
            if (!PhoneUtils.isSimCardReady()) {
                ToastUtils.showShort("该设备暂不可拨打电话")
            } else {
                PhoneUtils.dial("400-000-0000")
            }
        }

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        ScreenMatchManager.resize(findViewById(R.id.clContent))

        findViewById<TextView>(R.id.tv_register_protocol).setOnClickListener {
            WebViewActivity.start(this, user, "用户协议", false, true)
        }

        findViewById<TextView>(R.id.tv_privacy_protocol).setOnClickListener {
            WebViewActivity.start(this, privacy, "隐私条款", false, true)
        }
    }
}
