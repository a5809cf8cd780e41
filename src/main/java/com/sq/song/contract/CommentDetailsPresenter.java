/*
 * Holds one comment in commentLiveData and lets the view praise or unpraise it through the shared
 * SongActionCore, which it listens to from construction until destroy. When a praise result for
 * this same comment succeeds, it changes the held CommentInfo in place and posts it to
 * commentUpdates. Song results and comment add and delete results are ignored.
 */
package com.sq.song.contract;

import androidx.lifecycle.MutableLiveData;

import com.km.base.ui.BasePresenter;
import com.km.base.ui.BaseView;
import com.sq.song.SongActionCore;
import com.sq.song.entity.CommentAddRes;
import com.sq.song.entity.CommentInfo;

public class CommentDetailsPresenter extends BasePresenter<BaseView> implements SongActionCore.SongActionListener {
    /**
     * Receives the same CommentInfo object after each confirmed praise change, so observers see
     * the new is_praise and sc_praise.
     */
    public MutableLiveData<CommentInfo> commentUpdates = new MutableLiveData<>();
    public MutableLiveData<CommentInfo> commentLiveData = new MutableLiveData<>();

    public CommentDetailsPresenter(CommentInfo comment) {
        commentLiveData.setValue(comment);
        SongActionCore.getInstance().addListener(this);
    }

    /**
     * Replacing the comment changes which usid and id later praise results must match.
     */
    public void setComment(CommentInfo comment) {

        commentLiveData.setValue(comment);
    }

    @Override
    public void onSongLiked(boolean success, int usid, int uid, String msg) {

    }

    @Override
    public void onCommentAdded(boolean success, int usid, CommentAddRes data, String msg) {

    }

    @Override
    public void onSongUnliked(boolean success, int usid, int uid, String msg) {

    }

    @Override
    public void destroy() {
        super.destroy();
        SongActionCore.getInstance().removeListener(this);
    }

    public void togglePraise() {
        // is_praise 1 means already praised, so the toggle unpraises; any other value praises. A
        // comment must already be set.
        if (commentLiveData.getValue().is_praise == 1) {
            SongActionCore.getInstance().unpraiseComment((int)commentLiveData.getValue().sc_usid, (int)commentLiveData.getValue().id);
        } else {
            SongActionCore.getInstance().praiseComment((int)commentLiveData.getValue().sc_usid, (int)commentLiveData.getValue().id);
        }
    }

    @Override
    public void onCommentUnpraised(boolean success, int usid, int id, String msg) {
        // A failed request changes nothing, so the count moves only after the server confirms.
        if (!success) return;
        CommentInfo comment = commentLiveData.getValue();
        // Results for other comments arrive here too, because every listener hears every action.
        // Matching both sc_usid and id keeps those results from changing this comment.
        if (usid != comment.sc_usid || id != comment.id) return;
        commentLiveData.getValue().is_praise = 0;
        commentLiveData.getValue().sc_praise--;
        commentUpdates.setValue(commentLiveData.getValue());
    }

    @Override
    public void onCommentPraised(boolean success, int usid, int id, String msg) {
        if (!success) return;
        CommentInfo comment = commentLiveData.getValue();
        if (usid != comment.sc_usid || id != comment.id) return;
        // For example, sc_praise 4 with is_praise 0 becomes sc_praise 5 with is_praise 1.
        commentLiveData.getValue().is_praise = 1;
        commentLiveData.getValue().sc_praise++;
        commentUpdates.setValue(commentLiveData.getValue());
    }

    @Override
    public void onCommentDeleted(boolean success, int usid, int id, String msg) {

    }
}
