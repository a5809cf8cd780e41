package com.quavovo.hsing.views.cardstackview;

public class CardStackLayoutManager {
}
