/*
 * Adds a clear icon at the end side of an editable field; the icon shows only while the field
 * holds text and empties the field when tapped. A text watcher toggles the icon on every change,
 * and onTouchEvent tests where a finger lifts against the icon's width on the end side, which is
 * the left in right-to-left layouts.
 */
package com.sq.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText with a clear icon at its end, shown while it holds text; a tap on the icon empties it.
 */
public class ClearEditText extends AppCompatEditText {
    private Drawable clearDrawable;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        clearDrawable = getContext().getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // Bounds are needed for the compound drawable to draw, and the intrinsic width is also
        // what the tap test measures.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        showClear(length() > 0);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showClear(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void showClear(boolean visible) {
        Drawable[] d = getCompoundDrawablesRelative();
        // The start, top and bottom drawables already set are kept, and only the end slot is
        // swapped.
        setCompoundDrawablesRelative(d[0], d[1], visible ? clearDrawable : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Slot 2 is the end drawable; null there means the field is empty and the icon hidden.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawablesRelative()[2] != null) {
            boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
            float x = event.getX();
            // The test is measured from the padded edge: with width 500, end padding 20 and a 48px
            // icon, a lift past x 432 clears.
            boolean onIcon = rtl ? x < getPaddingStart() + clearDrawable.getIntrinsicWidth()
                    : x > getWidth() - getPaddingEnd() - clearDrawable.getIntrinsicWidth();
            if (onIcon) {
                setText("");
                // Returning true keeps the base class from handling this lift.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
