/*
 * Holds a track's id, url, name, artist and duration, reports the name through FilterInfo, and
 * treats two instances as equal only by musicId.
 */
package com.km.kroom.entity;

import androidx.annotation.NonNull;

import com.sq.base.FilterInfo;

public class BgmMusicInfo implements FilterInfo {

    public long musicId;
    public String url;
    public String name;
    public String artist;
    public long duration;

    @Override
    @NonNull
    public String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int the same way Long.hashCode does, which keeps hashing
        // consistent with equals comparing only musicId.
        return (int) (musicId ^ (musicId >>> 32));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || BgmMusicInfo.class != o.getClass()) {
            return false;
        }
        BgmMusicInfo that = (BgmMusicInfo) o;
        return musicId == that.musicId;
    }
}
