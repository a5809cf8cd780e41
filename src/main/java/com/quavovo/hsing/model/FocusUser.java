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
     * Only these two flags go into the parcel, one byte each. NewUserItem fields are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.isEachFocus ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFocus ? (byte) 1 : (byte) 0);
    }

    protected FocusUser(Parcel in) {
        // Any nonzero byte reads as true; the read order matches writeToParcel.
        this.isEachFocus = in.readByte() != 0;
        this.isFocus = in.readByte() != 0;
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
