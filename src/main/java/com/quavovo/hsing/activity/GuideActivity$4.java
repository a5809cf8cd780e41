package com.quavovo.hsing.activity;

import com.mob.OperationCallback;

/**
 * Both callbacks are empty, so the operation's result and its failure are both ignored.
 */
class GuideActivity$4 extends OperationCallback<Void> {
    @Override
    public void onFailure(Throwable throwable) {
    }

    @Override
    public void onComplete(Void aVoid) {
    }
}
