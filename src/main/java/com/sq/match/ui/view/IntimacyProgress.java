/*
 * Draws a vertical gauge: a short cap and three stacked translucent rounded bars, a white-to-clear
 * gradient that fills up from the bottom to a level set by progress, a white marker with four
 * expanding rings at the fill's top edge, and seven dots down the right edge. onDraw works out all
 * geometry from the measured size on every frame. As a side effect it moves the three bound views
 * to the bar tops and the indicator view to the fill level. startAnimations builds the ring
 * animators, and the first ring's updates drive the redraws. setProgress and updateProgressByLevel
 * only change state and request a redraw.
 */
package com.sq.match.ui.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.core.content.ContextCompat;

import com.quavovo.hsing.utils.ViewUtil;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.List;

public class IntimacyProgress extends View {

    /**
     * Gradient stops for the fill, going from opaque white at its top edge to fully transparent
     * white at the gauge bottom.
     */
    private int[] gradientColors = {
            0xFFFFFFFF,
            0x00FFFFFF,
    };

    private LinearGradient gradient;
    /**
     * Kept in 0..100 by setProgress. 0 leaves the fill empty and 100 fills up to the top of the
     * second bar.
     */
    private float progress = 0;

    private Paint fillPaint = new Paint();
    private Paint gradientPaint = new Paint();
    private Paint dotPaint = new Paint();
    private Paint circlePaint = new Paint();

    float spacing = ViewUtil.dpToPxApp(3);
    float dotRadius = ViewUtil.dpToPxApp(2);
    /**
     * Each bound view is placed this far above the top of its bar.
     */
    float translationOffset = ViewUtil.dpToPxApp(10);
    protected AnimatorSet animatorSet;
    /**
     * Holds one entry per pulsing ring. An empty list tells onDraw that the ring animations still
     * have to be built.
     */
    protected List<Circle> circles = new ArrayList<>();
    protected int duration = 3000;

    List<View> translationViews;
    View indicatorView;
    /**
     * Holds the last translation pushed to each bound view, so onDraw only calls setTranslationY
     * when a bar top actually moves.
     */
    float[] translations = new float[3]; // 记录移动位置

    float viewTranslationY = 0;
    /**
     * Multiplies the marker radius and is pulsed by updateProgressByLevel.
     */
    float scale = 1f;


    public IntimacyProgress(Context context) {
        this(context, null);
    }

