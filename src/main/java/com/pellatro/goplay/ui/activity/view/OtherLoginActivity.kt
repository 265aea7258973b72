/*
 * Sends each login path to OtherLoginPresenter and reacts to its results through loginSuccess,
 * bindPhoneNum and sedSmsSuccess. Sending an SMS needs two checks in order: the phone must pass
 * the presenter's checkNum, then the captcha must succeed, and only then does the captcha's
 * content go with the phone to senSms. The pwdLogin flag decides which field textChange checks and
 * which presenter call the login button makes. The activity is registered on EventBus from
 * onCreate to onDestroy, so getMessage can receive the WeChat auth code and logins completed
 * elsewhere.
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

import cn.jiguang.verifysdk.api.JVerificationInterface
import com.alicom.gtcaptcha4.AlicomCaptcha4Client
import com.alicom.gtcaptcha4.AlicomCaptcha4Config
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.pellatro.goplay.R
import com.pellatro.goplay.base.framework.v.BaseMvpActivity
import com.pellatro.goplay.bean.SendSmsBean
import com.pellatro.goplay.bean.UserBean
import com.pellatro.goplay.bean.WechatLoginBean
import com.pellatro.goplay.constant.AppConstants
import com.pellatro.goplay.constant.MessageConstants
import com.pellatro.goplay.manager.UserManager
import com.pellatro.goplay.router.LightRouter
import com.pellatro.goplay.ui.activity.contract.IOtherLoginContract
import com.pellatro.goplay.ui.activity.presenter.OtherLoginPresenter
import com.pellatro.goplay.utils.ScreenMatchManager
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The login screen (/app/other_login): one tap with the carrier number, phone and SMS code, phone and password, or
 * WeChat. A WeChat account with no phone goes on to bind one (/app/bind_phone); a forgotten password is reset on
 * /app/find_pwd. Both of those hand the logged-in user back through message 906.
 */
class OtherLoginActivity : BaseMvpActivity<OtherLoginPresenter>(), IOtherLoginContract.View {

