/*
 * Declares the callbacks a room delivers to its listener: counts, room info and state, users
 * joining, leaving, updating and changing seats, gifts, chat messages, broadcasts, rankings and
 * groups, plus room reset, leave and close. Parsed model objects are passed beside the raw JSON
 * payload where there is one.
 */
package com.quavovo.hsing.event;

import com.km.kroom.entity.CharmInfo;
import com.quavovo.hsing.model.GiftBean;
import com.quavovo.hsing.model.KChatInfo;
import com.quavovo.hsing.model.KGroupInfo;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.KRoomUserInfo;

import java.util.List;

import org.json.JSONObject;

/**
 * pkRoom回调函数
 */
public interface PKRoomEvent {

    void onRoomCountChanged(int onlineCount, int seatCount, int audienceCount);

    /**
     * Text and data events come in pairs, such as onRoomTextEvent and onRoomDataEvent: the same id
     * with either a String or a JSONObject payload; the sub and code variants follow the same
     * split.
     */
    void onRoomNamedEvent(int roomId, int actionId, String param);

    /**
     * The first parameter is named userId, while the sibling state callbacks take roomId.
     */
    void onRoomUsersUpdated(int userId, int actionId, List<KRoomUserInfo> userList);

    void onRoomStateChanged(int roomId, int actionId, JSONObject param);

    /**
     * A gift carries both its id and a GiftBean, along with sender, receiver, score and count.
     */
    void onGiftSent(int giftId, GiftBean giftBean, KRoomUserInfo sender, KRoomUserInfo receiver, int score, int num, JSONObject param);

    void onRoomTextEvent(int id, String param);

    void onRoomDataEvent(int id, JSONObject param);

    void onRoomInfoUpdated(KRoomInfo roomInfo);

    void onUserJoined(KRoomUserInfo userInfo);

    void onUserActionA(KRoomUserInfo userInfo, int roomId, int actionId, JSONObject param);

    void onUserPairActionA(KRoomUserInfo userA, KRoomUserInfo userB, int actionId, JSONObject param);

    void onUserPairActionB(KRoomUserInfo userA, KRoomUserInfo userB, JSONObject param);

    void onNamedPairAction(String name, KRoomUserInfo userA, KRoomUserInfo userB, int actionId, JSONObject param);

    void onUsersCountChanged(List<KRoomUserInfo> userList, int count);

    /**
     * Seat positions arrive as a separate integer list beside the users.
     */
    void onUsersSeatsChanged(List<KRoomUserInfo> userList, int id, List<Integer> seats);

    void onUsersDataReceived(List<KRoomUserInfo> userList, JSONObject param);

    void onRoomLeft(int roomId);

    void onRoomSubStateChanged(int roomId, int actionId, JSONObject param);

    void onRoomSubTextEvent(int roomId, String data);

    void onRoomSubDataEvent(int roomId, JSONObject param);

    void onUserLeft(KRoomUserInfo userInfo);

    void onUserActionB(KRoomUserInfo user, int roomId, int actionId, JSONObject param);

    void onUserPairActionC(KRoomUserInfo userA, KRoomUserInfo userB, JSONObject param);

    void onChatMessagesReceived(List<KChatInfo> messages, JSONObject param);

    void onRoomBroadcast(JSONObject param);

    /**
     * onRoomReset and onRoomClosed take no arguments.
     */
    void onRoomReset();

    void onRoomCodeText(int id, String param);

    void onRoomCodeData(int id, JSONObject param);

    void onUserUpdated(KRoomUserInfo userInfo);

    void onUserActionC(KRoomUserInfo userInfo, int roomId, int actionId, JSONObject param);

    void onCharmRankingReceived(List<CharmInfo> list, JSONObject jsonObject);

    void onUsersDetailReceived(List<KRoomUserInfo> userList, JSONObject param);

    void onUsersExtraReceived(List<KRoomUserInfo> userList, JSONObject param);

    void onGroupsReceived(List<KGroupInfo> groups, JSONObject param);

    void onRoomClosed();

}
