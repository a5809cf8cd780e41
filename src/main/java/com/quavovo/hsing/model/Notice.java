/*
 * Holds one notice as public fields next to several sets of int constants grouped by name prefix.
 * The class never reads or checks them, so nothing here ties a field to a set. The sets share
 * values: MSG_TYPE_HEARTBEAT, HEARTBEAT_TYPE_COMMENT and MODEL_SING all equal 2. A stored number
 * therefore only means something against the set its reader compares it with.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

public class Notice implements Serializable {
    /**
     * comment
     **/
    public static final int MSG_TYPE_COMMENT = 1;
    /**
     * 歌主心跳
     **/
    public static final int MSG_TYPE_HEARTBEAT = 2;
    /**
     * 关注
     **/
    public static final int MSG_TYPE_FOLLOW = 3;
    /** 互动 **/
    public static final int MSG_TYPE_INTERACTIVE = 4;
    /**
     * 评论操作--撤回
     **/
    public static final int COMMENT_TYPE_RECOVERY = 1;
    /** 评论类型--正常 **/
    public static final int COMMENT_TYPE_COMMENT = 0;

    public static final int HEARTBEAT_TYPE_COMMENT_MAIN = 0;
    /** 歌曲涨心 **/
    public static final int HEARTBEAT_TYPE_SING = 1;
    public static final int HEARTBEAT_TYPE_COMMENT = 2;
    public static final int MODEL_SING = 2;
    public static final int MODEL_CHORUS = 3;
    public int type;
    public int fromUid;
    public int toUid;
    public String avatar;
    public String content_first;
    public String content_second;
    public long time;
    public String msgId;
    public int comment_type;
    public int comment_id;
    public int sc_usid;
    public int to_sc_id;
    public int read;
    public String nike;
    public int heartbeat_type;

}
