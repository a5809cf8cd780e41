package com.quavovo.hsing.model;

/**
 * A gift as the room server sends it in "gift" (parsed with Gson).
 */
public class GiftBean {
    private String bid;
    private int price;
    private String name;
    private String session;
    private String resource_idx;
    private String resource_url;

    public String getBid() { return bid; }
    public int getPrice() { return price; }
    public String getName() { return name; }
    public String getSession() { return session; }
    public String getResource_idx() { return resource_idx; }
    public String getResource_url() { return resource_url; }
}
