/*
 * startSetup must run first. It records whether in-app billing is supported, and every other
 * public operation throws IllegalStateException until setup has succeeded, and again after
 * dispose. Each operation builds an IabResult and hands the listener call to finish(). finish()
 * posts it to the main thread, clears asyncInProgress there and drops the answer if the helper was
 * disposed in the meantime. Only the inventory query runs on its own thread. Buy and consume call
 * InAppBillingService on the caller's thread, and only their answers are deferred.
 */
package com.quavovo.hsing.pay.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Google Play in-app billing for managed products: set up, query what the user owns and the
 * products' details, buy, and consume. Every purchase is checked against the app's Play public
 * key; one whose signature does not verify is refused. One asynchronous call runs at a time;
 * listeners are called on the main thread.
 */
public class IabHelper {
    /**
     * 0 is the service's success code. The negative codes are the helper's own: -1002 for a
     * missing or unparsable response and -1003 for a signature that does not verify.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;
    private static final String ITEM_TYPE_INAPP = "inapp";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private final Context context;
    private final String signatureBase64;
    /**
     * All listener calls and every reset of asyncInProgress go through this handler, so listeners
     * run on the main thread and may touch views.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean setupDone;
    private boolean disposed;
    /**
     * Set when an operation starts and cleared on the main thread just before its listener runs.
     * Being volatile, it is seen correctly from any thread.
     */
    private volatile boolean asyncInProgress;

    public IabHelper(Context context, String base64PublicKey) {
        // Keeping the application context avoids holding on to an Activity passed in. If
        // getApplicationContext returns null, the given context is kept instead.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.signatureBase64 = base64PublicKey;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        // This check runs synchronously on the caller's thread. setupDone is set before the post,
        // so on success checkReady already passes once startSetup returns, before the listener has
        // run.
        final int response = InAppBillingService.isBillingSupported(ITEM_TYPE_INAPP);
        setupDone = response == BILLING_RESPONSE_RESULT_OK;
        main.post(new Runnable() {
            @Override
            public void run() {
                // If dispose was called before this runnable runs, the listener is never told.
                if (disposed) return;
                listener.onIabSetupFinished(new IabResult(response,
                        setupDone ? "Setup successful." : "Billing is not supported."));
            }
        });
    }

    public void dispose() {
        // disposed is never reset, so even a later startSetup cannot revive the helper; checkReady
        // keeps throwing and a new helper is needed.
        disposed = true;
        setupDone = false;
    }

