package com.quavovo.hsing.utils;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.model.CoinProduct;
import com.quavovo.hsing.model.TransactionInfo;
import com.quavovo.hsing.pay.util.IabHelper;
import com.quavovo.hsing.pay.util.IabResult;
import com.quavovo.hsing.pay.util.Inventory;
import com.quavovo.hsing.pay.util.Purchase;
import com.quavovo.hsing.pay.util.SkuDetails;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.views.RcProgressDialog;
import com.yinlang.app.R;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google计费模式
 */

public class PaymentManager {

    private ArrayList<CoinProduct> coinProducts = new ArrayList<>();
    private ArrayList<String> productIds = new ArrayList<>();
    private IabHelper iabHelper;
    private ArrayList<IPaymentCallback> callbacks = new ArrayList<>();

    private IabHelper.QueryInventoryFinishedListener queryFinishedListener
            = new QueryFinished();
    private IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener
            = new PurchaseFinished();
    private IabHelper.OnConsumeFinishedListener consumeFinishedListener
            = new ConsumeFinished();
    private String pendingProductId;
    private RcConfirmDialog accountPermissionDialog;
    private RcConfirmDialog rejectPermissionDialog;

    public interface IPaymentCallback{
        void showLoading();
        void onProductsLoaded(ArrayList<CoinProduct> coinProducts);
        void onBuySuccess();
    }

    /**
     * A callback is registered at most once, so it is never notified twice for one event.
     */
    public void addCallback(IPaymentCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(IPaymentCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Clears iabHelper so that pending inventory callbacks see null and quit. Errors while
     * disposing are only logged.
     */
    public void dispose() {
        if (iabHelper != null) {
            try {
                iabHelper.dispose();
            } catch (Exception e) {
                e.printStackTrace();
            }
            iabHelper = null;

        }
    }

    public void loadProductList() {
        HttpsUtils.send(Constants.URL_PRODUCT_LIST, "URL_PRODUCT_LIST",
                HttpsUtils.HttpMethod.POST, null, new HttpsUtils.OnHttpsRequestListener() {
                    @Override
                    public void onResult(int i, String s, int i2, Object o) {
                        if (i == 200) {
                            try {
                                JSONObject mainObj = new JSONObject(s);
                                ArrayList<Integer> countIds = new ArrayList<>();
                                ArrayList<CoinProduct> products = new ArrayList<>();

                                CoinProduct temp;
                                Iterator<String> keys = mainObj.keys();
                                while (keys.hasNext()) {
                                    temp = new CoinProduct();
                                    String key = keys.next();
                                    temp.mProductId = key;
                                    Object o1 = mainObj.get(key);
                                    if (o1 instanceof JSONObject) {
                                        JSONObject jsonObject = (JSONObject) mainObj.get(key);
                                        if (jsonObject.has("coins")) {
                                            temp.mCount = jsonObject.getInt("coins");
                                            countIds.add(temp.mCount);
                                        }
                                    }
                                    products.add(temp);
                                }

                                Collections.sort(countIds);

                                coinProducts.clear();
                                productIds.clear();

                                // Orders products by ascending coin count, keeping coinProducts
                                // and productIds parallel by index. Example:
                                // {"a":{"coins":500},"b":{"coins":100}} sorts to [100, 500] and
                                // gives coinProducts [b, a] and productIds ["b", "a"]. Each
                                // matched product is removed, so two products with the same count
                                // each fill one slot. A product without "coins" is listed only if
                                // its default count happens to equal one of the parsed counts.
                                for (int i1 = 0; i1 < countIds.size(); i1++) {
                                    for (int i3 = 0; i3 < products.size(); i3++) {
                                        if (products.get(i3).mCount == countIds.get(i1)) {
                                            coinProducts.add(products.get(i3));
                                            productIds.add(products.get(i3).mProductId);
                                            products.remove(i3);
                                            // Ends the inner loop after the first match, so each
                                            // count takes exactly one product.
                                            i3 = products.size();
                                        }
                                    }
                                }

                                // Billing starts only after productIds is rebuilt, because the
                                // inventory query reads that list.
                                initBilling();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, 0, null);
    }

    /**
     * The dialog is built once and reused. It cannot be cancelled, so its only exit is the button
     * that starts the chooser or the permission request.
     */
    private void showAccountPermissionDialog(final Activity activity) {
        if (accountPermissionDialog == null) {
            accountPermissionDialog = new RcConfirmDialog(activity);
            accountPermissionDialog.setCancelable(false);
            accountPermissionDialog.setCanceledOnTouchOutside(false);
            accountPermissionDialog.setTitle(ValuesUtil.getInstance().getString(R.string.tip));
            accountPermissionDialog.setMessage(ValuesUtil.getInstance().getString(R.string.request_account_permission_tip));
            accountPermissionDialog.setPositiveButton(ValuesUtil.getInstance().getString(R.string.i_know),
                    new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int which) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Intent intent = AccountManager.newChooseAccountIntent(null,
                                null,
                                new String[]{"com.google"},
                                null, null, null, null);
                        activity.startActivityForResult(intent, 1);
                    } else {
                        String[] accountsPermission = {Manifest.permission.GET_ACCOUNTS};
                        ActivityCompat.requestPermissions(activity, accountsPermission,
                                1);
                    }
                }
            });
            accountPermissionDialog.hideNegativeButton();
        }
        accountPermissionDialog.show();
    }

    /**
     * Returns the first account of type "com.google", or "" if none is visible. Callers treat ""
     * as having no account access.
     */
    private String getGoogleAccountName() {
        String googleAccountName = "";
        Account[] accounts = ((AccountManager) HSingApplication.getInstance().getSystemService(Context.ACCOUNT_SERVICE)).getAccounts();
        for (Account account : accounts) {
            if (account.type.equals("com.google")) {
                googleAccountName = account.name;
                break;
            }
        }
        return googleAccountName;
    }



    /**
     * From Android O on, app access to accounts is granted by the user picking one in the account
     * chooser. On M to N it needs the GET_ACCOUNTS runtime permission, and below M no check is
     * needed. The product is parked in pendingProductId, and the result handlers call this method
     * again, so every check runs once more.
     */
    public void startPurchase(final Activity activity, String productId) {
        // 检查是否需要专门处理访问账户信息权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (TextUtils.isEmpty(getGoogleAccountName())) {
                showAccountPermissionDialog(activity);
                pendingProductId = productId;
                return;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionState = ContextCompat.checkSelfPermission(activity, Manifest.permission.GET_ACCOUNTS);
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                // 显示权限说明弹出框
                showAccountPermissionDialog(activity);
                pendingProductId = productId;
                return;
            }
        }

        launchPurchase(activity, productId);
    }

