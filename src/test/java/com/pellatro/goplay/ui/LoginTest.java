/*
 * Drives the login screen end to end through AppDriver, which launches the app, taps and types
 * into views and reads toasts, while its server field answers what codes were sent and what it
 * holds for each phone. Every test first reaches the login screen through openLogin, then follows
 * one path: one tap, SMS code, password, WeChat binding or password reset. A success is checked
 * against both the app's UserManager and the server's record for the phone. A failure is checked
 * by its toast, by the screen still on top and by an empty login.
 */
package com.pellatro.goplay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.pellatro.goplay.AppDriver;
import com.pellatro.goplay.R;
import com.pellatro.goplay.bean.UserBean;
import com.pellatro.goplay.manager.UserManager;
import com.pellatro.goplay.ui.activity.view.AddUserInfoActivity;
import com.pellatro.goplay.ui.activity.view.BindPhoneActivityActivity;
import com.pellatro.goplay.ui.activity.view.FindPasswordActivity;
import com.pellatro.goplay.ui.activity.view.HomeActivity;
import com.pellatro.goplay.ui.activity.view.OtherLoginActivity;
import com.pellatro.goplay.ui.activity.view.PreLoginActivity;
import com.pellatro.goplay.ui.activity.view.SetActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

/** Every way in from the login screen, against the stand-in game server. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class LoginTest {
    /**
     * SEEDED already has an account whose password is SEEDED_PWD, so it logs in with that password
     * and reaches home; NEW_PHONE has no account until a test signs it up, which is why resetting
     * its password is refused.
     */
    private static final String SEEDED = "13900000001";
    private static final String SEEDED_PWD = "go123456";
    private static final String NEW_PHONE = "13700000002";
    /** Eleven digits, so the login button is on, but no mobile number (they start with 1). */
    private static final String REFUSED = "23800000000";

    /**
     * A new driver for each test, stopped in tearDown even when the test fails.
     */
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() throws Exception {
        app.stop();
    }

    /** A first-time user: launch, agree, the intro's login button, the login screen. */
    private void openLogin() {
        app.launch().click(R.id.tvAgree).waitForScreen(PreLoginActivity.class);
        // The intro shows its login button only some time after it opens, so clicking at once
        // would hit a hidden view.
        app.waitFor("the intro's login button", () -> app.find(R.id.btnLogin).isShown());
        app.click(R.id.btnLogin).waitForScreen(OtherLoginActivity.class);
    }

    /** Asks for a code for the phone on the screen (the captcha passes) and waits until the server has sent it. */
    private String sendCode(String type, String phone) {
        // The type string ("login", "bindWechat" or "loginForget") is the purpose under which the
        // server records the code. The code must exist on the server before it is read. The
        // success toast is awaited too, so the screen has handled the reply before the test types
        // the code.
        app.type(R.id.etPhone, phone).click(R.id.tvSendCode);
        app.waitFor("the SMS code", () -> app.server.captchaSentTo(type, phone) != null);
        app.waitFor("the sent toast", () -> "验证码发送成功".equals(app.toast()));
        return app.server.captchaSentTo(type, phone);
    }

    private void waitForToast(String text) {
        // Waits because the toast follows the server's reply; toasts raised by the screen's own
        // checks are asserted at once instead, as in the refused-phone test.
        app.waitFor("toast " + text, () -> text.equals(app.toast()));
    }

    /** The app keeps the server's user for the phone and the token the server gave it. */
    private void assertLoggedInAs(String phone) {
        UserBean user = UserManager.getInstance().getUser();
        assertNotNull("no user kept", user);
        assertEquals(phone, user.getMobile());
        JsonObject onServer = app.server.userByPhone(phone);
        // Matching userId and token ties the kept login to that server account. The next check is
        // needed because an empty token on both sides would pass assertEquals.
        assertEquals(onServer.get("userId").getAsInt(), user.getUserId());
        assertEquals(onServer.get("token").getAsString(), UserManager.getToken());
        assertFalse(UserManager.getToken().isEmpty());
    }

    private void assertNotLoggedIn() {
        // Logged out means both no user kept and an empty token; either one alone is not enough.
        assertNull(UserManager.getInstance().getUser());
        assertTrue(UserManager.getToken().isEmpty());
    }

    // ---- one tap ----

    @Test
    public void oneTapLoginOfANewPhoneAsksForTheProfile() {
        openLogin();
        // No phone is typed on the one-tap path, so the number checked is the one the server logs
        // that path in as.
        app.click(R.id.tvOneStep).waitForScreen(AddUserInfoActivity.class);
        assertLoggedInAs("13800000000");
    }

    // ---- SMS code ----

    @Test
    public void smsLoginOfANewPhoneAsksForTheProfile() {
        openLogin();
        String code = sendCode("login", NEW_PHONE);
        // A new phone has no profile yet, so a successful login lands on AddUserInfoActivity
        // rather than home.
        app.type(R.id.etCode, code).click(R.id.btnLogin).waitForScreen(AddUserInfoActivity.class);
        assertLoggedInAs(NEW_PHONE);
    }

    @Test
    public void aPhoneTheScreenRefusesGetsNoCodeAndNoLogin() {
        openLogin();
        // REFUSED is eleven digits but starts with 2, so the screen rejects it with a toast before
        // any request.
        app.type(R.id.etPhone, REFUSED).click(R.id.tvSendCode);
        assertEquals("请输入正确手机号", app.toast());
        // Clears the recorded toast, so the next assertEquals proves the login button raises the
        // message again rather than matching the leftover one.
        ShadowToast.reset();
        app.type(R.id.etCode, "123456").click(R.id.btnLogin);
        assertEquals("请输入正确手机号", app.toast());
        // Nothing reached the server: no code was sent for the phone and no user was created for
        // it.
        assertNull(app.server.captchaSentTo("login", REFUSED));
        assertNull(app.server.userByPhone(REFUSED));
        assertTrue(app.top() instanceof OtherLoginActivity);
        assertNotLoggedIn();
    }

    @Test
    public void theLoginButtonWaitsForAPhoneAndACodeOrAPassword() {
        openLogin();
        // A five-digit code keeps the button off and six digits turn it on. In password mode one
        // character keeps it off and two turn it on. A ten-digit phone then turns it off, even
        // with a password present.
        app.type(R.id.etPhone, SEEDED).type(R.id.etCode, "12345");
        assertFalse(app.find(R.id.btnLogin).isEnabled());
        app.type(R.id.etCode, "123456");
        assertTrue(app.find(R.id.btnLogin).isEnabled());
        app.click(R.id.tvSwitch).type(R.id.etPwd, "g");
        assertFalse(app.find(R.id.btnLogin).isEnabled());
        app.type(R.id.etPwd, "go");
        assertTrue(app.find(R.id.btnLogin).isEnabled());
        app.type(R.id.etPhone, "1390000000");
        assertFalse(app.find(R.id.btnLogin).isEnabled());
    }

    @Test
    public void aWrongSmsCodeShowsTheServersMessage() {
        openLogin();
        String code = sendCode("login", NEW_PHONE);
        // Picks a code that surely differs from the one sent: if 000000 was sent, 111111 is typed.
        String wrong = code.equals("000000") ? "111111" : "000000";
        app.type(R.id.etCode, wrong).click(R.id.btnLogin);
        waitForToast("验证码错误");
        assertTrue(app.top() instanceof OtherLoginActivity);
        assertNotLoggedIn();
    }

    // ---- password ----

    @Test
    public void passwordLoginOfTheSeededUserOpensHome() {
        openLogin();
        app.click(R.id.tvSwitch);
        // The seeded account goes to HomeActivity, not to the profile or level screens a new
        // account is sent to.
        app.type(R.id.etPhone, SEEDED).type(R.id.etPwd, SEEDED_PWD).click(R.id.btnLogin)
                .waitForScreen(HomeActivity.class);
        assertLoggedInAs(SEEDED);
        assertEquals("棋手一号", UserManager.getInstance().getUser().getNickName());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        openLogin();
        app.click(R.id.tvSwitch);
        app.type(R.id.etPhone, SEEDED).type(R.id.etPwd, "wrong-pwd").click(R.id.btnLogin);
        waitForToast("账号或密码错误");
        assertTrue(app.top() instanceof OtherLoginActivity);
        assertNotLoggedIn();
    }

    // ---- WeChat ----

    @Test
    public void aFirstTimeWechatUserBindsAPhoneAndIsLoggedIn() {
        openLogin();
        app.click(R.id.ivWechat);
        // waitForScreen returns the activity, so its wechatLoginBean can be read; a non-empty
        // openId shows the WeChat result reached the bind screen.
        BindPhoneActivityActivity bind = app.waitForScreen(BindPhoneActivityActivity.class);
        assertNotNull(bind.wechatLoginBean);
        assertFalse(bind.wechatLoginBean.getOpenId().isEmpty());
        String code = sendCode("bindWechat", NEW_PHONE);
        app.type(R.id.etCode, code).click(R.id.btnLogin).waitForScreen(AddUserInfoActivity.class);
        assertLoggedInAs(NEW_PHONE);
        // Binding sets isBindWechat on the kept user to 1.
        assertEquals(1, UserManager.getInstance().getUser().isBindWechat());
    }

    @Test
    public void aWechatAccountBoundToAPhoneLogsStraightInTheNextTime() {
        openLogin();
        app.click(R.id.ivWechat).waitForScreen(BindPhoneActivityActivity.class);
        String code = sendCode("bindWechat", SEEDED);
        // SEEDED already has an account, so binding it goes home instead of to the profile screen.
        app.type(R.id.etCode, code).click(R.id.btnLogin).waitForScreen(HomeActivity.class);
        assertLoggedInAs(SEEDED);
        // signs out in the settings, and back on the login screen WeChat needs no phone this time
        app.click(R.id.ivHomeSet).waitForScreen(SetActivity.class);
        // Logging out returns to the intro, not to the login screen, so the intro's button is
        // awaited again below.
        app.click(R.id.tvLogout).click(R.id.tv_right_btn).waitForScreen(PreLoginActivity.class);
        assertNotLoggedIn();
        app.waitFor("the intro's login button", () -> app.find(R.id.btnLogin).isShown());
        app.click(R.id.btnLogin).waitForScreen(OtherLoginActivity.class);
        // This time no bind screen appears, because the server has already paired this WeChat
        // account with SEEDED.
        app.click(R.id.ivWechat).waitForScreen(HomeActivity.class);
        assertLoggedInAs(SEEDED);
    }

    @Test
    public void aWrongCodeDoesNotBindThePhone() {
        openLogin();
        app.click(R.id.ivWechat).waitForScreen(BindPhoneActivityActivity.class);
        String code = sendCode("bindWechat", NEW_PHONE);
        app.type(R.id.etCode, code.equals("000000") ? "111111" : "000000").click(R.id.btnLogin);
        waitForToast("验证码错误");
        assertTrue(app.top() instanceof BindPhoneActivityActivity);
        assertNotLoggedIn();
        // The wrong code leaves the server with no WeChat-to-phone pairing at all.
        assertTrue(app.server.wechatPhones().isEmpty());
    }

    // ---- forgotten password ----

    @Test
    public void aForgottenPasswordIsResetAndLogsIn() {
        openLogin();
        app.click(R.id.tvForget).waitForScreen(FindPasswordActivity.class);
        String code = sendCode("loginForget", SEEDED);
        app.type(R.id.etCode, code).click(R.id.btnLogin);
        // The new-password field appears on the same FindPasswordActivity only after the server
        // accepts the code.
        app.waitFor("the new password field", () -> app.texts().contains("设置登录密码"));
        app.type(R.id.etPwd, "newpass99").click(R.id.btnLogin).waitForScreen(HomeActivity.class);
        assertLoggedInAs(SEEDED);
        // The server's record now holds the new password in place of SEEDED_PWD.
        assertEquals("newpass99", app.server.userByPhone(SEEDED).get("pwd").getAsString());
    }

    @Test
    public void anUnregisteredPhoneCannotResetItsPassword() {
        openLogin();
        app.click(R.id.tvForget).waitForScreen(FindPasswordActivity.class);
        app.type(R.id.etPhone, NEW_PHONE).click(R.id.tvSendCode);
        // For an unregistered phone the server sends no code and the screen shows a dialog
        // instead.
        app.waitFor("the not-registered dialog", () -> app.texts().contains("您的手机号未注册，您可以直接通过验证码登录"));
        assertTrue(app.texts().contains("手机号未注册"));
        assertNull(app.server.captchaSentTo("loginForget", NEW_PHONE));
    }

    @Test
    public void aWrongCodeDoesNotOpenTheNewPassword() {
        openLogin();
        app.click(R.id.tvForget).waitForScreen(FindPasswordActivity.class);
        String code = sendCode("loginForget", SEEDED);
        app.type(R.id.etCode, code.equals("000000") ? "111111" : "000000").click(R.id.btnLogin);
        waitForToast("验证码错误");
        assertFalse(app.texts().contains("设置登录密码"));
        assertNotLoggedIn();
    }

    @Test
    public void aPasswordTheRulesRefuseIsRefusedWithItsReasonBeforeTheServer() {
        openLogin();
        app.click(R.id.tvForget).waitForScreen(FindPasswordActivity.class);
        String code = sendCode("loginForget", SEEDED);
        app.type(R.id.etCode, code).click(R.id.btnLogin);
        app.waitFor("the new password field", () -> app.texts().contains("设置登录密码"));
        // The all-digit password is long enough, so only the mix rule refuses it; "ab12" is mixed
        // but only four characters, so the length rule refuses it. Both toasts are asserted at
        // once because the screen raises them before any request, and the server's password stays
        // SEEDED_PWD.
        app.type(R.id.etPwd, "12345678").click(R.id.btnLogin);
        assertEquals("密码必须是数字、字母或特殊符号组合，不能是纯数字", app.toast());
        app.type(R.id.etPwd, "ab12").click(R.id.btnLogin);
        assertEquals("密码至少6位", app.toast());
        assertEquals(SEEDED_PWD, app.server.userByPhone(SEEDED).get("pwd").getAsString());
        assertTrue(app.top() instanceof FindPasswordActivity);
        assertNotLoggedIn();
    }
}
