package com.quavovo.hsing.views.cardstackview.internal;

import com.quavovo.hsing.views.cardstackview.Direction;
import com.quavovo.hsing.views.cardstackview.RewindAnimationSetting;
import com.quavovo.hsing.views.cardstackview.StackFrom;
import com.quavovo.hsing.views.cardstackview.SwipeAnimationSetting;
import com.quavovo.hsing.views.cardstackview.SwipeableMethod;

import java.util.List;

/**
 * The settings of a CardStackLayoutManager. translationInterval is in dp; swipeThreshold is the
 * part of the view's width (or height) a drag must pass for the card to go.
 */
public class CardStackSetting {
    public StackFrom stackFrom = StackFrom.None;
    public int visibleCount = 3;
    public float translationInterval = 8.0f;
    public float scaleInterval = 0.95f;
    public float swipeThreshold = 0.3f;
    public float maxDegree = 20.0f;
    public List<Direction> directions = Direction.HORIZONTAL;
    public SwipeableMethod swipeableMethod = SwipeableMethod.AutomaticAndManual;
    public SwipeAnimationSetting swipeAnimationSetting = new SwipeAnimationSetting.Builder().build();
    public RewindAnimationSetting rewindAnimationSetting = new RewindAnimationSetting.Builder().build();
}