    /**
     * Set once in preLoadAli, which initView runs first, so reading it before initView would throw
     * for an uninitialized lateinit property.
     */
    lateinit var captcha4Client: AlicomCaptcha4Client
    /** False while logging in with an SMS code, true with a password. */
    var pwdLogin = false
    //密码是否看见即睁眼
    var eyeOpen = false
    /**
     * Holds the resend countdown so onDestroy can cancel it; it stays null until the first SMS is
     * sent.
     */
    private var smsTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy, so getMessage receives events only while this
        // activity exists.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Cancelling stops onTick and onFinish from updating views after the activity is gone.
        smsTimer?.cancel()
    }

    override fun createPresenter(): OtherLoginPresenter {
        return OtherLoginPresenter()
    }

    override fun getLayoutId(): Int = R.layout.activity_other_login

    override fun initView() {
        // Runs before the listeners are set so the captcha client exists by the time tvSendCode
        // can be tapped.
        preLoadAli()

        ScreenMatchManager.resize(findViewById<ConstraintLayout>(R.id.clContent))

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tvOneStep).setOnClickListener {
            // The carrier SDK hands back a login token, which the server turns into the phone's account.
            JVerificationInterface.loginAuth(this, true) { code, content, _ ->
                LogUtils.d("一键登录 code$code")
                // Only code 6000 passes content on to the presenter; any other code shows the
                // toast and logs nothing else.
                if (code == 6000) {
                    mPresenter.oneStepLogin(content)
                } else {
                    ToastUtils.showShort("一键登录失败，请使用验证码登录")
                }
            }
        }

        findViewById<TextView>(R.id.tvSendCode).setOnClickListener {
            // The captcha is shown only for a phone the presenter accepts; the SMS follows its success.
            if (mPresenter.checkNum(findViewById<EditText>(R.id.etPhone).text.toString())) {
                showCheckCaptcha()
            }
        }

        findViewById<EditText>(R.id.etPhone).addTextChangedListener(textWatcher)
        findViewById<EditText>(R.id.etCode).addTextChangedListener(textWatcher)
        findViewById<EditText>(R.id.etPwd).addTextChangedListener(textWatcher)

        findViewById<Button>(R.id.btnLogin).setOnClickListener {
            val phone = findViewById<EditText>(R.id.etPhone).text.toString()
            // An invalid phone stops the login here, using the same presenter check that guards
            // the SMS button.
            if (!mPresenter.checkNum(phone)) return@setOnClickListener
            // Only the field for the current mode is sent; text left in the other field is
            // ignored.
            if (pwdLogin) {
                mPresenter.pwdLogin(phone, findViewById<EditText>(R.id.etPwd).text.toString())
            } else {
                mPresenter.smsLogin(phone, findViewById<EditText>(R.id.etCode).text.toString())
            }
        }

        findViewById<TextView>(R.id.tvSwitch).setOnClickListener {
            pwdLogin = !pwdLogin
            findViewById<LinearLayout>(R.id.llCode).visibility = if (pwdLogin) View.GONE else View.VISIBLE
            findViewById<LinearLayout>(R.id.llPwd).visibility = if (pwdLogin) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.tvSwitch).text = if (pwdLogin) "验证码登录" else "密码登录"
            // textChange runs again because the enabling rule depends on pwdLogin; a filled code
            // does not count once the screen is in password mode.
            textChange()
        }

        findViewById<TextView>(R.id.tvForget).setOnClickListener {
            LightRouter.navigation("/app/find_pwd")
        }

        findViewById<ImageView>(R.id.ivWechat).setOnClickListener {
            // The auth code comes back through WXEntryActivity as message 908.
            val iwxapi = WXAPIFactory.createWXAPI(this, AppConstants.WX_APPID)
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            req.state = "wx_login"
            // No result is handled here; the outcome arrives later as an EventBus message.
            iwxapi.sendReq(req)
        }

        findViewById<ImageView>(R.id.ivPhoneClose).setOnClickListener {
            // Clearing the text fires textWatcher, so textChange disables the login button and
            // hides this clear icon.
            findViewById<EditText>(R.id.etPhone).setText("")
        }

        //切换密码显示或隐藏
        findViewById<ImageView>(R.id.ivPwdEye).setOnClickListener {
            eyeOpen = !eyeOpen
            findViewById<ImageView>(R.id.ivPwdEye)
                .setImageResource(if (eyeOpen) R.mipmap.icon_eye_open else R.mipmap.icon_eye_close)
            findViewById<EditText>(R.id.etPwd).transformationMethod =
                if (eyeOpen) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
            // Moves the cursor back to the end after the switch, so typing continues after the
            // last character.
            findViewById<EditText>(R.id.etPwd).setSelection(findViewById<EditText>(R.id.etPwd).length())
        }
        // Sets the initial state: with every field empty, the button starts disabled with grey
        // text and the clear icon is hidden.
        textChange()
    }

    /**
     * One watcher is shared by all three fields, so any edit to any of them reruns textChange.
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

    /** The login button is enabled for an 11-digit phone with a 6-digit code, or with a password of 2 or more. */
    private fun textChange() {
        // Lengths are counted in characters. For example, in SMS mode with 11 characters of phone
        // and 5 of code, secretReady is false and the button stays disabled and grey; a sixth code
        // character enables it and turns its text white.
        val phoneReady = findViewById<EditText>(R.id.etPhone).text.length == 11
        val secretReady = if (pwdLogin) findViewById<EditText>(R.id.etPwd).text.length > 1
        else findViewById<EditText>(R.id.etCode).text.length == 6
        findViewById<Button>(R.id.btnLogin).isEnabled = phoneReady && secretReady
        findViewById<Button>(R.id.btnLogin)
            .setTextColor(ColorUtils.getColor(if (phoneReady && secretReady) R.color.white else R.color.black_99))
        findViewById<ImageView>(R.id.ivPhoneClose).visibility =
            if (findViewById<EditText>(R.id.etPhone).text.isNotEmpty()) View.VISIBLE else View.GONE
    }

    override fun sedSmsSuccess(sendSmsBean: SendSmsBean) {
        ToastUtils.showShort("验证码发送成功")
        //倒计时 倒计时后重新获取验证码
        smsTimer = object : CountDownTimer((sendSmsBean.cool_down * 1000).toLong(), 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // The button stays disabled on every tick, so no second SMS can be requested
                // during the countdown.
                findViewById<TextView>(R.id.tvSendCode).isEnabled = false
                findViewById<TextView>(R.id.tvSendCode).text = (millisUntilFinished / 1000).toInt().toString()
                findViewById<TextView>(R.id.tvSendCode).setTextColor(ColorUtils.getColor(R.color.grey_dd))
            }

            override fun onFinish() {
                findViewById<TextView>(R.id.tvSendCode).isEnabled = true
                findViewById<TextView>(R.id.tvSendCode).text = "获取验证码"
                findViewById<TextView>(R.id.tvSendCode).setTextColor(ColorUtils.getColor(R.color.blue_3a))
            }
        }.start()
    }

    override fun bindPhoneNum(wechatLoginBean: WechatLoginBean) {
        // The key must match the one the bind-phone screen's syringe reads with
        // getSerializableExtra; there a missing extra yields null.
        LightRouter.navigation("/app/bind_phone", mutableMapOf("wechatLoginBean" to wechatLoginBean))
    }

    /**
     * Keeps the user and its token, closes the intro screen (902) and opens what the account still lacks, as the
     * splash screen does for a saved login.
     */
    override fun loginSuccess(userInfo: UserBean) {
        // The user is stored before LOGIN_SUCCESS goes out, so UserManager already holds it when
        // the message is sent.
        UserManager.getInstance().setUser(userInfo)
        MessageConstants.sendMessage(MessageConstants.LOGIN_SUCCESS)
        // Missing profile info is checked before the level. A user with both set to 0 goes to
        // add_user_info, and home opens only when neither is 0.
        if (userInfo.isCompleteInfo == 0) {
            LightRouter.navigation("/app/user/add_user_info")
        } else if (userInfo.isCompleteLevel == 0) {
            LightRouter.navigation("/app/user/set_level")
        } else {
            LightRouter.navigation("/app/home")
        }
        // Runs after every branch, so this screen always closes once a login succeeds.
        finish()
    }

    /**
     * MAIN thread mode lets both branches touch the presenter and navigate on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getMessage(messageEvent: Message) {
        // Messages with any other what value are ignored.
        when (messageEvent.what) {
            // obj must be the WeChat auth code as a String, or the cast throws.
            MessageConstants.WECHAT_LOGIN -> mPresenter.wechatLogin(messageEvent.obj as String)
            MessageConstants.OTHER_LOGIN_SUCCESS -> loginSuccess(messageEvent.obj as UserBean)
        }
    }

    fun preLoadAli() {
        val config = AlicomCaptcha4Config.Builder()
            .setDebug(false)
            .setLanguage("zh")
            .setTimeOut(10000)
            .setCanceledOnTouchOutside(true)
            .build()
        captcha4Client = AlicomCaptcha4Client.getClient(this).init("YOUR_CAPTCHA_ID", config)
    }

    fun showCheckCaptcha() {
        // Verification shows the captcha; the listeners decide what follows.
        captcha4Client
            .addOnSuccessListener(object : AlicomCaptcha4Client.OnSuccessListener {
                override fun onSuccess(success: Boolean, content: String) {
                    if (success) {
                        // The phone is read when the captcha succeeds, not when the button was
                        // tapped, so an edit made in between is what gets sent.
                        mPresenter.senSms(findViewById<EditText>(R.id.etPhone).text.toString(), content)
                    }
                }
            })
            .addOnFailureListener(object : AlicomCaptcha4Client.OnFailureListener {
                // A failure sends no SMS and leaves tvSendCode enabled, so the user can tap it
                // again.
                override fun onFailure(msg: String) {
                }
            })
            .verifyWithCaptcha()
    }
}
