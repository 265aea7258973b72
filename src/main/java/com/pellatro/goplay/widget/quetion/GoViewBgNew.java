/*
 * Draws a square Go board of 9, 13 or 19 lines over a background image and builds child stone and
 * move-number views placed on its grid. Each onDraw takes the canvas width as the board side,
 * recomputes padding and grid interval through initData, rebuilds the line lists, then paints the
 * optional highlighted tip point on top. The tip point is a caller-owned GoPoint that move()
 * shifts one intersection at a time before redrawing. getColLine and getRowLine read the line
 * lists from the latest draw, while getGoView, getGoIndexView and getGoPointRadius use the
 * interval from the latest initData.
 */
package com.pellatro.goplay.widget.quetion;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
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
import com.pellatro.goplay.Go.GoPoint;
import com.pellatro.goplay.Go.GoViewBg;
import com.pellatro.goplay.Go.Line;
import com.pellatro.goplay.R;
import com.pellatro.goplay.utils.ScreenMatchManager;

import java.util.ArrayList;
import java.util.List;

public class GoViewBgNew extends View {


    //-------------------------------------------------------------------------------

    private Paint mBitPaint;
    private Context mContext;
    private Resources mResources;


    /**
     * Read by initData to choose lineCount, by drawLine to choose the star points, and by move for
     * the far edge.
     */
    private GoViewBg.GoType goType = GoViewBg.GoType.LINE9;
    //棋盘线条数量
    private int lineCount = 9;

    //棋盘的格子间隔
    private float interval = 0;


    /**
     * Starts as 10dp, but initData overwrites it with a twelfth of the board side, e.g. 30 px for
     * a 360 px board; it is also the left and top origin used to place stones.
     */
    public int padding = ConvertUtils.dp2px(10);
    private int startX;
    private int startY;
    private int endX;
    private int endY;
    /**
     * Board side in pixels: set from the constructor argument, then replaced by the canvas width
     * on every onDraw, so anything computed before the first draw uses the constructor size.
     */
    private int GoBgSize = ConvertUtils.dp2px(270);


    //-------------------------------------------------------------------------------
    private int lineWidth = ConvertUtils.dp2px(0.5f);
    private int lineWidthBold = ConvertUtils.dp2px(1);
    private int lineWidthTip = ConvertUtils.dp2px(2);
    /**
     * Holds the vertical lines, one per column with constant x; colLines holds the horizontal
     * lines, one per row.
     */
    private List<Line> rowLines = new ArrayList<>();
    private List<Line> colLines = new ArrayList<>();

    /**
     * Highlighted intersection, or null for none; the object passed to setDrawLinePoint is kept by
     * reference, and move() changes its row and col in place.
     */
    private GoPoint tipGoPoint;

    public GoViewBgNew(Context context,int GoBgSize) {
        super(context);
        LogUtils.d("方法GoViewBgNew");
        init(context,GoBgSize);
    }

    public float getInterval() {
        LogUtils.d("方法getInterval");
        return interval;
    }

    private void init(Context context,int GoBgSize) {
        LogUtils.d("方法init");
        setBackgroundResource(R.mipmap.bg_go);
        mContext = context;
        mResources = getResources();
        this.GoBgSize = GoBgSize;

        //初始化画笔
        initPaint();

    }


    public void setGoType(GoViewBg.GoType goType) {
        LogUtils.d("方法setGoType");
        this.goType = goType;
        initData();
    }

