/*
 * A seek bar whose thumb is a white rounded rectangle that carries the current progress as a
 * percentage label. initPaint builds the label paint and sizes the thumb drawable from that
 * paint's metrics, and onDraw draws the label centred on the thumb's current bounds after the
 * normal bar drawing.
 */
package com.km.kroom.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.yinlang.app.R;

public class PlaySeekBar extends AppCompatSeekBar {

    public PlaySeekBar(Context context) {
        this(context, null);
    }

    /**
     * Created in initPaint and read on every onDraw.
     */
    public Paint textPaint;

    public PlaySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public PlaySeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * Runs from the two- and three-argument constructors; the one-argument constructor reaches it
     * through the two-argument one. It replaces any thumb set through attributes or style.
     */
    public void initPaint() {
        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(getResources().getColor(R.color.black));
        textPaint.setTextSize(ViewUtil.dpToPxApp(10));

        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // Thumb height is the font's full top-to-bottom extent plus 2dp.
        int height = fontMetrics.bottom - fontMetrics.top + ViewUtil.dpToPxApp(2);

        // The thumb is sized to fit the widest possible label
        String text = "100%";
        int width = (int) textPaint.measureText(text) + ViewUtil.dpToPxApp(4);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(ContextCompat.getColor(getContext(), R.color.pure_white));
        gradientDrawable.setSize(width, height);
        gradientDrawable.setCornerRadius(ViewUtil.dpToPxApp(5));
        setThumb(gradientDrawable);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();
        Rect bounds = this.getThumb().getBounds();

        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Vertically centres the text on the thumb: with top -20 and bottom 5, the height is 25
        // and the baseline offset is 12.5 - 5 = 7.5, so the glyph box spans centerY - 12.5 to
        // centerY + 12.5.
        float top = metrics.bottom - metrics.top;
        float baseline = top / 2f - metrics.bottom;
        float y = bounds.centerY() + baseline;
        // The doubled percent sign yields a literal one, so progress 42 is drawn as " 42%".
        String text = Utils.formatNonNull(" %s%%", String.valueOf(getProgress()));
        canvas.drawText(text, bounds.exactCenterX(), y, textPaint);
        canvas.restore();
    }



}
