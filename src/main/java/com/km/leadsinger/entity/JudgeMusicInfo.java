/*
 * Holds one judged song entry together with the singer's profile fields, and lets it travel
 * between Android components as a Parcel. writeToParcel and the Parcel constructor handle the same
 * fields in the same order. CREATOR is the hook the framework calls to rebuild an instance or to
 * allocate an array of them.
 */
package com.km.leadsinger.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 评委---评分
 */
public class JudgeMusicInfo implements Parcelable {
    /**
     * Not written to or read from the parcel, so a copy rebuilt from a Parcel always starts at 0.
     */
    public int playIngProgress = 0;
    public boolean isPlayIng;


    public String id;

    public String type;

    public String uid;

    public String name;

    public String artist;

    public String lyric_first;

    public String lyric_second;

    public String path;

    public String status;

    public String addtime;

    public String torrent_id;

    public int rank;

    //头像
    public String avatar;

    public String age;
    public String zone;
    public String sign;
    public String relation;
    public String sex;
    public String nick;

    public JudgeMusicInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Moving, adding or removing a
     * field on only one side shifts every later read; for example, rank is read last as an int
     * because it is written last.
     */
    protected JudgeMusicInfo(Parcel in) {
        isPlayIng = in.readByte() != 0;
        id = in.readString();
        type = in.readString();
        uid = in.readString();
        name = in.readString();
        artist = in.readString();
        lyric_first = in.readString();
        lyric_second = in.readString();
        path = in.readString();
        status = in.readString();
        addtime = in.readString();
        torrent_id = in.readString();
        avatar = in.readString();
        age = in.readString();
        zone = in.readString();
        sign = in.readString();
        relation = in.readString();
        sex = in.readString();
        nick = in.readString();
        rank = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is stored as one byte, 1 for true and 0 for false, and is read back as true
        // for any non-zero byte.
        dest.writeByte((byte) (isPlayIng ? 1 : 0));
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(uid);
        dest.writeString(name);
        dest.writeString(artist);
        dest.writeString(lyric_first);
        dest.writeString(lyric_second);
        dest.writeString(path);
        dest.writeString(status);
        dest.writeString(addtime);
        dest.writeString(torrent_id);
        dest.writeString(avatar);
        dest.writeString(age);
        dest.writeString(zone);
        dest.writeString(sign);
        dest.writeString(relation);
        dest.writeString(sex);
        dest.writeString(nick);
        dest.writeInt(rank);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<JudgeMusicInfo> CREATOR = new Creator<JudgeMusicInfo>() {
        @Override
        public JudgeMusicInfo createFromParcel(Parcel in) {
            return new JudgeMusicInfo(in);
        }

        @Override
        public JudgeMusicInfo[] newArray(int size) {
            return new JudgeMusicInfo[size];
        }
    };
}
