/*
 * Followed-user entry adding mutual-follow and follow flags to NewUserItem and making it
 * Parcelable through a writer, a mirror-order Parcel constructor and CREATOR.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 关注用户实体
 *
 */
public class FocusUser extends NewUserItem implements Parcelable {
    // 是否相互关注
    public boolean isEachFocus;

    // 是否关注
    public boolean isFocus;

    public FocusUser() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The two flags go into the parcel one byte each, then the NewUserItem fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.isEachFocus ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFocus ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mUid);
        // Only mUid and mUserInfo of the parent are written; mUserInfo uses Java serialization, so
        // NewUserInfo must be Serializable.
        dest.writeSerializable(this.mUserInfo);
    }

    protected FocusUser(Parcel in) {
        // Any nonzero byte reads as true; the read order must stay byte, byte, int, serializable
        // to match writeToParcel.
        this.isEachFocus = in.readByte() != 0;
        this.isFocus = in.readByte() != 0;
        this.mUid = in.readInt();
        this.mUserInfo = (NewUserInfo) in.readSerializable();
    }

    public static final Parcelable.Creator<FocusUser> CREATOR = new Parcelable.Creator<FocusUser>() {
        @Override
        public FocusUser createFromParcel(Parcel source) {
            return new FocusUser(source);
        }

        @Override
        public FocusUser[] newArray(int size) {
            return new FocusUser[size];
        }
    };
}
