package com.sq.view.guideview;

import com.yinlang.app.R;

/**
 * First-use guide on the accompaniment list: the first song and its singers.
 */
public class RecomComponent extends TipComponent {
    public RecomComponent() {
        super(R.string.guide_recom, ANCHOR_BOTTOM);
    }
}
