/*
 * Shows a three-step countdown followed by a shrinking ring, during which the view becomes
 * clickable. startCountdown sets the text to "3" and posts countdownTask. Each second the task
 * lowers the number until it reaches 0, then swaps in the snatch string and starts a 10 second
 * animator from 1 to 0 that feeds setProgress. Digits 1 to 3 are drawn as bitmaps and other text
 * with textPaint. inSeat decides on each tick whether the view is visible or invisible, and the
 * view turns GONE when the animator ends or is cancelled.
 */
package com.quavovo.hsing.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.K;
import com.quavovo.hsing.utils.ViewUtil;
import com.yinlang.app.R;

public class SnatchView extends View {

    private float maxProgress;
    private float progress;
    private float radius;
    private float arcRadius;
    private Paint borderPaint;
    private Paint progressPaint;
    private Paint backgroundPaint;
    private TextPaint textPaint;
    private int centerX;
    private int centerY;

    /**
     * Built the first time the countdown finishes and reused in later rounds.
     */
    private ValueAnimator countdownAnimator;
    /**
     * Holds a digit string during the countdown or the snatch string afterward; countdownTask
     * parses it as an integer, so it must be numeric unless it equals the snatch string.
     */
    private String circleText;
    /**
     * Set once the number reaches zero; it decides between starting the ring and re-posting the
     * task.
     */
    private boolean countdownFinished;

    private boolean inSeat;

    public SnatchView(Context context) {
        this(context, null);
    }

