/*
 * One timed lyric word. The three constructors set different subsets of the fields, and any long
 * field a constructor skips stays 0.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

public class LyricWord implements Serializable{
	public long startTime,endTime,lineTime;
	public String word;
	public float txtLength;
	
	private static final long serialVersionUID = 2222786057012622462L;
	
	public LyricWord(String word,long lineTime) {
		super();
		this.lineTime = lineTime;
		this.word = word;
	}
	
	public LyricWord(String word,long endTime,long lineTime) {
		super();
		this.endTime = endTime;
		this.lineTime = lineTime;
		this.word = word;
	}
	
	/**
	 * Sets no word, so word stays null.
	 */
	public LyricWord(long endTime, long startTime,long lineTime) {
		super();
		this.endTime = endTime;
		this.startTime = startTime;
		this.lineTime = lineTime;
	}
}
