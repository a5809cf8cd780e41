/*
 * Holds one room's row in a room ranking, with a nested level block. It implements Parcelable by
 * hand so that both parts can be passed through an Android Parcel. writeToParcel and the Parcel
 * constructor must list the fields in the same order: popular, rank, pic_url, rname, nick, rid,
 * then levelInfo. That order differs from the declaration order, and changing one side without the
 * other misreads every later field.
 */
package com.km.rank.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 房间排行榜信息
 */
public class RoomRankInfo implements Parcelable {

    public String nick;
    public String pic_url;
    public String rname;
    public int rid;
    public int popular;
    public int rank;
    public LevelInfoBean levelInfo;

    public LevelInfoBean getLevelInfo() {
        return levelInfo;
    }

    public void setLevelInfo(LevelInfoBean levelInfo) {
        this.levelInfo = levelInfo;
    }

    public RoomRankInfo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.popular);
        dest.writeInt(this.rank);
        dest.writeString(this.pic_url);
        dest.writeString(this.rname);
        dest.writeString(this.nick);
        dest.writeInt(this.rid);
        // The nested block is written through its own Parcelable code, so its three ints follow in
        // LevelInfoBean's order.
        dest.writeParcelable(this.levelInfo, flags);
    }

    /**
     * 0 means the parcel holds no special objects such as file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in exactly the order writeToParcel writes.
     */
    protected RoomRankInfo(Parcel in) {
        this.popular = in.readInt();
        this.rank = in.readInt();
        this.pic_url = in.readString();
        this.rname = in.readString();
        this.nick = in.readString();
        this.rid = in.readInt();
        // LevelInfoBean's class loader lets readParcelable resolve the nested type when rebuilding
        // it.
        this.levelInfo = in.readParcelable(LevelInfoBean.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR field to rebuild RoomRankInfo instances from a Parcel.
     */
    public static final Creator<RoomRankInfo> CREATOR = new Creator<RoomRankInfo>() {
        @Override
        public RoomRankInfo createFromParcel(Parcel source) {
            return new RoomRankInfo(source);
        }

        @Override
        public RoomRankInfo[] newArray(int size) {
            return new RoomRankInfo[size];
        }
    };

    /**
     * Nested level data parcelled as level, need, jindu, in the same order in writeToParcel and
     * its Parcel constructor.
     */
    public static class LevelInfoBean implements Parcelable {
        public int level;
        public int need;
        public int jindu;

        public LevelInfoBean() {
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.level);
            dest.writeInt(this.need);
            dest.writeInt(this.jindu);
        }

        public int describeContents() {
            return 0;
        }

        protected LevelInfoBean(Parcel in) {
            this.level = in.readInt();
            this.need = in.readInt();
            this.jindu = in.readInt();
        }

        public static final Creator<LevelInfoBean> CREATOR = new Creator<LevelInfoBean>() {
            @Override
            public LevelInfoBean createFromParcel(Parcel source) {
                return new LevelInfoBean(source);
            }

            @Override
            public LevelInfoBean[] newArray(int size) {
                return new LevelInfoBean[size];
            }
        };
    }
}
