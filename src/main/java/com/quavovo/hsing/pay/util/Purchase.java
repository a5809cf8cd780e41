/*
 * Parses a Google Play purchase's JSON once, in the constructor, into read-only fields, and keeps
 * the raw text and its signature beside them for later checks.
 */
package com.quavovo.hsing.pay.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as Google Play reports it: its JSON data and Play's signature of that data.
 */
public class Purchase {
    /**
     * Kept exactly as received, because the signature covers this text and not the parsed fields.
     */
    private final String originalJson;
    private final String signature;
    private final String orderId;
    private final String sku;
    private final String developerPayload;
    private final String token;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        // optString gives "" for a missing key, so these fields are never null; text that is not a
        // JSON object throws JSONException from the line above.
        orderId = o.optString("orderId");
        sku = o.optString("productId");
        developerPayload = o.optString("developerPayload");
        token = o.optString("purchaseToken");
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getToken() {
        return token;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
