/*
 * Tracks the board for one Go problem parsed from SGF text and checks each placed stone against
 * the parsed solution tree. Stones live in per-colour lists and in AllPoint. After every change
 * the stones are regrouped into orthogonally connected chains, and chains with no free neighbour
 * point are captured and reported to the GoListener. addGoPoint advances indexNode through the
 * tree, marks the attempt right or wrong, and either lets the view animate the next tree move,
 * ends with success or failure, or resets the view. isRob and isKillSelf test a candidate stone on
 * a scratch copy of the board, by switching isHasPoint to tempAllPoint for the length of the call.
 */
package com.pellatro.goplay.widget.quetion;

import android.os.Handler;

import com.blankj.utilcode.util.LogUtils;
import com.pellatro.goplay.Go.GoLabel;
import com.pellatro.goplay.Go.GoListener;
import com.pellatro.goplay.Go.GoNode;
import com.pellatro.goplay.Go.GoPoint;
import com.pellatro.goplay.Go.GoSignLabel;
import com.pellatro.goplay.Go.GoViewBg;
import com.pellatro.goplay.manager.AudioManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionGoPlayManager {

    /**
     * After init this holds the white list returned by the parser, so added and captured white
     * stones change that list.
     */
    private List<GoPoint> whitePointList = new ArrayList<>();
    private List<GoPoint> blackPointList = new ArrayList<>();
    /**
     * Every stone currently on the board, of both colours, in placement order. isHasPoint reads it
     * when no scratch test is running.
     */
    private List<GoPoint> AllPoint = new ArrayList<>();
    public QuestionSgfParse sgfParse = new QuestionSgfParse();
    /**
     * Stones placed through addGoToView, keyed by their index. Stones with index -1 are left out,
     * and a repeated index replaces the earlier stone.
     */
    private Map<Integer,GoPoint> userDropPointMap = new HashMap<>();
    private BaseGoView goViewAutoPlay;
    /**
     * Black chains: each inner list is one group of orthogonally connected black stones, rebuilt
     * by disPatchPointToLong.
     */
    private List<List<GoPoint>> blackLongList = new ArrayList<>();
    private List<List<GoPoint>> whiteLongList = new ArrayList<>();

    private Handler handler = new Handler();

    /**
     * Starts true and stays true only while every matched tree move is marked right. One wrong
     * move keeps it false for the rest of the attempt.
     */
    private boolean playRight = true;
    /**
     * The current position in the solution tree. It starts at the parser's root and moves down one
     * child per matched move in isInBranch.
     */
    private GoNode indexNode = null;

    private GoListener goListener;

    /**
     * Each stone placed through addGoToView, in order. It is handed to playSuccess or playFail
     * when play stops.
     */
    private List<GoPoint> userPlayGoPoint = new ArrayList<>();

    /**
     * Groups captured by the most recent calculate call. The ko test needs exactly one captured
     * group of one stone here.
     */
    private List<List<GoPoint>> lastEatList =new ArrayList<>();

    /**
     * When true, a move outside the tree plays a sound and resets the view. When false, the move
     * is placed and play ends as failed.
     */
    private boolean canReset = true;
    //抓吃是否有样子的变量
    public boolean checkStyle = false;
    /**
     * While true, isHasPoint looks at tempAllPoint instead of AllPoint, so liberty counts describe
     * the scratch board of isRob or isKillSelf.
     */
    private boolean isCalculateRob = false;

    private List<GoPoint> tempAllPoint = new ArrayList<>();

    /**
     * The stone placed most recently through addGoToView. calculate reads its colour, and isRob
     * compares its position.
     */
    private GoPoint lastAddPoint;


    public void setCanRest(boolean canRest) {
        this.canReset = canRest;
    }


    public void setAutoPlayColor(GoPoint.STATUS autoPlayColor) {
        AutoPlayColor = autoPlayColor;
    }

    /**
     * Colour whose tree moves the view animates on its own. If it never matches the first child's
     * stone, isPlayEnd starts no animation.
     */
    private GoPoint.STATUS AutoPlayColor ;

    /**
     * The order matters: the content is parsed before init copies the stones, and chains are built
     * only after AllPoint is filled.
     */
    public QuestionGoPlayManager(BaseGoView goViewAutoPlay, String content, GoListener goListener){
        this.goListener = goListener;
        this.goViewAutoPlay = goViewAutoPlay;
        this.sgfParse.parse(content);//解析文件
        this.init();
        initGoDaLong();
    }

    private void initGoDaLong() {
        disPatchPointToLong();
    }

    /**
     * Throws away all chains and regroups every stone in AllPoint from scratch, so chains always
     * match the current board after any add or removal.
     */
    private void disPatchPointToLong() {
        blackLongList.clear();
        whiteLongList.clear();
        for (GoPoint temGoPoint : AllPoint) {
            addToLong(temGoPoint);
        }

        int lenB = blackLongList.size();
        int lenW = whiteLongList.size();

        LogUtils.d("black"+lenB,"white"+lenW);

    }

    private void addToLong(GoPoint goPoint) {
        if (goPoint.status == GoPoint.STATUS.BLACK) {
            addToLong(goPoint, blackLongList);
        } else if (goPoint.status == GoPoint.STATUS.WHITE) {
            addToLong(goPoint, whiteLongList);
        }
    }

    /**
     * Collects every existing chain that has a stone orthogonally next to goPoint. The inner break
     * adds each chain at most once. For example, with chains {(3,3)} and {(3,5)}, adding (3,4)
     * touches both, so it joins the first chain, the second is merged into it and then dropped
     * from the list.
     */
    private void addToLong(GoPoint goPoint, List<List<GoPoint>> longGoList) {
        boolean isconnect = false;
        List<List<GoPoint>> connect = new ArrayList<>();
        for (List<GoPoint> temList : longGoList) {
            for (GoPoint temGo : temList) {
                if (temGo.col - 1 == goPoint.col && temGo.row == goPoint.row) {
                    connect.add(temList);
                    isconnect = true;
                    break;
                } else if (temGo.col + 1 == goPoint.col && temGo.row == goPoint.row) {
                    connect.add(temList);
                    isconnect = true;
                    break;
                } else if (temGo.col == goPoint.col && temGo.row + 1 == goPoint.row) {
                    connect.add(temList);
                    isconnect = true;
                    break;
                } else if ((temGo.col == goPoint.col && temGo.row - 1 == goPoint.row)) {
                    connect.add(temList);
                    isconnect = true;
                    break;
                }
            }
        }

        // Merging happens after the scan, so longGoList is not changed while it is still being
        // iterated.
        if (connect.size() > 0) {
            List<GoPoint> bigLong = connect.get(0);
            bigLong.add(goPoint);
            if (connect.size() > 1) {
                for (int i = 1; i < connect.size(); i++) {
                    bigLong.addAll(connect.get(i));
                    longGoList.remove(connect.get(i));
                }
            }
        }

        if (!isconnect) {
            List<GoPoint> temlonggoPoint = new ArrayList<>();
            temlonggoPoint.add(goPoint);
            longGoList.add(temlonggoPoint);
        }


    }

    /**
     * Counts empty or on-board neighbour points per stone. A point shared by several stones is
     * counted more than once, so only the zero result is meaningful. A lone stone at (0,0) on an
     * empty board gives 2, because the two off-board sides count as occupied.
     */
    private int getQi(List<GoPoint> longList) {
        int qiCount = 0;
        for (GoPoint temGo : longList) {
            if (!isHasPoint(temGo.row - 1, temGo.col)) {
                qiCount++;
            }
            if (!isHasPoint(temGo.row + 1, temGo.col)) {
                qiCount++;
            }
            if (!isHasPoint(temGo.row, temGo.col - 1)) {
                qiCount++;
            }
            if (!isHasPoint(temGo.row, temGo.col + 1)) {
                qiCount++;
            }
        }
        return qiCount;

    }

    /**
     * Off-board coordinates count as occupied, and valid rows and columns run from 0 to the board
     * size minus one. Stones of either colour, including the chain's own stones, block a liberty.
     */
    private boolean isHasPoint(int row, int col) {

        if (row < 0 || col < 0 || row >=sgfParse.getType().value || col >= sgfParse.getType().value) {
            return true;
        }
        if (isCalculateRob){
            for (GoPoint temGo : tempAllPoint) {
                if (temGo.row == row && temGo.col == col) {
                    return true;
                }
            }
            return  false;
        }else {
            for (GoPoint temGo : AllPoint) {
                if (temGo.row == row && temGo.col == col) {
                    return true;
                }
            }
            return false;
        }

    }

    /**
     * Both colour lists are also added to AllPoint, so a stone appears in its colour list and in
     * AllPoint.
     */
    private void init(){
        whitePointList = sgfParse.getWhitePointList();
        blackPointList = sgfParse.getBlackPointList();

        AllPoint.addAll(sgfParse.getWhitePointList());
        AllPoint.addAll(sgfParse.getBlackPointList());

        indexNode = sgfParse.getGoNode();
    }



    public GoViewBg.GoType getType(){
        return this.sgfParse.getType();
    }

    public void addGoPoint(GoPoint goPoint){

        if (checkStyle){
            addGoToView(goPoint);
            return;
        }

        if (isInBranch(goPoint)){
            addGoToView(goPoint);
            isPlayEnd();
        }else{
            if (canReset){
                AudioManager.getInstance().openAssetMusics("answerIsNotHere.mp3");
                goViewAutoPlay.reset();
            }else {
                addGoToView(goPoint);
                goViewAutoPlay.setCanPlay(false);
                goViewAutoPlay.playFail(userPlayGoPoint);
            }
        }
    }

    /**
     * Captures are applied last, after the regrouping and lastAddPoint update, because calculate
     * needs both the new chains and the colour of this stone.
     */
    private void addGoToView(GoPoint goPoint){
        if (goPoint.status == GoPoint.STATUS.WHITE) {
            whitePointList.add(goPoint);
        } else if (goPoint.status == GoPoint.STATUS.BLACK) {
            blackPointList.add(goPoint);
        }

        AllPoint.add(goPoint);
        if (goPoint.index != -1){
            userDropPointMap.put(goPoint.index,goPoint);
        }

        disPatchPointToLong();
        lastAddPoint = goPoint;

        userPlayGoPoint.add(goPoint);
        calculate(goPoint.index);
    }

    /**
     * Runs after indexNode has moved to the user's matched node. No children means the problem is
     * finished. Otherwise the first child is animated only when its colour is AutoPlayColor, and
     * with any other colour the method waits for the next user move.
     */
    private void isPlayEnd() {
        if (indexNode.child.size() == 0){
            playEnd();
        }else {
            GoPoint autoPlay = indexNode.child.get(0).goPoint;
            if (autoPlay.status == AutoPlayColor){
                goViewAutoPlay.startAnim(autoPlay, true);
            }
        }
    }


    /**
     * @param goPoint 点击下棋位置信息
     * @return 是否在树中
     */
    private boolean isInBranch(GoPoint goPoint) {
        // Children without a stone are skipped. The first child at the same row and column wins.
        // It moves indexNode down and feeds its isRight flag into playRight.
        boolean inBranch = false;
        for (int i = 0; i < indexNode.child.size(); i++) {
            GoNode child = indexNode.child.get(i);
            if (child.goPoint != null) {
                if (child.goPoint.row == goPoint.row && child.goPoint.col == goPoint.col) {
                    if (child.isRight){
                        setPlayRight(true);
                        LogUtils.d("true");
                    }
                    else {
                        LogUtils.d("false");
                        setPlayRight(false);
                    }

                    indexNode = child;
                    inBranch = true;
                    break;
                } else {
                    continue;
                }
            }
        }
        return inBranch;
    }

    /**
     * Works as a running AND: the result is true only if playRight was already true and this move
     * is right.
     */
    private void setPlayRight(boolean isRight) {
        if (playRight && isRight) {
            playRight = true;
        } else {
            playRight = false;
        }
    }

    /**
     * Disables further play before reporting, using the accumulated playRight result.
     */
    private void playEnd() {
        goViewAutoPlay.setCanPlay(false);
        if (playRight){
            goViewAutoPlay.playSuccess(userPlayGoPoint);
        }else {
            goViewAutoPlay.playFail(userPlayGoPoint);
        }

    }

    /**
     * The opponent of the stone just placed is checked first and removed from AllPoint at once.
     * That frees liberties, so the mover's own chain next to a captured group is not wrongly taken
     * as dead in the second loop.
     */
    private void calculate(int index) {
        lastEatList.clear();
        if (lastAddPoint.status == GoPoint.STATUS.WHITE) {
            for (List<GoPoint> longList : blackLongList) {
                if (getQi(longList) == 0) {
                    goListener.OnEat(index,longList);
                    blackPointList.removeAll(longList);
                    AllPoint.removeAll(longList);
                    lastEatList.add(longList);
                }
            }
            for (List<GoPoint> longList : whiteLongList) {
                if (getQi(longList) == 0) {
                    goListener.OnEat(index,longList);
                    whitePointList.removeAll(longList);
                    AllPoint.removeAll(longList);
                    lastEatList.add(longList);
                }
            }


        } else {
            for (List<GoPoint> longList : whiteLongList) {
                if (getQi(longList) == 0) {
                    goListener.OnEat(index,longList);
                    whitePointList.removeAll(longList);
                    AllPoint.removeAll(longList);
                    lastEatList.add(longList);
                }

            }

            for (List<GoPoint> longList : blackLongList) {
                if (getQi(longList) == 0) {
                    goListener.OnEat(index,longList);
                    blackPointList.removeAll(longList);
                    AllPoint.removeAll(longList);
                    lastEatList.add(longList);
                }
            }

        }

        // Captured chains are dropped from the chain lists only after both loops, because removing
        // them inside the for-each loops would change the lists being iterated.
        for (List<GoPoint> longList : lastEatList) {
            whiteLongList.remove(longList);
            blackLongList.remove(longList);
        }
    }

    /**
     * Removes one stone and regroups. Captured stones, indexNode, userPlayGoPoint and lastEatList
     * are left as they are.
     */
    public void back(GoPoint goPoint) {
        AllPoint.remove(goPoint);
        whitePointList.remove(goPoint);
        blackPointList.remove(goPoint);
        disPatchPointToLong();
    }

    /**
     * Returns null when no stone was recorded under that index.
     */
    public GoPoint getGoPointByStep(int index) {
        return userDropPointMap.get(index);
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
     * Ko test: the last move must have captured exactly one single stone. The candidate must stand
     * on that captured point, and placing it must capture exactly one single stone, namely
     * lastAddPoint. Then retaking would repeat the position, and the method returns true.
     */
    public boolean isRob(GoPoint goPoint) {
        isCalculateRob = true;
        if (!canRob()) {
            isCalculateRob = false;
            return false;
        }

        List<GoPoint> TempBlackPointList = new ArrayList<>();
        List<GoPoint> TempWhitePointList = new ArrayList<>();

        tempAllPoint.clear();

        tempAllPoint.addAll(AllPoint);
        TempWhitePointList.addAll(whitePointList);
        TempBlackPointList.addAll(blackPointList);

        if (goPoint.status == GoPoint.STATUS.WHITE) {
            TempWhitePointList.add(goPoint);
        } else if (goPoint.status == GoPoint.STATUS.BLACK) {
            TempBlackPointList.add(goPoint);
        }
        tempAllPoint.add(goPoint);
        List<List<GoPoint>> tempBlackLong = new ArrayList<>();
        List<List<GoPoint>> tempWhiteLong = new ArrayList<>();
        for (GoPoint temp : tempAllPoint) {
            if (temp.status ==GoPoint.STATUS.BLACK) {
                addToLong(temp, tempBlackLong);
            }
            else if (temp.status ==GoPoint.STATUS.WHITE){
                addToLong(temp, tempWhiteLong);
            }

        }



        List<List<GoPoint>> dies = new ArrayList<>();


        if (goPoint.status ==GoPoint.STATUS.BLACK){

            for (List<GoPoint> temp : tempWhiteLong){
                if (getQi(temp) == 0){
                    dies.add(temp);
                }
            }

        }else{
            for (List<GoPoint> temp : tempBlackLong){
                if (getQi(temp) == 0){
                    dies.add(temp);
                }
            }


        }

        // Only opponent chains left without liberties on the scratch board are in dies, so a
        // single one-stone entry equal to lastAddPoint means the candidate recaptures just that
        // stone.
        if (dies.size() ==1){
            List<GoPoint> temList = dies.get(0);
            if (temList.size() == 1){
                GoPoint die = temList.get(0);
                if (die.row == lastAddPoint.row && die.col == lastAddPoint.col){
                    // Indexing is safe here because canRob already confirmed one captured group
                    // holding one stone.
                    GoPoint last = lastEatList.get(0).get(0);
                    if (goPoint.col == last.col && goPoint.row == last.row){
                        LogUtils.d("打劫");
                        isCalculateRob = false;
                        return true;
                    }
                }
            }
        }

        isCalculateRob = false;
        return false;
    }

    /**
     * No placed stone yet, or a last capture that was not exactly one lone stone, rules out ko.
     */
    private boolean canRob() {
        if (lastAddPoint ==null)return false;

        return lastEatList.size() == 1 && lastEatList.get(0).size() ==1;
    }

    /**
     * Returns true when the candidate's own chain ends with no liberties on the scratch board,
     * after opponent chains without liberties have been removed.
     */
    public boolean isKillSelf(GoPoint goPoint) {
        isCalculateRob = true;

        List<GoPoint> TempBlackPointList = new ArrayList<>();
        List<GoPoint> TempWhitePointList = new ArrayList<>();

        tempAllPoint.clear();

        tempAllPoint.addAll(AllPoint);
        TempWhitePointList.addAll(whitePointList);
        TempBlackPointList.addAll(blackPointList);

        if (goPoint.status == GoPoint.STATUS.WHITE) {
            TempWhitePointList.add(goPoint);
        } else if (goPoint.status == GoPoint.STATUS.BLACK) {
            TempBlackPointList.add(goPoint);
        }

        tempAllPoint.add(goPoint);

        List<List<GoPoint>> tempBlackLong = new ArrayList<>();
        List<List<GoPoint>> tempWhiteLong = new ArrayList<>();

        for (GoPoint temp : tempAllPoint) {
            if (temp.status ==GoPoint.STATUS.BLACK) {
                addToLong(temp, tempBlackLong);
            }
            else if (temp.status ==GoPoint.STATUS.WHITE){
                addToLong(temp, tempWhiteLong);
            }

        }

        List<List<GoPoint>> dies = new ArrayList<>();

        boolean is = false;

        if (goPoint.status ==GoPoint.STATUS.BLACK){

            for (List<GoPoint> temp : tempWhiteLong){
                if (getQi(temp) == 0){
                    dies.add(temp);
                    // Removing a dead chain from tempAllPoint before the mover's own chains are
                    // checked gives those chains the liberties a capture frees. So a stone that
                    // captures is not reported as suicide.
                    tempAllPoint.removeAll(temp);
                    if (temp.contains(goPoint)){
                        is = true;
                    }
                }
            }

            for (List<GoPoint> temp : tempBlackLong){
                if (getQi(temp) == 0){
                    dies.add(temp);
                    tempAllPoint.removeAll(temp);
                    if (temp.contains(goPoint)){
                        is = true;
                    }
                }
            }

        }else{

            for (List<GoPoint> temp : tempBlackLong){
                if (getQi(temp) == 0){
                    dies.add(temp);
                    tempAllPoint.removeAll(temp);
                    if (temp.contains(goPoint)){
                        is = true;
                    }
                }
            }

            for (List<GoPoint> temp : tempWhiteLong){
                if (getQi(temp) == 0){
                    dies.add(temp);
                    tempAllPoint.removeAll(temp);
                    if (temp.contains(goPoint)){
                        is = true;
                    }

                }
            }


        }

        // Scratch mode must be switched off before returning, or later liberty counts in calculate
        // would read the stale tempAllPoint.
        isCalculateRob = false;
        if (is){
            LogUtils.d("自杀");
        }
        return is;
    }
}
