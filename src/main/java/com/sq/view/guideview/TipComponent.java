/*
 * Base for the guide hints: each subclass fixes a string resource and an anchor. The view shows
 * that string centred along the anchored side of the target, moved 10dp up when anchored on top
 * and 10dp down otherwise.
 */
package com.sq.view.guideview;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.yinlang.app.R;

/**
 * The first-use guides' hint: one line of text beside the highlighted view.
 */
abstract class TipComponent implements Component {
    private final int textRes;
    private final int anchor;

    TipComponent(int textRes, int anchor) {
        this.textRes = textRes;
        this.anchor = anchor;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        // Inflated without a parent; Guide supplies the layout params when it adds the view.
        View view = inflater.inflate(R.layout.layer_guide_tip, null);
        ((TextView) view.findViewById(R.id.tv_guide)).setText(textRes);
        return view;
    }

    @Override
    public int getAnchor() {
        return anchor;
    }

    @Override
    public int getFitPosition() {
        return FIT_CENTER;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return anchor == ANCHOR_TOP ? -10 : 10;
    }
}
