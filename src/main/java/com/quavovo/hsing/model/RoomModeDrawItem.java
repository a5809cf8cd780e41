/*
 * Mutable row model for the picker: each field has a setter, so a row's name, type and chosen
 * state can be changed in place.
 */
package com.quavovo.hsing.model;

/**
 * A draw-and-guess word type offered in the room mode picker.
 */
public class RoomModeDrawItem {

    private String name;
    private int type;
    private boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
