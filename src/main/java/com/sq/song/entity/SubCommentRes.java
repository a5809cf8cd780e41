/*
 * Response body of a reply page: the replies and their parent comment.
 */
package com.sq.song.entity;

import com.quavovo.hsing.utils.Keep;

import java.util.List;

public class SubCommentRes {

    @Keep
    public List<SubCommentInfo> ccList;

    @Keep
    public CommentInfo commentInfo;
}
