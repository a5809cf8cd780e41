/*
 * Loads one song's comment list page by page through BaseLoadMorePresenter and keeps it current as
 * comment actions started anywhere through SongActionCore come back. A new reply is inserted into
 * its parent's preview list, and a new top-level comment leads to a fresh request. A praise change
 * is applied to the matching row and posted to commentUpdates. A deletion removes the row and
 * shows a toast. Each callback first checks that the result belongs to this song's usid, since
 * every listener hears every action.
 */
package com.sq.song.contract;

import androidx.lifecycle.MutableLiveData;

import com.sq.base.BaseLoadMorePresenter;
import com.sq.song.SongActionCore;
import com.sq.song.entity.CommentAddRes;
import com.sq.song.entity.CommentInfo;
import com.sq.song.entity.SongInfo;
import com.sq.song.entity.SubCommentInfo;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CommentPresenter extends BaseLoadMorePresenter<CommentInfo> implements SongActionCore.SongActionListener {
    public final SongInfo song;
    /**
     * Carries a single changed row after a praise or unpraise, so the view can redraw one item
     * instead of the whole list.
     */
    public final MutableLiveData<CommentInfo> commentUpdates = new MutableLiveData<>();

    public CommentPresenter(SongInfo song) {
        this.song = song;
        SongActionCore.getInstance().addListener(this);
    }

    @Override
    public void loadPage(boolean isFirstPage, final int requestId) {
        // requestId is passed both into getBottleCommentList and as the request's id; onError
        // reports this outer requestId to onLoadError.
        HttpsUtils.postToDefaultUrl(ApiUtils.Comment.getBottleCommentList(song.main.usid, requestId),
                requestId, new OnHttpsListener<BaseRes<List<CommentInfo>>>() {

                    @Override
                    public void onError(int code, String msg, int callbackId, Object extra) {
                        onLoadError(isFirstPage, requestId, code, msg);
                    }

                    @Override
                    public void onResult(int code, BaseRes<List<CommentInfo>> res, int requestId, Object extra) {
                        // This requestId is the callback's own parameter, which shadows the
                        // method's parameter.
                        onDataLoaded(isFirstPage, requestId, res.response_data);
                    }
                });
    }

    @Override
    public void onSongLiked(boolean success, int usid, int uid, String msg) {

    }

    @Override
    public void onSongUnliked(boolean success, int usid, int uid, String msg) {

    }

    /**
     * id fills the uid argument of SongActionCore.addComment and toId the comment being replied
     * to; both are narrowed to int.
     */
    public void addComment(long id, String content, long toId) {
        SongActionCore.getInstance().addComment((int)song.main.usid, (int)id, content, (int) toId);
    }

    @Override
    public void destroy() {
        super.destroy();
        SongActionCore.getInstance().removeListener(this);
    }

    public void deleteComment(CommentInfo item) {
        SongActionCore.getInstance().deleteComment((int)song.main.usid, (int)item.id);
    }

    @Override
    public void onCommentAdded(boolean success, int usid, CommentAddRes data, String msg) {
        // A null data cannot be placed in the list, and results for other songs are ignored.
        if (!success
                || data == null
                || usid != song.main.usid) {
            return;
        }
        List<CommentInfo> arr = listData.getValue();
        // With no list loaded there is nothing to patch, so new data is requested instead.
        if (arr == null) {
            requestData(false);
            return;
        }
        // A positive to_sc_id marks a reply. It goes to the front of its parent's ccList, which is
        // trimmed to three entries, and the parent's sc_comments rises. For example, a parent with
        // 3 previews and sc_comments 10 ends with the new reply, its first two old previews and
        // sc_comments 11.
        if (data.to_sc_id > 0) {
            for (CommentInfo item : arr) {
                if (item.id != data.to_sc_id) continue;
                List<SubCommentInfo> cc = item.ccList;
                if (cc == null) {
                    cc = new ArrayList<>();
                    item.ccList = cc;
                }
                SubCommentInfo sub = SubCommentInfo.toInfo(data);
                cc.add(0, sub);
                if (cc.size() > 3) cc.remove(cc.size() - 1);
                item.sc_comments++;
                break;
            }
            // Setting the same list again makes LiveData notify observers, even though only an
            // item inside it changed.
            listData.setValue(listData.getValue());
        } else {
            // A top-level comment is appended only while fewer than 20 comments are loaded;
            // requestData(false) is called in either case.
            if (listData.getValue().size() < 20) {
                arr.add(CommentInfo.toInfo(data));
            }
            requestData(false);
        }
    }

    public void praise(CommentInfo item) {
        SongActionCore.getInstance().praiseComment((int) song.main.usid, (int)item.id);
    }

    public void unpraise(CommentInfo item) {
        SongActionCore.getInstance().unpraiseComment((int) song.main.usid, (int)item.id);
    }

    @Override
    public void onCommentUnpraised(boolean success, int usid, int id, String msg) {
        // The loop below stops at the first row whose sc_usid and id both match; other rows keep
        // their counts.
        if (!success || usid != song.main.usid) return;
        List<CommentInfo> arr = listData.getValue();
        if (arr == null) return;
        for (CommentInfo item : arr) {
            if (item.sc_usid != usid || item.id != id) continue;
            item.is_praise = 0;
            item.sc_praise--;
            commentUpdates.setValue(item);
            break;
        }
    }

    @Override
    public void onCommentPraised(boolean success, int usid, int id, String msg) {
        if (!success || usid != song.main.usid) return;
        List<CommentInfo> arr = listData.getValue();
        if (arr == null) return;
        for (CommentInfo item : arr) {
            if (item.sc_usid != usid || item.id != id) continue;
            // For example, a row with sc_praise 2 and is_praise 0 becomes 3 and 1, and that same
            // row object is posted to commentUpdates.
            item.is_praise = 1;
            item.sc_praise ++;
            commentUpdates.setValue(item);
            break;
        }
    }

    @Override
    public void onCommentDeleted(boolean success, int usid, int id, String msg) {
        List<CommentInfo> arr = listData.getValue();
        // All three conditions must hold; a failed delete, or one for another song, leaves the
        // list as it is and shows no toast.
        if (success
                && usid == song.main.usid
                && arr != null) {
            Iterator<CommentInfo> iter = arr.iterator();
            while (iter.hasNext()) {
                CommentInfo item = iter.next();
                if (item.sc_usid == usid && item.id == id) {
                    // Removing through the iterator avoids ConcurrentModificationException, and
                    // the break after it means at most one row goes.
                    iter.remove();
                    listData.setValue(listData.getValue());
                    // The toast appears only when a matching row was found and removed.
                    view.showToast((CharSequence) HSingApplication.getResString(R.string.deleted_success));
                    break;
                }
            }
        }
    }
}
