package com.pellatro.goplay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pellatro.goplay.AppDriver;
import com.pellatro.goplay.Go.GoPoint;
import com.pellatro.goplay.Go.GoView;
import com.pellatro.goplay.R;
import com.pellatro.goplay.ui.activity.view.GoPlayActivity;
import com.pellatro.goplay.ui.activity.view.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import gameserver.GoBoard;
import gameserver.PlayRoutes;

/** J26-J47: matching from the home screen and playing the game against the server's stand-in player. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PlayTest {
    private AppDriver app;
    private PlayRoutes play;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        play = PlayRoutes.of(app.server);
    }

    @After
    public void tearDown() throws Exception {
        app.stop();
    }

    private int me() {
        return app.server.userByPhone("13900000001").get("userId").getAsInt();
    }

    /** Home → 开始匹配 → the matching reel → the board of a new game, its start notice received. */
    private GoPlayActivity matchFromHome() {
        app.loginAs("13900000001", "go123456");
        app.click(R.id.ivStartGame);
        // the reel, with the rules of the game it looks for
        app.waitFor("the matching reel", () -> app.texts().contains("黑贴7.5目"));
        // paired: the reel rolls to its end, and the board opens 4 s later
        app.waitFor("the pairing", () -> app.find(R.id.recycleViewScroll).isShown());
        app.idleFor(4000);
        GoPlayActivity board = app.waitForScreen(GoPlayActivity.class);
        app.waitFor("the board", () -> board.getGameInitBean() != null && goView().goPlayManager != null);
        return board;
    }

    private boolean isShown(int id) {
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
        return play.runningGame(me()) != null ? play.runningGame(me()) : play.finishedGames(me()).get(0);
    }

    /** A finger taps the board's point (col, row). */
    private void tap(int col, int row) {
        GoView view = goView();
        float x = view.goViewBg.padding + (col - 1) * view.goViewBg.getInterval();
        float y = view.goViewBg.padding + (row - 1) * view.goViewBg.getInterval();
        long time = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        app.settle();
    }

    /** Taps the point and the confirm button (the default drop confirmation), and waits for the answer. */
    private void play(int col, int row) {
        int before = game().board.moves().size();
        tap(col, row);
        app.click(R.id.ivDropConfirm);
        app.waitFor("the move and the answer", () -> game().board.moves().size() >= before + 2 || game().finished());
        app.waitFor("the stones drawn", () -> stones() == stonesOnServer());
    }

    private int stones() {
        return goView().goPlayManager.getAllPointList().size();
    }

    private int stonesOnServer() {
        int n = 0;
        GoBoard b = game().board;
        for (int c = 1; c <= b.size; c++) {
            for (int r = 1; r <= b.size; r++) {
                n += b.at(c, r) != 0 ? 1 : 0;
            }
        }
        return n;
    }

    private GoPoint stoneAt(int col, int row) {
        return goView().getGoPoint(row, col);
    }

    @Test
    public void rankedMatchFromHomeOpensTheBoardOfANewGame() {
        GoPlayActivity board = matchFromHome();
        PlayRoutes.Game game = game();
        assertEquals(game.id, board.getGameInitBean().getGameId());
        assertTrue(app.texts().contains("棋局编号：" + game.id));
        assertTrue(app.texts().contains(game.white.get("nickName").getAsString()));
        assertTrue(app.texts().contains("棋手一号"));
        assertTrue(app.texts().contains("对局规则：黑贴7.5目"));
        assertTrue(app.server.logLines().contains("GET /api/renren/game/v3/user/game/checkUserCanRank/1"));
    }

    @Test
    public void aMoveIsDrawnWhenTheServerEchoesItAndTheStandInAnswers() {
        matchFromHome();
        assertEquals("B", game().board.moves().isEmpty() ? "B" : "W");
        play(3, 3);
        assertNotNull(stoneAt(3, 3));
        assertEquals(GoPoint.STATUS.BLACK, stoneAt(3, 3).status);
        GoBoard.Move answer = game().board.moves().get(1);
        assertEquals(GoBoard.WHITE, answer.color);
        assertEquals(GoPoint.STATUS.WHITE, stoneAt(answer.col, answer.row).status);
        // an occupied point sends nothing
        int moves = game().board.moves().size();
        tap(3, 3);
        app.idleFor(300);
        assertEquals(moves, game().board.moves().size());
    }
}
