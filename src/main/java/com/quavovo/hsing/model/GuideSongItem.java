package com.quavovo.hsing.model;

import java.io.Serializable;

/**
 * A song of the lead-singer song search (Gson): name, artist, a lyric line and whether the song
 * has reached its request limit.
 */
public class GuideSongItem implements Serializable {
    private String name;
    private String artist;
    private String lyric;
    private boolean max_limit;

    public String getName() {
        return name;
    }

    public String getArtist() {
        return artist;
    }

    public String getLyric() {
        return lyric;
    }

    public boolean isMax_limit() {
        return max_limit;
    }
}
