package com.quavovo.hsing.model;

/**
 * A header (type 0) or blank-note (type 1) row in the my-rooms list.
 */
public class TipString {
    public String desc;
    public int type;
    public boolean isShowCreate;
    public int roomType;
}
