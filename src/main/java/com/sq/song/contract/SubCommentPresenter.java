/*
 * Drives a screen that pages through the replies under one parent comment and keeps that list in
 * step with comment actions. loadPage fetches a page from the server and feeds it to the base
 * class, which owns listData. Praise, unpraise, reply and delete calls go to the shared
 * SongActionCore, and their outcomes come back through the listener callbacks below, which edit
 * listData in place and re-publish it. The presenter registers itself with SongActionCore when
 * built and must be destroyed to unregister. Callbacks are filtered on the parent comment's
 * sc_usid, so events for other songs are ignored.
 */
package com.sq.song.contract;

import androidx.lifecycle.MutableLiveData;

import com.sq.base.BaseLoadMorePresenter;
import com.sq.song.SongActionCore;
import com.sq.song.entity.CommentAddRes;
import com.sq.song.entity.CommentInfo;
import com.sq.song.entity.SubCommentInfo;
import com.sq.song.entity.SubCommentRes;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.yinlang.app.R;

import java.util.Iterator;
import java.util.List;

public class SubCommentPresenter extends BaseLoadMorePresenter<SubCommentInfo> implements SongActionCore.SongActionListener {

    /**
     * Parent comment. Its sc_usid keys every action and callback filter, and its id selects which
     * replies loadPage fetches.
     */
    public final CommentInfo comment;

    /**
     * Receives the fresh parent comment from each loaded page, so the header can refresh its own
     * fields.
     */
    public final MutableLiveData<CommentInfo> commentLiveData = new MutableLiveData<>();

    /**
     * Carries the single reply whose praise state just changed, letting the view redraw one row
     * instead of the whole list.
     */
    public final MutableLiveData<SubCommentInfo> subCommentLiveData = new MutableLiveData<>();

    public SubCommentPresenter(CommentInfo comment) {
        super();
        this.comment = comment;
        // This registration must be paired with destroy, which removes it again.
        SongActionCore.getInstance().addListener(this);
    }

    @Override
    public void loadPage(final boolean isRefresh, final int page) {
        // The page number goes into the request and is also passed as the second argument.
        // onResult then hands its eventId to onDataLoaded, whereas onLoadError gets page itself.
        HttpsUtils.postToDefaultUrl(ApiUtils.Comment.getCommentCommentList(comment.sc_usid, comment.id, page),
                page,
                new OnHttpsListener<BaseRes<SubCommentRes>>() {
                    @Override
                    public void onError(int code, String message, int eventId, Object tag) {
                        onLoadError(isRefresh, page ,code, message);
                    }

                    @Override
                    public void onResult(int code, BaseRes<SubCommentRes> res, int eventId, Object tag) {
                        onDataLoaded(isRefresh, eventId, res.response_data.ccList);
                        // The parent is only published when the server returned one with a
                        // positive id, so an absent or empty object never replaces the current
                        // header.
                        if (res.response_data.commentInfo != null && res.response_data.commentInfo.id > 0) {
                            commentLiveData.setValue(res.response_data.commentInfo);
                        }
                    }
                });
    }

    public void praise(SubCommentInfo subComment) {
        // Only sends the request; the count changes once onCommentPraised reports success.
        SongActionCore.getInstance().praiseComment((int) comment.sc_usid, (int) subComment.id);
    }

    public void cancelPraise(SubCommentInfo subComment) {
        SongActionCore.getInstance().unpraiseComment((int) comment.sc_usid, (int) subComment.id);
    }

    /**
     * Ignores failures and events for other songs. It marks the first reply whose id matches as
     * praised and raises its count, e.g. 4 becomes 5, then stops. Nothing happens if no page is
     * loaded yet or the reply is not in the list. setValue must run on the main thread, so this
     * callback is expected there.
     */
    @Override
    public void onCommentPraised(boolean success, int uid, int id, String msg) {
        if (!success || comment.sc_usid != uid) {
            return;
        }
        List<SubCommentInfo> songs = listData.getValue();
        if (songs == null) {
            return;
        }
        for (SubCommentInfo item : songs) {
            if (comment.sc_usid == uid && item.id == id) {
                item.is_praise = 1;
                item.sc_praise++;
                subCommentLiveData.setValue(item);
                return;
            }
        }
    }

    /**
     * Mirror of onCommentPraised: it clears the praise flag and lowers the count by one, e.g. 5
     * becomes 4, under the same filters.
     */
    @Override
    public void onCommentUnpraised(boolean success, int uid, int id, String msg) {
        if (!success || uid != comment.sc_usid) {
            return;
        }
        List<SubCommentInfo> songs = listData.getValue();
        if (songs == null) {
            return;
        }
        for (SubCommentInfo item : songs) {
            if (comment.sc_usid == uid && item.id == id) {
                item.is_praise = 0;
                item.sc_praise--;
                subCommentLiveData.setValue(item);
                return;
            }
        }
    }

    public void deleteSubComment(SubCommentInfo subCommentInfo) {
        SongActionCore.getInstance().deleteComment((int) comment.sc_usid, (int) subCommentInfo.id);
    }

    public void replySubComment(long toUserId, String content, long scId) {
        // The parent's sc_usid goes first and scId last. The new reply appears only through
        // onCommentAdded.
        SongActionCore.getInstance().addComment((int) comment.sc_usid, (int) toUserId, content, (int) scId);
    }

    @Override
    public void onCommentAdded(boolean success, int uid, CommentAddRes res, String msg) {
        if (!success || res == null) {
            return;
        }
        // When no page is loaded yet there is nothing to insert into, so a fresh load is requested
        // instead. Otherwise the new reply goes to the top.
        if (uid == comment.sc_usid) {
            List<SubCommentInfo> songs = listData.getValue();
            if (songs == null) {
                requestData(false);
            } else {
                SubCommentInfo newInfo = SubCommentInfo.toInfo(res);
                songs.add(0, newInfo);
                // The list was changed in place, so setting the same instance again is what makes
                // LiveData notify observers.
                listData.setValue(listData.getValue());
            }
        }
    }

    @Override
    public void onCommentDeleted(boolean success, int uid, int id, String msg) {
        List<SubCommentInfo> songs = listData.getValue();
        if (!success || songs == null) {
            return;
        }

        // Removes only the first reply with the matching id, re-publishes the list and shows a
        // toast. The break stops iteration right after the removal.
        if (comment.sc_usid == uid) {
            Iterator<SubCommentInfo> it = songs.iterator();
            while (it.hasNext()){
                SubCommentInfo item = it.next();
                if (comment.sc_usid == uid && item.id == id) {
                    it.remove();
                    listData.setValue(listData.getValue());
                    view.showToast((CharSequence) HSingApplication.getResString(R.string.deleted_success));
                    break;
                }
            }
        }
    }

    /**
     * Song like events do not affect replies; these bodies are empty only to satisfy the listener
     * interface.
     */
    @Override
    public void onSongLiked(boolean success, int uid, int songId, String msg) {

    }

    @Override
    public void onSongUnliked(boolean success, int uid, int songId, String msg) {

    }

    @Override
    public void destroy() {
        super.destroy();
        // Unregisters from the shared SongActionCore so later comment events no longer reach this
        // presenter.
        SongActionCore.getInstance().removeListener(this);
    }
}
