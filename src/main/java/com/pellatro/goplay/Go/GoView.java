/*
 * Shows a networked Go game as a FrameLayout that holds a GoViewBg board and one child view per
 * stone, number or label. init parses the game's SGF into a GoPlayManager, rebuilds every child
 * view and replays the main line of the move tree. A tap is snapped to an intersection and checked
 * by canDrop, then either held for confirmation or sent through WebSocketManager. Moves come back
 * through dropChess (own) or receiveDropChess (opponent) into dropPoint, which extends the move
 * tree, flips the turn and draws the stone. Captures arrive through goListener and are stored per
 * move in stepStatusMap, so back can put the captured stones back on the board.
 */
package com.pellatro.goplay.Go;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ViewUtils;
import com.pellatro.goplay.R;
import com.pellatro.goplay.bean.DropChessReceiveBean;
import com.pellatro.goplay.bean.DropChessResultBean;
import com.pellatro.goplay.bean.GameInitBean;
import com.pellatro.goplay.constant.MessageConstants;
import com.pellatro.goplay.manager.AudioManager;
import com.pellatro.goplay.socket.WebSocketManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class GoView extends FrameLayout {
    private Context mContext;
    public GoViewBg goViewBg;

    /**
     * Replaced in addBg by the type read from the SGF; its value is the grid size used to
     * bounds-check taps.
     */
    private GoViewBg.GoType goType = GoViewBg.GoType.LINE9;


    private GoPoint.STATUS userColor = GoPoint.STATUS.BLACK;
    private String userColorStr = "B";

    private GoPoint.STATUS currentColor = GoPoint.STATUS.BLACK;

    private String sgf = "";

    /**
     * Counts moves that are not passes; a pass takes the same index as the move before it.
     */
    public int currentStep = 0;
    private List<Float> analysis = new ArrayList<>();
    /**
     * Pixel distance between grid lines, read from goViewBg in drawGoPointAndLabel; tap mapping
     * divides by it and label placement multiplies by it.
     */
    private float interval;

    public GoPlayManager goPlayManager;
    /**
     * Maps a capturing move's index to the stones it removed, so back can redraw them.
     */
    private Map<Integer, HashSet<GoPoint>> stepStatusMap = new HashMap<>();
    private boolean gameEnd = false;
    private boolean canTouch = false;
    /**
     * Current node of the move tree: addPointToNode appends a child and moves onto it, and back
     * moves to the parent.
     */
    private GoNode indexNode;
    private int delayDropSteps = 0;// 讲解棋谱落子限制步数
    private int delayDropTime = 0;// 停顿时间
    private CountDownTimer delayDropTimer;
    /**
     * True while a teacher countdown runs, and canDrop refuses taps during that time; the left
     * time is whole seconds rounded up and appears in the refusal toast.
     */
    private boolean teacherLimited = false;
    private int teacherLimitedLeftTime = 0;

    /**
     * Called by GoPlayManager with the capturing move's index and the captured stones. Stones are
     * merged into any set already stored under that index. Each captured stone's views are
     * removed, the external eatListener is told, and a capture of more than two stones plays a
     * different sound.
     */
    private GoListener goListener = (original, newInstance) -> {
        HashSet<GoPoint> goPoints = new HashSet<>();
        if (stepStatusMap.get(original) != null) {
            goPoints = stepStatusMap.get(original);
        }
        for (GoPoint point : newInstance) {
            removeChess(point);
            goPoints.add(point);
        }
        stepStatusMap.put(original, goPoints);
        if (this.eatListener != null) this.eatListener.OnEat(original, newInstance);
        if (newInstance.size() > 2) {
            AudioManager.getInstance().openAssetMusics("eat2.mp3");
        } else {
            AudioManager.getInstance().openAssetMusics("eat1.mp3");
        }
    };

    private GoListener eatListener;
    private List<View> analysisViewList = new ArrayList<>();
    /**
     * Set on ACTION_DOWN; ACTION_UP maps these down coordinates, not the lift position.
     */
    private float clickX = 0;
    private float clickY = 0;
    private GameInitBean gameInitBean;
    public GoView(Context context) {
        super(context);
        this.mContext = context;
    }

    public GoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public void gameEnd(){
        gameEnd = true;
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    /**
     * Shows a centered toast, then limits the user's next 5 turns to waiting time seconds each;
     * the countdown starts at once if it is already the user's turn.
     */
    public void notifyDelayDropTime(int time) {
        TextView textView = new TextView(mContext);
        textView.setTextColor(ColorUtils.getColor(R.color.white));
        textView.setBackgroundResource(R.drawable.shape_bg_toast);
        textView.setText("老师已开启" + time + "秒落子限制");
        Toast toast = Toast.makeText(getContext(),"老师已开启" + time + "秒落子限制",Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER,0, -ConvertUtils.dp2px(50));
        toast.setView(textView);
        toast.show();
        this.delayDropTime = time;
        this.delayDropSteps = 5;
        notifyDelayDrop();
    }

    /**
     * Hides and detaches the stone image and its number, then drops the point from the board
     * background.
     */
    private void removeChess(GoPoint point) {
        if (point.imageView != null) {
            point.imageView.setVisibility(INVISIBLE);
            removeView(point.imageView);
        }
        if (point.tvIndex != null) {
            point.tvIndex.setVisibility(INVISIBLE);
            removeView(point.tvIndex);
        }
        goViewBg.removeGoPoint(point);
    }

    /**
     * Finishes a drop that was held for confirmation. canDrop runs again because the turn or the
     * limit may have changed since the tap. The tip point is cleared only when the drop is sent.
     */
    public void confirmGoChess() {
        if(goViewBg == null){
            return;
        }
        GoPoint tipGoPoint = goViewBg.getTipGoPoint();
        if(tipGoPoint == null){
            return;
        }
        if (canDrop(tipGoPoint)) {
            requestDrop(tipGoPoint);
            goViewBg.clearTipGoPoint();
        }
    }

    /**
     * goPlayManager must exist before addBg, which reads the board type, points and labels from
     * it. The touch listener is added last, after the board is built.
     */
    public void init(GameInitBean gameInitBean) {
        currentStep = 0;
        gameEnd = false;
        stepStatusMap.clear();
        if (delayDropTimer != null) {
            delayDropTimer.cancel();
        }
        teacherLimited = false;
        sgf = gameInitBean.getSgf();
        this.gameInitBean = gameInitBean;
        goPlayManager = new GoPlayManager(sgf, goListener);
        if (gameInitBean.getUserColor().equals("B")) {
            userColor = GoPoint.STATUS.BLACK;
        } else {
            userColor = GoPoint.STATUS.WHITE;
        }
        userColorStr = gameInitBean.getUserColor();
        if (gameInitBean.getCurrentPlayer().equals("B")) {
            currentColor = GoPoint.STATUS.BLACK;
        } else {
            currentColor = GoPoint.STATUS.WHITE;
        }
        addBg();
        addTouchListener();
    }

    /**
     * Removes earlier overlay views first, so repeated calls do not stack.
     */
    public void showSituation(List<Float> result) {
        closeSituation();
        analysisViewList = goViewBg.getSituationViews(result);
        for (View view : analysisViewList) {
            addView(view);
        }
    }

    /**
     * Undoes up to step moves and stops early at the opening or when no point exists for the step.
     * The turn color flips when an odd number of moves is undone.
     */
    public void back(int step) {
        // Counts moves actually undone, so the turn flips by that count: back(2) after two moves
        // keeps the turn, and back(3) with one move on the board undoes 1 and flips it.
        int undone = 0;
        for (int i = 0; i < step; i++) {
            if (currentStep == 0) {//已经是开局了
                break;
            }
            GoPoint goPoint = goPlayManager.getGoPointByStep(currentStep);
            if (goPoint == null) {
                break;
            }
            removeChess(goPoint);
            goPlayManager.back(goPoint);
            // Captured stones come back through startDropPoint, which also registers them with
            // goPlayManager again.
            if (stepStatusMap.get(goPoint.index) != null) {
                for (GoPoint point : stepStatusMap.get(goPoint.index)) {
                    startDropPoint(point);
                }
                stepStatusMap.remove(goPoint.index);
            }
            currentStep--;
            undone++;
            indexNode = indexNode.parent;
            goViewBg.setLastPoint(null);
        }
        if (undone % 2 == 1) {
            switchColor();
        }
    }

    public void switchColor() {
        currentColor = GoPoint.getOtherColor(currentColor);
    }

    public void closeSituation() {
        for (View view : analysisViewList) {
            removeView(view);
        }
    }

    /**
     * An opponent's move. Until init has created goPlayManager, it retries on the UI thread every
     * 1000 ms.
     */
    public void receiveDropChess(DropChessReceiveBean chessReceiveBean) {
        if(goPlayManager == null){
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
        dropPoint(goPoint);
    }

    /**
     * The server's answer to this user's request. Clearing requestDropping lets the next tap send.
     * For a pass, calling onFinish directly lifts the limit and uses up one limited turn before
     * the timer is cancelled.
     */
    public void dropChess(DropChessResultBean resultBean) {
        if(resultBean.isPass()){
            if (delayDropTimer != null){
                delayDropTimer.onFinish();
                delayDropTimer.cancel();
            }
        }
        requestDropping = false;
        GoPoint goPoint = new GoPoint(resultBean.getRow(), resultBean.getCol(), resultBean.getColor());
        goPoint.isPass = resultBean.isPass();
        dropPoint(goPoint);
    }

    /**
     * A pass uses row and column 20. When toMyself is true, the user's pass goes to the server.
     * Otherwise the opponent's pass is only added to the tree, which flips the turn back to the
     * user.
     */
    public void skipOneStep(boolean toMyself){
        GoPoint goPoint = new GoPoint(20, 20, userColor);
        if(toMyself){
            goPoint.status = userColor;
            goPoint.isPass = true;
            requestDrop(goPoint);
        }else {
            goPoint.status = GoPoint.getOtherColor(userColor);
            addPointToNode(goPoint);
        }
    }

    /**
     * Needs layout params with a width set before init, because the board is sized from
     * getLayoutParams().width. Points and labels from goPlayManager are drawn first, and then the
     * tree's main line is replayed.
     */
    private void addBg() {
        LogUtils.d("宽度", getLayoutParams().width);
        resetBoard();
        goViewBg = new GoViewBg(mContext, getLayoutParams().width);
        setGoType(goPlayManager.getType());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        goViewBg.setLayoutParams(layoutParams);
        addView(goViewBg);
        goViewBg.showIndex(SPUtils.getInstance().getBoolean("key_show_index", false));
        goViewBg.showLocation(SPUtils.getInstance().getBoolean("key_show_location", false));
        drawGoPointAndLabel();
        drawPoint();
    }

    private void resetBoard() {
        // 倒序遍历，删除子View时不会跳过下一个
        for(int i = getChildCount() - 1;i >= 0;i--){
            View view = getChildAt(i);
            if(!(view instanceof GoViewBg)){
                removeView(view);
            }
        }
        // The loop above leaves goViewBg in place, so it is removed here.
        if (goViewBg != null) {
            removeView(goViewBg);
        }
    }

    /**
     * Walks from the root along each node's first child, drawing each move. It leaves indexNode on
     * the last node, so new moves are added after it, and leaves currentStep at that node's index.
     */
    private void drawPoint() {
        indexNode = goPlayManager.sgfParse.getGoNode();
        while (indexNode.child.size() > 0){
            indexNode = indexNode.child.get(0);
            GoPoint startPoint = indexNode.goPoint;
            startDropPoint(startPoint);
            currentStep = startPoint.index;
        }
    }

    private void addTouchListener() {
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns true so the touch is consumed even while input is blocked.
                if (!canTouch) {
                    return true;
                }
                switch (event.getAction()) {
                    //如果为按下事件，则先获得x和y坐标
                    case MotionEvent.ACTION_DOWN:
                        clickX = event.getX();
                        clickY = event.getY();
                        LogUtils.d("ACTION_DOWN", "clickX" + clickX, "clickY" + clickY);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Subtracts the padding and rounds to the nearest line; y gives the row
                        // and x gives the column. Example: padding 20, interval 50, x 123 gives
                        // (103/50 + 0.5) = 2.56, truncated to 2, so column 3.
                        clickX -= goViewBg.padding;
                        clickY -= goViewBg.padding;
                        int rawX = (int) (clickY / interval + 0.5f);
                        int rawY = (int) (clickX / interval + 0.5f);
                        LogUtils.d("ACTION_UP", "row" + rawX, "col" + rawY);
                        // Truncation sends taps up to half an interval outside the edge to index
                        // 0, but anything farther out is ignored.
                        if (rawX < 0 || rawY < 0 || rawX > (goType.value - 1) || rawY > (goType.value - 1)) {
                            return true;
                        }
                        GoPoint goPoint = new GoPoint(rawX + 1, rawY + 1, userColor);
                        if (canDrop(goPoint)) {
                            // Confirmation is on unless the preference is set false. The point is
                            // marked and message 204 is sent, and confirmGoChess later completes
                            // the drop.
                            if(SPUtils.getInstance().getBoolean("key_drop_confirm_open", true)){
                                goViewBg.setDrawLinePoint(goPoint);
                                MessageConstants.sendMessage(204);
                            }else {
                                requestDrop(goPoint);
                            }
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
     * Checks run in this order: whose turn it is, game end (no toast), the teacher limit, then the
     * board rules from goPlayManager.
     */
    private boolean canDrop(GoPoint goPoint) {
        if (currentColor != userColor) {
            ToastUtils.showShort("请等待对方落子");
            return false;
        }
        if (gameEnd) {
            return false;
        }
        if(teacherLimited){
            ToastUtils.showShort("还有" + teacherLimitedLeftTime + "秒才能落子，请认真思考哦！");
            return false;
        }
        if (!isPointLegal(goPoint)) return false;
        return true;
    }

    private boolean isPointLegal(GoPoint goPoint) {
        if (goPoint == null
                || hasPoint(goPoint.row, goPoint.col)
                || goPlayManager.isRob(goPoint)
                || goPlayManager.isKillSelf(goPoint)) {
            return false;
        }
        return true;
    }

    /**
     * Keeps one request in flight at a time; dropChess clears it. Points in the opponent's color
     * are never sent.
     */
    public boolean requestDropping = false;
    public void requestDrop(GoPoint goPoint){
        if(goPoint.status == userColor){
            if(requestDropping) return;
            requestDropping = true;
            WebSocketManager.getInstance().dropChess(goPoint.getColor(), goPoint.col, goPoint.row, goPoint.isPass);
        }
    }

    /**
     * Runs the legality check again, so an occupied or refused point is dropped without notice.
     * Passes make no sound. When the game setting type is not 1, tie rules apply: with
     * tieNotifyStep 90 and tieStepCount 100, move 90 shows a toast counting 10 moves left, and
     * move 100 ends the game.
     */
    public void dropPoint(GoPoint goPoint){
        if(!isPointLegal(goPoint)) return;
        if(!goPoint.isPass){
            playDropVoice();
        }
        addPointToNode(goPoint);
        startDropPoint(goPoint);

        if(gameInitBean != null){
            if(gameInitBean.getGameSetting().getType() != 1){
                if(goPoint.index == gameInitBean.getGameSetting().getTieNotifyStep()){
                    ToastUtils.showShort((gameInitBean.getGameSetting().getTieStepCount() - gameInitBean.getGameSetting().getTieNotifyStep()) + "手后，如未吃掉" + gameInitBean.getGameSetting().getVictoryEatNum()+"子，双方将自动和棋");
                }
                if(goPoint.index == gameInitBean.getGameSetting().getTieStepCount()){
                    gameEnd = true;
                }
            }
        }
    }

    private void playDropVoice() {
        Random random = new Random();
        // nextInt(5) gives 0 to 4, so one of stone1 to stone5 plays.
        int stoneNum = 1 + random.nextInt(5);
        AudioManager.getInstance().openAssetMusics("stone" + stoneNum + ".mp3");
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The last-move marker is drawn after the children so it sits on top of the stones.
        super.dispatchDraw(canvas);
        if (goViewBg != null) {
            goViewBg.drawLastPointSign(canvas);
        }
    }

    /**
     * The turn passes to the color opposite the move, and then notifyDelayDrop may start a limit
     * for the new turn.
     */
    private void addPointToNode(GoPoint goPoint) {
        if (goPoint.status == GoPoint.STATUS.BLACK) {
            currentColor = GoPoint.STATUS.WHITE;
        } else {
            currentColor = GoPoint.STATUS.BLACK;
        }
        if(!goPoint.isPass){
            currentStep++;
        }
        goPoint.index = currentStep;
        GoNode goNode = new GoNode(indexNode);
        goNode.goPoint = goPoint;
        indexNode.child.add(goNode);
        indexNode = goNode;
        notifyDelayDrop();
    }

    private void notifyDelayDrop() {
        // Only the user's turn is limited, and only while both the time and the remaining turns
        // are above zero. Example: 4300 ms left gives 4300/1000 + 1 = 5 seconds shown.
        if(userColor != currentColor) return;
        if(delayDropTime > 0 && delayDropSteps > 0){
            if(delayDropTimer != null){
                delayDropTimer.cancel();
            }
            teacherLimited = true;
            delayDropTimer = new CountDownTimer(delayDropTime * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    teacherLimitedLeftTime = (int) (millisUntilFinished / 1000 + 1);
                }

                @Override
                public void onFinish() {
                    teacherLimited = false;
                    delayDropSteps--;
                }
            };
            delayDropTimer.start();
        }
    }

    /**
     * Draws the stone, registers it with goPlayManager and marks it as the last move, in that
     * order.
     */
    public void startDropPoint(GoPoint goPoint) {
        drawGoPoint(goPoint);
        goPlayManager.addGoPoint(goPoint);
        goViewBg.setLastPoint(goPoint);
    }

    /**
     * Linear scan of every placed point, so the cost grows with the number of stones.
     */
    private boolean hasPoint(int row, int col) {
        List<GoPoint> list = goPlayManager.getAllPointList();
        for (GoPoint item : list) {
            if (item.col == col && item.row == row) {
                return true;
            }
        }
        return false;
    }

    public GoPoint getGoPoint(int row, int col) {
        List<GoPoint> list = goPlayManager.getAllPointList();
        for (GoPoint item : list) {
            if (item.col == col && item.row == row) {
                return item;
            }
        }
        return null;
    }

    /**
     * goViewBg must already exist, so this is only called after it is built in addBg.
     */
    public void setGoType(GoViewBg.GoType type) {
        this.goType = type;
        goViewBg.setGoType(type);
    }

    private void drawGoPointAndLabel() {
        // interval is read here before any drawing; tap mapping depends on it being set during
        // init.
        interval = goViewBg.getInterval();
        List<GoPoint> goPoints = goPlayManager.getAllPointList();
        for (GoPoint item : goPoints) {
            drawGoPoint(item);
        }
        List<GoLabel> goLabels = goPlayManager.getLabelList();
        for (GoLabel item : goLabels) {
            drawLabel(item);
        }
        List<GoSignLabel> goSignLabels = goPlayManager.getGoSingLabel();
        for (GoSignLabel item : goSignLabels) {
            drawSignLabel(item);
        }
    }

    private void drawGoPoint(GoPoint goPoint) {
        goViewBg.drawPointAndIndex(this, goPoint);
    }

    /**
     * Each label is an interval-sized square centered on its intersection. Row sets the left
     * margin and col sets the top margin. Example: padding 20, interval 50, row 3 gives 20 + 100 -
     * 25 = 95.
     */
    private void drawLabel(GoLabel goLabel) {
        TextView tvLabel = new TextView(mContext);
        LayoutParams lpLabel = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpLabel.height = lpLabel.width = (int) interval;
        int distance = (int) lpLabel.width / 2;
        lpLabel.setMargins((int) (goViewBg.padding + (goLabel.row - 1) * interval - distance),
                (int) (goViewBg.padding + (goLabel.col - 1) * interval - distance), 0, 0);
        tvLabel.setLayoutParams(lpLabel);
        tvLabel.setText(goLabel.text);
        tvLabel.setTextColor(Color.RED);
        tvLabel.setGravity(Gravity.CENTER);
        tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, interval / 2);
        tvLabel.getPaint().setFakeBoldText(true);
        addView(tvLabel);
    }

    private void drawSignLabel(GoSignLabel goSignLabel) {
        TextView tvSignLabel = new TextView(mContext);
        tvSignLabel.setTextColor(Color.BLACK);
        // The text color contrasts with the stone under it: white on black, and black on white or
        // an empty point.
        GoPoint goPoint = getGoPoint(goSignLabel.row, goSignLabel.col);
        if (goPoint != null) {
            if (goPoint.status == GoPoint.STATUS.BLACK) {
                tvSignLabel.setTextColor(Color.WHITE);
            }
            if (goPoint.status == GoPoint.STATUS.WHITE) {
                tvSignLabel.setTextColor(Color.BLACK);
            }
        }
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int width = (int) interval;
        tvSignLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, interval / 2);
        layoutParams.width = width;
        layoutParams.height = width;
        int distance = (int) layoutParams.width / 2;
        layoutParams.setMargins((int) (goViewBg.padding + (goSignLabel.row - 1) * interval - distance),
                (int) (goViewBg.padding + (goSignLabel.col - 1) * interval - distance), 0, 0);
        tvSignLabel.setLayoutParams(layoutParams);
        tvSignLabel.setText(goSignLabel.text);
        tvSignLabel.setGravity(Gravity.CENTER);
        addView(tvSignLabel);
    }

    private String getResultSgf(List<GoPoint> points) {
        String baseSgf = goPlayManager.sgfParse.getBaseSgf();
        for (GoPoint point : points) {
            LogUtils.d("col" + point.col + "row" + point.row);
        }
        StringBuilder builder = new StringBuilder();
        for (GoPoint point : points) {
            builder.append(getGoPointStr(point));
        }
        return baseSgf + builder.toString() + "))";
    }

    private String getGoPointStr(GoPoint point) {
        StringBuilder builder = new StringBuilder();
        builder.append(";");
        if (point.status == GoPoint.STATUS.BLACK) {
            builder.append("B");
        } else if (point.status == GoPoint.STATUS.WHITE) {
            builder.append("W");
        }
        builder.append("[")
                .append("abcdefghijklmnopqrstuvwxyz".charAt(point.col))
                .append("abcdefghijklmnopqrstuvwxyz".charAt(point.row))
                .append("]");
        return builder.toString();
    }

    /**
     * This listener is called after the view has removed the captured stones.
     */
    public void setEatListener(GoListener goListener) {
        this.eatListener = goListener;
    }

}
