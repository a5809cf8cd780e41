/*
 * Holds one face entry as public fields so it can be passed between Android components in a
 * Parcel. writeToParcel and the Parcel constructor must handle the fields in the same order and
 * with matching types, and CREATOR rebuilds each instance through that constructor.
 */
package com.quavovo.hsing.ui.face;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Face implements Parcelable {
    /**
     * 表情包组ID
     */
    public String groupId;
    /**
     * 表情图标名称
     */
    public String name;
    public String filter;
    /**
     * 表情图标下载地址
     */
    public String iconUrl;
    /**
     * 表情ID
     */
    public int faceId;
    public List<String> actionUrls;
    /**
     * 点击后是否需要延迟可点击（延迟解锁后才可再次点击）
     */
    public boolean delayEnabled;
    public int positionRandom;
    public String images;

    public boolean mUnAnimated = false;

    /**
     * The no-argument constructor leaves every field at its default, so callers fill the fields in
     * directly.
     */
    public Face() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.groupId);
        dest.writeString(this.name);
        dest.writeString(this.filter);
        dest.writeString(this.iconUrl);
        dest.writeInt(this.faceId);
        dest.writeStringList(this.actionUrls);
        // A boolean is written as one byte (1 or 0) and read back as true for any nonzero byte, so
        // a new field must be added to both the write and the read at the same position.
        dest.writeByte(this.delayEnabled ? (byte) 1 : (byte) 0);
        dest.writeInt(this.positionRandom);
        dest.writeString(this.images);
        // mUnAnimated is the last value in the parcel, so the read in the constructor must also
        // stay last.
        dest.writeByte(this.mUnAnimated ? (byte) 1 : (byte) 0);
    }

    protected Face(Parcel in) {
        this.groupId = in.readString();
        this.name = in.readString();
        this.filter = in.readString();
        this.iconUrl = in.readString();
        this.faceId = in.readInt();
        // Reading builds a new ArrayList, so the declared List field holds an ArrayList after
        // unparceling.
        this.actionUrls = in.createStringArrayList();
        this.delayEnabled = in.readByte() != 0;
        this.positionRandom = in.readInt();
        this.images = in.readString();
        this.mUnAnimated = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Face> CREATOR = new Parcelable.Creator<Face>() {
        @Override
        public Face createFromParcel(Parcel source) {
            return new Face(source);
        }

        @Override
        public Face[] newArray(int size) {
            return new Face[size];
        }
    };
}
