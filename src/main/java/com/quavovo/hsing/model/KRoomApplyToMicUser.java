/*
 * Parcelable record of a user entry holding ids, old and new positions, a status, a time and
 * profile fields, all public and set directly. writeToParcel and the Parcel constructor move the
 * same eleven fields in the same order and with the same types. CREATOR lets Android rebuild the
 * object from a Parcel.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class KRoomApplyToMicUser implements Parcelable {

    public int id;
    public long uid;
    public long rid;
    /**
     * Gson reads and writes this field under the JSON key "switch", which cannot be a Java field
     * name because it is a keyword.
     */
    @SerializedName("switch")
    public int mSwitch;
    public int old_pos;
    public int new_pos;
    public int status;
    public long time;
    public String nick;
    public String avatar;
    public int sex;

    public KRoomApplyToMicUser() {
    }

    /**
     * Any change to the order or type of these writes must be mirrored in the Parcel constructor
     * below, or the fields are read back shifted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeLong(this.uid);
        dest.writeLong(this.rid);
        dest.writeInt(this.mSwitch);
        dest.writeInt(this.old_pos);
        dest.writeInt(this.new_pos);
        dest.writeInt(this.status);
        dest.writeLong(this.time);
        dest.writeString(this.nick);
        dest.writeString(this.avatar);
        dest.writeInt(this.sex);
    }

    /**
     * Reads in exactly the order writeToParcel writes. nick and avatar come back null if they were
     * null when written.
     */
    protected KRoomApplyToMicUser(Parcel in) {
        this.id = in.readInt();
        this.uid = in.readLong();
        this.rid = in.readLong();
        this.mSwitch = in.readInt();
        this.old_pos = in.readInt();
        this.new_pos = in.readInt();
        this.status = in.readInt();
        this.time = in.readLong();
        this.nick = in.readString();
        this.avatar = in.readString();
        this.sex = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<KRoomApplyToMicUser> CREATOR = new Creator<KRoomApplyToMicUser>() {
        @Override
        public KRoomApplyToMicUser createFromParcel(Parcel source) {
            return new KRoomApplyToMicUser(source);
        }

        @Override
        public KRoomApplyToMicUser[] newArray(int size) {
            return new KRoomApplyToMicUser[size];
        }
    };
}
