/*
 * Carries one singer's entry (recording path, profile, rank, likes, level and medals) along with
 * its local playback state, and moves it between Android components as a Parcel. writeToParcel and
 * the Parcel constructor go through the same fields in the same order, and CREATOR rebuilds
 * instances from a Parcel.
 */
package com.km.leadsinger.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 领唱部分- 演唱中的，我演唱的，都可以用到
 */
public class SingUserInfo implements Parcelable {

    /**
     * Unlike in JudgeMusicInfo, the progress is parceled, so a rebuilt copy keeps its value.
     */
    public int playIngProgress = 0;
    public boolean isPlayIng;

    public int id;
    public String path;
    public String torrent_id;
    public String uid;
    //头像
    public String avatar;
    public String nick;

    public int rank;

    public String time;
    public int likes;

    /**
     * 等级
     */
    public String level;

    /**
     * 勋章
     */
    public List<String> medal;

    public String subs;

    /**
     * 是否点赞（1-已点；0-未点）
     */
    public int like_flag;

    public SingUserInfo() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isPlayIng ? 1 : 0));
        dest.writeInt(this.playIngProgress);
        dest.writeInt(this.id);
        dest.writeString(this.path);
        dest.writeString(this.torrent_id);
        dest.writeString(this.uid);
        dest.writeString(this.avatar);
        dest.writeString(this.nick);
        dest.writeInt(this.rank);
        dest.writeString(this.time);
        dest.writeInt(this.likes);
        dest.writeString(this.level);
        // writeStringList also accepts a null list, which createStringArrayList then returns as
        // null rather than as an empty list.
        dest.writeStringList(this.medal);
        dest.writeString(this.subs);
        dest.writeInt(this.like_flag);
    }

    /**
     * Must mirror writeToParcel step by step: the byte flag first, then progress and id as ints,
     * and so on down to like_flag. Any mismatch shifts all later values.
     */
    protected SingUserInfo(Parcel in) {
        this.isPlayIng = in.readByte() != 0;
        this.playIngProgress = in.readInt();
        this.id = in.readInt();
        this.path = in.readString();
        this.torrent_id = in.readString();
        this.uid = in.readString();
        this.avatar = in.readString();
        this.nick = in.readString();
        this.rank = in.readInt();
        this.time = in.readString();
        this.likes = in.readInt();
        this.level = in.readString();
        this.medal = in.createStringArrayList();
        this.subs = in.readString();
        this.like_flag = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SingUserInfo> CREATOR = new Creator<SingUserInfo>() {
        @Override
        public SingUserInfo createFromParcel(Parcel source) {
            return new SingUserInfo(source);
        }

        @Override
        public SingUserInfo[] newArray(int size) {
            return new SingUserInfo[size];
        }
    };
}
