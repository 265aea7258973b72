/*
 * Drives the app's settings and account screens end to end under Robolectric through an AppDriver,
 * checking what the screens show, the user that UserManager caches, and the record the server
 * holds for the seeded phone number. Each test starts with openSettings, which logs in and opens
 * SetActivity. Helpers wait for toasts and texts, fetch SMS codes once the server has sent them,
 * and read the last intent the app sent outside itself. Some tests put data on the server through
 * app.server before driving the screens. setUp builds a new driver and marks the SIM ready for
 * every test, and tearDown clears the channel property and stops that driver.
 */
package com.pellatro.goplay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.google.gson.JsonObject;
import com.pellatro.goplay.AppDriver;
import com.pellatro.goplay.R;
import com.pellatro.goplay.bean.UserBean;
import com.pellatro.goplay.manager.UserManager;
import com.pellatro.goplay.ui.activity.view.AboutActivity;
import com.pellatro.goplay.ui.activity.view.ChangePasswordActivity;
import com.pellatro.goplay.ui.activity.view.ChangePhoneActivity;
import com.pellatro.goplay.ui.activity.view.ChangeUserInfoActivity;
import com.pellatro.goplay.ui.activity.view.HomeActivity;
import com.pellatro.goplay.ui.activity.view.OtherLoginActivity;
import com.pellatro.goplay.ui.activity.view.ParentManagerActivity;
import com.pellatro.goplay.ui.activity.view.PreLoginActivity;
import com.pellatro.goplay.ui.activity.view.SetActivity;
import com.pellatro.goplay.ui.activity.view.SuggestActivity;
import com.pellatro.goplay.ui.activity.view.UpdateLevelActivity;
import com.pellatro.goplay.ui.activity.view.UpdateLevelConfirmActivity;
import com.pellatro.goplay.ui.activity.view.WebViewActivity;
import com.pellatro.goplay.ui.activity.view.WriteOffActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.YearMonth;
import java.util.List;

