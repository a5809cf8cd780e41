/*
 * Collects a real name and an ID number, posts them to a certification endpoint, opens the
 * returned URL in BaseWebViewActivity, and polls for the result each time the screen resumes.
 * submitVerify stores the server's order number in verifyNo and sets verified once the web page is
 * launched. onResume then calls queryVerifyResult, which does nothing while verifyNo is empty. A
 * successful result query shows a toast, clears verifyNo and closes the screen. Both requests
 * follow one pattern: show a progress dialog, POST with the session token, dismiss the dialog in
 * the callback, and treat an empty response error as success.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;
import com.yinlang.app.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifiedActivity extends BasicActivity implements View.OnClickListener {

    EditText nameInput;
    EditText idInput;
    /**
     * Becomes true once the verification web page is launched or a result query succeeds.
     * queryVerifyResult reads it to choose between retrying and showing the failure.
     */
    private Boolean verified = false;
    /**
     * Order number from the submit reply, which queryVerifyResult sends back. Empty means there is
     * nothing to poll, which is why it is cleared after a successful result.
     */
    private String verifyNo = "";

    private void submitVerify() {
        // Each empty field overwrites toast, so when both are empty the ID-number message is the
        // one shown, and nothing is sent.
        String toast = "";
        if (TextUtils.isEmpty(nameInput.getText())) {
            toast = HSingApplication.getResString(R.string.input_actual_name);
        }
        if (TextUtils.isEmpty(idInput.getText())) {
            toast = HSingApplication.getResString(R.string.input_sgf_number);
        }
        if (!TextUtils.isEmpty(toast)) {
            Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
            return;
        }
        RcProgressDialog.show(this, HSingApplication.getResString(R.string.wait_a_moment), true);
        final HashMap params = new HashMap<>();
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("name", nameInput.getText());
        params.put("id", idInput.getText());
        // Posts to larUrl plus certifyUrlPath. The reply must carry data.url and data.no; a
        // missing key makes getString throw JSONException, which is shown as a toast.
        HttpsUtils.send(Constants.larUrl + Constants.certifyUrlPath, "",
                HttpsUtils.HttpMethod.POST, params, new HttpsUtils.OnHttpsRequestListener() {
                    @Override
                    public void onResult(int code, String message, int reqId, Object obj) {
                        RcProgressDialog.dismissProgress();
                        if (code == 200) {
                            try {
                                JSONObject jObject = new JSONObject(message);
                                String msg = JSONUtil.getResponseError(jObject);
                                if (TextUtils.isEmpty(msg)) {
                                    final String url = JSONUtil.getResponseData(jObject).getString("url");
                                    // Stored before the UI runnable is posted, so a later onResume
                                    // has an order number to query.
                                    verifyNo = JSONUtil.getResponseData(jObject).getString("no");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent intent = new Intent(VerifiedActivity.this, BaseWebViewActivity.class);
                                            intent.putExtra("actionbar_title", HSingApplication.getResString(R.string.Verified));
                                            intent.putExtra("base_webview_url", url);
                                            ActivityUtil.startIntent(VerifiedActivity.this, intent);
                                            // Set after starting the web page, so that when this
                                            // screen resumes, result-query failures are shown
                                            // instead of retried.
                                            verified = true;
                                        }
                                    });
                                } else {
                                    RCToast.show(VerifiedActivity.this, JSONUtil.getResponseError(jObject));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                RCToast.show(VerifiedActivity.this, e.toString());
                            }
                        } else {
                            RCToast.show(VerifiedActivity.this, HSingApplication.getResString(R.string.no_net));
                        }
                    }
                }, 0, null);
    }

    private void queryVerifyResult() {
        // Returns at once before any submit, and again after a success has cleared verifyNo, so a
        // plain resume sends nothing.
        if (TextUtils.isEmpty(verifyNo)) {
            return;
        }
        RcProgressDialog.show(this, HSingApplication.getResString(R.string.wait_a_moment), true);
        final HashMap params = new HashMap<>();
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("no", verifyNo);
        HttpsUtils.send(Constants.larUrl + Constants.certifyResultPath, "",
                HttpsUtils.HttpMethod.POST, params, new HttpsUtils.OnHttpsRequestListener() {
                    @Override
                    public void onResult(int code, String message, int reqId, Object obj) {
                        RcProgressDialog.dismissProgress();
                        if (code == 200) {
                            try {
                                JSONObject jObject = new JSONObject(message);
                                String msg = JSONUtil.getResponseError(jObject);
                                if (TextUtils.isEmpty(msg)) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(VerifiedActivity.this, "认证成功", Toast.LENGTH_SHORT).show();
                                            verified = true;
                                            // Clearing verifyNo stops any further polling if the
                                            // screen resumes before finish takes effect.
                                            verifyNo = "";
                                            finish();
                                        }
                                    });
                                } else {
                                    // 尚未认证成功时继续查询认证结果
                                    if (!verified) {
                                        queryVerifyResult();
                                    } else {
                                        RCToast.show(VerifiedActivity.this, JSONUtil.getResponseError(jObject));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (!verified) {
                                    queryVerifyResult();
                                } else {
                                    RCToast.show(VerifiedActivity.this, e.toString());
                                }
                            }
                        } else {
                            // As with a server error or bad JSON, a failed request is sent again
                            // at once, with no delay, while verified is false. When verified is
                            // true, the no-network message is shown instead.
                            if (!verified) {
                                queryVerifyResult();
                            } else {
                                RCToast.show(VerifiedActivity.this, HSingApplication.getResString(R.string.no_net));
                            }
                        }
                    }
                }, 0, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the submit button is registered with this listener; any other id falls through.
            case R.id.btn:
                submitVerify();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verified);
        ToolBarUtil.setupBackTitleRes(getToolbar(), this, R.string.Verified, navigationClickListener);
        findViewById(R.id.btn).setOnClickListener(this);
        nameInput = (EditText) findViewById(R.id.edit_name);
        idInput = (EditText) findViewById(R.id.edit_sfz);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Polls every time the screen returns, including when the verification web page closes.
        queryVerifyResult();
    }
}
