/*
 * Runs the app's home-screen features under Robolectric through AppDriver, which logs in against
 * an in-process server (app.server), clicks views by id or text, and waits for conditions to hold.
 * Each test gets a new AppDriver in setUp, and tearDown stops it. The helpers turn the screen into
 * values the tests can compare: texts in visible subtrees, the laid-out rows of a RecyclerView,
 * and the resource a drawable was created from. Several tests change the server's user or games
 * directly (currentPoint, finished games), then wait for the screens to show the change. The
 * mission tests claim rewards in a set order, since each claim reloads the lists.
 */
package com.pellatro.goplay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellatro.goplay.AppDriver;
import com.google.gson.JsonObject;
import com.pellatro.goplay.R;
import com.pellatro.goplay.ui.activity.view.GoPlayActivity;
import com.pellatro.goplay.ui.activity.view.HomeActivity;
import com.pellatro.goplay.Go.GoView;
import com.pellatro.goplay.adapter.ChallengeGameListAdapter;
import com.pellatro.goplay.bean.GameListBean;
import com.pellatro.goplay.ui.activity.view.ChallengeRecordActivity;
import com.pellatro.goplay.ui.activity.view.GameChallengeActivity;
import com.pellatro.goplay.ui.activity.view.MyCertActivity;
import com.pellatro.goplay.ui.view.GetMedalView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import gameserver.PlayRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Missions and their rewards, the play calendar, and the mock-exam challenges (enrolment, games, giving up,
 * the reward, past challenges and certificates), from the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
public class MissionTest {
    private static final String PHONE = "13900000001";
    private static final String PASSWORD = "go123456";

    /**
     * Recreated before every test and stopped after it, so no driver, login or screen carries over
     * from one test to the next.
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

    // ---- helpers ----

    private String text(int id) {
        // The cast fails with a ClassCastException if the id belongs to a view that is not a
        // TextView.
        return ((TextView) app.find(id)).getText().toString();
    }

    private boolean shown(int id) {
        return app.find(id).isShown();
    }

    /** The rows of a list on the screen that are laid out. */
    private List<View> rows(int list) {
        // Only the children the RecyclerView has attached are collected, so adapter items scrolled
        // out of view are missing from the result.
        RecyclerView recycler = (RecyclerView) app.find(list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            rows.add(recycler.getChildAt(i));
        }
        return rows;
    }

    /** The row of the list that shows the text in the view with the id. */
    private View row(int list, int id, String text) {
        for (View row : rows(list)) {
            TextView view = row.findViewById(id);
            // A row without the id gives null and is skipped. contentEquals compares characters,
            // so styled or spanned text still matches a plain String.
            if (view != null && text.contentEquals(view.getText())) {
                return row;
            }
        }
        // The failure message names the current screen, so a missing row shows where the app
        // actually was.
        throw new AssertionError("no row " + text + " on " + app.screen());
    }

    private View missionRow(String title) {
        return row(R.id.rvMission, R.id.tvTitle, title);
    }

    private static android.graphics.drawable.Drawable picture(View row, int id) {
        ImageView picture = row.findViewById(id);
        // Gives null both when the picture is hidden and when it has no drawable yet, so a wait
        // for non-null covers visibility and loading.
        return picture.isShown() ? picture.getDrawable() : null;
    }

