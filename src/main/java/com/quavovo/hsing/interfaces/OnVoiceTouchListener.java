/*
 * Press, release and lock callbacks; lock receives the previous lock state.
 */
package com.quavovo.hsing.interfaces;

public interface OnVoiceTouchListener {
    public void onVoiceTouchDown();

    public void onVoiceTouchUp();

    public void onVoiceTouchLocked(boolean previousLock);
}
