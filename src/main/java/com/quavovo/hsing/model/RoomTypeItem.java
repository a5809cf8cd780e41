/*
 * Holds one room type entry: display strings, an int type, a select flag and two address pairs,
 * mgrIp with mgrPort and audioIp with audioPort. Nothing validates the addresses, and each port
 * stays 0 until its setter runs.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

public class RoomTypeItem implements Serializable{
	
	private String image;
	private String title;
	private String sub_title;
	private int type;
	/**
	 * Only setSelect changes this flag; it starts false, so an entry keeps its state until a
	 * caller flips it.
	 */
	private boolean select;
	private String mgrIp;
	private int mgrPort;
	private String audioIp;
	private int audioPort;
	
	public String getImage() {
		return image;
	}
	public String getTitle() {
		return title;
	}
	public String getSub_title() {
		return sub_title;
	}
	public int getType() {
		return type;
	}
	public boolean isSelect() {
		return select;
	}
	 
	public void setImage(String image) {
		this.image = image;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setSub_title(String sub_title) {
		this.sub_title = sub_title;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setSelect(boolean select) {
		this.select = select;
	}
	public String getMgrIp() {
		return mgrIp;
	}
	public int getMgrPort() {
		return mgrPort;
	}
	public String getAudioIp() {
		return audioIp;
	}
	public int getAudioPort() {
		return audioPort;
	}
	public void setMgrIp(String mgrIp) {
		this.mgrIp = mgrIp;
	}
	public void setMgrPort(int mgrPort) {
		this.mgrPort = mgrPort;
	}
	public void setAudioIp(String audioIp) {
		this.audioIp = audioIp;
	}
	public void setAudioPort(int audioPort) {
		this.audioPort = audioPort;
	}
	

}
