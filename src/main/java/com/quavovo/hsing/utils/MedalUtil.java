/*
 * Wraps the medal requests. Each method sends a GET through HttpsUtils.send to Constants.indexUrl
 * with an action name and the app token, parses the JSON reply and reports through one
 * MedalCallback method. A reply counts as good when the HTTP code is 200 and response_status has
 * no code field; the payload is then response_data. The list requests call back after a 200 reply
 * even when parsing fails, passing whatever was parsed, while adorn and unadorn call back only on
 * rescode 0. getUserAdornedMedals calls back in every case, with a flag that says whether its
 * figures are real.
 */
package com.quavovo.hsing.utils;

import com.google.gson.Gson;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.MedalSlot;
import com.quavovo.hsing.model.NewMedal;
import com.quavovo.hsing.model.NewMedalDetail;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MedalUtil {

    /**
     * Reports onMedalAdorned, with the slot and id that were passed in, only when HTTP is 200,
     * response_status has no code and rescode is 0. Any other outcome gives no callback at all, so
     * a caller cannot tell a failure from a request still pending.
     */
    public static void adornMedal(final int slot, final int id, final MedalCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "medal.adornMedal");
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("slot", slot);
        params.put("id", id);
        // The action name goes both into the params and in as the second argument to send.
        HttpsUtils.send(Constants.indexUrl, "medal.adornMedal", HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener() {

            @Override
            public void onResult(int code, String result, int type, Object obj) {
                if (code == 200) {
                    ArrayList<NewMedal> arrayList = new ArrayList<>();
                    try {
                        JSONObject jsonData = new JSONObject(result);
                        JSONObject jsonStatus = jsonData.getJSONObject("response_status");
                        // The mere presence of code in response_status marks an error, whatever
                        // its value; a reply without response_status throws and lands in the
                        // catch.
                        if (!jsonStatus.has("code")) {
                            JSONObject dataList = jsonData.getJSONObject("response_data");
                            // getJSONObject throws JSONException when response_data is missing, so
                            // that case also ends in the catch with no callback.
                            if (dataList != null) {
                                // getInt throws if rescode is absent or not numeric, which also
                                // gives no callback.
                                int rescode = dataList.getInt("rescode");
                                if (rescode == 0) {
                                    if (null != callback) {
                                        callback.onMedalAdorned(slot, id);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 0, null);
    }

    /**
     * Same flow as adornMedal, with the action medal.unAdornMedal; success is reported through
     * onMedalUnadorned.
     */
    public static void unadornMedal(final int slot, final int id, final MedalCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "medal.unAdornMedal");
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("slot", slot);
        params.put("id", id);
        HttpsUtils.send(Constants.indexUrl, "medal.unAdornMedal", HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener() {

            @Override
            public void onResult(int code, String result, int type, Object obj) {
                if (code == 200) {
                    ArrayList<NewMedal> arrayList = new ArrayList<>();
                    try {
                        JSONObject jsonData = new JSONObject(result);
                        JSONObject jsonStatus = jsonData.getJSONObject("response_status");
                        if (!jsonStatus.has("code")) {
                            JSONObject dataList = jsonData.getJSONObject("response_data");
                            if (dataList != null) {
                                int rescode = dataList.getInt("rescode");
                                if (rescode == 0) {
                                    if (null != callback) {
                                        callback.onMedalUnadorned(slot, id);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 0, null);
    }

    public static void getUserMedalList(int userId, final MedalCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "medal.getUserMedalListAll");
        params.put("token", HSingApplication.getInstance().getToken());
        // A userId of 0 leaves touid out of the request.
        if (userId != 0) {
            params.put("touid", userId);
        }
        HttpsUtils.send(Constants.indexUrl, "medal.getUserMedalListAll", HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener() {

            @Override
            public void onResult(int code, String result, int type, Object obj) {
                if (code == 200) {
                    ArrayList<NewMedal> arrayList = new ArrayList<>();
                    try {
                        JSONObject jsonData = new JSONObject(result);
                        JSONObject jsonStatus = jsonData.getJSONObject("response_status");
                        if (!jsonStatus.has("code")) {
                            // Here response_data must be an array; an object or a missing field
                            // throws into the catch.
                            JSONArray dataList = jsonData.getJSONArray("response_data");
                            if (dataList != null) {
                                int size = dataList.length();
                                for (int i = 0; i < size; i++) {
                                    // Each element is cast to JSONObject. An element of another
                                    // type throws ClassCastException, which the JSONException
                                    // catch does not take, so the exception leaves onResult.
                                    JSONObject medalData = (JSONObject) dataList.get(i);
                                    NewMedal medal = NewMedal.parseToMedals(medalData);
                                    arrayList.add(medal);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (null != callback) {
                        // Called after any 200 reply, even when parsing stopped early. A failure
                        // at the third element delivers the first two medals, and an error status
                        // delivers an empty list.
                        callback.onUserMedalsLoaded(arrayList);
                    }
                }
            }
        }, 0, null);
    }

    public static void getUserMedalSlots(final MedalCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "medal.getUserMedalSlot");
        params.put("token", HSingApplication.getInstance().getToken());
        HttpsUtils.send(Constants.indexUrl, "medal.getUserMedalSlot", HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener() {

            @Override
            public void onResult(int code, String result, int type, Object obj) {
                if (code == 200) {
                    List<MedalSlot> medalSlots = new ArrayList<>();
                    try {
                        JSONObject jsonData = new JSONObject(result);
                        JSONObject jsonStatus = jsonData.getJSONObject("response_status");
                        if (!jsonStatus.has("code")) {
                            // getJSONArray throws on a missing field, and that path ends with an
                            // empty list delivered below.
                            JSONArray dataList = jsonData.getJSONArray("response_data");
                            Gson gson = new Gson();
                            int size = dataList.length();
                            for (int i = 0; i < size; i++) {
                                JSONObject slotData = (JSONObject) dataList.get(i);
                                // Gson fills MedalSlot from the element's JSON text, matching on
                                // field names.
                                MedalSlot slot = gson.fromJson(slotData.toString(), MedalSlot.class);
                                medalSlots.add(slot);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (null != callback) {
                        // Delivered after any 200 reply, with the slots that were parsed before
                        // any failure.
                        callback.onMedalSlotsLoaded(medalSlots);
                    }
                }
            }
        }, 0, null);
    }

    public static void getMedalList(int uid, final MedalCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "medal.getMedalListAll");
        params.put("token", HSingApplication.getInstance().getToken());
        // lang is sent only with this request, taken from Constants.getLocaleTag.
        params.put("lang", Constants.getLocaleTag());
        if (uid != 0) {
            params.put("touid", uid);
        }
        HttpsUtils.send(Constants.indexUrl, "medal.getMedalListAll", HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener() {

            @Override
            public void onResult(int code, String result, int type, Object obj) {
                if (code == 200) {
                    ArrayList<NewMedalDetail> arrayList = new ArrayList<>();
                    try {
                        JSONObject jsonData = new JSONObject(result);
                        JSONObject jsonStatus = jsonData.getJSONObject("response_status");
                        if (!jsonStatus.has("code")) {
                            JSONArray dataList = jsonData.getJSONArray("response_data");
                            if (dataList != null) {
                                int size = dataList.length();
                                for (int i = 0; i < size; i++) {
                                    JSONObject medalData = (JSONObject) dataList.get(i);
                                    NewMedalDetail medal = NewMedalDetail.parseToMedals(medalData);
                                    arrayList.add(medal);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (null != callback) {
                        // As with the other lists, this is delivered after a 200 reply even if
                        // parsing failed part way.
                        callback.onMedalListLoaded(arrayList);
                    }
                }
            }
        }, 0, 0);
    }

    public static void getUserAdornedMedals(int userId, final MedalCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "medal.getUserMedalListAdorn");
        params.put("token", HSingApplication.getInstance().getToken());
        if (userId != 0) {
            params.put("touid", userId);
        }
        HttpsUtils.send(Constants.indexUrl, "medal.getUserMedalListAdorn", HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener() {

            @Override
            public void onResult(int code, String result, int type, Object obj) {
                // These defaults reach the callback whenever the request or the parse fails: an
                // empty list, zeros, empty strings and level "0".
                ArrayList<NewMedal> arrayList = new ArrayList<>();
                int achieve = 0;
                int count = 0;
                int days = 0;
                String level = "0";
                String levelName = "";
                String singerScore = "";
                boolean breakdown = false;
                // Unlike the other requests, a reply other than 200 still calls back, with the
                // defaults above.
                if (code == 200) {
                    try {
                        JSONObject jsonData = new JSONObject(result);
                        JSONObject jsonStatus = jsonData.getJSONObject("response_status");
                        if (!jsonStatus.has("code")) {
                            // Here response_data is an object that holds the medal array and the
                            // summary figures.
                            JSONObject totalData = jsonData.getJSONObject("response_data");
                            //勋章
                            JSONArray dataList = totalData.getJSONArray("medal");
                            if (dataList != null) {
                                int size = dataList.length();
                                for (int i = 0; i < size; i++) {
                                    JSONObject medalData = (JSONObject) dataList.get(i);
                                    NewMedal medal = NewMedal.parseToMedals(medalData);
                                    arrayList.add(medal);
                                }
                            }
                            // The figures are read after the medals, so a missing figure throws
                            // after medals were already added. The callback then gets those
                            // medals, the figures read so far, defaults for the rest, and
                            // breakdown false.
                            achieve = totalData.getInt("achieve");
                            count = totalData.getInt("count");
                            days = totalData.getInt("days");

                            level = totalData.getString("level");
                            levelName = totalData.getString("levelName");
                            singerScore = totalData.getString("singerScore");
                            // Set only after every field was read, so true means the whole summary
                            // came from this reply.
                            breakdown = true;

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (null != callback) {
                    // Integer.parseInt runs outside the try, so a level that is not a whole number
                    // throws from here; the default "0" maps to big_duanwei1. The JSON keys
                    // achieve, count and days arrive as the parameters total, singerCount and
                    // singerTimes.
                    callback.onAdornedMedalsLoaded(breakdown,arrayList, achieve, count, days, levelName, singerScore, MedalUtil.getMedalDrawableRes(Integer.parseInt(level)));
                }
            }
        }, 0, null);
    }

    /**
     * Maps level n, from 0 to 29, to the drawable big_duanwei(n+1); for example 4 gives
     * big_duanwei5. Any other number returns 0, which is not a valid resource id.
     */
    public static int getMedalDrawableRes(int number) {
        int drawable = 0;
        switch (number) {
            case 0:
                drawable = R.drawable.big_duanwei1;
                break;
            case 1:
                drawable = R.drawable.big_duanwei2;
                break;
            case 2:
                drawable = R.drawable.big_duanwei3;
                break;
            case 3:
                drawable = R.drawable.big_duanwei4;
                break;
            case 4:
                drawable = R.drawable.big_duanwei5;
                break;
            case 5:
                drawable = R.drawable.big_duanwei6;
                break;
            case 6:
                drawable = R.drawable.big_duanwei7;
                break;
            case 7:
                drawable = R.drawable.big_duanwei8;
                break;
            case 8:
                drawable = R.drawable.big_duanwei9;
                break;

            // Levels 9 to 18 keep the same n+1 numbering.
            case 9:
                drawable = R.drawable.big_duanwei10;
                break;
            case 10:
                drawable = R.drawable.big_duanwei11;
                break;
            case 11:
                drawable = R.drawable.big_duanwei12;
                break;
            case 12:
                drawable = R.drawable.big_duanwei13;
                break;
            case 13:
                drawable = R.drawable.big_duanwei14;
                break;
            case 14:
                drawable = R.drawable.big_duanwei15;
                break;
            case 15:
                drawable = R.drawable.big_duanwei16;
                break;
            case 16:
                drawable = R.drawable.big_duanwei17;
                break;
            case 17:
                drawable = R.drawable.big_duanwei18;
                break;
            case 18:
                drawable = R.drawable.big_duanwei19;
                break;

            case 19:
                drawable = R.drawable.big_duanwei20;
                break;
            case 20:
                drawable = R.drawable.big_duanwei21;
                break;
            case 21:
                drawable = R.drawable.big_duanwei22;
                break;
            case 22:
                drawable = R.drawable.big_duanwei23;
                break;
            case 23:
                drawable = R.drawable.big_duanwei24;
                break;
            case 24:
                drawable = R.drawable.big_duanwei25;
                break;
            case 25:
                drawable = R.drawable.big_duanwei26;
                break;
            case 26:
                drawable = R.drawable.big_duanwei27;
                break;
            case 27:
                drawable = R.drawable.big_duanwei28;
                break;
            case 28:
                drawable = R.drawable.big_duanwei29;
                break;
            // 29 is the highest level mapped; 30 and above, and negative numbers, leave drawable
            // at 0.
            case 29:
                drawable = R.drawable.big_duanwei30;
                break;

        }
        return drawable;
    }

    /**
     * Implementers supply all six methods; each request above reports through only one of them.
     */
    public interface MedalCallback {
        void onUserMedalsLoaded(ArrayList<NewMedal> medals);
        void onMedalSlotsLoaded(List<MedalSlot> slots);
        void onMedalListLoaded(ArrayList<NewMedalDetail> medals);
        /**
         * breakdown is true only when the full summary was parsed. levelResId is already a
         * drawable id from getMedalDrawableRes, not the level number.
         */
        void onAdornedMedalsLoaded(boolean breakdown,ArrayList<NewMedal> medals, int total, int singerCount, int singerTimes, String levelName, String singerScore, int levelResId);
        void onMedalAdorned(int slot, int medalId);
        void onMedalUnadorned(int slot, int medalId);
    }
}
