/*
 * Gift record with id, resource index, quantity, recipient, name, URLs and price, all kept in
 * public fields.
 */
package com.quavovo.hsing.model;

public class KTVGiftInfo {

    public int id;                      //送出礼物的id
    public int resource_idx;
    public int num;                     //礼物的数量
    public KRoomUserInfo to;           //接收礼物的人
    public String name;
    public String url;
    public String resource_url;
    public int price;                   //礼物的价格
}
