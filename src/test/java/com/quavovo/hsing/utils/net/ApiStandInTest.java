package com.quavovo.hsing.utils.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavovo.hsing.utils.JSONUtil;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.api.ApiServerRule;

// TEMPORARY: proves the API stand-in under Robolectric with OkHttp on the app's host names until
// HttpsUtils compiles; drop it when a job's test goes through HttpsUtils.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // HSingApplication is not in the build yet
public class ApiStandInTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    private final OkHttpClient client = new OkHttpClient();

    private JSONObject post(String url, String... kv) throws Exception {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < kv.length; i += 2) body.addFormDataPart(kv[i], kv[i + 1]);
        return new JSONObject(client.newCall(new Request.Builder().url(url).post(body.build()).build())
                .execute().body().string());
    }

    @Test
    public void loginCheckAndProfileFollowTheStore() throws Exception {
        String index = "http://t.act.music-app.example/index.php?&action=";
        JSONObject check = post(index + "login.checkMobile", "mobile", "+86-1300");
        assertFalse(JSONUtil.getResponseData(check).getBoolean("exist"));

        JSONObject reg = post("http://t.act.music-app.example/api/sms_kit/register_user_by_sms_kit.php",
                "mobile", "86-1300", "passwd", "p");
        assertEquals(200, reg.getInt("rescode"));
        assertTrue(JSONUtil.getResponseData(post(index + "login.checkMobile", "mobile", "+86-1300")).getBoolean("exist"));

        String token = api.store().login(reg.getInt("uid"));
        JSONObject saved = post(index + "user.updateUInfo", "token", token, "nick", "Ann");
        assertTrue(JSONUtil.isResponseMissingCode(saved));
        JSONObject read = post(index + "user.batchGetUserinfo", "token", token, "touid", "" + reg.getInt("uid"));
        assertEquals("Ann", JSONUtil.getResponseDataArray(read).getJSONObject(0).getString("nick"));

        JSONObject wallet = new JSONObject(client.newCall(new Request.Builder()
                .url("https://lar.music-app.example/api/wallet").build()).execute().body().string());
        assertEquals(20000, JSONUtil.getResponseStatusCode(wallet));
    }
}
