/*
 * Lists the join entries of one song page by page and keeps them in step with likes, follows and
 * deletions made elsewhere. The constructor sets up three channels and destroy tears them down:
 * SongActionCore for like and unlike results, the event bus for event types 3103 and 3203, and
 * SoundBottleUtil for song deletion. Like changes are applied to the matching row and posted alone
 * to joinUpdates. Follow changes and deletions change or shrink the list and post it again through
 * listData. The other overridden callbacks have empty bodies.
 */
package com.sq.song.contract;

import androidx.lifecycle.MutableLiveData;

import com.sq.base.BaseLoadMorePresenter;
import com.sq.song.SongActionCore;
import com.sq.song.entity.CommentAddRes;
import com.sq.song.entity.SongInfo;
import com.sq.song.entity.SongJoinInfo;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.SingerInfo;
import com.quavovo.hsing.model.SoundBottleItem;
import com.quavovo.hsing.model.UserTimelineItem;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.NewFocusFansUtil;
import com.quavovo.hsing.utils.SoundBottleUtil;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import java.util.Iterator;
import java.util.List;

public class SongPresenter extends BaseLoadMorePresenter<SongJoinInfo> implements EventBus.EventSubscriber, SoundBottleUtil.OnSoundBottleCallback, SongActionCore.SongActionListener {
    public final SongInfo song;
    /**
     * Receives one changed row after a confirmed like or unlike.
     */
    public final MutableLiveData<SongJoinInfo> joinUpdates = new MutableLiveData<>();

    public SongPresenter(SongInfo info) {
        song = info;
        // Both event types reach onEvent until destroy unsubscribes; 3103 is also the type
        // followUser passes to NewFocusFansUtil.
        EventBus.getInstance().subscribe(this, 3103, 3203);
        SoundBottleUtil.getInstance().addCallback(this);
        SongActionCore.getInstance().addListener(this);
    }

    @Override
    public void loadPage(boolean isFirstPage, final int requestId) {
        // requestId is passed both into getSingList and as the request's id.
        HttpsUtils.postToDefaultUrl(ApiUtils.Comment.getSingList(song.main.usid, requestId),
                requestId, new OnHttpsListener<BaseRes<List<SongJoinInfo>>>() {
                    @Override
                    public void onError(int code, String msg, int requestId, Object extra) {
                        onLoadError(isFirstPage, requestId, code, msg);
                    }

                    @Override
                    public void onResult(int code, BaseRes<List<SongJoinInfo>> res, int requestId, Object extra) {
                        onDataLoaded(isFirstPage, requestId, res.response_data);
                    }
                });
    }

    @Override
    public void onCheckResult(boolean success) {

    }

    @Override
    public void onUserTimeline(boolean success, int code, List<UserTimelineItem> list) {

    }

    @Override
    public void onCommentAdded(boolean success, int usid, CommentAddRes data, String msg) {

    }

    @Override
    public void onCommentDeleted(boolean success, int usid, int id, String msg) {

    }

    @Override
    public void onUploadSong(boolean success, int code, String msg, int usid, Object extra) {

    }

    @Override
    public void onSingTopRank(boolean success, List<SingerInfo> infos, int code) {

    }

    @Override
    public void onCommentPraised(boolean success, int usid, int id, String msg) {

    }

    @Override
    public void onSongUnliked(boolean success, int usid, int uid, String msg) {
        if (!success) return;
        List<SongJoinInfo> arr = listData.getValue();
        if (arr == null) return;
        for (SongJoinInfo item : arr) {
            // Rows are matched on both usid and us_uid, the pair like() and unlike() send, and
            // only the first match is changed.
            if (usid != item.usid || item.us_uid != uid) continue;
            item.is_like = 0;
            item.likes--;
            joinUpdates.setValue(item);
            break;
        }
    }

    @Override
    public void onSongLiked(boolean success, int usid, int uid, String msg) {
        if (!success) return;
        List<SongJoinInfo> arr = listData.getValue();
        if (arr == null) return;
        for (SongJoinInfo item : arr) {
            if (usid != item.usid || item.us_uid != uid) continue;
            item.is_like = 1;
            // For example, likes 12 with is_like 0 becomes likes 13 with is_like 1.
            item.likes++;
            joinUpdates.setValue(item);
            break;
        }
    }

