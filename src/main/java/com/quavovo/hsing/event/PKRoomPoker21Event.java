/*
 * Declares the callbacks for the Poker21 room game: round results with a time limit and user list,
 * state changes, per-user actions, user states, and deal and settle events, most carrying the raw
 * JSON payload.
 */
package com.quavovo.hsing.event;

import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.UserStateInfo;

import java.util.List;

import org.json.JSONObject;

public interface PKRoomPoker21Event {

    void onPokerRoundResult(int roomId, int actionId, int timeLimit, List<KRoomUserInfo> userList, JSONObject param);

    void onPokerStateChanged(int roomId, int actionId, JSONObject param);

    void onPokerUserAction(String id, int remainingTime, int count);

    void onPokerUsersStateReceived(List<UserStateInfo> states, JSONObject jsonObject);

    void onPokerDealt(int roomId, int actionId, JSONObject jsonObject);

    void onPokerSettled(int roomId, int actionId, JSONObject jsonObject);

}
