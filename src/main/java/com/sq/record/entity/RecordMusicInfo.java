/*
 * Holds one song's details, the uploading user's details and the settings of a recording, all as
 * public fields that callers read and write directly. The object can be passed between Android
 * components as a Parcel: writeToParcel flattens the fields and the Parcel constructor, reached
 * through CREATOR, rebuilds them in the same order. clone gives a field-by-field copy.
 */
package com.sq.record.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RecordMusicInfo implements Parcelable, Cloneable{
    public boolean isPlayIng;
    public int playTime = 0;

    //歌曲资料
    public long songId;
    public String name;
    public String artist;
    public String lyric;
    public String path;
    public String lyricFirst;
    public String lyricSecond;
    public long torrentId;
    public int duration;

    //用户信息
    public long uid;
    public String userName;
    public String userAvatar;

    //录制资料
    public static final int MODEL_PART = 0;
    public static final int MODEL_ALL = 1;
    /**
     * The recording modes are numbered in sequence: part is 0, all is 1, join is 2 and chorus is
     * 3. Only the int is stored in model, so each value must stay distinct.
     */
    public static final int MODEL_JOIN = MODEL_ALL + 1;
    public static final int MODEL_CHORUS = MODEL_JOIN+1;
    public int model;
    public String recordPath;
    public String recordDesc;

    public RecordMusicInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor exactly, because a
        // Parcel holds no field names. The boolean travels as one byte.
        dest.writeByte(this.isPlayIng ? (byte) 1 : (byte) 0);
        dest.writeInt(this.playTime);
        dest.writeLong(this.songId);
        dest.writeLong(this.uid);
        dest.writeString(this.userName);
        dest.writeString(this.userAvatar);
        dest.writeString(this.name);
        dest.writeString(this.artist);
        dest.writeString(this.lyric);
        dest.writeString(this.lyricFirst);
        dest.writeString(this.lyricSecond);
        dest.writeString(this.path);
        dest.writeLong(this.torrentId);
        dest.writeInt(this.model);
        dest.writeString(this.recordPath);
        dest.writeInt(this.duration);
        dest.writeString(this.recordDesc);
    }

    @Override
    public RecordMusicInfo clone() throws CloneNotSupportedException {
        // Object.clone copies every field by value, so the copy shares the same String instances,
        // which is harmless because Strings cannot change.
        return (RecordMusicInfo) super.clone();
    }

    protected RecordMusicInfo(Parcel in) {
        // Any nonzero byte reads back as true.
        this.isPlayIng = in.readByte() != 0;
        this.playTime = in.readInt();
        this.songId = in.readLong();
        this.uid = in.readLong();
        this.userName = in.readString();
        this.userAvatar = in.readString();
        this.name = in.readString();
        this.artist = in.readString();
        this.lyric = in.readString();
        this.lyricFirst = in.readString();
        this.lyricSecond = in.readString();
        this.path = in.readString();
        this.torrentId = in.readLong();
        this.model = in.readInt();
        this.recordPath = in.readString();
        this.duration = in.readInt();
        this.recordDesc = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild instances, and arrays of them, from a
     * Parcel.
     */
    public static final Creator<RecordMusicInfo> CREATOR = new Creator<RecordMusicInfo>() {
        @Override
        public RecordMusicInfo createFromParcel(Parcel source) {
            return new RecordMusicInfo(source);
        }

        @Override
        public RecordMusicInfo[] newArray(int size) {
            return new RecordMusicInfo[size];
        }
    };
}
