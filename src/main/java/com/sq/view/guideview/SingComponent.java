package com.sq.view.guideview;

import com.yinlang.app.R;

/**
 * First-use guide on a recommended card: sing this song.
 */
public class SingComponent extends TipComponent {
    public SingComponent() {
        super(R.string.guide_sing, ANCHOR_TOP);
    }
}