    @Override
    public void onCommentUnpraised(boolean success, int usid, int id, String msg) {

    }

    void like(SongJoinInfo info) {
        // The outcome comes back later through onSongLiked, not from this call.
        SongActionCore.getInstance().likeSong((int)info.usid, (int)info.us_uid);
    }

    void unlike(SongJoinInfo info) {
        SongActionCore.getInstance().unlikeSong((int)info.usid, (int)info.us_uid);
    }

    public void toggleLike(SongJoinInfo info) {
        // is_like 1 means liked, so the toggle unlikes; any other value likes.
        if (info.is_like == 1) {
            unlike(info);
        } else {
            like(info);
        }
    }

    public void followUser(SongJoinInfo info) {
        // Passes 3103, one of the two event types this presenter subscribed to in its constructor.
        NewFocusFansUtil.getInstance().subscribe((int)info.us_uid, 3103);
    }

    public void deleteSong(SongJoinInfo item) {
        // The result arrives through onDeleteSong, which removes the row whose usid matches the
        // callback's extra.
        SoundBottleUtil.getInstance().deleteSong((int) item.usid);
    }

    @Override
    public void onEvent(EventBus.Event event) {
        // Any exception inside the switch, such as a ClassCastException or NullPointerException
        // when extra is not an Integer, is caught and printed rather than thrown to the caller.
        try {
            switch(event.type) {
                case 3103:
                    // 关注他人
                    int followedUid = (Integer) event.extra;
                    // A uid of 0 is ignored before any other check.
                    if(followedUid == 0) {
                        return;
                    }
                    // A true result from handleError ends handling with no change to the list.
                    if(event.handleError()) {
                        return;
                    }
                    List<SongJoinInfo> arr1 = listData.getValue();
                    if(arr1 == null || arr1.isEmpty()) {
                        return;
                    }
                    // Only sticky events change the list; a non-sticky one reaches break with
                    // nothing done. The loop sets is_subcribe on the first row whose us_uid
                    // matches and posts the list again.
                    if(event.sticky) {
                        int j = arr1.size();
                        for(int i = 0; i < j; ++i) {
                            SongJoinInfo info = arr1.get(i);
                            if(info.us_uid == followedUid) {
                                info.is_subcribe = 1;
                                listData.setValue(listData.getValue());
                                return;
                            }
                        }
                    }
                    break;
                case 3203:
                    //取关他人
                    int unfollowedUid = (Integer) event.extra;
                    if(unfollowedUid == 0) {
                        return;
                    }
                    if(event.handleError()) {
                        return;
                    }
                    List<SongJoinInfo> arr2 = listData.getValue();
                    if(arr2 == null || arr2.isEmpty()) {
                        return;
                    }
                    // Mirrors the 3103 branch, but clears is_subcribe to 0.
                    if(event.sticky) {
                        int j = arr2.size();
                        for(int i = 0; i < j; ++i) {
                            SongJoinInfo info = arr2.get(i);
                            if(info.us_uid == unfollowedUid) {
                                info.is_subcribe = 0;
                                listData.setValue(listData.getValue());
                                return;
                            }
                        }
                    }
                    break;
                default:
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void destroy() {
        // Undoes all three registrations made in the constructor, so the presenter stops hearing
        // events, deletion callbacks and action results.
        EventBus.getInstance().unsubscribe(this);
        SoundBottleUtil.getInstance().removeCallback(this);
        SongActionCore.getInstance().removeListener(this);
    }

    @Override
    public void onBottleList(boolean success, int code, List<SoundBottleItem> items) {

    }

    @Override
    public void onSongOperated(boolean success, int code, Object extra) {

    }

    @Override
    public void onDeleteSong(boolean success, int code, Object extra) {
        // extra must be the deleted song's usid as an Integer. Any other value, or no list loaded
        // yet, ends in the catch block.
        try {
            int usid = (Integer) extra;
            Iterator<SongJoinInfo> iter = listData.getValue().iterator();
            while (iter.hasNext()) {
                // Only the first row with that usid is removed, through the iterator, and the list
                // is posted again so observers redraw.
                if (usid == iter.next().usid) {
                    iter.remove();
                    listData.setValue(listData.getValue());
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
