/*
 * Flat record of one song entry in a list of works the user took part in. The singer's profile is
 * folded in rather than nested, and the record is parceled field by field so it can be handed
 * between components.
 */
package com.sq.song.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *
 * 已参与作品列表
 */
public class SongJoinInfo implements Parcelable {
    public long us_uid;
    public long usid;
    public int model;// 声音模式,0是仅一个单人歌曲 ,1 双人合唱
    public String us_path;
    public int comments;
    public int likes;
    public int duration;
    public long music_id;// 歌曲ID
    public String desc;//描述
    public String name;
    public String artist;
    public long from_usid;
    public long us_addtime;//声音发布时间

    public int is_subcribe;
    public int is_like;
    public String avatar;
    public String nick;
    /**
     * Client-side playback state, still carried through the Parcel.
     */
    public boolean isPlayIng;

    public SongJoinInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here differs from the declaration order; for example, nick, avatar and artist
        // come last. The constructor reads the exact same sequence, which is the only order that
        // matters.
        dest.writeLong(this.us_uid);
        dest.writeLong(this.usid);
        dest.writeInt(this.model);
        dest.writeString(this.us_path);
        dest.writeInt(this.comments);
        dest.writeInt(this.likes);
        dest.writeInt(this.duration);
        dest.writeLong(this.music_id);
        dest.writeString(this.desc);
        dest.writeString(this.name);
        dest.writeLong(this.from_usid);
        dest.writeLong(this.us_addtime);
        dest.writeInt(this.is_subcribe);
        dest.writeInt(this.is_like);
        dest.writeString(this.nick);
        dest.writeString(this.avatar);
        dest.writeString(this.artist);
        // The playing flag travels as one byte, 1 or 0, and is read back as true for any nonzero
        // value.
        dest.writeByte(this.isPlayIng ? (byte) 1 : (byte) 0);
    }

    protected SongJoinInfo(Parcel in) {
        this.us_uid = in.readLong();
        this.usid = in.readLong();
        this.model = in.readInt();
        this.us_path = in.readString();
        this.comments = in.readInt();
        this.likes = in.readInt();
        this.duration = in.readInt();
        this.music_id = in.readLong();
        this.desc = in.readString();
        this.name = in.readString();
        this.from_usid = in.readLong();
        this.us_addtime = in.readLong();
        this.is_subcribe = in.readInt();
        this.is_like = in.readInt();
        this.nick = in.readString();
        this.avatar = in.readString();
        this.artist = in.readString();
        this.isPlayIng = in.readByte() != 0;
    }

    /**
     * Static CREATOR that Android looks up by name to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<SongJoinInfo> CREATOR = new Creator<SongJoinInfo>() {
        @Override
        public SongJoinInfo createFromParcel(Parcel source) {
            return new SongJoinInfo(source);
        }

        @Override
        public SongJoinInfo[] newArray(int size) {
            return new SongJoinInfo[size];
        }
    };
}
