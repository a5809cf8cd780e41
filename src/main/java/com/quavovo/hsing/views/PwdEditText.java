/*
 * A four-digit numeric password field. The text itself is not drawn: onDraw paints one grey box
 * per allowed digit and a black dot in each box already filled. Every text change is passed to the
 * listener as a String and triggers a redraw. The length filter and the drawing both use
 * TEXT_LENGTH, so the number of boxes always matches the number of digits allowed.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Password entry drawn as a row of digit boxes, one box a digit; the typed digits show as dots.
 * Every change of the text goes to the OnTextChangeListener.
 */
public class PwdEditText extends EditText {

    /**
     * Sets both the input limit and the number of boxes.
     */
    private static final int TEXT_LENGTH = 4;

    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTextChangeListener onTextChangeListener;

    public PwdEditText(Context context) {
        this(context, null);
    }

    public PwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Digit keyboard with password variation; no cursor or background is drawn, because onDraw
        // paints the whole view.
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(TEXT_LENGTH)});
        setCursorVisible(false);
        setBackground(null);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(2);
        boxPaint.setColor(Color.GRAY);
        dotPaint.setColor(Color.BLACK);
    }

    public int getTextLength() {
        return TEXT_LENGTH;
    }

    public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener) {
        this.onTextChangeListener = onTextChangeListener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The listener stays null until it is set, so changes made before that only redraw.
        if (onTextChangeListener != null) {
            onTextChangeListener.onTextChanged(text.toString());
        }
        invalidate();
    }

    /**
     * super.onDraw is not called, so the typed characters never appear; only the boxes and dots
     * do.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Example: width 400 and height 100 give boxes 100 wide, each drawn 4 px inside its slot,
        // with dots of radius 12.5.
        float boxWidth = (float) getWidth() / TEXT_LENGTH;
        float height = getHeight();
        int typed = getText() == null ? 0 : getText().length();
        for (int i = 0; i < TEXT_LENGTH; i++) {
            float left = i * boxWidth;
            canvas.drawRect(left + 4, 4, left + boxWidth - 4, height - 4, boxPaint);
            if (i < typed) {
                canvas.drawCircle(left + boxWidth / 2, height / 2, Math.min(boxWidth, height) / 8, dotPaint);
            }
        }
    }

    public interface OnTextChangeListener {
        void onTextChanged(String text);
    }
}
