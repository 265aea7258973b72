/*
 * Drives the app's room, play-center and invitation flows against the server's room model.
 * Server-side accounts act through app.server.rooms while AppDriver works the logged-in user's
 * screens. Setup clears the process-wide invitation queue, logs in and waits for the user's socket
 * connection, so server pushes reach the app before a test acts. It also installs a DataSource
 * transform so played sounds can be matched by asset offset. Helpers find the newest panel of a
 * type in the top window, pick wheel rows, create or join rooms and wait for game boards;
 * assertions check both screen text and the server's log lines and state.
 */
package com.pellatro.goplay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ClipboardUtils;
import com.google.gson.JsonObject;
import com.pellatro.goplay.AppDriver;
import com.pellatro.goplay.R;
import com.pellatro.goplay.adapter.PlayCenterUserAdapter;
import com.pellatro.goplay.bean.RoomUserBean;
import com.pellatro.goplay.manager.AudioManager;
import com.pellatro.goplay.manager.InviteViewManager;
import com.pellatro.goplay.ui.activity.view.CreateRoomActivity;
import com.pellatro.goplay.ui.activity.view.GoPlayActivity;
import com.pellatro.goplay.ui.activity.view.GuideGameActivity;
import com.pellatro.goplay.ui.activity.view.HomeActivity;
import com.pellatro.goplay.ui.activity.view.PlayCenterActivity;
import com.pellatro.goplay.ui.activity.view.RoomActivity;
import com.pellatro.goplay.ui.activity.view.WitnessGameActivity;
import com.pellatro.goplay.ui.view.CreateInviteView;
import com.pellatro.goplay.ui.view.CreateRoomView;
import com.pellatro.goplay.ui.view.FriendGameFinishView;
import com.pellatro.goplay.ui.view.GuideInviteView;
import com.pellatro.goplay.ui.view.JoinRoomView;
import com.pellatro.goplay.ui.view.PersonPageView;
import com.pellatro.goplay.ui.view.SingleSelectWheelView;

import gameserver.PlayRoutes;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

