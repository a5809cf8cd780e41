/*
 * Supplies a tappable tip for the guide-view library. Fixed anchor and offsets place it, and
 * getView inflates a text view with the share tip that, when tapped, asks the drawing delegate to
 * invite.
 */
package com.km.kroom.game.internal;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sq.view.guideview.Component;
import com.quavovo.hsing.HSingApplication;
import com.yinlang.app.R;

public class ShareComponent implements Component {

    DrawViewDelegate drawViewDelegate;

    public ShareComponent(DrawViewDelegate drawViewDelegate) {
        this.drawViewDelegate = drawViewDelegate;
    }

    @Override
    public int getAnchor() {
        return 3;
    }

    @Override
    public int getFitPosition() {
        return 0;
    }

    @Override
    public int getXOffset() {
        return -10;
    }

    @Override
    public int getYOffset() {
        return 16;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        TextView view = (TextView) inflater.inflate(R.layout.kroom_draw_shape_tip, null);
        view.setText(HSingApplication.getResString(R.string.kroom_draw_share_tip));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delegate comes from the constructor and may be null, in which case the tap
                // does nothing.
                if (drawViewDelegate != null) {
                    drawViewDelegate.invite();
                }
            }
        });
        return view;
    }
}
