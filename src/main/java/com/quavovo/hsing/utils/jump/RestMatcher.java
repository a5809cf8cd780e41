/*
 * Turns an app link URI into an Intent. The authority and path, with leading slashes stripped,
 * name a page. A page listed in the static table gets its activity component plus extras from
 * buildBundle. The page "gotoPage" instead reads a JSON "data" query parameter that names the
 * target class and a list of typed extras. Some pages start navigation inside buildBundle or
 * launchAfterPlayHandled and then throw a RuntimeException, so the caller gets no Intent and must
 * catch it. Any other page yields null.
 */
package com.quavovo.hsing.utils.jump;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.km.kroom.KRoomCore;
import com.km.kroom.ui.activity.KRoomWrapperActivity;
import com.orhanobut.logger.Logger;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.activity.PayStoreActivity;
import com.quavovo.hsing.activity.PaymentWebActivity;
import com.quavovo.hsing.activity.SearchSongActivity;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.gson.JsonParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * scheme://host/路径?querys
 */

public class RestMatcher {
    /**
     * Keys are page names (authority plus path, no leading slash). Several keys share one activity
     * and are told apart only by the extras buildBundle adds.
     */
    static Map<String, String> pageActivities ;

    static {
        pageActivities = new ArrayMap<>();
        pageActivities.put("room", KRoomWrapperActivity.class.getName());
        pageActivities.put("bottlespage", MainActivity.class.getName());
        pageActivities.put("robMicpage", MainActivity.class.getName());
        pageActivities.put("voiceChatpage", MainActivity.class.getName());
        pageActivities.put("makeSoundBottlespage", SearchSongActivity.class.getName());
        pageActivities.put("leadSongpage", SearchSongActivity.class.getName());
        pageActivities.put("walletpage", PaymentWebActivity.class.getName());
        pageActivities.put("userInfo", UserSpaceActivity.class.getName());

    }

