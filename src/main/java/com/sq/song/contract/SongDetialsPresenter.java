/*
 * Holds one song's SongInfo and keeps its like flag, like count and comment count in step with
 * results reported by SongActionCore. toggleLike starts a like or an unlike, and loadSong replaces
 * the whole SongInfo with the server's copy. The result callbacks change the held object in place.
 * Like changes are posted to updatedSong, while comment count changes and reloads are posted to
 * songLiveData itself.
 */
package com.sq.song.contract;

import androidx.lifecycle.MutableLiveData;

import com.km.base.ui.BasePresenter;
import com.km.base.ui.BaseView;
import com.sq.song.SongActionCore;
import com.sq.song.entity.CommentAddRes;
import com.sq.song.entity.SongInfo;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;

public class SongDetialsPresenter extends BasePresenter<BaseView> implements SongActionCore.SongActionListener {
    /**
     * Methods expect this to hold a SongInfo from construction on. When its main part is null,
     * like, unlike, loadSong and every result callback do nothing.
     */
    public MutableLiveData<SongInfo> songLiveData = new MutableLiveData<>();
    public MutableLiveData<SongInfo> updatedSong = new MutableLiveData<>();

    public SongDetialsPresenter(SongInfo songInfo) {
        songLiveData.setValue(songInfo);
        SongActionCore.getInstance().addListener(this);
    }

    @Override
    public void onSongLiked(boolean success, int usid, int uid, String msg) {
        if (!success) return;
        SongInfo.UserSongInfo song = songLiveData.getValue().main;
        // Like results are matched on both usid and uid, the same pair like() sends, so results
        // for other songs leave this one alone.
        if (song == null || usid != song.usid || uid != song.uid) return;
        songLiveData.getValue().is_like = 1;
        // For example, likes 7 with is_like 0 becomes likes 8 with is_like 1.
        songLiveData.getValue().likes++;
        updatedSong.setValue(songLiveData.getValue());
    }

    @Override
    public void onCommentAdded(boolean success, int usid, CommentAddRes data, String msg) {
        if (!success) return;
        SongInfo.UserSongInfo song = songLiveData.getValue().main;
        // Any successful comment on this song counts, replies included, since only usid is
        // compared.
        if (song == null || usid != song.usid) return;
        songLiveData.getValue().comments++;
        // Setting the same object again is what makes songLiveData observers redraw the comment
        // count.
        songLiveData.setValue(songLiveData.getValue());
    }

    @Override
    public void onSongUnliked(boolean success, int usid, int uid, String msg) {
        if (!success) return;
        SongInfo.UserSongInfo song = songLiveData.getValue().main;
        if (song == null || usid != song.usid || uid != song.uid) return;
        songLiveData.getValue().is_like = 0;
        songLiveData.getValue().likes--;
        updatedSong.setValue(songLiveData.getValue());
    }

    void like() {
        SongInfo.UserSongInfo song = songLiveData.getValue().main;
        if (song == null) return;
        // usid and uid are narrowed to int for SongActionCore, whose callbacks are then compared
        // back against these fields.
        SongActionCore.getInstance().likeSong((int)song.usid, (int)song.uid);
    }

    void unlike() {
        SongInfo.UserSongInfo song = songLiveData.getValue().main;
        if (song == null) return;
        SongActionCore.getInstance().unlikeSong((int)song.usid, (int)song.uid);
    }

    public void toggleLike() {
        // is_like 1 means liked, so the toggle unlikes; any other value likes.
        if (songLiveData.getValue().is_like == 1) {
            unlike();
        } else {
            like();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        SongActionCore.getInstance().removeListener(this);
    }

    @Override
    public void onCommentPraised(boolean success, int usid, int id, String msg) {

    }

    @Override
    public void onCommentUnpraised(boolean success, int usid, int id, String msg) {

    }

    @Override
    public void onCommentDeleted(boolean success, int usid, int id, String msg) {
        if (!success) return;
        SongInfo.UserSongInfo song = songLiveData.getValue().main;
        if (song == null || usid != song.usid) return;
        // Every successful delete on this song lowers comments by one, whichever comment id was
        // removed.
        songLiveData.getValue().comments--;
        songLiveData.setValue(songLiveData.getValue());
    }

    public void loadSong() {
        SongInfo.UserSongInfo song = this.songLiveData.getValue().main;
        if (song == null) return;
        HttpsUtils.postDefault(ApiUtils.Comment.getBottleInfo(song.usid), new OnHttpsListener<BaseRes<SongInfo>>() {
            @Override
            public void onError(int code, String msg, int requestId, Object extra) {

            }

            @Override
            public void onResult(int code, BaseRes<SongInfo> res, int requestId, Object extra) {
                // A failed request leaves the current song unchanged. On success the whole
                // SongInfo is replaced, so is_like and the counts come from the server.
                if (res == null) return;
                songLiveData.setValue(res.response_data);
            }
        });
    }
}
