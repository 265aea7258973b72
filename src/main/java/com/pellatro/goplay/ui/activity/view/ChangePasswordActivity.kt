/*
 * Lets a signed-in user set a new password with an SMS code. The screen shows the current phone
 * number, sends a code through ChangePasswordPresenter, and submits the new password together with
 * the code. One TextWatcher on both inputs runs textChange, which controls the confirm button and
 * the clear icon. getCodeSuccess starts a CountDownTimer that locks the send button for the
 * server's cool-down, and onDestroy cancels it.
 */
package com.pellatro.goplay.ui.activity.view

import android.graphics.Typeface
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ViewUtils
import com.pellatro.goplay.R
import com.pellatro.goplay.base.framework.v.BaseMvpActivity
import com.pellatro.goplay.bean.SendSmsBean
import com.pellatro.goplay.manager.UserManager
import com.pellatro.goplay.ui.activity.contract.IChangePasswordContract
import com.pellatro.goplay.ui.activity.presenter.ChangePasswordPresenter
import com.pellatro.goplay.utils.ScreenMatchManager

/**
 * 修改密码页面
 */
class ChangePasswordActivity : BaseMvpActivity<ChangePasswordPresenter>(),
    IChangePasswordContract.View {
    /**
     * Holds the running cool-down, if any; it is replaced on each resend and cleared in onDestroy.
     */
    var timer: CountDownTimer? = null
    /**
     * False means the password is masked; each tap on the eye icon flips it.
     */
    var eyeOpen = false
    override fun createPresenter(): ChangePasswordPresenter {
        return ChangePasswordPresenter()
    }

    val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            textChange()
        }

    }

    private fun textChange() {
        // Confirm is enabled only when the code has exactly 6 characters and the password at least
        // 6. Code 123456 with password abcdef enables it, while a 5- or 7-character code disables
        // it and greys the text.
        if (findViewById<EditText>(R.id.etCode).text.length == 6 &&
            findViewById<EditText>(R.id.etPwd).text.length >= 6
        ) {
            findViewById<Button>(R.id.btnConfirm).isEnabled = true
            findViewById<Button>(R.id.btnConfirm).setTextColor(ColorUtils.getColor(R.color.white))

        } else {
            findViewById<Button>(R.id.btnConfirm).setTextColor(ColorUtils.getColor(R.color.black_99))
            findViewById<Button>(R.id.btnConfirm).isEnabled = false
        }
        // The clear icon shows only while the password field has text.
        if (findViewById<EditText>(R.id.etPwd).text.isNotEmpty()) {
            findViewById<ImageView>(R.id.ivPwdClose).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.ivPwdClose).visibility = View.GONE
        }
    }

    override fun initView() {
        ScreenMatchManager.resize(findViewById(R.id.clContent))
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        // Builds the label from a plain prefix and the stored phone number, with the number drawn
        // bold, orange and at 20sp.
        SpanUtils.with(findViewById(R.id.tvOldPhone))
            .append("您当前登录的手机号为:")
            .append(UserManager.getInstance().phoneNum)
            .setTypeface(Typeface.DEFAULT_BOLD)
            .setForegroundColor(ColorUtils.getColor(R.color.text_orange))
            .setFontSize(20, true)
            .create()

        findViewById<EditText>(R.id.etCode).addTextChangedListener(textWatcher)
        findViewById<EditText>(R.id.etPwd).addTextChangedListener(textWatcher)
        findViewById<ImageView>(R.id.ivPwdClose).setOnClickListener {
            findViewById<EditText>(R.id.etPwd).setText("")
        }
        findViewById<ImageView>(R.id.ivPwdEye).setOnClickListener {
            eyeOpen = !eyeOpen
            findViewById<ImageView>(R.id.ivPwdEye).setImageResource(if(eyeOpen) R.mipmap.icon_eye_open else R.mipmap.icon_eye_close)
            findViewById<EditText>(R.id.etPwd).transformationMethod =
                if(eyeOpen) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
            // Puts the cursor back at the end of the password after the transformation method is
            // swapped.
            findViewById<EditText>(R.id.etPwd).setSelection(findViewById<EditText>(R.id.etPwd).text.length)
        }
        findViewById<TextView>(R.id.tvSendCode).setOnClickListener {
            mPresenter.sendSms()
        }
        findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            mPresenter.changePassword(
                findViewById<EditText>(R.id.etPwd).text.toString(),
                findViewById<EditText>(R.id.etCode).text.toString()
            )
        }
    }

    override fun getCodeSuccess(codeBean: SendSmsBean) {
        ToastUtils.showShort("验证码发送成功")
        // Cancelling any earlier timer first keeps two countdowns from writing to the send button
        // at the same time.
        timer?.cancel()
        // cool_down is in seconds and ticks come every second, so cool_down 60 gives a 60000 ms
        // timer. With 45500 ms left the button reads 45, because the division truncates.
        timer = object : CountDownTimer((codeBean.cool_down * 1000).toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                ViewUtils.runOnUiThread {
                    val second = (millisUntilFinished / 1000).toInt()
                    findViewById<TextView>(R.id.tvSendCode).isEnabled = false
                    findViewById<TextView>(R.id.tvSendCode).text = second.toString()
                    findViewById<TextView>(R.id.tvSendCode).setTextColor(ColorUtils.getColor(R.color.grey_dd))
                }

            }

            // When the countdown ends, the send button is enabled again with its normal text and
            // colour.
            override fun onFinish() {
                findViewById<TextView>(R.id.tvSendCode).isEnabled = true
                findViewById<TextView>(R.id.tvSendCode).text = "获取验证码"
                findViewById<TextView>(R.id.tvSendCode).setTextColor(ColorUtils.getColor(R.color.blue_3a))
            }

        }
        timer!!.start()
    }

    override fun changePasswordSuccess() {
        finish()
        ToastUtils.showShort("修改密码成功")
    }

    override fun onDestroy() {
        timer?.cancel()
        timer = null
        super.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_change_password
    }
}
