/*
 * Holds the server's reply for a newly posted comment and carries it across a Parcel.
 * SubCommentInfo.toInfo and CommentInfo.toInfo turn it into list items.
 */
package com.sq.song.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentAddRes implements Parcelable {
    public long id;
    public long to_sc_id;
    public String sc_content;
    public int sc_praise;
    public long sc_time;
    public long sc_usid;
    public int type;
    public int is_praise;
    /**
     * from_info and to_info are the author and the addressed user; to_info becomes cc_to_info on a
     * sub-comment.
     */
    public FromUserInfo from_info;
    public FromUserInfo to_info;

    public CommentAddRes() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The read constructor below must consume fields in exactly this order and with the same
        // types, or every later field is misread.
        dest.writeLong(this.id);
        dest.writeLong(this.to_sc_id);
        dest.writeString(this.sc_content);
        dest.writeInt(this.sc_praise);
        dest.writeLong(this.sc_time);
        dest.writeLong(this.sc_usid);
        dest.writeInt(this.type);
        dest.writeInt(this.is_praise);
        dest.writeParcelable(this.from_info, flags);
        dest.writeParcelable(this.to_info, flags);
    }

    protected CommentAddRes(Parcel in) {
        this.id = in.readLong();
        this.to_sc_id = in.readLong();
        this.sc_content = in.readString();
        this.sc_praise = in.readInt();
        this.sc_time = in.readLong();
        this.sc_usid = in.readLong();
        this.type = in.readInt();
        this.is_praise = in.readInt();
        this.from_info = in.readParcelable(FromUserInfo.class.getClassLoader());
        this.to_info = in.readParcelable(FromUserInfo.class.getClassLoader());
    }

    /**
     * Android finds this static field by name to rebuild instances from a Parcel.
     */
    public static final Creator<CommentAddRes> CREATOR = new Creator<CommentAddRes>() {
        @Override
        public CommentAddRes createFromParcel(Parcel source) {
            return new CommentAddRes(source);
        }

        @Override
        public CommentAddRes[] newArray(int size) {
            return new CommentAddRes[size];
        }
    };
}
