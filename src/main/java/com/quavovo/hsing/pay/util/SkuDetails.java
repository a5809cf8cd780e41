/*
 * Reads a Play product's id, price and description out of its JSON once, in the constructor; the
 * fields never change after that.
 */
package com.quavovo.hsing.pay.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product as Google Play describes it: its id, localized price and description.
 */
public class SkuDetails {
    private final String sku;
    private final String price;
    private final String description;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        JSONObject o = new JSONObject(jsonSkuDetails);
        // A missing key gives "" rather than null; text that is not a JSON object throws
        // JSONException.
        sku = o.optString("productId");
        price = o.optString("price");
        description = o.optString("description");
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }
}
