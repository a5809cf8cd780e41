/*
 * Holds three ints, boxId, state and countdown, with plain accessors; each starts at 0, and any
 * value, including a negative one, is stored as given.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

public class RoomBoxItem implements Serializable{
	private int boxId;
	private int state;
	private int countdown;
	public int getBoxId() {
		return boxId;
	}
	public int getState() {
		return state;
	}
	public int getCountdown() {
		return countdown;
	}
	public void setBoxId(int boxId) {
		this.boxId = boxId;
	}
	public void setState(int state) {
		this.state = state;
	}
	public void setCountdown(int countdown) {
		this.countdown = countdown;
	}
}
