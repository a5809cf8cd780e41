/*
 * Carries a user's uid, score and status as three ints that can cross Android Parcels.
 * writeToParcel and the Parcel constructor share one fixed order.
 */
package com.km.kroom.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class KGuessUserInfo implements Parcelable {
    public int uid;
    public int score;
    public int status;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.uid);
        dest.writeInt(this.score);
        dest.writeInt(this.status);
    }

    public KGuessUserInfo() {
    }

    /**
     * Reads exactly three ints in uid, score, status order; a Parcel written in any other order
     * would put score into uid and so on.
     */
    protected KGuessUserInfo(Parcel in) {
        this.uid = in.readInt();
        this.score = in.readInt();
        this.status = in.readInt();
    }

    public static final Parcelable.Creator<KGuessUserInfo> CREATOR = new Parcelable.Creator<KGuessUserInfo>() {
        @Override
        public KGuessUserInfo createFromParcel(Parcel source) {
            return new KGuessUserInfo(source);
        }

        @Override
        public KGuessUserInfo[] newArray(int size) {
            return new KGuessUserInfo[size];
        }
    };
}
