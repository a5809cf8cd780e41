package com.quavovo.hsing.views.cardstackview;

import android.view.View;

/**
 * Events of a card stack: the top card dragged (direction and how far, 0 to 1 of the view), swiped
 * away, brought back, let go short of the threshold, shown on top, or gone from the top.
 */
public interface CardStackListener {
    void onCardDragging(Direction direction, float ratio);

    void onCardSwiped(Direction direction);

    void onCardRewound();

    void onCardCanceled();

    void onCardAppeared(View view, int position);

    void onCardDisappeared(View view, int position);
}
