/*
 * A FrameLayout that shows a Go problem board loaded from an SGF string and lets the user place
 * stones by touch. setSgf must run first, after pixel layout params are set. It builds the
 * QuestionGoPlayManager that holds the stones and rules, then adds the board background, stones
 * and labels as child views. A tap only marks a tip point; confirmGoChess commits it through
 * startAnim, which records the move in a GoNode chain, draws it, flips the colour and hands it to
 * the manager. Captures come back through goListener and are stored per step so back() can redraw
 * them. getSgfCheck and getCurrentSgf walk the node chain from its root to rebuild SGF text.
 */
package com.pellatro.goplay.widget.quetion;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.pellatro.goplay.Go.GoLabel;
import com.pellatro.goplay.Go.GoListener;
import com.pellatro.goplay.Go.GoNode;
import com.pellatro.goplay.Go.GoPoint;
import com.pellatro.goplay.Go.GoSignLabel;
import com.pellatro.goplay.Go.GoViewBg;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class GoView extends FrameLayout implements BaseGoView {
    /**
     * The touch handler uses the value of this board type as the line count, so valid row and col
     * indices run from 0 to value - 1; addBg replaces it with the manager's type.
     */
    private GoViewBg.GoType goType = GoViewBg.GoType.LINE9;
    public GoViewBgNew goViewBg;
    /**
     * Stays false until setCanPlay(true), and canDrop rejects every move while it is false.
     */
    private boolean canPlay = false;
    public QuestionGoPlayManager goPlayManager;
    private Context mContext;
    private OnPlayListener onPlayListener;
    //是否执黑先
    private GoPoint.STATUS firstStatus = GoPoint.STATUS.BLACK;
    private boolean checkStype = false;
    private String sgf = "";
    /**
     * Colour of the stone the touch handler builds next; startAnim flips it, setWhoFirst sets it,
     * and removeChess overwrites it.
     */
    public boolean nextPointBlack = true;
    /**
     * Tip of the move chain; setSgf starts it as a parentless GoNode, and each committed move
     * becomes its child.
     */
    private GoNode indexNode;
    public int currentStep = 0;//记录步数
    //记录 第几步 吃掉的 目前的官子
    private Map<Integer, HashSet<GoPoint>> stepStatusMap = new HashMap<>();
    private GoListener goListener = new GoListener() {
        @Override
        public void OnEat(int step, List<GoPoint> eatPointList) {
            // Merges with any set already stored for this step. For example, two OnEat calls for
            // step 7 with one stone each leave a set of two under key 7.
            HashSet<GoPoint> now = new HashSet<>();
            if (stepStatusMap.get(step) != null) {
                now = stepStatusMap.get(step);
            }
            for (GoPoint goPoint : eatPointList) {
                removeChess(goPoint);
                now.add(goPoint);
            }
            stepStatusMap.put(step, now);
        }


    };


    /**
     * The ACTION_DOWN position, which ACTION_UP converts to a board intersection.
     */
    private float clickX = 0, clickY = 0;

    public GoView(Context context) {
        super(context);
        LogUtils.d("方法GoView");
        this.mContext = context;
    }

    public GoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LogUtils.d("方法GoView--2");
        this.mContext = context;
    }

    public void setCheckStype(boolean checkStype) {
        this.checkStype = checkStype;
        goPlayManager.checkStyle = checkStype;
    }

    /**
     * Detaches the stone view and its move-number view if they exist.
     */
    private void removeChess(GoPoint goPoint) {
        if (goPoint.imageView != null) {
            goPoint.imageView.setVisibility(INVISIBLE);
            removeView(goPoint.imageView);
        }

        if (goPoint.tvIndex != null) {
            goPoint.tvIndex.setVisibility(INVISIBLE);
            removeView(goPoint.tvIndex);
        }


        // Sets the next colour to the removed stone's colour, so after an undo the same side moves
        // again.
        nextPointBlack = goPoint.status == GoPoint.STATUS.BLACK;

    }

    public void setOnPlayListener(OnPlayListener onPlayListener) {
        LogUtils.d("方法setOnPlayListener");

        this.onPlayListener = onPlayListener;
    }


    @Override
    public void setCanPlay(boolean canPlay) {
        LogUtils.d("方法setCanPlay");

        this.canPlay = canPlay;
    }

    /**
     * Re-checks the stored tip with canDrop before committing it, since the board may have changed
     * since the tap; the tip is cleared only when the move is placed.
     */
    public void confirmGoChess() {
        LogUtils.d("方法confirmGoChess");

        final GoPoint goPoint = goViewBg.getTipGoPoint();
        if (goPoint == null) return;
        if (canDrop(goPoint)) {
            startAnim(goPoint, false);
            goViewBg.clearTipGoPoint();
        }

    }

    /**
     * 设置是谁先下
     *
     * @param status
     */
    public void setWhoFirst(GoPoint.STATUS status) {
        // The manager auto-plays the opposite colour, so this must be called after setSgf.
        LogUtils.d("方法setWhoFirst");

        this.firstStatus = status;
        if (status == GoPoint.STATUS.BLACK) {
            //白电脑吃子
            goPlayManager.setAutoPlayColor(GoPoint.STATUS.WHITE);
            nextPointBlack = true;
        } else {

            goPlayManager.setAutoPlayColor(GoPoint.STATUS.BLACK);
            nextPointBlack = false;
        }
    }


    /**
     * 加载棋谱并初始化棋盘
     *
     * @param sgf
     */
    public void setSgf(String sgf) {
        LogUtils.d("方法setSgf");

        // Replaces the manager and restarts the move chain from a new root before the board is
        // drawn.
        this.sgf = sgf;
        goPlayManager = new QuestionGoPlayManager(this, sgf, goListener);
        goPlayManager.setCanRest(false);
        indexNode = new GoNode(null);
        init();
    }

    private void init() {
        LogUtils.d("方法GoView--init");
        addBg();
        addTouchListener();
    }

    private void addBg() {
        // Size comes from the layout params, which must exist with pixel values. Taking the
        // smaller side keeps the board square: 900 by 1000 gives 900.
        LogUtils.d("宽度", getLayoutParams().width);
        int w = Math.min(getLayoutParams().width, getLayoutParams().height);
        goViewBg = new GoViewBgNew(mContext, w);
        // Applies the manager's board type before any stone is drawn.
        setGoType(goPlayManager.getType());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);


        goViewBg.setLayoutParams(layoutParams);
        // The background is added before stones and labels, so FrameLayout draws it beneath them.
        addView(goViewBg);
        drawGoPointAndLabel();
    }

    @Override
    public void reset() {
        LogUtils.d("重置");

        // Undoes every placed move by passing the full step count to back().
        back(currentStep);
    }

    /**
     * Each pass undoes the newest move and stops early at step 0 or when the manager has no point
     * for the step. For example, back(2) at step 5 undoes steps 5 and 4 and leaves currentStep at
     * 3.
     */
    public void back(int count) {
        for (int i = 0; i < count; i++) {
            if (currentStep == 0) return;
            GoPoint goPoint = goPlayManager.getGoPointByStep(currentStep);
            if (goPoint == null) {
                break;
            }
            removeChess(goPoint);
            goPlayManager.back(goPoint);
            // Captures are keyed by the stone's index, which addPointToNode normally sets to its
            // step number.
            if (stepStatusMap.get(goPoint.index) != null) {
                HashSet<GoPoint> set = stepStatusMap.get(goPoint.index);
                for (GoPoint point : set) {
                    stepStatusMap.remove(goPoint.index);
                    // Captured stones get new views and are registered with the manager again.
                    drawGoPoint(point);
                    goPlayManager.addGoPoint(point);
                }
                //重新绘制这一步的提子
            }
            currentStep--;
            // Drops the undone node from its parent's children so the first-child walks in
            // getSgfCheck and getCurrentSgf do not revisit it.
            indexNode.parent.child.remove(indexNode);
            indexNode = indexNode.parent;
        }
    }

    private void addTouchListener() {
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        clickX = event.getX();
                        clickY = event.getY();
                        LogUtils.d("ACTION_DOWN", "clickX" + clickX, "clickY" + clickY);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        // Removes the board padding so coordinates start at the first line; the
                        // +0.5 then rounds to the nearest intersection. For example, padding 40,
                        // interval 100 and x = 195 give 155 / 100 + 0.5 = 2.05, so col 2.
                        clickX -= goViewBg.padding;
                        clickY -= goViewBg.padding;
                        int col = (int) ((clickX / goViewBg.getInterval()) + 0.5f);
                        int row = (int) ((clickY / goViewBg.getInterval()) + 0.5f);
                        LogUtils.d("ACTION_UP", "row" + row, "col" + col);

                        //避免触摸边缘出错
                        if (row < 0 || col < 0
                                || row > goType.value - 1 || col > goType.value - 1) {
                            // Taps outside the grid are consumed and ignored.
                            return true;
                        }
                        //判断是否已经被绝了 不能落子
                        final GoPoint goPoint = new GoPoint(row, col, nextPointBlack ? GoPoint.STATUS.BLACK : GoPoint.STATUS.WHITE);
                        if (canDrop(goPoint)) {
                            // Only marks the tip and notifies the listener, so setOnPlayListener
                            // must have been called; confirmGoChess places the stone.
                            goViewBg.setDrawLinePoint(goPoint);
                            onPlayListener.onDropTip(goPoint);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                }
                // Returns true for every event so this view keeps receiving the gesture through
                // ACTION_UP.
                return true;
            }
        });
    }

    //判断答案是否正确
    public boolean check() {

        // True only when isRight returns 1 for the played sequence compared with the loaded SGF.
        return CheckAnswerUtils.Companion.isRight(getSgfCheck(), sgf) == 1;
    }

    private boolean canDrop(GoPoint goPoint) {
        LogUtils.d("方法canDrop");

        // A null point short-circuits first; the move then needs play enabled, an empty
        // intersection, and the manager must report it as neither isRob nor isKillSelf.
        return goPoint != null && canPlay && !hasPoint(goPoint.row, goPoint.col)
                && !goPlayManager.isRob(goPoint)
                && !goPlayManager.isKillSelf(goPoint);
    }


    @Override
    public void startAnim(GoPoint goPoint, boolean needTip) {
        LogUtils.d("方法startAnim");

        // The node is recorded first so the move index is set before drawGoPoint builds the number
        // view.
        addPointToNode(goPoint);
        drawGoPoint(goPoint);
        nextPointBlack = !nextPointBlack;
        goPlayManager.addGoPoint(goPoint);
    }

    private void addPointToNode(GoPoint goPoint) {
        // The step count rises before it is used, so the first move gets index 1.
        currentStep++;

        // A point keeps a preset index unless it is -1 or it carries text, in which case it takes
        // the current step.
        if (goPoint.index == -1) {
            goPoint.index = currentStep;
        }
        if (!goPoint.text.isEmpty()) {
            goPoint.index = currentStep;
        }
        GoNode node = new GoNode(indexNode);
        node.goPoint = goPoint;
        // indexNode moves to whatever addChildNode returns, which the walks treat as the new tip.
        indexNode = indexNode.addChildNode(goPoint);
    }

    /**
     * 是否同一个点
     *
     * @param row
     * @param col
     * @return
     */
    private boolean hasPoint(int row, int col) {
        LogUtils.d("方法hasPoint");

        // Linear scan over every stone the manager holds.
        for (GoPoint goPoint : goPlayManager.getAllPointList()) {
            if (goPoint.col == col && goPoint.row == row) {
                return true;
            }
        }
        return false;
    }

    public GoPoint getGoPoint(int row, int col) {
        LogUtils.d("方法getGoPoint");

        for (GoPoint goPoint : goPlayManager.getAllPointList()) {
            if (goPoint.col == col && goPoint.row == row) {
                return goPoint;
            }
        }
        // Null when no stone sits at that intersection.
        return null;
    }

    public void setGoType(GoViewBg.GoType goType) {
        this.goType = goType;
        goViewBg.setGoType(goType);
    }


    private void drawGoPointAndLabel() {
        LogUtils.d("方法drawGoPointAndLabel");

        for (GoPoint goPoint : goPlayManager.getAllPointList()) {
            drawGoPoint(goPoint);
        }
        for (GoLabel goPoint : goPlayManager.getLabelList()) {
            this.drawLabel(goPoint);
        }
        List<GoSignLabel> signLabels = goPlayManager.getGoSingLabel();
        for (GoSignLabel signLabel : signLabels) {
            this.drawSignLabel(signLabel);
        }

    }

    private void drawGoPoint(GoPoint goPoint) {
        // The stone view is added before its index view, so the number draws on top.
        addView(goViewBg.getGoView(goPoint));
        addView(goViewBg.getGoIndexView(goPoint));
    }

    private void drawLabel(GoLabel goPoint) {
        LogUtils.d("方法drawLabel");

        TextView textView = new TextView(mContext);
        FrameLayout.LayoutParams frameLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The label box is two intervals square and shifted back one interval, which centres it on
        // the intersection. For example, padding 40, interval 100 and col 3 give a left margin of
        // 240 and a centre at 340, the line at x = 340.
        frameLayout.height = frameLayout.width = (int) goViewBg.getInterval() * 2;
        int p = (int) (goViewBg.getInterval());
        frameLayout.setMargins(
                (int) (goViewBg.padding + goPoint.col * goViewBg.getInterval() - p),
                (int) (goViewBg.padding + goPoint.row * goViewBg.getInterval() - p), 0, 0
        );
        textView.setLayoutParams(frameLayout);
        textView.setText(goPoint.text);
        textView.setTextColor(Color.RED);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX, (float) (goViewBg.getInterval() * 0.7));
        textView.getPaint().setFakeBoldText(true);
        textView.setIncludeFontPadding(false);
        addView(textView);
    }

    private void drawSignLabel(GoSignLabel goPoint) {
        LogUtils.d("方法drawSignLabel");

        TextView textView = new TextView(mContext);
        textView.setTextColor(Color.BLACK);
        GoPoint point = getGoPoint(goPoint.row, goPoint.col);
        // Text is white on a black stone and black on a white stone or an empty point, so it stays
        // readable.
        if (point != null) {
            if (point.status == GoPoint.STATUS.BLACK) {
                textView.setTextColor(Color.WHITE);
            }
            if (point.status == GoPoint.STATUS.WHITE) {
                textView.setTextColor(Color.BLACK);
            }
        }
        FrameLayout.LayoutParams frameLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        frameLayout.height = frameLayout.width = (int) goViewBg.getInterval() * 2;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (goViewBg.getInterval() * 0.7));
        int p = (int) (goViewBg.getInterval());
        frameLayout.setMargins(
                (int) (goViewBg.padding + goPoint.col * goViewBg.getInterval() - p),
                (int) (goViewBg.padding + goPoint.row * goViewBg.getInterval() - p), 0, 0
        );
        textView.setLayoutParams(frameLayout);
        textView.setText(goPoint.text);
        textView.setGravity(Gravity.CENTER);
        addView(textView);
    }

    @Override
    public void playSuccess(List<GoPoint> goPointList) {
        LogUtils.d("方法playSuccess");

        // Without a listener the result is dropped.
        if (onPlayListener == null) return;
        onPlayListener.onSuccess(getResultSgf(goPointList));
    }

    @Override
    public void playFail(List<GoPoint> goPointList) {
        LogUtils.d("方法playFail");

        if (onPlayListener == null) return;
        onPlayListener.onFail(getResultSgf(goPointList));
    }

    /**
     * 获取当前sgf
     *
     * @param goPointList
     * @return
     */
    private String getResultSgf(List<GoPoint> goPointList) {
        LogUtils.d("方法getResultSgf");

        // Closes the base record plus the listed moves with "))".
        String baseSgf = goPlayManager.sgfParse.getBaseSgf();
        for (GoPoint goPoint : goPointList) {
            LogUtils.d("col" + goPoint.col + "row" + goPoint.row);
        }
        StringBuilder pointBuilder = new StringBuilder();
        for (GoPoint goPoint : goPointList) {
            pointBuilder.append(getGoPointStr(goPoint));
        }
        return baseSgf + pointBuilder.toString() + "))";
    }

    /**
     * 获取落子sgf
     *
     * @param goPoint
     * @return
     */
    private String getGoPointStr(GoPoint goPoint) {
        LogUtils.d("方法getGoPointStr");

        StringBuilder pointBuilder = new StringBuilder();
        pointBuilder.append(";");
        if (goPoint.status == GoPoint.STATUS.BLACK) {
            pointBuilder.append("B");
        } else if (goPoint.status == GoPoint.STATUS.WHITE) {
            pointBuilder.append("W");
        }
        // Maps col then row to letters from 'a'. For example, black at col 3, row 15 gives
        // ";B[dp]". A status other than black or white writes no colour letter, and an index past
        // 25 throws.
        pointBuilder.append("[")
                .append("abcdefghijklmnopqrstuvwxyz".charAt(goPoint.col))
                .append("abcdefghijklmnopqrstuvwxyz".charAt(goPoint.row))
                .append("]");
        return pointBuilder.toString();
    }

    /**
     * 获取当前步用于check 比较转成string
     *
     * @return
     */
    public String getSgfCheck() {
        // Builds a marker such as "$dp:1,qd:2$" from the first-child line up to currentStep. A
        // point's text, when present, replaces its number.
        String baseSgf = goPlayManager.sgfParse.getBaseSgf();
        GoNode root = indexNode;
        while (root.parent != null) {
            root = root.parent;
        }
        GoNode nextNode = root;
        StringBuilder indexBuilder = new StringBuilder("$");
        while (nextNode.child.size() > 0 && currentStep > 0) {
            nextNode = nextNode.child.get(0);
            indexBuilder.append("abcdefghijklmnopqrstuvwxyz".charAt(nextNode.goPoint.col));
            indexBuilder.append("abcdefghijklmnopqrstuvwxyz".charAt(nextNode.goPoint.row));
            indexBuilder.append(":");
            if (!nextNode.goPoint.text.isEmpty()) {
                //如果有下标 直接弄下标
                indexBuilder.append(nextNode.goPoint.text);
            } else {
                indexBuilder.append(nextNode.goPoint.index);
            }
            // Stops at the move whose index equals the current step, so the last entry gets no
            // trailing comma.
            if (nextNode.goPoint.index == currentStep) {
                break;
            }
            indexBuilder.append(",");
        }
        indexBuilder.append("$");
        List<String> gotList = goPlayManager.sgfParse.getStrContainData(baseSgf, "C\\[", "\\]");
        // If a comment property exists, non-empty comment text is swapped for the marker;
        // otherwise the marker goes just after "C[".
        if (baseSgf.contains("C[")) {
            if (gotList.size() > 0 && gotList.get(0).length() > 0) {
                baseSgf = baseSgf.replace(gotList.get(0), indexBuilder);
            } else {
                baseSgf = baseSgf.replace("C[", "C[" + indexBuilder);
            }
        } else {
            if (")".equals(String.valueOf(baseSgf.charAt(baseSgf.length() - 1)))) {
                baseSgf = baseSgf.substring(0, baseSgf.length() - 1);
            }
            baseSgf += "C[" + indexBuilder + "]";
        }
        baseSgf = baseSgf + ")";
        return baseSgf;
    }

    /**
     * 获取当前棋谱sgf
     *
     * @return
     */
    public String getCurrentSgf() {
        // Appends each move along the first-child line as SGF nodes, stopping at the current step,
        // then closes the record with ")".
        String baseSgf = goPlayManager.sgfParse.getBaseSgf();
        GoNode root = indexNode;
        while (root.parent != null) {
            root = root.parent;
        }
        GoNode nextNode = root;
        StringBuilder indexBuilder = new StringBuilder(baseSgf);
        while (nextNode.child.size() > 0) {
            nextNode = nextNode.child.get(0);
            indexBuilder.append(getGoPointStr(nextNode.goPoint));
            if (nextNode.goPoint.index == currentStep) {
                break;
            }
        }
        indexBuilder.append(")");
        return indexBuilder.toString();
    }


}