    private List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is invisible or gone is skipped along with all of its children. The root's
        // own ancestors are never checked.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so blank labels never show up in the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private void tap(View view) {
        // performClick would also fire on a hidden view, so the assertion makes a hidden button
        // fail the test instead of being pressed invisibly.
        assertTrue("not shown: " + view, view.isShown());
        view.performClick();
        app.settle();
    }

    /**
     * Claims the mission's reward and waits for the lists that the claim reloads (the missions' and home's): an older
     * list still on its way would land after a newer one.
     */
    private void claim(String title) {
        // ivNext is the row's action button; the same view serves both the go-to-match step and
        // the claim step.
        tap(missionRow(title).findViewById(R.id.ivNext));
        app.waitForRequests();
    }

    /** Login, then the missions from the home screen's calendar icon, once they have come. */
    private void openMissions() {
        app.loginAs(PHONE, PASSWORD);
        app.click(R.id.ivMyCalendar);
        // The holiday mission's title is the sign that the mission lists have loaded.
        app.waitFor("the missions", () -> app.texts().contains("节日期间完成1局对弈"));
    }

    // ---- missions ----

    @Test
    public void theMissionsShowProgressFromTheGamesPlayedAndGoToAMatch() {
        openMissions();
        // the holiday list is the last with a reward left, so it is the tab chosen; its event is over
        assertEquals("已结束，请尽快领取已完成的奖励", text(R.id.tvTitle));
        assertTrue(shown(R.id.ivTimeMission));
        assertTrue(shown(R.id.ivHolidayMission));
        // Only the holiday mission that is still unclaimed and finished lacks the expired badge;
        // the unfinished one carries it.
        assertFalse(texts(missionRow("节日期间完成1局对弈")).contains("已过期"));
        assertTrue(texts(missionRow("节日期间赢5局")).contains("已过期"));
        // each reward shows whole: the picture the server serves, the beans with their amount, the medal
        app.waitFor("the picture reward", () -> picture(missionRow("节日期间完成1局对弈"), R.id.ivMessage) != null);
        // The bean reward is shown with its amount text, here x20.
        assertTrue(texts(missionRow("节日期间赢5局")).contains("x20"));
        // today: one game won and one lost
        app.click(R.id.ivDayMission);
        assertEquals("完成任务，赚取棋豆！", text(R.id.tvTitle));
        assertTrue(shown(R.id.dayDot));
        // The daily mission with a reward ready shows its ivBtn badge.
        assertTrue(missionRow("今日完成2局对弈").findViewById(R.id.ivBtn).isShown());
        app.click(R.id.ivWeekMission);
        assertFalse(shown(R.id.weekDot));
        // Progress reads played/target; the two games played today also count toward the week and
        // the event.
        assertTrue(texts(missionRow("本周完成20局对弈")).contains("2/20"));
        assertTrue(texts(missionRow("本周赢10局")).contains("1/10"));
        app.click(R.id.ivTimeMission);
        assertTrue(text(R.id.tvTitle).startsWith("任务限时："));
        assertTrue(texts(missionRow("活动期间完成5局对弈")).contains("2/5"));
        app.waitFor("the medal reward", () -> picture(missionRow("活动期间赢1局"), R.id.ivMedal) != null);

        // "去完成": the missions close and home looks for a ranked game (its reel's frames wait for the test's time)
        ShadowChoreographer.setPaused(true);
        // Here ivNext on an unfinished mission goes to a match rather than claiming a reward.
        tap(missionRow("活动期间完成5局对弈").findViewById(R.id.ivNext));
        // The mission list has closed, so its titles are gone from the texts on screen.
        assertFalse(app.texts().contains("活动期间完成5局对弈"));
        app.waitFor("the matching reel", () -> app.texts().contains("黑贴7.5目"));
        assertTrue(app.top() instanceof HomeActivity);
    }

    // ---- rewards ----

    @Test
    public void claimedRewardsOpenTheirBoxAddBeansAndAreNotClaimableAgain() {
        app.loginAs(PHONE, PASSWORD);
        app.waitFor("the mission dot", () -> shown(R.id.missionDot));
        // The server user starts with 0 beans, so every later count comes from the claims in this
        // test.
        assertEquals("0", text(R.id.tvBeanNum));
        app.click(R.id.clBeans);
        app.waitFor("the missions", () -> app.texts().contains("节日期间完成1局对弈"));
        app.click(R.id.ivDayMission);

        // the daily box
        claim("今日完成2局对弈");
        // The leading space is part of the box's text and must match exactly.
        app.waitFor("the box", () -> app.texts().contains(" 棋豆+10"));
        // app time moves on by 700 ms before tvGet is clicked.
        app.idleFor(700).click(R.id.tvGet);
        assertTrue(texts(missionRow("今日完成2局对弈")).contains("已领取"));
        View claimed = missionRow("今日完成2局对弈");
        assertFalse(claimed.findViewById(R.id.ivNext).isShown());
        assertFalse(claimed.findViewById(R.id.ivBtn).isShown());
        // The server side is checked directly: 10 beans from the daily box.
        assertEquals("10", app.server.userByPhone(PHONE).get("currentPoint").getAsString());
        // The day dot stays on because other daily rewards are still claimable. It goes out only
        // after the last one, further down.
        assertTrue(shown(R.id.dayDot));

        // a star card, then the blind box of beans
        claim("今日完成1局对弈");
        app.waitFor("the card", () -> app.texts().contains("收下"));
        assertTrue(app.texts().contains("保星卡x1"));
        app.click(R.id.btnTake);
        claim("今日赢1局");
        app.waitFor("the beans", () -> app.texts().contains("棋豆x5"));
        app.click(R.id.tvGet);
        // 10 from the box plus 5 from the blind box gives the 15 that home shows below.
        app.waitFor("the list reloaded", () -> !shown(R.id.dayDot));

        // home: no dot left, and the beans counted once the missions close
        app.click(R.id.ivClose);
        // Home updates its count only after the missions close.
        app.waitFor("the beans at home", () -> "15".equals(text(R.id.tvBeanNum)));
        app.waitFor("no mission dot", () -> !shown(R.id.missionDot));
    }

    @Test
    public void aMedalShowsItsViewAndAPictureOnlyAToast() {
        openMissions();
        // the holiday is over, but its finished mission can still be claimed
        tap(missionRow("节日期间完成1局对弈").findViewById(R.id.ivNext));
        app.waitFor("the toast", () -> "领取成功".equals(app.toast()));
        app.waitFor("the list reloaded", () -> texts(missionRow("节日期间完成1局对弈")).contains("已领取"));

        app.click(R.id.ivTimeMission);
        tap(missionRow("活动期间赢1局").findViewById(R.id.ivNext));
        app.waitFor("the medal", () -> app.texts().contains("恭喜获得新勋章"));
        assertEquals("初露锋芒", text(R.id.tvMedalName));
        // Neither the picture reward nor the medal adds beans, so the server still holds 0.
        assertEquals("0", app.server.userByPhone(PHONE).get("currentPoint").getAsString());
        // closed (its petals fall from a timer, which would run on into the next test)
        View medal = app.find(R.id.tvMedalName);
        // Walks up the parents from the medal's name to the enclosing GetMedalView, so the close
        // button is searched for only inside that view.
        while (!(medal instanceof GetMedalView)) {
            medal = (View) medal.getParent();
        }
        // Looked up within the medal view, because other screens' ivClose views can exist at the
        // same time.
        tap(medal.findViewById(R.id.ivClose));
        assertFalse(app.texts().contains("恭喜获得新勋章"));
    }

    // ---- the calendar ----

    /** The day numbers of the calendar's cells that show a played-day mark, with the mark's picture. */
    private List<String> playedDays() {
        List<String> days = new ArrayList<>();
        for (View cell : rows(R.id.rvCalendar)) {
            ImageView tip = cell.findViewById(R.id.ivTip);
            if (tip.isShown()) {
                // getCreatedFromResId maps the drawable back to its mipmap, so the mark can be
                // compared as a resource id. Unknown marks become " ?" and so show up in a failed
                // comparison.
                int mark = shadowOf(tip.getDrawable()).getCreatedFromResId();
                days.add(((TextView) cell.findViewById(R.id.tvNum)).getText() + (mark == R.mipmap.img_calendar_up ? " up"
                        : mark == R.mipmap.img_calendar_down ? " down" : mark == R.mipmap.img_calendar_tip_bosha ? " bosha" : " ?"));
            }
        }
        return days;
    }

    @Test
    public void theCalendarMarksTheDaysPlayedMonthByMonth() {
        openMissions();
        app.click(R.id.ivCalendar);
        // The dates come from the JVM clock, so the expected month and days shift with the day the
        // test runs.
        LocalDate today = LocalDate.now();
        DateTimeFormatter dd = DateTimeFormatter.ofPattern("dd");
        // The header shows year and month as yyyy-MM.
        assertEquals(today.format(DateTimeFormatter.ofPattern("yyyy-MM")), text(R.id.tvCurrentData));
        // today: one won, one lost
        app.waitFor("today marked", () -> playedDays().equals(Arrays.asList(today.format(dd) + " up")));
        assertFalse(shown(R.id.tvRewardTip));

        // back to the month of the games played 40, 41 and 45 days ago (a big win 40 days ago, two losses the day
        // before, a tie 45 days ago)
        LocalDate[] played = {today.minusDays(45), today.minusDays(41), today.minusDays(40)};
        String[] marks = {" up", " down", " bosha"};
        // The month to reach is the first day of the month 40 days back. On March 10, 40 days back
        // is January 29, so the target is January 1.
        LocalDate month = today.minusDays(40).withDayOfMonth(1);
        // One left click per month between this month and the target. From March 1 that is two
        // clicks: March to February, then February to January, after which January 1 is no longer
        // after the target.
        for (LocalDate m = today.withDayOfMonth(1); m.isAfter(month); m = m.minusMonths(1)) {
            app.click(R.id.ivLeft);
        }
        assertEquals(month.format(DateTimeFormatter.ofPattern("yyyy-MM")), text(R.id.tvCurrentData));
        List<String> expected = new ArrayList<>();
        // Only the played days that fall in the shown month are expected. On March 10 all three
        // (January 24, 28 and 29) are in January.
        for (int i = 0; i < played.length; i++) {
            if (played[i].withDayOfMonth(1).equals(month)) {
                expected.add(played[i].format(dd) + marks[i]);
            }
        }
        app.waitFor("the month's games " + expected, () -> playedDays().equals(expected));
        // The right arrow moves the calendar one month forward.
        app.click(R.id.ivRight);
        assertEquals(month.plusMonths(1).format(DateTimeFormatter.ofPattern("yyyy-MM")), text(R.id.tvCurrentData));

        // After tvRule is clicked, 300 ms of app time pass before the rule text is looked for.
        app.click(R.id.tvRule).idleFor(300);
        assertTrue(app.texts().contains("规则说明"));
    }

    // ---- the challenge ----

    private static final String MATCH = "/api/renren/game/v3/mock/match";

    /** Waits until the server has answered the request (its line is logged as it starts answering). */
    private void answered(String line) {
        // The server logs the line when it starts answering, not when the app has the response.
        app.waitFor(line, () -> app.server.logLines().contains(line));
        // Uses wall-clock time, not the app's clock: the extra 300 ms gives the answer time to
        // reach the app.
        long at = System.currentTimeMillis() + 300;
        app.waitFor("the answer to " + line, () -> System.currentTimeMillis() > at);
    }

    private GameChallengeActivity openChallenge() {
        app.loginAs(PHONE, PASSWORD);
        app.click(R.id.ivChallenge06);
        GameChallengeActivity challenge = app.waitForScreen(GameChallengeActivity.class);
        // Either view means the screen has loaded: clGame for a running challenge, clNoGame for
        // the introduction.
        app.waitFor("the challenge", () -> shown(R.id.clGame) || shown(R.id.clNoGame));
        return challenge;
    }

    /** From the introduction: the sign-up, an area and a level, the confirmation. */
    private void enrol(String area, String level) {
        app.click(R.id.ivSubmit);
        // Each picker is clicked only after its list request has been answered, the areas first
        // and then the levels.
        answered("GET " + MATCH + "/areaList/1");
        app.click(R.id.tvArea).clickText(area);
        answered("GET " + MATCH + "/levelList/1");
        app.click(R.id.tvLevel).clickText(level);
        app.click(R.id.ivStart);
    }

    private List<Integer> gameMarks() {
        List<Integer> marks = new ArrayList<>();
        for (View cell : rows(R.id.recycleView)) {
            // Every row's status drawable is mapped to a number: 0 none, 1 success, -1 fail, 3
            // grey. Anything else becomes 99, so it fails any expected list.
            int mark = shadowOf(((ImageView) cell.findViewById(R.id.ivStatus)).getDrawable()).getCreatedFromResId();
            marks.add(mark == R.mipmap.img_challenge_game_none ? 0 : mark == R.mipmap.img_challenge_game_success ? 1
                    : mark == R.mipmap.img_challenge_game_fail ? -1 : mark == R.mipmap.img_challenge_game_grey ? 3 : 99);
        }
        return marks;
    }

    @Test
    public void aUserReadsTheIntroductionAndEnrolsInAChallenge() {
        openChallenge();
        // no challenge yet: the introduction
        assertTrue(shown(R.id.clNoGame));
        assertFalse(shown(R.id.clGame));
        // The shadow records the last loadDataWithBaseURL call, so the introduction's HTML can be
        // read without rendering it.
        app.waitFor("the introduction", () -> shadowOf((WebView) app.find(R.id.webView)).getLastLoadDataWithBaseURL() != null);
        String intro = shadowOf((WebView) app.find(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(intro, intro.contains("选择地区与段位"));

        enrol("北京", "10级");
        assertEquals("10级", text(R.id.tvLevel));
        assertTrue(app.texts().contains("你选择了挑战北京模拟挑战10级\n通过后将获得北京10级证书，确认参加吗?"));
        app.clickText("开始比赛");
        // The rules dialog is waited for in 100 ms steps of app time.
        app.waitFor("the rules", () -> app.idleFor(100).texts().contains("比赛规则"));
        assertTrue(text(R.id.tvCount).contains("前3局升降局，获得2局胜利后即为挑战成功"));
        app.click(R.id.tvBtn);

        // the challenge screen reloads with the running challenge
        app.waitFor("the running challenge", () -> shown(R.id.clGame));
        assertEquals("北京10级模拟挑战赛", text(R.id.tvTitle));
        assertEquals("棋手一号", text(R.id.tvName));
        assertEquals("过关条件：3局胜2局", text(R.id.tvRule));
        assertEquals("50%", text(R.id.tvRate));
        assertEquals("开始对战", text(R.id.tvStart));
        assertTrue(shown(R.id.tvGiveUp));
        // A new challenge has three games, none of them played yet.
        app.waitFor("the games 0, 0, 0", () -> gameMarks().equals(Arrays.asList(0, 0, 0)));
        assertFalse(shown(R.id.ivGiftBtn));
    }

    /** A finger taps the board's point (col, row), then the drop confirmation; the stand-in answers. */
    private void play(PlayRoutes.Game game, int col, int row) {
        GoView board = (GoView) app.find(R.id.goView);
        // col and row are 1-based. Column 3 lands at padding + 2 × interval from the board's left
        // edge.
        float x = board.goViewBg.padding + (col - 1) * board.goViewBg.getInterval();
        float y = board.goViewBg.padding + (row - 1) * board.goViewBg.getInterval();
        long time = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0);
        // A down and an up 50 ms apart at the same point make a tap on the board; both events are
        // recycled once dispatched.
        MotionEvent up = MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0);
        board.dispatchTouchEvent(down);
        board.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        app.settle();
        // The server's move count before confirming. The wait below needs two more: the user's
        // stone and the reply.
        int before = game.board.moves().size();
        app.click(R.id.ivDropConfirm);
        app.waitFor("the move and the answer", () -> game.board.moves().size() >= before + 2);
        // Also waits until the board has drawn as many stones as the server has moves, so the next
        // tap sees an up-to-date board.
        app.waitFor("the stones drawn", () -> board.goPlayManager.getAllPointList().size() == game.board.moves().size());
    }

    @Test
    public void aChallengeGameIsPlayedFromTheChallengeAndCounted() {
        openChallenge();
        enrol("北京", "10级");
        app.clickText("开始比赛");
        app.waitFor("the running challenge", () -> shown(R.id.clGame));
        app.idleFor(300).click(R.id.tvBtn);

        // "开始对战": the challenge closes, home matches a challenge game, the board opens
        GoPlayActivity board = app.matchedBoard(R.id.tvStart, "the matching",
                () -> app.top() instanceof HomeActivity && app.texts().contains("黑贴7.5目"));
        int me = app.server.userByPhone(PHONE).get("userId").getAsInt();
        PlayRoutes play = PlayRoutes.of(app.server);
        PlayRoutes.Game game = play.runningGame(me);
        // matchType 1 marks the game found from the challenge screen as a challenge game.
        assertEquals(1, game.matchType);

        // ten stones on the board, then the stand-in player resigns
        for (int i = 0; i < 5; i++) {
            int col = 3;
            int row = 3;
            // Finds the first empty point in the order (3,3), (5,3), (7,3), (3,5), … stepping by
            // two, since the replies may already hold some of these points.
            while (game.board.at(col, row) != 0) {
                col = col == 7 ? 3 : col + 2;
                row = col == 3 ? row + 2 : row;
            }
            play(game, col, row);
        }
        // The server resigns the opponent's side, which ends the game with the user as the winner.
        play.standInResigns(game.id);
        app.waitFor("the challenge game's end", () -> app.texts().contains("返回"));
        app.click(R.id.tvLeft);

        // back on the challenge screen, the game won counted
        app.waitForScreen(GameChallengeActivity.class);
        app.waitFor("the game counted", () -> gameMarks().equals(Arrays.asList(1, 0, 0)));
        // One win moves the rate from 50% to 75%.
        assertEquals("75%", text(R.id.tvRate));
        assertEquals("开始对战", text(R.id.tvStart));
    }

    @Test
    public void aPassedChallengesRewardIsClaimedOnce() {
        openChallenge();
        enrol("北京", "10级");
        app.clickText("开始比赛");
        app.waitFor("the running challenge", () -> shown(R.id.clGame));
        app.idleFor(300).click(R.id.tvBtn);
        // two challenge games won against the stand-in player (as in the test above), while the user is away
        app.click(R.id.ivBack).waitForScreen(HomeActivity.class);
        JsonObject me = app.server.userByPhone(PHONE);
        PlayRoutes play = PlayRoutes.of(app.server);
        for (int i = 0; i < 2; i++) {
            // Two games are started and ended on the server with matchType set to 1 and result 1,
            // so the app sees two wins it never played.
            PlayRoutes.Game game = play.startGame(me, play.standInUsers().get(0), null);
            game.matchType = 1;
            play.end(game, 1, "count");
        }

        app.click(R.id.ivChallenge06).waitForScreen(GameChallengeActivity.class);
        app.waitFor("the challenge passed", () -> shown(R.id.clGame) && "恭喜通过，挑战更多".equals(text(R.id.tvStart)));
        // With two of three won, the challenge is passed and the third game shows grey.
        app.waitFor("the games", () -> gameMarks().equals(Arrays.asList(1, 1, 3)));
        assertTrue(shown(R.id.viewDot));
        app.click(R.id.ivGiftBtn);
        app.waitFor("the reward", () -> app.idleFor(100).texts().contains("棋豆X50"));
        assertEquals("50元代金券", text(R.id.tvCouponBottom));
        // The beans are on the server user already while the reward is shown, before btnTake.
        assertEquals("50", me.get("currentPoint").getAsString());
        app.click(R.id.btnTake);
        // claimed: the gift shows open; the server gives it only once
        app.waitFor("the gift open", () -> shown(R.id.ivGiftOpen));
        app.click(R.id.ivGiftBtn);
        app.waitFor("the refusal", () -> "奖励已领取".equals(app.toast()));
        assertFalse(app.texts().contains("棋豆X50"));
        // The second click gives no new reward, and the beans stay at 50.
        assertEquals("50", me.get("currentPoint").getAsString());
    }

    @Test
    public void givingUpEndsTheChallengeAndAnotherWaitsForTomorrow() {
        openChallenge();
        enrol("上海", "10级");
        app.clickText("开始比赛");
        app.waitFor("the running challenge", () -> shown(R.id.clGame));
        app.idleFor(300).click(R.id.tvBtn);

        app.click(R.id.tvGiveUp);
        assertTrue(app.texts().contains("确定不再坚持一下吗?提前结束比赛后，后续未完成的对局均视为放弃，并结算比赛结果。\n完成比赛会获得完赛奖励哦!"));
        // The first dialog is cancelled to check that cancelling leaves the challenge running; the
        // second is confirmed.
        app.clickText("我在想想");
        assertTrue(shown(R.id.tvGiveUp));
        app.click(R.id.tvGiveUp).clickText("确定结束");
        app.waitFor("the challenge given up", () -> "再接再厉，再次比赛".equals(text(R.id.tvStart)));
        assertFalse(shown(R.id.tvGiveUp));
        assertFalse(shown(R.id.tvRate));
        // Giving up greys all three games, including those never played.
        app.waitFor("the games 3, 3, 3", () -> gameMarks().equals(Arrays.asList(3, 3, 3)));

        // enrolled today already
        app.click(R.id.tvStart);
        // The toast appears straight away and no enrolment dialog opens.
        assertEquals("近期已参加比赛，请明天再来", app.toast());
        assertFalse(app.texts().contains("模拟挑战"));
    }

    // ---- past challenges, certificates ----

    @Test
    public void pastChallengesOpenReadOnly() {
        openChallenge();
        app.click(R.id.ivRecord);
        app.waitForScreen(ChallengeRecordActivity.class);
        app.waitFor("the records", () -> app.texts().contains("上海10级模拟挑战赛"));
        View passed = row(R.id.recycleView, R.id.tvChallengeName, "北京10级模拟挑战赛");
        // The rows are found by name, so the order of the records does not matter.
        assertTrue(texts(passed).containsAll(Arrays.asList("通过", "3局", "66%")));
        assertTrue(texts(row(R.id.recycleView, R.id.tvChallengeName, "上海10级模拟挑战赛")).containsAll(Arrays.asList("未通过", "2局", "0%")));

        tap(passed.findViewById(R.id.ivDetail));
        GameChallengeActivity past = app.waitForScreen(GameChallengeActivity.class);
        // The history flag puts the challenge screen in read-only mode, which hides start, records
        // and certificates.
        assertTrue(past.history);
        app.waitFor("the past challenge", () -> shown(R.id.clGame));
        assertEquals("北京10级模拟挑战赛", text(R.id.tvTitle));
        assertEquals("通过", text(R.id.tvResult));
        assertFalse(shown(R.id.tvStart));
        assertFalse(shown(R.id.ivRecord));
        assertFalse(shown(R.id.ivMyCert));
        // the banner of a past challenge is tall: its games are below, in the list
        List<Integer> results = new ArrayList<>();
        // The games are read from the adapter's data, not from the rows, so games not laid out
        // still count.
        for (GameListBean game : ((ChallengeGameListAdapter) ((RecyclerView) app.find(R.id.recycleView)).getAdapter()).getData()) {
            results.add(game.getResult());
        }
        assertEquals(Arrays.asList(1, -1, 1), results);
    }

    @Test
    public void aCertificateIsDrawnMarkedReadSharedAndSaved() {
        openChallenge();
        app.click(R.id.ivMyCert);
        app.waitForScreen(MyCertActivity.class);
        app.waitFor("the certificates", () -> app.texts().contains("北京10级模拟挑战赛"));
        // only the passed challenge has one, not read yet
        assertFalse(app.texts().contains("上海10级模拟挑战赛"));
        View cert = row(R.id.recycleView, R.id.tvChallengeName, "北京10级模拟挑战赛");
        assertTrue(cert.findViewById(R.id.ivRead).isShown());

        tap(cert.findViewById(R.id.ivDetail));
        app.waitFor("the certificate", () -> app.texts().contains("棋力证书"));
        assertEquals("棋手一号", text(R.id.tvNickName));
        assertEquals("经过棋力鉴定，达到北京10级水平。", text(R.id.tvLevel));
        // Opening the detail clears the unread mark in the list.
        assertFalse(row(R.id.recycleView, R.id.tvChallengeName, "北京10级模拟挑战赛").findViewById(R.id.ivRead).isShown());
        // Matches the request path exactly as the server logs it.
        app.waitFor("the certificate read", () -> app.server.logLines().contains("POST " + MATCH + "//cert/read/1"));

        // shared to WeChat (a chat, then the moments), then QQ, which needs the storage and saves the picture first
        Shares shares = new Shares();
        EventBus.getDefault().register(shares);
        try {
            app.click(R.id.llShareWechat);
            app.waitFor("the WeChat share", () -> shares.done == 1);
            app.click(R.id.llShareWechatLine);
            app.waitFor("the moments share", () -> shares.done == 2);
        } finally {
            EventBus.getDefault().unregister(shares);
        }
        // After the two shares the test waits to be back on the certificate list before using it
        // again.
        app.waitForScreen(MyCertActivity.class);
        app.click(R.id.llShareQQ);
        assertTrue(app.texts().contains("分享图片到QQ需要请求储存权限"));
        app.clickText("确认").allowPermissions();
        // After the permission is granted, the QQ share saves one picture to the album.
        app.waitFor("the picture for QQ", () -> app.album().size() == 1);

        app.click(R.id.llSave);
        assertEquals("保存成功，请到相册内查看", app.toast());
        // Saving adds the second picture; index 1 is the saved one.
        assertEquals(2, app.album().size());
        Bitmap saved = BitmapFactory.decodeFile(app.album().get(1).getPath());
        View drawn = app.find(R.id.clBg);
        // The saved bitmap has the same size as the certificate view clBg.
        assertEquals(drawn.getWidth(), saved.getWidth());
        assertEquals(drawn.getHeight(), saved.getHeight());
    }

    @Test
    public void aNewUserHasNoPastChallengesNorCertificates() {
        // The user is created on the server before login, with the same password as PASSWORD.
        JsonObject user = app.server.newUser("13900000009");
        user.addProperty("pwd", "go123456");
        user.addProperty("nickName", "新棋手");
        user.addProperty("isCompleteInfo", 1);
        user.addProperty("isCompleteLevel", 1);
        app.loginAs("13900000009", PASSWORD);
        app.click(R.id.ivChallenge06);
        app.waitForScreen(GameChallengeActivity.class);
        app.click(R.id.ivRecord);
        app.waitForScreen(ChallengeRecordActivity.class);
        // Both lists are empty, so each screen shows its empty-text view.
        app.waitFor("no records", () -> shown(R.id.tvEmptyText));
        assertEquals("暂无记录", text(R.id.tvEmptyText));
        app.click(R.id.ivBack);
        app.click(R.id.ivMyCert);
        app.waitForScreen(MyCertActivity.class);
        app.waitFor("no certificates", () -> shown(R.id.tvEmptyText));
    }

    /** Counts the app's "shared" messages (WeChat's answer, EventBus 607). */
    public static class Shares {
        /**
         * Increased from the bus's delivery and read by the test's wait condition.
         */
        int done;

        @Subscribe
        public void onMessage(Message message) {
            // Only messages whose what is 607 count; any other Message posted on the bus is
            // ignored.
            done += message.what == 607 ? 1 : 0;
        }
    }
}
