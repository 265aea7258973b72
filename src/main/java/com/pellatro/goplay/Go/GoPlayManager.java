/*
 * Tracks the stones on a Go board and applies capture rules as moves arrive. The constructor
 * parses the input string and seeds the board from the parser's white and black point lists.
 * addGoPoint places each move, rebuilds the connected groups from scratch and removes every group
 * left with no liberties, reporting it through the listener. isRob and isKillSelf test a candidate
 * move on a scratch copy of the board without changing it, and both depend on the groups captured
 * by the most recent addGoPoint. The isCalculateRob flag decides whether liberty counting reads
 * the real board or that scratch copy.
 */
package com.pellatro.goplay.Go;

import com.blankj.utilcode.util.LogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GoPlayManager {
    /**
     * Stones by color; they are kept in step with AllPoint, which is the list isHasPoint reads
     * when no trial is running.
     */
    private List<GoPoint> whitePointList = new ArrayList<>();

    private List<GoPoint> blackPointList = new ArrayList<>();
    private List<GoPoint> AllPoint = new ArrayList<>();

    /**
     * Moves placed through addGoPoint, keyed by their index; try moves go to the second map, which
     * endTry and reset clear while the first map is kept.
     */
    private Map<Integer, GoPoint> userDropPointMap = new HashMap<>();
    private Map<Integer, GoPoint> userTryDropPointMap = new HashMap<>();


    /**
     * Pass moves in arrival order; they never reach the board lists.
     */
    public List<GoPoint> stopStepPointMap = new ArrayList<>();


    public SgfParse sgfParse = new SgfParse();

    /**
     * Connected groups per color, each inner list holding orthogonally linked stones;
     * disPatchPointToLong rebuilds them after each change to AllPoint.
     */
    private List<List<GoPoint>> blackLongList = new ArrayList<>();
    private List<List<GoPoint>> whiteLongList = new ArrayList<>();

    private GoListener goListener;

    /**
     * Groups captured by the latest addGoPoint, cleared at the start of calculate; canRob and
     * isRob read it to detect a ko.
     */
    private List<List<GoPoint>> lastEatList = new ArrayList<>();


    /**
     * The listener must not be null once a capture can happen, because calculate calls it without
     * a check.
     */
    public GoPlayManager(String str, GoListener goListener) {
        this.goListener = goListener;

        sgfParse.parse(str);

        init();
    }

    private void initGoDaLong() {
        disPatchPointToLong();
    }

    /**
     * Rebuilds both group lists from scratch in AllPoint order; points whose status is neither
     * black nor white are skipped.
     */
    private void disPatchPointToLong() {
        blackLongList.clear();
        whiteLongList.clear();

        for (GoPoint goPoint : AllPoint) {
            addToLong(goPoint);
        }
    }

    private void addToLong(GoPoint goPoint) {
        if (goPoint.status == GoPoint.STATUS.BLACK) {
            addToLong(goPoint, blackLongList);
        } else if (goPoint.status == GoPoint.STATUS.WHITE) {
            addToLong(goPoint, whiteLongList);
        }
    }

    /**
     * Collects every existing group that holds an orthogonal neighbour of the point; the inner
     * break stops at the first match, so each group is listed at most once. The point joins the
     * first such group, and the others are merged into it and dropped from dapList. For example,
     * groups {row 3, col 3} and {row 3, col 5} plus a new stone at row 3, col 4 become one group
     * of three. With no neighbour, the point starts a new group.
     */
    private void addToLong(GoPoint goPoint, List<List<GoPoint>> dapList) {
        List<List<GoPoint>> addDa = new ArrayList<>();
        boolean isAdd = false;
        for (List<GoPoint> points : dapList) {

            for (GoPoint point : points) {
                if (
                        point.col - 1 == goPoint.col &&
                                point.row == goPoint.row

                ) {
                    addDa.add(points);
                    isAdd = true;
                    break;
                }

                if (
                        point.col + 1 == goPoint.col &&
                                point.row == goPoint.row

                ) {
                    addDa.add(points);
                    isAdd = true;
                    break;
                }


                if (
                        point.col == goPoint.col &&
                                point.row + 1 == goPoint.row

                ) {
                    addDa.add(points);
                    isAdd = true;
                    break;
                }

                if (
                        point.col == goPoint.col &&
                                point.row - 1 == goPoint.row

                ) {
                    addDa.add(points);
                    isAdd = true;
                    break;
                }


            }

        }


        // addDa is non-empty exactly when isAdd is true, so exactly one of the two branches below
        // runs.
        if (addDa.size() > 0) {
            List<GoPoint> big = addDa.get(0);

            big.add(goPoint);

            if (addDa.size() > 1) {
                for (int i = 1; i < addDa.size(); i++) {
                    big.addAll(addDa.get(i));
                    dapList.remove(addDa.get(i));
                }
            }

        }

        if (!isAdd) {
            List<GoPoint> datList = new ArrayList<>();
            datList.add(goPoint);
            dapList.add(datList);
        }
    }


    /**
     * Removes one stone and regroups; stones captured earlier are not restored, and the step maps
     * are left as they are.
     */
    public void back(GoPoint backPoint) {
        AllPoint.remove(backPoint);

        whitePointList.remove(backPoint);
        blackPointList.remove(backPoint);

        disPatchPointToLong();
    }

    /**
     * Sums, stone by stone, the neighbours that isHasPoint reports empty. A liberty shared by two
     * stones is counted twice, which does no harm because callers only compare the result with
     * zero. A lone stone at row 1, col 1 scores 2, since off-board neighbours count as occupied. A
     * pass point adds 4, so a group containing one never reaches zero.
     */
    private int getQi(List<GoPoint> goPoints) {
        int qi = 0;

        for (GoPoint del : goPoints) {
            if (!isHasPoint(del.row - 1, del.col)) {
                qi++;
            }
            if (!isHasPoint(del.row + 1, del.col)) {
                qi++;
            }
            if (!isHasPoint(del.row, del.col - 1)) {
                qi++;
            }
            if (!isHasPoint(del.row, del.col + 1)) {
                qi++;
            }

            if (del.isPass) {
                qi = qi + 4;
            }

        }

        return qi;
    }

    /**
     * While true, isHasPoint reads tempAllPoint instead of AllPoint; isRob and isKillSelf set it
     * for their trial and reset it on each return path.
     */
    private boolean isCalculateRob = false;

    private boolean isHasPoint(int row, int col) {

        // Off-board positions count as occupied, so edges take liberties away; valid rows and cols
        // run from 1 to the board type's value.
        if (row < 1 || col < 1 || row > sgfParse.getType().value || col > sgfParse.getType().value) {
            return true;
        }

        if (isCalculateRob) {
            for (GoPoint goPoint : tempAllPoint) {
                if (goPoint.row == row && goPoint.col == col) {
                    return true;
                }
            }
        } else {
            for (GoPoint goPoint : AllPoint) {
                if (goPoint.row == row && goPoint.col == col) {
                    return true;
                }
            }
        }


        return false;
    }


    /**
     * Fills the (fresh or just cleared) lists from the parser, with white before black in
     * AllPoint, then groups the stones.
     */
    private void init() {
        whitePointList.addAll(sgfParse.getWhitePointList());
        blackPointList.addAll(sgfParse.getBlackPointList());

        AllPoint.addAll(sgfParse.getWhitePointList());
        AllPoint.addAll(sgfParse.getBlackPointList());

        initGoDaLong();
    }


    public GoViewBg.GoType getType() {
        return sgfParse.getType();
    }

    public void addGoPoint(GoPoint goPoint) {
        // A pass is only recorded; it is not placed on the board and triggers no capture check.
        if (goPoint.isPass) {
            stopStepPointMap.add(goPoint);
            return;
        }

        if (goPoint.status == GoPoint.STATUS.WHITE) {
            whitePointList.add(goPoint);
        } else if (goPoint.status == GoPoint.STATUS.BLACK) {
            blackPointList.add(goPoint);
        }
        AllPoint.add(goPoint);

        // Index -1 marks a point with no step: it is placed but stored in neither map.
        if (goPoint.index != -1) {
            if (goPoint.isTry == true) {
                userTryDropPointMap.put(goPoint.index, goPoint);
            } else {
                userDropPointMap.put(goPoint.index, goPoint);
            }
        }


        // Groups must be rebuilt and lastAddPoint set before calculate, since calculate reads
        // both.
        disPatchPointToLong();

        lastAddPoint = goPoint;

        calculate(goPoint.index);
    }


    public GoPoint getGoPointByStep(int step) {
        return userDropPointMap.get(step);
    }

    public GoPoint getTryGoPointByStep(int step) {
        return userTryDropPointMap.get(step);
    }

    /**
     * Returns to the parsed starting position by clearing try moves and the board, then re-seeding
     * from the parser; userDropPointMap, stopStepPointMap and lastEatList are kept.
     */
    public void reset() {
        userTryDropPointMap.clear();
        AllPoint.clear();
        blackPointList.clear();
        whitePointList.clear();

        disPatchPointToLong();
        init();
    }

    public void endTry() {
        userTryDropPointMap.clear();
    }


    private GoPoint lastAddPoint;

    /**
     * The opponent's groups are tested first, and their stones leave AllPoint at once, so the
     * mover's own groups are then counted with those points freed. For example, a white stone with
     * no liberties that captures a black group survives, because the black stones are gone before
     * white's liberties are counted.
     */
    private void calculate(int step) {
        // 先看刚下的是哪个颜色，再算是否提掉了对方的子，最后算自己有没有被提

        lastEatList.clear();

        if (lastAddPoint.status == GoPoint.STATUS.WHITE) {

            for (List<GoPoint> del : blackLongList) {
                int qi = getQi(del);

                if (qi == 0) {
                    goListener.OnEat(step, del);

                    blackPointList.removeAll(del);
                    AllPoint.removeAll(del);
                    lastEatList.add(del);
                }
            }

            for (List<GoPoint> del : whiteLongList) {
                int qi = getQi(del);

                if (qi == 0) {
                    goListener.OnEat(step, del);

                    whitePointList.removeAll(del);
                    AllPoint.removeAll(del);
                    lastEatList.add(del);
                }
            }

        } else {

            for (List<GoPoint> del : whiteLongList) {
                int qi = getQi(del);
                if (qi == 0) {
                    goListener.OnEat(step, del);

                    whitePointList.removeAll(del);
                    AllPoint.removeAll(del);
                    lastEatList.add(del);
                }
            }
            for (List<GoPoint> del : blackLongList) {
                int qi = getQi(del);
                if (qi == 0) {
                    goListener.OnEat(step, del);
                    blackPointList.removeAll(del);
                    AllPoint.removeAll(del);
                    lastEatList.add(del);
                }
            }

        }

        // Captured groups leave the group lists only after the loops, because removing them inside
        // a for-each over the same list would throw.
        for (List<GoPoint> del : lastEatList) {
            whiteLongList.remove(del);
            blackLongList.remove(del);
        }

    }

    public GoNode getNode() {
        return sgfParse.getGoNode();
    }

    public List<GoPoint> getWhitePointList() {
        return whitePointList;
    }

    public List<GoPoint> getBlackPointList() {
        return blackPointList;
    }

    public List<GoPoint> getAllPointList() {
        return AllPoint;
    }

    public List<GoLabel> getLabelList() {
        return sgfParse.getLabelList();
    }

    public List<GoSignLabel> getGoSingLabel() {
        return sgfParse.getGoSignLabelList();
    }


    /**
     * @param goPoint
     * @desc 判断是不是打劫
     */
    public boolean isRob(GoPoint goPoint) {
        // The simulation flag goes up before any liberty count. A ko is possible only when the
        // previous move captured exactly one single stone, and canRob checks that first.
        isCalculateRob = true;
        if (!canRob()) {
            isCalculateRob = false;
            return false;
        }

        // Copies the board plus the candidate into tempAllPoint and groups that copy, leaving
        // AllPoint and the real group lists unchanged.
        List<GoPoint> whiteListTemp = new ArrayList<>();
        List<GoPoint> blackListTemp = new ArrayList<>();

        tempAllPoint.clear();
        tempAllPoint.addAll(AllPoint);

        whiteListTemp.addAll(whitePointList);
        blackListTemp.addAll(blackPointList);

        if (goPoint.status == GoPoint.STATUS.WHITE) {
            whiteListTemp.add(goPoint);
        } else if (goPoint.status == GoPoint.STATUS.BLACK) {
            blackListTemp.add(goPoint);
        }

        tempAllPoint.add(goPoint);


        List<List<GoPoint>> blackLongListTemp = new ArrayList<>();
        List<List<GoPoint>> whiteLongListTemp = new ArrayList<>();

        for (GoPoint goPoint1 : tempAllPoint) {
            if (goPoint1.status == GoPoint.STATUS.BLACK) {
                addToLong(goPoint1, blackLongListTemp);
            } else if (goPoint1.status == GoPoint.STATUS.WHITE) {
                addToLong(goPoint1, whiteLongListTemp);
            }
        }


        List<List<GoPoint>> eat2 = new ArrayList<>();

        if (goPoint.status == GoPoint.STATUS.BLACK) {
            for (List<GoPoint> del : whiteLongListTemp) {
                int qi = getQi(del);
                if (qi == 0) {
                    eat2.add(del);
                }
            }

        } else {

            for (List<GoPoint> del : blackLongListTemp) {
                int qi = getQi(del);
                if (qi == 0) {
                    eat2.add(del);
                }
            }

        }

        // A ko holds when the candidate would capture exactly one group, that group is the single
        // stone just placed, and the candidate sits on the stone captured last move. Example:
        // black at row 4, col 5 captured white at row 4, col 4; white replaying at row 4, col 4
        // would capture only that black stone, so true is returned. canRob has already ensured the
        // get calls here are in range.
        if (eat2.size() == 1) {
            List<GoPoint> eat = eat2.get(0);

            if (eat.size() == 1
                    && eat.get(0).row == lastAddPoint.row
                    && eat.get(0).col == lastAddPoint.col) {

                if (goPoint.col == lastEatList.get(0).get(0).col &&
                        goPoint.row == lastEatList.get(0).get(0).row
                ) {
                    LogUtils.d("打劫");
                    isCalculateRob = false;
                    return true;
                }

            }
        }

        isCalculateRob = false;
        return false;
    }

    /**
     * @param goPoint
     * @desc 判断是不是自杀
     */
    public boolean isKillSelf(GoPoint goPoint) {
        // Simulates the move on tempAllPoint. Opponent groups are tested first, and their dead
        // stones are removed from the copy, so a move that captures gains those liberties before
        // its own group is tested. The result is true only when a zero-liberty group contains the
        // candidate itself.
        isCalculateRob = true;


        List<GoPoint> whiteListTemp = new ArrayList<>();
        List<GoPoint> blackListTemp = new ArrayList<>();

        tempAllPoint.clear();
        tempAllPoint.addAll(AllPoint);

        whiteListTemp.addAll(whitePointList);
        blackListTemp.addAll(blackPointList);

        if (goPoint.status == GoPoint.STATUS.WHITE) {
            whiteListTemp.add(goPoint);
        } else if (goPoint.status == GoPoint.STATUS.BLACK) {
            blackListTemp.add(goPoint);
        }

        tempAllPoint.add(goPoint);


        List<List<GoPoint>> blackLongListTemp = new ArrayList<>();
        List<List<GoPoint>> whiteLongListTemp = new ArrayList<>();

        for (GoPoint goPoint1 : tempAllPoint) {
            if (goPoint1.status == GoPoint.STATUS.BLACK) {
                addToLong(goPoint1, blackLongListTemp);
            } else if (goPoint1.status == GoPoint.STATUS.WHITE) {
                addToLong(goPoint1, whiteLongListTemp);
            }
        }


        List<List<GoPoint>> eat2 = new ArrayList<>();

        boolean isDie = false;

        if (goPoint.status == GoPoint.STATUS.BLACK) {

            for (List<GoPoint> del : whiteLongListTemp) {
                int qi = getQi(del);
                if (qi == 0) {
                    eat2.add(del);
                    tempAllPoint.removeAll(del);
                    // The candidate object itself was added to tempAllPoint, so contains finds it
                    // in whichever group it joined.
                    if (del.contains(goPoint)) {
                        isDie = true;
                    }
                }
            }

            for (List<GoPoint> del : blackLongListTemp) {
                int qi = getQi(del);
                if (qi == 0) {
                    eat2.add(del);
                    tempAllPoint.removeAll(del);
                    if (del.contains(goPoint)) {
                        isDie = true;
                    }
                }
            }

        } else {

            for (List<GoPoint> del : blackLongListTemp) {
                int qi = getQi(del);
                if (qi == 0) {
                    eat2.add(del);
                    tempAllPoint.removeAll(del);
                    if (del.contains(goPoint)) {
                        isDie = true;
                    }
                }
            }

            for (List<GoPoint> del : whiteLongListTemp) {
                int qi = getQi(del);
                if (qi == 0) {
                    eat2.add(del);
                    tempAllPoint.removeAll(del);
                    if (del.contains(goPoint)) {
                        isDie = true;
                    }
                }
            }

        }

        isCalculateRob = false;

        if (isDie) {
            LogUtils.d("自杀");
        }

        return isDie;
    }

    /**
     * False before any move has been added; otherwise true only when lastEatList holds one group
     * of exactly one stone.
     */
    private boolean canRob() {
        if (lastAddPoint == null) {
            return false;
        }

        return lastEatList.size() == 1 && lastEatList.get(0).size() == 1;

    }

    /**
     * Scratch board shared by isRob and isKillSelf, refilled at the start of each.
     */
    private List<GoPoint> tempAllPoint = new ArrayList<>();

}
