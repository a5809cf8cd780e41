/*
 * Holds a question's type, id, name and tips and makes it Parcelable. writeToParcel writes the two
 * ints and then the two strings. The Parcel constructor reads them in that same order.
 */
package com.km.kroom.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GuessQuestionInfo implements Parcelable {
    public int type;
    public int id;
    public String name;
    public String tips;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must be written and read at the same position in both methods, or every
        // field after it is read shifted.
        dest.writeInt(this.type);
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.tips);
    }

    public GuessQuestionInfo() {
    }

    protected GuessQuestionInfo(Parcel in) {
        this.type = in.readInt();
        this.id = in.readInt();
        this.name = in.readString();
        this.tips = in.readString();
    }

    public static final Parcelable.Creator<GuessQuestionInfo> CREATOR = new Parcelable.Creator<GuessQuestionInfo>() {
        @Override
        public GuessQuestionInfo createFromParcel(Parcel source) {
            return new GuessQuestionInfo(source);
        }

        @Override
        public GuessQuestionInfo[] newArray(int size) {
            return new GuessQuestionInfo[size];
        }
    };
}
