/*
 * Declares the callbacks a sing room game delivers: state changes, song and music lists with a
 * time limit, per-user actions and data, song changes, scores and the end, each beside its raw
 * JSON payload where one exists.
 */
package com.quavovo.hsing.event;

import com.quavovo.hsing.model.KMusic;
import com.quavovo.hsing.model.KRoomUserInfo;

import java.util.List;

import org.json.JSONObject;

public interface PKRoomSingEvent {

    void onSingStateChanged(int roomId, int actionId, JSONObject param);

    /**
     * Songs arrive as plain strings here, while onSingMusicListReceived gives KMusic objects.
     */
    void onSingSongsReceived(int timeLimit, List<String> songs, JSONObject param);

    void onSingDataReceived(int type, JSONObject param);

    void onSingUserAction(KRoomUserInfo userInfo, int actionId);

    void onSingUserDataAction(KRoomUserInfo userInfo, int actionId, JSONObject param);

    void onSingUserDataReceived(KRoomUserInfo userInfo, JSONObject param);

    void onSingMusicListReceived(List<KMusic> music, JSONObject param);

    void onSingSongChanged(int timeLimit, JSONObject param);

    void onSingUserSongChanged(KRoomUserInfo userInfo, JSONObject param);

    void onSingScoreReceived(int type, JSONObject param);

    void onSingEnd(int roomId, JSONObject param);

}
