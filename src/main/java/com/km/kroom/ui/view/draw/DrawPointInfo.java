package com.km.kroom.ui.view.draw;

import android.os.SystemClock;

import com.quavovo.hsing.utils.ViewUtil;

/**
 * One touch sample. It is passed to Draw and then to its change listener together with the
 * fromOther flag.
 */
public class DrawPointInfo {
    /**
     * Pen size limits in pixels, converted from 1.5 dp and 15 dp.
     */
    public final static int minPenSize = ViewUtil.dpToPxApp(1.5f);
    public final static int maxPenSize = ViewUtil.dpToPxApp(15f);

    public DrawPointInfo() {
        // timestamp
        this.timestamp = SystemClock.elapsedRealtime();
    }

    /**
     * 点对象
     * @param x x坐标
     * @param y y坐标
     * @param canvasWidth canvas宽
     * @param canvasHeight canvas高
     */
    public DrawPointInfo(float x, float y, int canvasWidth, int canvasHeight) {
        this();
        this.pointX = x;
        this.pointY = y;
    }

    public float pointX; // x坐标
    public float pointY; // y坐标
    public byte action; // 1 按下，2 移动，3 抬起
    public long timestamp; // 点被创建时的系统时间(毫秒)
    public float penSize; // 画笔的宽度
    public int drawAction; // 绘制动作类型
    public int penColor;
}
