package com.pellatro.goplay.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.pellatro.goplay.AppDriver;
import com.pellatro.goplay.R;
import com.pellatro.goplay.bean.UserBean;
import com.pellatro.goplay.constant.AppConstants;
import com.pellatro.goplay.manager.ActivityManager;
import com.pellatro.goplay.manager.UserManager;
import com.pellatro.goplay.ui.activity.view.AddUserInfoActivity;
import com.pellatro.goplay.ui.activity.view.HomeActivity;
import com.pellatro.goplay.ui.activity.view.OtherLoginActivity;
import com.pellatro.goplay.ui.activity.view.PreLoginActivity;
import com.pellatro.goplay.ui.activity.view.SetLevelActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.libpag.PAGView;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Random;
import java.util.function.BooleanSupplier;

/** A new user's profile and level, the app update on the home screen; and a login that the server forgets. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class OnboardingTest {
    /** The one-tap login's phone (the JVerification stand-in's default), new on every fresh server. */
    private static final String PHONE = "13800000000";
    private static final String CONFIRM_LEVEL = "POST /api/renren/game/v3/user/game/completeLevel/1";
    /** Where UserManager keeps the user for the next start. */
    private static final String SAVED_USER = "key_user_3.8.0";
    private static final String COMPLETE_INFO = "POST /api/usercenter/game-web/v3/register/MYSELF/completeUserInfo";
    private static final String UNFINISHED_GAME = "POST /api/game/isNewGame";
    private static final String JVERIFY_PHONE = "goplay.jverify.phone";

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(JVERIFY_PHONE);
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

    /** Waits while the main thread's clock moves on with the wall clock (FileDownloader hands its news on in 10 ms beats). */
    private void waitInTime(String what, BooleanSupplier condition) {
        app.waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    /** Waits until the screen's loading spinner (BaseActivity's, over the content while a request runs) is gone. */
    private void waitForLoading() {
        app.waitFor("the loading to end", () -> !spinning(app.top().findViewById(android.R.id.content)));
    }

    private static boolean spinning(View view) {
        if (view instanceof PAGView) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (spinning(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private String text(int id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    /** A finger drags the wheel up by that many rows (a row is twice the wheel's text high). */
    private void scrollWheel(int wheel, int rows) {
        app.drag(wheel, -rows * 2 * ((WheelPicker) app.find(wheel)).getItemTextSize());
    }

    // ---- the profile ----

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

    // ---- the level ----

    /** One-tap login of a user who has filled in the profile but not the level. */
    private void logInWithoutALevel() {
        JsonObject user = app.server.newUser(PHONE);
        user.addProperty("nickName", "小棋手");
        user.addProperty("isCompleteInfo", 1);
        logInWithOneTap();
        app.waitForScreen(SetLevelActivity.class);
        // the areas
        waitForLoading();
    }

    /** Picks an area in the area popup and waits for its levels. */
    private void pickArea(String area) {
        app.click(R.id.tvArea).clickText(area);
        waitForLoading();
    }

    /** Picks an offline level in the level popup and waits for the online level it matches. */
    private void pickLevel(String level) {
        app.click(R.id.tvLevel).clickText(level);
        waitForLoading();
    }

    @Test
    public void aUserSetsTheLevelAndGoesHome() {
        logInWithoutALevel();
        assertFalse(app.find(R.id.btnConfirm).isEnabled());
        app.click(R.id.tvArea);
        assertTrue(app.texts().containsAll(Arrays.asList("北京", "上海")));
        app.clickText("上海");
        waitForLoading();
        assertEquals("上海", text(R.id.tvArea));
        app.click(R.id.tvLevel);
        assertTrue(app.texts().containsAll(Arrays.asList("25级", "10级", "1段")));
        app.clickText("1段");
        waitForLoading();
        assertTrue(app.find(R.id.btnConfirm).isEnabled());
        JsonObject online = app.server.data().getAsJsonObject("onlineLevels").getAsJsonObject("3");
        assertEquals(online.get("levelName").getAsString(), text(R.id.tvLevelName));
        assertEquals(View.VISIBLE, app.find(R.id.llRight).getVisibility());

        app.click(R.id.btnConfirm).waitForScreen(HomeActivity.class);
        app.waitFor("the user with the level", () -> UserManager.getInstance().getUser().isCompleteLevel() == 1);
        assertLevelKept(UserManager.getInstance().getUser(), online);
        // what the next start reads
        assertLevelKept(GsonUtils.fromJson(SPUtils.getInstance().getString(SAVED_USER), UserBean.class), online);

        // the next start goes past the login, the profile and the level
        ActivityManager.getInstance().finishAllActivity();
        app.settle().launch().waitForScreen(HomeActivity.class);
        assertTrue(app.texts().contains("小棋手"));
    }

    private void assertLevelKept(UserBean user, JsonObject online) {
        assertEquals(1, user.isCompleteLevel());
        assertEquals(2, user.getAreaId());
        assertEquals(3, user.getOutDuan());
        assertEquals(online.get("levelCode").getAsString(), user.getGoPlayLevelCode());
        assertEquals(online.get("levelName").getAsString(), user.getGoPlayLevel());
    }

    @Test
    public void anotherAreaClearsThePickedLevel() {
        logInWithoutALevel();
        pickArea("北京");
        pickLevel("10级");
        pickArea("上海");
        assertEquals("", text(R.id.tvLevel));
        assertFalse(app.find(R.id.btnConfirm).isEnabled());
        assertEquals(View.GONE, app.find(R.id.llRight).getVisibility());

        pickLevel("25级");
        assertTrue(app.find(R.id.btnConfirm).isEnabled());
        assertEquals(app.server.data().getAsJsonObject("onlineLevels").getAsJsonObject("1").get("levelName").getAsString(),
                text(R.id.tvLevelName));
        assertFalse(app.server.logLines().contains(CONFIRM_LEVEL));
    }

    // ---- a login the server has forgotten ----

    @Test
    public void aTokenTheServerForgotLeadsBackToTheIntro() {
        logInWithOneTap();
        app.waitForScreen(AddUserInfoActivity.class);
        // signed out on the server (say, from another phone)
        app.server.logout(app.server.userByPhone(PHONE));

        app.type(R.id.etNickName, "小棋手").click(R.id.btnConfirm);
        app.waitForScreen(PreLoginActivity.class);
        waitForToast("登录已失效，请重新登录");
        assertNull(UserManager.getInstance().getUser());
        assertEquals("", UserManager.getToken());
        assertEquals("", SPUtils.getInstance().getString(SAVED_USER));
        assertEquals("", app.server.userByPhone(PHONE).get("nickName").getAsString());
    }

    // ---- the app update ----

    /** The server's config names a new version with its installer, which the server serves. */
    private byte[] newVersion(String version, String minVersion) {
        byte[] apk = new byte[300 * 1024];
        new Random(7).nextBytes(apk);
        JsonObject appInfo = app.server.data().getAsJsonObject("appInfo");
        appInfo.addProperty("androidVersion", version);
        appInfo.addProperty("androidMinVersion", minVersion);
        appInfo.addProperty("apkSize", "300K");
        appInfo.addProperty("androidUpdateContent", "新的对局大厅");
        appInfo.addProperty("apkUrl", app.server.publish("/download/goplay-" + version + ".apk", apk));
        return apk;
    }

    /** The seeded user, who has done the profile and the level, logs in with one tap and reaches the home screen. */
    private void logInToHome() {
        System.setProperty(JVERIFY_PHONE, "13900000001");
        logInWithOneTap();
        app.waitForScreen(HomeActivity.class);
    }

    @Test
    public void aNewerVersionIsOfferedAndCanWait() {
        newVersion("9.0.0", "1.0.0");
        logInToHome();
        app.waitFor("the update dialog", () -> app.texts().contains("发现新版本"));
        assertTrue(app.texts().containsAll(Arrays.asList("最新版本：9.0.0", "安装包大小：300K", "新的对局大厅", "立即更新")));
        app.waitFor("the unfinished game check", () -> app.server.logLines().contains(UNFINISHED_GAME));

        app.click(R.id.tv_cancel);
        assertFalse(app.texts().contains("发现新版本"));
        assertTrue(app.top() instanceof HomeActivity);
    }

    @Test
    public void aVersionBelowTheMinimumMustUpdateAndDownloads() throws Exception {
        byte[] apk = newVersion("9.0.0", "8.0.0");
        logInToHome();
        app.waitFor("the update dialog", () -> app.texts().contains("发现新版本"));
        assertFalse(app.texts().contains("以后再说"));
        Dialog update = ShadowDialog.getLatestDialog();
        update.onBackPressed();
        assertTrue(update.isShowing());

        app.click(R.id.tv_update);
        assertTrue(app.texts().contains("更新app需要储存权限"));
        app.click(R.id.tv_right_btn).allowPermissions();
        waitInTime("the download's progress", () -> {
            String shown = text(R.id.tvText);
            int percent = Integer.parseInt(shown.substring(0, shown.length() - 1));
            return app.find(R.id.update_progress).getVisibility() == View.VISIBLE && percent > 0 && percent < 100;
        });
        waitInTime("the finished download", () -> app.texts().contains("下载完成，点击安装"));
        File file = new File(AppConstants.CACHAPATH, "goPlay9.0.0.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        assertFalse(app.server.logLines().contains(UNFINISHED_GAME));
        // the system's installer is asked to install it
        app.settle();
        Intent install = app.sentOutside().get(app.sentOutside().size() - 1);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(file.getName(), install.getData().getLastPathSegment());
    }
}
