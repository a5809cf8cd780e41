/*
 * Parcelable coin product with public id, count, price text and name; the empty constructor builds
 * blank instances, and CREATOR rebuilds them from a parcel.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CoinProduct implements Parcelable {

    public String mProductId;
    public int mCount;
    public String mProductPrice;
    public String mProductName;

    public CoinProduct() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mProductId);
        dest.writeInt(mCount);
        dest.writeString(mProductPrice);
        dest.writeString(mProductName);
    }

    protected CoinProduct(Parcel in) {
        mProductId = in.readString();
        mCount = in.readInt();
        mProductPrice = in.readString();
        mProductName = in.readString();
    }

    public static final Parcelable.Creator<CoinProduct> CREATOR = new Parcelable.Creator<CoinProduct>() {
        @Override
        public CoinProduct createFromParcel(Parcel source) {
            return new CoinProduct(source);
        }

        @Override
        public CoinProduct[] newArray(int size) {
            return new CoinProduct[size];
        }
    };
}
