package com.sq.view.guideview;

import com.yinlang.app.R;

/**
 * First-use guide on a recommended card: the singers of this song.
 */
public class SingerComponent extends TipComponent {
    public SingerComponent() {
        super(R.string.guide_singer, ANCHOR_BOTTOM);
    }
}
