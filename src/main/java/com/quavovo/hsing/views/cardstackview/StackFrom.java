package com.quavovo.hsing.views.cardstackview;

public enum StackFrom {
}
