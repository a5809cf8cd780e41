/*
 * Serializable lyric line with its timing, display state and words. changeWordList and getTimeLine
 * both work from each word's lineTime.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.ArrayList;

public class LyricObject implements Serializable{
	public static final int TYPE_MINE= 1;
	public static final int TYPE_YOURS= 2;
	public static final int TYPE_OURS = 3;
	private static final long serialVersionUID = -8637287083329214184L;
	public long begintime;
	public long timeline;
	public long endtime;
	public String lrc;
	public float lrcLength;//歌词长度
	public boolean mIsSelected;//是否被选中
	public String Song;//歌名
	public String Singer;//歌手
	public boolean mIsAllLine;//是否是当前屏幕的最后一行，整行都被唱完
	public ArrayList<LyricWord> wordList;
    public long tempBeginTime;
	
	public boolean mIsPart = false;
	public int mType;
	
	
	/**
	 * 设置每句歌词的字的歌词集合
	 */
	public ArrayList<LyricWord> changeWordList(){
		// Rebuilds wordList so each word's endTime is begintime plus the lineTimes up to and
		// including that word. Begintime 1000 with lineTimes 200 and 300 gives endTimes 1200 and
		// 1500. startTime and txtLength are not carried over and become 0. A null wordList becomes
		// an empty list.
		ArrayList<LyricWord> mTmpList = new ArrayList<LyricWord>();
        tempBeginTime = begintime;
		if(wordList!=null)
		{
			int len = wordList.size();
    		for (int i = 0; i < len; i++) {
    			LyricWord word = new LyricWord(wordList.get(i).word, tempBeginTime + wordList.get(i).lineTime, wordList.get(i).lineTime);
                tempBeginTime = tempBeginTime + wordList.get(i).lineTime;
				mTmpList.add(word);
			}
		}
        wordList = mTmpList;
		return mTmpList;
	}

	/**
	 * 获取时间线的距离
	 * @return 所有字的时长之和
	 */
	public long getTimeLine(){
		// For the example above this returns 500; a null or empty list gives 0.
		long longDistance = 0;
		if( wordList!= null && wordList.size() > 0){
			int len = wordList.size();
			for (int i = 0; i < len; i++) {
				longDistance += wordList.get(i).lineTime;
			}
		}
		return longDistance;
	}
	
}
