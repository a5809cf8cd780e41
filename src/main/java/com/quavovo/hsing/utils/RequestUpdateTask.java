/*
 * Wraps the owner's update request in a Runnable so it can be scheduled.
 */
package com.quavovo.hsing.utils;

class RequestUpdateTask implements Runnable {
    UpdateUtil owner;
    @Override
    public void run() {
        owner.requestUpdateInfo();
    }
}