    public static Intent buildIntent(final Context context,Uri uri) throws ClassNotFoundException, JSONException {
        // For a URI whose authority is "userInfo" and whose path is empty, page becomes
        // "userInfo".
        String page = Utils.formatNonNull("%s%s", uri.getAuthority(), uri.getPath());
        // Every leading slash is removed, since an empty authority leaves the page starting with
        // the path's "/".
        while(page.startsWith("/")){
            page = page.substring(1);
        }
        Intent intent = null;
        // This lookup is case-sensitive, although buildBundle compares page names ignoring case.
        final String className = pageActivities.get(page);
        if(!TextUtils.isEmpty(className)){
            intent = new Intent();
            intent.setComponent(new ComponentName(context.getPackageName(),className));
            // buildBundle throws for the room and wallet pages after starting navigation itself,
            // so no Intent is returned for them.
            intent.putExtras(buildBundle(context, page, uri));
        }else if("gotoPage".equalsIgnoreCase(page)) {
            String json = uri.getQueryParameter("data");
            if (!TextUtils.isEmpty(json)) {
                JSONObject data = new JSONObject(json);
                // "page" must be a fully qualified class name; if it is absent, forName throws
                // ClassNotFoundException.
                Class<?> targetClass = Class.forName(data.getString("page"));
                intent = new Intent();
                intent.setClass(context, targetClass);
                if (data.has("datas")) {
                    // Each item is an object with paramType, paramName and paramValue. The value
                    // is always read as a string and parsed by type, so a malformed number throws
                    // NumberFormatException.
                    JSONArray datas = data.getJSONArray("datas");
                    int size = datas.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject dataItem = datas.getJSONObject(i);
                        String dataType = dataItem.getString("paramType");
                        String dataKey = dataItem.getString("paramName");
                        String dataValue = dataItem.getString("paramValue");
                        // Type names are compared ignoring case, so "Int" and "INT" both match.
                        if ("int".equalsIgnoreCase(dataType)) {
                            intent.putExtra(dataKey, Integer.parseInt(dataValue));
                        } else if ("long".equalsIgnoreCase(dataType)) {
                            intent.putExtra(dataKey, Long.parseLong(dataValue));
                        } else if ("double".equalsIgnoreCase(dataType)) {
                            intent.putExtra(dataKey, Double.parseDouble(dataValue));
                        } else if ("float".equalsIgnoreCase(dataType)) {
                            intent.putExtra(dataKey, Float.parseFloat(dataValue));
                        } else if ("string".equalsIgnoreCase(dataType)) {
                            intent.putExtra(dataKey, dataValue);
                        } else if ("list".equalsIgnoreCase(dataType)) {
                            //    "paramValue":{
                            //                "paramType":"string",
                            //                        "paramValue":["11","22","33","倒右"]
                            //            }
                            putJsonListExtra(intent, dataKey, new JSONObject(dataValue));
                        } else {
                            // Any other paramType is treated as a class name, and dataClass
                            // rejects names outside the allowed packages.
                            Class<?> targetDataClass = dataClass(dataType);
                            // Serializable is checked first, so a class that implements both
                            // interfaces is stored as Serializable.
                            if (Serializable.class.isAssignableFrom(targetDataClass)) {
                                intent.putExtra(dataKey, (Serializable)JsonParser.fromJson(dataValue,targetDataClass));
                            } else if (Parcelable.class.isAssignableFrom(targetDataClass)) {
                                intent.putExtra(dataKey,(Parcelable) JsonParser.fromJson(dataValue, targetDataClass));
                            } else {
                                throw new RuntimeException(dataType + " type no find");
                            }
                        }
                    }
                }
            }
        }
        return intent;
    }



    /**
     * Builds an ArrayList from the element type in paramType. For example,
     * {"paramType":"int","paramValue":[1,2]} stores the Integer list [1, 2] under dataKey, and an
     * empty array stores an empty list. Other element types read each array element as a JSON
     * string and parse it into the class accepted by dataClass.
     */
    @SuppressWarnings("unchecked")
    public static void putJsonListExtra(Intent intent, String dataKey, JSONObject itemDatas) throws ClassNotFoundException, JSONException {
        String dataType = itemDatas.getString("paramType");
        JSONArray listValues = itemDatas.getJSONArray("paramValue");
        int len = listValues.length();
        if("int".equalsIgnoreCase(dataType)){
            ArrayList<Integer> value = new ArrayList<>();
            for (int i = 0; i < len; i++) {
                value.add(listValues.getInt(i));
            }
            intent.putIntegerArrayListExtra(dataKey, value);
        }else if("string".equalsIgnoreCase(dataType)){
            ArrayList<String> value = new ArrayList<>();
            for (int i = 0; i < len; i++) {
                value.add(listValues.getString(i));
            }
            intent.putStringArrayListExtra(dataKey, value);
        }else {
            @SuppressWarnings("rawtypes")
            Class clazz = dataClass(dataType);
            ArrayList<Object> value = new ArrayList<>();
            if (Serializable.class.isAssignableFrom(clazz)) {
                for (int i = 0; i < len; i++) {
                    value.add(JsonParser.fromJson(listValues.getString(i), clazz));
                }
                // ArrayList is itself Serializable, so the whole list goes in as one Serializable
                // extra.
                intent.putExtra(dataKey, value);
            } else if (Parcelable.class.isAssignableFrom(clazz)) {
                for (int i = 0; i < len; i++) {
                    value.add(JsonParser.fromJson(listValues.getString(i), clazz));
                }
                // The raw cast is needed because the list is typed as ArrayList<Object>.
                intent.putParcelableArrayListExtra(dataKey, (ArrayList) value);
            } else {
                throw new RuntimeException(dataType + " type no find");
            }
        }
    }

    /** A link's JSON may build only the app's own data classes, those of its model and entity packages. */
    private static Class<?> dataClass(String dataType) throws ClassNotFoundException {
        // For example, "com.km.kroom.entity.Foo$Bar" matches, while "com.km.kroom.ui.entity.Foo"
        // fails because only one segment may sit between km or sq and entity. The final name
        // allows "$" for nested classes but no dots, and matches() requires the whole string to
        // fit.
        if (!dataType.matches("com\\.(quavovo\\.hsing\\.model|(km|sq)\\.\\w+\\.entity)\\.[\\w$]+")) {
            throw new ClassNotFoundException(dataType);
        }
        return Class.forName(dataType);
    }

    /**
     * Page names here are compared ignoring case, and any page not listed gets an empty Bundle.
     * The room and wallet branches start their own navigation and then throw, which aborts
     * buildIntent.
     */
    public static Bundle buildBundle(final Context context, String page, Uri uri){
        Bundle extra = new Bundle();
        if("room".equalsIgnoreCase(page)) {
            String rid = uri.getQueryParameter("rid");
            Logger.d("getBundle rid=%s",rid);
            KRoom kRoom = new KRoom();
            kRoom.setRid(rid);
            KRoomCore.getInstance().gotoRoom(kRoom);
            // The exception signals that the room jump was already handled; the caller must catch
            // it.
            throw new RuntimeException("已经处理跳转到房间：="+rid);
        }else if("bottlespage".equalsIgnoreCase(page)){
            // The "jump" and "child_jump" values are read by the target activity. robMicpage and
            // voiceChatpage send the same pair, 1 and 0.
            extra.putInt("jump", 0);
        }else if("robMicpage".equalsIgnoreCase(page)){
            extra.putInt("jump", 1);
            extra.putInt("child_jump",0);
        }else if("voiceChatpage".equalsIgnoreCase(page)){
            extra.putInt("jump", 1);
            extra.putInt("child_jump",0);
        }else if("makeSoundBottlespage".equalsIgnoreCase(page)){
            extra.putInt("extra_from",1);
            // This may throw before the Bundle is returned, in which case buildIntent builds
            // nothing.
            launchAfterPlayHandled(context, uri.toString());
        }else if("leadSongpage".equalsIgnoreCase(page)){
            extra.putInt("extra_from",1);
            launchAfterPlayHandled(context, uri.toString());
        }else if("walletpage".equalsIgnoreCase(page)){
            Intent intent = new Intent(context, PayStoreActivity.class);
            ActivityUtil.startIntent(context,intent);
            throw new RuntimeException("已经处理跳转到钱包");
        }else if("userInfo".equalsIgnoreCase(page)){
            // The uid query parameter goes through Utils.parseIntSafe rather than
            // Integer.parseInt.
            extra.putInt("key_uid",Utils.parseIntSafe(uri.getQueryParameter("uid")));
        }
        return extra;
    }

    /**
     * checking is true when the context is not a BasicActivity, or when checkRoomAndHandle returns
     * true; in that case the method returns quietly and the caller goes on building its Intent.
     * When it is false, the method throws, and the listener's onHandled, when called, opens the
     * original url through ActivityUtil.openUrlOrWebView.
     */
    public static void launchAfterPlayHandled(final Context context,final String url) {
        // Only a BasicActivity can ask to stop room playback first; other contexts go on
        boolean checking = !(context instanceof BasicActivity) || ((BasicActivity) context).checkRoomAndHandle(new BasicActivity.PlayHandleListener() {
            @Override
            public void onHandled() {
                ActivityUtil.openUrlOrWebView(context, url, null, null, null, null, null, null);
            }
        });
        if(!checking){
            throw new RuntimeException("显示是否关闭房间播放");
        }
    }
}