/** Reservation rooms, the play center and invitations, with stand-in players on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class RoomTest {
    private static final String ME = "13900000001";
    /** Stand-in players (seed.json): 小明 accepts invitations, 小红 refuses them, 小刚 takes none, 李老师 teaches. */
    private static final String XIAOMING = "13900001401";
    /**
     * Phone numbers of the server-side accounts the tests act as through app.server.rooms.
     */
    private static final String XIAOHONG = "13900001402";
    private static final String TEACHER = "13900001404";

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        // the invitations' queue, kept per process
        InviteViewManager.getInstance().getDatas().clear();
        // InviteViewManager is a singleton; clearing its queue, its shown view and its invite
        // state keeps an earlier test's invitations out of this one.
        InviteViewManager.getInstance().setShowingView(null);
        InviteViewManager.getInstance().resetInvite();
        app.loginAs(ME, "go123456");
        // Waiting until the server holds a connection for this user makes its pushes (joins,
        // kicks, invitations) reach the app before the test acts.
        int me = app.server.userByPhone(ME).get("userId").getAsInt();
        app.waitFor("the app's socket", () -> app.server.connection(me) != null);
        // the host knows a sound by its place in the app's package
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset at " + offset);
    }

    /** Whether the app's sound player last played the asset. */
    private boolean lastSoundWas(String asset) {
        // The player is read by reflection from AudioManager's private mediaPlayer field. The
        // asset's start offset is turned into the same "asset at <offset>" key the transform in
        // setUp builds, so equality with the shadow player's data source means that asset was the
        // last one set. No player yet gives false; reflection or asset errors fail the test.
        try {
            Field field = AudioManager.class.getDeclaredField("mediaPlayer");
            field.setAccessible(true);
            MediaPlayer player = (MediaPlayer) field.get(AudioManager.getInstance());
            long offset = app.top().getAssets().openFd(asset).getStartOffset();
            return player != null && DataSource.toDataSource("asset at " + offset).equals(shadowOf(player).getDataSource());
        } catch (ReflectiveOperationException | java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void tearDown() throws Exception {
        // DataSource's transform is static, so it is reset to keep it out of later tests.
        DataSource.reset();
        app.stop();
    }

    // ---- helpers ----

    /** The last shown panel of the type (a BaseView over the top screen), once its content shows. */
    private <T extends ViewGroup> T shown(Class<T> type) {
        // A panel counts as shown only once its last child is visible, not merely once it is
        // attached. Each poll calls last() again, since the panel may be added after the wait
        // begins.
        app.waitFor(type.getSimpleName(), () -> {
            T panel = last(type);
            return panel != null && panel.getChildCount() > 0 && panel.getChildAt(panel.getChildCount() - 1).isShown();
        });
        return last(type);
    }

    private <T extends View> T last(Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(app.top().getWindow().getDecorView(), type, found);
        // Returns the last match in depth-first order across the top window, or null if there is
        // none.
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    private void tap(View panel, int id) {
        View view = panel.findViewById(id);
        // The message names the view by its resource entry name, so a hidden control fails clearly
        // instead of being clicked to no effect.
        assertTrue(app.top().getResources().getResourceEntryName(id) + " is not shown", view.isShown());
        view.performClick();
        app.settle();
    }

    private static String text(View panel, int id) {
        return ((TextView) panel.findViewById(id)).getText().toString();
    }

    private String text(int id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    private boolean shows(int id) {
        return app.find(id).isShown();
    }

    /** Picks the wheel's row (0 is the first) in the open picker and confirms it. */
    private void pick(int row) {
        SingleSelectWheelView picker = shown(SingleSelectWheelView.class);
        com.aigestudio.wheelpicker.WheelPicker wheel = picker.findViewById(R.id.wheelPicker);
        // Drags the wheel up by row × 2 × its item text size in pixels: row 3 with a 40 px text
        // size drags −240. Row 0 confirms the current choice without a drag.
        if (row > 0) {
            app.drag(R.id.wheelPicker, -row * 2 * wheel.getItemTextSize());
        }
        tap(picker, R.id.tvConfirm);
    }

    private void waitForText(int id, String expected) {
        app.waitFor(expected, () -> expected.equals(text(id)));
    }

    private void waitForToast(String expected) {
        app.waitFor("toast " + expected, () -> expected.equals(app.toast()));
    }

    private void openCreateRoom() {
        // app.click returns the driver, so the screen wait chains onto it.
        app.click(R.id.ivFriendPlay).waitForScreen(CreateRoomActivity.class);
    }

    /** Home → 约战 → create with the panel's preselected rule → the room screen; returns the room number. */
    private int createRoom() {
        openCreateRoom();
        app.click(R.id.ivCreateRoom);
        CreateRoomView panel = shown(CreateRoomView.class);
        // Creates with the rule on whichever tab the panel opened.
        tap(panel, panel.findViewById(R.id.clKong).isShown() ? R.id.ivKongCreate : R.id.ivEatCreate);
        return roomScreen();
    }

    /**
     * Waits for the room screen and its snapshot, from the socket's join and from the HTTP room info (the later of the
     * two is what the screen shows, so a friend who joined in between would be wiped); returns the room number.
     */
    private int roomScreen() {
        app.waitForScreen(RoomActivity.class);
        // A room number plus the centre area mean a snapshot has arrived. waitForRequests then
        // lets the HTTP room info finish, so its snapshot can't overwrite a change the test makes
        // next.
        app.waitFor("the room's snapshot", () -> !text(R.id.tvRoomNum).isEmpty() && shows(R.id.clCenter));
        app.waitForRequests();
        // The label is parsed as the room number; a label that isn't a number throws here.
        return Integer.parseInt(text(R.id.tvRoomNum));
    }

    /** Home → 约战 → join → the number → the room screen. */
    private void joinRoom(int roomId) {
        openCreateRoom();
        joinFromCreateRoom(roomId);
    }

    private void joinFromCreateRoom(int roomId) {
        app.click(R.id.ivJoinRoom);
        JoinRoomView panel = shown(JoinRoomView.class);
        app.type(R.id.etRoomId, String.valueOf(roomId));
        tap(panel, R.id.ivJoinRoom);
        roomScreen();
        // After joining, the user must appear on the challenger seat.
        seeMyselfAsChallenger();
    }

    private void seeMyselfAsChallenger() {
        // the room's info (HTTP) may answer after the join did, without the user in it: the next heartbeat's snapshot
        if (!"棋手一号".equals(text(R.id.tvFriendName))) {
            // Ten idle seconds let the next heartbeat bring a snapshot that includes the user.
            app.idleFor(10_000);
        }
        waitForText(R.id.tvFriendName, "棋手一号");
    }

    private static JsonObject capture9() {
        // The joined rooms show this rule as a capture game on 9 lines, won by taking 3 stones.
        JsonObject rules = new JsonObject();
        rules.addProperty("gameType", 0);
        rules.addProperty("gameSize", 9);
        rules.addProperty("gameEatNum", 3);
        rules.addProperty("gamePlentyTime", 5);
        rules.addProperty("gamePlayerChoose", 0);
        rules.addProperty("gamePeriodLength", 30);
        rules.addProperty("gamePeriodCount", 3);
        return rules;
    }

    private static JsonObject invitation(String gameRuleType) {
        JsonObject rules = capture9();
        // gameRuleType sets the invitation kind; in these tests "1" displays as a friendly game,
        // "2" as ranked and "3" as a guide game.
        rules.addProperty("gameRuleType", gameRuleType);
        return rules;
    }

    private int imageOf(int id) {
        ImageView view = (ImageView) app.find(id);
        // 0 means no drawable; otherwise the result is the resource id the drawable was created
        // from, compared against R.mipmap ids.
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private void leaveByBack(String question) {
        app.click(R.id.ivBack);
        app.waitFor("the leave dialog", () -> app.texts().contains(question));
        // The leave button is found by its label text.
        app.clickText("离开");
        app.waitForScreen(CreateRoomActivity.class);
    }

    /** The game screen the server started for the user. */
    private void assertInGame() {
        Activity play = app.waitForScreen(GoPlayActivity.class);
        // The game id comes from the server's room model. The screen's gameId extra must equal it,
        // and the -1 default makes a missing extra fail.
        int gameId = app.server.rooms.gameOf(ME);
        assertTrue("no game started", gameId > 0);
        assertEquals(gameId, play.getIntent().getIntExtra("gameId", -1));
    }

    private void countLog(String line, int times) {
        // Waits until the exact line has appeared exactly that many times; one line too many keeps
        // the wait from ever passing.
        app.waitFor(line, () -> app.server.logLines().stream().filter(l -> l.equals(line)).count() == times);
    }

    // ---- create a room ----

    @Test
    public void createsARoomWithTheChosenRulesOnEitherTab() {
        openCreateRoom();
        app.click(R.id.ivCreateRoom);
        CreateRoomView panel = shown(CreateRoomView.class);
        // the server's default rule (territory on 13 lines) is preselected
        assertTrue(panel.findViewById(R.id.clKong).isShown());
        // The territory tab opens by default with the capture tab hidden, its time preset from the
        // server's rule.
        assertFalse(panel.findViewById(R.id.clEat).isShown());
        assertEquals("15分钟", text(panel, R.id.tvKongTime));
        // Then the user sets 19 lines, black, a time, a period count, a handicap and reverse komi
        // through the wheel pickers.
        tap(panel, R.id.tvKongLine19);
        tap(panel, R.id.tvKongPlayBlack);
        tap(panel, R.id.tvKongTime);
        pick(3);
        tap(panel, R.id.tvKongTimes);
        pick(2);
        tap(panel, R.id.tvKongRang);
        // Row 10 of the handicap picker switches the label to reverse komi with the points picker
        // at 10; row 2 of that picker then gives 30.
        pick(10);
        assertEquals("倒贴目", text(panel, R.id.tvKongRang));
        assertEquals("10目", text(panel, R.id.tvKongDao));
        tap(panel, R.id.tvKongDao);
        pick(2);
        assertEquals("30目", text(panel, R.id.tvKongDao));
        tap(panel, R.id.ivKongCreate);

        // roomScreen returns this room's number for comparison with the second room.
        int first = roomScreen();
        assertEquals("19路围空", text(R.id.tvGameType));
        assertEquals("15分钟", text(R.id.tvGameTime));
        assertEquals("30秒/5次", text(R.id.tvPeriod));
        assertEquals("我方执黑,倒贴30目", text(R.id.tvGameRule));
        assertEquals("棋手一号", text(R.id.tvMasterName));
        assertEquals("等待对手...", text(R.id.tvFriendName));

        // the next panel starts from the last room's rule; the capture tab
        leaveByBack("离开后，房间将解散，是否离开？");
        // Leaving as host dissolves the room. A new panel opens on the territory tab again, with
        // the time taken from the last room, before the test switches to capture.
        app.click(R.id.ivCreateRoom);
        panel = shown(CreateRoomView.class);
        assertTrue(panel.findViewById(R.id.clKong).isShown());
        assertEquals("20分钟", text(panel, R.id.tvKongTime));
        tap(panel, R.id.tvEat);
        assertTrue(panel.findViewById(R.id.clEat).isShown());
        tap(panel, R.id.tvEatLine13);
        tap(panel, R.id.tvEatTime15);
        tap(panel, R.id.tvEatPlayWhite);
        tap(panel, R.id.tvEatRule5);
        tap(panel, R.id.ivEatCreate);
        int second = roomScreen();
        // A second room gets a different number.
        assertTrue(second != first);
        assertEquals("13路吃子", text(R.id.tvGameType));
        assertEquals("15分钟", text(R.id.tvGameTime));
        assertEquals("30秒/3次", text(R.id.tvPeriod));
        assertEquals("吃5子胜", text(R.id.tvGameRule));
    }

    // ---- join by number ----

    @Test
    public void joinsAFriendsRoomByItsNumber() {
        // 小明 hosts a room on the server before the app looks for it.
        int roomId = app.server.rooms.createRoom(XIAOMING, capture9());
        openCreateRoom();
        app.click(R.id.ivJoinRoom);
        JoinRoomView panel = shown(JoinRoomView.class);
        // An empty number and then an unknown one must each be refused by toast while the panel
        // stays open.
        tap(panel, R.id.ivJoinRoom);
        waitForToast("请输入房间号");
        app.type(R.id.etRoomId, "999");
        tap(panel, R.id.ivJoinRoom);
        waitForToast("房间不存在");
        app.type(R.id.etRoomId, String.valueOf(roomId));
        tap(panel, R.id.ivJoinRoom);

        assertEquals(roomId, roomScreen());
        assertEquals("小明", text(R.id.tvMasterName));
        seeMyselfAsChallenger();
        assertEquals("9路吃子", text(R.id.tvGameType));
        // As challenger the user gets a ready button but neither a start nor a kick control.
        assertTrue(shows(R.id.ivFriendReady));
        assertFalse(shows(R.id.ivStartGame));
        assertFalse(shows(R.id.tvKickOut));
    }

    @Test
    public void aFullOrClosedRoomShowsTheServersMessage() {
        int full = app.server.rooms.createRoom(XIAOMING, capture9());
        // joinRoom returns 0 on success here; 小红 takes the second seat, so the room is full.
        assertEquals(0, app.server.rooms.joinRoom(XIAOHONG, full));
        int closed = app.server.rooms.createRoom(TEACHER, capture9());
        // The host leaving closes its room.
        app.server.rooms.leave(TEACHER);
        openCreateRoom();
        app.click(R.id.ivJoinRoom);
        JoinRoomView panel = shown(JoinRoomView.class);
        app.type(R.id.etRoomId, String.valueOf(full));
        tap(panel, R.id.ivJoinRoom);
        waitForToast("房间已满员");
        app.type(R.id.etRoomId, String.valueOf(closed));
        tap(panel, R.id.ivJoinRoom);
        waitForToast("房间已关闭");
        // Both refusals leave the user on the create-room screen.
        assertTrue(app.top() instanceof CreateRoomActivity);
    }

    // ---- the room: snapshots, sounds, the countdown, a failed join ----

    @Test
    public void theHostSeesTheChallengerComeAndGoUntilTheRoomTimesOut() {
        int roomId = createRoom();
        app.waitFor("the countdown", () -> text(R.id.tvTimer).startsWith("倒计时:"));
        // The half-hour countdown starts at 29 minutes and some fifty seconds; the prefix check
        // tolerates the seconds already elapsed.
        assertTrue(text(R.id.tvTimer), text(R.id.tvTimer).startsWith("倒计时:29 : 5"));
        assertFalse(shows(R.id.ivStartGame));

        // A server-side join pushes a snapshot with the challenger's name and level, gives the
        // host kick and start controls, and plays the enter sound.
        assertEquals(0, app.server.rooms.joinRoom(XIAOMING, roomId));
        waitForText(R.id.tvFriendName, "小明");
        assertEquals("等级：8级", text(R.id.tvFriendLevel));
        assertTrue(shows(R.id.tvKickOut));
        assertTrue(shows(R.id.ivStartGame));
        // The challenger shows as not ready until they say so.
        assertEquals(R.mipmap.img_friend_unready, imageOf(R.id.ivFriendReadyStatus));
        assertTrue(lastSoundWas("playerEnter.mp3"));

        // When the challenger leaves, the seat clears, the kick control hides and the leave sound
        // plays.
        app.server.rooms.leave(XIAOMING);
        waitForText(R.id.tvFriendName, "等待对手...");
        assertFalse(shows(R.id.tvKickOut));
        assertTrue(lastSoundWas("playerLeave.mp3"));

        // the room's half hour runs out (the clock jumps, as while the phone sleeps)
        ShadowSystemClock.advanceBy(Duration.ofMinutes(30));
        // Moving the clock forward runs nothing by itself; idling a second lets the room's timer
        // notice the 30 minutes.
        app.idleFor(1000);
        app.waitFor("the timeout dialog", () -> app.texts().contains("房间已超时注销"));
        app.clickText("确定");
        app.waitForScreen(CreateRoomActivity.class);
        // Confirming the timeout returns the user to create-room, and the server logs the room
        // dissolved exactly once.
        countLog("room " + roomId + " dissolved by its host", 1);
    }

    // ---- ready and cancel ready ----

    @Test
    public void theChallengerGetsReadyAndCancels() {
        int roomId = app.server.rooms.createRoom(XIAOMING, capture9());
        joinRoom(roomId);
        // The button image swaps between its ready and cancel forms as the status icon follows,
        // and the server logs each change once.
        assertEquals(R.mipmap.img_friend_ready_btn, imageOf(R.id.ivFriendReady));
        app.click(R.id.ivFriendReady);
        app.waitFor("ready", () -> imageOf(R.id.ivFriendReadyStatus) == R.mipmap.img_friend_ready);
        assertEquals(R.mipmap.img_friend_unready_btn, imageOf(R.id.ivFriendReady));
        countLog("room " + roomId + ": challenger ready", 1);
        app.click(R.id.ivFriendReady);
        app.waitFor("not ready", () -> imageOf(R.id.ivFriendReadyStatus) == R.mipmap.img_friend_unready);
        countLog("room " + roomId + ": challenger not ready", 1);
    }

    // ---- start ----

    @Test
    public void theHostStartsOnceTheChallengerIsReady() {
        int roomId = createRoom();
        app.server.rooms.joinRoom(XIAOMING, roomId);
        waitForText(R.id.tvFriendName, "小明");
        app.click(R.id.ivStartGame);
        // Starting before the challenger is ready only brings a toast.
        waitForToast("对手还没有准备好");
        // Once the challenger is ready on the server, start leads into the game.
        app.server.rooms.ready(XIAOMING, true);
        app.waitFor("ready", () -> imageOf(R.id.ivFriendReadyStatus) == R.mipmap.img_friend_ready);
        app.click(R.id.ivStartGame);
        assertInGame();
    }

    @Test
    public void aStandInHostStartsTheGameOfItsReadyChallenger() {
        int roomId = app.server.rooms.createRoom(XIAOMING, capture9());
        joinRoom(roomId);
        app.click(R.id.ivFriendReady);
        countLog("room " + roomId + ": challenger ready", 1);
        // The server-side host starts once the user's ready is logged, and the user lands in the
        // game.
        app.server.rooms.start(XIAOMING);
        assertInGame();
    }

    // ---- kick ----

    @Test
    public void theHostKicksTheChallengerOut() {
        int roomId = createRoom();
        app.server.rooms.joinRoom(XIAOMING, roomId);
        waitForText(R.id.tvFriendName, "小明");
        // Kicking asks for confirmation. The seat then clears, and the server logs the kick by
        // user id; startsWith allows the log line to carry more text after it.
        app.click(R.id.tvKickOut);
        app.waitFor("the kick dialog", () -> app.texts().contains("是否将对手踢出房间？"));
        app.clickText("确定");
        waitForText(R.id.tvFriendName, "等待对手...");
        String kicked = "room " + roomId + ": user " + app.server.userByPhone(XIAOMING).get("userId").getAsInt() + " kicked";
        app.waitFor(kicked, () -> app.server.logLines().stream().anyMatch(l -> l.startsWith(kicked)));
    }

    @Test
    public void aKickedChallengerIsToldAndLeaves() {
        joinRoom(app.server.rooms.createRoom(XIAOMING, capture9()));
        // When the server kicks the user, a dialog appears, and confirming it returns to
        // create-room.
        app.server.rooms.kick(XIAOMING);
        app.waitFor("the kicked dialog", () -> app.texts().contains("您已被踢出房间"));
        app.clickText("确定");
        app.waitForScreen(CreateRoomActivity.class);
    }

    // ---- phrases ----

    @Test
    public void phrasesShowAsBubblesForFourSeconds() {
        int roomId = createRoom();
        app.server.rooms.joinRoom(XIAOMING, roomId);
        waitForText(R.id.tvFriendName, "小明");
        // The chat button opens the phrase list. Choosing the first phrase closes the list and
        // shows that phrase as the host's bubble.
        app.click(R.id.ivMasterChat);
        assertTrue(shows(R.id.llChat));
        app.click(R.id.tvMsg1);
        assertFalse(shows(R.id.llChat));
        app.waitFor("my bubble", () -> shows(R.id.tvMasterMessage));
        assertEquals("准备！准备！准备！", text(R.id.tvMasterMessage));
        // 小明 sends phrase 5, which shows in the friend's bubble.
        app.server.rooms.say(XIAOMING, 5);
        app.waitFor("the friend's bubble", () -> shows(R.id.tvFriendMessage));
        assertEquals("再不开我人麻了！", text(R.id.tvFriendMessage));
        // After 4 s of idling, both bubbles are hidden.
        app.idleFor(4000);
        assertFalse(shows(R.id.tvMasterMessage));
        assertFalse(shows(R.id.tvFriendMessage));
    }

    // ---- share and copy ----

    private final List<Integer> events = new ArrayList<>();

    /**
     * Records each posted Message's what in events. The subscriber is registered only for the
     * share steps of the test below.
     */
    @Subscribe
    public void onEvent(Message message) {
        events.add(message.what);
    }

    @Test
    public void theHostSharesTheRoomAndCopiesItsNumber() {
        int roomId = createRoom();
        app.server.rooms.joinRoom(XIAOMING, roomId);
        waitForText(R.id.tvFriendName, "小明");
        // EventBus's default bus is shared across the process. Registering only around the share
        // steps and unregistering in finally keeps this test object from receiving posts after it
        // ends or after an assertion fails.
        EventBus.getDefault().register(this);
        try {
            app.click(R.id.ivShareWeChat);
            // Waits for a Message whose what is 607, then for the room screen to be back on top.
            app.waitFor("WeChat's answer", () -> events.contains(607));
            app.waitForScreen(RoomActivity.class);
            app.click(R.id.ivShareQQ);
            // Sharing to QQ leaves the room screen on top.
            assertTrue(app.top() instanceof RoomActivity);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        app.click(R.id.tvCopy);
        waitForToast("复制成功");
        // Copy places the bare room number on the clipboard.
        assertEquals(String.valueOf(roomId), ClipboardUtils.getText().toString());
    }

    // ---- leave or dissolve ----

    @Test
    public void theChallengerLeavesAndTheHostDissolves() {
        int roomId = app.server.rooms.createRoom(XIAOMING, capture9());
        joinRoom(roomId);
        int me = app.server.userByPhone(ME).get("userId").getAsInt();
        // A challenger's back button asks a different question than a host's, and the server logs
        // the leave by user id.
        leaveByBack("是否离开房间？");
        countLog("room " + roomId + ": user " + me + " left", 1);

        // the stand-in host dissolves its room while the user is in it
        joinFromCreateRoom(roomId);
        // The user rejoins from the create-room screen; the host then leaves, dissolving the room
        // around the user.
        app.server.rooms.leave(XIAOMING);
        app.waitFor("the dissolved dialog", () -> app.texts().contains("房间已解散"));
        app.clickText("确定");
        app.waitForScreen(CreateRoomActivity.class);
    }

    // ---- continue after a room game ----

    /** The user hosts a room, 小明 joins and gets ready, the user starts: the board of the room's game. */
    private PlayRoutes.Game roomGame() {
        int roomId = createRoom();
        app.server.rooms.joinRoom(XIAOMING, roomId);
        waitForText(R.id.tvFriendName, "小明");
        app.server.rooms.ready(XIAOMING, true);
        app.waitFor("ready", () -> imageOf(R.id.ivFriendReadyStatus) == R.mipmap.img_friend_ready);
        app.click(R.id.ivStartGame);
        // A bound of 0 accepts any game as the new one.
        return boardOfNewGame(0);
    }

    /** Waits for the board of the user's running game, a game after the one given. */
    private PlayRoutes.Game boardOfNewGame(int after) {
        // A game id above after tells a continued game from the finished one. The board must then
        // show that same id, since the screen may still hold the previous game's data.
        app.waitFor("a new game", () -> app.server.rooms.gameOf(ME) > after);
        int gameId = app.server.rooms.gameOf(ME);
        GoPlayActivity board = app.waitForScreen(GoPlayActivity.class);
        app.waitFor("the board of game " + gameId,
                () -> board.getGameInitBean() != null && board.getGameInitBean().getGameId() == gameId);
        // Returns the server's handle for the game so the test can end it.
        return PlayRoutes.of(app.server).game(gameId);
    }

    /** The game ends by counting, black winning: the room's finish panel. */
    private FriendGameFinishView finish(PlayRoutes.Game game) {
        // Ends the game by count with colour 1 as the winner; the room's finish panel then
        // appears.
        PlayRoutes.of(app.server).end(game, 1, "count");
        return shown(FriendGameFinishView.class);
    }

    @Test
    public void asksToContinueAndTheFriendAgrees() {
        PlayRoutes.Game first = roomGame();
        FriendGameFinishView end = finish(first);
        // tvRight on the finish panel asks to continue. The server logs the request, and the
        // friend's yes brings a toast and a new game.
        tap(end, R.id.tvRight);
        app.waitFor("the request", () -> app.server.logLines().stream().anyMatch(l -> l.endsWith(" asks to continue")));
        app.server.rooms.answerContinue(XIAOMING, true);
        waitForToast("对方同意续战");
        boardOfNewGame(first.id);
    }

    @Test
    public void asksToContinueAndTheFriendRefuses() {
        FriendGameFinishView end = finish(roomGame());
        tap(end, R.id.tvRight);
        app.waitFor("the request", () -> app.server.logLines().stream().anyMatch(l -> l.endsWith(" asks to continue")));
        // A refusal brings its toast and sends the user back to create-room.
        app.server.rooms.answerContinue(XIAOMING, false);
        waitForToast("对方拒绝续战");
        app.waitForScreen(CreateRoomActivity.class);
    }

    @Test
    public void answersTheFriendsContinueYesThenNo() {
        PlayRoutes.Game first = roomGame();
        finish(first);
        // Here the friend asks instead. The dialog's right button agrees and a second game starts;
        // refusing the next request sends the user out, and the server logs the refusal.
        app.server.rooms.askContinue(XIAOMING);
        app.waitFor("the request", () -> app.texts().contains("对方邀请续战，是否同意"));
        app.click(R.id.tv_right_btn);
        PlayRoutes.Game second = boardOfNewGame(first.id);
        finish(second);
        app.server.rooms.askContinue(XIAOMING);
        app.waitFor("the request", () -> app.texts().contains("对方邀请续战，是否同意"));
        app.clickText("拒绝");
        app.waitForScreen(CreateRoomActivity.class);
        app.waitFor("the refusal", () -> app.server.logLines().stream().anyMatch(l -> l.endsWith(" refuses to continue")));
    }

    @Test
    public void theFriendLeavesAfterTheGame() {
        FriendGameFinishView end = finish(roomGame());
        // The finish panel records that the friend left; only after that does the continue button
        // show the opponent-left toast.
        app.server.rooms.leave(XIAOMING);
        app.waitFor("the friend's leaving", end::getFriendLeave);
        tap(end, R.id.tvRight);
        waitForToast("对手已离开房间");
    }

    // ---- the play center's games ----

    private RecyclerView list(int id) {
        return (RecyclerView) app.find(id);
    }

    /** The row of the list that shows the text. */
    private View row(int listId, String text) {
        RecyclerView list = list(listId);
        // Scans only laid-out children, so the row must be on screen. Every TextView in a row is
        // compared for an exact match, and null means no row matched.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            List<TextView> texts = new ArrayList<>();
            collect(row, TextView.class, texts);
            for (TextView t : texts) {
                if (text.contentEquals(t.getText())) {
                    return row;
                }
            }
        }
        return null;
    }

    private void openPlayCenter() {
        app.click(R.id.ivPlayCenter).waitForScreen(PlayCenterActivity.class);
        // Waits until at least one game row is laid out.
        app.waitFor("the games", () -> list(R.id.rvList).getChildCount() > 0);
    }

    @Test
    public void browsesTheHallsGamesAndSpectates() {
        // 小明 and 小红 start a room game, so the hall lists it.
        int roomId = app.server.rooms.createRoom(XIAOMING, capture9());
        app.server.rooms.joinRoom(XIAOHONG, roomId);
        app.server.rooms.ready(XIAOHONG, true);
        app.server.rooms.start(XIAOMING);
        openPlayCenter();
        // The guide-game row opens its screen. Finishing that screen returns to the play center
        // before the room game is joined as a spectator.
        tap(row(R.id.rvList, "王老师的指导棋"), R.id.tvJoin);
        app.waitForScreen(GuideGameActivity.class);
        app.top().finish();
        app.waitForScreen(PlayCenterActivity.class);
        app.waitFor("the room's game", () -> row(R.id.rvList, "小明的房间") != null);
        tap(row(R.id.rvList, "小明的房间"), R.id.tvJoin);
        app.waitForScreen(WitnessGameActivity.class);
        // the game's own voice room, not 语音房间不存在
        app.waitFor("the voice room", () -> app.server.logLines().contains("GET /api/renren/game/v3/user/game/zego/getZegoToken/1"));
        // After the voice-token request, a short idle gives any failure toast time to appear
        // before the test checks that it didn't.
        app.idleFor(500);
        assertFalse("语音房间不存在".equals(app.toast()));
    }

    @Test
    public void aPullRefreshesTheHallsGames() {
        openPlayCenter();
        // The game starts after the hall has loaded, so only a pull refresh can show it.
        int roomId = app.server.rooms.createRoom(XIAOMING, capture9());
        app.server.rooms.joinRoom(XIAOHONG, roomId);
        app.server.rooms.ready(XIAOHONG, true);
        app.server.rooms.start(XIAOMING);
        app.drag(R.id.rvList, 600);
        app.waitFor("the new game", () -> row(R.id.rvList, "小明的房间") != null);
        View game = row(R.id.rvList, "小明的房间");
        // Colours may go either way, so the two names are compared as a set.
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("小明", "小红")),
                new java.util.HashSet<>(java.util.Arrays.asList(text(game, R.id.tvBlackName), text(game, R.id.tvWhiteName))));
    }

    // ---- the players ----

    /** The names the players list holds (the rows a person sees by scrolling it). */
    private List<String> players() {
        List<String> names = new ArrayList<>();
        // Reads the adapter's data, so rows out of sight count too, in the server's order.
        for (RoomUserBean player : ((PlayCenterUserAdapter) list(R.id.rvUser).getAdapter()).getData()) {
            names.add(player.getUserName());
        }
        return names;
    }

    private void waitForPlayers(String... names) {
        List<String> expected = java.util.Arrays.asList(names);
        // Waits for an exact, ordered match.
        app.waitFor("players " + expected, () -> players().equals(expected));
    }

    @Test
    public void browsesPagesTypesAndSearchesOfPlayers() {
        openPlayCenter();
        // all counts the server's users with a non-empty nickname. The page total is ceil(all /
        // 10), written as (all + 9) / 10: 23 users give 3 pages, 20 give 2.
        long all = app.server.users().stream().filter(u -> !u.get("nickName").getAsString().isEmpty()).count();
        app.waitFor("a page of ten", () -> players().size() == 10);
        assertEquals(String.valueOf((all + 9) / 10), text(R.id.tvTotalUserPage));
        assertEquals(java.util.Arrays.asList("棋手一号", "小明", "小红", "小刚", "李老师", "小亮"), players().subList(0, 6));
        // Checks each player's invite-status text; the user's own row shows none.
        assertEquals("发起邀请", text(row(R.id.rvUser, "小明"), R.id.tvInviteStatus));
        assertEquals("拒绝邀请", text(row(R.id.rvUser, "小刚"), R.id.tvInviteStatus));
        assertFalse(row(R.id.rvUser, "棋手一号").findViewById(R.id.tvInviteStatus).isShown());
        app.click(R.id.tvUserNextPage);
        waitForText(R.id.tvCurrentUserPage, "2");
        // Page 2 holds min(10, all − 10) players, none of them from page 1.
        app.waitFor("page 2", () -> players().size() == Math.min(10, all - 10) && !players().contains("小明"));
        app.click(R.id.tvUserPrePage);
        waitForText(R.id.tvCurrentUserPage, "1");

        // Each filter tab narrows the list: type 2 keeps 小明 but not 小亮, type 3 leaves only 小明, and
        // type 4 only the teacher.
        app.click(R.id.tvUserType2);
        app.waitFor("online players", () -> players().contains("小明") && !players().contains("小亮") && !players().contains("棋友甲"));
        app.click(R.id.tvUserType3);
        waitForPlayers("小明");
        app.click(R.id.tvUserType4);
        waitForPlayers("李老师");
        assertEquals("老师", text(row(R.id.rvUser, "李老师"), R.id.tvUserLevel));
        app.click(R.id.tvUserTypeAll);
        // Typing shows the clear button. The search finds one player, an unknown name shows the
        // empty view, and clearing brings a full page back.
        app.type(R.id.etSearch, "小红");
        assertTrue(shows(R.id.ivSearchClose));
        app.click(R.id.tvSearch);
        waitForPlayers("小红");
        app.type(R.id.etSearch, "谁也不是");
        app.click(R.id.tvSearch);
        app.waitFor("no players", () -> shows(R.id.tvUserEmpty));
        app.click(R.id.ivSearchClose);
        app.waitFor("all players", () -> players().size() == 10);
    }

    // ---- the invite setting ----

    @Test
    public void theInviteSettingIsKeptAndHonoured() {
        openPlayCenter();
        JsonObject me = app.server.userByPhone(ME);
        app.click(R.id.tvSwitchLeft);
        // The switch's left side sets the server user's inviteStatus to 1 and the right side to 2.
        // While it is 2, a server invitation returns false; after switching back, it returns true.
        app.waitFor("accepting", () -> me.get("inviteStatus").getAsInt() == 1);
        app.click(R.id.tvSwitchRight);
        app.waitFor("refusing", () -> me.get("inviteStatus").getAsInt() == 2);
        assertFalse(app.server.rooms.invite(XIAOMING, ME, invitation("1")));
        app.click(R.id.tvSwitchLeft);
        app.waitFor("accepting", () -> me.get("inviteStatus").getAsInt() == 1);
        assertTrue(app.server.rooms.invite(XIAOMING, ME, invitation("1")));
    }

    // ---- invite a player ----

    @Test
    public void invitesAPlayerWhoAccepts() {
        openPlayCenter();
        app.waitFor("小明", () -> row(R.id.rvUser, "小明") != null);
        // The panel defaults to a friendly game. Switching to ranked is allowed here, and it opens
        // with the server's default territory rule.
        tap(row(R.id.rvUser, "小明"), R.id.tvInviteStatus);
        CreateInviteView invite = shown(CreateInviteView.class);
        assertEquals("向（小明）发起", text(invite, R.id.tvInvitePre));
        assertEquals("友谊赛", text(invite, R.id.tvInviteType));
        // close levels: the ranked game is open, with the server's rule
        tap(invite, R.id.ivInviteUpLevel);
        assertEquals("升降级", text(invite, R.id.tvInviteType));
        assertTrue(invite.findViewById(R.id.clKong).isShown());
        assertEquals("15分钟", text(invite, R.id.tvKongTime));
        tap(invite, R.id.ivKongCreate);
        waitForToast("已发送邀请");
        // This player accepts, so sending the invitation leads straight into a game.
        assertInGame();
    }

    @Test
    public void invitesAPlayerFromTheirCard() {
        openPlayCenter();
        app.waitFor("小明", () -> row(R.id.rvUser, "小明") != null);
        // The name opens the card, whose status button offers a challenge.
        tap(row(R.id.rvUser, "小明"), R.id.tvUserName);
        PersonPageView card = shown(PersonPageView.class);
        app.waitFor("the card", () -> "小明".equals(text(card, R.id.tvNickName)));
        assertEquals("邀战", text(card, R.id.tvStatus));
        tap(card, R.id.tvStatus);
        CreateInviteView invite = shown(CreateInviteView.class);
        // the invitee's name, not the viewer's
        assertEquals("向（小明）发起", text(invite, R.id.tvInvitePre));
        // Creates with whichever tab is shown.
        tap(invite, invite.findViewById(R.id.clKong).isShown() ? R.id.ivKongCreate : R.id.tvEatCreate);
        assertInGame();
    }

    @Test
    public void aRefusedInvitationIsToldAndAFarLevelIsFriendlyOnly() {
        openPlayCenter();
        app.waitFor("小亮", () -> row(R.id.rvUser, "小亮") != null);
        // 小亮 takes no invitations, which shows as a toast without a panel.
        tap(row(R.id.rvUser, "小亮"), R.id.tvInviteStatus);
        waitForToast("对方暂时无法接受邀请");
        app.waitFor("李老师", () -> row(R.id.rvUser, "李老师") != null);
        tap(row(R.id.rvUser, "李老师"), R.id.tvInviteStatus);
        CreateInviteView invite = shown(CreateInviteView.class);
        // The teacher's level is too far from the user's: the ranked switch is refused by toast
        // and the type stays friendly.
        tap(invite, R.id.ivInviteUpLevel);
        waitForToast("级别相差过大，仅可发起友谊对局");
        assertEquals("友谊赛", text(invite, R.id.tvInviteType));
        tap(invite, R.id.ivClose);

        // 小红 refuses, and the user stays in the play center.
        tap(row(R.id.rvUser, "小红"), R.id.tvInviteStatus);
        invite = shown(CreateInviteView.class);
        tap(invite, invite.findViewById(R.id.clKong).isShown() ? R.id.ivKongCreate : R.id.tvEatCreate);
        waitForToast("对方拒绝邀请");
        assertTrue(app.top() instanceof PlayCenterActivity);
    }

    // ---- receive an invitation ----

    @Test
    public void acceptsAPlayersInvitation() {
        // invite returns true once the server delivers the invitation; the panel shows its sender
        // and the rule from invitation("1").
        assertTrue(app.server.rooms.invite(XIAOMING, ME, invitation("1")));
        GuideInviteView invite = shown(GuideInviteView.class);
        assertEquals("小明", text(invite, R.id.tvNickName));
        assertEquals("友谊赛", text(invite, R.id.tvInviteType));
        assertEquals("9路吃子", text(invite, R.id.tvGameType));
        assertEquals("吃3子胜", text(invite, R.id.tvGameRule));
        tap(invite, R.id.ivAccept);
        assertInGame();
        // a friendly game is not ranked: won, it leaves the week board's wins as they were
        PlayRoutes.Game game = PlayRoutes.of(app.server).game(app.server.rooms.gameOf(ME));
        // colorOf gives the user's colour, so the user wins by count. After requests finish,
        // home's cup count must still read 5.
        PlayRoutes.of(app.server).end(game, game.colorOf(app.server.userByPhone(ME).get("userId").getAsInt()), "count");
        app.waitFor("the friendly game's end", () -> game.finished());
        app.leaveTop().waitForScreen(HomeActivity.class);
        app.waitForRequests();
        assertEquals("5", text(R.id.tvHomeCup));
    }

    @Test
    public void acceptsATeachersInvitation() {
        // Accepting the teacher's type "3" invitation opens the guide game screen.
        assertTrue(app.server.rooms.invite(TEACHER, ME, invitation("3")));
        GuideInviteView invite = shown(GuideInviteView.class);
        assertEquals("李老师", text(invite, R.id.tvNickName));
        assertEquals("指导棋", text(invite, R.id.tvInviteType));
        tap(invite, R.id.ivAccept);
        app.waitForScreen(GuideGameActivity.class);
    }

    @Test
    public void refusesQueuedInvitationsAndAsksNotToBeRemindedThisLogin() {
        // Two invitations queue, and only the first is shown.
        assertTrue(app.server.rooms.invite(XIAOMING, ME, invitation("1")));
        assertTrue(app.server.rooms.invite(XIAOHONG, ME, invitation("2")));
        GuideInviteView first = shown(GuideInviteView.class);
        assertEquals("小明", text(first, R.id.tvNickName));
        tap(first, R.id.tvRefuse);
        countLog("invitation 1 refused", 1);
        // the next one in the queue, a second later
        app.idleFor(1000);
        // After a second of idling, the next queued invitation shows.
        GuideInviteView second = shown(GuideInviteView.class);
        assertEquals("小红", text(second, R.id.tvNickName));
        assertEquals("升降级", text(second, R.id.tvInviteType));
        // llInviteStatus is tapped before refusing. Afterwards a new invitation from 小明 is turned
        // down by the server (false), and the user stays home.
        tap(second, R.id.llInviteStatus);
        tap(second, R.id.tvRefuse);
        countLog("invitation 2 refused", 1);
        assertFalse(app.server.rooms.invite(XIAOMING, ME, invitation("1")));
        assertTrue(app.top() instanceof HomeActivity);
    }

    @Test
    public void anUnansweredInvitationIsRefusedAfterThirtySeconds() {
        assertTrue(app.server.rooms.invite(XIAOMING, ME, invitation("1")));
        GuideInviteView invite = shown(GuideInviteView.class);
        // The refuse button shows a countdown. Once the clock moves 30 s and a second passes idle,
        // the app refuses by itself, the panel hides and none is left in the window.
        assertTrue(text(invite, R.id.tvRefuse), text(invite, R.id.tvRefuse).startsWith("拒绝 ("));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        app.idleFor(1000);
        countLog("invitation 1 refused", 1);
        assertFalse(invite.isShown());
        assertEquals(null, last(GuideInviteView.class));
    }
}