    public IntimacyProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    protected void initPaints() {
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(ContextCompat.getColor(getContext(), R.color.pure_white_20));

        gradientPaint.setAntiAlias(true);
        gradientPaint.setStyle(Paint.Style.FILL);

        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(Color.WHITE);

        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(Color.WHITE);
        circlePaint.setAlpha(20);
    }
    /**
     * Needs a non-null indicator and at least three views, because index i reaches
     * translations.length - 1. It applies the cached positions right away, which are 0 until the
     * first draw, and later frames update them.
     */
    public void bindViews(List<View> translationViews, View indicatorView){
        this.translationViews = translationViews;
        this.indicatorView = indicatorView;
        this.indicatorView.setTranslationY(viewTranslationY);
        for (int i = 0; i < translations.length; i++) {
            this.translationViews.get(i).setTranslationY(translations[i]);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This rebuilds and restarts the rings only if the circles were already built.
        if (!circles.isEmpty()) {
            startAnimations(getMeasuredWidth() * 0.8f / 2);
        }
    }

    /**
     * Cancelling only stops the rings. The circle list is kept, so onAttachedToWindow can rebuild
     * them when the view is attached again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float viewHeight = getMeasuredHeight(); // 控件高
        float viewWidth = getMeasuredWidth(); // 控件宽
        float W = viewWidth * 0.8f / 2;// 点所在圆心的x坐标
        float left = viewWidth * 0.3f;// 外槽区域左x坐标
        float right = viewWidth * 0.5f;// 外槽区域右x坐标
        // The bottom W pixels are kept free for the marker and its rings, so the bars end at
        // topHeight.
        float topHeight = viewHeight - W;  // 外槽最低的y坐标
        float externalHeight = topHeight - 0;  // 外槽高

        // 灰色实心图
        float PointBg = 0;// 第一部分灰色的起点坐标
        // The cap takes 8% of the bar height, and h2 is shared by the three bars below it. Their
        // heights are (h2 - 3*spacing) split in halves, thirds and sixths, which add up to 1.
        // After three gaps the fourth bar therefore ends exactly at topHeight.
        float h1 = externalHeight * 0.08f;// 第一部分灰色的高度
        // 第一部分灰色实心部分
        RectF firstMediumGrey = new RectF(left, PointBg, right, PointBg += h1);
        // A radius of half the bar width gives fully rounded ends.
        float R = (right - left) / 2;// 轮廓的半径
        canvas.drawRoundRect(firstMediumGrey, R, R, fillPaint);
        float h2 = externalHeight - h1;// 第二至四部分灰色的总高度
        RectF secondMediumGrey = new RectF(left, PointBg += spacing, right, PointBg += (h2 - 3 * spacing) / 2);
        float b1 = secondMediumGrey.top  - translationOffset; // 第二部分顶部y坐标减去偏移量
        // Each bar's top, less translationOffset, becomes the bound view's Y. It is written only
        // when it changed, and only once views are bound.
        if(translations[0] != b1){
            translations[0] = b1;
            if (translationViews != null) {
                translationViews.get(0).setTranslationY(translations[0]);
            }
        }
        // 绘制第二部分灰色实心部分
        canvas.drawRoundRect(secondMediumGrey, R, R, fillPaint);
        // 第三部分灰色实心部分
        RectF thirdMediumGrey = new RectF(left, PointBg += spacing, right, PointBg += (h2 - 3 * spacing) / 3);
        float b2 = thirdMediumGrey.top - translationOffset; // 第三部分顶部y坐标减去偏移量
        if(translations[1] != b2){
            translations[1] = b2;
            if (translationViews != null) {
                translationViews.get(1).setTranslationY(translations[1]);
            }
        }
        canvas.drawRoundRect(thirdMediumGrey, R, R, fillPaint);
        // 第四部分灰色实心部分
        float h3 = externalHeight - h1;// 第二至四部分灰色的总高度
        RectF fourthMediumGrey = new RectF(left, PointBg += spacing, right, PointBg += (h3 - 3 * spacing) / 6);
        float b3 = fourthMediumGrey.top - translationOffset; // 第四部分顶部y坐标减去偏移量
        if(translations[2] != b3){
            translations[2] = b3;
            if (translationViews != null) {
                translationViews.get(2).setTranslationY(translations[2]);
            }
        }
        canvas.drawRoundRect(fourthMediumGrey, R, R, fillPaint);


        // 绘制渐变部分
        float percentage = 1 - progress * 0.01f; // 未填充部分的比例
        // The fill top moves down the bar content in proportion to the unfilled share. For
        // example, at progress 0 the fill top is (h2-3sp) + h1 + sp + 2sp = topHeight, so the fill
        // has zero height. At progress 100 it is h1 + spacing, the top of the second bar.
        PointBg = percentage * (h2 - 3 * spacing) + h1 + spacing;// 渐变部分的起点坐标
        // This adds the gaps that lie above the fill top: two gaps below 33 and one from 33 to
        // below 50.
        if(progress < 33){
            PointBg += 2 * spacing;
        } else if(progress < 50){
            PointBg += spacing;
        }
        if (indicatorView != null) {
            float indicatorY = PointBg;
            // If the fill top is closer to the bottom than the indicator is tall, the indicator is
            // pinned so its bottom meets the view bottom.
            if (viewHeight - PointBg < indicatorView.getMeasuredHeight()) {
                indicatorY = (viewHeight - indicatorView.getMeasuredHeight());
            }
            if (viewTranslationY != indicatorY) {
                viewTranslationY = indicatorY;
                indicatorView.setTranslationY(viewTranslationY);
            }
        }
        RectF fifthMediumGrey = new RectF(left, PointBg, right, topHeight);
        // The gradient runs diagonally from (left, fill top) to (right, topHeight), so the white
        // fades out toward the lower right.
        gradient = new LinearGradient(left, PointBg, right, topHeight, gradientColors, null, Shader.TileMode.MIRROR);
        gradientPaint.setShader(gradient);
        // Uses a quarter of the bar width, so the fill's corners are less rounded than the bars'.
        float R1 = (right - left) / 2 / 2;// 轮廓的半径, 刚好一半
        canvas.drawRoundRect(fifthMediumGrey, R1, R1, gradientPaint);

        // On the first draw without prior sizing, this builds the rings using the same centre x as
        // the marker.
        if (circles.isEmpty()) {
            startAnimations(W);
        }

        // Each ring is drawn with the alpha and radius its animators last set, centred on the fill
        // top.
        for (int i = 0; i < circles.size(); i++) {
            Circle circle = circles.get(i);
            circlePaint.setAlpha(circle.alpha);
            canvas.drawCircle(W, PointBg, circle.getRadius(), circlePaint);
        }
        // The marker radius is 2W/5 times scale. For example, with a width of 100, W is 40 and the
        // marker radius is 16 at scale 1.
        canvas.drawCircle(W, PointBg, scale * viewWidth * 0.8f / 5, dotPaint);

        // 点之间间隔
        float clearance = h3 / 6;
        // 点开始的x
        float offset = viewWidth - dotRadius;

        // 点开始的y
        float offsetY = h1 / 2;
        // Seven dots are spaced h3/6 apart, starting half the cap height down. Dots above the fill
        // top use the translucent bar paint, and the others are white.
        for (int i = 0; i < 7; i++) {
            canvas.drawCircle(offset, offsetY, dotRadius, offsetY < PointBg ? fillPaint : dotPaint);
            offsetY += clearance;
        }
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }

    /**
     * Each size change rebuilds the rings, because their radius depends on width: 0.8 * w / 2.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldWidth, int oldHeight) {
        super.onSizeChanged(w, h, oldWidth, oldHeight);
        startAnimations(w * 0.8f / 2);
    }

    /**
     * Out-of-range values are clamped, so 150 becomes 100 and -5 becomes 0.
     */
    public void setProgress(float progress) {
        if (progress > 100){
            progress = 100;
        }
        if (progress < 0){
            progress = 0;
        }
        this.progress = progress;
        invalidate();
    }

    /**
     * Cancels any running set and replaces all rings, so the list never holds more than four
     * circles.
     */
    synchronized void startAnimations(final float radius) {
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
            animatorSet = null;
        }
        circles.clear();
        // Rings start 750 ms apart (3000 / 4), so they are evenly spread across one 3000 ms cycle.
        int animationDuration = duration / 4;
        animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        List<Animator> animators = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            Circle circle = new Circle(radius);
            // ObjectAnimator drives Circle.setRadius from a fifth of the radius up to the full
            // radius. Circle.setAlpha below is driven the same way.
            ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(circle, "radius", radius / 5, radius);
            objectAnimator1.setRepeatCount(ObjectAnimator.INFINITE);
            objectAnimator1.setRepeatMode(ObjectAnimator.RESTART);
            objectAnimator1.setStartDelay(i * animationDuration);
            objectAnimator1.setDuration(duration);
            animators.add(objectAnimator1);
            // One invalidate per frame is enough, since all rings are drawn in the same onDraw
            // call.
            if (i == 0) {
                objectAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        invalidate();
                    }
                });
            }

            // Each ring fades from alpha 125 to 20 as it grows, then restarts.
            ObjectAnimator objectAnimator2 = ObjectAnimator.ofInt(circle, "alpha", 125, 20);// 改变外层圆透明度
            objectAnimator2.setRepeatCount(ValueAnimator.INFINITE);
            objectAnimator2.setRepeatMode(ValueAnimator.RESTART);
            objectAnimator2.setStartDelay(i * animationDuration);
            objectAnimator2.setDuration(duration);
            animators.add(objectAnimator2);
            circles.add(circle);
        }
        animatorSet.playTogether(animators);
        animatorSet.start();
    }

    /**
     * Maps a level onto the 0..100 fill: up to the first threshold it reaches about a sixth, up to
     * the second it adds a third (capped at 50), and above that it adds half. Scores that are 0 or
     * less default to 1, 8 and 50.
     */
    public void updateProgressByLevel(boolean needDialog, int level, int nfgRoomReqScore, int dnfRoomReqScore, int fnfRoomReqScore) {
        if (!needDialog) {
            // Pulses the marker 1 → 1.6 → 1 over 2 s. The listener only sets scale, and the redraw
            // comes from the first ring's animator while it runs.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 1.6f, 1f);
            valueAnimator.setDuration(2000);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scale = (float) animation.getAnimatedValue();
                }
            });
            valueAnimator.start();
        }
        if (nfgRoomReqScore <= 0) {
            nfgRoomReqScore = 1;
        }
        if (dnfRoomReqScore <= 0) {
            dnfRoomReqScore = 8;
        }
        if (fnfRoomReqScore <= 0) {
            fnfRoomReqScore = 50;
        }
        // Integer division truncates here. For example, with the defaults level 1 gives 100/6 =
        // 16, level 8 gives 16 + 700/21 = 49, and level 50 gives 16 + 33 + 4200/84 = 99.
        if (level <= nfgRoomReqScore) {
            setProgress(level * 100 / (nfgRoomReqScore * 6));
        } else if (level <= dnfRoomReqScore) {
            setProgress(Math.min(nfgRoomReqScore * 100 / (nfgRoomReqScore * 6) + (level - nfgRoomReqScore) * 100 / ((dnfRoomReqScore - nfgRoomReqScore) * 3), 50));
        } else {
            setProgress(nfgRoomReqScore * 100 / (nfgRoomReqScore * 6) + (dnfRoomReqScore - nfgRoomReqScore) * 100 / ((dnfRoomReqScore - nfgRoomReqScore) * 3)
                    + (level - dnfRoomReqScore) * 100 / ((fnfRoomReqScore - dnfRoomReqScore) * 2));
        }
    }

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
    }

    /**
     * A plain holder that ObjectAnimator updates through setRadius and setAlpha by property name,
     * and that onDraw reads.
     */
    static class Circle {
        float radius;
        int alpha = 0;

        public float getRadius() {
            return radius;
        }

        public void setRadius(float radius) {
            this.radius = radius;
        }

        public void setAlpha(int alpha) {
            this.alpha = alpha;
        }

        public Circle() {
        }

        public Circle(float radius) {
            this.radius = radius;
        }
    }

    public interface OnStateChangeListener {
    }
}
