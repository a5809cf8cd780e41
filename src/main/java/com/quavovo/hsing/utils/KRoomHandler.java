/*
 * Singleton subscribed to room events 6601, 6602, 6604 and 6605. It sends the user into a room
 * through KRoomCore, leaves a room and then posts 6603, and turns the shared enabled flag off or
 * on. Each getInstance call clears paused, and while paused every event is ignored.
 */
package com.quavovo.hsing.utils;

import android.os.Bundle;

import com.km.kroom.KRoomCore;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomUserInfo;

import java.util.HashMap;

/*
 * KRoom events handler
 * @desc: receives KRoom event messages and processes them
 */

public class KRoomHandler implements EventBus.EventSubscriber {

    /**
     * Static, so all callers share it: 6605 clears it, 6604 sets it when the app is ready, and
     * posting 6603 sets it.
     */
    public static boolean enabled = true;
    public boolean paused = false;

    private static KRoomHandler instance;
    private HashMap<Integer, KRoomUserInfo> userInfoMap;

    private KRoomHandler() {

        EventBus.getInstance().subscribe(this,
                6601,
                6602,
                6604,
                6605);

    }

    public static KRoomHandler getInstance() {
        if (instance == null) {
            synchronized (KRoomHandler.class) {
                if (instance == null) {
                    instance = new KRoomHandler();
                }
            }
        }
        instance.paused = false;
        return instance;
    }

    private void postRoomEvent() {
        // clean state enabled before posting a new room event
        enabled = true;
        EventBus.Event event = new EventBus.Event(6603);
        EventBus.getInstance().post(event);
    }

    @Override
    public void onEvent(EventBus.Event event) {

        if (instance.paused) {
            return;
        }

        switch (event.type) {

            case 6601:
                // The extra is cast to Bundle without a check. A null extra falls back to the room
                // info that KRoomCore has stored.
                Bundle data = (Bundle) event.extra;
                // A notify bundle goes straight to the room id it carries and skips the room info
                // lookup.
                if (data != null && data.getBoolean("extra_kroom_notify", false)) {
                    goToKRoom(data.getInt("extra_kroom_id"));
                    return;
                }
                KRoom kRoom = (data != null)
                        ? (KRoom) data.getSerializable("extra_kroom_info")
                        : KRoomCore.getInstance().loadRoomInfo();
                // The id is taken from the room info if there is one, else from the bundle; e.g. a
                // bundle with no info and id 42 gives 42, while no bundle and no stored room gives
                // 0, which goToKRoom drops.
                int roomId = (kRoom != null) ? kRoom.getRid() :
                        (data != null) ? data.getInt("extra_kroom_id") : 0;
                goToKRoom(roomId);
                break;

            case 6602:
                KRoomCore.getInstance().leaveRoom();
                // Passing true makes resetKRoom post 6603 after the room is left.
                resetKRoom(true);
                break;

            case 6605:
                enabled = false;
                break;

            case 6604:
                if (HSingApplication.getInstance().isAppReady()) {
                    enabled = true;
                }
                break;

            default:
                break;
        }

    }


    public HashMap<Integer,KRoomUserInfo> getUserInfoMap() {
        return userInfoMap;
    }

    private void goToKRoom(int roomId) {

        LogUtil.info("TEST", "KRoomHandler goToKRoom " + roomId);

        // Ids of zero or below are logged, then ignored.
        if (roomId <= 0) return;

        KRoom loginRoomInfo = new KRoom();
        loginRoomInfo.setRid(String.valueOf(roomId));
        KRoomCore.getInstance().gotoRoom(loginRoomInfo);

    }

    public void resetKRoom(boolean unLock) {
        if (unLock) {
            postRoomEvent();
        }
    }

    public void reset() {
        KRoomHandler.getInstance().setConnected(false);
        KRoomHandler.getInstance().setRoomUser(null);
        // The map is cleared before the reference is dropped, so anyone still holding it from
        // getUserInfoMap sees it empty.
        if (KRoomHandler.getInstance().getUserInfoMap() != null) {
            KRoomHandler.getInstance().getUserInfoMap().clear();
            KRoomHandler.getInstance().setUserInfoMap(null);
        }
    }

    public void setUserInfoMap(HashMap<Integer,KRoomUserInfo> map) {
        userInfoMap = map;
    }

    public void setRoomUser(KRoomUserInfo roomUser) {

    }

    public void setConnected(boolean connected) {

    }
}
