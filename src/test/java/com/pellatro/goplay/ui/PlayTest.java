/*
 * Drives the app through AppDriver from login to a matched game board, then plays against a
 * scripted opponent that PlayRoutes runs on the test server. Each test gets a fresh AppDriver and
 * a PlayRoutes bound to its server. Tests change PlayRoutes fields or the server's seeded data
 * before matching, so the new game picks them up. Board state is read in two places: the server's
 * GoBoard and the stones drawn by the app's GoView, and the helpers wait until both agree. Results
 * are checked through visible texts, toasts, server log lines and the game's recorded result.
 */
package com.pellatro.goplay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.pellatro.goplay.AppDriver;
import com.pellatro.goplay.Go.GoPoint;
import com.pellatro.goplay.Go.GoView;
import com.pellatro.goplay.R;
import com.pellatro.goplay.constant.AppConstants;
import com.pellatro.goplay.ui.activity.view.GoPlayActivity;
import com.pellatro.goplay.ui.activity.view.HomeActivity;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowChoreographer;

import gameserver.GoBoard;
import gameserver.PlayRoutes;

/** Matching from the home screen and playing the game against the server's stand-in player. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PlayTest {
    private AppDriver app;
    /**
     * Handle to the server's game routes; its public fields (standInMovesAtOnce, dailyRankedGames,
     * stopServerTime, matchDelayMs) steer the opponent and the matching for the current test only.
     */
    private PlayRoutes play;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        // Needs app.server, so it must be built after the AppDriver.
        play = PlayRoutes.of(app.server);
    }

    @After
    public void tearDown() throws Exception {
        // Stopped after every test so no driver or server state leaks into the next one.
        app.stop();
    }

    private int me() {
        // Looked up on the server on each call rather than cached, and used to find this user's
        // games.
        return app.server.userByPhone("13900000001").get("userId").getAsInt();
    }

    /** Home → 开始匹配 → the matching reel → the board of a new game, its start notice received. */
    private GoPlayActivity matchFromHome() {
        // The seeded account, which already has a profile and a level, so login lands on the home
        // screen.
        app.loginAs("13900000001", "go123456");
        // the reel, with the rules of the game it looks for
        return app.matchedBoard(R.id.ivStartGame, "the matching reel", () -> app.texts().contains("黑贴7.5目"));
    }

    private boolean isShown(int id) {
        // When app.find cannot find the view it throws AssertionError, which is read here as not
        // shown; this lets waits poll for views that appear later.
        try {
            return app.find(id).isShown();
        } catch (AssertionError none) {
            return false;
        }
    }

    private GoView goView() {
        return (GoView) app.find(R.id.goView);
    }

    private PlayRoutes.Game game() {
        // Prefers the running game and falls back to the first finished one, so tests can still
        // read the result after the game ends; it fails if the user has no game at all.
        return play.runningGame(me()) != null ? play.runningGame(me()) : play.finishedGames(me()).get(0);
    }

    /** A finger taps the board's point (col, row). */
    private void tap(int col, int row) {
        GoView view = goView();
        // Board points are 1-based: with padding p and interval i, column 3 maps to x = p + 2i,
        // and row 1 maps to y = p.
        float x = view.goViewBg.padding + (col - 1) * view.goViewBg.getInterval();
        float y = view.goViewBg.padding + (row - 1) * view.goViewBg.getInterval();
        long time = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0);
        // A down and an up at the same point, 50 ms apart, make GoView see a single tap.
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        // The events are recycled only after both have been dispatched.
        down.recycle();
        up.recycle();
        // Lets the view's touch handling and any follow-up work run before the caller checks
        // anything.
        app.settle();
    }

    /** Taps the point and the confirm button (the default drop confirmation), and waits for the answer. */
    private void play(int col, int row) {
        // The server's move count before this move, so the wait below can tell when the new moves
        // have arrived.
        int before = game().board.moves().size();
        tap(col, row);
        app.click(R.id.ivDropConfirm);
        // When the opponent answers at once, two new moves are expected (mine and its reply);
        // otherwise only mine.
        int answered = play.standInMovesAtOnce ? 2 : 1;
        // A finished game also ends the wait, because one move can end it, for example by reaching
        // a capture target.
        app.waitFor("the move and the answer", () -> game().board.moves().size() >= before + answered || game().finished());
        // The server has the moves; this second wait lets the app draw them before the caller
        // asserts.
        app.waitFor("the stones drawn", () -> stones() == stonesOnServer());
    }

    private int stones() {
        // Counts every point the view's manager holds, so it drops when stones are taken back.
        return goView().goPlayManager.getAllPointList().size();
    }

    private int stonesOnServer() {
        int n = 0;
        GoBoard b = game().board;
        // Scans columns and rows 1..size and counts non-empty cells; after black at (3,3) and one
        // white reply it gives 2.
        for (int c = 1; c <= b.size; c++) {
            for (int r = 1; r <= b.size; r++) {
                n += b.at(c, r) != 0 ? 1 : 0;
            }
        }
        return n;
    }

    private GoPoint stoneAt(int col, int row) {
        // getGoPoint takes the row first, so the arguments are swapped here.
        return goView().getGoPoint(row, col);
    }

    @Test
    public void rankedMatchFromHomeOpensTheBoardOfANewGame() {
        GoPlayActivity board = matchFromHome();
        PlayRoutes.Game game = game();
        // The board was opened for the game the server just created.
        assertEquals(game.id, board.getGameInitBean().getGameId());
        assertTrue(app.texts().contains("棋局编号：" + game.id));
        assertTrue(app.texts().contains(game.white.get("nickName").getAsString()));
        assertTrue(app.texts().contains("棋手一号"));
        assertTrue(app.texts().contains("对局规则：黑贴7.5目"));
        // Ranked matching first asks the server whether this user may play ranked.
        assertTrue(app.server.logLines().contains("GET /api/renren/game/v3/user/game/checkUserCanRank/1"));
    }

    @Test
    public void aMoveIsDrawnWhenTheServerEchoesItAndTheStandInAnswers() {
        matchFromHome();
        // Passes only when the server has no move yet, meaning the user's first stone is the
        // opening move.
        assertEquals("B", game().board.moves().isEmpty() ? "B" : "W");
        play(3, 3);
        assertNotNull(stoneAt(3, 3));
        assertEquals(GoPoint.STATUS.BLACK, stoneAt(3, 3).status);
        // Index 1 is the opponent's reply to the user's first move.
        GoBoard.Move answer = game().board.moves().get(1);
        assertEquals(GoBoard.WHITE, answer.color);
        assertEquals(GoPoint.STATUS.WHITE, stoneAt(answer.col, answer.row).status);
        // an occupied point sends nothing
        int moves = game().board.moves().size();
        // Taps the point that is already taken, then idles so any request would have been logged;
        // the move count must not change.
        tap(3, 3);
        app.idleFor(300);
        assertEquals(moves, game().board.moves().size());
    }

    private void waitForToast(String text) {
        app.waitFor("the toast " + text, () -> text.equals(app.toast()));
    }

    /** The rule of the next matched games, as the server's seed gives it. */
    private void territoryRule(String key, int value) {
        // Edits the seeded rules, so it has to run before matchFromHome for the new game to use
        // them.
        app.server.data().getAsJsonObject("play").getAsJsonObject("territoryRules").addProperty(key, value);
    }

    @Test
    public void notMyTurnSendsNothing() {
        // With the reply held back, it stays the opponent's turn after the user's first stone.
        play.standInMovesAtOnce = false;
        matchFromHome();
        tap(3, 3);
        app.click(R.id.ivDropConfirm);
        app.waitFor("my stone", () -> stoneAt(3, 3) != null);
        // A second tap while waiting should only raise the toast.
        tap(4, 4);
        waitForToast("请等待对方落子");
        // Only the user's first stone reached the server.
        assertEquals(1, game().board.moves().size());
    }

    @Test
    public void theServerRefusesAMatchOverTheDayLimitOrBeforeMaintenance() {
        // A zero daily allowance makes the server refuse the ranked match.
        play.dailyRankedGames = 0;
        app.loginAs("13900000001", "go123456");
        app.click(R.id.ivStartGame);
        waitForToast("今日排位赛次数已用完，明天再来吧");
        play.dailyRankedGames = 20;
        // The allowance is restored and a maintenance window is set, so the second refusal comes
        // from the time window alone.
        play.stopServerTime = "02:00-06:00";
        // Idles first so the second click is not swallowed right after the first toast.
        app.idleFor(600).click(R.id.ivStartGame);
        app.waitFor("the maintenance notice", () -> String.join(" ", app.texts()).contains("02:00-06:00"));
        // Neither attempt produced the "socket in 19" line that other tests count as a match
        // starting.
        assertFalse(app.server.logLines().contains("socket in 19"));
    }

    @Test
    public void passingBothWays() {
        matchFromHome();
        app.click(R.id.ivSkipOneStep);
        assertTrue(app.texts().contains("您确定要“停一招”吗？"));
        app.click(R.id.tvConfirm);
        // Two moves: the user's pass and the opponent's immediate reply.
        app.waitFor("my pass and the answer", () -> game().board.moves().size() == 2);
        assertTrue(game().board.moves().get(0).isPass());
        // Later moves are answered only on request, so play below waits for one move.
        play.standInMovesAtOnce = false;
        // my turn again once the app has its answer
        app.waitFor("its answer drawn", () -> stones() == stonesOnServer());
        play(3, 3);
        // Makes the opponent pass after the user's stone.
        play.standInPasses(game().id);
        app.waitFor("the opponent's pass", () -> app.texts().contains("对手“停一招”，轮到你落子了"));
    }

    /** Five moves each (stones on the left edge; the stand-in plays near the centre). */
    private void tenMoves() {
        // Rows 1, 3, 5, 7 and 9 give five user moves, each answered, so the game gets past the
        // ten-move mark that decides whether a resignation counts.
        for (int row = 1; row <= 9; row += 2) {
            play(1, row);
        }
    }

    @Test
    public void resigningShowsTheResultWithItsSettlementAndMissions() {
        matchFromHome();
        // home fetched the server's resource pack in the background, with an icon for each level
        app.waitFor("the resource pack", () -> new File(AppConstants.CACHAPATH, "resource/renrenLevelIcon/10K.png").exists());
        tenMoves();
        app.click(R.id.ivOperateLose);
        app.click(R.id.tvConfirm);
        // The tests read results this way: 1 for a black win, 2 for a white win, 3 for a draw, 0
        // for a void game. The user plays black, so resigning gives 2.
        app.waitFor("the result", () -> game().finished());
        assertEquals(2, game().result);
        // The result view appears only after a delay, so the clock is moved on first.
        app.idleFor(1500);
        app.waitFor("the result view", () -> app.texts().contains("点击屏幕继续"));
        // The settlement entry under key "1" records a change of -1 for this loss.
        assertEquals(-1, game().settle.getAsJsonObject("1").get("change").getAsInt());
        app.clickText("点击屏幕继续").idleFor(1000);
        assertTrue(app.texts().contains("查看复盘"));
        // the level's icon from the pack
        assertNotNull(((BitmapDrawable) ((ImageView) app.find(R.id.ivLevel)).getDrawable()).getBitmap());
        // 再来一局 matches again
        ShadowChoreographer.setPaused(true);
        app.clickText("再来一局");
        app.waitFor("a new match", () -> app.server.logLines().stream().filter("socket in 19"::equals).count() == 2);
    }

    @Test
    public void leavingWithinTenMovesResignsAndTheGameIsVoid() {
        matchFromHome();
        play(3, 3);
        app.click(R.id.ivBack);
        // Cancel in the leave dialog resigns. With only two moves played the result is 0, the void
        // outcome.
        app.click(R.id.tvCancel);
        app.waitFor("the end", () -> game().finished());
        assertEquals(0, game().result);
        app.idleFor(1500);
        app.waitFor("the void notice", () -> app.texts().contains("前10手内认输，根据规则本局为无效处理"));
    }

    @Test
    public void aDrawOfferedIsRefusedAndOneReceivedIsAccepted() {
        matchFromHome();
        play(3, 3);
        app.click(R.id.ivOperateRequestPeace);
        app.click(R.id.tvConfirm);
        // The opponent turns down a draw the user offers.
        waitForToast("对方拒绝了您的和棋申请，对局继续");
        // the stand-in asks on its turn
        play.standInMovesAtOnce = false;
        play(7, 7);
        // The second argument picks the request: 3 brings the draw offer seen below, and 1 later
        // brings a takeback.
        play.standInAsks(game().id, 3);
        app.waitFor("the offer", () -> String.join(" ", app.texts()).contains("您的对手正在向您申请和棋"));
        app.click(R.id.tvConfirm);
        app.waitFor("the draw", () -> game().finished());
        // An accepted draw is recorded as 3.
        assertEquals(3, game().result);
    }

    @Test
    public void aTakebackAskedStepsTheBoardBackAndOneAskedOfMeToo() {
        matchFromHome();
        play(3, 3);
        app.click(R.id.ivOperateRegret);
        app.click(R.id.tvConfirm);
        // The takeback removes both the user's stone and the reply, leaving an empty board.
        app.waitFor("the takeback", () -> stones() == 0);
        assertTrue(game().board.moves().isEmpty());
        play.standInMovesAtOnce = false;
        play(3, 3);
        // The opponent's reply is triggered by hand, giving two stones; the user's stone at (7,7)
        // makes three.
        play.standInMove(game().id);
        app.waitFor("its stone", () -> stones() == 2);
        tap(7, 7);
        app.click(R.id.ivDropConfirm);
        app.waitFor("my stone", () -> stones() == 3);
        play.standInAsks(game().id, 1);
        app.waitFor("the request", () -> String.join(" ", app.texts()).contains("您的对手正在向您申请悔棋"));
        app.click(R.id.tvConfirm);
        // Accepting the opponent's takeback removes two stones, so one stone and one server move
        // remain.
        app.waitFor("the board back", () -> stones() == 1);
        assertEquals(1, game().board.moves().size());
    }

    @Test
    public void countingAskedAndTheResultAccepted() {
        // A threshold of 2 lets counting be asked after the user's stone and its reply.
        territoryRule("scoreMinStep", 2);
        matchFromHome();
        play(3, 3);
        app.click(R.id.ivOperateRequestDianmu);
        app.click(R.id.tvConfirm);
        app.waitFor("the count", () -> !game().gnuResult.isEmpty());
        app.waitFor("the count's choice", () -> app.texts().contains("同意"));
        app.click(R.id.tvConfirm);
        app.waitFor("the end", () -> game().finished());
        // The result follows the count's leading letter: B maps to 1, anything else to 2.
        assertEquals(game().gnuResult.startsWith("B") ? 1 : 2, game().result);
    }

    @Test
    public void theEstimateShowsTerritoryFromTheBoard() {
        // Lets the estimate open after the first exchange of moves.
        territoryRule("allowSituationAnalysisStep", 1);
        matchFromHome();
        play(3, 3);
        app.click(R.id.ivOperateSituation);
        app.waitFor("the estimate", () -> isShown(R.id.blackTerritory));
        // The expected black territory comes from the server's own estimate of the same position.
        float[] owner = game().board.estimate();
        assertEquals(String.valueOf(GoBoard.count(owner, GoBoard.BLACK)),
                ((android.widget.TextView) app.find(R.id.blackTerritory)).getText().toString());
    }

    @Test
    public void chatMessagesComeBackWithTheStandInsReply() {
        // Chat is switched on for this user before the game is matched.
        app.server.userByPhone("13900000001").addProperty("chatBoxStatus", 1);
        matchFromHome();
        app.click(R.id.tvChat);
        app.type(R.id.etChat, "你好");
        ((android.widget.EditText) app.find(R.id.etChat)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
        GoPlayActivity board = (GoPlayActivity) app.top();
        // Two entries: the user's message and the opponent's reply.
        app.waitFor("the messages", () -> board.getChatAdapter().getData().size() == 2);
        assertEquals("你好", board.getChatAdapter().getData().get(0).getContent());
        assertEquals("你好，请多指教", board.getChatAdapter().getData().get(1).getContent());
    }

    @Test
    public void loggedInElsewhereLeadsToTheLoginScreen() {
        matchFromHome();
        // The server pushes a message saying this account is now in use elsewhere.
        play.loggedInElsewhere(me());
        app.waitFor("the dialog", () -> app.texts().contains("您的账号已在其他设备登录"));
        app.clickText("确定");
        app.waitForScreen(com.pellatro.goplay.ui.activity.view.PreLoginActivity.class);
    }

    @Test
    public void theLongThinkWarningKeepsThinkingOrResigns() {
        matchFromHome();
        play(3, 3);
        // Sends the long-think warning with 30 as its value. Confirm keeps thinking and leaves an
        // apology in the game's messages; Cancel resigns.
        play.timeOutTip(game().id, 30);
        app.waitFor("the warning", () -> isShown(R.id.tvConfirm));
        app.click(R.id.tvConfirm);
        app.waitFor("the apology in the chat", () -> game().messages.size() >= 1);
        assertEquals("不好意思久等了，我需要认真思考这一步",
                game().messages.get(0).getAsJsonObject().get("content").getAsString());
        assertFalse(game().finished());
        play.timeOutTip(game().id, 30);
        app.waitFor("the warning", () -> isShown(R.id.tvCancel));
        app.click(R.id.tvCancel);
        app.waitFor("the resignation", () -> game().finished());
        // The resignation comes within ten moves, so the result is 0.
        assertEquals(0, game().result);
    }

    @Test
    public void displayOptionsAreKeptForTheNextGame() {
        matchFromHome();
        app.click(R.id.ivOperateSet);
        app.click(R.id.ivShowIndex);
        app.click(R.id.ivShowLocation);
        // The two display toggles are stored under these preference keys, which a later game can
        // read.
        assertTrue(com.blankj.utilcode.util.SPUtils.getInstance().getBoolean("key_show_index", false));
        assertTrue(com.blankj.utilcode.util.SPUtils.getInstance().getBoolean("key_show_location", false));
        app.click(R.id.tvCancel);
        app.click(R.id.ivOperateSet);
        // Reopening the settings shows the index toggle as on.
        assertEquals(R.mipmap.ic_open, shadowImage(R.id.ivShowIndex));
    }

    private int shadowImage(int id) {
        // Gives the resource id the toggle's drawable was created from.
        return org.robolectric.Shadows.shadowOf(((android.widget.ImageView) app.find(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aCaptureGameAgainstTheAiEndsAtTheCaptureTarget() throws Exception {
        // Sets the user's level code and a one-stone capture target before login, so the capture
        // match is played against the engine.
        app.server.userByPhone("13900000001").addProperty("goPlayLevelCode", "14K");
        app.server.data().getAsJsonObject("play").getAsJsonObject("captureRules").addProperty("victoryEatNum", 1);
        app.loginAs("13900000001", "go123456");
        GoPlayActivity board = app.matchedBoard(R.id.ivEatMatch, "the matching reel", () -> app.texts().contains("吃1子胜"));
        assertEquals(1, board.getGameInitBean().getGameSetting().isAi());
        // the engine's page: Robolectric runs no page script, so the test answers for it through the bridge
        android.webkit.WebView page = (android.webkit.WebView) ((android.view.ViewGroup) app.find(R.id.webView)).getChildAt(0);
        org.robolectric.shadows.ShadowWebView shadow = org.robolectric.Shadows.shadowOf(page);
        assertTrue(shadow.getLastLoadedUrl().endsWith("/web/game/ai"));
        // The bridge object is reached by reflection through its call method, which stands in for
        // the page's side of each message.
        Object bridge = shadow.getJavascriptInterface("_dsbridge");
        java.lang.reflect.Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        // Tells the app the engine page is ready; the app then loads a URL that asks it to init
        // the game.
        call.invoke(bridge, "ai_game_init", "{\"data\":\"ready\"}");
        app.settle();
        assertTrue(shadow.getLastLoadedUrl().contains("ai_game_init"));
        play.standInMovesAtOnce = false;
        // After the user's stone the app passes the move to the page as an ai_game_play URL.
        play(2, 1);
        assertTrue(shadow.getLastLoadedUrl().contains("ai_game_play"));
        // After a wait the app asks the page for the engine's move.
        app.idleFor(3000);
        assertTrue(shadow.getLastLoadedUrl().contains("ai_game_genmove"));
        // Answers as the engine with a stone at column 1, row 1, which the app sends on to the
        // server as white.
        call.invoke(bridge, "ai_game_genmove", "{\"data\":\"{\\\"col\\\":1,\\\"row\\\":1}\"}");
        app.waitFor("the engine's stone", () -> stoneAt(1, 1) != null);
        assertEquals(GoBoard.WHITE, game().board.at(1, 1));
        // White at the corner (1,1) has only (2,1) and (1,2) as liberties; black at (1,2) fills
        // the last one. That captures one stone, meets the target and ends the game as a black win
        // (1).
        tap(1, 2);
        app.click(R.id.ivDropConfirm);
        app.waitFor("the capture ends the game", () -> game().finished());
        assertEquals(1, game().result);
    }

    @Test
    public void theOpponentsDroppedConnectionShowsTheOfflineViewUntilItComesBack() {
        matchFromHome();
        play(3, 3);
        // Marks the opponent offline and then back online; the offline notice follows.
        play.standInOnline(game().id, false);
        app.waitFor("the offline view", () -> app.texts().contains("对手已掉线，正在等待对手重新连接"));
        play.standInOnline(game().id, true);
        app.waitFor("the view gone", () -> !app.texts().contains("对手已掉线，正在等待对手重新连接"));
    }

    @Test
    public void theResultsReviewButtonOpensTheFinishedGamesReview() {
        matchFromHome();
        tenMoves();
        // Ten moves are played first so the opponent's resignation counts as a black win (1).
        play.standInResigns(game().id);
        app.idleFor(1500);
        app.waitFor("the result view", () -> app.texts().contains("点击屏幕继续"));
        assertEquals(1, game().result);
        app.clickText("点击屏幕继续").idleFor(1000);
        app.clickText("查看复盘");
        app.waitForScreen(com.pellatro.goplay.ui.activity.view.WitnessGameActivity.class);
    }

    private String text(int id) {
        return ((android.widget.TextView) app.find(id)).getText().toString();
    }

    @Test
    public void theOpponentIsLikedOnceAfterTheGame() {
        matchFromHome();
        tenMoves();
        play.standInResigns(game().id);
        app.waitFor("the like card", () -> isShown(R.id.llLike));
        app.click(R.id.llLike);
        waitForToast("点赞成功，TA已收到你的鼓励！");
        assertEquals("已点赞", text(R.id.tvLike));
        assertFalse(app.find(R.id.llLike).isEnabled());
        // once: the opponent's card from the board knows the like (isLiked 1) and offers no other today
        View boardLayout = ((android.view.ViewGroup) app.top().findViewById(android.R.id.content)).getChildAt(0);
        boardLayout.findViewById(R.id.ivWhiteChessUser).performClick();
        // Waits until the card's like button has a listener, so the click below is handled.
        app.waitFor("the opponent's card", () -> personCard() != null && personCard().findViewById(R.id.ivLike).hasOnClickListeners());
        personCard().findViewById(R.id.ivLike).performClick();
        waitForToast("每天只能点赞一次哦~");
    }

    private com.pellatro.goplay.ui.view.PersonPageView personCard() {
        // Breadth-first search through the whole window for the card; returns null when none is
        // shown.
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>();
        views.add(app.top().getWindow().getDecorView());
        while (!views.isEmpty()) {
            View v = views.poll();
            if (v instanceof com.pellatro.goplay.ui.view.PersonPageView) {
                return (com.pellatro.goplay.ui.view.PersonPageView) v;
            }
            for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                views.add(((android.view.ViewGroup) v).getChildAt(i));
            }
        }
        return null;
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi") // the chat tab has room on a phone, not on the host's default screen
    public void quickPhrasesAndEmojiAreSentALockedOneIsNotAndTheBadgeCountsUnread() {
        app.server.userByPhone("13900000001").addProperty("chatBoxStatus", 1);
        matchFromHome();
        GoPlayActivity board = (GoPlayActivity) app.top();
        // the activity starts with chatShowing true: the badge counts once the operations tab has been chosen
        app.click(R.id.tvOperate);
        // The opponent's message arrives while the operations tab is open, so it counts as unread.
        play.standInSays(game().id, "快点下");
        app.waitFor("the badge", () -> isShown(R.id.tvUnreadMsg));
        assertEquals("1", text(R.id.tvUnreadMsg));
        app.click(R.id.tvChat);
        assertFalse(isShown(R.id.tvUnreadMsg));
        app.click(R.id.ivChatQuick);
        app.clickText("高手，佩服佩服");
        // A locked phrase is not sent and raises a toast instead.
        waitForToast("暂未获得此消息");
        app.clickText("下得不错");
        // Three entries: the opponent's earlier message, the phrase and the reply, so the phrase
        // sits at index 1.
        app.waitFor("the phrase and the reply", () -> board.getChatAdapter().getData().size() == 3);
        assertEquals("下得不错", board.getChatAdapter().getData().get(1).getContent());
        app.click(R.id.ivEmoji);
        app.clickText("\uD83D\uDE00");
        // Two more entries, the emoji and its reply, put the emoji at index 3.
        app.waitFor("the emoji and the reply", () -> board.getChatAdapter().getData().size() == 5);
        assertEquals("\uD83D\uDE00", board.getChatAdapter().getData().get(3).getContent());
    }

    @Test
    public void forcedCountingOpensAtItsStepAndItsResultEndsTheGame() {
        territoryRule("forceScoreMinStep", 2);
        matchFromHome();
        app.click(R.id.ivOperateForceGetCount);
        // Asked before any move, the forced count is refused with this toast.
        waitForToast("连续停3手强制数目");
        play(3, 3);
        app.click(R.id.ivOperateForceGetCount);
        app.waitFor("the count's choice", () -> app.texts().contains("同意"));
        String gnu = game().gnuResult;
        // The expected text is the winner's side in words, then the count's text after its first
        // letter, then 子.
        assertTrue(app.texts().contains((gnu.startsWith("W") ? "白胜" : "黑胜") + gnu.substring(1) + "子"));
        app.click(R.id.tvConfirm);
        app.waitFor("the end", () -> game().finished());
        assertEquals(gnu.startsWith("B") ? 1 : 2, game().result);
    }

    @Test
    public void myOwnDroppedConnectionShowsTheOfflineViewUntilTheAppReconnects() throws Exception {
        matchFromHome();
        play(3, 3);
        // Counts exact matches of a log line, so each reconnect adds exactly one.
        java.util.function.ToLongFunction<String> seen = line -> app.server.logLines().stream().filter(line::equals).count();
        long connects = seen.applyAsLong("socket in 10");
        long inits = seen.applyAsLong("socket in 11");
        app.server.dropSocket(me());
        app.waitFor("the offline view", () -> isShown(R.id.tvOfflineView));
        // A snapshot of both clocks, taken to show they stop while the connection is down.
        String clocks = text(R.id.tvBlackTimeCount) + text(R.id.tvWhiteTimeCount);
        // the clocks tick each second on a thread of their own
        Thread.sleep(2500);
        app.settle();
        // Nothing changed after real time passed, so the clocks are frozen while offline.
        assertEquals(clocks, text(R.id.tvBlackTimeCount) + text(R.id.tvWhiteTimeCount));
        // the app connects again 3.5 s after the failure
        app.idleFor(3500);
        app.waitFor("the offline view gone", () -> !isShown(R.id.tvOfflineView));
        // One extra line of each kind: one new connection and one new game init.
        assertEquals(connects + 1, seen.applyAsLong("socket in 10"));
        assertEquals(inits + 1, seen.applyAsLong("socket in 11"));
        // The board was rebuilt from the server: the user's stone and the reply.
        assertEquals(2, stones());
        assertEquals(GoPoint.STATUS.BLACK, stoneAt(3, 3).status);
        // three heartbeats 10 s apart left unanswered: the app drops the socket and connects again by itself
        app.server.leaveHeartbeatsUnanswered(me());
        // 35 s covers three 10 s heartbeats plus the reconnect delay.
        app.idleSteadily(35000);
        app.waitFor("the second reconnection", () -> seen.applyAsLong("socket in 11") == inits + 2 && !isShown(R.id.tvOfflineView));
        assertEquals(connects + 2, seen.applyAsLong("socket in 10"));
        assertEquals(2, stones());
    }

    @Test
    public void blockingTheChatKeepsTheOpponentsMessagesOutAndAReportNeedsAReasonAndBlocksToo() {
        matchFromHome();
        GoPlayActivity board = (GoPlayActivity) app.top();
        app.click(R.id.ivOpenStatus);
        // The status button closes the chat, and the opponent's message is then kept out.
        app.waitFor("the chat closed", () -> !board.getChatOpen());
        play.standInSays(game().id, "快点下");
        app.idleFor(500);
        assertTrue(board.getChatAdapter().getData().isEmpty());
        app.click(R.id.ivOpenStatus);
        app.waitFor("the chat open", board::getChatOpen);
        play.standInSays(game().id, "快点下");
        app.waitFor("its message", () -> board.getChatAdapter().getData().size() == 1);
        app.click(R.id.ivReport);
        app.click(R.id.tvSubmit);
        // Submitting a report with no reason picked is refused.
        waitForToast("请选择举报类型");
        app.click(R.id.tvReason2);
        app.click(R.id.tvSubmit);
        waitForToast("感谢反馈，已为您自动屏蔽对手，我们将尽快处理您的反馈内容");
        // The report also closes the chat, and exactly one report with reason 2 reaches the
        // server.
        assertFalse(board.getChatOpen());
        assertEquals(1, app.server.logLines().stream().filter(line -> line.contains(" reported ")).count());
        assertTrue(app.server.logLines().stream().anyMatch(line -> line.endsWith("(reason 2)")));
    }

    @Test
    public void matchingCancelledWithinItsFirst25SecondsStartsNoGame() {
        // Pairing takes 4 s on the server, which leaves time to cancel.
        play.matchDelayMs = 4000;
        app.loginAs("13900000001", "go123456");
        // the reel swings without end: with the frames running by themselves each would move the main clock on
        ShadowChoreographer.setPaused(true);
        // Wall-clock time when matching is asked, used to know when the pairing delay has passed.
        long asked = System.currentTimeMillis();
        app.click(R.id.ivStartGame);
        app.waitFor("the matching reel", () -> app.texts().contains("黑贴7.5目"));
        app.tapText("取消匹配");
        app.waitFor("the cancel on the server", () -> app.server.logLines().contains("matching cancelled by user " + me()));
        assertFalse(app.texts().contains("取消匹配"));
        // the pairing's time goes by: no game
        app.waitFor("the match delay over", () -> System.currentTimeMillis() > asked + play.matchDelayMs + 500);
        assertTrue(play.runningGame(me()) == null && play.finishedGames(me()).isEmpty());
        assertTrue(app.top() instanceof HomeActivity);
    }
}
