/*
 * Reads a user's cached album photos from the local database and posts them as event 105, with the
 * uid as payload, on whatever thread runs it.
 */
package com.quavovo.hsing.task;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.db.UserAlbumDBHelper;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.EventBus.Event;
import com.quavovo.hsing.model.Photo;

import java.util.ArrayList;

public class GetSavedAlbumTask implements Runnable {

    private Event event;
    private int uid;

    public GetSavedAlbumTask(int uid) {
        this.uid = uid;
        event = new Event(105);
        event.payload = uid;
    }

    @Override
    public void run() {

        event.sticky = false;

        ArrayList<Photo> saved = UserAlbumDBHelper
                .getInstance(HSingApplication.getInstance()).queryByUid(uid);

        // A null query result posts a non-sticky event with no list; any non-null list, even an
        // empty one, makes the event sticky.
        if (saved != null) {
            event.sticky = true;
            event.extra2 = saved;
        }

        EventBus.getInstance().post(event);
    }

}
