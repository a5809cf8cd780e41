package com.sq.view.guideview;

import com.yinlang.app.R;

/**
 * First-use guide on the recording screen: publish a duet.
 */
public class ChorusPublicComponent extends TipComponent {
    public ChorusPublicComponent() {
        super(R.string.guide_chorus_public, ANCHOR_BOTTOM);
    }
}
