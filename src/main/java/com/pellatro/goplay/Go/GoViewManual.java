/*
 * A FrameLayout that shows a Go board built from an SGF string, replays its main line, lets the
 * user place stones on a try branch, and steps back and forward through either line. init must run
 * first: it creates the GoPlayManager (rules, stone list, try stones) with a capture listener,
 * adds the GoViewBg background, draws the initial stones and labels, and replays the first
 * variation to its end. Moves are chained in GoNode lists: indexNode for the main line and tryNode
 * for the try branch. Stones captured at each step are kept in stepStatusMap or tempStepStatusMap
 * so that back() can redraw them. While try mode is on, incoming moves are buffered in
 * tempDropPoint, and undo requests are counted in sgfNeedBackStep; both are applied when try mode
 * closes.
 */
package com.pellatro.goplay.Go;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ViewUtils;
import com.pellatro.goplay.bean.DropChessReceiveBean;
import com.pellatro.goplay.bean.DropChessResultBean;
import com.pellatro.goplay.bean.ReviewStatusBean;
import com.pellatro.goplay.constant.MessageConstants;
import com.pellatro.goplay.manager.AudioManager;
import com.pellatro.goplay.socket.WebSocketManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 可以落子的Go视图
 */
public class GoViewManual extends FrameLayout {
    /**
     * Kept so that addBg, drawLabel and drawSignLabel can create child views.
     */
    private Context mContext;

    public GoViewManual(Context context) {
        super(context);
        this.mContext = context;
    }

    public GoViewManual(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        this.mContext = context;
    }

    /**
     * Created in addBg, so it is null until init runs; dispatchDraw checks for this.
     */
    public GoViewBg goViewBg;
    public GoPlayManager goPlayManager;
    /**
     * Replaced in addBg by the manager's board type; the touch handler bounds taps with
     * goType.value.
     */
    private GoViewBg.GoType goType = GoViewBg.GoType.LINE9;
    private String sgf = "";
    public int currentStep = 0; //当前下的第几手
    public int tryStep = 0; //试下第几手
    public int maxStep = 0;  //最大下了第几手

    /**
     * Decides whether addPointToNode, back, the capture listener and incoming moves act on the try
     * branch or on the main line.
     */
    private boolean tryStatusOpen = false;
    private boolean canTouch = true;  //是否可以点击
    private Map<Integer, HashSet<GoPoint>> stepStatusMap = new HashMap<>(); //某一步提了哪些子
    /**
     * Try-branch counterpart of stepStatusMap; it is cleared when try mode closes.
     */
    private Map<Integer, HashSet<GoPoint>> tempStepStatusMap = new HashMap<>(); //某一步提了哪些子

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    /**
     * Opening anchors tryNode at the current main-line node, so try moves branch from the position
     * on screen. Closing undoes every try stone, ends the manager's try, and drops the try
     * captures.
     */
    public void setTryStatus(boolean open) {
        if (open) {
           tryNode = indexNode;
        } else {
            // tryStatusOpen is still true here, so back removes try stones, not main-line ones.
            back(tryStep);
            goPlayManager.endTry();
            tempStepStatusMap.clear();
            tryNode = null;
        }
        this.tryStatusOpen = open;
        goViewBg.setTry(open);

        // tryStatusOpen has already been updated, so when closing, this back walks the main line,
        // and maxStep shrinks by the same count.
        if (sgfNeedBackStep > 0) {
            back(sgfNeedBackStep);
            maxStep -= sgfNeedBackStep;
            sgfNeedBackStep = 0;
        }
        if (!tryStatusOpen) {
            // Buffered moves only go into the manager; forward draws them later. Each non-pass
            // raises maxStep, and a pass reuses the current value: with maxStep 10, [stone, pass,
            // stone] get indexes 11, 11 and 12.
            if (tempDropPoint.size() > 0) {
                for (GoPoint point : tempDropPoint) {
                    if (point.isPass == false) {
                        maxStep++;
                    }
                    point.index = maxStep;
                    goPlayManager.addGoPoint(point);
                }
                tempDropPoint.clear();
            }
        }
    }

