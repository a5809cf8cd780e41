package com.quavovo.hsing.views.cardstackview;

public interface CardStackListener {
}
