package com.sq.view.guideview;

import com.yinlang.app.R;

/**
 * First-use guide on a recommended card: tap the song to play it.
 */
public class PlayComponent extends TipComponent {
    public PlayComponent() {
        super(R.string.guide_play, ANCHOR_BOTTOM);
    }
}
