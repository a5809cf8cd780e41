/*
 * Keeps the country list in memory and in a cache file named country_list_new under the data
 * directory, and reports it to registered callbacks. loadCachedCountries reads the cache file and
 * reports through onCountriesLoaded. requestCountryList fetches the list over HTTPS; onResult, for
 * request id 1, rewrites the cache and the map and reports through onCountriesUpdated. Both paths
 * rebuild countriesByCode and, after each report, notify and then clear pendingCallbacks.
 * getZoneName reads the same cache file separately into its own map, keyed by mobile code.
 */
package com.quavovo.hsing.utils;

import android.text.TextUtils;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.Country;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.yinlang.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryManager implements HttpsUtils.OnHttpsRequestListener{

    /**
     * Created lazily by getInstance with double-checked locking.
     */
    private static CountryManager instance;
    /**
     * Registered callbacks. addCallback skips duplicates, so each callback gets one notification
     * per report.
     */
    private ArrayList<ICountryCallback> listeners = new ArrayList<ICountryCallback>();
    /**
     * Callbacks notified once by the next load or update report and then dropped.
     */
    private ArrayList<ICountryCallback> pendingCallbacks = new ArrayList<ICountryCallback>();
    /**
     * Maps country code to Country and is rebuilt by each successful cache load or network update.
     */
    private Map<Integer, Country> countriesByCode = new HashMap<>();
    /**
     * Maps mobile code to name for getZoneName and stays null until its first call.
     */
    private Map<Integer, String> zoneNames;

    private CountryManager() {
    }

    public static CountryManager getInstance() {
        if (instance == null) {
            synchronized (CountryManager.class) {
                if (instance == null) {
                    instance = new CountryManager();
                }
            }
        }
        return instance;
    }

    public void addCallback(ICountryCallback callback) {
        if (!listeners.contains(callback)) {
            listeners.add(callback);
        }
    }

    public void removeCallback(ICountryCallback callback) {
        if (listeners.contains(callback)) {
            listeners.remove(callback);
        }
    }

    /**
     * Sends a GET with no parameters under request id 1 and passes zone as args. onResult casts
     * args back to Integer and hands it to the callbacks.
     */
    public void requestCountryList(int zone) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        HttpsUtils.send(Constants.apiCountryUrl, "countryZone.getZonelist",
                HttpsUtils.HttpMethod.GET, param, this, 1, zone);
    }

    /**
     * Returns true whenever the cache file holds a non-empty JSON array, even if an entry then
     * fails to parse. A missing file or an empty array returns false, reports an empty list and
     * leaves countriesByCode untouched. Callbacks run synchronously on the calling thread.
     */
    public boolean loadCachedCountries(int zone) {
        boolean isLoaded = false;
        ArrayList<Country> localCountries = new ArrayList<>();
        boolean result = false;
        File f = new File(FileUtil.getDataDir(), "country_list_new");
        if (f.exists()) {
            try {
                String localJson = FileUtil.readFile(f);
                JSONArray array = new JSONArray(localJson);
                if (array.length() > 0) {
                    // Cleared before parsing, so a failure partway through leaves only the entries
                    // parsed so far.
                    countriesByCode.clear();
                    int len = array.length();
                    // a parse error inside the list still counts as loaded
                    result = true;
                    isLoaded = true;
                    for (int i = 0; i < len; i++) {
                        JSONObject jobj = array.getJSONObject(i);
                        Country country = Country.parseCountryFromJson(jobj);
                        localCountries.add(country);
                        countriesByCode.put(country.code, country);
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

        }
        for (ICountryCallback callback : listeners) {
            callback.onCountriesLoaded(result, localCountries, zone);
        }
        for (ICountryCallback callback : pendingCallbacks) {
            callback.onCountriesLoaded(result, localCountries, zone);
        }
        pendingCallbacks.clear();
        return isLoaded;
    }

    /**
     * Status 200 with message "success" parses countryList, caches it when non-empty and rebuilds
     * countriesByCode. A 200 without "success" still reports, with success false and an empty
     * list. A non-200 status or malformed JSON reports failure through notifyUpdateFailed. Any
     * request id other than 1 is ignored.
     */
    @Override
    public void onResult(int statusCode, String responseContent, int requestId, Object args) {
        boolean success = false;
        if (statusCode == 200) {
            try {
                JSONObject object = new JSONObject(responseContent);
                if (object.has("message")) {
                    success = object.getString("message").equals("success");
                }
                if (requestId == 1) {
                    ArrayList<Country> remoteCountries = new ArrayList<>();
                    if (success) {
                        JSONArray jArr = object.getJSONArray("countryList");
                        String jsonCountries = jArr.toString();
                        if (jArr != null && jArr.length() > 0) {
                            // The cache is written before the map is rebuilt, so the next
                            // loadCachedCountries sees the new list. getZoneName rereads the file
                            // only while its own map is empty.
                            File cacheFile = new File(FileUtil.getDataDir(), "country_list_new");
                            FileUtil.writeFile(cacheFile, jsonCountries, false);
                        }
                        countriesByCode.clear();
                        int len = jArr.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject countryObj = jArr.getJSONObject(i);
                            Country country = Country.parseCountryFromJson(countryObj);
                            remoteCountries.add(country);
                            countriesByCode.put(country.code, country);
                        }
                    }
                    for (ICountryCallback callback : listeners) {
                        callback.onCountriesUpdated(success, remoteCountries, (Integer) args);
                    }
                    for (ICountryCallback callback : pendingCallbacks) {
                        callback.onCountriesUpdated(success, remoteCountries, (Integer) args);
                    }
                    pendingCallbacks.clear();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                notifyUpdateFailed(requestId, args);
            }
        } else {
            notifyUpdateFailed(requestId, args);
        }
    }

    /**
     * Reports only request id 1. Each callback receives success false, the given zone and one
     * shared empty list.
     */
    private void notifyUpdateFailed(int requestId, Object args) {
        if (requestId != 1) {
            return;
        }
        ArrayList<Country> empty = new ArrayList<>();
        for (ICountryCallback callback : listeners) {
            callback.onCountriesUpdated(false, empty, (Integer) args);
        }
        for (ICountryCallback callback : pendingCallbacks) {
            callback.onCountriesUpdated(false, empty, (Integer) args);
        }
        pendingCallbacks.clear();
    }

    /**
     * On first use, fills zoneNames from the cache file, mapping each country's mobileCode to its
     * name. While the map stays empty, for example with no cache file, every call rereads the
     * file. A zone that is not found falls back to the default zone name only when it equals the
     * default zone code resource; otherwise the result is null. Integer.parseInt runs only after a
     * failed lookup and throws NumberFormatException if that resource is not numeric.
     */
    public String getZoneName(int zone){
        String name = null;
        if(zoneNames == null || zoneNames.isEmpty()){
            File f = new File(FileUtil.getDataDir(), "country_list_new");
            zoneNames = new HashMap<>();
            if (f.exists()) {
                try {
                    String localJson = FileUtil.readFile(f);
                    JSONArray array = new JSONArray(localJson);
                    if (array.length() > 0) {
                        int len = array.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject jobj = array.getJSONObject(i);
                            Country country = Country.parseCountryFromJson(jobj);
                            zoneNames.put(country.mobileCode, country.name);
                        }
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }
        name = zoneNames.get(zone);
        if(TextUtils.isEmpty(name) && zone == Integer.parseInt(HSingApplication.getResString(R.string.default_zone_code))){
            name = HSingApplication.getResString(R.string.default_zone_name);
        }
        return name;
    }

    /**
     * onCountriesLoaded reports the cached list from loadCachedCountries. onCountriesUpdated
     * reports the network result, or a failure, from onResult. In both, zone is the value the
     * caller passed in.
     */
    public interface ICountryCallback {
        void onCountriesLoaded(boolean success, ArrayList<Country> countries, int zone);

        void onCountriesUpdated(boolean success, ArrayList<Country> countries, int zone);
    }
}
