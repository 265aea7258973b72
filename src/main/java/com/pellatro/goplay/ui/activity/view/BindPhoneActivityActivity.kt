/*
 * Tapping "send code" checks the phone, runs a captcha, and asks the presenter for an SMS code,
 * passing the captcha's result content along with the request. Every edit to either field
 * re-evaluates whether the bind button is enabled. After the SMS is sent, a countdown keeps the
 * send link disabled for the server's cool-down. After a successful bind, the user is posted over
 * EventBus as a Message and this screen closes.
 */
package com.pellatro.goplay.ui.activity.view

import android.os.CountDownTimer
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.alicom.gtcaptcha4.AlicomCaptcha4Client
import com.alicom.gtcaptcha4.AlicomCaptcha4Config
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.pellatro.goplay.R
import com.pellatro.goplay.base.framework.v.BaseMvpActivity
import com.pellatro.goplay.bean.SendSmsBean
import com.pellatro.goplay.bean.UserBean
import com.pellatro.goplay.bean.WechatLoginBean
import com.pellatro.goplay.constant.MessageConstants
import com.pellatro.goplay.ui.activity.contract.IBindPhoneActivityContract
import com.pellatro.goplay.ui.activity.presenter.BindPhoneActivityPresenter
import com.pellatro.goplay.utils.ScreenMatchManager

import org.greenrobot.eventbus.EventBus

/**
 * Binds a phone to a first-time WeChat login (/app/bind_phone): phone, SMS code, then the bound account is logged
 * in. The user goes back to the login screen as message 906, as FindPasswordActivity hands its login back.
 */
class BindPhoneActivityActivity : BaseMvpActivity<BindPhoneActivityPresenter>(), IBindPhoneActivityContract.View {

    /** The WeChat account from the login screen; the route's "wechatLoginBean" extra. */
    @JvmField
    var wechatLoginBean: WechatLoginBean? = null

    /**
     * Set by preLoadAli at the start of initView, before any click can reach showCheckCaptcha.
     */
    lateinit var captcha4Client: AlicomCaptcha4Client
    /**
     * Held so that onDestroy can cancel it; otherwise a running countdown would keep touching this
     * finished screen's views.
     */
    private var smsTimer: CountDownTimer? = null

    override fun createPresenter(): BindPhoneActivityPresenter {
        return BindPhoneActivityPresenter()
    }

    override fun getLayoutId(): Int = R.layout.activity_bind_phone

    override fun onDestroy() {
        super.onDestroy()
        // The null-safe call covers the case where no code was ever sent.
        smsTimer?.cancel()
    }

    override fun initView() {
        preLoadAli()

        ScreenMatchManager.resize(findViewById<ConstraintLayout>(R.id.clContent))

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tvSendCode).setOnClickListener {
            // Only a phone the presenter accepts opens the captcha.
            if (mPresenter.checkPhone(findViewById<EditText>(R.id.etPhone).text.toString())) {
                showCheckCaptcha()
            }
        }

        findViewById<EditText>(R.id.etPhone).addTextChangedListener(textWatcher)
        findViewById<EditText>(R.id.etCode).addTextChangedListener(textWatcher)

        findViewById<Button>(R.id.btnLogin).setOnClickListener {
            val phone = findViewById<EditText>(R.id.etPhone).text.toString()
            // Without the WeChat account from the route, the button does nothing.
            val bean = wechatLoginBean ?: return@setOnClickListener
            if (mPresenter.checkPhone(phone)) {
                mPresenter.bindPhone(phone, findViewById<EditText>(R.id.etCode).text.toString(), bean)
            }
        }
        // Run once at start, so with both fields empty (length 0, not 11) the button begins
        // disabled and grey.
        textChange()
    }

    /**
     * One watcher is shared by both fields, so editing either one rechecks both lengths.
     */
    val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            textChange()
        }
    }

    /** The bind button is enabled for an 11-digit phone with a 6-digit code. */
    private fun textChange() {
        // For example, an 11-character phone with a 5-character code leaves the button disabled
        // and grey; a sixth code character enables it and turns the text white.
        val ready = findViewById<EditText>(R.id.etPhone).text.length == 11 &&
                findViewById<EditText>(R.id.etCode).text.length == 6
        findViewById<Button>(R.id.btnLogin).isEnabled = ready
        findViewById<Button>(R.id.btnLogin).setTextColor(ColorUtils.getColor(if (ready) R.color.white else R.color.black_99))
    }

    override fun sendSmsSuccess(smsBean: SendSmsBean) {
        ToastUtils.showShort("验证码发送成功")
        //倒计时 倒计时后重新获取验证码
        smsTimer = object : CountDownTimer((smsBean.cool_down * 1000).toLong(), 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Disabling on every tick keeps the link off for the whole countdown.
                findViewById<TextView>(R.id.tvSendCode).isEnabled = false
                findViewById<TextView>(R.id.tvSendCode).text = (millisUntilFinished / 1000).toInt().toString()
                findViewById<TextView>(R.id.tvSendCode).setTextColor(ColorUtils.getColor(R.color.grey_dd))
            }

            override fun onFinish() {
                findViewById<TextView>(R.id.tvSendCode).isEnabled = true
                // Restores the text and the blue colour so the user can request a new code.
                findViewById<TextView>(R.id.tvSendCode).text = "获取验证码"
                findViewById<TextView>(R.id.tvSendCode).setTextColor(ColorUtils.getColor(R.color.blue_3a))
            }
        }.start()
    }

    override fun bindSuccess(userInfo: UserBean) {
        ToastUtils.showShort("绑定成功")
        // The receiver reads what for the kind of event and obj for the bound UserBean.
        val msg = Message.obtain()
        msg.what = MessageConstants.OTHER_LOGIN_SUCCESS
        msg.obj = userInfo
        EventBus.getDefault().post(msg)
        // The screen closes only after the event has been posted.
        finish()
    }

    fun preLoadAli() {
        val config = AlicomCaptcha4Config.Builder()
            .setDebug(false)
            .setLanguage("zh")
            .setTimeOut(10000)
            .setCanceledOnTouchOutside(true)
            .build()
        // Built once per screen in initView and reused on every send-code tap.
        captcha4Client = AlicomCaptcha4Client.getClient(this).init("YOUR_CAPTCHA_ID", config)
    }

    fun showCheckCaptcha() {
        captcha4Client
            .addOnSuccessListener(object : AlicomCaptcha4Client.OnSuccessListener {
                override fun onSuccess(success: Boolean, content: String) {
                    // Only a passed captcha sends the SMS. The phone is read again at this moment,
                    // so the text in the field when the captcha completes is what gets sent,
                    // together with the captcha content.
                    if (success) {
                        mPresenter.senSms(findViewById<EditText>(R.id.etPhone).text.toString(), content)
                    }
                }
            })
            .addOnFailureListener(object : AlicomCaptcha4Client.OnFailureListener {
                override fun onFailure(msg: String) {
                }
            })
            .verifyWithCaptcha()
    }
}
