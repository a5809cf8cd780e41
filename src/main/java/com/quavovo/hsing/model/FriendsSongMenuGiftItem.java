/*
 * Serializable gift item whose public fields are mostly raw strings, with price, num and ids as
 * ints; compareTo orders items by price.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

/**
 * 歌单礼物实体类
 */
public class FriendsSongMenuGiftItem implements Serializable ,Comparable<FriendsSongMenuGiftItem>{
    private static final long serialVersionUID = 560757436768710821L;
    public String image;
    public String name;
    public long etime;
    public String currency;
    public int bid;
    public int num;
    public int id;
    public String disabled;
    public String extra_charm;
    public String gid;
    public int hide_window;
    public String kind;
    public String leftag;
    public String ltag;
    public String new_mark;
    public String preview_url;
    public int price;
    public int resource_idx;
    public String resource_url;
    public String rightag;
    public String rtag;
    public String seq;
    public String total_num;
    public String type;
    public String uid;
    public String uptime;


    /**
     * 默认排序从高到低
     */
    @Override
    public int compareTo(FriendsSongMenuGiftItem another) {
        // Subtracting this price from the other's sorts descending: prices 10 and 30 give 30 - 10
        // = 20, so the 10 item comes after; equal prices give 0 and keep their relative order
        // under a stable sort.
        return another.price - this.price;
    }

    public static final int ID_FLOWER = 0;
}
