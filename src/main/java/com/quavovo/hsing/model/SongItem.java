package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.List;

/**
 * A song of a search or a recommendation list (Gson, by the server's field names): the song,
 * its first two lyric lines, how many sang it and the avatars of last week's singers.
 */
public class SongItem implements Serializable {
    private int id;
    private String name;
    private String artist;
    private String lyric_first;
    private String lyric_second;
    private int singcnt;
    private List<String> avatars;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getArtist() {
        return artist;
    }

    public String getLyric_first() {
        return lyric_first;
    }

    public String getLyric_second() {
        return lyric_second;
    }

    public int getSingcnt() {
        return singcnt;
    }

    public List<String> getAvatars() {
        return avatars;
    }
}
