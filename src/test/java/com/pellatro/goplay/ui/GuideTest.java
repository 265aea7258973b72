/*
 * Drives the guide-room screens end to end under Robolectric against the server held by AppDriver,
 * with GuideRoutes changing that server's rooms, queues, games and reviews the way a teacher
 * would. Each test begins logged in on home through start() and releases the driver in stop(). The
 * helpers openRoomList and watchLiRoom bring the app to the room list or to game 9001 of LI_ROOM,
 * and reviewOwnGame queues in WANG_ROOM and plays through to the user's own review. Assertions
 * read the app's views and toasts, the server's request log and queue positions, and the listeners
 * and streams of ZegoCloud voice rooms.
 */
package com.pellatro.goplay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pellatro.goplay.AppDriver;
import com.pellatro.goplay.Go.GoViewManual;
import com.pellatro.goplay.R;
import com.pellatro.goplay.manager.UserManager;
import com.pellatro.goplay.ui.activity.view.GoPlayActivity;
import com.pellatro.goplay.ui.activity.view.GuideGameActivity;
import com.pellatro.goplay.ui.activity.view.GuideRoomListActivity;
import com.pellatro.goplay.ui.activity.view.HomeActivity;
import com.pellatro.goplay.ui.activity.view.WebViewActivity;
import com.pellatro.goplay.ui.activity.view.WitnessGameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.List;

import gameserver.GuideRoutes;
import gameserver.PlayRoutes;
import im.zego.zegoexpress.ZegoCloud;

