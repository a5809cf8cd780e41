/*
 * Describes one reply under a comment, with its author and addressed user. It is parcelable so it
 * can travel inside CommentInfo.ccList, and can be built from a just-posted reply via toInfo.
 */
package com.sq.song.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SubCommentInfo implements Parcelable{
    public long id;
    public long to_sc_id;
    public String sc_content;
    public long sc_time;
    public int type;
    /**
     * Set to 1 or 0 by SubCommentPresenter when a praise succeeds or is withdrawn, alongside
     * sc_praise moving by one.
     */
    public int is_praise;
    public int sc_praise;
    public FromUserInfo cc_from_info;
    public FromUserInfo cc_to_info;

    public SubCommentInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Read order in the constructor matches this write order exactly; both must change
        // together.
        dest.writeLong(this.id);
        dest.writeLong(this.to_sc_id);
        dest.writeString(this.sc_content);
        dest.writeLong(this.sc_time);
        dest.writeInt(this.type);
        dest.writeInt(this.is_praise);
        dest.writeInt(this.sc_praise);
        dest.writeParcelable(this.cc_from_info, flags);
        dest.writeParcelable(this.cc_to_info, flags);
    }

    protected SubCommentInfo(Parcel in) {
        this.id = in.readLong();
        this.to_sc_id = in.readLong();
        this.sc_content = in.readString();
        this.sc_time = in.readLong();
        this.type = in.readInt();
        this.is_praise = in.readInt();
        this.sc_praise = in.readInt();
        this.cc_from_info = in.readParcelable(FromUserInfo.class.getClassLoader());
        this.cc_to_info = in.readParcelable(FromUserInfo.class.getClassLoader());
    }

    public static final Creator<SubCommentInfo> CREATOR = new Creator<SubCommentInfo>() {
        @Override
        public SubCommentInfo createFromParcel(Parcel source) {
            return new SubCommentInfo(source);
        }

        @Override
        public SubCommentInfo[] newArray(int size) {
            return new SubCommentInfo[size];
        }
    };

    /**
     * Copies every field of the add response, renaming from_info and to_info to cc_from_info and
     * cc_to_info. sc_usid has no counterpart here and is dropped. SubCommentPresenter inserts the
     * result at the top of its list.
     */
    public static final SubCommentInfo toInfo(CommentAddRes obj) {
        SubCommentInfo info = new SubCommentInfo();
        info.id = obj.id;
        info.to_sc_id = obj.to_sc_id;
        info.sc_content = obj.sc_content;
        info.type = obj.type;
        info.is_praise = obj.is_praise;
        info.cc_from_info = obj.from_info;
        info.cc_to_info = obj.to_info;
        info.sc_time = obj.sc_time;
        info.sc_praise = obj.sc_praise;
        return info;
    }
}
