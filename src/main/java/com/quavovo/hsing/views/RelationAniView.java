package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The relation heart of a chat or a match: a RelationHeart filled up to the relation's progress,
 * and a "+N" that floats up and fades when the relation grows.
 */
public class RelationAniView extends FrameLayout {
    private final RelationHeart heart;
    private final TextView addText;

    public RelationAniView(Context context) {
        this(context, null);
    }

    public RelationAniView(Context context, AttributeSet attrs) {
        super(context, attrs);
        heart = new RelationHeart(context, null);
        addView(heart, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addText = new TextView(context);
        addText.setVisibility(View.GONE);
        addView(addText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** progress: the filled part of the heart, 0 to 1. */
    public void setInfo(float progress) {
        heart.setState(1, progress);
    }

    public void showAddAnimation(int add) {
        if (add <= 0) {
            return;
        }
        addText.animate().cancel();
        addText.setText("+" + add);
        addText.setAlpha(1f);
        addText.setTranslationY(0f);
        addText.setVisibility(View.VISIBLE);
        addText.animate().translationY(-getHeight() / 2f).alpha(0f).setDuration(1000).withEndAction(new Runnable() {
            @Override
            public void run() {
                addText.setVisibility(View.GONE);
            }
        }).start();
    }

    /** Stops the heart's animation; with clear the "+N" goes too. */
    public void release(boolean clear) {
        heart.stop();
        if (clear) {
            addText.animate().cancel();
            addText.setVisibility(View.GONE);
        }
    }
}
