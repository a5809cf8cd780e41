/*
 * Confirms a phone number before a payment account is bound. The screen prefills the phone field
 * from the stored user info and requests an SMS code for that number. It then passes the typed
 * code on to the binding screen as the "sms_code" extra. The SMS request only reports its outcome
 * with a toast, and nothing here checks the code itself. The countdown on the code button starts
 * as soon as the request is sent, not when it succeeds.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.PublicSPUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;
import com.quavovo.hsing.views.YZVerifyCode;
import com.yinlang.app.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayBindingActivity extends BasicActivity implements View.OnClickListener{
	private EditText phoneEdit, codeEdit;
	private YZVerifyCode verifyCodeButton;
	
	// 发送短信验证码
	private void sendSmsCode() {
		// The progress dialog is shown before the request and dismissed at the top of the
		// callback, whatever the result turns out to be.
		RcProgressDialog.show(this,
				HSingApplication.getResString(R.string.wait_a_moment), true);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", phoneEdit.getText().toString());
		HttpsUtils.send(Constants.larUrl + Constants.smsPath, "",
				HttpsUtils.HttpMethod.POST, params, new HttpsUtils.OnHttpsRequestListener() {

					@Override
					public void onResult(int responseCode, String response, int requestTag, Object extra) {
						RcProgressDialog.dismissProgress();
						if (responseCode == 200) {
							try {
								JSONObject resultObject = new JSONObject(
										response.toString());
								if (TextUtils.isEmpty(JSONUtil
										.getResponseError(resultObject))) {
									RCToast.show(
											PayBindingActivity.this,
											HSingApplication
													.getResString(R.string.verfycode_success));
								} else {
									RCToast.show(
											PayBindingActivity.this,
											JSONUtil.getResponseError(
													resultObject));
								}
							} catch (JSONException e) {
								// A malformed response is only logged; unlike a server error or a
								// non-200 status, it shows no toast.
								e.printStackTrace();
							}
						} else {
							RCToast.show(PayBindingActivity.this,
									HSingApplication.getResString(R.string.no_net));
						}
					}
				}, 0, null);
	}
	// 初始化视图并填入已绑定的手机号（去掉前4位）
	private void initViews() {
		findViewById(R.id.next_btn).setOnClickListener(this);
		phoneEdit = (EditText) findViewById(R.id.edit_iphone);
		codeEdit = (EditText) findViewById(R.id.edit_codenum);
		verifyCodeButton = (YZVerifyCode) findViewById(R.id.code_btn);
		verifyCodeButton.setOnClickListener(this);
		// The user info is stored as a JSON string in shared preferences and parsed into
		// NewUserInfo here.
		NewUserInfo userinfo = JsonParser.fromJson(PublicSPUtil.getInstance().getMyUserInfo(), NewUserInfo.class);
		// Drops the first four characters of the stored mobile, so "12345678901234" becomes
		// "5678901234"; a mobile shorter than four characters makes substring throw.
		phoneEdit.setText(userinfo.getMobile().substring(4, userinfo.getMobile().length()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_btn:
			// Only emptiness is checked here; the code's length and content are left to the next
			// screen.
			if (TextUtils.isEmpty(codeEdit.getText().toString())) {
				RCToast.show(this, HSingApplication.getResString(R.string.please_input_verfycode_error1));
			}else{
				Intent intent = new Intent(PayBindingActivity.this, Alipay_BindingActivity.class);
				intent.putExtra("sms_code", codeEdit.getText().toString());
				ActivityUtil.startIntent(PayBindingActivity.this, intent);
			}
			break;
		case R.id.code_btn:
			if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
				RCToast.show(this, HSingApplication.getResString(R.string.please_input_number));
			} else if (phoneEdit.getText().toString().length() < 11) {
				RCToast.show(this, HSingApplication.getResString(R.string.please_input_number_error1));
			} else {
				sendSmsCode();
				verifyCodeButton.startCountdown();
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_phone);
		ToolBarUtil.setupBackTitleRes(getToolbar(), this,R.string.phone_binding, navigationClickListener);
		initViews();
	
	}

}
