// Stand-in for Google Play's in-app billing service. It knows no products and sells nothing: a
// buy answers "user canceled" and the user owns nothing. Nothing here can be set to sell.
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Each answer is fixed and ignores its type, skus, package, sku, payload and token, where Play's
 * service answers by them; getPurchases also lacks Play's INAPP_PURCHASE_ITEM_LIST.
 */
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

    private InAppBillingService() {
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

    public static Bundle getPurchases() {
        Bundle b = new Bundle();
        b.putInt(RESPONSE_CODE, RESULT_OK);
        b.putStringArrayList(PURCHASE_DATA_LIST, new ArrayList<String>());
        b.putStringArrayList(DATA_SIGNATURE_LIST, new ArrayList<String>());
        return b;
    }

    public static Bundle buy(String packageName, String sku, String developerPayload) {
        Bundle b = new Bundle();
        b.putInt(RESPONSE_CODE, RESULT_USER_CANCELED);
        return b;
    }

    public static int consumePurchase(String purchaseToken) {
        return RESULT_ITEM_NOT_OWNED;
    }
}
