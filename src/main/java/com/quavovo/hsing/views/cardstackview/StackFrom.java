package com.quavovo.hsing.views.cardstackview;

/**
 * The side the cards under the top one peek out from; None stacks them straight behind it.
 */
public enum StackFrom {
    None
}
