/*
 * Drives the app's game-record screens under Robolectric, talking to the game server reached
 * through app.server. Tests log in, walk the UI through AppDriver with clicks, drags and waits,
 * and then check two things: what the screens show, and what the server logged or holds. The
 * private helpers read list rows through their adapters, find views by type in the window tree,
 * and turn two-letter SGF points into board-point lookups or pixel positions, so each test can
 * name a point like "gc". Each test builds its own AppDriver and stops it afterwards, so no run
 * carries a live driver into the next.
 */
package com.pellatro.goplay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pellatro.goplay.AppDriver;
import com.pellatro.goplay.Go.GoPoint;
import com.pellatro.goplay.Go.GoViewManual;
import com.pellatro.goplay.R;
import com.pellatro.goplay.ui.activity.view.GoPlayActivity;
import com.pellatro.goplay.ui.activity.view.HomeActivity;
import com.pellatro.goplay.ui.activity.view.ManualDetailActivity;
import com.pellatro.goplay.ui.activity.view.MyChessManualActivity;
import com.pellatro.goplay.ui.activity.view.ReviewVideoActivity;
import com.pellatro.goplay.ui.view.PersonPageView;
import com.pellatro.goplay.ui.view.ShareView;
import com.pellatro.goplay.widget.PlayAudioControllerNew;
import com.pellatro.goplay.widget.PolyvTickSeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import gameserver.GoBoard;
import gameserver.PlayRoutes;
import gameserver.RecordRoutes;

