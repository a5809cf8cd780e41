/*
 * Holds one draw-game gift as a plain bean with an id, name, image url, price, two flags and a
 * sender. The no-argument constructor leaves every field at its default. The int constructor sets
 * only gid, so name, url and from stay null and price stays 0.
 */
package com.km.kroom.entity;

import com.quavovo.hsing.model.KRoomUserInfo;

/**
 * A gift of the draw-and-guess game (drawGuess.giftList), and one sent to the drawer.
 */
public class DrawGiftItem {
    private int gid;
    private String name;
    private String url;
    private int price;
    /**
     * Nothing here ties bean and coin together, so both can be true, or both false, at once.
     */
    private boolean bean;
    private boolean coin;
    private KRoomUserInfo from;

    public DrawGiftItem() {
    }

    public DrawGiftItem(int gid) {
        this.gid = gid;
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public boolean isBean() {
        return bean;
    }

    public void setBean(boolean bean) {
        this.bean = bean;
    }

    public boolean isCoin() {
        return coin;
    }

    public void setCoin(boolean coin) {
        this.coin = coin;
    }

    public KRoomUserInfo getFrom() {
        return from;
    }

    public void setFrom(KRoomUserInfo from) {
        this.from = from;
    }
}
