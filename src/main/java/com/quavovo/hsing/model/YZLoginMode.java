/*
 * Holds an id, a timestamp, a loginType string, an isLogin value and a unionid, with getters and
 * setters. Parcelable support lets the record pass between components. The write and read sides
 * list the fields in one shared order, and the CREATOR rebuilds instances from that stream.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

public class YZLoginMode implements Parcelable {

    public int id;
    public long timestamp;
    public String loginType;
    public int isLogin;
    public String unionid;


    public int getId() {
        return id;
    }
    public int getIsLogin() {
        return isLogin;
    }
    public String getLoginType() {
        return loginType;
    }
    public long getTimestamp() {
        return timestamp;
    }
    public String getUnionid() {
        return unionid;
    }
    public void setId(int id) {
        this.id = id;
    }
    public void setIsLogin(int isLogin) {
        this.isLogin = isLogin;
    }
    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
    @Override
    public String toString() {
        // Prints timestamp under the label TeenTime and leaves unionid out of the text.
        return "YZLoginMode [id=" + id + ", TeenTime=" + timestamp + ", loginType=" + loginType + ", isLogin=" + isLogin + "]";
    }

    /**
     * Leaves both strings null and the numbers 0.
     */
    public YZLoginMode(){

    }


    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order int, long, string, int, string must match the Parcel constructor exactly.
        // Adding a field means adding it at the same position on both sides.
        dest.writeInt(this.id);
        dest.writeLong(this.timestamp);
        dest.writeString(this.loginType);
        dest.writeInt(this.isLogin);
        dest.writeString(this.unionid);

    }
    protected YZLoginMode(Parcel in) {
        this.id = in.readInt();
        this.timestamp = in.readLong();
        this.loginType = in.readString();
        this.isLogin = in.readInt();
        this.unionid = in.readString();
    }

    public static final Creator<YZLoginMode> CREATOR = new Creator<YZLoginMode>() {
        public YZLoginMode createFromParcel(Parcel source) {
            return new YZLoginMode(source);
        }

        public YZLoginMode[] newArray(int size) {
            return new YZLoginMode[size];
        }
    };
}
