/*
 * Carries the short user profile attached to comments and replies, serialized field by field
 * through a Parcel.
 */
package com.sq.song.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class FromUserInfo implements Parcelable {
    public long uid;
    public String nick;
    public String avatar;
    public int isBanned;

    public FromUserInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write and read order match: uid, nick, avatar, isBanned. Changing one side alone
        // corrupts every later field.
        dest.writeLong(this.uid);
        dest.writeString(this.nick);
        dest.writeString(this.avatar);
        dest.writeInt(this.isBanned);
    }

    protected FromUserInfo(Parcel in) {
        this.uid = in.readLong();
        this.nick = in.readString();
        this.avatar = in.readString();
        this.isBanned = in.readInt();
    }

    /**
     * Used by readParcelable in the comment classes, which pass this class's loader to find it.
     */
    public static final Parcelable.Creator<FromUserInfo> CREATOR = new Parcelable.Creator<FromUserInfo>() {
        @Override
        public FromUserInfo createFromParcel(Parcel source) {
            return new FromUserInfo(source);
        }

        @Override
        public FromUserInfo[] newArray(int size) {
            return new FromUserInfo[size];
        }
    };
}
