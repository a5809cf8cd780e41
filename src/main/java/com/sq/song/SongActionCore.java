/*
 * Sends song and comment actions (like, unlike, add, delete, praise and unpraise a comment) to the
 * server through HttpsUtils.postDefault and passes each outcome to every registered
 * SongActionListener. Presenters register with addListener when created, remove themselves in
 * destroy, and start actions through the one shared instance. Every listener hears every result,
 * so each must compare the usid and id arguments with its own data before acting. Results carry
 * the ids the action was started with rather than ids read from the response; addComment also
 * passes the server's CommentAddRes.
 */
package com.sq.song;

import com.sq.song.entity.CommentAddRes;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SongActionCore {
    /**
     * Created when the class loads, so getInstance never returns null and all callers share one
     * listener list.
     */
    private static SongActionCore instance = new SongActionCore();
    /**
     * Each HTTP callback loops over this list as it is when the response arrives, so a listener
     * added after a request was sent still hears that request's result.
     */
    private List<SongActionListener> listeners;

    private SongActionCore() {
        this.listeners = new ArrayList<>();
    }

    public static SongActionCore getInstance() {
        return instance;
    }

    /**
     * success is false on every onError path. For comment praise and unpraise it is also false
     * when the response lacks is_ok "1". On the onResult path, msg is "" for song like, unlike,
     * praise and unpraise, but null for comment add and delete, so listeners should not assume msg
     * is non-null.
     */
    public interface SongActionListener {
        void onSongLiked(boolean success, int usid, int uid, String msg);
        void onCommentAdded(boolean success, int usid, CommentAddRes data, String msg);
        void onSongUnliked(boolean success, int usid, int uid, String msg);
        void onCommentUnpraised(boolean success, int usid, int id, String msg);
        void onCommentPraised(boolean success, int usid, int id, String msg);
        void onCommentDeleted(boolean success, int usid, int id, String msg);
    }

    public void addListener(SongActionListener listener) {
        // Null, and any listener already in the list by equals, is skipped, so adding the same
        // presenter twice still gives one callback per result.
        if (listener != null && !this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public void removeListener(SongActionListener listener) {
        // Removing a listener that was never added leaves the list unchanged.
        if (listener != null) {
            this.listeners.remove(listener);
        }
    }

    /**
     * The final parameters are captured by the anonymous callback and echoed back, so listeners
     * can find the song row the result refers to.
     */
    public void likeSong(final int usid, final int uid) {
        HttpsUtils.postDefault(ApiUtils.Bottle.likeBottle(usid, uid),
                new OnHttpsListener<BaseRes<Object>>() {
                    @Override
                    public void onError(int code, String msg, int requestId, Object extra) {
                        // On failure, the network layer's msg goes to each listener and the code
                        // is dropped.
                        for (SongActionListener listener : listeners) {
                            listener.onSongLiked(false, usid, uid, msg);
                        }
                    }

                    @Override
                    public void onResult(int code, BaseRes<Object> res, int requestId, Object extra) {
                        // Any response that reaches onResult counts as success; neither code nor
                        // res is examined.
                        for (SongActionListener listener : listeners) {
                            listener.onSongLiked(true, usid, uid, "");
                        }
                    }
                });
    }

    public void unlikeSong(final int usid, final int uid) {
        HttpsUtils.postDefault(ApiUtils.Bottle.unlikeBottle(usid, uid),
                new OnHttpsListener<BaseRes<Object>>() {
                    @Override
                    public void onError(int code, String msg, int requestId, Object extra) {
                        for (SongActionListener listener : listeners) {
                            listener.onSongUnliked(false, usid, uid, msg);
                        }
                    }

                    @Override
                    public void onResult(int code, BaseRes<Object> res, int requestId, Object extra) {
                        for (SongActionListener listener : listeners) {
                            listener.onSongUnliked(true, usid, uid, "");
                        }
                    }
                });
    }

    public void deleteComment(final int usid, final int id) {
        HttpsUtils.postDefault(ApiUtils.Comment.deleteComment(usid, id),
                new OnHttpsListener<BaseRes<Object>>() {
                    @Override
                    public void onError(int code, String msg, int requestId, Object extra) {
                        for (SongActionListener listener : listeners) {
                            listener.onCommentDeleted(false, usid, id, msg);
                        }
                    }

                    @Override
                    public void onResult(int code, BaseRes<Object> res, int requestId, Object extra) {
                        for (SongActionListener listener : listeners) {
                            // Success reports a null msg here, where likeSong passes "".
                            listener.onCommentDeleted(true, usid, id, null);
                        }
                    }
                });
    }

    /**
     * uid and toId go only into the request. The callbacks report usid and, on success, the
     * server's CommentAddRes, whose to_sc_id CommentPresenter reads to tell a reply from a
     * top-level comment.
     */
    public void addComment(final int usid, int uid, final String content, int toId) {
        HttpsUtils.postDefault(ApiUtils.Comment.addComment(usid, uid, content, toId),
                new OnHttpsListener<BaseRes<CommentAddRes>>() {
                    @Override
                    public void onError(int code, String msg, int requestId, Object extra) {
                        for (SongActionListener listener : listeners) {
                            listener.onCommentAdded(false, usid, null, msg);
                        }
                    }

                    @Override
                    public void onResult(int code, BaseRes<CommentAddRes> res, int requestId, Object extra) {
                        for (SongActionListener listener : listeners) {
                            // response_data is passed through unchecked; CommentPresenter ignores
                            // the callback when it is null.
                            listener.onCommentAdded(true, usid, res.response_data, null);
                        }
                    }
                });
    }

    public void praiseComment(final int usid, int id) {
        HttpsUtils.postDefault(ApiUtils.Comment.praiseComment(usid, id),
                new OnHttpsListener<BaseRes<Map<String, String>>>() {
                    @Override
                    public void onError(int code, String msg, int requestId, Object extra) {
                        for (SongActionListener listener : listeners) {
                            listener.onCommentPraised(false, usid, id, msg);
                        }
                    }

                    @Override
                    public void onResult(int code, BaseRes<Map<String, String>> res, int requestId, Object extra) {
                        // If response_data is null or is_ok is anything but "1", listeners get
                        // a failure callback.
                        String result = res.response_data == null ? null : res.response_data.get("is_ok");
                        boolean ok = "1".equals(result);
                        for (SongActionListener listener : listeners) {
                            listener.onCommentPraised(ok, usid, id, "");
                        }
                    }
                });
    }

    /**
     * Mirrors praiseComment but reports through onCommentUnpraised; callers choose between the two
     * from the comment's current is_praise.
     */
    public void unpraiseComment(final int usid, int id) {
        HttpsUtils.postDefault(ApiUtils.Comment.unpraiseComment(usid, id),
                new OnHttpsListener<BaseRes<Map<String, String>>>() {
                    @Override
                    public void onError(int code, String msg, int requestId, Object extra) {
                        for (SongActionListener listener : listeners) {
                            listener.onCommentUnpraised(false, usid, id, msg);
                        }
                    }

                    @Override
                    public void onResult(int code, BaseRes<Map<String, String>> res, int requestId, Object extra) {
                        // The same failure callback as praiseComment applies when is_ok is not "1".
                        String result = res.response_data == null ? null : res.response_data.get("is_ok");
                        boolean ok = "1".equals(result);
                        for (SongActionListener listener : listeners) {
                            listener.onCommentUnpraised(ok, usid, id, "");
                        }
                    }
                });
    }
}
