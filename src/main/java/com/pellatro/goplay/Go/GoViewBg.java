/*
 * Draws a square Go board of 9, 13 or 19 lines on a background image, and builds the stone and
 * move-number views that callers add to a separate ViewGroup. The constructor sets the sizes from
 * the given pixel size, setGoType then computes the grid spacing, and onDraw redraws the grid, the
 * optional coordinate labels, the star points and a highlighted cursor stone with a red cross
 * through it. Stones placed through drawPointAndIndex are kept in goPointsOnBoard, sorted by move
 * index, and showIndex, setTry and removeGoPoint use that list to decide which number labels are
 * visible. The cursor point is moved one intersection at a time by move and read back as a copy
 * through getTipGoPoint. Rows and columns are 1-based, and an intersection's centre lies at
 * padding + (n - 1) * interval on each axis.
 */
package com.pellatro.goplay.Go;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.pellatro.goplay.R;
import com.pellatro.goplay.utils.ScreenMatchManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GoViewBg extends View {

    /**
     * Each constant's value is the number of lines per side. move and getSituationViews read it
     * directly, while initData maps the same constants to lineCount through its own switch.
     */
    public enum GoType{
        LINE9(9),
        LINE13(13),
        LINE19(19);

        public int value;

        GoType(int i) {
            this.value = i;
        }
    }

    /**
     * Only move uses these, and each call steps the cursor by one intersection.
     */
    public enum  MoveDirection{
        LEFT, UP, RIGHT,DOWN
    }

    private GoType goType = GoType.LINE9;

    /**
     * Line count that drawLine loops over; it stays 9 until setGoType runs initData.
     */
    private int lineCount = 9;

    /**
     * Pixel distance between adjacent lines, equal to (endY - startY) / (lineCount - 1). It stays
     * 0 until setGoType is called, so before that every position derived from it falls on padding.
     */
    private float interval = 0;

    /**
     * init replaces this with size / 20, so a 1000 px board gets a 50 px margin on each side.
     */
    public int padding = ConvertUtils.dp2px(30);

    /**
     * Coordinate label size in pixels; init sets it to padding * 0.45 truncated, for example 22
     * for a 50 px padding.
     */
    private int textSize = 50;

    private int GoBgSize = ConvertUtils.dp2px(270);

    private int lineWidth = ConvertUtils.dp2px(0.7f);

    /**
     * Stroke width of the two outer lines on each axis. Half of it (integer division) also extends
     * every grid line past the board edge, so the thick border corners meet.
     */
    private int lineWidthBold = ConvertUtils.dp2px(2f);

    private int lineWidthTip = ConvertUtils.dp2px(3f);

    /**
     * drawLine rebuilds this on every draw with one Line per row from top to bottom; getRowLine
     * indexes it by row - 1.
     */
    private List<Line> rowLines = new ArrayList<>();

    /**
     * Rebuilt together with rowLines, one Line per column from left to right; getColLine indexes
     * it by col - 1.
     */
    private List<Line> colLines = new ArrayList<>();

    /**
     * Pixel bounds of the grid; initData sets them to padding and GoBgSize - padding on both axes.
     */
    private int startX, endX, startY, endY;

    /**
     * Column letters by index. The string has no I, so column 9 is labelled J, and its 22
     * characters cover the 19-line board.
     */
    private String tipValue = "ABCDEFGHJKLMNOPQRSTUVW";

    public float getInterval() {
        return interval;
    }

    /**
     * The sizes come from size alone; setGoType must still be called before drawing so that
     * interval and the grid bounds are set.
     */
    public GoViewBg(Context context, int size) {
        super(context);
        init(context, size);
    }

    /**
     * The object is held by reference, so move changes the row and col of the very GoPoint that
     * was passed to setDrawLinePoint.
     */
    private GoPoint tipGoPoint;//十字标记点

    /**
     * drawPointAndIndex keeps this sorted by ascending index, so the last element is the
     * highest-numbered stone; pass moves are never added.
     */
    private List<GoPoint> goPointsOnBoard = new ArrayList<>();//有子点总集合

    /**
     * Only drawLastPointSign reads this field; the locals named lastPoint in drawPointAndIndex and
     * removeGoPoint are separate variables.
     */
    private GoPoint lastPoint;//上一手的目标点

    /**
     * showIndex controls the move-number labels; showLocation controls the coordinate letters and
     * numbers that drawLine paints.
     */
    private boolean showIndex = false;
    private boolean showLocation = false;

    /**
     * When this is true and numbers are on, only try-move numbers stay visible, and removeGoPoint
     * does not reveal the new last number.
     */
    private boolean tryStatusOpen = false;


    //初始化，不要在外面使用
    private void init(Context context, int size) {

        // padding and textSize are derived from size here, but initData is not run, so the grid
        // geometry waits for setGoType.
        this.mContext = context;
        mResources = getResources();
        padding = size/20;
        textSize = (int) (padding*0.45);
        GoBgSize = size;
        setBackgroundResource(R.mipmap.img_go_bg);

        initPaint();
    }

    public void setGoType(GoType goType) {
        this.goType = goType;
        initData();// 切换场景时，更新数据
    }

    /**
     * For GoBgSize 1000 the padding is 50 and the span is 900, so 9 lines give an interval of
     * 112.5 and 19 lines give 50.
     */
    private void initData(){
        startX = padding;
        startY = padding;
        endX = GoBgSize - padding;
        endY = GoBgSize - padding;

        switch (goType) {
            case LINE9:
                lineCount = 9;
                break;
            case LINE13:
                lineCount = 13;
                break;
            case LINE19:
                lineCount = 19;
                break;
        }

        // The cast happens before the division, which keeps the fractional spacing.
        interval = (float)(endY - startY) / (lineCount - 1);
        LogUtils.d("interval="+interval, "endY="+endY, "startY="+startY);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        LogUtils.d("onDraw");
        // The grid must be drawn first: drawLine refills the line lists that the cursor cross
        // reads, and the cursor is then painted on top of the grid.
        drawGoBg(canvas);

        drawGoPointTipLine(canvas);
     }

    private Paint mBitPaint;

    private Context mContext;

    private Resources mResources;

    /**
     * mBitPaint draws the stone and triangle bitmaps scaled into Rects; bitmap filtering smooths
     * that scaling.
     */
    private void initPaint() {
        mBitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBitPaint.setFilterBitmap(true);
        mBitPaint.setDither(true);
    }

    private void drawGoBg(Canvas canvas) {
        //底线
        drawLine(canvas);

    }

    public void setLastPoint(GoPoint lastPoint) {
        this.lastPoint = lastPoint;
    }

    /**
     * 十字标记线，根据实时传过来的坐标绘制
     * @param canvas
     */
    private void drawGoPointTipLine(Canvas canvas) {
        // Without a cursor point, only the grid is drawn.
        if (tipGoPoint == null) {
            return;
        }

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(ColorUtils.getColor(R.color.red_go_line_tip));

        //画线
        Line tipColLine = getColLine(tipGoPoint);
        // getColLine and getRowLine read the lists that drawLine rebuilt earlier in the same
        // onDraw pass, so row and col must lie within 1..lineCount.
        Line tipRowLine = getRowLine(tipGoPoint);
        paint.setStrokeWidth(lineWidthTip);//标线宽些
        canvas.drawLine(tipColLine.startX, tipColLine.startY, tipColLine.endX, tipColLine.endY, paint);
        canvas.drawLine(tipRowLine.startX, tipRowLine.startY, tipRowLine.endX, tipRowLine.endY, paint);

        //画子
        paint.setColor(ColorUtils.getColor(R.color.red_go_tip));
        // Pixel centre of the cursor; with padding 50 and interval 50, col 3 gives 50 + 2 * 50 =
        // 150.
        int pStartX = (int) (padding + (tipGoPoint.col - 1) * interval);
        int pStartY = (int) (padding + (tipGoPoint.row - 1) * interval);

        // getGoPointRadius() / 2 is integer division done before * 1.13f; for interval 50 this is
        // 25 * 1.13 = 28.25, a red disc slightly wider than the 25 px stone half-width.
        canvas.drawCircle(pStartX, pStartY, getGoPointRadius() / 2*1.13f, paint);

        //绘制黑白子
        int left = pStartX - getGoPointRadius() / 2;
        // The stone bitmap fills a square with half-width getGoPointRadius() / 2 around the
        // centre, and the triangle square uses a third instead, for example 25 and 16 px when the
        // interval is 50.
        int top = pStartY - getGoPointRadius() / 2;
        int right = pStartX + getGoPointRadius() / 2;
        int bottom = pStartY + getGoPointRadius() / 2;
        int leftTriangle = pStartX - getGoPointRadius() / 3;
        int topTriangle = pStartY - getGoPointRadius() / 3;
        int rightTriangle = pStartX + getGoPointRadius() / 3;
        int bottomTriangle = pStartY + getGoPointRadius() / 3;
        canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), tipGoPoint.status == GoPoint.STATUS.BLACK?R.mipmap.chess_black:R.mipmap.chess_white),null, new Rect(left, top, right, bottom), mBitPaint);
        // The triangle contrasts with the stone: a white cursor gets a black triangle, and any
        // other status gets a white one.
        canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), tipGoPoint.status == GoPoint.STATUS.WHITE?R.mipmap.icon_black_triangle:R.mipmap.icon_white_triangle),null, new Rect(leftTriangle, topTriangle, rightTriangle, bottomTriangle), mBitPaint);
    }

    /**
     * 增加上一手提示
     * @param canvas
     */
    public void drawLastPointSign(Canvas canvas) {
        // onDraw does not call this, so the caller supplies the canvas. Pass moves draw nothing.
        if(lastPoint == null){
            return;
        }
        if(lastPoint.isPass){
            return;
        }

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(2);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);

        int pStartX = (int) (padding + (lastPoint.col - 1) * interval);
        int pStartY = (int) (padding + (lastPoint.row - 1) * interval);

        Point p1 = new Point();
        Point p2 = new Point();
        Point p3 = new Point();
        // tvIndex is dereferenced without a null check, so lastPoint must already have a label
        // from getGoIndexView. While the number shows, the mark sits in the stone's upper-left
        // corner, clear of the centred digits, and is blue on white stones and red otherwise.
        if(lastPoint.tvIndex.getVisibility() == View.VISIBLE){
            // With interval 50 the corners are (x - 25, y - 25), (x - 10, y - 25) and (x - 25, y -
            // 10).
            p1.x = pStartX - getGoPointRadius() / 2;
            p1.y = pStartY  - getGoPointRadius() / 2;
            p2.x = pStartX - 10;
            p2.y = pStartY - getGoPointRadius() / 2;
            p3.x = pStartX - getGoPointRadius() / 2;
            p3.y = pStartY - 10;
            if(lastPoint.status == GoPoint.STATUS.WHITE){
                paint.setColor(Color.BLUE);
            }else{
                paint.setColor(Color.RED);
            }
        }else{
            // Without a visible number, the triangle takes the colour opposite to the stone. Its
            // right angle is at the centre and its legs run down and right for 0.9 of the
            // half-width, which is 22 px when the interval is 50.
            if(lastPoint.status == GoPoint.STATUS.WHITE){
                paint.setColor(Color.BLACK);
            }else{
                paint.setColor(Color.WHITE);
            }

            p1.x = pStartX;
            p1.y = pStartY;

            p2.x = pStartX;
            p2.y = (int) (pStartY + getGoPointRadius()/2* 0.9f);

            p3.x = (int) (pStartX + getGoPointRadius()/2* 0.9f);
            p3.y = pStartY;

        }


        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(p1.x, p1.y);
        path.lineTo(p2.x, p2.y);
        path.lineTo(p3.x, p3.y);
        path.lineTo(p1.x, p1.y);
        path.close();
        canvas.drawPath(path, paint);
    }

    private void drawLine(Canvas canvas) {

        // Clearing the lists keeps repeated draws from adding duplicate lines and keeps the
        // indexes at 0..lineCount - 1.
        rowLines.clear();
        colLines.clear();

        //行
        for (int i = 0; i < lineCount; i++) {
            boolean bold = false;
            if (i == 0 || i == lineCount-1) {
                bold = true;
            }

            //列
            Line colLine = new Line(startX + i * interval, startY - lineWidthBold / 2, startX + i * interval, endY + lineWidthBold / 2, bold);
            //行
            Line rowLine = new Line(startX - lineWidthBold / 2, startY + i * interval, endX + lineWidthBold / 2, startY + i * interval, bold);

            // Both lists are filled in the same loop, so index i is the i-th line from the top in
            // one list and from the left in the other.
            rowLines.add(rowLine);
            colLines.add(colLine);
        }

        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(lineWidth);
        paint.setColor(ColorUtils.getColor(R.color.go_line));

        //列
        for (int i = 0; i < colLines.size(); i++) {
            Line line = colLines.get(i);
            //粗线
            paint.setStrokeWidth(line.bold?lineWidthBold:lineWidth);
            canvas.drawLine(line.startX, line.startY, line.endX, line.endY, paint);
            //绘制列坐标
            if(showLocation) {
                // The column letter sits above the top end of its line and is shifted left by a
                // third of the text size to centre it roughly.
                canvas.drawText(String.valueOf(tipValue.charAt(i)), line.startX - textSize / 3, line.startY - textSize / 2, paint);
            }
        }

        //行
        for (int i = 0; i < rowLines.size(); i++) {
            Line line = rowLines.get(i);
            //绘制行坐标
            if(showLocation) {
                // Rows are numbered upward: the top row (i = 0) gets lineCount and the bottom row
                // gets 1, with the label placed 1.6 text sizes left of the line.
                canvas.drawText(String.valueOf(rowLines.size() - i), (float) (line.startX - (textSize * 1.6)), (float) (line.startY + textSize * 0.4), paint);
            }
            //粗线
            paint.setStrokeWidth(line.bold?lineWidthBold:lineWidth);
            canvas.drawLine(line.startX, line.startY, line.endX, line.endY, paint);
        }

        //星位
        if (goType == GoType.LINE9) {
            // On the 9-line board the star points are at 0-based indexes 2 and 6. The dot radius
            // is (int)(0.2 * interval) / 2, so an interval of 112.5 gives 22 / 2 = 11.
            int r = (int)(0.2 * interval) / 2;
            canvas.drawCircle(startX + 2 * interval, startY + 2 * interval, r, paint);
            canvas.drawCircle(startX + 2 * interval, startY + 6 * interval, r, paint);
            canvas.drawCircle(startX + 6 * interval, startY + 2 * interval, r, paint);
            canvas.drawCircle(startX + 6 * interval, startY + 6 * interval, r, paint);
        } else if (goType == GoType.LINE13) {
            // On the 13-line board the star points are at indexes 3 and 9, plus the centre at 6.
            int r = (int)(0.29 * interval) / 2;
            canvas.drawCircle(startX + 3 * interval, startY + 3 * interval, r, paint);
            canvas.drawCircle(startX + 3 * interval, startY + 9 * interval, r, paint);
            canvas.drawCircle(startX + 9 * interval, startY + 3 * interval, r, paint);
            canvas.drawCircle(startX + 9 * interval, startY + 9 * interval, r, paint);
            canvas.drawCircle(startX + 6 * interval, startY + 6 * interval, r, paint);
        } else if (goType == GoType.LINE19) {
            // On the 19-line board the star points form a 3 by 3 grid at indexes 3, 9 and 15.
            int r = (int)(0.27 * interval) / 2;
            canvas.drawCircle(startX + 3 * interval, startY + 3 * interval, r, paint);
            canvas.drawCircle(startX + 3 * interval, startY + 9 * interval, r, paint);
            canvas.drawCircle(startX + 3 * interval, startY + 15 * interval, r, paint);
            canvas.drawCircle(startX + 9 * interval, startY + 3 * interval, r, paint);
            canvas.drawCircle(startX + 9 * interval, startY + 9 * interval, r, paint);
            canvas.drawCircle(startX + 9 * interval, startY + 15 * interval, r, paint);
            canvas.drawCircle(startX + 15 * interval, startY + 3 * interval, r, paint);
            canvas.drawCircle(startX + 15 * interval, startY + 9 * interval, r, paint);
            canvas.drawCircle(startX + 15 * interval, startY + 15 * interval, r, paint);
        }

    }

    /**
     * 画黑白子
     */
    public void drawPointAndIndex(ViewGroup goBoard, GoPoint point) {

        // getGoView stores the new ImageView in point.imageView, and getGoIndexView stores the
        // label in point.tvIndex; stones with index 0 or below get no label view.
        goBoard.addView(getGoView(point));

        if(point.index > 0){
            goBoard.addView(getGoIndexView(point));
        }

        // When the new stone is numbered after the current last one, the old last label is hidden
        // unless that stone is a try move.
        if (goPointsOnBoard.size() > 0) {
            GoPoint lastPoint = goPointsOnBoard.get(goPointsOnBoard.size() - 1);
            if (lastPoint.index < point.index) {
                if (lastPoint.tvIndex != null) {
                    lastPoint.tvIndex.setVisibility(lastPoint.isTry ? View.VISIBLE : View.GONE);
                }
            }
        }

        //清除Pass操作，不添加记录
        if (!point.isPass) {
            this.goPointsOnBoard.add(point);
        }

        //goPointsOnBoard 加入当前索引，在判断其他点索引之前，goPointsOnBoard 有序
        Collections.sort(this.goPointsOnBoard, new Comparator<GoPoint>() {
            @Override
            public int compare(GoPoint o1, GoPoint o2) {
                // Collections.sort is stable, so stones with equal indexes keep the order in which
                // they were added.
                return o1.index - o2.index;
            }
        });

        // Stones without any label (index 0 or below and no earlier tvIndex) stop here.
        if (point.tvIndex == null) {
            return;
        }

        // The label shows if this is a try move, or if the stone is now the last in the sorted
        // list and numbers are on.
        if(point.isTry || (goPointsOnBoard.indexOf(point) == goPointsOnBoard.size()-1 && showIndex)){
            //最后一个以及试下显示索引
            point.tvIndex.setVisibility(View.VISIBLE);
        }else{
            point.tvIndex.setVisibility(View.GONE);
        }

    }

    public void removeGoPoint(GoPoint goPoint){
        // Only the list entry is removed, matched by equals; the stone's views stay on the board
        // until the caller removes them.
        this.goPointsOnBoard.remove(goPoint);

        if(this.showIndex){
            // 若处于数字显示状态，删除后，最后一子显示数字
            if(goPointsOnBoard.size() > 0) {
                GoPoint lastPoint = goPointsOnBoard.get(goPointsOnBoard.size() - 1);
                // In try mode the last number is not revealed, because showIndex shows only
                // try-move numbers in that state.
                if (lastPoint.tvIndex != null && !this.tryStatusOpen) {
                    lastPoint.tvIndex.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 设置试下重置
     * @param tryStatusOpen
     */
    public void setTry(boolean tryStatusOpen){
        // Reapplying the current showIndex flag recomputes every label for the new try state
        // without turning numbers on or off.
        this.tryStatusOpen = tryStatusOpen;
        // 若处于数字显示状态，重设试下状态，显隐相应数字
        this.showIndex(this.showIndex);
    }

    /**
     * 当显示数字时，是否处于试下状态
     * @param show
     */
    public void showIndex(boolean show){
        // With numbers on and try mode off, only the last stone shows its number; with try mode
        // on, only try moves show theirs; with numbers off, every label is hidden.
        this.showIndex = show;
        for (GoPoint point : goPointsOnBoard) {
            if (point.tvIndex == null) {
                continue;
            }

            if(show){
                if(this.tryStatusOpen){
                    point.tvIndex.setVisibility(point.isTry ? View.VISIBLE : View.GONE);
                }else{
                    if(goPointsOnBoard.indexOf(point) == goPointsOnBoard.size()-1){
                        //最后一子的索引默认为显示
                        point.tvIndex.setVisibility(View.VISIBLE);
                    }else{
                        point.tvIndex.setVisibility(View.GONE);
                    }
                }
            }else{
                point.tvIndex.setVisibility(View.GONE);
            }
        }

        invalidate();
    }

    /**
     * Only drawLine reads this flag, so the redraw adds or removes the coordinate labels.
     */
    public void showLocation(boolean show){
        this.showLocation = show;

        invalidate();
    }

    /**
     * oleList is row-major: on a 9-line board, i = 2 and j = 3 read entry 21, which is row 3,
     * column 4 in 1-based terms. Entries past the list's end are skipped, so a shorter list yields
     * fewer views.
     */
    public List<View> getSituationViews(List<Float> oleList){
        List<View> situationViews = new ArrayList<>();

        for (int i = 0; i < goType.value; i++) {
            for (int j = 0; j < goType.value; j++) {
                int index = i*goType.value+j;
                if(oleList.size() > index) {

                    View view = new View(mContext);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.width = getGoPointRadius() / 3;
                    layoutParams.height = getGoPointRadius() / 3;

                    int leftMargin = (int) (padding + j * interval - layoutParams.width / 2);
                    // The top margin uses width / 2, which equals height / 2 because the view is
                    // square.
                    int topMargin = (int) (padding + i * interval - layoutParams.width / 2);
                    int rightMargin = 0;
                    int bottomMargin = 0;
                    layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
                    view.setLayoutParams(layoutParams);
                    float oleI = oleList.get(index);
                    // The sign picks the colour and the magnitude sets the opacity, so an entry of
                    // 0 gives a fully transparent white square.
                    if(oleI > 0){
                        view.setBackgroundResource(R.color.black33);
                    }else{
                        view.setBackgroundResource(R.color.white);
                    }
                    view.setAlpha(Math.abs(oleI));

                    situationViews.add(view);
                }
            }
        }
        return situationViews;
    }

    /**
     * Builds a square stone view getGoPointRadius() pixels wide, with margins that centre it on
     * the intersection; with padding 50 and interval 50, col 3 gives a left margin of 150 - 25 =
     * 125.
     */
    public ImageView getGoView(GoPoint point) {
        ImageView imageView = new ImageView(mContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = getGoPointRadius();
        layoutParams.height = getGoPointRadius();

        final int radius = layoutParams.width / 2;
        float leftP = padding + (point.col - 1) * interval - radius;
        float topP = padding + (point.row - 1) * interval - radius;
        // For pass moves both margins are doubled, so 125 becomes 250 and the view is not centred
        // on the point's intersection.
        if(point.isPass){
            leftP = leftP * 2;
            topP = topP * 2;
        }
        int leftMargin = (int) leftP;
        int topMargin = (int) topP;
        int rightMargin = 0;
        int bottomMargin = 0;
        layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        imageView.setLayoutParams(layoutParams);
        // A status other than BLACK or WHITE leaves the view without an image.
        if (point.status == GoPoint.STATUS.BLACK) {
            imageView.setImageResource(R.mipmap.chess_black);
        } else if (point.status == GoPoint.STATUS.WHITE) {
            imageView.setImageResource(R.mipmap.chess_white);
        }
        point.imageView = imageView;
        return imageView;
    }

    /**
     * Uses the same size and margins as getGoView, so the number sits centred over its stone.
     */
    public TextView getGoIndexView(GoPoint point) {

        TextView tvIndex = new TextView(mContext);
        tvIndex.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = getGoPointRadius();
        layoutParams.height = getGoPointRadius();

        final int radius = layoutParams.width / 2;
        float leftP = padding + (point.col - 1) * interval - radius;
        float topP = padding + (point.row - 1) * interval - radius;
        if(point.isPass){
            leftP = leftP * 2;
            topP = topP * 2;
        }
        int leftMargin = (int) leftP;
        int topMargin = (int) topP;
        int rightMargin = 0;
        int bottomMargin = 0;
        layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        tvIndex.setLayoutParams(layoutParams);
        // The text colour contrasts with the stone: white digits on black stones and dark digits
        // on white stones.
        if (point.status == GoPoint.STATUS.BLACK) {
            tvIndex.setTextColor(ColorUtils.getColor(R.color.white));
        } else if (point.status == GoPoint.STATUS.WHITE) {
            tvIndex.setTextColor(ColorUtils.getColor(R.color.black33));
        }
        tvIndex.setText(String.valueOf(point.index));
        // setTextSize(float) is measured in sp, and the base of 8 is scaled by the factor from
        // ScreenMatchManager.
        tvIndex.setTextSize(8*ScreenMatchManager.getScale());

        //设置点属性
        point.tvIndex = tvIndex;//赋值用于控制是否显示数字
        // While numbers are on, every new label starts visible; drawPointAndIndex then hides it
        // unless the stone is last or a try move.
        if (this.showIndex) {
            tvIndex.setVisibility(View.VISIBLE);
        } else {
            tvIndex.setVisibility(View.GONE);
        }
        if (point.isTry) {
            tvIndex.setVisibility(View.VISIBLE);
        }
        return tvIndex;
    }


    /**
     * Stores the caller's object rather than a copy and schedules a redraw of the cross.
     */
    public void setDrawLinePoint(GoPoint goPoint) {
        this.tipGoPoint = goPoint;
        invalidate();
    }

    /**
     * This needs colLines from an earlier drawLine; before the first draw the list is empty and
     * get throws IndexOutOfBoundsException.
     */
    public Line getColLine(GoPoint goPoint) {
        return colLines.get(goPoint.col - 1);
    }

    public Line getRowLine(GoPoint goPoint) {
        return rowLines.get(goPoint.row - 1);
    }


    /**
     * Returns the interval truncated, for example 112 for 112.5. Callers use it as the full width
     * of a stone view and halve it for drawing.
     */
    public int getGoPointRadius() {
        return (int) (interval);
    }

    public void move(MoveDirection direction) {
        // Without a cursor, a move does nothing.
        if(tipGoPoint == null){
            return;
        }
        // row/col are 1-based (see getColLine/getRowLine)
        switch (direction) {
            // LEFT/RIGHT step col (x) and UP/DOWN step row (y). Each stays within 1..goType.value.
            case LEFT:
                if (tipGoPoint.col == 1) return;
                tipGoPoint.col--;
                break;
            case DOWN:
                if (tipGoPoint.row == goType.value) return;
                tipGoPoint.row++;
                break;
            case UP:
                if (tipGoPoint.row == 1) return;
                tipGoPoint.row--;
                break;
            case RIGHT:
                if (tipGoPoint.col == goType.value) return;
                tipGoPoint.col++;
                break;
        }

        // The view is redrawn only after a real step, because a move blocked at the edge returns
        // early.
        invalidate();
    }

    /**
     * 清空十字标签点
     */
    public void clearTipGoPoint() {
        // With the cursor set to null, the next draw shows neither the cross nor the highlighted
        // stone.
        this.tipGoPoint = null;
        invalidate();
    }

    public GoPoint getTipGoPoint() {
        if(this.tipGoPoint == null){
            return null;
        }
        // The new GoPoint is built from row, col and status only, so changes the caller makes to
        // it do not move the cursor.
        GoPoint goPoint = new GoPoint(tipGoPoint.row, tipGoPoint.col, tipGoPoint.status);
        return goPoint;
    }
}
