package com.quavovo.hsing.model;

/**
 * A row of the teenmodel table: the user's uid and its teen-mode count (TeenTime).
 */
public class TeenModel {

    public int id;
    public int TeenTime;

    public int getId() {
        return id;
    }
    public int getTeenTime() {
        return TeenTime;
    }
    public void setId(int id) {
        this.id = id;
    }
    public void setTeenTime(int teenTime) {
        this.TeenTime = teenTime;
    }
}
