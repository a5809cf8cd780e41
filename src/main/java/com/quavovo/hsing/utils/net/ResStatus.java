/*
 * Status part of a server response: a code, such as CODE_SUCCESS 0 or CODE_ERROR -1, with an
 * optional error text, carried across Parcels.
 */
package com.quavovo.hsing.utils.net;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 网络请求返回封装bean status
 */
public class ResStatus implements Parcelable {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_ERROR = -1;
    public ResStatus() { }
    /**
     * Stays CODE_SUCCESS until a code is set.
     */
    public int code = CODE_SUCCESS;
    public String error;
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes error, then code; the Parcel constructor must read them in the same order.
        dest.writeString(error);
        dest.writeInt(code);
    }

    protected ResStatus(Parcel in) {
        this.error = in.readString();
        this.code = in.readInt();
    }

    public static final Parcelable.Creator<ResStatus> CREATOR = new Parcelable.Creator<ResStatus>() {
        public ResStatus createFromParcel(Parcel source) {
            return new ResStatus(source);
        }

        public ResStatus[] newArray(int size) {
            return new ResStatus[size];
        }
    };
}
