/*
 * Drives the home screen under Robolectric against AppDriver's server, with HomeRoutes,
 * FriendRoutes and PlayRoutes arranging seasons, events, medals, pop-ups, videos and running games
 * before the login. Most tests log in with logIn(), and logInTo follows the login screens by hand
 * for starts that leave home on their own. The app's pop-ups are child views of the top activity's
 * content view, so overlay and waitForOverlay find them there. Many checks count the server's log
 * lines, and closeApp with launch restarts the app to prove that a pop-up shows only once;
 * tearDown clears the WeChat property and stops the driver.
 */
package com.pellatro.goplay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pellatro.goplay.AppDriver;
import com.pellatro.goplay.R;
import com.pellatro.goplay.manager.AudioManager;
import com.pellatro.goplay.ui.activity.view.ClassCenterActivity;
import com.pellatro.goplay.ui.activity.view.EnlightenSelfAdaptionClassActivity;
import com.pellatro.goplay.ui.activity.view.GameChallengeActivity;
import com.pellatro.goplay.ui.activity.view.GoPlayActivity;
import com.pellatro.goplay.ui.activity.view.GuideGameActivity;
import com.pellatro.goplay.ui.activity.view.HomeActivity;
import com.pellatro.goplay.ui.activity.view.MyChessManualActivity;
import com.pellatro.goplay.ui.activity.view.OtherLoginActivity;
import com.pellatro.goplay.ui.activity.view.PreLoginActivity;
import com.pellatro.goplay.ui.activity.view.RoomActivity;
import com.pellatro.goplay.ui.activity.view.WebViewActivity;
import com.pellatro.goplay.ui.view.BeanMallQrCodeView;
import com.pellatro.goplay.ui.view.CalendarRuleView;
import com.pellatro.goplay.ui.view.GetMedalView;
import com.pellatro.goplay.ui.view.HomeAwardView;
import com.pellatro.goplay.ui.view.HomeLimitView;
import com.pellatro.goplay.ui.view.HomePopView;
import com.pellatro.goplay.ui.view.HomeStarView;
import com.pellatro.goplay.ui.view.HomeVideoView;
import com.pellatro.goplay.ui.view.MissionView;
import com.pellatro.goplay.ui.view.MoreRankView;
import com.pellatro.goplay.ui.view.PersonPageView;
import com.pellatro.goplay.ui.view.RuleUpdateView;
import com.pellatro.goplay.ui.view.RuleWinWonderfulView;
import com.pellatro.goplay.ui.view.SeasonStartView;
import com.pellatro.goplay.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.libpag.PAGView;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import gameserver.FriendRoutes;
import gameserver.HomeRoutes;
import gameserver.PlayRoutes;

