/*
 * Parcelable bottle-type record of an int type and display plus title and subtitle strings;
 * writeToParcel and the Parcel constructor must handle the four fields in the same order, and
 * CREATOR lets Android rebuild instances.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 漂流瓶
 */
public class BottleTypeItem implements Parcelable {
    private int type;
    private int display;
    private String title;
    private String subtitle;

    public BottleTypeItem() {}

    public int getDisplay() {
        return display;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setDisplay(int display) {
        this.display = display;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(display);
        dest.writeString(title);
        dest.writeString(subtitle);
    }

    protected BottleTypeItem(Parcel in) {
        type = in.readInt();
        display = in.readInt();
        title = in.readString();
        subtitle = in.readString();
    }

    /**
     * Android needs this static CREATOR; newArray returns an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<BottleTypeItem> CREATOR = new Parcelable.Creator<BottleTypeItem>() {

        @Override
        public BottleTypeItem createFromParcel(Parcel source) {
            return new BottleTypeItem(source);
        }

        @Override
        public BottleTypeItem[] newArray(int size) {
            return new BottleTypeItem[size];
        }
    };
}
