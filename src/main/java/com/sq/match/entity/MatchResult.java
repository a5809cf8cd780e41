/*
 * Plain mutable holder for one match outcome; timeout starts at 30, retryCount at 0 and finished
 * false.
 */
package com.sq.match.entity;

import com.quavovo.hsing.model.KRoomUserInfo;

import java.util.List;

public class MatchResult {
    public int timeout = 30;
    public int code;
    public int round;
    public int count;
    public int type;
    public List<KRoomUserInfo> users;
    public Music music;
    public int retryCount = 0;
    public boolean finished = false;

}
