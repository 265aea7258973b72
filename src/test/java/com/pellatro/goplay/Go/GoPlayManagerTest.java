package com.pellatro.goplay.Go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The board rules that every game screen rests on: setup from SGF, captures, suicide and ko. */
@RunWith(RobolectricTestRunner.class)
public class GoPlayManagerTest {

    private final List<List<GoPoint>> eaten = new ArrayList<>();

    /** A 9x9 board; SGF points are column letter first, then row letter ('a' is 1). */
    private GoPlayManager board(String setup) {
        return new GoPlayManager("(;GM[1]SZ[9]" + setup + ")", (step, list) -> eaten.add(new ArrayList<>(list)));
    }

    private static GoPoint move(int row, int col, GoPoint.STATUS color, int index) {
        GoPoint p = new GoPoint(row, col, color);
        p.index = index;
        return p;
    }

    @Test
    public void setupStonesComeFromTheSgfWithColumnFirst() {
        GoPlayManager m = board("AB[ca][ab]AW[ba]");
        assertEquals(GoViewBg.GoType.LINE9, m.getType());
        assertEquals(2, m.getBlackPointList().size());
        GoPoint w = m.getWhitePointList().get(0);
        assertEquals(1, w.row);
        assertEquals(2, w.col);
    }

    @Test
    public void aRecordWithoutASizeIsNineteenLinesAndItsCommentIsNoMove() {
        // the comment's ';', '(' and ')' are text, not nodes or variations
        GoPlayManager m = new GoPlayManager("(;GM[1];B[dd]C[a good move (the best); white answers];W[pp])", (step, list) -> { });
        assertEquals(GoViewBg.GoType.LINE19, m.getType());
        GoNode black = m.sgfParse.getGoNode().child.get(0);
        assertEquals(1, black.child.size());
        assertEquals(GoPoint.STATUS.WHITE, black.child.get(0).goPoint.status);
        assertTrue(black.child.get(0).child.isEmpty());
    }

    @Test
    public void takingTheLastLibertyCapturesTheStone() {
        // white (1,2) between black (1,1) and (1,3): black (2,2) takes its last liberty
        GoPlayManager m = board("AB[aa][ca]AW[ba]");
        m.addGoPoint(move(2, 2, GoPoint.STATUS.BLACK, 1));
        assertEquals(1, eaten.size());
        assertEquals(1, eaten.get(0).get(0).row);
        assertEquals(2, eaten.get(0).get(0).col);
        assertTrue(m.getWhitePointList().isEmpty());
        assertEquals(3, m.getAllPointList().size());
    }

    @Test
    public void aMoveWithNoLibertiesIsSuicideUnlessItCaptures() {
        // black (1,2) and (2,1) close the corner (1,1) to white
        GoPlayManager m = board("AB[ba][ab]");
        assertTrue(m.isKillSelf(new GoPoint(1, 1, GoPoint.STATUS.WHITE)));
        assertFalse(m.isKillSelf(new GoPoint(5, 5, GoPoint.STATUS.WHITE)));
        assertTrue(eaten.isEmpty());

        // the same corner is legal for white when it takes the last liberty of black (1,2)
        GoPlayManager capture = board("AB[ba][ab]AW[ca][bb][ac]");
        assertFalse(capture.isKillSelf(new GoPoint(1, 1, GoPoint.STATUS.WHITE)));
    }

    @Test
    public void retakingAKoAtOnceIsRefused() {
        //   row1: . B W .      black (1,2), white (1,3)
        //   row2: B W . W      black (2,1), white (2,2), white (2,4)
        //   row3: . B W .      black (3,2), white (3,3)
        GoPlayManager m = board("AB[ba][ab][bc]AW[ca][bb][db][cc]");
        // black (2,3) takes the white stone at (2,2)
        m.addGoPoint(move(2, 3, GoPoint.STATUS.BLACK, 1));
        assertEquals(1, eaten.size());
        assertEquals(2, eaten.get(0).get(0).row);
        assertEquals(2, eaten.get(0).get(0).col);
        // white may not retake at (2,2) straight away; elsewhere is no ko
        assertTrue(m.isRob(new GoPoint(2, 2, GoPoint.STATUS.WHITE)));
        assertFalse(m.isRob(new GoPoint(7, 7, GoPoint.STATUS.WHITE)));
    }
}
