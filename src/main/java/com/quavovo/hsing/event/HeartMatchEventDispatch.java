/*
 * Turns JSON room messages into callbacks on registered HeartMatchEvent listeners. handleMessage
 * reads the integer "method" field and picks one of fourteen dispatch methods. It parses that
 * message's other fields, including embedded JSON user or music text via JsonParser. Each dispatch
 * method calls the matching callback on every listener, in registration order, while holding the
 * lock on the listener list. addListener and removeListener change that list under the same lock,
 * and getInstance returns the one shared dispatcher that owns it.
 */
package com.quavovo.hsing.event;

import com.google.gson.reflect.TypeToken;
import com.sq.match.entity.Music;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HeartMatchEventDispatch {
    /**
     * Guarded by synchronizing on the list itself; every add, remove and iteration below holds
     * that lock.
     */
    protected List<HeartMatchEvent> listeners = new ArrayList<HeartMatchEvent>();
    static HeartMatchEventDispatch instance;

    /**
     * Creates the instance on the first call; later calls return the same one.
     */
    public static HeartMatchEventDispatch getInstance() {
        if (instance == null) {
            synchronized (HeartMatchEventDispatch.class) {
                if (instance == null) {
                    instance = new HeartMatchEventDispatch();
                }
            }
        }
        return instance;
    }

    private HeartMatchEventDispatch() {
    }

    /**
     * One callback per message method. handleMessage passes parsed values in parameter order, and
     * propers is the message's "propers" object, or null when absent.
     */
    public interface HeartMatchEvent {

        public void onMessageReceived(String msg, KRoomUserInfo from, KRoomUserInfo to, int timestamp, JSONObject propers);

        public void onUserKicked(int from, int to, JSONObject propers);

        public void onUserPairChanged(int from, int to, JSONObject propers);

        public void onUserStatusChanged(int uid, JSONObject propers);

        public void onUserListUpdated(List<KRoomUserInfo> users, JSONObject propers);

        public void onRoomClosed();

        public void onKeyReceived(int rescode, String dKey);

        public void onJoinRoomFailed(int rescode, int roomType, String reason, JSONObject propers);

        public void onRoomJoined(int roomid, JSONObject propers);

        public void onUserEntered(KRoomUserInfo info);

        public void onUserLeft(int roomId, int uid, JSONObject info);

        public void onMatchReady(int res, int status, int uid, int timestamp, List<KRoomUserInfo> users, Music music, JSONObject propers);

        public void onMusicListUpdated(List<Music> musics, JSONObject propers);

        public void onRoomStateChanged(int state, int flag, int errCode, int duration, JSONObject propers);

    }

    /**
     * Removes by equals; null, or a listener not registered, changes nothing.
     */
    public void removeListener(HeartMatchEvent listener) {
        synchronized (listeners) {
            if (listener != null) {
                listeners.remove(listener);
            }
        }
    }

    public void addListener(HeartMatchEvent listener) {
        synchronized (listeners) {
            // Null and already-registered listeners are ignored, so each listener appears once and
            // receives each message once.
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    private void dispatchRoomClosed() {
        synchronized (listeners) {
            // Callbacks run on the caller's thread with the list lock held. A callback that adds
            // or removes listeners on that same thread changes the list during the for-each, which
            // can then throw ConcurrentModificationException.
            for(HeartMatchEvent event : listeners) {
                event.onRoomClosed();
            }
        }
    }

    private void dispatchUserListUpdated(List<KRoomUserInfo> users, JSONObject propers) {
        synchronized (listeners) {
            for(HeartMatchEvent event : listeners) {
                event.onUserListUpdated(users, propers);
            }
        }
    }

    private void dispatchUserStatusChanged(int uid, JSONObject propers) {
        synchronized (listeners) {
            for(HeartMatchEvent event : listeners) {
                event.onUserStatusChanged(uid, propers);
            }
        }
    }

    private void dispatchUserKicked(int from, int to, JSONObject propers) {
        synchronized (listeners) {
            for(HeartMatchEvent event : listeners) {
                event.onUserKicked(from, to, propers);
            }
        }
    }

    private void dispatchUserLeft(int roomId, int uid, JSONObject props) {
        synchronized (listeners) {
            for(HeartMatchEvent event : listeners) {
                event.onUserLeft(roomId, uid, props);
            }
        }
    }

    private void dispatchJoinRoomFailed(int roomId, int rescode, String reason, JSONObject propers) {
        synchronized (listeners) {
            for(HeartMatchEvent event : listeners) {
                event.onJoinRoomFailed(roomId, rescode, reason, propers);
            }
        }
    }

    private void dispatchMusicListUpdated(List<Music> musics, JSONObject propers) {
        synchronized (listeners) {
            for(HeartMatchEvent event : listeners) {
                event.onMusicListUpdated(musics, propers);
            }
        }
    }

    private void dispatchMatchReady(int res, int status, int uid, int timestamp, List<KRoomUserInfo> users, Music music, JSONObject propers) {
        synchronized (listeners) {
            for(HeartMatchEvent event : listeners) {
                event.onMatchReady(res, status, uid, timestamp, users, music, propers);
            }
        }
    }

    protected void dispatchUserEntered(KRoomUserInfo info) {
        synchronized (listeners) {
            for(HeartMatchEvent event : listeners) {
                event.onUserEntered(info);
            }
        }
    }

    protected void dispatchRoomJoined(int roomId, JSONObject props) {
        synchronized (listeners) {
            for(HeartMatchEvent event : listeners) {
                event.onRoomJoined(roomId, props);
            }
        }
    }

    private void dispatchKeyReceived(int rescode, String dKey) {
        synchronized (listeners) {
            for(HeartMatchEvent event : listeners) {
                if (event != null) {
                    event.onKeyReceived(rescode, dKey);
                }
            }
        }
    }

    private void dispatchUserPairChanged(int from, int to, JSONObject propers) {
        synchronized (listeners) {
            for(HeartMatchEvent event : listeners) {
                if (event != null) {
                    event.onUserPairChanged(from, to, propers);
                }
            }
        }
    }

    private void dispatchMessageReceived(String msg, KRoomUserInfo from, KRoomUserInfo to, int timestamp, JSONObject propers) {
        synchronized (listeners) {
            for(HeartMatchEvent event : listeners) {
                if (event != null) {
                    event.onMessageReceived(msg, from, to, timestamp, propers);
                }
            }
        }
    }

    private void dispatchRoomStateChanged(int state, int flag, int errCode, int duration, JSONObject propers) {
        synchronized (listeners) {
            for(HeartMatchEvent event : listeners) {
                event.onRoomStateChanged(state, flag, errCode, duration, propers);
            }
        }
    }

    public void handleMessage(JSONObject message) {
        try {
            // getInt throws JSONException when "method" is missing or not a number. The handler
            // below catches and prints it, so no listener is called.
            int method = message.getInt("method");
            switch(method) {
                case 1:
                    // The other fields use opt getters, so a missing int arrives as 0 and a
                    // missing propers object as null.
                    dispatchRoomJoined(message.optInt("roomId"), message.optJSONObject("propers"));
                    break;
                case 4:
                    // Room closed carries no fields; listeners are only notified.
                    dispatchRoomClosed();
                    break;
               case 2:
                    dispatchJoinRoomFailed(message.optInt("roomId"),
                            message.optInt("rescode"),
                            message.optString("reason"),
                            message.optJSONObject("propers"));
                    break;
                case 11:
                    dispatchUserStatusChanged(message.optInt("uid"), message.optJSONObject("propers"));
                    break;
                case 5:
                    // The musics and users fields hold JSON text that JsonParser turns into typed
                    // lists through a TypeToken.
                    dispatchMusicListUpdated(JsonParser.<List<Music>>fromJson(message.optString("musics"), new TypeToken<List<Music>>(){}.getType()),
                            message.optJSONObject("propers"));
                    break;
                case 6:
                    dispatchUserListUpdated(JsonParser.<List<KRoomUserInfo>>fromJson(message.optString("users"), new TypeToken<List<KRoomUserInfo>>(){}.getType()),
                            message.optJSONObject("propers"));
                    break;
                case 3:
                    //其他用户进入当前房间
                    dispatchUserEntered(JsonParser.fromJson(message.optString("user"), KRoomUserInfo.class));
                    break;
                case 9:
                    dispatchUserLeft(message.optInt("roomId"),
                            message.optInt("uid"),
                            message.optJSONObject("propers"));
                    break;
                case 7:
                    // Arguments go in order: res, status, uid, the roomId field, the parsed users
                    // list, the parsed music object and propers.
                    dispatchMatchReady(message.optInt("res"),
                            message.optInt("status"),
                            message.optInt("uid"),
                            message.optInt("roomId"),
                            JsonParser.<List<KRoomUserInfo>>fromJson(message.optString("users"), new TypeToken<List<KRoomUserInfo>>(){}.getType()),
                            JsonParser.fromJson(message.optString("music"), Music.class),
                            message.optJSONObject("propers"));
                    break;
                case 10:
                    // Passes the roomId and uid fields as the from and to values.
                    dispatchUserPairChanged(message.optInt("roomId"),
                            message.optInt("uid"), message.optJSONObject("propers"));
                    break;
               case 13:
                    dispatchUserKicked(message.optInt("from"), message.optInt("to"), message.optJSONObject("propers"));
                    break;
                case 14:
                    dispatchKeyReceived(message.optInt("rescode"), message.optString("dKey"));
                    break;
                case 12:
                    // The from and to fields are nested JSON texts, each parsed into a
                    // KRoomUserInfo.
                    dispatchMessageReceived(message.optString("msg"),
                            JsonParser.<KRoomUserInfo>fromJson(message.optString("from"), KRoomUserInfo.class),
                            JsonParser.<KRoomUserInfo>fromJson(message.optString("to"), KRoomUserInfo.class),
                            message.optInt("timestamp"),
                            message.optJSONObject("propers"));
                    break;
                // 房间状态变化
                case 8:
                    // The state, minitue, level and qinmi fields fill the state, flag, errCode and
                    // duration parameters, in that order.
                    dispatchRoomStateChanged(message.optInt("state"),
                            message.optInt("minitue"),
                            message.optInt("level"),
                            message.optInt("qinmi"),
                            message.optJSONObject("propers"));
                    break;
                default:

                    // An unknown method value throws a RuntimeException, which the JSONException
                    // handler doesn't catch, so it reaches the caller of handleMessage.
                    throw new RuntimeException("xxx");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
