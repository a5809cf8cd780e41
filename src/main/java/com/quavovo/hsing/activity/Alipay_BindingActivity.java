/*
 * Collects an Alipay account and holder name, checks that neither is empty, and posts them to the
 * withdraw account endpoint together with the session token and the sms_code extra from the
 * starting intent. An HTTP 200 response with no error field opens WithDrawApplyActivity. A
 * response error is shown as a toast, and any other status code shows the no-network message.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.quavovo.hsing.HSingApplication;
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

public class Alipay_BindingActivity extends BasicActivity implements View.OnClickListener {
    private EditText alipay_account;

    private EditText alipay_username;

    private void bindAlipayAccount() {
        // The callback dismisses this dialog before checking anything, so every outcome clears it.
        // A body that is not valid JSON only prints the stack trace, with no toast.
        RcProgressDialog.show(this, HSingApplication.getResString(R.string.wait_a_moment), true);
        HashMap<String, Object> map = new HashMap();
        map.put("token", HSingApplication.getInstance().getToken());
        map.put("sms_code", getIntent().getStringExtra("sms_code"));
        map.put("account", this.alipay_account.getText().toString());
        map.put("name", this.alipay_username.getText().toString());
        HttpsUtils.send(Constants.larUrl + Constants.withdrawSetAccountPath, "", HttpsUtils.HttpMethod.POST, map, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int respCode, String respData, int reqCode, Object extra) {
                RcProgressDialog.dismissProgress();
                if (respCode == 200) {
                    try {
                        JSONObject response = new JSONObject(respData);
                        // An empty error string from JSONUtil.getResponseError counts as success;
                        // a non-empty one is shown to the user.
                        if (TextUtils.isEmpty(JSONUtil.getResponseError(response))) {
                            RCToast.show(Alipay_BindingActivity.this, HSingApplication.getResString(R.string.bind_success));
                            Alipay_BindingActivity.this.startActivity(new Intent(Alipay_BindingActivity.this, WithDrawApplyActivity.class).putExtra("model", "0"));
                            return;
                        }
                        RCToast.show(Alipay_BindingActivity.this, JSONUtil.getResponseError(response));
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                RCToast.show(Alipay_BindingActivity.this, HSingApplication.getResString(R.string.no_net));
            }
        }, 0, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn:
                // The account is checked before the name, so only the first empty field is
                // reported and no request is sent.
                if (TextUtils.isEmpty(this.alipay_account.getText())) {
                    RCToast.show(this, HSingApplication.getResString(R.string.alipay_account_error1));
                    return;
                } else if (TextUtils.isEmpty(this.alipay_username.getText())) {
                    RCToast.show(this, HSingApplication.getResString(R.string.alipay_username_error1));
                    return;
                } else {
                    bindAlipayAccount();
                    return;
                }
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_alipay);
        ToolBarUtil.setupBackTitleRes(getToolbar(), this, R.string.pay_binding, this.navigationClickListener);
        findViewById(R.id.next_btn).setOnClickListener(this);
        this.alipay_account = (EditText) findViewById(R.id.edit_alipay_account);
        this.alipay_username = (EditText) findViewById(R.id.edit_alipay_user);
    }
}