    public void showRejectPermissionDialog(final Activity activity) {
        if (rejectPermissionDialog == null) {
            rejectPermissionDialog = new RcConfirmDialog(activity);
            rejectPermissionDialog.setCancelable(false);
            rejectPermissionDialog.setCanceledOnTouchOutside(false);
            // Auto-dismiss is off so the dialog stays open while the user visits settings. Cancel
            // closes it explicitly.
            rejectPermissionDialog.setAutoDismiss(false);
            rejectPermissionDialog.setTitle(ValuesUtil.getInstance().getString(R.string.tip));
            rejectPermissionDialog.setMessage(Utils.formatNonNull(HSingApplication.getResString(R.string.reject_account_permission_tip),
                    new Object[]{HSingApplication.getResString(com.mob.guard.R.string.app_name)}));
            rejectPermissionDialog.setPositiveButton(ValuesUtil.getInstance().getString(R.string.allow_permission),
                    new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int which) {
                    ActivityUtil.openAppSettings(activity.getApplicationContext(), activity.getPackageName());
                }
            });

            rejectPermissionDialog.setNegativeButton(ValuesUtil.getInstance().getString(R.string.cancel),
                    new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int which) {
                    dialog.cancel();
                }
            });
        }
        rejectPermissionDialog.show();
    }

    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults,
                                           Activity activity) {
        // The request code is ignored, and only the first result decides the outcome. A denial
        // shows the dialog that points to app settings.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            startPurchase(activity, pendingProductId);
        } else {
            showRejectPermissionDialog(activity);
        }
    }

    public boolean handleActivityResult(int requestCode,
                                        int resultCode,
                                        Intent data, Activity activity) {
        boolean ret;
        // Request code 1 is the account chooser or permission request started from the account
        // dialog. It is always consumed here, and the purchase resumes only on RESULT_OK.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                startPurchase(activity, pendingProductId);
            }
            ret = true;
        } else {
            if (iabHelper == null) {
                ret = false;
            } else {
                ret = iabHelper.handleActivityResult(requestCode, resultCode, data);
            }
        }
        return ret;
    }

    private class PurchaseFinished implements IabHelper.OnIabPurchaseFinishedListener {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure()) {
                RCToast.show(HSingApplication.getInstance(), result.getMessage());
                ReportUtil.reportSingleData("pay_fail",
                        "google play, result failed, msg " + result.getMessage());
            } else {
                handlePurchase(purchase);
            }
        }
    }

    private void handlePurchase(Purchase purchase) {
        if (purchase != null) {
            long currentTimeMillis = System.currentTimeMillis();
            Timestamp stamp = new Timestamp(currentTimeMillis);
            TransactionInfo info = new TransactionInfo();
            info.setOrderId(purchase.getOrderId());
            info.setProductId(purchase.getSku());
            info.setSingnatureData(purchase.getOriginalJson());
            info.setSignature(purchase.getSignature());
            info.setTradeId(parseTradeId(purchase.getDeveloperPayload()));
            // -1 stands for "not yet confirmed". The purchase time is the device clock at
            // handling, not the time Google Play records.
            info.setCompleteStatus(-1);
            info.setPurchaseTime(stamp.toString());
            verifyPurchase(info, purchase);
        }
    }

    private void verifyPurchase(final TransactionInfo info, final Purchase purchase) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("signture", info.getSignature());
        params.put("signture_data", info.getSingnatureData());
        params.put("transaction_id", info.getOrderId());
        params.put("product_id", info.getProductId());
        params.put("tradeId", info.getTradeId());
        params.put("appname", Constants.APP_NAME);
        HttpsUtils.send(Constants.URL_VERIFY_GOOGLE_PAY, "URL_VERIFY_GOOGLE_PAY",
                HttpsUtils.HttpMethod.POST, params, new HttpsUtils.OnHttpsRequestListener() {
                    @Override
                    public void onResult(int i, String s, int i2, Object o) {
                        String errMsg = s;
                        int errCode = 1;
                        if (i == 200) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                if (jsonObject.has("response_data")) {
                                    JSONObject dataObj = jsonObject.getJSONObject("response_data");
                                    int status = -1;
                                    if (dataObj.has("complete_status")) {
                                        status = dataObj.getInt("complete_status");
                                    }

                                    if (status == 0) {//失败
                                        RCToast.show(HSingApplication.getInstance(), R.string.buy_in_failure);
                                    } else if (status == 1) {//成功
                                        RCToast.show(HSingApplication.getInstance(), R.string.buy_in_success);
                                        for (IPaymentCallback callback : callbacks) {
                                            callback.onBuySuccess();
                                        }

                                        // Consumes only after the server reports status 1. If
                                        // another async billing call is running, the consume is
                                        // skipped and the purchase stays owned until the next
                                        // inventory query.
                                        if (!iabHelper.isAsyncInProgress()) {
                                            // 真正消耗道具
                                            iabHelper.consumeAsync(purchase, consumeFinishedListener);
                                        }

                                        // Success is the only path that returns here. Every other
                                        // status, a missing response_data or bad JSON falls
                                        // through to the generic failure toast and report below.
                                        return;
                                    } else if (status == 2) {
                                        RCToast.show(HSingApplication.getInstance(), R.string.buy_no_product);
                                    } else if (status == 4) {//无订单价格信息
                                        RCToast.show(HSingApplication.getInstance(), R.string.buy_no_price);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // errCode 3 means the server answered 200 without confirming the
                            // purchase. errCode 2 means any other non-zero HTTP status. errCode
                            // stays 1 when the status is 0.
                            errCode = 3;
                            errMsg = "server(" + s + ")";
                        } else if (i != 0) {
                            errCode = 2;
                            errMsg = "http(" + i + ")";
                        }

                        RCToast.show(HSingApplication.getInstance(), R.string.buy_in_failure);

                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("uid", HSingApplication.getInstance().getUid());
                            jsonObject.put("signture", info.getSignature());
                            jsonObject.put("signture_data", info.getSingnatureData());
                            jsonObject.put("transaction_id", info.getOrderId());
                            jsonObject.put("product_id", info.getProductId());
                            jsonObject.put("tradeId", info.getTradeId());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ReportUtil.reportSingleData("receipt_verify_fail_android",
                                "getReceipt, errorCode:" + errCode
                                        + ", errMsg:" + errMsg + ", info:" + jsonObject.toString());
                    }
                }, 0, null);
    }

    private class ConsumeFinished implements IabHelper.OnConsumeFinishedListener {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            // The consume result is not acted on. An unconsumed purchase shows up again in the
            // next inventory query.
            result.isSuccess();
        }
    }

    public void initBilling() {
        String googleKey = HSingApplication.getResString(R.string.google_public_key);

        iabHelper = new IabHelper(HSingApplication.getInstance(), googleKey);

        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                // On setup failure, callbacks get null instead of a list. The same happens when
                // the inventory query fails.
                if (!result.isSuccess()) {
                    for(IPaymentCallback callback: callbacks)
                        callback.onProductsLoaded(null);
                    return;
                }

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                if (iabHelper != null && !iabHelper.isAsyncInProgress()) {
                    iabHelper.queryInventoryAsync(
                            true,
                            productIds,
                            queryFinishedListener);

                    // Loading is signalled only when the query was actually started.
                    for(IPaymentCallback callback: callbacks)
                        callback.showLoading();
                }
            }
        });
    }

    private class QueryFinished implements IabHelper.QueryInventoryFinishedListener {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
            // Have we been disposed of in the meantime? If so, quit.
            if (iabHelper == null) return;

            if (result.isFailure()) {
                for(IPaymentCallback callback: callbacks)
                    callback.onProductsLoaded(null);
                return;
            }

            // Every owned SKU is sent back through server verification. A purchase whose consume
            // was skipped or failed earlier is therefore retried on each inventory query.
            ArrayList<String> purchasedIds = inv.getPurchasedSkus();
            int i;
            if (purchasedIds != null) {
                for (i = 0; i < purchasedIds.size(); i++) {
                    Purchase unConsumedSKU = inv.getPurchase(purchasedIds.get(i));
                    handlePurchase(unConsumedSKU);
                }
            }

            // Relies on productIds and coinProducts sharing indices, as built in loadProductList.
            // A SKU that Google Play does not return keeps its name and price unset.
            for (i = 0; i < productIds.size(); i++) {
                SkuDetails details = inv.getSkuDetails(productIds.get(i));
                if (details != null) {
                    coinProducts.get(i).mProductName = details.getDescription();
                    coinProducts.get(i).mProductPrice = details.getPrice();
                }
            }

            for(IPaymentCallback callback: callbacks)
                callback.onProductsLoaded(coinProducts);
        }
    }

    private void launchPurchase(final Activity activity, String productId) {
        RcProgressDialog.show(activity);
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("product_id", productId);
        params.put("appname", Constants.APP_NAME);
        HttpsUtils.send(Constants.URL_GET_ORDER, "URL_GET_ORDER",
                HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener() {
                    @Override
                    public void onResult(int i, String s, int i2, Object o) {
                        // Dismissed before the activity check so the progress dialog never stays
                        // up on a finishing activity.
                        RcProgressDialog.dismissProgress();
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }

                        if (i == 200) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                JSONObject dataObj = JSONUtil.getResponseData(jsonObject);
                                // uid and tradeId default to 0 when the server omits them. A 0 uid
                                // never matches a signed-in owner.
                                int uid = 0;
                                if (dataObj != null && dataObj.has("uid"))
                                    uid = dataObj.optInt("uid");
                                int tradeId = 0;
                                if (dataObj != null && dataObj.has("tradeId"))
                                    tradeId = dataObj.optInt("tradeId");

                                JSONObject jsonParams = buildOrderParams(tradeId);
                                if (jsonParams == null) {
                                    return;
                                }
                                int ownerId = HSingApplication.getInstance().getUid();
                                try {
                                    // The purchase flow starts only when the order's uid matches
                                    // the signed-in user and no async billing call is running.
                                    // Otherwise nothing happens and the user sees no message.
                                    if (uid == ownerId && !iabHelper.isAsyncInProgress()) {
                                        iabHelper.launchPurchaseFlow(activity, productId,
                                                10001,
                                                purchaseFinishedListener,
                                                jsonParams.toString());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    RCToast.show(HSingApplication.getInstance(),
                                            R.string.connect_google_play_failed);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            RCToast.show(HSingApplication.getInstance(), "net error(" + i +")");
                            ReportUtil.reportSingleData("pay_fail",
                                    "getOrder, net error, code " + i);
                        }
                    }
                }, 0, null);
    }

    /**
     * Builds the developer payload, for example {"tradeId":123,"uid":45}. Returns null when
     * neither the application nor the stored user info has a positive uid, which stops the
     * purchase.
     */
    private JSONObject buildOrderParams(int param) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tradeId", param);
            int uid = HSingApplication.getInstance().getUid();
            if (uid <= 0) {
                uid = NewUserInfoUtil.getInstance().getUserInfo().getUid();
            }

            if (uid > 0) {
                jsonObject.put("uid", uid);
            } else {
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return jsonObject;
    }

    /**
     * Reads the tradeId that buildOrderParams put into the developer payload. Returns -1 if the
     * payload has no tradeId or is not JSON.
     */
    private int parseTradeId(String purchaseData) {
        int tradeId = -1;
        try {
            JSONObject jsonObject = new JSONObject(purchaseData);
            tradeId = jsonObject.getInt("tradeId");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return tradeId;
    }
}
