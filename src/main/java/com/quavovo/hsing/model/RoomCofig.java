package com.quavovo.hsing.model;

import java.io.Serializable;

/**
 * A room topic from room.getRoomBaseConfig ("topic" array), built by Gson.
 */
public class RoomCofig implements Serializable {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
