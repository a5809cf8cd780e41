package com.sq.view.guideview;

import com.yinlang.app.R;

/**
 * First-use guide on the recording screen: publish a solo song.
 */
public class SingPublicComponent extends TipComponent {
    public SingPublicComponent() {
        super(R.string.guide_sing_public, ANCHOR_BOTTOM);
    }
}
