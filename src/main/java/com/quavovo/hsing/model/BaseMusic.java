/*
 * Serializable, cloneable music record with public fields for metadata, counters, lyric and play
 * state.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

public class BaseMusic implements Serializable, Cloneable {
    public String name;
    public String artist;
    public String path;
    public String time;

    public int status;
    public long id;

    public int rank;
    public int sing_count;

    public String lyric;
    public long torrent_id;
    public long duration;
    public int likes;

    /**
     * super.clone copies every field shallowly, including isPlayIng and playIngProgress; the catch
     * would yield null, but the class implements Cloneable.
     */
    @Override
    public BaseMusic clone() {
        BaseMusic baseMusic = null;
        try {
            baseMusic = (BaseMusic) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return baseMusic;
    }

    public boolean isPlayIng;
    public int playIngProgress = 0;
}
