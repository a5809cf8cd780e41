// Stand-in for Google Play's in-app billing service. It knows no products and sells nothing: a
// buy answers "user canceled" and the user owns nothing. Only a test may set it to paid, by giving
// the key its purchases are then signed with (SHA1withRSA, as Play signs them); nothing in the
// app calls that setter.
package com.android.vending.billing;

import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class InAppBillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ITEM_NOT_OWNED = 8;
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String DETAILS_LIST = "DETAILS_LIST";
    public static final String PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final String PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";

    private static PrivateKey paidSigner;
    private static final Map<String, String[]> owned = new LinkedHashMap<>();

    private InAppBillingService() {
    }

    /** For tests only: with a key, buys succeed and are signed with it; with null, nothing sells. */
    public static synchronized void setPaidForTests(PrivateKey signer) {
        paidSigner = signer;
        if (signer == null) owned.clear();
    }

    public static int isBillingSupported(String type) {
        return RESULT_OK;
    }

    public static Bundle getSkuDetails(List<String> skus) {
        Bundle b = new Bundle();
        b.putInt(RESPONSE_CODE, RESULT_OK);
        b.putStringArrayList(DETAILS_LIST, new ArrayList<String>());
        return b;
    }

    public static synchronized Bundle getPurchases() {
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (String[] p : owned.values()) {
            data.add(p[0]);
            signatures.add(p[1]);
        }
        Bundle b = new Bundle();
        b.putInt(RESPONSE_CODE, RESULT_OK);
        b.putStringArrayList(PURCHASE_DATA_LIST, data);
        b.putStringArrayList(DATA_SIGNATURE_LIST, signatures);
        return b;
    }

    public static synchronized Bundle buy(String packageName, String sku, String developerPayload) {
        Bundle b = new Bundle();
        if (paidSigner == null) {
            b.putInt(RESPONSE_CODE, RESULT_USER_CANCELED);
            return b;
        }
        try {
            String token = UUID.randomUUID().toString();
            String data = new JSONObject()
                    .put("orderId", "GPA." + token.substring(0, 18))
                    .put("packageName", packageName)
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("developerPayload", developerPayload)
                    .put("purchaseToken", token)
                    .toString();
            Signature s = Signature.getInstance("SHA1withRSA");
            s.initSign(paidSigner);
            s.update(data.getBytes(StandardCharsets.UTF_8));
            String signature = Base64.encodeToString(s.sign(), Base64.NO_WRAP);
            owned.put(token, new String[]{data, signature});
            b.putInt(RESPONSE_CODE, RESULT_OK);
            b.putString(PURCHASE_DATA, data);
            b.putString(DATA_SIGNATURE, signature);
        } catch (JSONException | GeneralSecurityException e) {
            b.putInt(RESPONSE_CODE, RESULT_USER_CANCELED);
        }
        return b;
    }

    public static synchronized int consumePurchase(String purchaseToken) {
        return owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }
}
