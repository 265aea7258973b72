/*
 * Runs a two-step phone rebinding screen. In the first step the user proves ownership of the
 * current number with an SMS code. In the second step the user enters and verifies a new number.
 * The checkOldPhone flag decides which presenter calls the send and confirm buttons make, and
 * checkOldPhoneSuccess switches it from the first step to the second. When type is 1,
 * checkOldPhoneSuccess leaves for the parent manager route instead of switching. Both input fields
 * share one watcher that re-checks the confirm button, and each successful send starts a countdown
 * that locks the send button for cool_down seconds.
 */
package com.pellatro.goplay.ui.activity.view

import android.graphics.Typeface
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ViewUtils
import com.pellatro.goplay.R
import com.pellatro.goplay.base.framework.v.BaseMvpActivity
import com.pellatro.goplay.bean.SendSmsBean
import com.pellatro.goplay.manager.UserManager
import com.pellatro.goplay.router.LightRouter
import com.pellatro.goplay.ui.activity.contract.IChangePhoneContract
import com.pellatro.goplay.ui.activity.presenter.ChangePhonePresenter
import com.pellatro.goplay.utils.ScreenMatchManager
import kotlinx.android.synthetic.main.activity_change_phone.*

class ChangePhoneActivity : BaseMvpActivity<ChangePhonePresenter>(), IChangePhoneContract.View {
    // Countdown started by the latest successful send; it is cancelled on the step change and in
    // onDestroy.
    var timer: CountDownTimer? = null
    // True while verifying the current number; checkOldPhoneSuccess sets it to false for entering
    // the new number.
    var checkOldPhone = true
    // Filled from the "type" intent extra by the injector class. It is passed to both sendSms
    // calls, and a value of 1 makes a verified old phone route away instead of continuing to step
    // two.
    @JvmField
    var type = 0

    // One watcher is attached to both etCode and etPhone, so an edit in either field re-evaluates
    // whether confirm may be enabled.
    val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?,
                                       start: Int,
                                       count: Int,
                                       after: Int) {

        }

        override fun onTextChanged(s: CharSequence?,
                                   start: Int,
                                   before: Int,
                                   count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            textChange()
        }
    }

    override fun createPresenter() = ChangePhonePresenter()

    override fun getLayoutId() = R.layout.activity_change_phone

    override fun initView() {
        ScreenMatchManager.resize(clContent)
        ivBack.setOnClickListener { finish() }
        SpanUtils.with(tvOldPhone).append("您当前登录的手机号为:")
                .append(UserManager.getInstance().getPhoneNum())
                .setTypeface(Typeface.DEFAULT_BOLD)
                .setForegroundColor(ColorUtils.getColor(R.color.text_orange))
                .setFontSize(20, true)
                .create()
        // Step one sends a code without a number, leaving the target to the presenter; step two
        // sends it to the number typed in etPhone.
        tvSendCode.setOnClickListener {
            if (checkOldPhone) {
                mPresenter.sendSms(type)
            } else {
                mPresenter.sendSms(etPhone.text.toString(), type)
            }
        }
        etCode.addTextChangedListener(textWatcher)
        etPhone.addTextChangedListener(textWatcher)
        // Step one only checks the code; step two submits the new number together with its code.
        btnConfirm.setOnClickListener {
            if (checkOldPhone) {
                mPresenter.checkCode(etCode.text.toString())
            } else {
                mPresenter.changePhone(etPhone.text.toString(), etCode.text.toString())
            }
        }
    }

    override fun getCodeSuccess(codeBean: SendSmsBean) {
        ToastUtils.showShort("验证码发送成功")
        // cool_down is in seconds, so a value of 60 gives a 60,000 ms timer that ticks every 1,000
        // ms.
        timer = object : CountDownTimer(codeBean.cool_down * 1000L, 1000L) {
            override fun onFinish() {
                tvSendCode.isEnabled = true
                tvSendCode.text = "获取验证码"
                tvSendCode.setTextColor(ColorUtils.getColor(R.color.blue_3a))
            }

            override fun onTick(millisUntilFinished: Long) {
                ViewUtils.runOnUiThread {
                    // Integer division truncates, so 59,400 ms remaining shows as 59.
                    val timeCount = (millisUntilFinished / 1000).toInt()
                    tvSendCode.isEnabled = false
                    tvSendCode.text = "$timeCount"
                    tvSendCode.setTextColor(ColorUtils.getColor(R.color.grey_dd))
                }
            }
        }.start()
    }

    private fun textChange() {
        // Infix and/or share one precedence, are evaluated left to right and do not short-circuit.
        // The expression therefore groups as (step one and 6-char code) or (step two and 6-char
        // code and 11-char phone). For example, in step two a code of 123456 with a 10-digit phone
        // leaves confirm disabled.
        if (checkOldPhone and (etCode.text.length == 6) or
                (!checkOldPhone and (etCode.text.length == 6) and (etPhone.text.length == 11))) {
            btnConfirm.isEnabled = true
            btnConfirm.setTextColor(ColorUtils.getColor(R.color.white))
        } else {
            btnConfirm.setTextColor(ColorUtils.getColor(R.color.black_99))
            btnConfirm.isEnabled = false
        }
    }

    override fun checkOldPhoneSuccess() {
        if (type == 1) {
            LightRouter.navigation("/app/set/parent/manager")
            finish()
        } else {
            // Resets the screen for step two. The code is cleared, and the countdown is stopped so
            // a code for the new number can be requested at once.
            tvOldPhone.visibility = View.GONE
            llPhone.visibility = View.VISIBLE
            etCode.setText("")
            timer?.cancel()
            tvSendCode.isEnabled = true
            tvSendCode.text = "获取验证码"
            tvSendCode.setTextColor(ColorUtils.getColor(R.color.blue_3a))
            btnConfirm.text = "更换绑定"
            checkOldPhone = false
            tvTitle.text = "更换手机号"
            tvTopTip.text = "请输入您想绑定的手机号"
        }

    }

    override fun changePhoneSuccess() {
        finish()
    }

    override fun onDestroy() {
        // Cancelled before super so that no pending tick or finish callback updates views after
        // destruction.
        timer?.cancel()
        super.onDestroy()
    }


}
