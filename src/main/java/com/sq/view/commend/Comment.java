package com.sq.view.commend;

/**
 * A reply as a {@link CommentTextView} shows it: who wrote it, to whom (if anyone) and what,
 * and the comment it belongs to.
 */
public class Comment {
    public String commendId;
    public String content;
    public String userId;
    public String userName;
    public String targetuserId;
    public String targetuserName;
}