/**
 * The guide room list and its pre-check, queueing in a room, leaving it, buying more sessions, watching the
 * room's games (moves, clocks, captures, the result, stepping, switching games, the estimate) and the teacher's review
 * with its voice room.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class GuideTest {
    /**
     * The login phone: userId() looks this user up on the server by it, so the queue and voice
     * checks refer to the logged-in user.
     */
    private static final String PHONE = "13900000001";
    /**
     * Room ids the tests expect on the server: LI_ROOM holds the watched games 9001 and 9002 and
     * the voice stream "teacher-30001", while WANG_ROOM starts with the user second in its queue.
     */
    private static final int LI_ROOM = 101;
    private static final int WANG_ROOM = 102;
    private AppDriver app;
    /**
     * Bound to app.server, it lets a test act as the teacher: close rooms, take children from a
     * queue, play moves, end games and drive reviews.
     */
    private GuideRoutes guide;

    @Before
    public void start() throws Exception {
        // A fresh driver for each test, so no app or server state carries over from one test to
        // the next.
        app = new AppDriver();
        guide = GuideRoutes.of(app.server);
        // openRoomList relies on starting from home, where the ivGuideGame button is.
        app.loginAs(PHONE, "go123456");
    }

    @After
    public void stop() throws Exception {
        app.stop();
    }

    private int userId() {
        // Reads the id from the server on each call; the voice checks compare it as a string
        // against the listener ids.
        return app.server.userByPhone(PHONE).get("userId").getAsInt();
    }

    private void openRoomList() {
        app.click(R.id.ivGuideGame).waitForScreen(GuideRoomListActivity.class);
        // The list fills only when the server answers, so the test waits for LI_ROOM's title
        // rather than only for the screen.
        app.waitFor("the rooms", () -> app.texts().contains("李老师的指导棋"));
    }

    private WitnessGameActivity watchLiRoom() {
        openRoomList();
        app.clickText("李老师的指导棋");
        WitnessGameActivity witness = app.waitForScreen(WitnessGameActivity.class);
        // Waiting for the game number text means game 9001 has loaded, so callers can read the
        // board, names and clocks at once.
        app.waitFor("the game", () -> app.texts().contains("棋局编号：9001"));
        return witness;
    }

    private GoViewManual board() {
        // The board view: tests assert on its maxStep, currentStep, gameStatus and
        // getCurrentSgf().
        return (GoViewManual) app.find(R.id.goView);
    }

    private String text(int id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    /** Taps the button of the operate grid ("try", "situation", "123", "abc"). */
    private void operate(WitnessGameActivity witness, String key) {
        RecyclerView grid = (RecyclerView) app.find(R.id.recycleView);
        // The index comes from the adapter's data, not from the visible children, so it names the
        // button whatever the grid's order.
        int position = witness.getAdapter().getData().indexOf(key);
        assertTrue(key + " is not on the grid", position >= 0);
        // Measuring and laying the grid out by hand makes it bind its holders;
        // findViewHolderForAdapterPosition returns null for a position with no bound holder.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, grid.getMeasuredWidth(), grid.getMeasuredHeight());
        // The click goes to the ivOperate image inside the item, not to the item view itself.
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ivOperate).performClick();
        app.settle();
    }

    /** A finger taps the board's point (1-based column and row). */
    private void tapBoard(int col, int row) {
        GoViewManual board = board();
        // Points are padding plus (index - 1) intervals: column 3 lies at padding + 2 intervals
        // and row 7 at padding + 6, which the board records as B[cg] in SGF letters.
        float x = board.goViewBg.padding + (col - 1) * board.goViewBg.getInterval();
        float y = board.goViewBg.padding + (row - 1) * board.goViewBg.getInterval();
        long time = SystemClock.uptimeMillis();
        // A down and an up sharing one down time, the event time 50 ms later, so the board sees
        // one short tap; each event is recycled after it is dispatched.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(time, time + 50, action, x, y, 0);
            board.dispatchTouchEvent(event);
            event.recycle();
        }
        app.settle();
    }

    private static JsonObject json(String text) {
        // Throws if the text is not a JSON object; the review payloads below are all objects.
        return JsonParser.parseString(text).getAsJsonObject();
    }

    @Test
    public void roomListShowsTheRoomsAndReloadsAndPlayGoesToMatching() {
        openRoomList();
        List<String> texts = app.texts();
        assertTrue(texts.toString(), texts.contains("王老师的指导棋"));
        assertTrue(texts.toString(), texts.contains("李老师"));
        assertTrue(texts.toString(), texts.contains("王老师"));
        // clEmptyView being gone shows that the list holds rooms.
        assertEquals(View.GONE, app.find(R.id.clEmptyView).getVisibility());

        // the teacher closes a room; the list shows it gone when the user pulls it down
        guide.closeRoom(WANG_ROOM);
        // The app learns of the closing only on a reload, which the pull-down drag on rvList
        // starts.
        app.drag(R.id.rvList, 800);
        app.waitFor("the closed room gone", () -> !app.texts().contains("王老师的指导棋"));
        assertTrue(app.texts().contains("李老师的指导棋"));

        // "play a game" goes back home to match
        app.click(R.id.ivPlayGame);
        app.waitForScreen(HomeActivity.class);
        // The match start is proven by the server's log holding the isNewGame check.
        app.waitFor("the match's check", () -> app.server.logLines().contains("POST /api/game/isNewGame"));
    }

    @Test
    public void aClosedRoomIsRefusedWithTheServersMessage() {
        openRoomList();
        // Closed after the list has loaded, so the room still shows; the refusal comes from the
        // server's answer on entering, and the app stays on the list.
        guide.closeRoom(LI_ROOM);
        app.clickText("李老师的指导棋");
        app.waitFor("the refusal", () -> "老师已关闭房间，请稍后再来".equals(app.toast()));
        assertTrue(app.top() instanceof GuideRoomListActivity);
    }

    @Test
    public void queueingShowsThePlaceAndPollsItAndTheRoomsGames() {
        openRoomList();
        app.clickText("王老师的指导棋");
        app.waitForScreen(GuideGameActivity.class);
        app.waitFor("the queue", () -> app.find(R.id.clQueue).isShown());
        assertEquals("2", text(R.id.tvQueuePosition));
        // The add-times panel stays hidden while sessions remain; the shown place 2 matches the
        // server's queue.
        assertEquals(View.GONE, app.find(R.id.clAddTimes).getVisibility());
        assertEquals(2, guide.queuePosition(WANG_ROOM, userId()));

        // no game in the room yet
        app.click(R.id.tvRefresh);
        // With no game running, a refresh only answers with a toast and stays on the queue screen.
        app.waitFor("the empty list", () -> "还没有进行中的对局，等一会再看看".equals(app.toast()));

        // the teacher takes the first child in the queue: a minute later the user is first
        guide.startWithHeadOfQueue(WANG_ROOM);
        // The screen polls its place, so a minute of steady idle time has to pass before the
        // banner can show 1.
        app.idleSteadily(60000);
        app.waitFor("the new place", () -> "1".equals(text(R.id.tvQueuePosition)));

        // the refreshed list opens the teacher's game, watched as a visitor
        app.click(R.id.tvRefresh);
        app.waitForScreen(WitnessGameActivity.class);
        // Now that the teacher plays a game in the room, the same refresh opens it on the watching
        // screen.
        app.waitFor("the teacher's game", () -> app.texts().contains("王老师") && app.texts().contains("小丽"));
        // still queued there
        app.waitFor("the queue banner", () -> app.find(R.id.llWaiting).isShown());
        assertEquals("1", text(R.id.tvQueuePosition));
        // leaving the game asks first, as the place goes with it
        app.click(R.id.ivBack);
        // The back button asks first, showing the place that leaving would give up.
        assertTrue(app.texts().toString(), app.texts().contains("您当前排在：1 名"));
        app.clickText("确定");
        // Confirming has the server drop the user from the queue, where position 0 means not
        // queued.
        app.waitFor("the place given up", () -> guide.queuePosition(WANG_ROOM, userId()) == 0);
        assertFalse(app.top() instanceof WitnessGameActivity);
    }

    @Test
    public void withNoSessionsLeftTheRoomOffersMoreInTheBrowserWithTheToken() {
        // With no sessions left the room offers more instead of queueing the user, so the queue
        // position stays 0.
        guide.setSessions(PHONE, 0);
        // a phone with a browser
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.setData(android.net.Uri.parse("https://kid.example/"));
        ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.Browser");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);

        openRoomList();
        app.clickText("王老师的指导棋");
        app.waitForScreen(GuideGameActivity.class);
        app.waitFor("the add-times panel", () -> app.find(R.id.clAddTimes).isShown());
        assertEquals(View.GONE, app.find(R.id.clQueue).getVisibility());
        assertEquals(0, guide.queuePosition(WANG_ROOM, userId()));

        app.click(R.id.ivGetTimes);
        // The last intent sent outside the app; its URL is the base, a fixed path and the current
        // login token from UserManager.
        Intent sent = app.sentOutside().get(app.sentOutside().size() - 1);
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals("https://kid.example/web/gospirit_webview/course/continual?token=" + UserManager.getToken(),
                sent.getDataString());
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void onATabletMoreSessionsOpenInTheAppsBrowser() {
        guide.setSessions(PHONE, 0);
        openRoomList();
        app.clickText("王老师的指导棋");
        app.waitForScreen(GuideGameActivity.class);
        app.waitFor("the add-times panel", () -> app.find(R.id.clAddTimes).isShown());
        app.click(R.id.ivGetTimes);
        WebViewActivity web = app.waitForScreen(WebViewActivity.class);
        assertEquals("https://kid.example/web/gospirit_webview/course/continual?token=" + UserManager.getToken(),
                web.getIntent().getStringExtra("url"));
    }

    @Test
    public void leavingWhileQueuedAsksAndGivesUpThePlace() {
        openRoomList();
        app.clickText("王老师的指导棋");
        app.waitForScreen(GuideGameActivity.class);
        app.waitFor("the queue", () -> app.find(R.id.clQueue).isShown());

        app.click(R.id.ivBack);
        assertTrue(app.texts().toString(), app.texts().contains("您当前排在：2 名"));
        // Cancelling keeps both the screen and the place 2 on the server.
        app.clickText("取消");
        assertTrue(app.top() instanceof GuideGameActivity);
        assertEquals(2, guide.queuePosition(WANG_ROOM, userId()));

        app.click(R.id.ivBack);
        // The second back, confirmed this time, returns to the list, and the server then clears
        // the place.
        app.clickText("确定");
        app.waitForScreen(GuideRoomListActivity.class);
        app.waitFor("the place given up", () -> guide.queuePosition(WANG_ROOM, userId()) == 0);
    }

    @Test
    public void theRoomClosingWhileQueuedTellsAndLeaves() {
        openRoomList();
        app.clickText("王老师的指导棋");
        app.waitForScreen(GuideGameActivity.class);
        app.waitFor("the queue", () -> app.find(R.id.clQueue).isShown());
        // Closing the room while the user waits in its queue brings up a notice; confirming it
        // returns to the list.
        guide.closeRoom(WANG_ROOM);
        app.waitFor("the notice", () -> app.texts().contains("房间已关闭"));
        app.clickText("确定");
        app.waitForScreen(GuideRoomListActivity.class);
    }

    @Test
    public void aVisitorWithTheChatOnStillHasNoChatInput() {
        // the guardian has switched the chat on: home takes the user again when it comes back
        app.server.userByPhone(PHONE).addProperty("chatBoxStatus", 1);
        openRoomList();
        app.top().onBackPressed();
        app.settle().waitForScreen(HomeActivity.class);
        app.waitForRequests();
        watchLiRoom();
        app.click(R.id.tvChat).click(R.id.tvOperate);
        // Even with the chat switched on, a visitor's chat tab shows no input field and no emoji
        // button.
        assertEquals(View.GONE, app.find(R.id.etChat).getVisibility());
        assertEquals(View.GONE, app.find(R.id.ivEmoji).getVisibility());
    }

    @Test
    public void watchingAGameShowsItsMovesClocksCapturesAndResult() {
        watchLiRoom();
        assertEquals("小明", text(R.id.tvBlackChessNickName));
        assertEquals("李老师", text(R.id.tvWhiteChessNickName));
        // Game 9001 starts with six moves.
        assertEquals(6, board().maxStep);
        assertEquals("提子数：0", text(R.id.tvBlackEatCount));
        // a visitor: no chat input; the room's game list is there
        assertEquals(View.GONE, app.find(R.id.etChat).getVisibility());
        assertEquals(View.VISIBLE, app.find(R.id.ivPlayList).getVisibility());
        // black (the child) is to move, on the clock; the teacher plays without one
        assertEquals(1.0f, app.find(R.id.clLeftTime).getAlpha(), 0.01);
        assertEquals(View.VISIBLE, app.find(R.id.ivRightInfinite).getVisibility());
        String clock = text(R.id.tvBlackTimeCount);
        // The clock starts at ten minutes but may already have ticked by the first read, so both
        // forms pass; the wait then proves it keeps running.
        assertTrue(clock, clock.equals("10 : 00") || clock.startsWith("09 : 5"));
        app.waitFor("black's clock to run", () -> !text(R.id.tvBlackTimeCount).equals(clock));

        // black takes the white stone at ee
        guide.playNext(9001);
        app.waitFor("the move", () -> board().maxStep == 7);
        app.waitFor("the capture", () -> "提子数：1".equals(text(R.id.tvBlackEatCount)));
        assertEquals(0.3f, app.find(R.id.clLeftTime).getAlpha(), 0.01);

        // Ending the game with result 1 and its text shows that text and hides the clocks.
        guide.end(9001, 1, "黑中盘胜");
        app.waitFor("the result", () -> app.find(R.id.tvResult).isShown());
        assertEquals("黑中盘胜", text(R.id.tvResult));
        assertEquals(View.GONE, app.find(R.id.clLeftTime).getVisibility());
    }

    @Test
    public void stepsThroughTheMovesTriesVariationsAndNumbersThem() {
        WitnessGameActivity witness = watchLiRoom();
        // From the end (6): back 1 gives 5, to the head 0, forward 5 gives 5, to the end 6, back 5
        // gives 1 and forward 1 gives 2.
        app.click(R.id.ivBack1);
        assertEquals(5, board().currentStep);
        app.click(R.id.ivBackHead);
        assertEquals(0, board().currentStep);
        app.click(R.id.ivForward5);
        assertEquals(5, board().currentStep);
        app.click(R.id.ivForwardEnd);
        assertEquals(6, board().currentStep);
        app.click(R.id.ivBack5);
        assertEquals(1, board().currentStep);
        app.click(R.id.ivForward1);
        assertEquals(2, board().currentStep);
        app.click(R.id.ivForwardEnd);

        // move numbers: the last move's number shows
        assertFalse(app.texts().contains("6"));
        operate(witness, "123");
        assertTrue(app.texts().toString(), app.texts().contains("6"));
        operate(witness, "abc");

        // trying: a stone on the board stays off the game's record
        operate(witness, "try");
        assertTrue(witness.getTryStatus());
        // The record is saved before trying, so the test can compare it after the try mode is
        // left.
        String before = board().getCurrentSgf();
        tapBoard(3, 7);
        // The tap at column 3, row 7 adds B[cg] to the tried line.
        assertTrue(board().getCurrentSgf(), board().getCurrentSgf().endsWith(";B[cg])"));
        operate(witness, "try");
        // Leaving try mode restores the saved record and maxStep stays 6, so tried stones never
        // reach the game.
        assertEquals(before, board().getCurrentSgf());
        assertEquals(6, board().maxStep);
    }

    @Test
    public void switchesToAnotherGameOfTheRoom() {
        watchLiRoom();
        app.click(R.id.ivPlayList);
        app.waitFor("the room's games", () -> app.texts().contains("小红"));
        app.clickText("小红");
        app.waitFor("the other game", () -> app.texts().contains("棋局编号：9002"));
        assertEquals("小红", text(R.id.tvBlackChessNickName));
        // Game 9002 has four moves before any new one is played.
        assertEquals(4, board().maxStep);
        // its moves come now, the first game's no more
        guide.playNext(9001);
        guide.playNext(9002);
        app.waitFor("the move", () -> board().maxStep == 5);
        app.idleFor(500);
        assertEquals(5, board().maxStep);
    }

    @Test
    public void theEstimateIsComputedFromTheBoardShown() {
        WitnessGameActivity witness = watchLiRoom();
        // The estimate is taken after black's capture, so the board shown holds seven moves.
        guide.playNext(9001);
        app.waitFor("the move", () -> board().maxStep == 7);
        operate(witness, "situation");
        app.waitFor("the estimate", () -> app.texts().stream().anyMatch(t -> t.startsWith("盘面")));
        // The estimate is asked of the server, which the log proves.
        assertTrue(app.server.logLines().contains("POST /api/game/situationAnalysis"));
        // black has taken one stone and walls in its point; the rest of the board is shared
        assertEquals("1", text(R.id.tvBlackEat));
        assertEquals("0", text(R.id.tvWhiteEat));
        assertEquals("1", text(R.id.blackTerritory));
        assertEquals("0", text(R.id.whiteTerritory));
        assertTrue(app.texts().toString(), app.texts().contains("盘面黑领先2目"));
    }

    @Test
    public void theTeachersReviewMovesDrawsAndSpeaksToTheRoom() {
        WitnessGameActivity witness = watchLiRoom();
        // The review follows the game's end, here with result 2.
        guide.end(9001, 2, "白中盘胜");
        app.waitFor("the result", () -> app.find(R.id.tvResult).isShown());

        guide.startReview(9001);
        app.waitFor("the review", () -> "老师开启了复盘".equals(app.toast()));
        // gameStatus 3 marks the review board, which begins again at step 0.
        app.waitFor("the review's board", () -> board().gameStatus == 3 && board().currentStep == 0);
        // the teacher's voice is heard in the voice room, with the server's token
        String zegoRoom = "guide-" + LI_ROOM + "-9001";
        app.waitFor("the teacher's voice", () -> ZegoCloud.listeners("teacher-30001").contains(String.valueOf(userId())));

        // Each payload carries the step the teacher has reached, and the board must land on it: 3
        // moves on from 0 gives 3, one back gives 2, then the end 6, move 4 and the start 0.
        guide.operate(9001, "goStep", json("{\"step\":3,\"currentStep\":3}"));
        app.waitFor("three moves on", () -> board().currentStep == 3);
        guide.operate(9001, "goStep", json("{\"step\":-1,\"currentStep\":2}"));
        app.waitFor("one back", () -> board().currentStep == 2);
        guide.operate(9001, "goToEnd", json("{\"currentStep\":6}"));
        app.waitFor("the end", () -> board().currentStep == 6);
        guide.operate(9001, "currentStep", json("{\"currentStep\":4}"));
        app.waitFor("move 4", () -> board().currentStep == 4);
        guide.operate(9001, "goToStart", json("{\"currentStep\":0}"));
        app.waitFor("the start", () -> board().currentStep == 0);

        // The brush shows drawView; the line's points travel as a JSON string nested inside the
        // payload, and clear and the brush's switch-off follow.
        guide.operate(9001, "toggleBrush", json("{\"brush\":true}"));
        app.waitFor("the brush", () -> app.find(R.id.drawView).isShown());
        guide.operate(9001, "drawLine", json("{\"lines\":\"[[{\\\"x\\\":0.1,\\\"y\\\":0.1},{\\\"x\\\":0.5,\\\"y\\\":0.5}]]\"}"));
        app.settle();
        guide.operate(9001, "clear", new JsonObject());
        guide.operate(9001, "toggleBrush", json("{\"brush\":false}"));
        app.waitFor("the brush put away", () -> !app.find(R.id.drawView).isShown());

        guide.operate(9001, "goToEnd", json("{\"currentStep\":6}"));
        guide.operate(9001, "toggleUserBranch", json("{\"userBranch\":true}"));
        // With the branch on, the teacher's black stone at column 5, row 6 shows as B[ef] while
        // maxStep stays 6, so the record is not changed.
        guide.operate(9001, "play", json("{\"value\":{\"color\":1,\"col\":5,\"row\":6}}"));
        app.waitFor("the teacher's stone", () -> board().getCurrentSgf().endsWith(";B[ef])"));
        assertEquals(6, board().maxStep);
        // a visitor gets no control and no voice
        guide.operate(9001, "toggleStudentControl", json("{\"studentControl\":true}"));
        guide.operate(9001, "toggleUserVoice", json("{\"userVoice\":true}"));
        app.settle();
        assertEquals(View.GONE, app.find(R.id.llVoice).getVisibility());
        assertEquals(View.GONE, app.find(R.id.llStep).getVisibility());

        // the course won: its animation, then the badge that opens the next course's page with the token
        guide.topNotification(userId(), "棋手一号");
        app.waitFor("the course badge", () -> app.find(R.id.ivGetCourse).isShown());
        app.click(R.id.ivGetCourse);
        // (no app on this phone opens links: the app's own browser does)
        assertEquals("https://portal.example/lessons/next?token=" + UserManager.getToken(),
                app.waitForScreen(WebViewActivity.class).getIntent().getStringExtra("url"));
        // The voice data object is kept so that a new object can prove the screen rejoined its
        // voice room after coming back on top.
        Object voice = witness.getZegoDataBean();
        app.top().finish();
        app.waitForScreen(WitnessGameActivity.class);
        // back on top, the screen asks for the game again and rejoins its voice room: the teacher goes on after that
        app.waitFor("the voice room rejoined", () -> witness.getZegoDataBean() != voice);

        // Ending the review shows a toast, brings the board back to the last move (6) and removes
        // the teacher's stream from the room.
        guide.finishReview(9001);
        app.waitFor("the review's end", () -> "老师关闭了复盘".equals(app.toast()));
        app.waitFor("the last move", () -> board().currentStep == 6);
        assertFalse(ZegoCloud.streams(zegoRoom).contains("teacher-30001"));
    }

    /**
     * The user queues in Wang's room; the teacher plays the child before them, then them: the user's own game opens
     * on the board (a move each), the teacher ends it and starts its review, which opens the user's review.
     */
    private WitnessGameActivity reviewOwnGame() {
        openRoomList();
        app.clickText("王老师的指导棋");
        app.waitForScreen(GuideGameActivity.class);
        app.waitFor("the queue", () -> app.find(R.id.clQueue).isShown());
        // The first call takes the child ahead of the user; the second takes the user and returns
        // the new game's id.
        guide.startWithHeadOfQueue(WANG_ROOM);
        int gameId = guide.startWithHeadOfQueue(WANG_ROOM);
        GoPlayActivity board = app.waitForScreen(GoPlayActivity.class);
        // The game screen must open on that game and keep the guide room's id.
        assertEquals(gameId, board.gameId);
        assertEquals(WANG_ROOM, board.guideRoomId);
        PlayRoutes play = PlayRoutes.of(app.server);
        // Moves are played only once the server reports the game as running (status 1); three
        // moves give the review a maxStep of 3.
        app.waitFor("the game to run", () -> play.game(gameId).status == 1);
        play.standInPlays(gameId, 3, 3);
        play.standInPlays(gameId, 7, 7);
        play.standInPlays(gameId, 3, 7);

        guide.end(gameId, 2, "");
        // A second of idle time lets the game's end reach the app before the review starts.
        app.idleFor(1000);
        guide.startReview(gameId);
        WitnessGameActivity review = app.waitForScreen(WitnessGameActivity.class);
        app.waitFor("the review", () -> review.gameId == gameId && board().gameStatus == 3);
        // The user played this game, so the review opens with isVisiter false, unlike the visitor
        // reviews above.
        assertFalse(review.isVisiter);
        assertEquals(3, board().maxStep);
        return review;
    }

    @Test
    public void theTeacherPlaysTheUserThenReviewsTheirGameWithVoice() {
        WitnessGameActivity review = reviewOwnGame();
        int gameId = review.gameId;
        String zegoRoom = "guide-" + WANG_ROOM + "-" + gameId;
        // WANG_ROOM's teacher stream is "teacher-30005".
        app.waitFor("the teacher's voice", () -> ZegoCloud.listeners("teacher-30005").contains(String.valueOf(userId())));
        assertEquals("王老师", text(R.id.tvWhiteChessNickName));
        // no control yet
        assertEquals(View.GONE, app.find(R.id.llStep).getVisibility());
        guide.operate(gameId, "goToEnd", json("{\"currentStep\":3}"));
        app.waitFor("the teacher's step", () -> board().currentStep == 3);

        guide.finishReview(gameId);
        app.waitFor("the review's end", () -> "老师关闭了复盘".equals(app.toast()));
        // When the review ends the user stops listening to the teacher and the teacher's stream
        // leaves the room.
        app.waitFor("the teacher's voice gone", () -> ZegoCloud.listeners("teacher-30005").isEmpty());
        assertFalse(ZegoCloud.streams(zegoRoom).contains("teacher-30005"));
    }

    @Test
    public void withControlTheUsersStepsAndTriesGoOutAndWithVoiceTheirMicIsHeard() {
        WitnessGameActivity review = reviewOwnGame();
        int gameId = review.gameId;
        String zegoRoom = "guide-" + WANG_ROOM + "-" + gameId;

        guide.operate(gameId, "toggleStudentControl", json("{\"studentControl\":true}"));
        // The toast confirms that control has been granted; the step bar shows with it.
        app.waitFor("control", () -> "你可以摆棋了".equals(app.toast()));
        assertEquals(View.VISIBLE, app.find(R.id.llStep).getVisibility());
        // the user's steps go to the teacher; the board moves with the echo
        app.click(R.id.ivForward1);
        app.waitFor("the echoed step", () -> board().currentStep == 1);
        app.click(R.id.ivForwardEnd);
        app.waitFor("the echoed end", () -> board().currentStep == 3);
        app.click(R.id.ivBack1);
        app.waitFor("the echoed step back", () -> board().currentStep == 2);
        assertEquals(2, guide.review(gameId).get("currentStep").getAsInt());

        // trying: the branch toggle and a stone, both through the teacher
        operate(review, "try");
        // Try mode here is a request to the teacher: the server's userBranch has to turn true.
        app.waitFor("the branch open", () -> guide.review(gameId).get("userBranch").getAsBoolean());
        // (the board opens the branch when the teacher's echo comes: until then a tap places nothing, and the child
        // taps again)
        long[] tapped = {0};
        app.waitFor("the tried stone", () -> {
            if (board().getCurrentSgf().endsWith("[ee])")) {
                return true;
            }
            if (System.currentTimeMillis() - tapped[0] > 500) {
                tapped[0] = System.currentTimeMillis();
                tapBoard(5, 5);
            }
            return false;
        });
        // The server keeps the tried branch as JSON text, which holds the tapped column 5.
        assertTrue(guide.review(gameId).get("branch").getAsString().contains("\"col\":5"));

        // voice: the mic button publishes after the permission
        guide.operate(gameId, "toggleUserVoice", json("{\"userVoice\":true}"));
        app.waitFor("the mic button", () -> app.find(R.id.llVoice).isShown());
        assertEquals("语音：关", text(R.id.tvVoice));
        // The mic asks for the permission first; after the dialog is confirmed and the permission
        // granted, the label turns to on.
        app.click(R.id.llVoice);
        assertTrue(app.texts().toString(), app.texts().contains("语音需要麦克风权限"));
        app.clickText("确认");
        app.allowPermissions();
        app.waitForScreen(WitnessGameActivity.class);
        assertEquals("语音：开", text(R.id.tvVoice));
        // The user's own stream is named after the voice room and the user id.
        String mine = zegoRoom + "-" + userId();
        assertTrue(ZegoCloud.streams(zegoRoom).toString(), ZegoCloud.streams(zegoRoom).contains(mine));

        // the teacher takes voice and control back
        guide.operate(gameId, "toggleUserVoice", json("{\"userVoice\":false}"));
        app.waitFor("the mic gone", () -> !app.find(R.id.llVoice).isShown());
        assertFalse(ZegoCloud.streams(zegoRoom).contains(mine));
        guide.operate(gameId, "toggleStudentControl", json("{\"studentControl\":false}"));
        app.waitFor("control taken back", () -> "老师收回了摆棋权限".equals(app.toast()));
        assertEquals(View.GONE, app.find(R.id.llStep).getVisibility());
    }
}
