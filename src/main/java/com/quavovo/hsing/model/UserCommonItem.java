/*
 * Holds an id, a name and a selection flag, and passes them between components as a Parcel.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserCommonItem implements Parcelable {
	public int id;
	public String name;
	public boolean isSelect;
	
	public UserCommonItem(){}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.id);
		dest.writeString(this.name);
        // The flag travels as one byte, 1 for true and 0 for false. The constructor reads any
        // non-zero byte back as true.
        dest.writeByte(isSelect ? (byte) 1 : (byte) 0);
	}

	protected UserCommonItem(Parcel in) {
		this.id = in.readInt();
		this.name = in.readString();
        this.isSelect = in.readByte() != 0;
	}

	public static final Creator<UserCommonItem> CREATOR = new Creator<UserCommonItem>() {
		public UserCommonItem createFromParcel(Parcel source) {
			return new UserCommonItem(source);
		}

		public UserCommonItem[] newArray(int size) {
			return new UserCommonItem[size];
		}
	};
}