    public SnatchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
        initPaints();
    }

    /**
     * Each run is posted one second after the previous one. Timeline from startCountdown: "2" at 1
     * s, "1" at 2 s, and at 3 s the snatch string appears and the ring starts, lasting 10 s.
     */
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Stops a late or repeated run from parsing the non-numeric snatch string.
            if (circleText.equals(HSingApplication.getResString(R.string.snatch))) {
                return;
            }
            //更新文字
            circleText = "" + (Integer.parseInt(circleText)-1);
            if (Integer.parseInt(circleText) <= 0) {
                circleText = HSingApplication.getResString(R.string.snatch);
                countdownFinished = true;
            }
            setCircleText(circleText);
            if (countdownFinished) {
                if (countdownAnimator == null) {
                    countdownAnimator = ValueAnimator.ofFloat(1, 0);
                    countdownAnimator.setDuration(10000);
                    countdownAnimator.setInterpolator(new LinearInterpolator());
                    countdownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animator) {
                            // Visibility is reapplied on every frame, so a change to inSeat takes
                            // effect while the ring runs.
                            if (inSeat) {
                                setVisibility(VISIBLE);
                            } else {
                                setVisibility(INVISIBLE);
                            }
                            setProgress((Float) animator.getAnimatedValue());
                        }
                    });
                    countdownAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // Reached both when the ring completes and through end() in
                            // cancelCountdown.
                            setVisibility(GONE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                            setVisibility(GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                }
                countdownAnimator.start();
                // Clicks are accepted only once the ring phase begins; startCountdown turns
                // clicking off again.
                setClickable(true);
            } else {
                if (inSeat) {
                    setVisibility(VISIBLE);
                } else {
                    setVisibility(INVISIBLE);
                }
                // Reschedules itself; cancelCountdown removes this pending callback.
                postDelayed(this, 1000);
            }
        }
    };

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircleProgressValue, 0, 0);
        // The attribute supplies the initial text; without it circleText stays null until
        // startCountdown or setCircleText sets it.
        if (!TextUtils.isEmpty(a.getString(3))) {
            circleText = a.getString(3);
        }
        a.recycle();
        maxProgress = 1;
    }

    private void initPaints() {
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(Color.parseColor("#1F7EFF"));
        backgroundPaint.setStyle(Paint.Style.FILL);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.parseColor("#FED43A"));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(ViewUtil.dpToPxApp(1));

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#FED43A"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(ViewUtil.dpToPxApp(3));

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.WHITE);
        float textSize = getResources().getDimension(R.dimen.snatch_text_size);
        textPaint.setTextSize(textSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        if (getWidth() > getHeight()) {
            radius = centerY - ViewUtil.dpToPxApp(2);
        } else {
            radius = centerX - ViewUtil.dpToPxApp(2);
        }
        arcRadius = radius;
        canvas.drawCircle(centerX, centerY, arcRadius, backgroundPaint);

        // A thin full border is drawn only while no ring shows, during the countdown or once
        // progress is back at 0.
        if (progress == 0) {
            RectF rectF = new RectF();
            rectF.left = centerX - arcRadius;
            rectF.top = centerY - arcRadius;
            rectF.right = (centerX - arcRadius) + 2 * arcRadius;
            rectF.bottom = (centerY - arcRadius) + 2 * arcRadius;
            canvas.drawArc(rectF, 0, 360, false, borderPaint);
        }
        // The ring sits 1 dp inside the disc, so its 3 dp round-capped stroke stays within the
        // view.
        if (getWidth() > getHeight()) {
            radius = centerY - ViewUtil.dpToPxApp(3);
        } else {
            radius = centerX - ViewUtil.dpToPxApp(3);
        }
        arcRadius = radius;

        if (progress > 0) {
            RectF rectF = new RectF();
            rectF.left = centerX - arcRadius;
            rectF.top = centerY - arcRadius;
            rectF.right = (centerX - arcRadius) + 2 * arcRadius;
            rectF.bottom = (centerY - arcRadius) + 2 * arcRadius;
            // Sweeps clockwise from twelve o'clock; as the animator runs from 1 to 0 the arc
            // shrinks from a full circle, and 0.5 gives 180 degrees.
            canvas.drawArc(rectF, -90, 360 * (progress / maxProgress), false, progressPaint);
        }


        // Digits "1" to "3" take the bitmap branch; any other non-empty text is drawn centered,
        // with the dimension offsets added to the center.
        if (!TextUtils.isEmpty(circleText) && (!circleText.equals("1") && !circleText.equals("2") && !circleText.equals("3"))) {
            float makeY = getResources().getDimension(R.dimen.snatch_text_make_y);
            float makeX = getResources().getDimension(R.dimen.snatch_text_make_x);
            canvas.drawText(circleText,getWidth() / 2 + makeX,getHeight() / 2 + makeY,textPaint);
        } else {
            if (!TextUtils.isEmpty(circleText)) {
                // The image is looked up by the name "start_get_sing_" followed by the digit,
                // decoded on each draw and centered.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), K.getDrawableId("start_get_sing_" + circleText));
                canvas.drawBitmap(bitmap, (getWidth() - bitmap.getWidth())/2, (getHeight() - bitmap.getHeight())/2, textPaint);
            }
        }
    }

    public void setInSeat(boolean inSeat) {
        this.inSeat = inSeat;
        // Setting true does not show the view by itself; the next countdown tick or animator frame
        // does.
        if (!this.inSeat)
            setVisibility(View.INVISIBLE);
    }

    public void setCircleText(String text) {
        circleText = text;
        postInvalidate();
    }

    public void setProgress(float value) {
        if (value != progress) {
            progress = value;
            this.postInvalidate();
        }
    }

    public void cancelCountdown() {
        // Removes a pending tick first, so no later run can restart the ring after the animator
        // ends.
        removeCallbacks(countdownTask);
        if (countdownAnimator != null) {
            countdownAnimator.end();
        }
    }

    public void startCountdown() {
        if (inSeat)
            setVisibility(View.VISIBLE);
        else
            setVisibility(View.INVISIBLE);
        setClickable(false);
        // setCircleText assigns the same value again and posts the redraw.
        circleText = "3";
        setCircleText(circleText);
        // Progress 0 hides the ring and brings back the border until the ring phase starts.
        setProgress(0);
        countdownFinished = false;
        postDelayed(countdownTask, 1000);
    }

}