/** The home screen from a logged-in start, its boards, pop-ups, resumes, invites, bean mall and rules. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class HomeTest {
    private static final String PHONE = "13900000001";
    private static final String PASSWORD = "go123456";
    /** A stand-in player (seed.json "users"). */
    private static final String XIAOMING = "13900001401";

    private AppDriver app;
    private HomeRoutes home;

    @Before
    public void setUp() throws Exception {
        // A fresh driver for each test; unlike GuideTest, logging in is left to each test so that
        // it can change the server first.
        app = new AppDriver();
        home = HomeRoutes.of(app.server);
    }

    @After
    public void tearDown() throws Exception {
        // Clears the "false" set by the QR-code test, so that it does not carry into later tests
        // in the same JVM.
        System.clearProperty(WXAPIFactory.INSTALLED_PROPERTY);
        app.stop();
    }

    private JsonObject user() {
        // The server's own user record: properties added to it change what the server answers from
        // then on.
        return app.server.userByPhone(PHONE);
    }

    private HomeActivity logIn() {
        return app.loginAs(PHONE, PASSWORD);
    }

    /** The login as in AppDriver.loginAs, for a start that goes on from home by itself to another screen. */
    private <T extends Activity> T logInTo(Class<T> screen) {
        // The agreement, the intro and the login form are passed step by step, and the wait ends
        // on whichever screen home goes on to.
        app.launch().click(R.id.tvAgree).waitForScreen(PreLoginActivity.class);
        app.waitFor("the intro's login button", () -> app.find(R.id.btnLogin).isShown());
        app.click(R.id.btnLogin).waitForScreen(OtherLoginActivity.class);
        app.click(R.id.tvSwitch).type(R.id.etPhone, PHONE).type(R.id.etPwd, PASSWORD).click(R.id.btnLogin);
        return app.waitForScreen(screen);
    }

    /** Waits until the server has answered the request (method and path, as its log writes them). */
    private void waitForRequest(String request) {
        waitForRequest(request, 1);
    }

    /** Waits until the server has answered the request that many times in all. */
    private void waitForRequest(String request, int times) {
        // Counts are totals over the whole test, restarts included: two isPop lines after one
        // restart mean the second start's request has been answered.
        app.waitFor(request + " " + times + " times",
                () -> app.server.logLines().stream().filter(request::equals).count() >= times);
    }

    /** Lets the app go on working for a while (answers and pictures still on their way arrive). */
    private void letItWork(long millis) {
        // The wait goes through waitFor so that the app keeps being driven meanwhile; tests use it
        // before asserting that a pop-up did not come.
        long end = System.currentTimeMillis() + millis;
        app.waitFor("the time to pass", () -> System.currentTimeMillis() >= end);
    }

    /** The last view of the type laid over the top screen (the app's pop-ups are views on its content). */
    private <T extends ViewGroup> T overlay(Class<T> type) {
        Activity top = app.top();
        ViewGroup content = top == null ? null : top.findViewById(android.R.id.content);
        T found = null;
        // Every child is checked and the last match kept, so with several of one type the one
        // added last, on top, wins; with no top screen or no match the result is null.
        for (int i = 0; content != null && i < content.getChildCount(); i++) {
            if (type.isInstance(content.getChildAt(i))) {
                found = type.cast(content.getChildAt(i));
            }
        }
        return found;
    }

    private <T extends ViewGroup> T waitForOverlay(Class<T> type) {
        // The view is looked up again after the wait, as the condition only tests that one exists.
        app.waitFor(type.getSimpleName(), () -> overlay(type) != null);
        return overlay(type);
    }

    private void tap(View in, int id) {
        in.findViewById(id).performClick();
        // settle lets the click's posted work run before the caller looks at the screen.
        app.settle();
    }

    private static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    private String text(int id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    /** The names in a rank list's rows, top first. */
    private static List<String> names(RecyclerView list, int nameId) {
        // An exact 1000 by 3000 layout makes the list bind its rows; only laid-out children are
        // read, so rows beyond that height are not counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), nameId));
        }
        return names;
    }

    private static Bundle extras(Activity activity) {
        Bundle extras = activity.getIntent().getExtras();
        // An empty bundle lets callers read extras from a screen started without any.
        return extras == null ? new Bundle() : extras;
    }

    // ---- the dashboard ----

    @Test
    public void dashboardShowsTheUserTheOnlineCountAndTheRedDots() {
        // Set before login: 128 beans, five wins needed to go up (the five stars) and an avatar
        // frame file published on the server.
        user().addProperty("currentPoint", "128");
        user().addProperty("upNeedVictoryCount", 5);
        user().addProperty("currentNetVictoryCount", 2);
        user().addProperty("iconFrameImg", app.server.publish("/static/home/frame-gold.pag", new byte[]{'P', 'A', 'G'}));
        logIn();
        app.waitFor("the beans", () -> "128".equals(text(R.id.tvBeanNum)));
        app.waitFor("the avatar's frame", () -> ((PAGView) app.find(R.id.pagUserIcon)).getComposition() != null);
        assertEquals("棋手一号", text(R.id.tvNickName));
        // One star view for each of the five wins needed.
        assertEquals(5, ((ViewGroup) app.find(R.id.homeStar)).getChildCount());
        assertEquals("开始匹配", text(R.id.ivStartGame));
        assertEquals(View.GONE, app.find(R.id.ivEatMatch).getVisibility());
        // me and three stand-in players are online; the protect game is on
        app.waitFor("the online count", () -> "在线人数：4".equals(text(R.id.tvOnlineCount)));
        assertEquals(View.VISIBLE, app.find(R.id.ivProtect).getVisibility());
        app.waitFor("the friends' dot", () -> app.find(R.id.tvFriendRedDot).getVisibility() == View.VISIBLE);
        // the seed's user has played today's two games: a daily mission is done, its reward not yet taken
        app.waitFor("the missions' dot", () -> app.find(R.id.missionDot).getVisibility() == View.VISIBLE);
        // the seed's user has a medal not yet looked at (FriendRoutes' "newMedals")
        app.waitFor("the medal dot", () -> app.find(R.id.ivPersonDot).getVisibility() == View.VISIBLE);
    }

    @Test
    public void dashboardShowsTheCachedUserBeforeTheServerAnswers() {
        // The first login leaves the user cached on the device; the name is changed on the server
        // only after the app has closed.
        logIn();
        app.closeApp();
        user().addProperty("nickName", "改名棋手");
        List<String> firstName = new ArrayList<>();
        Application application = RuntimeEnvironment.getApplication();
        // Registered before the launch, so the new home screen's name is read at once after its
        // onCreate.
        application.registerActivityLifecycleCallbacks(new NameAtStart(firstName));
        app.launch().waitForScreen(HomeActivity.class);
        // The name read at creation is the cached one; the server's new name arrives later.
        assertEquals(Arrays.asList("棋手一号"), firstName);
        app.waitFor("the new name", () -> "改名棋手".equals(text(R.id.tvNickName)));
    }

    /** Reads the home screen's name when it has just been made, before any answer can reach it. */
    private static final class NameAtStart implements Application.ActivityLifecycleCallbacks {
        private final List<String> names;

        NameAtStart(List<String> names) {
            this.names = names;
        }

        @Override
        public void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {
            // Every activity passes through here, so only the home screen's name is recorded.
            if (activity instanceof HomeActivity) {
                names.add(((TextView) activity.findViewById(R.id.tvNickName)).getText().toString());
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /** A 14K player gets the two match buttons and the rule button, which opens the rules and their sound. */
    @Test
    public void fourteenKPlayerGetsTheCaptureMatchAndTheRulesWithTheirSound() throws Exception {
        // A 14K level swaps the start button's text and shows the capture match button.
        user().addProperty("goPlayLevelCode", "14K");
        logIn();
        app.waitFor("the 14K buttons", () -> "挑战围空".equals(text(R.id.ivStartGame)));
        assertEquals(View.VISIBLE, app.find(R.id.ivEatMatch).getVisibility());
        app.click(R.id.ivQuestion);
        RuleUpdateView rules = waitForOverlay(RuleUpdateView.class);
        app.idleFor(300);
        // The narration starts by itself on the first opening only; closing stops it, and on later
        // openings only ivAudio plays it.
        assertTrue("the rules are read out on the first opening", narration().isPlaying());
        tap(rules, R.id.ivClose);
        assertNull(overlay(RuleUpdateView.class));
        assertFalse(narration().isPlaying());
        app.click(R.id.ivQuestion);
        rules = waitForOverlay(RuleUpdateView.class);
        app.idleFor(300);
        assertFalse("only the first opening reads them out by itself", narration().isPlaying());
        tap(rules, R.id.ivAudio);
        assertTrue(narration().isPlaying());
    }

    /** The mission view's rules (the calendar button's): a mission's win rule, and the calendar's rules. */
    @Test
    public void missionViewOpensItsRules() {
        logIn();
        app.click(R.id.ivMyCalendar);
        MissionView missions = waitForOverlay(MissionView.class);
        RecyclerView rows = missions.findViewById(R.id.rvMission);
        // The rows arrive with the server's answer, so the test waits for titles before tapping
        // the first row's rule.
        app.waitFor("the missions", () -> !names(rows, R.id.tvTitle).isEmpty());
        tap(rows.getChildAt(0), R.id.ivRule);
        tap(waitForOverlay(RuleWinWonderfulView.class), R.id.ivClose);
        assertNull(overlay(RuleWinWonderfulView.class));
        tap(missions, R.id.ivCalendar);
        tap(missions.findViewById(R.id.clCalendar), R.id.tvRule);
        tap(waitForOverlay(CalendarRuleView.class), R.id.ivClose);
        assertNull(overlay(CalendarRuleView.class));
        // Both rule pop-ups close without closing the mission view under them.
        assertTrue(overlay(MissionView.class) != null);
    }

    private static MediaPlayer narration() throws ReflectiveOperationException {
        // Reads the private player field of the AudioManager singleton by reflection; renaming
        // that field makes this throw NoSuchFieldException.
        Field player = AudioManager.class.getDeclaredField("canPauseMediaPlayer");
        player.setAccessible(true);
        return (MediaPlayer) player.get(AudioManager.getInstance());
    }

    // ---- the boards ----

    @Test
    public void homeBoardRanksTheGroupsPlayersByWeekAndMonth() {
        logIn();
        RecyclerView list = (RecyclerView) app.find(R.id.rvRank);
        // The cup count identifies the board shown: 5 for the week and 12 for the month, each with
        // its own order of names.
        app.waitFor("the week board", () -> "5".equals(text(R.id.tvHomeCup)));
        assertEquals(Arrays.asList("黑白小将", "棋手一号", "星位少年", "小目先生"), names(list, R.id.tvName));
        assertEquals(View.VISIBLE, app.find(R.id.ivGold).getVisibility());
        app.click(R.id.tvMonthRank);
        app.waitFor("the month board", () -> "12".equals(text(R.id.tvHomeCup)));
        assertEquals(Arrays.asList("星位少年", "棋手一号", "黑白小将", "小目先生"), names(list, R.id.tvName));
        // The chosen tab is drawn in the brown colour.
        assertEquals(app.top().getColor(R.color.brown), ((TextView) app.find(R.id.tvMonthRank)).getCurrentTextColor());
        app.click(R.id.tvWeekRank);
        app.waitFor("the week board again", () -> "5".equals(text(R.id.tvHomeCup)));
    }

    @Test
    public void fullBoardShowsThePreviousPeriodOpensACardAndStartsAMatch() {
        logIn();
        app.waitFor("the week board", () -> "5".equals(text(R.id.tvHomeCup)));
        app.click(R.id.ivMoreRank);
        MoreRankView board = waitForOverlay(MoreRankView.class);
        RecyclerView rows = board.findViewById(R.id.rvRank);
        // home hands its board in at once; the view's own request for it is answered too (the last answer is shown)
        app.waitFor("the full week board", () -> names(rows, R.id.tvNickName).size() == 4).waitForRequests();
        assertTrue(text(board, R.id.tvRankTitle).endsWith("周周榜"));
        assertEquals("上周排行", text(board, R.id.tvLastRank));
        // The same button switches between this period and the last and its label flips: the last
        // week shows 7 cups, the last month 9.
        tap(board, R.id.tvLastRank);
        app.waitFor("last week's board", () -> "7".equals(text(board, R.id.tvCupCount)));
        assertEquals(Arrays.asList("星位少年", "棋手一号", "黑白小将"), names(rows, R.id.tvNickName));
        assertEquals("本周排行", text(board, R.id.tvLastRank));
        tap(board, R.id.tvMonthRank);
        app.waitFor("this month's board", () -> "12".equals(text(board, R.id.tvCupCount)));
        tap(board, R.id.tvLastRank);
        app.waitFor("last month's board", () -> "9".equals(text(board, R.id.tvCupCount)));
        assertEquals(Arrays.asList("黑白小将", "棋手一号", "星位少年"), names(rows, R.id.tvNickName));
        tap(board, R.id.ivIcon);
        PersonPageView card = waitForOverlay(PersonPageView.class);
        // The avatar opens the card of the user it belongs to.
        assertEquals(user().get("userId").getAsInt(), card.getUserId());
        card.dismiss();
        // The play button closes the board and starts a match, whose isNewGame check must be
        // counted exactly twice over the test.
        tap(board, R.id.ivPlay);
        assertNull(overlay(MoreRankView.class));
        // the match starts with the check for a game still running
        app.waitFor("the match check", () -> app.server.logLines().stream()
                .filter("POST /api/game/isNewGame"::equals).count() == 2);
    }

    // ---- season results and new seasons ----

    @Test
    public void seasonResultsThenNewSeasonsShowOnceInOrder() {
        // With a finished season set up, the results come first, week then month, then the new
        // boards, week then month, each after the one before closes.
        home.endSeason(true);
        logIn();
        HomeAwardView week = waitForOverlay(HomeAwardView.class);
        assertFalse(week.isMonth());
        assertEquals("开心收下", text(week, R.id.btnTake));
        assertEquals("2", week.getBoardBean().getFinalRank());
        tap(week, R.id.btnTake);
        HomeAwardView month = waitForOverlay(HomeAwardView.class);
        assertTrue(month.isMonth());
        tap(month, R.id.ivClose);
        // after the results, the new boards
        SeasonStartView newWeek = waitForOverlay(SeasonStartView.class);
        assertFalse(newWeek.isMonth());
        assertEquals("下一步", text(newWeek, R.id.ivStartGame));
        assertEquals("(10级)", text(newWeek, R.id.tvGroup));
        tap(newWeek, R.id.ivStartGame);
        SeasonStartView newMonth = waitForOverlay(SeasonStartView.class);
        assertTrue(newMonth.isMonth());
        assertEquals(View.VISIBLE, newMonth.findViewById(R.id.tvRank).getVisibility());
        // The month board's rank button closes it and opens the full board.
        tap(newMonth, R.id.tvRank);
        assertNull(overlay(SeasonStartView.class));
        waitForOverlay(MoreRankView.class);
        // the next start shows none of them again
        app.closeApp();
        app.launch().waitForScreen(HomeActivity.class);
        // The review check comes late in the start, and half a second later none of the season
        // pop-ups has come back.
        waitForRequest("GET /api/renren/game/v3/user/game/review/hasNew/1", 1);
        letItWork(500);
        assertNull(overlay(HomeAwardView.class));
        assertNull(overlay(SeasonStartView.class));
    }

    // ---- the time-limited event ----

    @Test
    public void eventPopUpSnoozedForTheWeekStopsShowing() {
        home.startEvent();
        logIn();
        HomeLimitView event = waitForOverlay(HomeLimitView.class);
        // Ticking the week's snooze before closing makes the app tell the server, so the next
        // start's isPop check keeps it away.
        tap(event, R.id.ivSelect);
        tap(event, R.id.ivClose);
        assertNull(overlay(HomeLimitView.class));
        waitForRequest("POST /api/renren/game/v3/user/timeLimit/updateIsPop/MYSELF");
        app.closeApp();
        app.launch().waitForScreen(HomeActivity.class);
        waitForRequest("GET /api/renren/game/v3/user/timeLimit/isPop/MYSELF", 2);
        letItWork(500);
        assertNull(overlay(HomeLimitView.class));
    }

    @Test
    public void eventPopUpOpensItsPageAndShowsAgainNextTime() {
        home.startEvent();
        logIn();
        HomeLimitView event = waitForOverlay(HomeLimitView.class);
        // Going to the event's page sends no snooze, so the pop-up shows again next time.
        tap(event, R.id.btnMedal);
        GameChallengeActivity challenge = app.waitForScreen(GameChallengeActivity.class);
        assertEquals("event", extras(challenge).getString("from"));
        assertFalse(app.server.logLines().contains("POST /api/renren/game/v3/user/timeLimit/updateIsPop/MYSELF"));
    }

    // ---- a new medal ----

    @Test
    public void newMedalIsAnnouncedOnceAndDotsThePlayer() {
        // The medal is given on the server before login, and the pop-up shows its name.
        FriendRoutes.of(app.server).giveMedal(user().get("userId").getAsInt(), "103");
        logIn();
        GetMedalView medal = waitForOverlay(GetMedalView.class);
        assertEquals("百战百胜", text(medal, R.id.tvMedalName));
        tap(medal, R.id.ivClose);
        assertNull(overlay(GetMedalView.class));
        // one earned while the player is on another screen shows on coming back
        app.click(R.id.ivHomeSet);
        Activity settings = app.top();
        assertFalse(settings instanceof HomeActivity);
        // Given while settings is on top; leaving settings brings home back, and home shows the
        // medal then.
        FriendRoutes.of(app.server).giveMedal(user().get("userId").getAsInt(), "201");
        app.leaveTop();
        assertTrue(app.top() instanceof HomeActivity);
        medal = waitForOverlay(GetMedalView.class);
        assertEquals("连胜新星", text(medal, R.id.tvMedalName));
        tap(medal, R.id.btnTake);
        assertNull(overlay(GetMedalView.class));
        app.closeApp();
        app.launch().waitForScreen(HomeActivity.class);
        // The third medal check is the new start's, after which no medal pop-up follows.
        waitForRequest("GET /api/renren/game/v3/user/medal/new/MYSELF", 3);
        letItWork(500);
        assertNull(overlay(GetMedalView.class));
    }

    // ---- pop-ups and videos ----

    /** The pop-ups show all at once, the last one on top (showHomePop shows each rather than queueing it). */
    @Test
    public void homePopUpsFollowTheirClickThroughOneAfterAnother() {
        home.publishPopups();
        logIn();
        // All three pop-ups are shown at once; index 2 is the last added, on top.
        app.waitFor("the pop-ups", () -> popUps().size() == 3);
        // Each pop-up follows its own link: the top one opens the video manuals, the next the
        // missions, the last a web page.
        tap(popUps().get(2), R.id.clBg);
        MyChessManualActivity manuals = app.waitForScreen(MyChessManualActivity.class);
        assertEquals("video", extras(manuals).getString("type"));
        manuals.finish();
        app.waitForScreen(HomeActivity.class);
        assertEquals(2, popUps().size());
        tap(popUps().get(1), R.id.clBg);
        waitForOverlay(MissionView.class).dismiss();
        tap(popUps().get(0), R.id.clBg);
        WebViewActivity page = app.waitForScreen(WebViewActivity.class);
        assertEquals("/web/game/camp", extras(page).getString("url"));
        page.finish();
        app.waitForScreen(HomeActivity.class);
        assertTrue(popUps().isEmpty());
        // each goes out once
        app.closeApp();
        app.launch().waitForScreen(HomeActivity.class);
        // The second popupList answer is the new start's; the pop-ups already shown do not come
        // again.
        waitForRequest("GET /api/renren/game/v3/user/home/popupList/1", 2);
        letItWork(500);
        assertTrue(popUps().isEmpty());
    }

    private List<HomePopView> popUps() {
        // The pop-ups in the order they were added, so index 0 lies at the bottom.
        List<HomePopView> popUps = new ArrayList<>();
        ViewGroup content = app.top().findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof HomePopView) {
                popUps.add((HomePopView) content.getChildAt(i));
            }
        }
        return popUps;
    }

    @Test
    public void homeVideoSwitchesRowsAndOpensTheCourseCenter() {
        home.publishVideos();
        logIn();
        HomeVideoView videos = waitForOverlay(HomeVideoView.class);
        RecyclerView rows = videos.findViewById(R.id.recycleView);
        assertEquals(Arrays.asList("吃子入门", "做活与杀棋"), names(rows, R.id.tvTitle));
        // The first row (product 301) plays at first; tapping the second switches to 302.
        assertEquals(301, videos.getPlayProductId());
        rows.getChildAt(1).performClick();
        app.settle();
        assertEquals(302, videos.getPlayProductId());
        tap(videos, R.id.ivMore);
        app.waitForScreen(ClassCenterActivity.class);
    }

    @Test
    public void homeVideoCoverOpensThePlayingVideo() {
        home.publishVideos();
        logIn();
        HomeVideoView videos = waitForOverlay(HomeVideoView.class);
        tap(videos, R.id.ivVideoCover);
        EnlightenSelfAdaptionClassActivity video = app.waitForScreen(EnlightenSelfAdaptionClassActivity.class);
        // The cover opens the video that is playing, passing its product id.
        assertEquals(301, extras(video).getInt("productId"));
    }

    // ---- a new review video ----

    @Test
    public void newReviewVideoReminderOpensTheVideoManuals() {
        home.newReviewVideo(PHONE);
        logIn();
        app.waitFor("the reminder", () -> app.texts().contains("复盘提醒"));
        app.clickText("前往查看");
        MyChessManualActivity manuals = app.waitForScreen(MyChessManualActivity.class);
        assertEquals("video", extras(manuals).getString("type"));
    }

    // ---- resume ----

    @Test
    public void runningGameResumesOnStart() {
        PlayRoutes play = PlayRoutes.of(app.server);
        // A game still running on the server before login; the room id set on it is what the
        // resumed screen must receive.
        PlayRoutes.Game running = play.startGame(user(), play.standInUsers().get(0), null);
        running.roomId = 301;
        GoPlayActivity game = logInTo(GoPlayActivity.class);
        assertEquals(running.id, extras(game).getInt("gameId"));
        assertEquals(301, extras(game).getInt("roomId"));
    }

    /** A room or a guide room the user was in when the app closed opens on the next start. */
    @Test
    public void roomAndGuideRoomLeftRunningResumeOnStart() {
        int roomId = app.server.rooms.createRoom(XIAOMING, rules9());
        // An invite on the clipboard takes the first start into the room; a restart then must
        // resume that room without any invite.
        copy("快来和我下棋invite-{\"roomId\":" + roomId + "}");
        logInTo(RoomActivity.class);
        app.closeApp();
        RoomActivity room = app.launch().waitForScreen(RoomActivity.class);
        assertEquals(roomId, extras(room).getInt("roomId"));
        app.closeApp();
        // Once the other player leaves, the guide invite is followed instead, and the start after
        // that resumes the guide room.
        app.server.rooms.leave(XIAOMING);
        copy("老师邀请你guide-{\"roomId\":102}");
        app.launch().waitForScreen(GuideGameActivity.class);
        app.closeApp();
        GuideGameActivity guide = app.launch().waitForScreen(GuideGameActivity.class);
        assertEquals(102, extras(guide).getInt("roomId"));
    }

    // ---- the course gift ----

    @Test
    public void courseGiftIconShowsOnlyWhenTheServerSaysSo() {
        logIn();
        // The icon waits for its picture; setting longCourseStatus to 1 hides it on the next
        // start.
        app.waitFor("the course icon", () -> ((ImageView) app.find(R.id.ivGetCourse)).getDrawable() != null);
        assertEquals(View.VISIBLE, app.find(R.id.ivGetCourse).getVisibility());
        app.closeApp();
        user().addProperty("longCourseStatus", 1);
        app.launch().waitForScreen(HomeActivity.class);
        app.waitFor("no course icon", () -> app.find(R.id.ivGetCourse).getVisibility() == View.GONE);
    }

    // ---- invites ----

    @Test
    public void inviteOpenedFromWeChatJoinsTheRoom() {
        int roomId = app.server.rooms.createRoom(XIAOMING, rules9());
        logIn();
        // The invite is sent only after home's last start request has been answered.
        waitForRequest("GET /api/renren/game/v3/user/home/courseIcon/MYSELF");
        WXAPIFactory.openFromWeChat(RuntimeEnvironment.getApplication(), "快来和我下棋invite-{\"roomId\":" + roomId + "}");
        RoomActivity room = app.waitForScreen(RoomActivity.class);
        assertEquals(roomId, extras(room).getInt("roomId"));
    }

    @Test
    public void guideInviteOnTheClipboardJoinsTheGuideRoomAndARefusedOneTellsWhy() {
        copy("快来和我下棋invite-{\"roomId\":499}");
        logIn();
        // Room 499 does not exist, so the server's refusal shows as a toast and home stays on top.
        app.waitFor("the refusal", () -> "房间不存在".equals(app.toast()));
        assertTrue(app.top() instanceof HomeActivity);
        app.closeApp();
        copy("老师邀请你guide-{\"roomId\":102}");
        GuideGameActivity guide = app.launch().waitForScreen(GuideGameActivity.class);
        assertEquals(102, extras(guide).getInt("roomId"));
        // A followed invite is taken off the clipboard, which then reads as empty.
        assertEquals("", clipboard());
    }

    /** A stand-in player's room rules: a 9x9 capture game. */
    private static JsonObject rules9() {
        JsonObject rules = new JsonObject();
        // Type 0 on a 9x9 board, with a capture count of 3 and a time setting of 5.
        rules.addProperty("gameType", 0);
        rules.addProperty("gameSize", 9);
        rules.addProperty("gameEatNum", 3);
        rules.addProperty("gamePlentyTime", 5);
        return rules;
    }

    private static void copy(String text) {
        clipboardManager().setPrimaryClip(ClipData.newPlainText("invite", text));
    }

    private static String clipboard() {
        ClipData clip = clipboardManager().getPrimaryClip();
        // With no clip at all the result is an empty string, the same as an emptied clipboard.
        return clip == null ? "" : String.valueOf(clip.getItemAt(0).getText());
    }

    private static ClipboardManager clipboardManager() {
        return (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    // ---- the bean mall ----

    @Test
    public void beanMallOpensTheMiniProgramInWeChat() {
        logIn();
        app.click(R.id.ivBeansMall);
        // With WeChat present the mall goes to WeChat's mini-program launch command, with no QR
        // code and home staying on top.
        Activity answer = app.opened(WXEntryActivity.class);
        assertEquals(ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM, extras(answer).getInt("wxapi_command_type"));
        assertNull(overlay(BeanMallQrCodeView.class));
        assertTrue(app.top() instanceof HomeActivity);
    }

    @Test
    public void beanMallShowsItsQrCodeWithoutWeChat() {
        // WeChat is reported as not installed, so the mall falls back to its QR code pop-up.
        System.setProperty(WXAPIFactory.INSTALLED_PROPERTY, "false");
        logIn();
        app.click(R.id.ivBeansMall);
        BeanMallQrCodeView qr = waitForOverlay(BeanMallQrCodeView.class);
        tap(qr, R.id.ivClose);
        assertNull(overlay(BeanMallQrCodeView.class));
    }
}
