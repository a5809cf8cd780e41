/*
 * Holds two ints, eventId and rid, behind plain getters and setters; both stay 0 until set.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

public class QuickMatchInfo implements Serializable {


    private int eventId;
    private int rid;


    public int getEventId() {
        return eventId;
    }

    public int getRid() {
        return rid;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }
}