    /**
     * Colour of the next tapped stone. startDropPoint flips it after each placement; removeChess
     * sets it to the removed stone's colour, so undoing a move hands the turn back.
     */
    private GoPoint.STATUS nextColor = GoPoint.STATUS.BLACK;
    /**
     * Called by the manager with a step and its captured stones. It removes them from the board
     * and files them under that step so back() can restore them. Only main-line captures reach
     * eatListener.
     */
    private GoListener goListener = (step,eatList) -> {
        if (tryStatusOpen) {
            HashSet<GoPoint> stepList = new HashSet<>();
            // Merges with stones already stored for this step, since a pass shares its index with
            // the move before it.
            if(tempStepStatusMap.get(step) !=null) {
                stepList = tempStepStatusMap.get(step);
            }
            for (GoPoint goPoint : eatList) {
                removeChess(goPoint);
                stepList.add(goPoint);
            }
            tempStepStatusMap.put(step, stepList);
        } else {
            HashSet<GoPoint> stepList = new HashSet<>();
            if(stepStatusMap.get(step) !=null) {
                stepList = stepStatusMap.get(step);
            }
            for (GoPoint goPoint : eatList) {
                removeChess(goPoint);
                stepList.add(goPoint);
            }
            stepStatusMap.put(step, stepList);
            if (null != this.eatListener) {
                this.eatListener.OnEat(step,eatList);
            }
        }
        // Three or more captured stones play eat2, while one or two play eat1.
        if(eatList.size()>2){
            AudioManager.getInstance().openAssetMusics("eat2.mp3");
        }else{
            AudioManager.getInstance().openAssetMusics("eat1.mp3");
        }
    };

    /**
     * Removes a stone's image and index text from this layout and clears it from GoViewBg. It is
     * used both for captures and for undo.
     */
    private void removeChess(GoPoint goPoint) {
        MessageConstants.sendMessage(610);

        if (goPoint.imageView != null) {
            goPoint.imageView.setVisibility(INVISIBLE);
            removeView(goPoint.imageView);
        }
        if (goPoint.tvIndex != null) {
            goPoint.tvIndex.setVisibility(INVISIBLE);
            removeView(goPoint.tvIndex);
        }
        // When undoing, this makes the player whose stone was removed the one to move again.
        nextColor = goPoint.status;

        goViewBg.removeGoPoint(goPoint);
    }


    /**
     * Counts undo steps that reach past the buffered moves into moves already applied;
     * setTryStatus(false) replays them as back() calls.
     */
    private int sgfNeedBackStep = 0; //完全没下过去的步数
    /**
     * Moves that arrive during try mode, kept in arrival order until try mode closes.
     */
    private List<GoPoint> tempDropPoint = new ArrayList<>(); //临时下子

    //回到上一手
    public void cacheChessBack() {
        // Undoes one move per side while trying. Buffered moves are dropped first, and any
        // shortfall goes to sgfNeedBackStep: with one buffered move, that move is dropped and 1 is
        // added.
        if (tempDropPoint.size() >= 2) {
            tempDropPoint.remove(tempDropPoint.size() - 1);
            tempDropPoint.remove(tempDropPoint.size() - 1);
        } else if (tempDropPoint.size() == 1) {
            tempDropPoint.remove(tempDropPoint.size() - 1);
            sgfNeedBackStep += 1;
        } else {
            sgfNeedBackStep += 2;
        }
    }

    /**
     * Undoes a single move by the same rule as cacheChessBack.
     */
    public void backLastStep(){
        if(tempDropPoint.size()>=1){
            tempDropPoint.remove(tempDropPoint.size()-1);
        }else{
            sgfNeedBackStep+=1;
        }
    }

    /**
     * In try mode the move is buffered; otherwise it goes through dropPoint's legality and
     * position checks.
     */
    public void dropChess(DropChessResultBean dropChessResultBean) {
        GoPoint goPoint = new GoPoint(dropChessResultBean.getRow(), dropChessResultBean.getCol(), dropChessResultBean.getColor());
        goPoint.isPass = dropChessResultBean.isPass();
        if (tryStatusOpen == true) {
            tempDropPoint.add(goPoint);
        } else {
             dropPoint(goPoint);
        }
    }

