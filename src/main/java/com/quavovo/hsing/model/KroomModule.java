/*
 * Named group of rooms with an id and a has-more flag, passed between Android components as a
 * Parcelable. Each constructor creates the room list once, and both setters then refill it in
 * place, so a reference from getKroomList sees later updates. Parceling writes the name, the flag
 * as one byte, the list and the id, and the Parcel constructor reads them back in that order.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class KroomModule implements Parcelable{
    private String moduleName;
    private boolean hasMore;
    private ArrayList<KRoom> kroomList;
    private int moduleId;

    public KroomModule() {
        kroomList = new ArrayList<>();
    }

    public ArrayList<KRoom> getKroomList() {
        return kroomList;
    }

    public int getModuleId() {
        return moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    /**
     * Clears the list and copies in every room from the given list, with no size limit. The
     * caller's list is not changed.
     */
    public void setAllKroomList(ArrayList<KRoom> kroomList) {
        this.kroomList.clear();
        this.kroomList.addAll(kroomList);
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    // Keeps exactly three rooms, padding the given list with empty rooms when it is shorter
    public void setKroomList(ArrayList<KRoom> kroomList) {
        // size is taken before padding, so the loop adds 3 - size rooms: a list of two rooms gets
        // one blank KRoom. The padding is appended to the caller's own list. An empty list changes
        // nothing and keeps the previous rooms, and a list of five keeps only the first three.
        int size = kroomList.size();
        if(kroomList.isEmpty()){
        }else{
            this.kroomList.clear();
            if(size < 3) {
                for(int i=0; i<3-size; i++){
                    kroomList.add(new KRoom());
                }
                this.kroomList.addAll(kroomList);
            }else{
                for(int i=0; i<3; i++){
                    this.kroomList.add(kroomList.get(i));
                }
            }
        }
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public static final Creator<KroomModule> CREATOR = new Creator<KroomModule>() {
        @Override
        public KroomModule createFromParcel(Parcel source) {
            return new KroomModule(source);
        }

        @Override
        public KroomModule[] newArray(int size) {
            return new KroomModule[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.moduleName);
        dest.writeByte(this.hasMore ? (byte) 1 : (byte) 0);
        // writeList stores each KRoom through Parcel's generic value writing, which accepts it as
        // Serializable.
        dest.writeList(this.kroomList);
        dest.writeInt(this.moduleId);
    }

    protected KroomModule(Parcel in) {
        this.moduleName = in.readString();
        this.hasMore = in.readByte() != 0;
        this.kroomList = new ArrayList<>();
        in.readList(this.kroomList, KRoom.class.getClassLoader());
        this.moduleId = in.readInt();
    }
}
