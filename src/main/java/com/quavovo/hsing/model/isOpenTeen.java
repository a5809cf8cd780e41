/*
 * Holds an id, a timestamp and the isOpenTeenModel value. It passes them between components as a
 * Parcel, written and read in the order id, isOpenTeenModel, timestamp.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

public class isOpenTeen implements Parcelable {

    public int id;
    public long timestamp;
    public int isOpenTeenModel;//0 :not open , 1:open

    public int getId() {
        return id;
    }
    /**
     * The int field is widened to long on return, so a stored 1 comes back as 1L. Callers need a
     * long variable or a cast.
     */
    public long getIsOpenTeenModel() {
        return isOpenTeenModel;
    }
    public long getTimestamp() {
        return timestamp;
    }
    public void setId(int id) {
        this.id = id;
    }
    public void setIsOpenTeenModel(int isTeen) {
        this.isOpenTeenModel = isTeen;
    }
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
    @Override
    public String toString() {
        return "TeenModel [id=" + id + ", isOpenTeenModel=" + isOpenTeenModel + ", timestamp=" + timestamp + "]";
    }

    public isOpenTeen(){

    }


    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // isOpenTeenModel goes out with writeInt even though its getter returns long. The
        // constructor reads it back with readInt, so both sides stay matched.
        dest.writeInt(this.id);
        dest.writeInt(this.isOpenTeenModel);
        dest.writeLong(this.timestamp);
    }
    protected isOpenTeen(Parcel in) {
        this.id = in.readInt();
        this.isOpenTeenModel = in.readInt();
        this.timestamp = in.readLong();
    }

    public static final Creator<isOpenTeen> CREATOR = new Creator<isOpenTeen>() {
        public isOpenTeen createFromParcel(Parcel source) {
            return new isOpenTeen(source);
        }

        public isOpenTeen[] newArray(int size) {
            return new isOpenTeen[size];
        }
    };
}