    /**
     * If init has not yet created the manager, this retries on the UI thread every second until it
     * exists.
     */
    public void receiveDropChess(DropChessReceiveBean chessReceiveBean){
        if( null == goPlayManager){
            ViewUtils.runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    receiveDropChess(chessReceiveBean);
                }
            },1000);
            return;
        }
        GoPoint goPoint = new GoPoint(chessReceiveBean.getRow(), chessReceiveBean.getCol(), chessReceiveBean.getColor());
        goPoint.isPass = chessReceiveBean.isPass();
        if (tryStatusOpen == true) {
            tempDropPoint.add(goPoint);
        } else {
            dropPoint(goPoint);
        }
    }

    /**
     * 落子
     */
    public void dropPoint(GoPoint goPoint) {
        // The move is checked and drawn only when the latest position is showing (currentStep ==
        // maxStep), and an illegal move is ignored. After the user steps back, the move is only
        // stored under the next index, and forward shows it later.
        if (currentStep == maxStep && !isPointLegal(goPoint)) return;
        if (currentStep == maxStep) {
            // A pass neither advances maxStep nor plays a sound, but it still enters the node
            // chain.
            if (goPoint.isPass == false) {
                maxStep+=1;
                playDropVoice();
            }
            addPointToNode(goPoint);
            startDropPoint(goPoint);

            goViewBg.setLastPoint(goPoint);
        } else {
            //先暂存在Manager中
            if (goPoint.isPass == false) {
                maxStep += 1;
            }
            goPoint.index = maxStep;
            goPlayManager.addGoPoint(goPoint);
        }
    }

    /**
     * Places a checked stone at the current node without touching maxStep. In try mode,
     * addPointToNode puts it on the try branch.
     */
    public void dropReviewPoint(GoPoint goPoint) {
        if (!isPointLegal(goPoint)) return;

        playDropVoice();

        addPointToNode(goPoint);
        startDropPoint(goPoint);

        goViewBg.setLastPoint(goPoint);
    }

    /**
     * Position from ACTION_DOWN; ACTION_UP turns it into grid coordinates in place.
     */
    private float clickX = 0;
    private float clickY = 0;

    /**
     * When this is 3, a tapped move is sent to the server through dropOperate instead of being
     * placed locally.
     */
    public int gameStatus = 1;

    /**
     * Calling this again clears every child view and rebuilds the manager from the new SGF.
     */
    public void init(String sgf) {
        removeAllViews();
        currentStep = 0; //当前下的第几手
        tryStep = 0; //试下第几手
        maxStep = 0;  //最大下了第几手
        this.sgf = sgf;
        tempStepStatusMap.clear();
        stepStatusMap.clear();
        tryStatusOpen = false;
        goPlayManager = new GoPlayManager(sgf, goListener);
        addBg();
        addTouchListener();

    }

    /**
     * The board width comes from this view's layout params, so they must be set, with a width,
     * before init. The type is set and interval is read before anything is drawn.
     */
    private void addBg() {
        LogUtils.d("宽度",getLayoutParams().width);
        goViewBg = new GoViewBg(mContext, getLayoutParams().width);
        setGoType(goPlayManager.getType());
        FrameLayout.LayoutParams llParam = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        goViewBg.setLayoutParams(llParam);
        addView(goViewBg);


        drawGoPointAndLabel();//绘制初始的点和标签
        firstInitGoPoint();
        // With tryStatusOpen false, this runs the closing path, which also applies any pending
        // undo and buffered moves.
        setTryStatus(tryStatusOpen);//绘制回到当前状态

    }

    //初始化时遍历
    private void firstInitGoPoint() {
        indexNode = goPlayManager.sgfParse.getGoNode();
        while (indexNode.child.size() > 0) {
            indexNode = indexNode.child.get(0);
            startDropPoint(indexNode.goPoint);
            currentStep = indexNode.goPoint.index;
            maxStep = indexNode.goPoint.index;
        }
    }

    /**
     * Holds the overlay views from the last showSituation so that closeSituation can remove them.
     */
    private List<View> analysisViewList = new ArrayList<>();

    public void showSituation(List<Float> rateList) {
        analysisViewList = goViewBg.getSituationViews(rateList);
        for (View view : analysisViewList) {
            addView(view);
        }
    }

    public void closeSituation() {
        for (View view : analysisViewList) {
            removeView(view);
        }
    }

    /**
     * Undoes up to step moves on the active line, stopping early at step 0 or when the manager has
     * no point for the step. Each undo removes the stone, tells the manager, redraws the stones it
     * captured, and moves the node pointer to its parent.
     */
    public void back(int step) {
        for (int i = 0; i < step; i++) {
            if (tryStatusOpen) {
                if (tryStep == 0) {
                    return;
                }
                GoPoint goPoint = goPlayManager.getTryGoPointByStep(tryStep);
                if (goPoint == null) {
                    return;
                }
                removeChess(goPoint);
                goPlayManager.back(goPoint);

                if (tempStepStatusMap.get(goPoint.index) != null) {
                    // The set is copied before its map entry is removed, so the captured stones
                    // can still be redrawn. Redrawing these opposite-colour stones leaves
                    // nextColor on the undone stone's colour.
                    List<GoPoint> eatList = new ArrayList<>(tempStepStatusMap.get(goPoint.index));
                    for (GoPoint eatDrop : eatList) {
                        tempStepStatusMap.remove(goPoint.index);
                        startDropPoint(eatDrop);
                    }
                }
                tryStep--;

                tryNode = tryNode.parent;
                // The undone try branch is discarded, so the next try move starts a fresh child.
                // On the main line, children are kept.
                tryNode.child.clear();
                // The last-move marker moves to the previous stone, or is cleared at step 0.
                if (tryStep > 0) {
                    goViewBg.setLastPoint(goPlayManager.getTryGoPointByStep(tryStep));
                } else {
                    goViewBg.setLastPoint(null);
                }
            } else {
                if (currentStep == 0) {
                    return;
                }
                GoPoint goPoint = goPlayManager.getGoPointByStep(currentStep);
                if (goPoint == null) {
                    return;
                }
                removeChess(goPoint);
                goPlayManager.back(goPoint);
                if (stepStatusMap.get(goPoint.index) != null) {
                    List<GoPoint> eatList = new ArrayList<>(stepStatusMap.get(goPoint.index));
                    for (GoPoint eatDrop : eatList) {
                        stepStatusMap.remove(goPoint.index);
                        startDropPoint(eatDrop);
                    }
                }
                currentStep--;

                indexNode = indexNode.parent;
                if (currentStep > 0) {
                    goViewBg.setLastPoint(goPlayManager.getGoPointByStep(currentStep));
                } else {
                    goViewBg.setLastPoint(null);
                }
            }

        }
    }

    /**
     * Goes back to the empty board on whichever line is active.
     */
    public void reset() {
        if (tryStatusOpen) {
            back(tryStep);
        } else {
            back(currentStep);
        }
    }

    /**
     * Main line only. Stored moves are replayed from the manager up to maxStep through
     * userDropPoint, with no legality check or sound.
     */
    public void forward(int step) {
        if (tryStatusOpen) {
            return;
        }
        for (int i = 0; i < step; i++) {
            if (currentStep >= maxStep) {
                return;
            }
            GoPoint goPoint = goPlayManager.getGoPointByStep(currentStep + 1);
            if (goPoint == null) {
                return;
            }
            userDropPoint(goPoint);
        }
    }

    public void goToStep(int goStep) {
        // With currentStep 5, a goStep of 8 runs forward(3) and a goStep of 2 runs back(3).
        int shouldStep = goStep - currentStep;
        if (shouldStep > 0) {
            forward(shouldStep);
        } else {
            back(Math.abs(shouldStep));
        }
    }

    public void toEnd() {
        if (tryStatusOpen) {
            return;
        }
        forward(maxStep - currentStep);
    }

    /**
     * Grid spacing in pixels from GoViewBg. It stays 0 until drawGoPointAndLabel runs.
     */
    private float interval;

    private void addTouchListener() {
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (!canTouch) {
                    // The touch is consumed even when disabled, so it does not pass on to other
                    // handlers.
                    return true;
                }

                int x = 0, y = 0;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        clickX = event.getX();
                        clickY = event.getY();
                        LogUtils.d("ACTION_DOWN", "clickX" + clickX, "clickY" + clickY);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Subtract the padding, then round to the nearest line. With padding 20,
                        // interval 40 and y 95: 75 / 40 + 0.5 = 2.375, which gives row index 2 and
                        // row 3.
                        clickX -= goViewBg.padding;
                        clickY -= goViewBg.padding;

                        y = (int) (clickY / interval + 0.5f);
                        x = (int) (clickX / interval + 0.5f);
                        LogUtils.d("ACTION_UP", "row" + y, "col" + x);
                        if (y < 0 || x < 0 || y > goType.value - 1 || x > goType.value - 1) {
                            return true;
                        }
                        // Rows and columns are 1-based, matching the manager's points.
                        GoPoint goPoint = new GoPoint(y + 1, x + 1, nextColor);
                        goPoint.isTry = true;
                        // Taps place stones only in try mode, and only on legal points.
                        if (!canDrop(goPoint)) {
                            return true;
                        }
                        if (gameStatus == 3) {
                            dropOperate(goPoint);
                        } else {
                            userDropPoint(goPoint);

                            playDropVoice();
                        }
                        break;
                    default:
                        break;

                }
                return true;
            }
        });

    }

    /**
     * 落子操作及其试下分支上报服务器
     *
     * @param goPoint
     */
    private void dropOperate(GoPoint goPoint) {
        // Colour is 1 for black and 2 for white, followed by col and row. The branch is collected
        // by walking from a temporary node built on tryNode up through try nodes, prepending each
        // move, so it ends up in play order. It stops at the first node that is not a try node, or
        // at the root. Nothing is drawn or recorded locally.
        ReviewStatusBean.Point point = new ReviewStatusBean.Point(goPoint.status == GoPoint.STATUS.BLACK ? 1 : 2, goPoint.col, goPoint.row);
        Map<String, Object> map = new HashMap<>();
        map.put("value", point);
        List<ReviewStatusBean.Point> arrayList = new ArrayList<>();
        GoNode goNode = new GoNode(tryNode);
        goNode.goPoint = goPoint;
        goNode.isTry = true;
        while (goNode.parent != null && goNode.isTry) {
            arrayList.add(0, new ReviewStatusBean.Point(goNode.goPoint.status == GoPoint.STATUS.BLACK ? 1 : 2, goNode.goPoint.col, goNode.goPoint.row));
            goNode = goNode.parent;
        }
        map.put("branch", GsonUtils.toJson(arrayList));
        WebSocketManager.getInstance().sendOperate("play", GsonUtils.toJson(map));
    }

    private boolean canDrop(GoPoint goPoint) {
        if (!tryStatusOpen) {
            return false;
        }
        return isPointLegal(goPoint);
    }

    /**
     * A point is rejected if it is null or occupied, or if goPlayManager.isRob or isKillSelf
     * returns true for it.
     */
    private boolean isPointLegal(GoPoint goPoint) {
        if (goPoint == null) {
            return false;
        }
        if (hasPoint(goPoint.row, goPoint.col)) {
            return false;
        }
        if (goPlayManager.isRob(goPoint)) {
            return false;
        }
        if (goPlayManager.isKillSelf(goPoint)) {
            return false;
        }
        return true;
    }

    /**
     * Does no legality check and plays no sound. The node chain sets the point's index before
     * startDropPoint hands it to the manager.
     */
    public void userDropPoint(GoPoint goPoint) {
        addPointToNode(goPoint);
        startDropPoint(goPoint);
    }

    private void playDropVoice() {
        Random random = new Random();
        // nextInt(5) + 1 picks one of stone1.mp3 to stone5.mp3.
        int voice = random.nextInt(5) + 1;
        AudioManager.getInstance().openAssetMusics("stone" + voice + ".mp3");
    }

    /**
     * Moved by addPointToNode and back; firstInitGoPoint leaves it on the main line's last node.
     */
    private GoNode indexNode; //用来存放下了哪些子
    /**
     * Null outside try mode; setTryStatus(true) sets it to indexNode.
     */
    private GoNode tryNode; //试下的哪些子

    private void addPointToNode(GoPoint goPoint) {
        // Every try move advances tryStep. On the main line only a non-pass advances currentStep,
        // so a pass shares the index of the move before it.
        if (tryStatusOpen) {
            tryStep++;
            goPoint.index = tryStep;
            GoNode goNode = new GoNode(tryNode);
            goNode.isTry = true;
            goNode.goPoint = goPoint;
            tryNode.child.add(goNode);
            tryNode = goNode;
        } else {
            if (goPoint.isPass == false) {
                currentStep+=1;
            }
            goPoint.index = currentStep;
            GoNode goNode = new GoNode(indexNode);
            goNode.goPoint = goPoint;
            indexNode.child.add(goNode);
            indexNode = goNode;
        }

    }

    /**
     * The manager may call goListener here to remove captured stones before nextColor flips and
     * the marker moves.
     */
    public void startDropPoint(GoPoint goPoint) {
        drawGoPoint(goPoint);
        goPlayManager.addGoPoint(goPoint);

        nextColor = GoPoint.getOtherColor(goPoint.status);
        goViewBg.setLastPoint(goPoint);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The last-move sign is drawn after the children, so it sits on top of the stone views.
        super.dispatchDraw(canvas);
        if (goViewBg != null) {
            goViewBg.drawLastPointSign(canvas);
        }
    }

    //是否此处已下有子
    private boolean hasPoint(int row, int col) {
        // A linear scan over every stone the manager holds.
        List<GoPoint> pointList = goPlayManager.getAllPointList();
        for (GoPoint goPoint : pointList) {
            if (goPoint.col == col && goPoint.row == row) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan as hasPoint, but returns the stone, or null.
     */
    public GoPoint getGoPoint(int row, int col) {
        List<GoPoint> pointList = goPlayManager.getAllPointList();
        for (GoPoint goPoint : pointList) {
            if (goPoint.col == col && goPoint.row == row) {
                return goPoint;
            }
        }
        return null;
    }

    /**
     * goViewBg must already exist.
     */
    public void setGoType(GoViewBg.GoType goType) {
        this.goType = goType;
        goViewBg.setGoType(goType);
    }

    /**
     * 绘制标签和初始状态的点
     */
    private void drawGoPointAndLabel() {
        // Read here, before labels, sign labels or taps use it.
        interval = goViewBg.getInterval();
        List<GoPoint> pointList = goPlayManager.getAllPointList();
        for (GoPoint goPoint : pointList) {
            drawGoPoint(goPoint);
        }
        List<GoLabel> goLabels = goPlayManager.getLabelList();
        for (GoLabel goLabel : goLabels) {
            drawLabel(goLabel);
        }
        // Sign labels are drawn after the stones, so getGoPoint can find the stone under each one.
        List<GoSignLabel> singList = goPlayManager.getGoSingLabel();
        for (GoSignLabel goSignLabel : singList) {
            drawSignLabel(goSignLabel);
        }
    }

    /**
     * 绘制一个点
     *
     * @param goPoint
     */
    private void drawGoPoint(GoPoint goPoint) {
        MessageConstants.sendMessage(610);

        goViewBg.drawPointAndIndex(this,goPoint);
    }
    /**
     * 绘制一个标签
     *
     * @param goLabel
     */
    private void drawLabel(GoLabel goLabel) {
        // A red, bold label in a box one interval square, with text half an interval high.
        TextView textView = new TextView(mContext);
        FrameLayout.LayoutParams llParam = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        llParam.height = llParam.width = (int) interval;
        int radius = llParam.width / 2;
        // Left margin uses row (the SGF point's first letter) and top margin uses col, both 1-based
        // as the stones' are. This centres an interval-sized box on the point: padding 20, interval
        // 40, row 2 gives 20+40-20=40.
        llParam.setMargins((int) (goViewBg.padding + (goLabel.row - 1) * interval - radius), (int) (goViewBg.padding + (goLabel.col - 1) * interval - radius), 0, 0);
        textView.setLayoutParams(llParam);
        textView.setText(goLabel.text);
        textView.setTextColor(Color.RED);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, interval / 2);
        textView.getPaint().setFakeBoldText(true);
        addView(textView);
    }

    /**
     * 绘制一个符号标签
     *
     * @param goLabel
     */
    private void drawSignLabel(GoSignLabel goLabel) {
        TextView textView = new TextView(mContext);
        textView.setTextColor(Color.BLACK);
        // Text contrasts with the stone under it, and is black on an empty point.
        // A mark's row is the point's first letter, a stone's col.
        GoPoint goPoint = getGoPoint(goLabel.col, goLabel.row);
        if (goPoint != null) {
            if (goPoint.status == GoPoint.STATUS.BLACK) {
                textView.setTextColor(Color.WHITE);
            }
            if (goPoint.status == GoPoint.STATUS.WHITE) {
                textView.setTextColor(Color.BLACK);
            }
        }

        FrameLayout.LayoutParams llParam = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        // Sized and positioned the same way as drawLabel.
        int width = (int) interval;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, interval / 2);
        llParam.width = width;
        llParam.height = width;
        int radius = llParam.width / 2;
        llParam.setMargins((int) (goViewBg.padding + (goLabel.row - 1) * interval - radius), (int) (goViewBg.padding + (goLabel.col - 1) * interval - radius), 0, 0);
        textView.setLayoutParams(llParam);
        textView.setText(goLabel.text);
        textView.setGravity(Gravity.CENTER);
        addView(textView);
    }

    /**
     * 根据操作的sgf获取完整的sgf
     *
     * @param goNode
     * @return
     */
    private String getResultSgf(List<GoPoint> goNode) {
        // Appends each point's move string to the base SGF and closes it with "))".
        String baseSgf = goPlayManager.sgfParse.getBaseSgf();
        for (GoPoint goPoint : goNode) {
            LogUtils.d("col" + goPoint.col + "row" + goPoint.row);
        }
        StringBuilder builder = new StringBuilder();
        for (GoPoint goPoint : goNode) {
            builder.append(getGoPointStr(goPoint));
        }
        return baseSgf + builder.toString() + "))";
    }

    public String getCurrentSgf() {
        String baseSgf = goPlayManager.sgfParse.getBaseSgf();
        GoNode goNode = goPlayManager.sgfParse.getGoNode();
        // Follows first children from the root until the node's index equals currentStep; with
        // currentStep 0 only the base is kept. Try moves 1..tryStep follow, and the string is
        // closed with ")".
        while (currentStep > 0 && goNode.child.size() > 0) {
            goNode = goNode.child.get(0);
            baseSgf += getGoPointStr(goNode.goPoint);
            if (goNode.goPoint.index == currentStep) {
                break;
            }
        }
        if (tryStatusOpen) {
            for (int i = 1; i <= tryStep; i++) {
                baseSgf += getGoPointStr(goPlayManager.getTryGoPointByStep(i));
            }
        }

        return baseSgf + ")";
    }


    /**
     * 获取一个点的字符表示
     *
     * @param goPoint
     * @return
     */
    private String getGoPointStr(GoPoint goPoint) {
        // Gives ";B[..]" or ";W[..]" with the column letter first. The string's index 0 is '-', so
        // 1-based coordinates map as 1 to 'a': black at col 4, row 3 gives ";B[dc]". A null point
        // gives an empty string.
        if (goPoint == null) {
            return "";
        }
        String colString = "-abcdefghijklmnopqrstuvwxyz";
        StringBuilder builder = new StringBuilder();
        builder.append(";");
        if (goPoint.status == GoPoint.STATUS.BLACK) {
            builder.append("B");
        } else if (goPoint.status == GoPoint.STATUS.WHITE) {
            builder.append("W");
        }
        builder.append("[");
        builder.append(colString.charAt(goPoint.col));
        builder.append(colString.charAt(goPoint.row));
        builder.append("]");
        return builder.toString();
    }

    /**
     * Receives main-line captures only; try captures are not passed on.
     */
    private GoListener eatListener;

    public void setEatListener(GoListener eatListener) {
        this.eatListener = eatListener;
    }
}
