/*
 * Singleton that sends room-related HTTP requests through HttpsUtils and takes every response in
 * one onResult, which switches on the numeric request code given with each send. Each response is
 * parsed from JSON, and some results are kept in fields: the own-room count, the first own room
 * id, the room types, the recommended list and three expire times. After parsing, every registered
 * ISquareCallback gets the outcome with a success flag, even when the request failed. Building the
 * instance at once requests the room type list, so a listener must be added with addCallback
 * before that response arrives to see it.
 */
package com.quavovo.hsing.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.HotRoomItem;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KTVCharmItem;
import com.quavovo.hsing.model.RoomCofig;
import com.quavovo.hsing.model.RoomTypeItem;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.yinlang.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SquareManger implements HttpsUtils.OnHttpsRequestListener {
    /**
     * Preference key for the raw JSON of the last room type array that parsed into at least one
     * item, read back when a room type response leaves roomTypes empty.
     */
    private static final String ROOM_TYPE_CACHE_KEY = "data_room_type_sp";
    private static SquareManger instance = null;
    /**
     * Listeners are called in the order they were added, and one added twice is called twice
     * because add does not check for duplicates.
     */
    private ArrayList<ISquareCallback> callbacks = new ArrayList<>();
    /**
     * Stays -1 unless a my-room response holds at least one room with role 500. Each such response
     * resets it to -1 first, so a user with no role-500 room, or a failed request, leaves it at
     * -1.
     */
    private int myRoomCount;
    /**
     * Never reset, so a later my-room response with no role-500 room keeps the id from an earlier
     * one.
     */
    private int firstRoomId = 0;
    /**
     * The same list object is filled by both recommendation responses and handed to listeners
     * directly, so a later response changes the list an earlier listener still holds.
     */
    private ArrayList<HotRoomItem> recommendUsers = new ArrayList<>();
    /**
     * Filled from the room type response or from the cache; getRoomTypes returns this live list,
     * not a copy.
     */
    private ArrayList<RoomTypeItem> roomTypes = new ArrayList<>();
    /**
     * The three values are in seconds, compared against the current time in seconds, one per list
     * type 0, 1 and 2; each stays 0 until a recommend-room response sets it.
     */
    private long expireTimeFirst;
    private long expireTimeSecond;
    private long expireTimeThird;

    private SquareManger() {
        myRoomCount = -1; //房间数量

        // The first getInstance call therefore triggers a network request, using the uid and token
        // held at that moment.
        requestRoomTypeList();
    }

    /**
     * The second null check inside the lock stops a thread that waited on the lock from building,
     * and sending the room type request for, a second instance.
     */
    public static SquareManger getInstance() {
        if (instance == null) {
            synchronized (SquareManger.class) {
                if (instance == null) {
                    instance = new SquareManger();
                }
            }
        }
        return instance;
    }

    private String loadRoomTypeCache() {
        // Gives empty text when nothing was saved, which the fallback in onResult treats as no
        // cache.
        return PublicSPUtil.getInstance().getString2(ROOM_TYPE_CACHE_KEY, "");
    }

    public void removeCallback(ISquareCallback callback) {
        if (callbacks != null) {
            callbacks.remove(callback);
        }
    }

    public void requestMyRoomList() {
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("action", "room.getMyRoomList");
        maps.put("token", HSingApplication.getInstance().getToken());
        // The answer arrives in onResult under code 1303 and reaches listeners through onMyRooms.
        HttpsUtils.send(Constants.indexUrl, "room.getMyRoomList", HttpsUtils.HttpMethod.POST, maps, this, 1303, null);
    }

    public int getMyRoomCount() {
        return myRoomCount;
    }

    public void requestTop3Rank() {
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("action", "room.getTop3RankData");
        maps.put("token", HSingApplication.getInstance().getToken());
        // The answer arrives under code 1305 and reaches listeners through onCharmRanks.
        HttpsUtils.send(Constants.indexUrl, "room.getTop3RankData", HttpsUtils.HttpMethod.GET, maps, this, 1305, null);
    }

    public void requestRoomBaseConfig() {
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("action", "room.getRoomBaseConfig");
        maps.put("token", HSingApplication.getInstance().getToken());
        // The answer arrives under code 1304 and reaches listeners through onRoomConfig.
        HttpsUtils.send(Constants.indexUrl, "room.getRoomBaseConfig", HttpsUtils.HttpMethod.POST, maps, this, 1304, null);
    }

    public void requestRoomTypeList() {
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("action", "room.roomTypeList");
        maps.put("uid", HSingApplication.getInstance().getUid());
        maps.put("token", HSingApplication.getInstance().getToken());
        // The answer arrives under code 1101 and is also the path the constructor uses; calling it
        // again refreshes roomTypes.
        HttpsUtils.send(Constants.indexUrl, "room.roomTypeList", HttpsUtils.HttpMethod.GET, maps, this, 1101, null);
    }

    public ArrayList<RoomTypeItem> getRoomTypes() {
        return roomTypes;
    }


    public int getFirstRoomId() {
        return firstRoomId;
    }

    /**
     * Value 0 selects the first slot and 1 the second; any other value, including 3 or a negative
     * one, falls to the third.
     */
    public long getExpireTime(int whichSystemRoom) {
        if (whichSystemRoom == 0) {
            return expireTimeFirst;
        } else if (whichSystemRoom == 1) {
            return expireTimeSecond;
        } else {
            return expireTimeThird;
        }
    }

    public void requestRecommendUsers() {
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("action", "room.getRecommendUsersMore");
        maps.put("uid", HSingApplication.getInstance().getUid());
        maps.put("token", HSingApplication.getInstance().getToken());
        // The answer arrives under code 1202 and reaches listeners through onRecommendUsers.
        HttpsUtils.send(Constants.indexUrl, "room.getRecommendUsersMore", HttpsUtils.HttpMethod.GET, maps, this, 1202, null);
    }

    public void addCallback(ISquareCallback callback) {
        callbacks.add(callback);
    }

    // the list type (0 square, 1 sing, 2 radio) is handed back with the response to pick the
    // expire time slot
    public void requestRecommendRooms(int where, int wherePage) {
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("action", "room.getRecommendRoom");
        maps.put("uid", HSingApplication.getInstance().getUid());
        maps.put("token", HSingApplication.getInstance().getToken());
        maps.put("type", where);
        maps.put("start", wherePage);
        // The list type goes in as ext, so onResult can cast it back to int to choose the expire
        // slot and to pass it to onRecommendRooms.
        HttpsUtils.send(Constants.indexUrl, "room.getRecommendRoom", HttpsUtils.HttpMethod.GET, maps, this, 1201, where);
    }

    public void setMyRoomCount(int myRoomCount) {
        this.myRoomCount = myRoomCount;
    }

    public void createRoom(String name, File avatar) {
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("action", "room.createRoomEx");
        maps.put("token", HSingApplication.getInstance().getToken());
        maps.put("rname", name);
        maps.put("photo", avatar);
        // The ext value -10 is what listeners receive as whichSystemRoom in onCreateRoomResult for
        // every room made through this method.
        HttpsUtils.send(Constants.indexUrl, "room.createRoomEx", HttpsUtils.HttpMethod.POST, maps, this, 1302, -10);
    }

    @Override
    public void onResult(int responseCode, String response, int requestCode, Object ext) {
        switch (requestCode) {
            case 1302:
                // success is declared in this case but its scope is the whole switch block, so
                // each later case must assign it before use.
                boolean success = false;
                int roomId = 0;
                try {
                    if (responseCode == 200) {
                        JSONObject jo = new JSONObject(response);
                        JSONObject status = jo.getJSONObject("response_status");
                        // A non-empty error text lands in the empty branch, leaving success false
                        // and roomId 0.
                        if (status.has("error") && !"".equals(status.getString("error"))) {

                        } else {
                            success = true;
                            JSONObject data = JSONUtil.getResponseData(jo);
                            // rid comes as a string; if it does not parse, the catch turns success
                            // back to false and roomId stays 0.
                            roomId = Integer.parseInt(data.getString("rid"));
                        }
                    }
                } catch (Exception e) {
                    success = false;
                }
                for (int i = 0; i < callbacks.size(); i++) {
                    callbacks.get(i).onCreateRoomResult(success, roomId, (int)ext);
                }
                break;
            case 1303:
                // Reset before parsing, so a count from an earlier response never survives this
                // one.
                myRoomCount = -1;

                success = false;

                ArrayList<KRoom>  myRooms = new ArrayList<>();
                ArrayList<KRoom>  adminRooms = new ArrayList<>();
                ArrayList<KRoom>  memberRooms = new ArrayList<>();
                try {
                    if (responseCode == 200) {
                        JSONObject jo = new JSONObject(response);
                        JSONObject status = jo.getJSONObject("response_status");
                        if (status.has("error") && !"".equals(status.getString("error"))) {

                        } else {
                            success = true;
                            JSONObject joData = JSONUtil.getResponseData(jo);
                            JSONArray roomlist = joData.getJSONArray("roomlist");

                            for (int i = 0; i < roomlist.length(); i++) {
                                KRoom kRoom = KRoom.parseToKRoom(roomlist.getJSONObject(i));
                                // Role 500 goes to myRooms, role 200 to adminRooms, and any other
                                // role to memberRooms.
                                switch (kRoom.getRole()) {
                                    case 500:
                                        myRooms.add(kRoom);
                                        // The count is updated per own room, and index 0 is always
                                        // the first one added. For roles [200, 500 rid 7, 500 rid
                                        // 9] this gives one admin room, myRoomCount 2 and
                                        // firstRoomId 7.
                                        myRoomCount = myRooms.size();
                                        if (  myRooms.size() > 0) {
                                            firstRoomId = myRooms.get(0).getRid();
                                        }
                                        break;
                                    case 200:
                                        adminRooms.add(kRoom);
                                        break;
                                    default:
                                        memberRooms.add(kRoom);
                                        break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // An exception partway through sends success false together with the rooms
                    // parsed before it, and myRoomCount keeps the count reached so far.
                    success = false;
                }

                for (int i = 0; i < callbacks.size(); i++) {
                    callbacks.get(i).onMyRooms(success, myRooms, adminRooms, memberRooms);
                }
                break;
            case 1304:
                success = false;

                ArrayList<RoomTypeItem>  roomTypeItems = new ArrayList<>();
                ArrayList<RoomCofig>  roomCofigs = new ArrayList<>();
                try {
                    if (responseCode == 200) {
                        JSONObject jo = new JSONObject(response);
                        JSONObject status = jo.getJSONObject("response_status");
                        if (status.has("error") && !"".equals(status.getString("error"))) {

                        } else {
                            // success is set before parsing, so a missing typelist or topic array
                            // flips it back to false in the catch, while items already parsed are
                            // still passed on.
                            success = true;
                            JSONObject joData = JSONUtil.getResponseData(jo);
                            JSONArray roomlist = joData.getJSONArray("typelist");
                            Gson gson = new Gson();
                            for (int i = 0; i < roomlist.length(); i++) {
                                RoomTypeItem roomTypeItem = gson.fromJson(roomlist.get(i).toString(), RoomTypeItem.class);
                                roomTypeItems.add(roomTypeItem);
                            }

                            JSONArray topic = joData.getJSONArray("topic");
                            for (int i = 0; i < topic.length(); i++) {
                                RoomCofig roomCofig = gson.fromJson(topic.get(i).toString(), RoomCofig.class);
                                roomCofigs.add(roomCofig);
                            }

                        }
                    }
                } catch (Exception e) {
                    success = false;
                }

                for (int i = 0; i < callbacks.size(); i++) {
                    callbacks.get(i).onRoomConfig(success, roomTypeItems, roomCofigs);
                }
                break;
            case 1305:
                success = false;

                ArrayList<KTVCharmItem> items = new ArrayList<>();

                if (responseCode == 200) {
                    try {
                        JSONObject jo = new JSONObject(response);
                        // Unlike the other cases, this one is judged by
                        // JSONUtil.isResponseMissingCode rather than the response_status error
                        // text; only a true result counts as success.
                        if (JSONUtil.isResponseMissingCode(jo)) {
                            success = true;
                            // The four entries are added in a fixed order: room, gift, charm,
                            // singer. If a later rank fails to parse, listeners get false with the
                            // entries added before it.
                            KTVCharmItem roomTops = parseCharmItem(JSONUtil.getResponseData(jo).getJSONArray("roomRank"));
                            roomTops.charmName = HSingApplication.getResString(R.string.roomRank);
                            items.add(roomTops);

                            KTVCharmItem giftTops = parseCharmItem(JSONUtil.getResponseData(jo).getJSONArray("giftRank"));
                            giftTops.charmName = HSingApplication.getResString(R.string.giftRank);
                            items.add(giftTops);

                            KTVCharmItem charmTops = parseCharmItem(JSONUtil.getResponseData(jo).getJSONArray("charmRank"));
                            charmTops.charmName = HSingApplication.getResString(R.string.charmRank);
                            items.add(charmTops);

                            KTVCharmItem singerTops = parseCharmItem(JSONUtil.getResponseData(jo).getJSONArray("singerRank"));
                            singerTops.charmName = HSingApplication.getResString(R.string.singerRank);
                            items.add(singerTops);
                        } else {
                            success = false;
                        }
                    } catch (Exception e) {
                        success = false;
                    }
                }

                for (int i = 0; i < callbacks.size(); i++) {
                    callbacks.get(i).onCharmRanks(success, items);
                }
                break;

            case 1202:

                success = false;
                try {
                    if (responseCode == 200) {
                        JSONObject jo = new JSONObject(response);
                        JSONObject status = jo.getJSONObject("response_status");
                        if (status.has("error") && !"".equals(status.getString("error"))) {

                        } else {

                            // The parsed users replace recommendUsers only after the whole array
                            // has parsed, so a failure keeps the previous list, which listeners
                            // still receive.
                            ArrayList<HotRoomItem>  list = new ArrayList<>();

                            JSONArray array = JSONUtil.getResponseData(jo).getJSONArray("userlist");
                            Gson gson = new Gson();
                            for (int i = 0; i < array.length(); i++) {
                                HotRoomItem recItem = gson.fromJson(array.getString(i), HotRoomItem.class);
                                list.add(recItem);
                            }

                            recommendUsers.clear();
                            recommendUsers.addAll(list);
                            success = true;
                        }
                    }
                } catch (Exception e) {
                    success = false;
                }

                for (int i = 0; i < callbacks.size(); i++) {
                    callbacks.get(i).onRecommendUsers(success, recommendUsers);
                }
                break;
            case 1201:

                success = false;

                // Cleared before parsing, so a failed response hands listeners an empty list. Each
                // page also replaces, rather than adds to, the users that a 1202 response or an
                // earlier page put here.
                recommendUsers.clear();

                try {
                    if (responseCode == 200) {
                        JSONObject jo = new JSONObject(response);
                        JSONObject status = jo.getJSONObject("response_status");
                        if (status.has("error") && !"".equals(status.getString("error"))) {

                        } else {

                            ArrayList<HotRoomItem>  list = new ArrayList<>();

                            // A slot takes the new expire_time only once the current time in
                            // seconds has passed the stored one. With expireTimeFirst = 1000, a
                            // response at 999 keeps it and one at 1001 replaces it. A list type
                            // other than 0, 1 or 2 updates no slot.
                            if ((int) ext == 0) {
                                if (System.currentTimeMillis() / 1000 > expireTimeFirst)
                                    expireTimeFirst = JSONUtil.getResponseData(jo).getLong("expire_time");

                            } else if ((int) ext == 1) {
                                if (System.currentTimeMillis() / 1000 > expireTimeSecond)
                                    expireTimeSecond = JSONUtil.getResponseData(jo).getLong("expire_time");
                            } else if ((int) ext == 2) {
                                if (System.currentTimeMillis() / 1000 > expireTimeThird)
                                    expireTimeThird = JSONUtil.getResponseData(jo).getLong("expire_time");

                            }

                            // array.getString on an object element gives its JSON text, which Gson
                            // then maps to HotRoomItem.
                            JSONArray array = JSONUtil.getResponseData(jo).getJSONArray("data");
                            Gson gson = new Gson();
                            for (int i = 0; i < array.length(); i++) {
                                HotRoomItem recItem = gson.fromJson(array.getString(i), HotRoomItem.class);
                                list.add(recItem);
                            }

                            recommendUsers.addAll(list);



                            success = true;
                        }
                    }
                } catch (Exception e) {
                    success = false;
                }

                for (int i = 0; i < callbacks.size(); i++) {
                    // The list type from requestRecommendRooms arrives as the third argument.
                    callbacks.get(i).onRecommendRooms(success, recommendUsers,(int)ext);
                }
                break;
            case 1101:
                success = false;

                ArrayList<RoomTypeItem>  types = new ArrayList<>();
                try {
                    if (responseCode == 200) {
                        JSONObject jo = new JSONObject(response);
                        JSONObject status = jo.getJSONObject("response_status");
                        if (status.has("error") && !"".equals(status.getString("error"))) {

                        } else {

                            JSONArray array = JSONUtil.getResponseDataArray(jo);
                            Gson gson = new Gson();
                            // A bad element stops the loop but keeps the items parsed before it,
                            // and the cache below still stores the whole raw array.
                            try {
                                for (int i = 0; i < array.length(); i++) {
                                    RoomTypeItem item = gson.fromJson(array.getString(i), RoomTypeItem.class);
                                    types.add(item);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Only a non-empty result replaces roomTypes and the cache, so an
                            // empty list from the server keeps the previous types.
                            if (types.size() > 0) {
                                saveRoomTypeCache(array.toString());

                                roomTypes.clear();
                                roomTypes.addAll(types);

                                // The application's manager and audio addresses and ports are all
                                // taken from the first room type.
                                HSingApplication.getInstance().setMgrIp(roomTypes.get(0).getMgrIp());
                                HSingApplication.getInstance().setMgrPort(roomTypes.get(0).getMgrPort());
                                HSingApplication.getInstance().setAudioIp(roomTypes.get(0).getAudioIp());
                                HSingApplication.getInstance().setAudioPort(roomTypes.get(0).getAudioPort());

                            }

                            // Set even when the parsed list was empty, which is the case where the
                            // cache fallback below runs.
                            success = true;
                        }
                    }
                } catch (Exception e) {
                    success = false;
                }
                // fall back to the cached room types when nothing was loaded
                if (roomTypes.size() == 0) {
                    // Loading from the cache fills roomTypes but does not set the application's
                    // server addresses the way a server response does.
                    String json = loadRoomTypeCache();
                    // With nothing cached, success keeps whatever the server branch left, so an
                    // empty server list is still reported as true.
                    if (!TextUtils.isEmpty(json)) {
                        try {
                            JSONArray array = new JSONArray(json);

                            Gson gson = new Gson();
                            for (int i = 0; i < array.length(); i++) {
                                RoomTypeItem item = gson.fromJson(array.getString(i), RoomTypeItem.class);
                                roomTypes.add(item);
                            }

                            // Set to true even if the server request failed, since the listener
                            // now has usable types.
                            success = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            success = false;
                        }
                    }

                }
                for (int i = 0; i < callbacks.size(); i++) {
                    callbacks.get(i).onRoomTypes(success, roomTypes);
                }
                break;
        }
    }

    /**
     * Takes the url of each of the first three entries, in order. With two entries only the first
     * and second fields are set; a null or empty array gives an item with none set. A missing url
     * throws to the caller, which reports failure.
     */
    private KTVCharmItem parseCharmItem(JSONArray array) throws JSONException {
        KTVCharmItem charmItem = new KTVCharmItem();
        if (array != null) {
            if (array.length() > 0) {
                charmItem.firstImgUrl = array.getJSONObject(0).getString("url");
            }
            if (array.length() > 1) {
                charmItem.secondImgUrl = array.getJSONObject(1).getString("url");
            }
            if (array.length() > 2) {
                charmItem.thirdImgUrl = array.getJSONObject(2).getString("url");
            }
        }

        return charmItem;
    }

    private void saveRoomTypeCache(String json) {
        PublicSPUtil.getInstance().putString2(ROOM_TYPE_CACHE_KEY, json);
    }

    /**
     * A false success flag can come with empty or partly filled lists.
     */
    public interface ISquareCallback {
        /**
         * whichSystemRoom receives the request's ext value, which is -10 for createRoom.
         */
        void onCreateRoomResult(boolean success, int roomId, int whichSystemRoom);

        void onRoomTypes(boolean success, ArrayList<RoomTypeItem> items);

        void onRecommendRooms(boolean success, ArrayList<HotRoomItem> items, int wherePage);

        void onRoomConfig(boolean success, ArrayList<RoomTypeItem> roomTypeItems, ArrayList<RoomCofig>  roomCofigs);

        void onMyRooms(boolean success, ArrayList<KRoom>  myRooms, ArrayList<KRoom>  adminRooms, ArrayList<KRoom>  memberRooms);

        void onRecommendUsers(boolean success, ArrayList<HotRoomItem> items);

        void onCharmRanks(boolean success, ArrayList<KTVCharmItem> items);

    }

}
