/*
 * Runs a two-step password reset by phone. A valid phone number plus a passed captcha triggers an
 * SMS code request through the presenter, and submitting phone and code asks the presenter to
 * check the code. On success, checkCodeSuccess swaps the form to a new-password step and sets
 * inputPwd. The next submit changes the password and then logs in with the same phone and
 * password. The logged-in user is posted on EventBus before the activity closes, and the activity
 * stays registered on EventBus for its whole life so a 609 message can raise a not-registered
 * dialog.
 */
package com.pellatro.goplay.ui.activity.view

import android.os.Bundle
import android.os.CountDownTimer
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.alicom.gtcaptcha4.AlicomCaptcha4Client
import com.alicom.gtcaptcha4.AlicomCaptcha4Config
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ViewUtils
import com.pellatro.goplay.R
import com.pellatro.goplay.base.framework.v.BaseMvpActivity
import com.pellatro.goplay.bean.EmptyBean
import com.pellatro.goplay.bean.SendSmsBean
import com.pellatro.goplay.bean.UserBean
import com.pellatro.goplay.ui.activity.contract.IFindPasswordContract
import com.pellatro.goplay.ui.activity.presenter.FindPasswordPresenter
import com.pellatro.goplay.ui.dialog.CommonDialog
import com.pellatro.goplay.utils.ScreenMatchManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FindPasswordActivity : BaseMvpActivity<FindPasswordPresenter>(), IFindPasswordContract.View {

    /**
     * Assigned by preLoadAli from initView, so showCheckCaptcha must not run before initView or
     * this lateinit access throws.
     */
    lateinit var captcha4Client: AlicomCaptcha4Client
    /**
     * Chooses what btnLogin submits. When false it sends phone and code to checkCode; when true it
     * sends phone and new password to changePwd. Only checkCodeSuccess sets it, and nothing resets
     * it to false.
     */
    var inputPwd = false
    //密码是否看见即睁眼
    var eyeOpen =false
    /**
     * Keeps the running SMS cool-down so a newer one can cancel it and onDestroy can stop it.
     */
    private var countDownTimer: CountDownTimer? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with unregister in onDestroy; without this registration getMessage never receives
        // posts.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops onTick and onFinish from touching views after the activity is destroyed.
        countDownTimer?.cancel()
        countDownTimer = null
        EventBus.getDefault().unregister(this)
    }

    override fun createPresenter(): FindPasswordPresenter {
        return FindPasswordPresenter()
    }


    override fun initView() {

        preLoadAli()

        ScreenMatchManager.resize(findViewById<ConstraintLayout>(R.id.clContent))

        findViewById<TextView>(R.id.tvSendCode).setOnClickListener {
            // The captcha opens only when checkPhone accepts the number; a passed captcha is what
            // actually sends the SMS.
            if (mPresenter.checkPhone(findViewById<EditText>(R.id.etPhone).text.toString())) {
                showCheckCaptcha()
            }
        }

        // The same watcher is on all three fields, so any edit recomputes the button state and
        // clear icons.
        findViewById<EditText>(R.id.etPhone).addTextChangedListener(textWatcher)
        findViewById<EditText>(R.id.etPwd).addTextChangedListener(textWatcher)
        findViewById<EditText>(R.id.etCode).addTextChangedListener(textWatcher)

        findViewById<Button>(R.id.btnLogin).setOnClickListener {
            if (inputPwd) {
                mPresenter.changePwd(
                    findViewById<EditText>(R.id.etPhone).text.toString(),findViewById<EditText>(R.id.etPwd).text.toString())
            } else {
                mPresenter.checkCode(
                    findViewById<EditText>(R.id.etPhone).text.toString(),findViewById<EditText>(R.id.etCode).text.toString()
                )
            }
        }

        findViewById<ImageView>(R.id.ivPhoneClose).setOnClickListener {
            findViewById<EditText>(R.id.etPhone).setText("")
        }
        findViewById<ImageView>(R.id.ivPwdClose).setOnClickListener {
            findViewById<EditText>(R.id.etPwd).setText("")
        }

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }

        //切换密码显示或隐藏
        findViewById<ImageView>(R.id.ivPwdEye).setOnClickListener {
            //密码是否可见
            eyeOpen = !eyeOpen
            findViewById<ImageView>(R.id.ivPwdEye)
                .setImageResource(if (eyeOpen) R.mipmap.icon_eye_open else R.mipmap.icon_eye_close)

            findViewById<EditText>(R.id.etPwd)
                .setTransformationMethod(
                    if (eyeOpen) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
                )
            // Puts the cursor back at the end of the password after the display mode is switched.
            findViewById<EditText>(R.id.etPwd)
                .setSelection( findViewById<EditText>(R.id.etPwd).length())

        }

    }



    /**
     * Built when the activity is constructed, so it already exists when initView attaches it.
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

    private fun textChange() {
        // The phone must have exactly 11 characters, and either the code exactly 6 or the password
        // at least 2. For example, an 11-character phone with a 5-character code and an empty
        // password keeps the button disabled, and typing a 2-character password enables it.
        if (findViewById<EditText>(R.id.etPhone).text.length == 11 && (findViewById<EditText>(R.id.etCode).text.length == 6 || findViewById<EditText>(R.id.etPwd).text.length > 1)) {
            findViewById<Button>(R.id.btnLogin).setEnabled(true)
            findViewById<Button>(R.id.btnLogin).setTextColor(ColorUtils.getColor(R.color.white))
        } else {
            findViewById<Button>(R.id.btnLogin).setTextColor(ColorUtils.getColor(R.color.black_99))
            findViewById<Button>(R.id.btnLogin).setEnabled(false)
        }
        if (findViewById<EditText>(R.id.etPhone).text.length > 0) {
            findViewById<ImageView>(R.id.ivPhoneClose).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.ivPhoneClose).visibility = View.GONE
        }

        if (findViewById<EditText>(R.id.etPwd).text.length > 0) {
            findViewById<ImageView>(R.id.ivPwdClose).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.ivPwdClose).visibility = View.GONE
        }
    }

    override fun sendSmsSuccess(smsBean: SendSmsBean) {
        ToastUtils.showShort("验证码发送成功")
        //倒计时 倒计时后重新获取验证码
        val timeDown = object : CountDownTimer((smsBean.cool_down * 1000).toLong(), 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                ViewUtils.runOnUiThread(Runnable {
                    findViewById<TextView>(R.id.tvSendCode).setEnabled(false)
                    findViewById<TextView>(R.id.tvSendCode).text = (millisUntilFinished / 1000).toInt().toString()
                    findViewById<TextView>(R.id.tvSendCode).setTextColor(ColorUtils.getColor(R.color.grey_dd))
                })
            }

            override fun onFinish() {
                findViewById<TextView>(R.id.tvSendCode).setEnabled(true)
                findViewById<TextView>(R.id.tvSendCode).setText("获取验证码")
                findViewById<TextView>(R.id.tvSendCode).setTextColor(ColorUtils.getColor(R.color.blue_3a))
            }
        }
        // Cancels any earlier timer first so two countdowns never write to tvSendCode at once.
        countDownTimer?.cancel()
        countDownTimer = timeDown
        timeDown.start()
    }

    override fun changePwdSuccess(emptyBean: EmptyBean) {
        ToastUtils.showShort("修改密码成功")
        // Logs in with the phone and the password just set; loginSuccess follows when this
        // succeeds.
        mPresenter.pwdLogin(
            findViewById<EditText>(R.id.etPhone).text.toString(),findViewById<EditText>(R.id.etPwd).text.toString())
    }

    override fun checkCodeSuccess(smsBean: EmptyBean) {
        // Hides the phone and code rows and shows the password field, tip and eye toggle. Clearing
        // etCode means only the password length can enable the button in this step.
        findViewById<LinearLayout>(R.id.llPhone).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llCode).visibility = View.GONE
        findViewById<EditText>(R.id.etPwd).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvPwdTip).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivPwdEye).visibility = View.VISIBLE
        findViewById<EditText>(R.id.etCode).setText("")
        findViewById<Button>(R.id.btnLogin).setText("确定并登录")
        findViewById<TextView>(R.id.tvType).setText("设置登录密码")
        inputPwd = true
    }

    override fun loginSuccess(userInfo: UserBean) {
        // 广播登录成功的用户信息
        val msg = Message.obtain()
        msg.what = 906
        msg.obj = userInfo
        EventBus.getDefault().post(msg)
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getMessage(messageEvent: Message) {
        when (messageEvent.what) {
            609 -> {
                // The subscription already delivers on the main thread, so this block runs there
                // without delay.
                runOnUiThread {
                    showUserNotExistDialog()
                }
            }
        }
    }

    fun showUserNotExistDialog() {
        CommonDialog(this)
            .setTitle("手机号未注册")
            .setContent("您的手机号未注册，您可以直接通过验证码登录")
            .setTvLeftBtn("取消")
            .setTvRightBtn("去登录")
            .setRightBtnClickListener {
                // Only the right button has an action; it closes this screen.
                finish()
            }
            .show()
    }

    fun preLoadAli() {
        val config = AlicomCaptcha4Config.Builder()
            .setDebug(false)
            .setLanguage("zh")
            .setTimeOut(10000)
            .setCanceledOnTouchOutside(true)
            .build()
        // Configures a 10000 ms timeout, Chinese language, no debug, and dismissal on an outside
        // touch.
        captcha4Client = AlicomCaptcha4Client.getClient(this).init("YOUR_CAPTCHA_ID", config)
    }

    fun showCheckCaptcha() {
        captcha4Client
            .addOnSuccessListener(object : AlicomCaptcha4Client.OnSuccessListener {
                override fun onSuccess(success: Boolean, content: String) {
                    LogUtils.d("success$success", "content$content")
                    if (success) {
                        mPresenter.sendSms(findViewById<EditText>(R.id.etPhone).text.toString(), content)
                    }
                }
            })
            .addOnFailureListener(object : AlicomCaptcha4Client.OnFailureListener {
                override fun onFailure(msg: String) {

                }
            })
            .verifyWithCaptcha()
    }

    override fun getLayoutId(): Int = R.layout.activity_find_password
}
