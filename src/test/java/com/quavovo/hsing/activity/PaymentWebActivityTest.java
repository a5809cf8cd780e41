package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.quavovo.hsing.activity.BaseWebViewActivityTest.await;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.net.Uri;
import android.webkit.WebView;

import com.android.vending.billing.InAppBillingService;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.views.RcProgressDialog;
import com.yinlang.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.Signature;

import JNI.pack.ProtoInterface;
import standin.api.ApiServerRule;

/** The Google Play coin page, reached by a server link naming it (gotoPage): packs load, a buy stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PaymentWebActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    @Before
    public void setUp() {
        HSingApplication.initOnStart();
        ProtoInterface.getInstance().startThreads();
        int uid = api.store().register("86-13400000000", "pw");
        HSingApplication.getInstance().setUid(uid);
        HSingApplication.getInstance().setToken(api.store().login(uid));
    }

    /**
     * The unpaid text carries response code 1, and the signature text carries -1003 with the sku
     * bought.
     */
    private static final String UNPAID = "Unable to buy item (response: 1)";
    /**
     * The helper waits for either text, so one buy path serves both tests, and each test then
     * asserts the one it expects.
     */
    private static final String UNSIGNED = "Signature verification failed for sku coins_60 (response: -1003)";
    /**
     * Set by buyThroughCoinPageLink and read by the tests afterwards to inspect the last URL
     * loaded.
     */
    private WebView web;

    /** Follows a gotoPage link to the coin page, loads its packs and buys the cheapest. */
    private void buyThroughCoinPageLink() {
        Application app = RuntimeEnvironment.getApplication();
        // page holds the class name to open. Each datas entry gives a type, a name and a value,
        // and the test then finds that value as a string extra under that name.
        String data = "{\"page\":\"" + PaymentWebActivity.class.getName() + "\",\"datas\":[{\"paramType\":\"string\","
                + "\"paramName\":\"base_webview_url\",\"paramValue\":\"" + Constants.googleplayHtmlUrl + "\"}]}";
        // Uri.encode keeps the quotes and braces of the JSON intact inside the query parameter.
        ActivityUtil.openUrlOrWebView(app, "hsing://gotoPage?data=" + Uri.encode(data), null, null, null, null, null, null);
        // The start of the page is run by idling the main looper, and only then is the started
        // intent read from the application.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(PaymentWebActivity.class.getName(), link.getComponent().getClassName());
        // startsWith rather than equals, so anything appended to the URL on the way still passes.
        assertTrue(link.getStringExtra("base_webview_url").startsWith(Constants.googleplayHtmlUrl));
        PaymentWebActivity page = Robolectric.buildActivity(PaymentWebActivity.class, link).setup().get();
        web = page.findViewById(R.id.base_webview_wv);
        // The bridge is registered on the WebView under the name JSInterface. Calling its methods
        // here plays the part of the page's own script.
        PaymentWebActivity.WebJSInterface bridge = (PaymentWebActivity.WebJSInterface) shadowOf(web).getJavascriptInterface("JSInterface");
        bridge.onGetProductList();
        // The product list reaches the page as a javascript:finishProductList( URL loaded into the
        // WebView, so the test waits for that URL.
        await(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:finishProductList("));
        // A com.google account is added to AccountManager after the product list has loaded and
        // before the purchase.
        shadowOf(AccountManager.get(app)).addAccount(new Account("ann@example.com", "com.google"));
        bridge.onPayProduct("coins_60");
        await(() -> ShadowToast.showedToast(UNPAID) || ShadowToast.showedToast(UNSIGNED));
    }

    @After
    public void tearDown() {
        RcProgressDialog.dismissProgress();
    }

    @Test
    public void coinPageLinkOpensPageWhoseBuyStaysUnpaid() {
        buyThroughCoinPageLink();
        assertTrue(ShadowToast.showedToast(UNPAID));
        // No refreshBean script means the page was never told the balance changed.
        assertTrue(!String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("refreshBean"));
    }

    /** Play set to paid, as only a test may: a buy succeeds, signed with a key of the test's, not the app's. */
    @Implements(InAppBillingService.class)
    public static class PaidPlay {
        @Implementation
        protected static Bundle buy(String packageName, String sku, String developerPayload) {
            try {
                String data = new JSONObject().put("orderId", "GPA.1").put("packageName", packageName).put("productId", sku)
                        .put("purchaseState", 0).put("developerPayload", developerPayload).put("purchaseToken", "token-1").toString();
                // A new 1024-bit RSA pair is made on every call, and its public half is dropped.
                // The signature therefore cannot match any key the app holds, which is what the
                // second test relies on.
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(1024);
                Signature signer = Signature.getInstance("SHA1withRSA");
                signer.initSign(generator.generateKeyPair().getPrivate());
                signer.update(data.getBytes(StandardCharsets.UTF_8));
                Bundle b = new Bundle();
                // RESULT_OK makes the answer look paid, so only the signature check can refuse it.
                b.putInt(InAppBillingService.RESPONSE_CODE, InAppBillingService.RESULT_OK);
                b.putString(InAppBillingService.PURCHASE_DATA, data);
                // NO_WRAP keeps the Base64 signature on a single line, with no line breaks inside
                // it.
                b.putString(InAppBillingService.DATA_SIGNATURE, Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
                return b;
            } catch (JSONException | GeneralSecurityException e) {
                // The checked exceptions are rethrown unchecked because buy declares no throws
                // clause.
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    @Config(shadows = PaidPlay.class)
    public void paidAnswerNotSignedWithTheAppKeyIsRefused() {
        buyThroughCoinPageLink();
        assertTrue(ShadowToast.showedToast(UNSIGNED));
        assertTrue(!String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("refreshBean"));
    }
}
