package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.quavovo.hsing.model.CoinProduct;
import com.quavovo.hsing.utils.PaymentManager;
import com.quavovo.hsing.utils.ReportUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web page for buying coins. The page asks for products and purchases through WebJSInterface, and
 * results are pushed back by calling JavaScript functions in the page.
 */
public class PaymentWebActivity extends BaseWebViewActivity implements PaymentManager.IPaymentCallback {
    private PaymentManager paymentManager;

    @Override
    protected void startReport() {
        ReportUtil.reportClick(133);
    }

    @Override
    protected BaseWebViewActivity.WebJSInterface createJsInterface() {
        return new PaymentWebActivity.WebJSInterface();
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void onProductsLoaded(ArrayList<CoinProduct> productArrayList) {
        loadingDialogView.dismissLoading();
        // A null list still produces a call with an empty array. A field that fails to serialise
        // leaves that product's object partly filled, but it is still added.
        JSONArray jsonArray = new JSONArray();
        if (productArrayList != null) {
            for (CoinProduct product : productArrayList) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("productId", product.mProductId);
                    jsonObject.put("productName", product.mProductName);
                    jsonObject.put("price", product.mProductPrice);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(jsonObject);
            }
        }
        WebView webView = this.webView;
        if (webView != null) {
            webView.loadUrl("javascript:finishProductList('" + jsonArray.toString() + "')");
        }
    }

    @Override
    public void onBuySuccess() {
        WebView webView = this.webView;
        if (webView != null) {
            webView.loadUrl("javascript:refreshBean()");
        }
    }

    @Override
    public void goBack() {
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The payment manager gets first look at activity results; only the ones it does not
        // handle reach the base class.
        if (!paymentManager.handleActivityResult(requestCode, resultCode, data, getActivity())) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only permission request code 1 is forwarded to the payment manager.
        if (requestCode == 1) {
            paymentManager.onRequestPermissionsResult(requestCode, permissions, grantResults,
                    getActivity());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paymentManager = new PaymentManager();
        paymentManager.addCallback(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        paymentManager.removeCallback(this);
        paymentManager.dispose();
    }

    public class WebJSInterface extends BaseWebViewActivity.WebJSInterface {
        @JavascriptInterface
        public void onGetProductList() {
            // JavascriptInterface methods are called on a WebView background thread, so the
            // manager is driven from the main thread through runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    paymentManager.loadProductList();
                }
            });
        }

        @JavascriptInterface
        public void onPayProduct(final String productId) {
            ReportUtil.reportClick(134);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    paymentManager.startPurchase(PaymentWebActivity.this, productId);
                }
            });
        }
    }
}
