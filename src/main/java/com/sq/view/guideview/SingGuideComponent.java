package com.sq.view.guideview;

import com.yinlang.app.R;

/**
 * First-use guide on the recording screens: sing along with the lyrics.
 */
public class SingGuideComponent extends TipComponent {
    public SingGuideComponent() {
        super(R.string.guide_sing_lyric, ANCHOR_TOP);
    }
}
