/*
 * Screen with a back button and a help number. Tapping the number opens a dial only when
 * PhoneUtils reports the SIM card ready; otherwise a short toast says the device can't place
 * calls. ScreenMatchManager resizes the content layout after the listeners are set.
 */
package com.pellatro.goplay.ui.activity.view

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ToastUtils
import com.pellatro.goplay.R
import com.pellatro.goplay.base.BaseActivity
import com.pellatro.goplay.utils.ScreenMatchManager

class WriteOffActivity : BaseActivity() {
    private val privacy =
        "https://static.example/app/static_web/secret-policy.html"
    private val user =
        "https://static.example/app/static_web/user-policy.html"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_write_off)
        findViewById<TextView>(R.id.tv_help_num).setOnClickListener {
            // Checks readiness first, so a device without a usable SIM gets a message instead of a
            // dial attempt.
            if (PhoneUtils.isSimCardReady()) {
                PhoneUtils.dial("400-555-0100")
            } else {
                ToastUtils.showShort("该设备暂不可拨打电话")
            }
        }
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewById<ConstraintLayout>(R.id.clContent).apply { ScreenMatchManager.resize(this) }
    }
}
