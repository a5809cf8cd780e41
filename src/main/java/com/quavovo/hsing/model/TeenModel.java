package com.quavovo.hsing.model;

/**
 * Teen mode record of one uid (TeenModelDbHelper, table teenmodel): TeenTime 2 or more is active.
 */
public class TeenModel {

    public int id;
    public int TeenTime;

    public void setId(int id) {
        this.id = id;
    }

    public int getTeenTime() {
        return TeenTime;
    }

    public void setTeenTime(int teenTime) {
        this.TeenTime = teenTime;
    }
}
