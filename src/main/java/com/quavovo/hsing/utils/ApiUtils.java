/*
 * Builds the parameter maps for server API calls. Each builder goes through createBaseParams, so
 * every map starts with an "action" key naming the remote operation and a "token" key, then adds
 * that call's own fields. The nested classes group the builders by the prefix of their action
 * strings. Nothing is sent here: each method only returns a new map for the caller to submit.
 */
package com.quavovo.hsing.utils;

import JNI.pack.KRoomJNI;

import androidx.annotation.NonNull;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KRoomInfo;

import java.util.HashMap;

public class ApiUtils {
    /**
     * The token is read from the application singleton each time a map is built, so a map keeps
     * the token as it was at build time. The map is a new mutable HashMap, so callers can add or
     * override keys.
     */
    public static HashMap<String, Object> createBaseParams(@NonNull String action) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", action);
        params.put("token", HSingApplication.getInstance().getToken());
        return params;
    }

    /**
     * Room builders pass "start", "type" and ids through exactly as given, with no range checks or
     * defaults.
     */
    public static class Room {
        /**
         * Carries only the base "action" and "token" keys.
         */
        public static HashMap<String, Object> getQuickStartConf() {
            return ApiUtils.createBaseParams("room.getQuickStartConf");
        }

        public static HashMap<String, Object> getMySingLead(int start) {
            HashMap<String, Object> params = createBaseParams("room.getMySingLead");
            params.put("start", start);
            return params;
        }

        /**
         * likeMusic and unlikeMusic send the same two keys and differ only in the action string.
         */
        public static HashMap<String, Object> likeMusic(String id, String torrent_id) {
            HashMap<String, Object> params = createBaseParams("room.likeMusic");
            params.put("id", id);
            params.put("torrent_id", torrent_id);
            return params;
        }

        public static HashMap<String, Object> unlikeMusic(String id, String torrent_id) {
            HashMap<String, Object> params = createBaseParams("room.unlikeMusic");
            params.put("id", id);
            params.put("torrent_id", torrent_id);
            return params;
        }

        public static HashMap<String, Object> getMusicTorrentRank(int start) {
            HashMap<String, Object> params = createBaseParams("room.getMusicTorrentRank");
            params.put("start", start);
            return params;
        }

        /**
         * torrent_id, type and start are all sent; none of them is optional here.
         */
        public static HashMap<String, Object> getSingLeadRank(String torrent_id, int type, int start) {
            HashMap<String, Object> params = createBaseParams("room.getSingLeadRank");
            params.put("torrent_id", torrent_id);
            params.put("type", type);
            params.put("start", start);
            return params;
        }

        /**
         * The ids are stored as boxed Long values here, while likeMusic and unlikeMusic take the
         * same key names as Strings.
         */
        public static HashMap<String, Object> delMySingLead(long id, long torrent_id) {
            HashMap<String, Object> params = createBaseParams("room.delMySingLead");
            params.put("id", id);
            params.put("torrent_id", torrent_id);
            return params;
        }

        public static HashMap<String, Object> getSingLeadRecently(int start) {
            HashMap<String, Object> params = createBaseParams("room.getSingLeadRecently");
            params.put("start", start);
            return params;
        }

        public static HashMap<String, Object> getUserSingLeader() {
            return ApiUtils.createBaseParams("room.getUserSingLeader");
        }

        /**
         * rid is supplied by the caller here, unlike the rank builders below, which read it from
         * the native room layer.
         */
        public static HashMap<String, Object> getUserOnlineList(long rid, int start) {
            HashMap<String, Object> params = createBaseParams("room.getUserOnlineList");
            params.put("rid", rid);
            params.put("start", start);
            return params;
        }

        public static HashMap<String, Object> getApplyMicList(long rid) {
            HashMap<String, Object> params = createBaseParams("room.getApplyMicList");
            params.put("rid", rid);
            return params;
        }

        /**
         * type and random go into the map unchanged; this code gives neither value a meaning.
         */
        public static HashMap<String, Object> quickStartEx(int type, int random) {
            HashMap<String, Object> params = createBaseParams("room.quickStartEx");
            params.put("type", type);
            params.put("random", random);
            return params;
        }

        public static HashMap<String, Object> getUserQsingRank(int type, int start) {
            HashMap<String, Object> params = createBaseParams("room.getUserQsingRank");
            params.put("type", type);
            params.put("start", start);
            return params;
        }

        /**
         * The room id is looked up from the native layer at build time. When fetchRoomInfo returns
         * null, the map gets no "rid" key at all rather than a null value.
         */
        public static HashMap<String, Object> getUserContributeRank(int type, int start) {
            HashMap<String, Object> params = createBaseParams("room.getUserContributeRank");
            params.put("type", type);
            params.put("start", start);
            KRoomInfo info = KRoomJNI.fetchRoomInfo();
            if (info != null) {
                params.put("rid", info.getRoomId());
            }
            return params;
        }

        public static HashMap<String, Object> getUserCharmRank(int type, int start) {
            HashMap<String, Object> params = createBaseParams("room.getUserCharmRank");
            params.put("type", type);
            params.put("start", start);
            return params;
        }

        public static HashMap<String, Object> getSendGiftRank(int type, int start) {
            HashMap<String, Object> params = createBaseParams("room.getSendGiftRank");
            params.put("type", type);
            params.put("start", start);
            return params;
        }

        /**
         * Builds the plain getRoomPopularRank map first and then adds "rid" under the same null
         * rule as getUserContributeRank. The room id is therefore the one current when this method
         * runs, not when the request is sent.
         */
        public static HashMap<String, Object> getRoomPopularRankWithRid(int type, int start) {
            HashMap<String, Object> params = getRoomPopularRank(type, start);
            KRoomInfo info = KRoomJNI.fetchRoomInfo();
            if (info != null) {
                params.put("rid", info.getRoomId());
            }
            return params;
        }

        public static HashMap<String, Object> getRoomPopularRank(int type, int start) {
            HashMap<String, Object> params = createBaseParams("room.getRoomPopularRank");
            params.put("type", type);
            params.put("start", start);
            return params;
        }
    }

    public static class User {
        /**
         * ids is one String sent as is; any list format inside it is left to the caller.
         */
        public static HashMap<String, Object> batchSubscribe(String ids) {
            HashMap<String, Object> params = createBaseParams("user.batchSubcribe");
            params.put("ids", ids);
            return params;
        }
    }

    public static class Report {
        public static HashMap<String, Object> reportMusicAudit(String id) {
            HashMap<String, Object> params = createBaseParams("report.reportMusicAudit");
            params.put("id", id);
            return params;
        }
    }

    public static class Activity {
        public static HashMap<String, Object> getBannerList(int type) {
            HashMap<String, Object> params = createBaseParams("activity.getBannerList");
            params.put("type", type);
            return params;
        }

        /**
         * The id argument is stored under the key "actId", not "id".
         */
        public static HashMap<String, Object> clickBanner(String id) {
            HashMap<String, Object> params = createBaseParams("activity.clickBanner");
            params.put("actId", id);
            return params;
        }
    }

    public static class Heartmatch {
        public static HashMap<String, Object> getTalkTopic() {
            return ApiUtils.createBaseParams("heartmatch.getTalkTopic");
        }
    }

    public static class Gift {
        public static HashMap<String, Object> getGiftList() {
            HashMap<String, Object> params = createBaseParams("gift.getGiftList");
            // uid is read from the application singleton at build time, the same way as the token.
            params.put("uid", HSingApplication.getInstance().getUid());
            return params;
        }

        public static HashMap<String, Object> getGiftListHide() {
            return ApiUtils.createBaseParams("gift.getGiftListHide");
        }

        public static HashMap<String, Object> getPacketGift() {
            return ApiUtils.createBaseParams("gift.getPacketGift");
        }

        /**
         * The method name differs from its action string, which is "gift.checkHasPacketGift".
         */
        public static HashMap<String, Object> checkPacketGift() {
            return ApiUtils.createBaseParams("gift.checkHasPacketGift");
        }
    }

    public static class Comment {
        /**
         * id is sent as "usid" and fid as "sc_id". All Comment builders use this same key mapping.
         */
        public static HashMap<String, Object> getCommentCommentList(long id, long fid, int start) {
            HashMap<String, Object> params = createBaseParams("comment.commentCommentList");
            params.put("usid", id);
            params.put("sc_id", fid);
            params.put("start", start);
            return params;
        }

        public static HashMap<String, Object> deleteComment(long id, long scid) {
            HashMap<String, Object> params = createBaseParams("comment.delMyComment");
            params.put("usid", id);
            params.put("sc_id", scid);
            return params;
        }

        /**
         * content and toUid are stored unchanged. A null content is accepted, because HashMap
         * allows null values.
         */
        public static HashMap<String, Object> addComment(long id, long scid, String content, long toUid) {
            HashMap<String, Object> params = createBaseParams("comment.addComment");
            params.put("usid", id);
            params.put("sc_id", scid);
            params.put("content", content);
            params.put("touid", toUid);
            return params;
        }

        public static HashMap<String, Object> getSingList(long id, int start) {
            // The action string is "comment.get17SingList", even though the method is named
            // getSingList.
            HashMap<String, Object> params = createBaseParams("comment.get17SingList");
            params.put("usid", id);
            params.put("start", start);
            return params;
        }

        public static HashMap<String, Object> getBottleCommentList(long id, int start) {
            HashMap<String, Object> params = createBaseParams("comment.bottleCommentList");
            params.put("usid", id);
            params.put("start", start);
            return params;
        }

        public static HashMap<String, Object> unpraiseComment(long id, long scid) {
            HashMap<String, Object> params = createBaseParams("comment.unpraiseComment");
            params.put("usid", id);
            params.put("sc_id", scid);
            return params;
        }

        public static HashMap<String, Object> praiseComment(long id, long scid) {
            HashMap<String, Object> params = createBaseParams("comment.praiseComment");
            params.put("usid", id);
            params.put("sc_id", scid);
            return params;
        }

        public static HashMap<String, Object> getBottleInfo(long id) {
            HashMap<String, Object> params = createBaseParams("comment.bottleInfo");
            params.put("usid", id);
            return params;
        }
    }

    public static class Bottle {
        /**
         * In both bottle builders, id maps to "usid" and uid maps to "us_uid".
         */
        public static HashMap<String, Object> unlikeBottle(long id, long uid) {
            HashMap<String, Object> params = createBaseParams("bottle.unlikeBottle");
            params.put("usid", id);
            params.put("us_uid", uid);
            return params;
        }

        public static HashMap<String, Object> likeBottle(long id, long uid) {
            HashMap<String, Object> params = createBaseParams("bottle.likeBottle");
            params.put("usid", id);
            params.put("us_uid", uid);
            return params;
        }
    }
}
