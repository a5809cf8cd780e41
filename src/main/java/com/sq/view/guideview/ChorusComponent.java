package com.sq.view.guideview;

import com.yinlang.app.R;

/**
 * First-use guide on a recommended card: sing a duet with this singer.
 */
public class ChorusComponent extends TipComponent {
    public ChorusComponent() {
        super(R.string.guide_chorus, ANCHOR_TOP);
    }
}
