package com.pellatro.goplay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.pellatro.goplay.AppDriver;
import com.pellatro.goplay.InitManager;
import com.pellatro.goplay.R;
import com.pellatro.goplay.bean.UpdateDataBean;
import com.pellatro.goplay.bean.UserBean;
import com.pellatro.goplay.manager.UserManager;
import com.pellatro.goplay.network.http.HttpSettings;
import com.pellatro.goplay.ui.activity.view.AddUserInfoActivity;
import com.pellatro.goplay.ui.activity.view.HomeActivity;
import com.pellatro.goplay.ui.activity.view.OtherLoginActivity;
import com.pellatro.goplay.ui.activity.view.PreLoginActivity;
import com.pellatro.goplay.ui.activity.view.SetLevelActivity;
import com.pellatro.goplay.ui.activity.view.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowBuild;

/** The launch, the agreement and the intro, from the manifest's launcher activity. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class LaunchTest {
    private static final String AGREEMENT = "用户协议与隐私政策";
    private static final String GET_CONFIG = "GET /api/renren/game/v3/system/config/appInfo";

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() throws Exception {
        app.stop();
    }

    /** A first launch asks for the agreement; agreeing sets the SDKs up, fetches the config and goes on. */
    @Test
    public void firstLaunchAsksForAgreementThenShowsTheIntro() {
        app.launch();
        assertTrue(app.top() instanceof SplashActivity);
        assertTrue(app.texts().contains(AGREEMENT));
        assertFalse(app.server.logLines().contains(GET_CONFIG));

        app.click(R.id.tvAgree).waitForScreen(PreLoginActivity.class);
        assertTrue(InitManager.getInstance().isUserAgree());
        assertFalse(HttpSettings.getInstance().getInterceptors().isEmpty());
        assertSame(RuntimeEnvironment.getApplication(), FileDownloadHelper.getAppContext());
        assertTrue(app.server.logLines().contains(GET_CONFIG));
        UpdateDataBean config = GsonUtils.fromJson(SPUtils.getInstance().getString("key_config"), UpdateDataBean.class);
        assertEquals(app.server.data().getAsJsonObject("appInfo").get("androidVersion").getAsString(),
                config.getAndroidVersion());
        assertFalse(app.texts().contains(AGREEMENT));
    }

    /** Refusing the agreement closes the app, and nothing is set up or fetched. */
    @Test
    public void refusingTheAgreementLeavesTheApp() {
        app.launch();
        Activity splash = app.top();
        app.exits(() -> app.click(R.id.tvPrivacyClose));
        assertTrue(splash.isFinishing());
        assertNull(app.top());
        assertFalse(InitManager.getInstance().isUserAgree());
        assertFalse(app.server.logLines().contains(GET_CONFIG));
    }

    /** The intro ends with the login button, which opens the login screen. */
    @Test
    public void theIntroLeadsToTheLoginScreen() {
        app.launch().click(R.id.tvAgree).waitForScreen(PreLoginActivity.class);
        assertTrue(app.find(R.id.btnLogin).getVisibility() != View.VISIBLE);
        app.idleFor(2000);
        assertEquals(View.VISIBLE, app.find(R.id.btnLogin).getVisibility());
        app.click(R.id.btnLogin).waitForScreen(OtherLoginActivity.class);
    }

    /** Once logged in, a later launch goes straight to the home screen, whose WebSocket signs the user in. */
    @Test
    public void aSavedLoginGoesStraightHome() {
        app.launch().click(R.id.tvAgree).waitForScreen(PreLoginActivity.class);
        JsonObject user = app.server.userByPhone("13900000001");
        logIn(user);
        app.closeApp();

        app.launch();
        assertFalse(app.texts().contains(AGREEMENT));
        app.waitForScreen(HomeActivity.class);
        assertTrue(app.texts().contains(user.get("nickName").getAsString()));
        assertEquals(user.get("userId").getAsInt(), UserManager.getInstance().getId());
        app.waitFor("socket auth", () -> app.server.logLines()
                .contains("socket auth passed for user " + user.get("userId").getAsInt()));
    }

    /** A logged-in user who has not filled in the profile, or has not set the level, is sent to do it. */
    @Test
    public void aLoggedInUserCompletesProfileThenLevelFirst() {
        InitManager.getInstance().setUserAgreeProtocol(true);
        logIn(app.server.newUser("13800000021"));
        app.launch().waitForScreen(AddUserInfoActivity.class);
        app.closeApp();

        JsonObject noLevel = app.server.newUser("13800000022");
        noLevel.addProperty("isCompleteInfo", 1);
        logIn(noLevel);
        app.launch().waitForScreen(SetLevelActivity.class);
    }

    /** On an x86 device the app says its CPU is not supported and goes no further. */
    @Test
    public void anX86DeviceIsTurnedAway() {
        ShadowBuild.setSupportedAbis(new String[] {"x86_64"});
        app.launch();
        assertTrue(app.texts().contains("该机型CPU不支持\n（x86模拟器不支持）"));
        assertFalse(app.texts().contains(AGREEMENT));
        app.click(R.id.tv_right_btn);
        assertNull(app.top());
        assertFalse(app.server.logLines().contains(GET_CONFIG));
    }

    /** When the config can't be had, the app still goes on. */
    @Test
    public void withoutTheServerTheLaunchStillGoesOn() throws Exception {
        app.server.shutdown();
        app.launch().click(R.id.tvAgree).waitForScreen(PreLoginActivity.class);
        assertEquals("", SPUtils.getInstance().getString("key_config"));
    }

    /** Stores the user as the login screen does after the server has logged it in. */
    private void logIn(JsonObject user) {
        UserManager.getInstance().setUser(GsonUtils.fromJson(app.server.login(user).toString(), UserBean.class));
    }
}
