/*
 * Serializable card record: numeric id and type, song and singer names, and two text fields.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

public class BottleCardItem implements Serializable {
    public int id;
    public int type;
    public String songName;
    public String singerName;
    public String first;
    public String second;
}
