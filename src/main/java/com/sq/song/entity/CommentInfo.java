/*
 * Describes one top-level comment with its author and inline replies. It is parcelable so it can
 * be passed between components, and can be built from a just-added comment via toInfo.
 */
package com.sq.song.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CommentInfo implements Parcelable {
    public long id;
    public long sc_to;//	被评论的声音ID
    public String sc_content;
    public int sc_praise;
    public long sc_time;
    public long sc_usid;
    public int sc_comments;
    public int is_praise;
    public FromUserInfo from_info;
    /**
     * Replies are parceled as a typed list and rebuilt through SubCommentInfo.CREATOR.
     */
    public List<SubCommentInfo> ccList;

    public CommentInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.sc_to);
        dest.writeString(this.sc_content);
        dest.writeInt(this.sc_praise);
        dest.writeLong(this.sc_time);
        dest.writeLong(this.sc_usid);
        // is_praise is written before sc_comments, the reverse of declaration order; the
        // constructor reads them in the same swapped order.
        dest.writeInt(this.is_praise);
        dest.writeInt(this.sc_comments);
        dest.writeParcelable(this.from_info, flags);
        dest.writeTypedList(this.ccList);
    }

    protected CommentInfo(Parcel in) {
        this.id = in.readLong();
        this.sc_to = in.readLong();
        this.sc_content = in.readString();
        this.sc_praise = in.readInt();
        this.sc_time = in.readLong();
        this.sc_usid = in.readLong();
        this.is_praise = in.readInt();
        this.sc_comments = in.readInt();
        this.from_info = in.readParcelable(FromUserInfo.class.getClassLoader());
        this.ccList = in.createTypedArrayList(SubCommentInfo.CREATOR);
    }

    public static final Creator<CommentInfo> CREATOR = new Creator<CommentInfo>() {
        @Override
        public CommentInfo createFromParcel(Parcel source) {
            return new CommentInfo(source);
        }

        @Override
        public CommentInfo[] newArray(int size) {
            return new CommentInfo[size];
        }
    };

    /**
     * Copies the add response into a fresh comment, with to_sc_id landing in sc_to. sc_praise and
     * sc_comments keep their default of 0. ccList starts as an empty list, so callers can add
     * replies without a null check.
     */
    public static final CommentInfo toInfo(CommentAddRes obj) {
        CommentInfo info = new CommentInfo();
        info.id = obj.id;
        info.sc_to = obj.to_sc_id;
        info.sc_content = obj.sc_content;
        info.is_praise = obj.is_praise;
        info.sc_time = obj.sc_time;
        info.from_info = obj.from_info;
        info.sc_usid = obj.sc_usid;
        info.ccList = new ArrayList<>();
        return info;
    }
}
