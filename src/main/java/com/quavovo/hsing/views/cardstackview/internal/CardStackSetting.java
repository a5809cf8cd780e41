package com.quavovo.hsing.views.cardstackview.internal;

public class CardStackSetting {
}