/** My game records and another player's, the record viewer, trying moves and the estimate, sharing, review videos. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
public class RecordTest {
    /**
     * ME is the account most tests log in as; PASSWORD is used for every login here, including the
     * account without games.
     */
    private static final String ME = "13900000001";
    private static final String PASSWORD = "go123456";
    /**
     * These request strings are compared with the server's log lines character for character, so
     * method and path must match exactly as the server logs them.
     */
    private static final String LIST = "GET /api/renren/game/v3/user/game/record/listByPage/1";
    private static final String SITUATION = "POST /api/game/situationAnalysis";
    private static final String SAVE_PROGRESS = "POST /api/app-web/ai/game/v1/review/MYSELF/video/progress";

    /**
     * A new driver per test; tearDown stops it.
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

    private RecyclerView list(int id) {
        return (RecyclerView) app.find(id);
    }

    private int rows(int id) {
        RecyclerView.Adapter<?> adapter = list(id).getAdapter();
        // Counts the adapter's data, not the laid-out children, so rows scrolled out of sight
        // still count. A list with no adapter yet reads as 0, which lets the waits poll before the
        // first page arrives. The cast assumes a BaseQuickAdapter.
        return adapter == null ? 0 : ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) adapter).getData().size();
    }

    /** The row's view at the position, scrolled into sight. */
    private View row(int listId, int position) {
        RecyclerView list = list(listId);
        // Scrolling and settling first lets the RecyclerView bind a holder for the position.
        // findViewHolderForAdapterPosition gives null for positions that are not laid out, and the
        // assertion turns that into a failure naming the current screen.
        list.scrollToPosition(position);
        app.settle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position + " on " + app.screen(), holder);
        return holder.itemView;
    }

    private void tap(View view) {
        // performClick skips touch dispatch; settle lets the work the click starts run before the
        // caller reads the screen.
        view.performClick();
        app.settle();
    }

    private String text(int id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    private MyChessManualActivity openMyRecords(String phone) {
        // Logs in, taps the home record entry and returns the record list once it is the top
        // screen.
        app.loginAs(phone, PASSWORD);
        app.click(R.id.ivMyChessManual);
        return app.waitForScreen(MyChessManualActivity.class);
    }

    /** A finger pulls the list up past its end (load more) or down from its top (refresh). */
    private void pull(int refreshLayout, boolean up) {
        // A negative distance drags the content upward, the load-more gesture past the list end. A
        // positive one pulls down from the top, the refresh gesture.
        app.drag(refreshLayout, up ? -1500 : 1500);
    }

    private PersonPageView card() {
        // Searches the top activity's whole decor view, so a card laid over the screen in the same
        // window is found; the first card in tree order is returned.
        PersonPageView card = find(app.top().getWindow().getDecorView(), PersonPageView.class);
        assertNotNull("no player card on " + app.screen(), card);
        return card;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first and pre-order: the view itself is tested before its children, and the first
        // match down the earliest branch is returned. Null means nothing in the subtree matched.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- my records ----

    @Test
    public void myRecordsComeTenAPageWithRefreshAndLoadMore() {
        openMyRecords(ME);
        // The first page holds ten records. Waiting on the adapter size keeps the row reads from
        // racing the response.
        app.waitFor("the first page", () -> rows(R.id.recycleView) == 10);
        View first = row(R.id.recycleView, 0);
        assertEquals("棋手一号", ((TextView) first.findViewById(R.id.tvLeft)).getText().toString());
        assertEquals("黑白之道", ((TextView) first.findViewById(R.id.tvRight)).getText().toString());
        // Result and time cells hold line breaks (result and its note; date and clock time), so
        // the expected strings carry the same breaks.
        assertEquals("黑中盘胜\n 屠龙获胜", ((TextView) first.findViewById(R.id.tvGameResult)).getText().toString());
        assertEquals("2026-12-12\n20:30", ((TextView) first.findViewById(R.id.tvTime)).getText().toString());
        // the newest game has a review video, the next one none
        assertEquals(View.VISIBLE, first.findViewById(R.id.ivVideoPlay).getVisibility());
        assertEquals(View.GONE, row(R.id.recycleView, 1).findViewById(R.id.ivVideoPlay).getVisibility());

        // Scrolling to index 9 brings the list end on screen, so the upward pull reaches load
        // more. The second page adds two records, for 12.
        row(R.id.recycleView, 9);
        pull(R.id.refreshLayout, true);
        app.waitFor("the second page", () -> rows(R.id.recycleView) == 12);
        // rows() counts data only, so position 12 is a row the adapter shows after the twelve
        // records. Once it is laid out, its end-of-list text is expected among the texts.
        row(R.id.recycleView, 12);
        assertTrue(app.texts().contains("到底了~"));

        // A refresh pull only works from the top, hence the scroll to 0. Afterwards the list is
        // back to ten rows, so a refresh replaces the loaded pages rather than appending.
        list(R.id.recycleView).scrollToPosition(0);
        app.settle();
        pull(R.id.refreshLayout, false);
        app.waitFor("the first page again", () -> rows(R.id.recycleView) == 10);
    }

    @Test
    public void aGameTheServerFinishedComesFirstAndOpensInTheViewer() {
        // before I open the app: a game against a stand-in player, ten moves, then the stand-in resigns
        PlayRoutes play = PlayRoutes.of(app.server);
        // The first of the server's standInUsers plays the other side of a game the server sets up
        // directly.
        JsonObject standIn = play.standInUsers().get(0);
        PlayRoutes.Game game = play.startGame(app.server.userByPhone(ME), standIn, null);
        // Odd moves are black, even moves white, each at the move number paired with 4 (black) or
        // 16 (white). So move 9 is black at 9 and 4, and move 10 is white at 10 and 16. The final
        // checks read these two as "id" (i=9, d=4) and "jp" (j=10, p=16).
        for (int i = 1; i <= 10; i++) {
            game.board.play(i % 2 == 1 ? GoBoard.BLACK : GoBoard.WHITE, i, i % 2 == 1 ? 4 : 16);
        }
        // The game is finished on the server before the app opens, so the list must already show
        // it as the newest record.
        play.standInResigns(game.id);

        openMyRecords(ME);
        app.waitFor("the first page", () -> rows(R.id.recycleView) == 10);
        View first = row(R.id.recycleView, 0);
        // The opponent's name comes from the server's user object, which ties the row to this
        // game.
        assertEquals(standIn.get("nickName").getAsString(), ((TextView) first.findViewById(R.id.tvRight)).getText().toString());
        assertEquals("黑中盘胜", ((TextView) first.findViewById(R.id.tvGameResult)).getText().toString());
        tap(first.findViewById(R.id.ivManualDetail));
        app.waitForScreen(ManualDetailActivity.class);
        // The number label must match the server's game id, so the viewer loaded this game and not
        // the newest seeded one.
        app.waitFor("the record", () -> text(R.id.tvManualNum).equals("棋局编号：" + game.id));
        assertEquals(GoPoint.STATUS.BLACK, stone("id").status);
        assertEquals(GoPoint.STATUS.WHITE, stone("jp").status);
    }

    @Test
    public void aPlayerWithoutGamesSeesTheEmptyListAndGoesToPlay() {
        // An account with no games: only the empty view and its prompt should show.
        openMyRecords("13900000005");
        app.waitFor("the empty list", () -> app.find(R.id.clEmptyView).isShown());
        assertTrue(app.texts().contains("还没有对局记录呢，去下一盘棋吧~"));

        app.click(R.id.ivPlayGame);
        // After going home, the test waits for the server's log line that follows the match
        // request rather than for a screen change.
        app.waitForScreen(HomeActivity.class);
        // home starts matching (NEW_GAME)
        app.waitFor("the match asked", () -> app.server.logLines().contains("socket in 19"));
    }

    // ---- another player's records, from the player's card ----

    @Test
    public void anotherPlayersRecordsStopAtTwentyWithoutVideos() {
        openMyRecords(ME);
        app.waitFor("the first page", () -> rows(R.id.recycleView) == 10);
        // The first row's right-hand avatar is the opponent's; tapping it opens that player's card
        // over the list.
        tap(row(R.id.recycleView, 0).findViewById(R.id.ivRight));
        // The wait covers both the player's name and the card's "more" control, since that control
        // opens the player's records.
        app.waitFor("the card of 黑白之道", () -> app.texts().contains("黑白之道") && card().findViewById(R.id.tvMore).isShown());
        tap(card().findViewById(R.id.tvMore));
        // The other player's list reuses MyChessManualActivity, so it is recognised by being the
        // top screen again with ten rows.
        app.waitFor("the other player's records", () -> app.top() instanceof MyChessManualActivity
                && app.top() != null && rows(R.id.recycleView) == 10);
        // The video entry is hidden on another player's list.
        assertEquals(View.GONE, app.find(R.id.ivVideo).getVisibility());
        // 黑白之道 has 21 games; the list stops after the second page
        row(R.id.recycleView, 9);
        // Pulling up after row index 9 loads page two, giving 20 rows.
        pull(R.id.refreshLayout, true);
        app.waitFor("the second page", () -> rows(R.id.recycleView) == 20);
        row(R.id.recycleView, 19);
        // Takes the list-request count before a third pull. After idling, an unchanged count shows
        // that no third page was asked for, while the list keeps 20 rows and shows the limit
        // notice.
        long asked = logged(LIST);
        pull(R.id.refreshLayout, true);
        app.idleFor(500);
        assertEquals(asked, logged(LIST));
        assertEquals(20, rows(R.id.recycleView));
        assertTrue(app.texts().contains("最多可以查看TA的20局棋哦~"));
    }

    @Test
    public void duringAGameNoRecordsOrSpectatingFromTheCards() {
        app.loginAs(ME, PASSWORD);
        // matchedBoard starts matching with the start button and returns the board once the
        // matching text appears. The user's colour is read from the game's init data by comparing
        // user ids.
        GoPlayActivity board = app.matchedBoard(R.id.ivStartGame, "the matching reel", () -> app.texts().contains("黑贴7.5目"));
        boolean black = board.getGameInitBean().getBlackPlayer().getUserId() == app.server.userByPhone(ME).get("userId").getAsInt();
        // The user's own avatar comes first, because the records link on that card must be refused
        // while the game runs.
        app.click(black ? R.id.ivBlackChessUser : R.id.ivWhiteChessUser);
        app.waitFor("my card", () -> card().findViewById(R.id.tvMore).isShown());
        tap(card().findViewById(R.id.tvMore));
        // The refusal is only a toast; the card stays open until its close button is tapped.
        app.waitFor("the refusal", () -> "对局过程中无法查看他人棋谱!".equals(app.toast()));
        tap(card().findViewById(R.id.ivClose));

        // Next comes the opponent's avatar, whose card offers spectating; that must also be
        // refused, leaving the game screen on top.
        app.click(black ? R.id.ivWhiteChessUser : R.id.ivBlackChessUser);
        app.waitFor("the opponent's card", () -> "观战".equals(((TextView) card().findViewById(R.id.tvStatus)).getText().toString()));
        tap(card().findViewById(R.id.tvStatus));
        app.waitFor("the refusal", () -> "你有进行中的对局，无法进行观战".equals(app.toast()));
        assertTrue(app.top() instanceof GoPlayActivity);
    }

    // ---- the record viewer ----

    private ManualDetailActivity openNewestRecord() {
        // Opens the newest seeded record, game 6012. Waiting on its number label makes sure the
        // detail data has arrived before the caller reads the board.
        openMyRecords(ME);
        app.waitFor("the first page", () -> rows(R.id.recycleView) == 10);
        tap(row(R.id.recycleView, 0).findViewById(R.id.ivManualDetail));
        ManualDetailActivity detail = app.waitForScreen(ManualDetailActivity.class);
        app.waitFor("the record", () -> text(R.id.tvManualNum).equals("棋局编号：6012"));
        return detail;
    }

    private GoViewManual board() {
        return (GoViewManual) app.find(R.id.goView);
    }

    /** The stone a person sees at the point (SGF letters: column, then row), or null. */
    private GoPoint stone(String at) {
        // The second letter gives the first argument and the first letter the second, both
        // 1-based, so "gc" reads getGoPoint(3, 7). A point counts as holding a stone only while
        // its image view has a parent; a point whose image was taken off the board reads as null.
        GoPoint point = board().getGoPoint(at.charAt(1) - 'a' + 1, at.charAt(0) - 'a' + 1);
        return point != null && point.imageView != null && point.imageView.getParent() != null ? point : null;
    }

    /** The centre of the board's text showing exactly the text (a label or a mark). */
    private TextView boardText(String text) {
        GoViewManual board = board();
        // Only the board's direct children are searched, the text must match exactly, and the
        // first match is returned.
        for (int i = 0; i < board.getChildCount(); i++) {
            View child = board.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return (TextView) child;
            }
        }
        throw new AssertionError("no " + text + " on the board");
    }

    /** Whether the label's box is centred on the point (SGF letters: column, then row). */
    private void assertOnPoint(TextView label, String at) {
        GoViewManual board = board();
        // A point's pixel centre is padding plus its 0-based letter index times the grid interval.
        // For "cd" that is padding + 2·interval across and padding + 3·interval down. A label's
        // centre is its margin plus half its size, and the 1.5 px tolerance absorbs rounding.
        float interval = board.goViewBg.getInterval();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) label.getLayoutParams();
        assertEquals(board.goViewBg.padding + (at.charAt(0) - 'a') * interval, params.leftMargin + params.width / 2f, 1.5f);
        assertEquals(board.goViewBg.padding + (at.charAt(1) - 'a') * interval, params.topMargin + params.height / 2f, 1.5f);
    }

    @Test
    public void theViewerStepsThroughARecordWithItsLabelsAndMarks() {
        openNewestRecord();
        assertEquals("黑中盘胜", text(R.id.tvResult));
        assertEquals("对局规则：中国规则 黑贴3又3/4子", text(R.id.tvRule));
        assertEquals("棋手一号", text(R.id.tvBlackChessNickName));
        assertEquals("黑白之道", text(R.id.tvWhiteChessNickName));
        // the record opens at its end: the setup stone, eight moves (the pass left out) and the main line's variation
        assertNotNull(stone("dc"));
        assertEquals(GoPoint.STATUS.WHITE, stone("gc").status);
        assertNotNull(stone("fc"));
        // labels and marks sit on their points; a mark on a black stone is white
        assertOnPoint(boardText("A"), "cd");
        assertOnPoint(boardText("B"), "gc");
        TextView triangle = boardText("▲");
        assertOnPoint(triangle, "dc");
        // The triangle marks a black stone, so its text is expected in white.
        assertEquals(Color.WHITE, triangle.getCurrentTextColor());
        assertOnPoint(boardText("〇"), "ee");

        // Each click moves through the record, and each check picks a point that changes at that
        // step. One back removes the variation's last stone on fc, five back removes gc, and
        // back-to-head leaves the setup stone on dc without ee.
        app.click(R.id.ivBack1);
        assertNull(stone("fc"));
        assertNotNull(stone("cg"));
        app.click(R.id.ivBack5);
        assertNull(stone("gc"));
        assertNotNull(stone("ee"));
        app.click(R.id.ivBackHead);
        assertNull(stone("ee"));
        assertNotNull(stone("dc"));
        // Forward steps rebuild the position. After forward one, ee returns; after forward five,
        // gg is placed while cg is still absent. Forward-to-end brings fc back.
        app.click(R.id.ivForward1);
        assertNotNull(stone("ee"));
        app.click(R.id.ivForward5);
        assertNotNull(stone("gg"));
        assertNull(stone("cg"));
        app.click(R.id.ivForwardEnd);
        assertNotNull(stone("fc"));

        // move numbers go on
        assertEquals(View.GONE, stone("fc").tvIndex.getVisibility());
        // Index 2 of the operation list shows move numbers on the stones; index 3 is tapped as
        // well before the avatar check.
        tap(operate(2));
        assertEquals(View.VISIBLE, stone("fc").tvIndex.getVisibility());
        tap(operate(3));
        // a player's avatar opens the card
        app.click(R.id.ivWhiteChessUser);
        // The white player's avatar opens a card, recognised by a text from that player's profile.
        app.waitFor("the card of 黑白之道", () -> app.texts().contains("每天一局，天天向上"));
    }

    @Test
    public void anUnknownRecordIsRefused() {
        openMyRecords(ME);
        app.waitFor("the first page", () -> rows(R.id.recycleView) == 10);
        // Opens the detail route directly with a game id the server doesn't know; the single-entry
        // map is copied into a HashMap before it is passed.
        com.pellatro.goplay.router.LightRouter.navigation("/app/user/my_chess_manual_detail",
                new java.util.HashMap<>(java.util.Collections.singletonMap("gameId", "999")));
        app.waitForScreen(ManualDetailActivity.class);
        // The screen opens first, then the refusal arrives as a toast.
        app.waitFor("the refusal", () -> "棋谱不存在".equals(app.toast()));
    }

    // ---- trying moves and the estimate ----

    private View operate(int position) {
        // On the detail screen the operation buttons sit in a list with the id recycleView. The
        // tests use index 0 to toggle trying moves and index 1 to open the estimate.
        return row(R.id.recycleView, position).findViewById(R.id.ivOperate);
    }

    /** A finger taps the board's point (SGF letters: column, then row). */
    private void tapBoard(String at) {
        GoViewManual board = board();
        // Same pixel mapping as assertOnPoint: "ia" taps at padding + 8·interval across and at
        // padding down.
        float x = board.goViewBg.padding + (at.charAt(0) - 'a') * board.goViewBg.getInterval();
        float y = board.goViewBg.padding + (at.charAt(1) - 'a') * board.goViewBg.getInterval();
        long now = android.os.SystemClock.uptimeMillis();
        // A down and an up at one spot and time, dispatched straight to the board view, make a
        // tap. Each event is recycled after dispatch because obtain takes it from a pool.
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now, action, x, y, 0);
            board.dispatchTouchEvent(event);
            event.recycle();
        }
        app.settle();
    }

    private long logged(String line) {
        // Counts exact matches among the server's log lines; a line with extra text does not
        // count.
        return app.server.logLines().stream().filter(line::equals).count();
    }

    @Test
    public void triedStonesFollowTheRulesAndTheEstimateCountsThePosition() {
        openNewestRecord();
        // the board takes no stones until trying is on
        tapBoard("ia");
        // Before trying is switched on, a tap on an empty point leaves it empty.
        assertNull(stone("ia"));
        tap(operate(0));
        // white is next after the record's last move; black surrounds the white stone on gc and takes it
        for (String at : new String[]{"ia", "hc", "ib", "gb", "ic", "gd"}) {
            // The taps alternate starting with white: white takes ia, ib and ic along the edge,
            // and black takes hc, gb and gd, closing around white's gc.
            tapBoard(at);
        }
        assertEquals(GoPoint.STATUS.WHITE, stone("ia").status);
        assertEquals(GoPoint.STATUS.BLACK, stone("gd").status);
        assertNull(stone("gc"));
        // an occupied point takes no stone: white is still to play
        tapBoard("gd");
        // The tap on the occupied gd was ignored, so white is still to play and id comes out
        // white.
        tapBoard("id");
        assertEquals(GoPoint.STATUS.WHITE, stone("id").status);

        // The estimate asks the server through SITUATION and shows its counts once a text starting
        // with the lead label appears.
        tap(operate(1));
        app.waitFor("the estimate", () -> app.texts().stream().anyMatch(t -> t.startsWith("盘面")));
        // gc, taken, is the one point only black surrounds; every other empty point reaches stones of both colours
        assertEquals("1", text(R.id.blackTerritory));
        assertEquals("0", text(R.id.whiteTerritory));
        assertEquals("1", text(R.id.tvBlackEat));
        assertEquals("0", text(R.id.tvWhiteEat));
        // The lead agrees with black's one point of territory plus one captured stone, 2 in all,
        // against white's none.
        assertEquals("盘面黑领先2目", text(R.id.tvContent));
        app.click(R.id.tvCancel);
        // the same position again is not asked for twice
        tap(operate(1));
        // Reopening the estimate for the unchanged position reuses the first answer, so the log
        // still holds exactly one SITUATION line.
        assertEquals(1, logged(SITUATION));
        app.click(R.id.tvCancel);

        // ending the try takes its stones off
        tap(operate(0));
        // Switching trying off with index 0 again removes every tried stone and puts the captured
        // white stone back on gc.
        assertNull(stone("ia"));
        assertEquals(GoPoint.STATUS.WHITE, stone("gc").status);
    }

    @Test
    public void aCaptureGameRecordHasNoEstimate() {
        openMyRecords(ME);
        app.waitFor("the first page", () -> rows(R.id.recycleView) == 10);
        // Row index 2 is game 6010, played under the capture rule.
        tap(row(R.id.recycleView, 2).findViewById(R.id.ivManualDetail));
        app.waitForScreen(ManualDetailActivity.class);
        app.waitFor("the record", () -> text(R.id.tvManualNum).equals("棋局编号：6010"));
        assertEquals("对局规则：吃子规则 先吃5子获胜", text(R.id.tvRule));
        // A capture record's operation list has three entries, with no estimate among them.
        assertEquals(3, rows(R.id.recycleView));
        // another's... own record without a review video shows no review button
        assertEquals(View.GONE, app.find(R.id.ivReview).getVisibility());
    }

    // ---- sharing ----

    @Test
    public void aSharedLinkCarriesTheGameAndTheUser() {
        openNewestRecord();
        app.click(R.id.ivShare);
        app.waitFor("the share panel", () -> find(app.top().getWindow().getDecorView(), ShareView.class) != null);
        ShareView share = find(app.top().getWindow().getDecorView(), ShareView.class);
        // The share path carries the game and the user as serializableId and authCode. The server
        // helper unshare decodes each value, which must give 6012 and the user's id.
        Matcher ids = Pattern.compile("serializableId=([^&]+)&authCode=([^&]+)").matcher(share.getPath());
        assertTrue(share.getPath(), ids.find());
        RecordRoutes records = RecordRoutes.of(app.server);
        assertEquals("6012", records.unshare(ids.group(1)));
        assertEquals(app.server.userByPhone(ME).get("userId").getAsString(), records.unshare(ids.group(2)));

        // Choosing QQ closes the share panel, leaving no ShareView in the window.
        app.click(R.id.ivQQ);
        assertNull(find(app.top().getWindow().getDecorView(), ShareView.class));
    }

    // ---- review videos ----

    @Test
    public void reviewVideosListAndPlayWithTicksAndResume() {
        openMyRecords(ME);
        app.waitFor("the first page", () -> rows(R.id.recycleView) == 10);
        // ivVideo on the record list opens the review-video list; the seed gives it two entries.
        app.click(R.id.ivVideo);
        app.waitFor("the videos", () -> rows(R.id.rvVideo) == 2);
        tap(row(R.id.rvVideo, 0).findViewById(R.id.cl));
        ReviewVideoActivity video = app.waitForScreen(ReviewVideoActivity.class);
        // The video screen lists three remarks, among them the remark for move 5.
        app.waitFor("the remarks", () -> rows(R.id.recycleView) == 3);
        assertTrue(app.texts().contains("第5手 这里应该先补断点"));
        // praise green, improve red, summarize orange: the rows and the bar's ticks
        int[] colours = {0xFF2E9E4F, 0xFFE53935, 0xFFE07B00};
        // The seek bar is drawn into an off-screen bitmap. Math.max(1, …) keeps the bitmap at
        // least 1×1, since createBitmap rejects a zero size. ShadowLegacyCanvas records each
        // drawCircle, so three circles means one tick per remark.
        PolyvTickSeekBar bar = find(video.getWindow().getDecorView(), PolyvTickSeekBar.class);
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, bar.getWidth()), Math.max(1, bar.getHeight()), Bitmap.Config.ARGB_8888));
        bar.draw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        assertEquals(3, drawn.getCirclePaintHistoryCount());
        for (int i = 0; i < 3; i++) {
            // Each remark row's step text must carry its kind's colour, in row order.
            assertEquals(colours[i], ((TextView) row(R.id.recycleView, i).findViewById(R.id.tvStep)).getCurrentTextColor());
        }
        // a finger on the first tick (2 s of the 10 s video)
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 0.2f;
        // x lies 20% along the track between the paddings; with width 1000 and paddings of 20, x =
        // 20 + 960·0.2 = 212. A down event there should seek to about 2 s of the 10 s video, and
        // the waits allow 1 s of error.
        long now = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent down = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0);
        bar.dispatchTouchEvent(down);
        down.recycle();
        PlayAudioControllerNew player = find(video.getWindow().getDecorView(), PlayAudioControllerNew.class);
        app.waitFor("the jump to 2 s", () -> Math.abs(player.getPosition() - 2000) < 1000);
        // Tapping the second remark seeks to its time, about 5 s.
        tap(row(R.id.recycleView, 1).findViewById(R.id.ll_review_min_item));
        app.waitFor("the jump to 5 s", () -> Math.abs(player.getPosition() - 5000) < 1000);

        // Finishing the video screen should send the playback position. Once SAVE_PROGRESS is in
        // the log, reopening the same video must start at 5 s or later.
        video.finish();
        app.settle();
        app.waitFor("the saved place", () -> app.server.logLines().contains(SAVE_PROGRESS));
        tap(row(R.id.rvVideo, 0).findViewById(R.id.cl));
        ReviewVideoActivity again = app.waitForScreen(ReviewVideoActivity.class);
        app.waitFor("the remarks", () -> rows(R.id.recycleView) == 3);
        PlayAudioControllerNew player2 = find(again.getWindow().getDecorView(), PlayAudioControllerNew.class);
        app.waitFor("the video resuming at 5 s", () -> player2.getPosition() >= 5000);
    }
}
