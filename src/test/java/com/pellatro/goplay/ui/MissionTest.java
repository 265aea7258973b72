package com.pellatro.goplay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellatro.goplay.AppDriver;
import com.pellatro.goplay.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * J92-J101: missions and their rewards, the play calendar, and the mock-exam challenges (enrolment, games, giving up,
 * the reward, past challenges and certificates), from the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
public class MissionTest {
    private static final String PHONE = "13900000001";
    private static final String PASSWORD = "go123456";
    private static final String MISSIONS = "GET /api/renren/game/v3/user/game/mission/missionList/1";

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
        return ((TextView) app.find(id)).getText().toString();
    }

    private boolean shown(int id) {
        return app.find(id).isShown();
    }

    /** The rows of a list on the screen that are laid out. */
    private List<View> rows(int list) {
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
            if (view != null && text.contentEquals(view.getText())) {
                return row;
            }
        }
        throw new AssertionError("no row " + text + " on " + app.screen());
    }

    private View missionRow(String title) {
        return row(R.id.rvMission, R.id.tvTitle, title);
    }

    private List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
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
        assertTrue("not shown: " + view, view.isShown());
        view.performClick();
        app.settle();
    }

    private int requests(String line) {
        int n = 0;
        for (String logged : app.server.logLines()) {
            n += logged.equals(line) ? 1 : 0;
        }
        return n;
    }

    /** Login, then the missions from the home screen's calendar icon, once they have come. */
    private void openMissions() {
        app.loginAs(PHONE, PASSWORD);
        app.click(R.id.ivMyCalendar);
        app.waitFor("the missions", () -> app.texts().contains("节日期间完成1局对弈"));
    }

    // ---- J92 missions ----

    @Test
    public void theMissionsShowProgressFromTheGamesPlayedAndGoToAMatch() {
        openMissions();
        // the holiday list is the last with a reward left, so it is the tab chosen; its event is over
        assertEquals("已结束，请尽快领取已完成的奖励", text(R.id.tvTitle));
        assertTrue(shown(R.id.ivTimeMission));
        assertTrue(shown(R.id.ivHolidayMission));
        assertFalse(texts(missionRow("节日期间完成1局对弈")).contains("已过期"));
        assertTrue(texts(missionRow("节日期间赢5局")).contains("已过期"));
        // today: one game won and one lost
        app.click(R.id.ivDayMission);
        assertEquals("完成任务，赚取棋豆！", text(R.id.tvTitle));
        assertTrue(shown(R.id.dayDot));
        assertTrue(missionRow("今日完成2局对弈").findViewById(R.id.ivBtn).isShown());
        app.click(R.id.ivWeekMission);
        assertFalse(shown(R.id.weekDot));
        assertTrue(texts(missionRow("本周完成20局对弈")).contains("2/20"));
        assertTrue(texts(missionRow("本周赢10局")).contains("1/10"));
        app.click(R.id.ivTimeMission);
        assertTrue(text(R.id.tvTitle).startsWith("任务限时："));
        assertTrue(texts(missionRow("活动期间完成5局对弈")).contains("2/5"));

        // "去完成": the missions close and a match is asked for
        int before = requests("POST /api/game/isNewGame");
        tap(missionRow("活动期间完成5局对弈").findViewById(R.id.ivNext));
        assertFalse(app.texts().contains("活动期间完成5局对弈"));
        app.waitFor("the match asked for", () -> requests("POST /api/game/isNewGame") > before);
    }

    // ---- J93 rewards ----

    @Test
    public void claimedRewardsOpenTheirBoxAddBeansAndAreNotClaimableAgain() {
        app.loginAs(PHONE, PASSWORD);
        app.waitFor("the mission dot", () -> shown(R.id.missionDot));
        assertEquals("0", text(R.id.tvBeanNum));
        app.click(R.id.clBeans);
        app.waitFor("the missions", () -> app.texts().contains("节日期间完成1局对弈"));
        app.click(R.id.ivDayMission);

        // the daily box
        tap(missionRow("今日完成2局对弈").findViewById(R.id.ivNext));
        app.waitFor("the box", () -> app.texts().contains(" 棋豆+10"));
        app.idleFor(700).click(R.id.tvGet);
        View claimed = missionRow("今日完成2局对弈");
        assertTrue(texts(claimed).contains("已领取"));
        assertFalse(claimed.findViewById(R.id.ivNext).isShown());
        assertFalse(claimed.findViewById(R.id.ivBtn).isShown());
        assertEquals("10", app.server.userByPhone(PHONE).get("currentPoint").getAsString());
        assertTrue(shown(R.id.dayDot));

        // a star card, then the blind box of beans
        tap(missionRow("今日完成1局对弈").findViewById(R.id.ivNext));
        app.waitFor("the card", () -> app.texts().contains("收下"));
        assertEquals("保星卡x1", text(R.id.tvName));
        app.click(R.id.btnTake);
        tap(missionRow("今日赢1局").findViewById(R.id.ivNext));
        app.waitFor("the beans", () -> app.texts().contains("棋豆x5"));
        app.click(R.id.tvGet);
        app.waitFor("the list reloaded", () -> !shown(R.id.dayDot));

        // home: no dot left, and the beans counted once the missions close
        app.click(R.id.ivClose);
        app.waitFor("the beans at home", () -> "15".equals(text(R.id.tvBeanNum)));
        assertFalse(shown(R.id.missionDot));
    }

    @Test
    public void aMedalShowsItsViewAndAPictureOnlyAToast() {
        openMissions();
        // the holiday is over, but its finished mission can still be claimed
        tap(missionRow("节日期间完成1局对弈").findViewById(R.id.ivNext));
        app.waitFor("the toast", () -> "领取成功".equals(app.toast()));
        assertTrue(texts(missionRow("节日期间完成1局对弈")).contains("已领取"));

        app.click(R.id.ivTimeMission);
        tap(missionRow("活动期间赢1局").findViewById(R.id.ivNext));
        app.waitFor("the medal", () -> app.texts().contains("恭喜获得新勋章"));
        assertEquals("初露锋芒", text(R.id.tvMedalName));
        assertEquals("0", app.server.userByPhone(PHONE).get("currentPoint").getAsString());
    }

    // ---- J94 the calendar ----

    /** The day numbers of the calendar's cells that show a played-day mark, with the mark's picture. */
    private List<String> playedDays() {
        List<String> days = new ArrayList<>();
        for (View cell : rows(R.id.rvCalendar)) {
            ImageView tip = cell.findViewById(R.id.ivTip);
            if (tip.isShown()) {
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
        LocalDate today = LocalDate.now();
        DateTimeFormatter dd = DateTimeFormatter.ofPattern("dd");
        assertEquals(today.format(DateTimeFormatter.ofPattern("yyyy-MM")), text(R.id.tvCurrentData));
        // today: one won, one lost
        app.waitFor("today marked", () -> playedDays().equals(Arrays.asList(today.format(dd) + " up")));
        assertFalse(shown(R.id.tvRewardTip));

        // back to the month of the games played 40, 41 and 45 days ago (a big win 40 days ago, two losses the day
        // before, a tie 45 days ago)
        LocalDate[] played = {today.minusDays(45), today.minusDays(41), today.minusDays(40)};
        String[] marks = {" up", " down", " bosha"};
        LocalDate month = today.minusDays(40).withDayOfMonth(1);
        for (LocalDate m = today.withDayOfMonth(1); m.isAfter(month); m = m.minusMonths(1)) {
            app.click(R.id.ivLeft);
        }
        assertEquals(month.format(DateTimeFormatter.ofPattern("yyyy-MM")), text(R.id.tvCurrentData));
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < played.length; i++) {
            if (played[i].withDayOfMonth(1).equals(month)) {
                expected.add(played[i].format(dd) + marks[i]);
            }
        }
        app.waitFor("the month's games " + expected, () -> playedDays().equals(expected));
        app.click(R.id.ivRight);
        assertEquals(month.plusMonths(1).format(DateTimeFormatter.ofPattern("yyyy-MM")), text(R.id.tvCurrentData));

        app.click(R.id.tvRule).idleFor(300);
        assertTrue(app.texts().contains("规则说明"));
    }
}
