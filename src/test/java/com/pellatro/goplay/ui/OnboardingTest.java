package com.pellatro.goplay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.google.gson.JsonObject;
import com.pellatro.goplay.AppDriver;
import com.pellatro.goplay.R;
import com.pellatro.goplay.bean.UserBean;
import com.pellatro.goplay.manager.UserManager;
import com.pellatro.goplay.ui.activity.view.AddUserInfoActivity;
import com.pellatro.goplay.ui.activity.view.OtherLoginActivity;
import com.pellatro.goplay.ui.activity.view.PreLoginActivity;
import com.pellatro.goplay.ui.activity.view.SetLevelActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;

/** J10-J12: a new user's profile and level, the app update on the home screen; and a login that the server forgets. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class OnboardingTest {
    /** The one-tap login's phone (the JVerification stand-in's default), new on every fresh server. */
    private static final String PHONE = "13800000000";
    private static final String COMPLETE_INFO = "POST /api/usercenter/game-web/v3/register/MYSELF/completeUserInfo";

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() throws Exception {
        app.stop();
    }

    /** Launch, agree, the intro's login button and the one-tap login. */
    private void logInWithOneTap() {
        app.launch().click(R.id.tvAgree).waitForScreen(PreLoginActivity.class);
        app.click(R.id.btnLogin).waitForScreen(OtherLoginActivity.class);
        app.click(R.id.tvOneStep);
    }

    private void waitForToast(String text) {
        app.waitFor("toast " + text, () -> text.equals(app.toast()));
    }

    private String text(int id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    /** A finger drags the wheel up by that many rows (a row is twice the wheel's text high). */
    private void scrollWheel(int wheel, int rows) {
        app.drag(wheel, -rows * 2 * ((WheelPicker) app.find(wheel)).getItemTextSize());
    }

    // ---- J10 the profile ----

    @Test
    public void aNewUserCompletesTheProfileThenSetsTheLevel() {
        logInWithOneTap();
        app.waitForScreen(AddUserInfoActivity.class);
        assertFalse(app.find(R.id.btnConfirm).isEnabled());

        app.type(R.id.etNickName, "小棋手").click(R.id.ivFemale);
        app.click(R.id.viewB);
        // the picker opens on 2000年 01月 after a moment
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        scrollWheel(R.id.wv_year, 12);
        scrollWheel(R.id.wv_month, 7);
        app.click(R.id.tvConfirm);
        assertEquals("2012年-08月", text(R.id.tvBirthday));

        app.click(R.id.btnConfirm).waitForScreen(SetLevelActivity.class);
        JsonObject onServer = app.server.userByPhone(PHONE);
        assertEquals("小棋手", onServer.get("nickName").getAsString());
        assertEquals(2, onServer.get("gender").getAsInt());
        assertEquals("2012-08", onServer.get("birthday").getAsString());
        app.waitFor("the user with the profile", () -> UserManager.getInstance().getUser().isCompleteInfo() == 1);
        UserBean user = UserManager.getInstance().getUser();
        assertEquals("小棋手", user.getNickName());
        assertEquals(0, user.isCompleteLevel());
    }

    @Test
    public void theProfileScreenRefusesNicknamesItCannotTake() {
        logInWithOneTap();
        app.waitForScreen(AddUserInfoActivity.class);
        // an empty nickname can't be sent: the button is off until something is typed, and off again when cleared
        app.type(R.id.etNickName, "棋");
        assertTrue(app.find(R.id.btnConfirm).isEnabled());
        app.type(R.id.etNickName, "");
        assertFalse(app.find(R.id.btnConfirm).isEnabled());

        app.type(R.id.etNickName, "小棋_手").click(R.id.btnConfirm);
        waitForToast("昵称不可输入特殊符号哦");
        app.type(R.id.etNickName, "棋").click(R.id.btnConfirm);
        waitForToast("昵称过短，请修改昵称");

        assertTrue(app.top() instanceof AddUserInfoActivity);
        assertFalse(app.server.logLines().contains(COMPLETE_INFO));
        assertEquals(0, UserManager.getInstance().getUser().isCompleteInfo());
    }
}
