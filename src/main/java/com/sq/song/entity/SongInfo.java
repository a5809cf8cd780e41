/*
 * Models a published song recording with its counters, lyrics and up to two singers, plus
 * client-side playback state, and moves it through a Parcel. The nested UserSongInfo holds each
 * singer's profile and audio path, and is parceled inside the song via writeParcelable.
 */
package com.sq.song.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SongInfo implements Parcelable {
    public int model;// 声音模式,0是仅一个单人歌曲 ,1 双人合唱
    public int comments;
    public int likes;
    public int duration;
    public long music_id;// 歌曲ID
    public int us_deleted;//	声音是否已被删除
    public long us_addtime;//声音发布时间
    public String name;
    public String artist;
    public String desc;//描述
    public int is_subcribe;
    public int sing_counts;//参与数量
    public int is_like;
    public UserSongInfo main; //这是主用户参与演唱的
    public UserSongInfo follow;//从用户参与演唱的
    public String lyric_first;
    public String lyric_second;
    /**
     * isPlayIng and playTime track local playback, yet they are parceled too, so a copy passed on
     * keeps its play state and position.
     */
    public boolean isPlayIng;
    public int playTime = 0;//记录当前播放的时间

    public SongInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write is matched by a read of the same type at the same position in the
        // constructor. Inserting a field means editing both at the same index.
        dest.writeInt(this.model);
        dest.writeInt(this.comments);
        dest.writeInt(this.likes);
        dest.writeInt(this.duration);
        dest.writeLong(this.music_id);
        dest.writeInt(this.us_deleted);
        dest.writeLong(this.us_addtime);
        dest.writeString(this.name);
        dest.writeString(this.artist);
        dest.writeString(this.desc);
        dest.writeInt(this.is_subcribe);
        dest.writeInt(this.sing_counts);
        dest.writeInt(this.is_like);
        dest.writeParcelable(this.main, flags);
        dest.writeParcelable(this.follow, flags);
        // The flag travels as one byte, 1 for true and 0 for false; the read side treats any
        // nonzero byte as true.
        dest.writeByte(this.isPlayIng ? (byte) 1 : (byte) 0);
        dest.writeInt(this.playTime);
    }

    protected SongInfo(Parcel in) {
        this.model = in.readInt();
        this.comments = in.readInt();
        this.likes = in.readInt();
        this.duration = in.readInt();
        this.music_id = in.readLong();
        this.us_deleted = in.readInt();
        this.us_addtime = in.readLong();
        this.name = in.readString();
        this.artist = in.readString();
        this.desc = in.readString();
        this.is_subcribe = in.readInt();
        this.sing_counts = in.readInt();
        this.is_like = in.readInt();
        // main and follow may be null on write, and readParcelable then returns null. Non-null
        // ones are rebuilt using UserSongInfo's class loader.
        this.main = in.readParcelable(UserSongInfo.class.getClassLoader());
        this.follow = in.readParcelable(UserSongInfo.class.getClassLoader());
        this.isPlayIng = in.readByte() != 0;
        this.playTime = in.readInt();
    }

    public static final Creator<SongInfo> CREATOR = new Creator<SongInfo>() {
        @Override
        public SongInfo createFromParcel(Parcel source) {
            return new SongInfo(source);
        }

        @Override
        public SongInfo[] newArray(int size) {
            return new SongInfo[size];
        }
    };


    /**
     * Profile and audio path of one singer on a song. SongInfo holds one for the main singer and
     * one for the following singer.
     */
    public static class UserSongInfo implements Parcelable {
        public long uid;
        public long usid;
        public String avatar;
        public String nick;
        public String us_path;
        public int us_deleted;

        public UserSongInfo() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.uid);
            dest.writeLong(this.usid);
            // nick is written before avatar, the reverse of declaration order; the constructor
            // reads in this same order.
            dest.writeString(this.nick);
            dest.writeString(this.avatar);
            dest.writeString(this.us_path);
            dest.writeInt(this.us_deleted);
        }

        protected UserSongInfo(Parcel in) {
            this.uid = in.readLong();
            this.usid = in.readLong();
            this.nick = in.readString();
            this.avatar = in.readString();
            this.us_path = in.readString();
            this.us_deleted = in.readInt();
        }

        public static final Parcelable.Creator<UserSongInfo> CREATOR = new Parcelable.Creator<UserSongInfo>() {
            @Override
            public UserSongInfo createFromParcel(Parcel source) {
                return new UserSongInfo(source);
            }

            @Override
            public UserSongInfo[] newArray(int size) {
                return new UserSongInfo[size];
            }
        };
    }
}
