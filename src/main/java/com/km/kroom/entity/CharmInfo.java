/*
 * Carries a user id, a charm value and an optional nested CharmInfoProper (url, max, level) so
 * that both can be sent through Android Parcels. Each class writes its fields in a fixed order,
 * and its Parcel constructor reads them back in that same order. The outer class hands the nested
 * object to writeParcelable and readParcelable, which also carry a null propers through as null.
 */
package com.km.kroom.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CharmInfo implements Parcelable {
    public int uid;
    public int charm;
    public CharmInfoProper propers;

    @Override
    public int describeContents() {
        return 0;
    }

    public static class CharmInfoProper implements Parcelable {
        public String url;
        public int max;
        public int level;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order here is max, level, url and must match the Parcel constructor below, or
            // the ints and the string are read into the wrong fields.
            dest.writeInt(this.max);
            dest.writeInt(this.level);
            dest.writeString(this.url);
        }

        public CharmInfoProper() {
        }

        protected CharmInfoProper(Parcel in) {
            this.max = in.readInt();
            this.level = in.readInt();
            this.url = in.readString();
        }

        public static final Parcelable.Creator<CharmInfoProper> CREATOR = new Parcelable.Creator<CharmInfoProper>() {
            @Override
            public CharmInfoProper createFromParcel(Parcel source) {
                return new CharmInfoProper(source);
            }

            @Override
            public CharmInfoProper[] newArray(int size) {
                return new CharmInfoProper[size];
            }
        };
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.uid);
        dest.writeInt(this.charm);
        // writeParcelable stores the class name before the data, so the reading side needs a class
        // loader that can resolve CharmInfoProper.
        dest.writeParcelable(this.propers, flags);
    }

    public CharmInfo() {
    }

    protected CharmInfo(Parcel in) {
        this.uid = in.readInt();
        this.charm = in.readInt();
        // The nested class's own loader is passed so readParcelable can find
        // CharmInfoProper.CREATOR when rebuilding propers.
        this.propers = in.readParcelable(CharmInfoProper.class.getClassLoader());
    }

    public static final Parcelable.Creator<CharmInfo> CREATOR = new Parcelable.Creator<CharmInfo>() {
        @Override
        public CharmInfo createFromParcel(Parcel source) {
            return new CharmInfo(source);
        }

        @Override
        public CharmInfo[] newArray(int size) {
            return new CharmInfo[size];
        }
    };
}
