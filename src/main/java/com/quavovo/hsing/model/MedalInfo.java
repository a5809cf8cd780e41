/*
 * Small Parcelable holder for a medal's numeric id, integer type and image URL, whose public
 * fields are set directly by callers.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MedalInfo implements Parcelable {

    public long id;
    public int type;
    public String url;

    public MedalInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as long, int, string; the Parcel constructor reads the same sequence, so the two
        // must change together.
        dest.writeLong(this.id);
        dest.writeInt(this.type);
        dest.writeString(this.url);
    }

    protected MedalInfo(Parcel in) {
        this.id = in.readLong();
        this.type = in.readInt();
        this.url = in.readString();
    }

    public static final Creator<MedalInfo> CREATOR = new Creator<MedalInfo>() {
        @Override
        public MedalInfo createFromParcel(Parcel source) {
            return new MedalInfo(source);
        }

        @Override
        public MedalInfo[] newArray(int size) {
            return new MedalInfo[size];
        }
    };
}
