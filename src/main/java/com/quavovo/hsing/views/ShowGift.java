/*
 * Shows each gift sent as a row at the bottom of a vertical list. A row holds the text line and
 * the gift's picture, loaded by ImageLoader. Every row schedules its own removal after
 * SHOW_MILLIS. Adding a row when MAX_ROWS are already showing first drops the oldest row.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.GiftBean;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.yinlang.app.R;

import java.util.Locale;

/**
 * The room's gift lines: each gift sent shows as a row (who sent what to whom, the gift's picture)
 * that goes away after a few seconds; at most MAX_ROWS rows show at once, the oldest leaving first.
 */
public class ShowGift extends LinearLayout {
    private static final int MAX_ROWS = 3;
    private static final long SHOW_MILLIS = 3000;

    public ShowGift(Context context) {
        this(context, null);
    }

    public ShowGift(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void showGift(GiftBean gift, int count, KRoomUserInfo from, KRoomUserInfo to) {
        if (gift == null) {
            return;
        }
        final LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        TextView text = new TextView(getContext());
        text.setText(String.format(Locale.US, HSingApplication.getResString(R.string.send_gift_to),
                from != null ? from.getNick() : "", to != null ? to.getNick() : "", gift.getName(), count));
        row.addView(text);
        ImageView image = new ImageView(getContext());
        row.addView(image, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ImageLoader.getInstance().displayImage(gift.getImage(), image);
        if (getChildCount() >= MAX_ROWS) {
            // The row at index 0 was added first, so the oldest row leaves.
            removeViewAt(0);
        }
        addView(row);
        setVisibility(View.VISIBLE);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the row was already pushed out early, it is no longer a child and this
                // removes nothing.
                removeView(row);
            }
        }, SHOW_MILLIS);
    }
}
