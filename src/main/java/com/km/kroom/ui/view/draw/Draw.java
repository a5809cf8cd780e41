/*
 * Keeps a stroke drawing in an off-screen ARGB bitmap. Each point passed to drawPoint, whether
 * from local touch or another source, extends the current stroke on the bitmap's canvas and is
 * then reported to the change listener. A press (action 1) starts a path and creates the bitmap on
 * first use, a move (action 2) adds a segment, and a release (action 3) records the stroke and
 * resets the path. drawPoint, clear and reset are synchronized, so point handling and wiping do
 * not interleave.
 */
package com.km.kroom.ui.view.draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;

import com.quavovo.hsing.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class Draw {
    enum Mode {
        DRAW,
        ERASER
    }

    static class DrawingInfo {

    }

    /**
     * The bitmap size is fixed for the whole app: screen width minus 24 dp, with the height at
     * that fixed ratio of the width, truncated by the int cast. For example, a width of 1000 px
     * gives a height of 728.
     */
    public static final int canvasWidth = ViewUtil.getScreenWidth() - ViewUtil.dpToPxApp(24.0f);
    public static final int canvasHeight = (int) (canvasWidth * 0.7285715f);

    public interface DrawChangeListener {
        void onPointDrawn(DrawPointInfo info, boolean fromOther);

        void onClear();
    }

    private Path path = new Path();

    protected Paint paint;
    protected Xfermode clearXfermode;
    protected Bitmap bitmap; // 保存前期的所有绘制信息的"图像"
    protected Canvas canvas;// 绘制上一步和当前轨迹；并且融合成一张图片放在Bitmap中。
    /**
     * Only saveStroke adds to history, one entry per released stroke. An empty list therefore
     * means no stroke has been released since the last clear or reset, and handlePoint relies on
     * this.
     */
    protected List<DrawingInfo> history;
    protected List<DrawingInfo> redoHistory;

    DrawChangeListener changeListener;

    // last
    public float lastX;
    public float lastY;

    public int width = canvasWidth;
    public int height = canvasHeight;
    Mode mode = Mode.DRAW;

    public Draw() {
        initPaint();
        history = new ArrayList<>();
        redoHistory = new ArrayList<>();
    }

    private void initPaint() {
        paint = new Paint(5); //线性重采样，柔柔的线条
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setFilterBitmap(true); // 过滤位图
        paint.setStrokeJoin(Paint.Join.ROUND); // "BEVEL"：平切※，"MITER"：尖切※，"ROUND"：圆弧※
        paint.setStrokeCap(Paint.Cap.ROUND); // "BUTT":平角※，"ROUND":圆弧角※，"SQUARE":拓展方形角※
        clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR); // 设置paint的Xfermode，绘制橡皮流程中会从这里取出

    }

    // 保存一笔描边数据
    private void saveStroke() {
        Path lastPath = new Path(path);
        Paint lastPaint = new Paint(paint);
        DrawingInfo info = new DrawingInfo();
        history.add(info);
    }

    public void setChangeListener(DrawChangeListener listener){
        this.changeListener = listener;
    }

    // 初始化Canvas
    public void resetBitmap() {
        // The previous bitmap is recycled before it is replaced. If the size check then returns
        // early, the field still points to the recycled bitmap, which DrawView's onDraw skips.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        if (height == 0 || width == 0) return;
        bitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);//canvas上面绑定Bitmap之后，在canvas上画的东西都会画到Bitmap对应的内存中
    }

    public synchronized void clear() {
        history.clear();
        redoHistory.clear();
        if (null != bitmap) {
            bitmap.eraseColor(Color.TRANSPARENT); // 设置图片像素为全透明
        }
    }

    public void setBrush(Mode mode, float drawSize, int color) {
        // The xfermode changes only when the mode changes, while color and stroke width are
        // applied on every call. In ERASER mode the CLEAR xfermode makes strokes wipe pixels to
        // transparent instead of painting color.
        if(this.mode != mode){
            this.mode = mode;
            if(this.mode == Mode.DRAW){
                paint.setXfermode(null);
            }else{ // 由画笔模式切到橡皮模式
                paint.setXfermode(clearXfermode);
            }
        }
        paint.setColor(color);
        paint.setStrokeWidth(drawSize); // 设置画笔宽度
    }

    // action：1 按下，2 移动，3 抬起
    private void handlePoint(DrawPointInfo pointInfo, boolean fromOther) {
        if (pointInfo.action == 1) {
             // Every press selects DRAW mode with the point's own pen size and color, so the first
             // point's settings apply to the whole stroke.
             setBrush(Mode.DRAW, pointInfo.penSize, pointInfo.penColor);
            path.reset();
            path.moveTo(pointInfo.pointX, pointInfo.pointY);
            lastX = pointInfo.pointX;
            lastY = pointInfo.pointY;
            if (bitmap == null) {
                resetBitmap();
            }
            canvas.drawPath(path, paint);
        } else if (pointInfo.action == 2) {
            // This returns before the listener call, so skipped points are not reported either.
            if (pointInfo.drawAction == 1 && history.isEmpty()) {
                // drawAction 为 1 且还没有笔迹时忽略
                return;
            }
            drawSegment(pointInfo); // 绘制每个单独路段的线
        } else if (pointInfo.action == 3) {
            if (pointInfo.drawAction == 1 && history.isEmpty()) {
                // drawAction 为 1 且还没有笔迹时忽略
                return;
            }
            drawSegment(pointInfo);
            saveStroke(); // 保存这一笔，而后清空path
            path.reset();
        }
        // Reached for every point not skipped above, including points whose action is none of 1, 2
        // or 3; those draw nothing but are still reported.
        if(changeListener != null){
            changeListener.onPointDrawn(pointInfo, fromOther);
        }
    }

    public synchronized void reset() {
        history.clear();
        redoHistory.clear();
        if (null != bitmap) {
            bitmap.eraseColor(Color.TRANSPARENT); // 设置图片像素为全透明
        }
        if(changeListener != null) {
            changeListener.onClear();
        }
    }

    public synchronized void drawPoint(DrawPointInfo pointInfo, boolean fromOther) {
        handlePoint(pointInfo, fromOther);
    }

    private void drawSegment(DrawPointInfo pointInfo) {
        // 用二次贝塞尔曲线连接上一个点和当前点
        Path lastPath = new Path();
        // The control point is the midpoint of the previous and current points, so it lies on the
        // chord and the segment renders as a straight line. From (0,0) to (10,20), the control
        // point is (5,10).
        lastPath.moveTo(lastX, lastY);
        lastPath.quadTo((lastX + pointInfo.pointX) / 2, (lastY + pointInfo.pointY) / 2, pointInfo.pointX, pointInfo.pointY);
        canvas.drawPath(lastPath, paint);
        path.addPath(lastPath);
        lastX = pointInfo.pointX;
        lastY = pointInfo.pointY;
    }
}