    /**
     * Derives all geometry from GoBgSize and goType; interval stays 0 until the first setGoType or
     * draw runs this.
     */
    private void initData() {
        LogUtils.d("方法initData");
        //棋盘尺寸-初始化数值
        int size = GoBgSize;
        padding = size / 12;
        startX = padding;
        startY = padding;
        endX = size - padding;
        endY = size - padding;

        //棋盘线条数量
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

        //棋盘的格子间隔
        interval = (float) (endY - startY) / (lineCount - 1);

        LogUtils.d("interval=" + interval, "endY=" + endY, "startY=" + startY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        LogUtils.d("方法onDraw");
        int width = canvas.getWidth();
        // Only the width is read, so the board is laid out as a square from the top-left corner.
        GoBgSize = width;

        // Order matters: initData sets interval, drawGoBg fills the line lists, and
        // drawGoPointTipLine then looks lines up in those lists, which also paints the tip above
        // the grid.
        initData();

        //绘制棋盘
        drawGoBg(canvas);

        //绘制小圆点蒙板
        drawGoPointTipLine(canvas);

    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        LogUtils.d("方法initPaint");
        // 画笔
        mBitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBitPaint.setFilterBitmap(true);
        mBitPaint.setDither(true);
    }

    /**
     * 绘制棋盘
     */
    private void drawGoBg(Canvas canvas) {
        LogUtils.d("方法drawGoBg");

        //绘制棋盘线
        drawLine(canvas);
    }

    /**
     * 绘制小圆点蒙板 - 颜色为红色
     */
    private void drawGoPointTipLine(Canvas canvas) {
        LogUtils.d("方法drawGoPointTipLine");

        if (tipGoPoint == null) {
            return;
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(lineWidth);
        paint.setColor(ColorUtils.getColor(R.color.red_dot));

        // Takes the horizontal line through the tip's row and the vertical line through its
        // column, giving a red crosshair through the intersection.
        Line colLine = getColLine(tipGoPoint);
        Line rowLine = getRowLine(tipGoPoint);

        paint.setStrokeWidth(lineWidthTip);
        canvas.drawLine(colLine.startX, colLine.startY, colLine.endX, colLine.endY, paint);
        canvas.drawLine(rowLine.startX, rowLine.startY, rowLine.endX, rowLine.endY, paint);

        // With padding 30 and interval 37.5, row 2 col 6 gives x = 30 + 225 = 255 and y = 30 + 75
        // = 105.
        int x = (int) (padding + tipGoPoint.col * interval);
        int y = (int) (padding + tipGoPoint.row * interval);

        // Integer halving comes first: a radius of 37 gives 18 * 1.08 = 19.44 px, a filled red
        // disc slightly wider than the 36 px stone drawn over it, so a thin red rim shows.
        canvas.drawCircle(x, y, getGoPointRadius() / 2 * 1.08f, paint);

        int l = x - getGoPointRadius() / 2;
        int t = y - getGoPointRadius() / 2;
        int r = x + getGoPointRadius() / 2;
        int b = y + getGoPointRadius() / 2;

        // BLACK picks the black stone image; every other status draws the white one.
        Bitmap b1 = BitmapFactory.decodeResource(getResources(),
                tipGoPoint.status == GoPoint.STATUS.BLACK ?
                        R.mipmap.chess_black : R.mipmap.chess_white);
        // A null source rect scales the whole bitmap into the stone box, and mBitPaint's filtering
        // smooths that scaling.
        canvas.drawBitmap(b1, null,
                new Rect(l, t, r, b), mBitPaint);//大图片缩放绘制

    }

    /**
     * 绘制棋盘线-将所有的线 都封装成Line
     */
    private void drawLine(Canvas canvas) {
        LogUtils.d("方法drawLine");
        // 每次重绘重新计算线条，避免重复累积
        rowLines.clear();
        colLines.clear();
        //计算横竖线条的左右坐标位置
        for (int i = 0; i < lineCount; i++) {
            boolean bold = false;
            // Only the first and last lines, the board border, use the bold width.
            if (i == 0 || i == lineCount - 1) {
                bold = true;
            }
            Line rowLine = new Line(startX + interval * i, startY, startX + interval * i, endY, bold);

            Line colLine = new Line(startX, startY + interval * i, endX, startY + interval * i, bold);

            rowLines.add(rowLine);
            colLines.add(colLine);
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(lineWidth);
        paint.setColor(ColorUtils.getColor(R.color.line_go_yellow));

        for (Line rowLine : rowLines) {
            paint.setStrokeWidth(rowLine.bold ? lineWidthBold : lineWidth);
            canvas.drawLine(rowLine.startX, rowLine.startY, rowLine.endX, rowLine.endY, paint);
        }

        for (Line colLine : colLines) {
            paint.setStrokeWidth(colLine.bold ? lineWidthBold : lineWidth);
            canvas.drawLine(colLine.startX, colLine.startY, colLine.endX, colLine.endY, paint);
        }

        //补充 星位圆点
        if (goType == GoViewBg.GoType.LINE9) {
            int r = (int) (mResources.getDimension(R.dimen.dimen_3));
            canvas.drawCircle(startX + interval * 2, startY + interval * 2, r, paint);
            canvas.drawCircle(startX + interval * 2, startY + interval * 6, r, paint);
            canvas.drawCircle(startX + interval * 6, startY + interval * 2, r, paint);
            canvas.drawCircle(startX + interval * 6, startY + interval * 6, r, paint);
        } else if (goType == GoViewBg.GoType.LINE13) {
            int r = (int) (mResources.getDimension(R.dimen.dimen_2));
            canvas.drawCircle(startX + interval * 3, startY + interval * 3, r, paint);
            canvas.drawCircle(startX + interval * 3, startY + interval * 9, r, paint);
            canvas.drawCircle(startX + interval * 9, startY + interval * 3, r, paint);
            canvas.drawCircle(startX + interval * 9, startY + interval * 9, r, paint);
            canvas.drawCircle(startX + interval * 6, startY + interval * 6, r, paint);
        } else if (goType == GoViewBg.GoType.LINE19) {
            int r = (int) (mResources.getDimension(R.dimen.dimen_1));
            canvas.drawCircle(startX + interval * 3, startY + interval * 3, r, paint);
            canvas.drawCircle(startX + interval * 3, startY + interval * 9, r, paint);
            canvas.drawCircle(startX + interval * 3, startY + interval * 15, r, paint);
            canvas.drawCircle(startX + interval * 9, startY + interval * 3, r, paint);
            canvas.drawCircle(startX + interval * 9, startY + interval * 9, r, paint);
            canvas.drawCircle(startX + interval * 9, startY + interval * 15, r, paint);
            canvas.drawCircle(startX + interval * 15, startY + interval * 3, r, paint);
            canvas.drawCircle(startX + interval * 15, startY + interval * 9, r, paint);
            canvas.drawCircle(startX + interval * 15, startY + interval * 15, r, paint);
        }


    }


    /**
     * Builds an ImageView one interval square, centred on the intersection through top-left
     * margins, which apply only once it is added to a FrameLayout; it is stored on
     * goPoint.imageView, and a status other than BLACK or WHITE leaves it without an image.
     */
    public ImageView getGoView(GoPoint goPoint) {
        LogUtils.d("方法getGoView");
        ImageView imageView = new ImageView(mContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = getGoPointRadius();
        params.height = getGoPointRadius();

        params.setMargins((int) (padding + goPoint.col * interval - interval / 2), (int) (padding + goPoint.row * interval - interval / 2), 0, 0);
        imageView.setLayoutParams(params);
        if (goPoint.status == GoPoint.STATUS.BLACK) {
            imageView.setImageResource(R.mipmap.chess_black);
        } else if (goPoint.status == GoPoint.STATUS.WHITE) {
            imageView.setImageResource(R.mipmap.chess_white);
        }

        //记录
        goPoint.imageView = imageView;
        return imageView;
    }

    public TextView getGoIndexView(GoPoint goPoint) {
        TextView tvIndex = new TextView(mContext);
        tvIndex.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = getGoPointRadius();
        params.height = getGoPointRadius();

        int half = params.width / 2;
        // For interval 37.5 the view is 37 px and half is 18, so a stone at col 6 with padding 30
        // gets a left margin of 30 + 225 - 18 = 237.
        params.setMargins((int) (padding + goPoint.col * interval - half), (int) (padding + goPoint.row * interval - half), 0, 0);
        tvIndex.setLayoutParams(params);
        if (goPoint.status == GoPoint.STATUS.BLACK) {
            tvIndex.setTextColor(ColorUtils.getColor(R.color.white));
        } else if (goPoint.status == GoPoint.STATUS.WHITE) {
            tvIndex.setTextColor(ColorUtils.getColor(R.color.black33));
        }
        tvIndex.setText(String.valueOf(goPoint.index));
        // TextView.setTextSize(float) takes sp, so this is 8sp times the screen scale.
        tvIndex.setTextSize(8 * ScreenMatchManager.getScale());

        //记录
        goPoint.tvIndex = tvIndex;

        // An index of zero or less hides the number.
        tvIndex.setVisibility(goPoint.index <= 0 ? View.GONE : View.VISIBLE);
        return tvIndex;
    }

    public void setDrawLinePoint(GoPoint tipGoPoint) {
        LogUtils.d("方法setDrawLinePoint");
        this.tipGoPoint = tipGoPoint;
        invalidate();
    }

    public Line getColLine(GoPoint goPoint) {
        // The lists are filled only by drawLine, so before the first draw this throws
        // IndexOutOfBoundsException; row must be below lineCount.
        return colLines.get(goPoint.row);
    }

    public Line getRowLine(GoPoint goPoint) {
        return rowLines.get(goPoint.col);
    }

    /**
     * The whole interval truncated to int, used as the width and height of stone views and of the
     * tip's stone box; it is 0 before the geometry is computed.
     */
    public int getGoPointRadius() {
        return (int) (interval);
    }


    /**
     * 展示一个小圆点 向前后左右移动
     *
     * @param moveDirection
     */
    public void move(MoveDirection moveDirection) {
        LogUtils.d("方法move");
        if (tipGoPoint == null) {
            return;
        }
        // Each direction stops at the board edge, leaving the point unchanged and skipping the
        // redraw; the far edge comes from goType.value.
        switch (moveDirection) {
            case UP:
                if (tipGoPoint.row == 0) {
                    return;
                }
                tipGoPoint.row--;
                break;
            case RIGHT:
                if (tipGoPoint.col == goType.value - 1) {
                    return;
                }
                tipGoPoint.col++;
                break;
            case LEFT:
                if (tipGoPoint.col == 0) {
                    return;
                }
                tipGoPoint.col--;
                break;
            case DOWN:
                if (tipGoPoint.row == goType.value - 1) {
                    return;
                }
                tipGoPoint.row++;
                break;
        }
        invalidate();
    }


    public enum MoveDirection {
        LEFT, UP, RIGHT, DOWN
    }

    public void clearTipGoPoint() {
        LogUtils.d("方法clearTipGoPoint");
        tipGoPoint = null;
        invalidate();
    }


    /**
     * Pairs each board size with its line count in value.
     */
    public enum GoType {
        LINE9(9), LINE13(13), LINE19(19);
        int value;

        GoType(int value) {
            this.value = value;
        }
    }


    public GoPoint getTipGoPoint() {
        LogUtils.d("方法getTipGoPoint");
        if (tipGoPoint == null) {
            return null;
        }
        // Builds a new GoPoint from the tip's row, col and status, so a caller changing it does
        // not move the tip.
        return new GoPoint(tipGoPoint.row, tipGoPoint.col, tipGoPoint.status);
    }

}