    public boolean isAsyncInProgress() {
        return asyncInProgress;
    }

    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        // checkReady runs before the flag is set, so a refused call leaves asyncInProgress false.
        checkReady();
        asyncInProgress = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inv = new Inventory();
                IabResult result;
                try {
                    // Owned purchases come first, and product details are asked for only when that
                    // step succeeded. A failed step stops the query, and the listener still gets
                    // what was added so far. For example, with three purchases where the second
                    // fails verification, the inventory holds only the first and the result is
                    // -1003.
                    result = queryPurchases(inv);
                    if (result.isSuccess() && querySkuDetails) {
                        result = querySkuDetails(inv, moreSkus);
                    }
                } catch (JSONException e) {
                    // Raised while parsing a purchase or product JSON; inv may already be partly
                    // filled when it reaches the listener.
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response.");
                }
                final IabResult r = result;
                finish(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(r, inv);
                    }
                });
            }
        }, "IabHelper-query").start();
    }

    /**
     * Asks Play to buy one managed product, the developer payload going with it. The answer comes
     * at once; there is no purchase screen here, so no activity result follows.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        checkReady();
        asyncInProgress = true;
        // extraData goes to the service as the purchase's developer payload.
        Bundle b = InAppBillingService.buy(context.getPackageName(), sku, extraData);
        // A bundle without a response code is treated as -1002.
        int response = b.getInt(InAppBillingService.RESPONSE_CODE, IABHELPER_BAD_RESPONSE);
        IabResult result;
        Purchase purchase = null;
        if (response != BILLING_RESPONSE_RESULT_OK) {
            result = new IabResult(response, "Unable to buy item");
        } else {
            String data = b.getString(InAppBillingService.PURCHASE_DATA);
            String signature = b.getString(InAppBillingService.DATA_SIGNATURE);
            try {
                // The purchase is parsed before verification, so malformed data reports -1002
                // rather than -1003. A purchase whose signature fails is dropped, so the listener
                // then gets null.
                purchase = new Purchase(data, signature);
                if (verify(data, signature)) {
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
                } else {
                    result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + sku);
                    purchase = null;
                }
            } catch (JSONException | NullPointerException e) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
            }
        }
        final IabResult r = result;
        final Purchase p = purchase;
        final OnIabPurchaseFinishedListener l = listener;
        finish(new Runnable() {
            @Override
            public void run() {
                // With a null listener the result is discarded, but finish still clears
                // asyncInProgress.
                if (l != null) l.onIabPurchaseFinished(r, p);
            }
        });
    }

    /** No purchase screen is ever started, so no activity result is the helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Always false, so the caller's own onActivityResult must handle every request code.
        return false;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        checkReady();
        asyncInProgress = true;
        // An empty or null token skips the service and reports -1002. purchase itself must not be
        // null, since getToken and getSku are called on it.
        int response = TextUtils.isEmpty(purchase.getToken()) ? IABHELPER_BAD_RESPONSE
                : InAppBillingService.consumePurchase(purchase.getToken());
        final IabResult result = new IabResult(response,
                response == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku " + purchase.getSku()
                        : "Error consuming sku " + purchase.getSku());
        finish(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onConsumeFinished(purchase, result);
            }
        });
    }

    /**
     * Purchases are added to inv one by one as they verify, so an early return leaves the ones
     * verified before it in place.
     */
    private IabResult queryPurchases(Inventory inv) throws JSONException {
        Bundle b = InAppBillingService.getPurchases();
        int response = b.getInt(InAppBillingService.RESPONSE_CODE, IABHELPER_BAD_RESPONSE);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            return new IabResult(response, "Error refreshing inventory (querying owned items).");
        }
        ArrayList<String> data = b.getStringArrayList(InAppBillingService.PURCHASE_DATA_LIST);
        ArrayList<String> signatures = b.getStringArrayList(InAppBillingService.DATA_SIGNATURE_LIST);
        for (int i = 0; data != null && i < data.size(); i++) {
            // Signatures are matched to purchases by index. A missing or short signature list
            // gives null for that purchase, and verify then fails it.
            String signature = signatures != null && i < signatures.size() ? signatures.get(i) : null;
            if (!verify(data.get(i), signature)) {
                return new IabResult(IABHELPER_VERIFICATION_FAILED, "Error refreshing inventory (verifying purchases).");
            }
            inv.addPurchase(new Purchase(data.get(i), signature));
        }
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
    }

    private IabResult querySkuDetails(Inventory inv, List<String> skus) throws JSONException {
        // With no SKUs the service is not called, and success is reported with the details map
        // left empty.
        if (skus == null || skus.isEmpty()) {
            return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
        }
        Bundle b = InAppBillingService.getSkuDetails(skus);
        int response = b.getInt(InAppBillingService.RESPONSE_CODE, IABHELPER_BAD_RESPONSE);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            return new IabResult(response, "Error refreshing inventory (querying prices of items).");
        }
        ArrayList<String> details = b.getStringArrayList(InAppBillingService.DETAILS_LIST);
        for (int i = 0; details != null && i < details.size(); i++) {
            inv.addSkuDetails(new SkuDetails(details.get(i)));
        }
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
    }

    /** True only when the signature is Play's (SHA1withRSA) signature of the data under the app's key. */
    private boolean verify(String data, String signature) {
        // An empty input returns false before any key or signature work is done.
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(signature) || TextUtils.isEmpty(signatureBase64)) {
            return false;
        }
        try {
            // The key is decoded and parsed on every call. Any failure, such as bad Base64
            // (IllegalArgumentException) or an invalid key spec, is caught below and makes verify
            // return false.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(signatureBase64)));
            Signature s = Signature.getInstance("SHA1withRSA");
            s.initVerify(key);
            // The signature covers the exact UTF-8 bytes of the JSON string as received, so the
            // data must not be reformatted before this step.
            s.update(data.getBytes(StandardCharsets.UTF_8));
            return s.verify(Base64.decode(signature));
        } catch (Exception e) {
            return false;
        }
    }

    private void finish(final Runnable answer) {
        main.post(new Runnable() {
            @Override
            public void run() {
                // Cleared before the answer runs, so a listener that checks isAsyncInProgress sees
                // false and can start the next operation.
                asyncInProgress = false;
                if (!disposed) answer.run();
            }
        });
    }

    private void checkReady() {
        if (disposed || !setupDone) {
            throw new IllegalStateException("IabHelper is not set up.");
        }
    }
}
