/*
 * Displays a Draw's bitmap and, when self-drawing is enabled, turns the user's touches into points
 * for that Draw. Each touch event becomes a DrawPointInfo carrying the current action type, pen
 * size and color. Down, move and up map to actions 1, 2 and 3 and are passed with fromOther set to
 * false, after which the view redraws. The Draw is supplied through setDraw, and reset and
 * clearCanvas forward to it.
 */
package com.km.kroom.ui.view.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.quavovo.hsing.utils.ViewUtil;

public class DrawView extends View {

    public DrawView(Context context) {
        this(context, null);
    }

    public DrawView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DrawView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private Draw drawer;
    private boolean selfDrawEnabled = false;
    protected int drawAction = 0;
    private float drawSize = ViewUtil.dpToPxApp(1.0f);
    protected int drawColor = Color.BLACK;

    /**
     * Copies the drawing cache into a new bitmap and then frees the cache, so the result stays
     * valid after the view redraws.
     */
    public Bitmap captureBitmap() {
        setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(getDrawingCache());
        destroyDrawingCache();
        return bitmap;
    }

    public void reset(){
        if(drawer != null) {
            drawer.reset();
            invalidate();
        }
    }

    public void clearCanvas(){
        if(drawer != null){
            drawer.clear();
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bitmap is drawn unscaled at the origin, and touch coordinates are passed on as view
        // coordinates, so view pixels and bitmap pixels line up one to one.
        if(drawer != null && drawer.bitmap != null && !drawer.bitmap.isRecycled()) {
            canvas.drawBitmap(drawer.bitmap, 0, 0, null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are consumed even when drawing is off, so they do not reach the parent's touch
        // handling.
        if(!selfDrawEnabled || drawer == null){
            return true;
        }
        DrawPointInfo drawPointInfo = new DrawPointInfo(event.getX(), event.getY(), getWidth(), getHeight());
        drawPointInfo.drawAction = this.drawAction;
        drawPointInfo.penSize = this.drawSize;
        drawPointInfo.penColor = this.drawColor;
        // Other masked actions, such as ACTION_CANCEL or extra pointers, send nothing, so a
        // cancelled gesture is not recorded as a finished stroke.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:   //捕捉手指触摸按下动作
                drawPointInfo.action = 1;
                drawer.drawPoint(drawPointInfo, false);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:   //捕捉手指触摸移动动作
                drawPointInfo.action = 2;
                drawer.drawPoint(drawPointInfo, false);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:     //捕捉手指触摸离开动作
                drawPointInfo.action = 3;
                drawer.drawPoint(drawPointInfo, false);
                invalidate();
                break;
        }
      return true;
    }

    public void setDraw(Draw drawer){
        this.drawer = drawer;
    }

    public void setDrawAction(int drawAction) {
        this.drawAction = drawAction;
    }

    public void setDrawColor(int drawColor) {
        this.drawColor = drawColor;
    }

    public void setDrawSize(float drawSize) {
        this.drawSize = drawSize;
    }

    public void setSelfDraw(boolean selfDraw){
        this.selfDrawEnabled = selfDraw;
    }
}
