/*
 * Holds one match game's times, counters, status and the host and port of a heartbeat service. It
 * is built from a JSONObject through JsonParser and passed between components as a Parcelable. The
 * static parser turns the JSONObject back into text before handing it over, and the Parcel writer
 * and Parcel constructor must list the seven fields in the same order.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavovo.hsing.utils.gson.JsonParser;

import org.json.JSONObject;

public class MatchGameInfo implements Parcelable {

    private long starttime;
    private long endtime;
    private int leftimes;
    private int subscribe;
    private int status;
    private String heartServiceIp;
    private int heartServicePort;

    /**
     * json must not be null, because toString is called on it before parsing.
     */
    public static MatchGameInfo parseFromJson(JSONObject json){
        return JsonParser.fromJson(json.toString(), MatchGameInfo.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.starttime);
        dest.writeLong(this.endtime);
        dest.writeInt(this.leftimes);
        dest.writeInt(this.subscribe);
        dest.writeInt(this.status);
        dest.writeString(this.heartServiceIp);
        dest.writeInt(this.heartServicePort);
    }

    public MatchGameInfo() {
    }

    protected MatchGameInfo(Parcel in) {
        this.starttime = in.readLong();
        this.endtime = in.readLong();
        this.leftimes = in.readInt();
        this.subscribe = in.readInt();
        this.status = in.readInt();
        this.heartServiceIp = in.readString();
        this.heartServicePort = in.readInt();
    }

    public static final Parcelable.Creator<MatchGameInfo> CREATOR = new Parcelable.Creator<MatchGameInfo>() {
        @Override
        public MatchGameInfo createFromParcel(Parcel source) {
            return new MatchGameInfo(source);
        }

        @Override
        public MatchGameInfo[] newArray(int size) {
            return new MatchGameInfo[size];
        }
    };

    public long getEndtime() {
        return endtime;
    }

    public String getHeartServiceIp() {
        return heartServiceIp;
    }

    public int getHeartServicePort() {
        return heartServicePort;
    }

    public int getLeftimes() {
        return leftimes;
    }

    public long getStarttime() {
        return starttime;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Reads the field subscribe; the accessor pair is spelled getSubcribes and setSubcribes, and
     * callers must use that spelling.
     */
    public int getSubcribes() {
        return subscribe;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public void setHeartServiceIp(String heartServiceIp) {
        this.heartServiceIp = heartServiceIp;
    }

    public void setHeartServicePort(int heartServicePort) {
        this.heartServicePort = heartServicePort;
    }

    public void setLeftimes(int leftimes) {
        this.leftimes = leftimes;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubcribes(int subcribe) {
        this.subscribe = subcribe;
    }
}