/** The settings and the account, from the home screen's settings button, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class SettingsTest {
    /**
     * Login of the user the server holds at the start; onServer looks that user up by this number,
     * so it finds nothing once the phone has been changed.
     */
    private static final String PHONE = "13900000001";
    private static final String PWD = "go123456";
    /**
     * Number the phone-change test moves the account to, then logs in with; it must differ from
     * PHONE.
     */
    private static final String NEW_PHONE = "13700000005";
    /**
     * System property the write-off tests set; tearDown clears it so the value cannot reach later
     * tests.
     */
    private static final String CHANNEL = "goplay.channel";

    /**
     * Built anew in setUp, so no screen or server state is carried from one test to the next.
     */
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        // Every test starts with a ready SIM so that dialling works; the customer-service test
        // switches it to absent partway through.
        sim(TelephonyManager.SIM_STATE_READY);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(CHANNEL);
        app.stop();
    }

    /** Logs the seeded user in and opens the settings from the home screen. */
    private void openSettings() {
        app.loginAs(PHONE, PWD);
        app.click(R.id.ivHomeSet).waitForScreen(SetActivity.class);
    }

    private String text(int id) {
        // Throws ClassCastException if the id does not belong to a TextView.
        return ((TextView) app.find(id)).getText().toString();
    }

    private void waitForToast(String text) {
        // Passes only when app.toast() equals the whole text exactly, not just a part of it.
        app.waitFor("toast " + text, () -> text.equals(app.toast()));
    }

    private void waitForText(int id, String text) {
        // The condition reads the view again on each check, so it waits out an answer that updates
        // the screen later.
        app.waitFor(text + " shown", () -> text.equals(text(id)));
    }

    private JsonObject onServer() {
        // Looked up by PHONE on each call rather than kept, so it returns null after the phone
        // change moves the account.
        return app.server.userByPhone(PHONE);
    }

    private static void sim(int state) {
        // Robolectric's shadow sets the SIM state that the app reads back through
        // TelephonyManager.
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimState(state);
    }

    /** Asks for a code on the screen and waits until the server has sent it to the phone. */
    private String sendCode(String type, String phone) {
        app.click(R.id.tvSendCode);
        // Waits on the server first, because the code can only be read once it has been sent; type
        // is the server's key for the code's purpose, such as modifyPhone or parentAuth.
        app.waitFor("the SMS code", () -> app.server.captchaSentTo(type, phone) != null);
        // The toast wait confirms that the screen also received the send answer before the caller
        // types the code.
        waitForToast("验证码发送成功");
        return app.server.captchaSentTo(type, phone);
    }

    private static String wrong(String code) {
        // Gives a six-digit code sure to differ from the real one: 000000, or 111111 when the real
        // code is itself 000000.
        return code.equals("000000") ? "111111" : "000000";
    }

    private void logOutAndLogIn(String phone, String password) {
        // The logout dialog is confirmed through its right button; the left one cancels, as the
        // log-out test shows.
        app.click(R.id.tvLogout).click(R.id.tv_right_btn).waitForScreen(PreLoginActivity.class);
        // The intro's login button is awaited before the click, since clicking a view that is not
        // shown would not reach it.
        app.waitFor("the intro's login button", () -> app.find(R.id.btnLogin).isShown());
        app.click(R.id.btnLogin).waitForScreen(OtherLoginActivity.class);
        // tvSwitch comes before typing so the password field is used; this stops at the login
        // click, so callers wait for HomeActivity themselves.
        app.click(R.id.tvSwitch).type(R.id.etPhone, phone).type(R.id.etPwd, password).click(R.id.btnLogin);
    }

    /** The last dial the app asked the phone app for. */
    private Uri dialled() {
        List<Intent> outside = app.sentOutside();
        // Takes the last intent, so earlier dials do not matter; this fails with an index error if
        // nothing has been sent.
        Intent dial = outside.get(outside.size() - 1);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        return dial.getData();
    }

    private void assertNoCameraOrGallery() {
        for (Intent intent : app.sentOutside()) {
            // The intent's string is the failure message, so a failure shows which intent broke
            // the rule.
            assertFalse(intent.toString(), MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())
                    || Intent.ACTION_PICK.equals(intent.getAction()));
        }
    }

    // ---- the avatar ----

    @Test
    public void aPhotoFromTheCameraBecomesTheAvatar() throws Exception {
        openSettings();
        app.click(R.id.ivUserIconBg).click(R.id.ivCamera);
        // The camera choice first shows a rationale dialog asking for camera and storage
        // permission.
        assertTrue(app.texts().contains("拍照上传头像需要请求摄像头权限和储存权限"));
        // Confirming the rationale and granting both permissions is what lets the app send the
        // capture intent checked next.
        app.click(R.id.tv_right_btn).allowPermissions();
        Intent camera = app.sentOutside().get(app.sentOutside().size() - 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        // The camera answers with a Bitmap in the "data" extra, the form ACTION_IMAGE_CAPTURE
        // returns when no output Uri was given.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888));
        app.answerOutside(Activity.RESULT_OK, photo);
        // The icon starts empty (the refused-camera test checks this), so any value means the
        // upload and the save both happened.
        app.waitFor("the new icon", () -> !onServer().get("icon").getAsString().isEmpty());
        String icon = onServer().get("icon").getAsString();
        assertTrue(icon.startsWith(app.server.url() + "/upload/icon/"));
        // The cached user is refreshed after the server record, so it is awaited separately.
        app.waitFor("the user with the new icon", () -> icon.equals(UserManager.getInstance().getUser().getIcon()));
        assertFalse(app.texts().contains("拍照"));
    }

    @Test
    public void aRefusedCameraLeavesTheAvatar() {
        openSettings();
        // Denying the permission must end the flow before any camera or gallery intent is sent.
        app.click(R.id.ivUserIconBg).click(R.id.ivCamera).click(R.id.tv_right_btn).denyPermissions();
        waitForToast("您已经拒绝了摄像头权限，请前往设置打开摄像头权限");
        assertTrue(app.texts().contains("是否打开设置界面去打开摄像头权限"));
        assertNoCameraOrGallery();
        // The server icon is still empty, so nothing was uploaded.
        assertEquals("", onServer().get("icon").getAsString());
    }

    // ---- the nickname, the online level ----

    @Test
    public void theNicknameChanges() {
        openSettings();
        // A one-character name is refused with a toast, and the edit field stays open for another
        // try.
        app.click(R.id.ivChangeNickName).type(R.id.etName, "棋").click(R.id.tv_right_btn);
        waitForToast("昵称过短");
        assertTrue(app.find(R.id.etName).isShown());

        app.type(R.id.etName, "黑白小将").click(R.id.tv_right_btn);
        waitForText(R.id.tvNickName, "黑白小将");
        assertEquals("黑白小将", onServer().get("nickName").getAsString());
    }

    @Test
    public void theOnlineLevelChangesOnce() {
        openSettings();
        // The change icon is shown before the change and hidden after it, so the online level can
        // be changed only once.
        assertTrue(app.find(R.id.ivChangeLevel).isShown());
        app.click(R.id.ivChangeLevel);
        app.waitFor("the level list", () -> app.texts().contains("修改级别"));
        assertEquals("10级", text(R.id.tv_content));
        // The new level is picked from the list; tv_content shows it before the change is
        // confirmed.
        app.click(R.id.llLevel).tapText("5级");
        assertEquals("5级", text(R.id.tv_content));
        app.click(R.id.tv_right_btn);
        waitForText(R.id.tvLevel, "5级");
        assertFalse(app.find(R.id.ivChangeLevel).isShown());
        // The shown 5级 is stored as 5K, just as 10级 is 10K and 1段 is 1D in the offline tests.
        assertEquals("5K", onServer().get("goPlayLevelCode").getAsString());
        // userChangedLevel becomes 1, the count of changes the server has recorded.
        assertEquals(1, onServer().get("userChangedLevel").getAsInt());
    }

    // ---- gender and birthday ----

    @Test
    public void theGenderAndBirthdayChange() {
        openSettings();
        app.click(R.id.llAge).waitForScreen(ChangeUserInfoActivity.class);
        // The user's birthday starts at January 2015, the base for the wheel drags below.
        assertEquals("2015年-01月", text(R.id.tvBirthday));
        app.click(R.id.ivFemale).click(R.id.viewB);
        // Advances the main looper by 200 ms so the picker opened by viewB has run its pending
        // work before the drags.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Item height in WheelPicker is twice the text size, so this drags down by five items and
        // moves the year back five, from 2015 to 2010.
        app.drag(R.id.wv_year, 5 * 2 * ((WheelPicker) app.find(R.id.wv_year)).getItemTextSize());
        // A negative drag is an upward drag of four items, moving the month forward from 01 to 05.
        app.drag(R.id.wv_month, -4 * 2 * ((WheelPicker) app.find(R.id.wv_month)).getItemTextSize());
        app.click(R.id.tvConfirm);
        assertEquals("2010年-05月", text(R.id.tvBirthday));
        app.click(R.id.btnConfirm).waitForScreen(SetActivity.class);
        // Gender 2 is the value stored for the ivFemale choice.
        assertEquals(2, onServer().get("gender").getAsInt());
        assertEquals("2010-05", onServer().get("birthday").getAsString());
        // The cached user is refreshed after the screen closes, so the gender is awaited before
        // the summary text is read.
        app.waitFor("the refreshed user", () -> UserManager.getInstance().getUser().getGender() == 2);
        assertTrue(text(R.id.tvGenderAndAge).startsWith("女/"));
    }

    // ---- the offline level and area ----

    private void openUpdateLevel() {
        app.click(R.id.llofflineLevel).waitForScreen(UpdateLevelActivity.class);
        // the user's own area and level are picked at first
        waitForText(R.id.tvLevel, "10级");
        // The user's own area is preselected, the base the area tests change from.
        assertEquals("北京", text(R.id.tvArea));
    }

    @Test
    public void aNewOfflineLevelIsTakenWithItsOnlineLevelThenNotAgainThisMonth() {
        openSettings();
        openUpdateLevel();
        app.click(R.id.tvArea).clickText("上海");
        // Picking another area clears the level, since the levels belong to an area.
        assertEquals("", text(R.id.tvLevel));
        app.click(R.id.btnConfirm);
        // Confirming without a level is refused with a toast.
        waitForToast("请选择级别");
        // tvLevel is clicked again on each check until the list holds the new area's levels, which
        // arrive later.
        app.waitFor("the area's levels", () -> {
            app.click(R.id.tvLevel);
            return app.texts().contains("1段");
        });
        // A level that differs from the online one leads to a confirm screen with the old level on
        // the left and the new one on the right.
        app.clickText("1段").click(R.id.btnConfirm).waitForScreen(UpdateLevelConfirmActivity.class);
        assertEquals("10级", text(R.id.tvLevelLeft));
        assertEquals("1段", text(R.id.tvLevelRight));

        // tvUseNewLevel also makes the offline level the online one, so both rows show 1段 and the
        // server code becomes 1D.
        app.click(R.id.tvUseNewLevel).waitForScreen(SetActivity.class);
        waitForText(R.id.tvLevel, "1段");
        assertEquals("1段", text(R.id.tvOfflineLevel));
        assertEquals("1D", onServer().get("goPlayLevelCode").getAsString());
        // areaId 2 is what the server holds for 上海 here; the same-level test expects the same
        // value.
        assertEquals(2, onServer().get("areaId").getAsInt());

        // waitForScreen returns the activity, kept so its canModify flag can be polled.
        UpdateLevelActivity again = app.click(R.id.llofflineLevel).waitForScreen(UpdateLevelActivity.class);
        waitForText(R.id.tvLevel, "1段");
        // the answer to the month's check has come (a person is not that quick)
        app.waitFor("the month's check", () -> !again.getCanModify());
        app.click(R.id.btnConfirm);
        waitForToast("本月你已经修改过一次段位，不可短期频繁修改段位");
        // The refused second change leaves the user on the update screen.
        assertTrue(app.top() instanceof UpdateLevelActivity);
    }

    @Test
    public void theOldOnlineLevelCanBeKept() {
        openSettings();
        openUpdateLevel();
        app.click(R.id.tvLevel).clickText("1段").click(R.id.btnConfirm).waitForScreen(UpdateLevelConfirmActivity.class);
        // Keeping the old level leaves the online code at 10K while the offline level is stored
        // apart from it.
        app.click(R.id.tvUseOldLevel).waitForScreen(SetActivity.class);
        waitForText(R.id.tvOfflineLevel, "1段");
        assertEquals("10级", text(R.id.tvLevel));
        assertEquals("10K", onServer().get("goPlayLevelCode").getAsString());
        assertEquals(3, onServer().get("outDuan").getAsInt());
    }

    @Test
    public void aLongCourseStudentIsSentToTheClassTeacher() {
        // Set on the server before logging in, so the user the app loads already carries the
        // long-course flag.
        onServer().addProperty("longCourseStatus", 1);
        openSettings();
        openUpdateLevel();
        app.click(R.id.tvLevel).clickText("1段").click(R.id.btnConfirm);
        // A long-course student gets a dialog instead of the confirm screen, and only the offline
        // level changes on the server.
        app.waitFor("the class teacher dialog", () -> app.texts().contains("线下段位修改成功!"));
        assertFalse(app.top() instanceof UpdateLevelConfirmActivity);
        assertEquals("10K", onServer().get("goPlayLevelCode").getAsString());
        assertEquals("1段", onServer().get("offlineDuanName").getAsString());
        // The dialog's right button leads back to the home screen.
        app.click(R.id.tv_right_btn).waitForScreen(HomeActivity.class);
    }

    @Test
    public void theSameOnlineLevelIsTakenWithoutAsking() {
        openSettings();
        openUpdateLevel();
        app.click(R.id.tvArea).clickText("上海");
        app.waitFor("the area's levels", () -> {
            app.click(R.id.tvLevel);
            return app.texts().contains("10级");
        });
        // Choosing the level the user already has online skips the confirm screen and goes
        // straight home.
        app.clickText("10级").click(R.id.btnConfirm).waitForScreen(HomeActivity.class);
        assertEquals(2, onServer().get("areaId").getAsInt());
        assertEquals("10K", onServer().get("goPlayLevelCode").getAsString());
    }

    // ---- WeChat ----

    @Test
    public void weChatIsBoundThenUnbound() {
        openSettings();
        assertEquals("未绑定", text(R.id.tvBindWechat));
        // Kept to tell by identity when UserManager holds a newly fetched user object, not just a
        // changed field.
        UserBean before = UserManager.getInstance().getUser();
        app.click(R.id.llBindWeChat);
        waitForText(R.id.tvBindWechat, "已绑定");
        // back from WeChat the settings fetch the user again: its answer has come
        app.waitFor("the refreshed user", () -> UserManager.getInstance().getUser() != before
                && UserManager.getInstance().getUser().isBindWechat() == 1);
        assertEquals(1, onServer().get("isBindWechat").getAsInt());
        // The server's WeChat map has the bound phone numbers as its values.
        assertTrue(app.server.wechatPhones().containsValue(PHONE));

        app.click(R.id.llBindWeChat);
        // Unbinding first asks for confirmation in a dialog; tv_right_btn confirms it.
        assertTrue(app.texts().contains("解除绑定后，您将无法使用微信直接登录"));
        app.click(R.id.tv_right_btn);
        waitForText(R.id.tvBindWechat, "未绑定");
        assertEquals(0, onServer().get("isBindWechat").getAsInt());
        assertFalse(app.server.wechatPhones().containsValue(PHONE));
    }

    // ---- the phone, the password ----

    @Test
    public void thePhoneChangesAndTheNewOneLogsIn() {
        openSettings();
        app.click(R.id.llChangePhone).waitForScreen(ChangePhoneActivity.class);
        String code = sendCode("modifyPhone", PHONE);
        // A wrong code leaves the first step in place, with the new-phone field (llPhone) still
        // hidden.
        app.type(R.id.etCode, wrong(code)).click(R.id.btnConfirm);
        waitForToast("验证码错误");
        assertFalse(app.find(R.id.llPhone).isShown());

        app.type(R.id.etCode, code).click(R.id.btnConfirm);
        app.waitFor("the new phone's step", () -> app.find(R.id.llPhone).isShown());
        assertEquals("更换绑定", text(R.id.btnConfirm));
        app.type(R.id.etPhone, NEW_PHONE);
        // The second code goes to the new number under its own type, modifyPhoneNew.
        String newCode = sendCode("modifyPhoneNew", NEW_PHONE);
        app.type(R.id.etCode, newCode).click(R.id.btnConfirm).waitForScreen(SetActivity.class);
        waitForText(R.id.tvPhone, NEW_PHONE);
        // The record is now stored under the new number, so onServer would give null from here on
        // and NEW_PHONE is used instead.
        assertNull(app.server.userByPhone(PHONE));

        logOutAndLogIn(NEW_PHONE, PWD);
        app.waitForScreen(HomeActivity.class);
        assertEquals(NEW_PHONE, UserManager.getInstance().getUser().getMobile());
    }

    @Test
    public void thePasswordChangesAndTheNewOneLogsIn() {
        openSettings();
        app.click(R.id.llChangePwd).waitForScreen(ChangePasswordActivity.class);
        String code = sendCode("modifyPassword", PHONE);
        app.type(R.id.etCode, code).type(R.id.etPwd, "short");
        // With a five-character password the button stays disabled; the eight-character newpass1
        // below enables it.
        assertFalse(app.find(R.id.btnConfirm).isEnabled());
        app.type(R.id.etPwd, "newpass1").type(R.id.etCode, wrong(code)).click(R.id.btnConfirm);
        waitForToast("验证码错误");
        // The rejected code must leave the stored password unchanged.
        assertEquals(PWD, onServer().get("pwd").getAsString());

        app.type(R.id.etCode, code).click(R.id.btnConfirm).waitForScreen(SetActivity.class);
        waitForToast("修改密码成功");
        logOutAndLogIn(PHONE, "newpass1");
        app.waitForScreen(HomeActivity.class);
    }

    // ---- parental control ----

    @Test
    public void theGuardianSwitchesTheChatOn() {
        openSettings();
        // Parental control reuses ChangePhoneActivity to verify the account with a parentAuth
        // code.
        app.click(R.id.llParentManager).waitForScreen(ChangePhoneActivity.class);
        String code = sendCode("parentAuth", PHONE);
        app.type(R.id.etCode, code).click(R.id.btnConfirm).waitForScreen(ParentManagerActivity.class);
        assertEquals("关闭中", text(R.id.tvChatStatus));
        app.click(R.id.ivChatSwitch);
        waitForText(R.id.tvChatStatus, "已开启");
        assertEquals(1, onServer().get("chatBoxStatus").getAsInt());
        // The cached user follows the server after a delay, so each switch is awaited in both
        // places.
        app.waitFor("the user with the chat on", () -> UserManager.getInstance().getUser().getChatBoxStatus() == 1);

        app.click(R.id.ivChatSwitch);
        waitForText(R.id.tvChatStatus, "关闭中");
        app.waitFor("the user with the chat off", () -> UserManager.getInstance().getUser().getChatBoxStatus() == 0);
    }

    // ---- feedback ----

    /** The gallery answers with a picture file. */
    private void pickPicture(int n) throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot" + n + ".png");
        // The file holds a short text, not image data; only its file Uri is handed back as the
        // gallery's answer.
        Files.write(picture.toPath(), ("screenshot " + n).getBytes());
        app.answerOutside(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    @Test
    public void feedbackIsSentWithFiveImages() throws Exception {
        openSettings();
        // Feedback is reached through the About section (tvAbout) and then llSuggest.
        app.click(R.id.tvAbout).click(R.id.llSuggest).waitForScreen(SuggestActivity.class);
        app.click(R.id.tvSubmit);
        waitForToast("请输入问题或建议");

        StringBuilder tooLong = new StringBuilder();
        // 501 characters, one more than the limit; the counter then reads 500/500, so the input is
        // capped at 500.
        for (int i = 0; i < 501; i++) {
            tooLong.append('棋');
        }
        app.type(R.id.etMessage, tooLong.toString());
        assertEquals("500/500", text(R.id.tvLength));
        app.type(R.id.etMessage, "棋盘太小了");
        assertEquals("5/500", text(R.id.tvLength));
        app.click(R.id.ivAdd);
        assertTrue(app.texts().contains("选择图片需要请求储存权限"));
        // Granting storage permission sends the first pick intent, which is why the loop clicks
        // ivAdd only from the second image on.
        app.click(R.id.tv_right_btn).allowPermissions();
        SuggestActivity suggest = (SuggestActivity) app.top();
        for (int n = 1; n <= 5; n++) {
            if (n > 1) {
                app.click(R.id.ivAdd);
            }
            assertEquals(Intent.ACTION_PICK, app.sentOutside().get(app.sentOutside().size() - 1).getAction());
            pickPicture(n);
            // A copy of n, because the lambda can capture only an effectively final variable.
            int count = n;
            app.waitFor("image " + n, () -> suggest.getAdapter().getData().size() == count);
        }
        // The add button hides once five images are in the list.
        assertFalse(app.find(R.id.ivAdd).isShown());
        List<String> urls = suggest.getAdapter().getData();
        assertTrue(urls.get(0).startsWith(app.server.url() + "/upload/feedback/"));

        app.click(R.id.tvSubmit).waitForScreen(SetActivity.class);
        waitForToast("提交成功");
        // The server log line holds the sender, the message and the fifth image URL, so all five
        // uploads went with the feedback.
        assertTrue(app.server.logLines().stream().anyMatch(line -> line.startsWith("feedback from " + PHONE + ": 棋盘太小了")
                && line.contains(urls.get(4))));
    }

    @Test
    public void aRefusedStorageAddsNoImage() {
        openSettings();
        app.click(R.id.tvAbout).click(R.id.llSuggest).waitForScreen(SuggestActivity.class);
        app.click(R.id.ivAdd).click(R.id.tv_right_btn).denyPermissions();
        waitForToast("您已经拒绝了储头权限，请前往设置打开储权限");
        assertTrue(app.texts().contains("是否打开设置界面去打开储权限"));
        assertNoCameraOrGallery();
    }

    // ---- About, customer service ----

    @Test
    public void aboutShowsTheVersionAndThePolicies() {
        openSettings();
        app.click(R.id.tvAbout).click(R.id.llVersion).waitForScreen(AboutActivity.class);
        // v1.0.0 is also the version that huaweiCheckVersion is set to in the write-off test.
        assertEquals("v1.0.0", text(R.id.tv_version));
        app.click(R.id.tv_register_protocol).waitForScreen(WebViewActivity.class);
        assertTrue(app.texts().contains("用户协议"));
        // The policy page address is read from the "url" extra of the WebViewActivity intent.
        assertEquals("https://static.example/app/static_web/user-policy.html", app.top().getIntent().getStringExtra("url"));
        app.top().onBackPressed();
        // settle runs the back navigation's pending work before waiting for About again.
        app.settle().waitForScreen(AboutActivity.class);
        app.click(R.id.tv_privacy_protocol).waitForScreen(WebViewActivity.class);
        assertTrue(app.texts().contains("隐私条款"));
    }

    @Test
    public void customerServiceIsDialledFromSettingsAndAbout() {
        openSettings();
        app.click(R.id.tvAbout).click(R.id.llCall);
        assertEquals("tel:400-000-0000", Uri.decode(dialled().toString()));
        app.click(R.id.llVersion).waitForScreen(AboutActivity.class);
        app.click(R.id.tv_help_num);
        // Two intents so far: the dial from llCall and the dial from tv_help_num.
        assertEquals(2, app.sentOutside().size());
        assertEquals("tel:400-000-0000", Uri.decode(dialled().toString()));

        // With the SIM absent the app must refuse to dial, shown by a toast and no third intent.
        sim(TelephonyManager.SIM_STATE_ABSENT);
        app.click(R.id.tv_help_num);
        waitForToast("该设备暂不可拨打电话");
        assertEquals(2, app.sentOutside().size());
    }

    // ---- write-off ----

    @Test
    public void inStoreReviewTheWriteOffInstructionsDial() {
        System.setProperty(CHANNEL, "huawei");
        // The write-off entry needs this channel and a server check version equal to the app's
        // 1.0.0; the next test sets the channel alone and the entry stays GONE.
        app.server.data().getAsJsonObject("appInfo").addProperty("huaweiCheckVersion", "1.0.0");
        openSettings();
        app.click(R.id.tvAbout);
        assertTrue(app.find(R.id.llWriteOff).isShown());
        app.click(R.id.llWriteOff).waitForScreen(WriteOffActivity.class);
        app.click(R.id.tv_help_num);
        // The write-off page dials its own number, not the customer-service one.
        assertEquals("tel:400-555-0100", Uri.decode(dialled().toString()));
    }

    @Test
    public void outsideStoreReviewThereIsNoWriteOff() {
        System.setProperty(CHANNEL, "huawei");
        openSettings();
        app.click(R.id.tvAbout);
        assertEquals(View.GONE, app.find(R.id.llWriteOff).getVisibility());
    }

    // ---- log out ----

    @Test
    public void loggingOutLeadsToTheLoginPathAlsoAtTheNextStart() {
        openSettings();
        app.click(R.id.tvLogout);
        assertTrue(app.texts().contains("确定退出登录吗？"));
        // The left button cancels and leaves the user on SetActivity.
        app.click(R.id.tv_left_btn);
        assertTrue(app.top() instanceof SetActivity);

        app.click(R.id.tvLogout).click(R.id.tv_right_btn).waitForScreen(PreLoginActivity.class);
        assertNull(UserManager.getInstance().getUser());
        // Logging out also clears the token stored on the server.
        assertEquals("", onServer().get("token").getAsString());
        // After a restart the app opens PreLoginActivity again, since no user is kept.
        app.closeApp().launch().waitForScreen(PreLoginActivity.class);
    }
}
