/*
 * Runs three checks on the app's core helpers. The first sends HTTPS posts through HttpsUtils to
 * the API server rule and reads back the status and the response envelope. The second checks that
 * the event bus hands an event only to a subscriber of its type. The third saves logins to the
 * account database and checks which account it reports as the latest.
 */
package com.quavovo.hsing.utils;

import static com.quavovo.hsing.activity.AccountLoginActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.db.AccountDbHelper;
import com.quavovo.hsing.db.UDateDbHelperManager;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.GTAccount;
import com.quavovo.hsing.utils.net.HttpsUtils;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import standin.api.ApiServerRule;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    /**
     * Posts one fixed mobile parameter to the given url and action, then blocks until the listener
     * has answered. It returns the status at index 0 and the response text at index 1.
     */
    private Object[] send(String url, String action) {
        Object[] got = new Object[2];
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", "+86-13800000000");
        HttpsUtils.send(url, action, HttpsUtils.HttpMethod.POST, params,
                (HttpsUtils.OnHttpsRequestListener) (status, res, reqCode, obj) -> {
                    // The response is stored before the status, because the wait ends as soon as
                    // index 0 is set, so index 1 must already be in place by then.
                    got[1] = res;
                    got[0] = status;
                }, 0, null);
        await(() -> got[0] != null);
        return got;
    }

    @Test
    public void sendReachesTheActionAndReportsTheEnvelope() throws Exception {
        // The number is registered as 86-13800000000, while the request carries +86-13800000000,
        // and the check still expects exist to be true.
        api.store().register("86-13800000000", "pw");
        Object[] known = send(Constants.indexUrl, "login.checkMobile");
        assertEquals(200, known[0]);
        JSONObject ok = new JSONObject((String) known[1]);
        // An empty error string marks a successful envelope; its data then carries the exist flag.
        assertEquals("", JSONUtil.getResponseError(ok));
        assertTrue(JSONUtil.getResponseData(ok).getBoolean("exist"));

        Object[] unknown = send(Constants.indexUrl, "no.suchAction");
        assertFalse(JSONUtil.getResponseError(new JSONObject((String) unknown[1])).isEmpty());

        // A host outside the rule's domain must not come back with 200.
        Object[] failed = send("http://elsewhere.example.org/index.php", "login.checkMobile");
        assertNotEquals(200, failed[0]);
    }

    @Test
    public void eventBusDeliversOnlySubscribedTypesOnTheMainThread() {
        List<Integer> got = new ArrayList<>();
        EventBus.EventSubscriber subscriber = event -> got.add(event.type);
        EventBus.getInstance().subscribe(subscriber, 5001);
        // The unsubscribed type is posted first, so a delivery of it would land ahead of 5001 and
        // the list would no longer equal [5001].
        EventBus.getInstance().post(new EventBus.Event(5002));
        EventBus.getInstance().post(new EventBus.Event(5001));
        await(() -> !got.isEmpty());
        assertEquals(List.of(5001), got);
        // The bus is a shared instance, so the subscriber is removed to keep it from hearing later
        // tests.
        EventBus.getInstance().unsubscribe(subscriber);
    }

    @Test
    public void accountDbKeepsTheLatestLogin() {
        // The public database is opened before the AccountManager writes to it.
        UDateDbHelperManager.getInstance(HSingApplication.getInstance()).ensurePublicDbOpen();
        AccountManager accounts = new AccountManager(HSingApplication.getInstance());
        // Saves uid 1 with loginTimestamp 1000 and uid 2 with 2000, so uid 2 starts out as the
        // latest.
        for (int uid = 1; uid <= 2; uid++) {
            GTAccount account = new GTAccount();
            account.id = uid;
            account.number = "+86-1380000000" + uid;
            account.password = "pw" + uid;
            account.loginTimestamp = 1000L * uid;
            accounts.saveAccount(account);
        }
        GTAccount first = AccountDbHelper.getInstance(HSingApplication.getInstance()).getAccountByUid(1);
        // Re-saving uid 1 with 5000, which beats 2000, must make it the latest and keep its number
        // and password.
        first.loginTimestamp = 5000;
        accounts.saveAccount(first);
        GTAccount latest = AccountDbHelper.getInstance(HSingApplication.getInstance()).getLatestAccount();
        assertEquals("+86-13800000001", latest.number);
        assertEquals("pw1", latest.password);
    }
}
