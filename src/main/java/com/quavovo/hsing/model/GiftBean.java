package com.quavovo.hsing.model;

import java.io.Serializable;

/**
 * A gift as the room sends it back (method 628, Gson from "gift"): the gift sent through
 * KRoomJNI.sendGift and the info fields the sender put beside it.
 */
public class GiftBean implements Serializable {
    private int id;
    private String name;
    private int price;
    private String image;
    private String resource_idx;
    private String resource_url;
    private String session;
    private int hide_window;
    private String bid;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public String getImage() {
        return image;
    }

    public String getResource_idx() {
        return resource_idx;
    }

    public String getResource_url() {
        return resource_url;
    }

    public String getSession() {
        return session;
    }

    public int getHide_window() {
        return hide_window;
    }

    public String getBid() {
        return bid;
    }
}
