/*
 * Holds list-item data either from a drawable resource with title and view type, or parsed from
 * JSON as an avatar URL, up to four gift strings, uid and type. getList walks a JSON array and
 * picks a branch per entry by the length of its content array, filling unused gift slots with
 * empty strings.
 */
package com.quavovo.hsing.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class DataBean {
    public String imageUrl;
    public Integer imageRes;
    public String usergift1;
    public String usergift2;
    public String usergift3;
    public String usergift4;
    public String uid;
    public String type;
    public String title;
    public int viewType;

    /**
     * Entries that throw JSONException, such as those missing avatar, uid, type or content, are
     * logged and skipped while the loop continues, so the list can be shorter than the input and
     * is empty for an empty array.
     */
    public static List<DataBean> getList(JSONArray jsonArray) {
        List<DataBean> dataList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                // Content longer than four keeps only the first four items; e.g.
                // ["a","b","c","d","e"] fills usergift1 to usergift4 with a to d.
                if (jsonArray.getJSONObject(i).getJSONArray("content").length() > 3) {
                    dataList.add(new DataBean(jsonArray.getJSONObject(i).getString("avatar"),
                                              jsonArray.getJSONObject(i).getJSONArray("content").getString(0),
                                              jsonArray.getJSONObject(i).getJSONArray("content").getString(1),
                                              jsonArray.getJSONObject(i).getJSONArray("content").getString(2),
                                              jsonArray.getJSONObject(i).getJSONArray("content").getString(3),
                                              jsonArray.getJSONObject(i).getString("uid"),
                                              jsonArray.getJSONObject(i).getString("type")));
                } else if (jsonArray.getJSONObject(i).getJSONArray("content").length() == 3) {
                    dataList.add(new DataBean(jsonArray.getJSONObject(i).getString("avatar"),
                                              jsonArray.getJSONObject(i).getJSONArray("content").getString(0),
                                              jsonArray.getJSONObject(i).getJSONArray("content").getString(1),
                                              jsonArray.getJSONObject(i).getJSONArray("content").getString(2),
                                              "",
                                              jsonArray.getJSONObject(i).getString("uid"),
                                              jsonArray.getJSONObject(i).getString("type")));
                } else if (jsonArray.getJSONObject(i).getJSONArray("content").length() == 2) {
                    // Two items: ["a","b"] gives usergift1 "a", usergift2 "b", and "" for the
                    // third and fourth.
                    dataList.add(new DataBean(jsonArray.getJSONObject(i).getString("avatar"),
                                              jsonArray.getJSONObject(i).getJSONArray("content").getString(0),
                                              jsonArray.getJSONObject(i).getJSONArray("content").getString(1),
                                              "",
                                              "",
                                              jsonArray.getJSONObject(i).getString("uid"),
                                              jsonArray.getJSONObject(i).getString("type")));
                } else {
                    // Reached for one item or none; an empty content array makes getString(0)
                    // throw, so that entry is skipped.
                    dataList.add(new DataBean(jsonArray.getJSONObject(i).getString("avatar"),
                                              jsonArray.getJSONObject(i).getJSONArray("content").getString(0),
                                              "",
                                              "",
                                              "",
                                              jsonArray.getJSONObject(i).getString("uid"),
                                              jsonArray.getJSONObject(i).getString("type")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return dataList;
    }

    /**
     * Resource-based item; the gift, uid, type and imageUrl fields stay null.
     */
    public DataBean(Integer imageRes, String title, int viewType) {
        this.imageRes = imageRes;
        this.title = title;
        this.viewType = viewType;
    }

    /**
     * Six-argument form leaves usergift4 null, unlike getList, which always uses the
     * seven-argument form with "" for gaps.
     */
    public DataBean(String imageUrl, String usergift1, String usergift2, String usergift3, String uid, String type) {
        this.imageUrl = imageUrl;
        this.usergift1 = usergift1;
        this.usergift2 = usergift2;
        this.usergift3 = usergift3;
        this.uid = uid;
        this.type = type;
    }

    public DataBean(String imageUrl, String usergift1, String usergift2, String usergift3, String usergift4, String uid, String type) {
        this.imageUrl = imageUrl;
        this.usergift1 = usergift1;
        this.usergift2 = usergift2;
        this.usergift3 = usergift3;
        this.usergift4 = usergift4;
        this.uid = uid;
        this.type = type;
    }

    /**
     * colorYz1 to colorYz3 default to false and are not set anywhere in this class.
     */
    public boolean colorYz1;

    public boolean colorYz2;

    public boolean colorYz3;

}
