package com.quavovo.hsing.model;

/**
 * A saved login: a row of AccountDbHelper's account table.
 */
public class GTAccount {
    public int id;
    public int countryCode;
    public String number;
    public String password;
    public long loginTimestamp;
    public int loginType;
}
