package com.quavovo.hsing.views.cardstackview;

/**
 * How the top card may be swiped: by swipe() and by the user's finger.
 */
public enum SwipeableMethod {
    AutomaticAndManual
}
