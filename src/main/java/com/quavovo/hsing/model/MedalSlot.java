/*
 * Represents one medal slot, with its slot number, medal id, image URL, lock flag and remind days
 * as in the sample JSON above, and passes it between components as a Parcelable. Values are only
 * stored and read back; nothing here checks or interprets them.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
{"slot":1,"medal_id":0,"url":"","lock":1,"remind_days":0}
 */

public class MedalSlot  implements Parcelable {

    /**
     * slot : 1
     * medal_id : 0
     * url :
     * lock : 1
     * remind_days : 0
     */

    private int slot;
    private int medal_id;
    private String url;
    private int lock;
    private int remind_days;

    public int getLock() {
        return lock;
    }

    public int getMedal_id() {
        return medal_id;
    }

    public int getRemind_days() {
        return remind_days;
    }

    public int getSlot() {
        return slot;
    }

    public String getUrl() {
        return url;
    }

    public void setLock(int lock) {
        this.lock = lock;
    }

    public void setMedal_id(int medal_id) {

        this.medal_id = medal_id;
    }

    public void setRemind_days(int remind_days) {
        this.remind_days = remind_days;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.slot);
        dest.writeInt(this.medal_id);
        dest.writeString(this.url);
        dest.writeInt(this.lock);
        dest.writeInt(this.remind_days);
    }

    public MedalSlot() {
    }

    protected MedalSlot(Parcel in) {
        this.slot = in.readInt();
        this.medal_id = in.readInt();
        this.url = in.readString();
        this.lock = in.readInt();
        this.remind_days = in.readInt();
    }

    /**
     * Used by Parcel reads to rebuild a slot through the protected Parcel constructor.
     */
    public static final Creator<MedalSlot> CREATOR = new Creator<MedalSlot>() {
        @Override
        public MedalSlot createFromParcel(Parcel source) {
            return new MedalSlot(source);
        }

        @Override
        public MedalSlot[] newArray(int size) {
            return new MedalSlot[size];
        }
    };
}
