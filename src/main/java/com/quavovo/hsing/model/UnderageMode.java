/*
 * Stores an id, an isOpen value, the PWD string and a timestamp. It carries them across components
 * as a Parcel whose writes and reads follow the same field order.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UnderageMode implements Parcelable {

    public int id;
    public int isOpen;
    public String PWD;
    public long timestamp;

    public int getId() {
        return id;
    }
    public int getIsOpen() {
        return isOpen;
    }
    public String getPWD() {
        return PWD;
    }
    public long getTimestamp() {
        return timestamp;
    }
    public void setId(int id) {
        this.id = id;
    }
    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }
    public void setPWD(String pWD) {
        PWD = pWD;
    }
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
    @Override
    public String toString() {
        // Prints id, isOpen and PWD only; timestamp is not included.
        return "TeenModel [id=" + id + ", isOpen=" + isOpen + ", PWD=" + PWD
                + "]";
    }

    public UnderageMode(){

    }
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order int, int, string, long must match the constructor below. Swapping two writes
        // shifts every later read; for example, the long would be read from where the string was
        // written.
        dest.writeInt(this.id);
        dest.writeInt(this.isOpen);
        dest.writeString(this.PWD);
        dest.writeLong(this.timestamp);

    }
    protected UnderageMode(Parcel in) {
        this.id = in.readInt();
        this.isOpen = in.readInt();
        this.PWD = in.readString();
        this.timestamp = in.readLong();

    }
    public static final Creator<UnderageMode> CREATOR = new Creator<UnderageMode>() {
        public UnderageMode createFromParcel(Parcel source) {
            return new UnderageMode(source);
        }

        public UnderageMode[] newArray(int size) {
            return new UnderageMode[size];
        }
    };
}
