/*
 * Serializable country entry built from JSON: name, numeric dialing code and optional short code.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

import org.json.JSONObject;

public class Country implements Serializable {
    public String name;
    public String shortCode;
    public int code;
    public int mobileCode;

    public static Country parseCountryFromJson(JSONObject countryJson) {
        Country country = new Country();
        country.name = countryJson.optString("country");
        // A missing code gives an empty string and parseInt then throws NumberFormatException;
        // "+86" becomes 86, stored in both code and mobileCode.
        final String code = countryJson.optString("code").replace("+", "");
        country.mobileCode = Integer.parseInt(code);
        country.code = Integer.parseInt(code);
        // fs_code wins over fscode; with neither key shortCode stays null.
        if (countryJson.has("fs_code")) {
            country.shortCode = countryJson.optString("fs_code");
        } else if (countryJson.has("fscode")) {
            country.shortCode = countryJson.optString("fscode");
        }
        return country;
    }
}
