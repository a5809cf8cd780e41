/*
 * Parcelable container for one face group: its name, id and icon, the pixel size of each face, the
 * rows and columns per page, and its Face list. Width and height start at deaultSize, which is 53
 * dp converted to pixels once when the class loads. writeToParcel and the Parcel constructor must
 * keep the same field order; faces are written as a typed list and rebuilt through Face.CREATOR.
 */
package com.quavovo.hsing.ui.face;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavovo.hsing.utils.ViewUtil;

import java.util.ArrayList;

public class FaceGroup implements Parcelable {
    /**
     * 表情包组名称
     */
    public String name;
    /**
     * 翻页后列的个数
     */
    public int pageColumnCount;
    /**
     * Computed once, when the class is first loaded, and shared by every group as the starting
     * width and height.
     */
    public static final int deaultSize = ViewUtil.dpToPxApp(53);
    /**
     * 表情包组icon地址
     */
    public String groupIcon;
    /**
     * 表情宽度
     */
    public int width = deaultSize;
    /**
     * 表情高度
     */
    public int height = deaultSize;
    /**
     * 表情包组ID
     */
    public String groupId;
    /**
     * 表情集合
     */
    public ArrayList<Face> faces = new ArrayList<>();
    /**
     * 翻页后行的个数
     */
    public int pageRowCount;

    public FaceGroup() {
    }

    public void addFace(Face face) {
        faces.add(face);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.pageRowCount);
        dest.writeInt(this.pageColumnCount);
        dest.writeString(this.groupIcon);
        dest.writeString(this.groupId);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        // Each Face is written through its own writeToParcel, so a change to Face's layout changes
        // this parcel as well.
        dest.writeTypedList(this.faces);
    }

    protected FaceGroup(Parcel in) {
        this.name = in.readString();
        this.pageRowCount = in.readInt();
        this.pageColumnCount = in.readInt();
        this.groupIcon = in.readString();
        this.groupId = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        // Replaces the empty list made at field initialisation with the list read from the parcel.
        this.faces = in.createTypedArrayList(Face.CREATOR);
    }

    public static final Parcelable.Creator<FaceGroup> CREATOR = new Parcelable.Creator<FaceGroup>() {
        @Override
        public FaceGroup createFromParcel(Parcel source) {
            return new FaceGroup(source);
        }

        @Override
        public FaceGroup[] newArray(int size) {
            return new FaceGroup[size];
        }
    };
}
