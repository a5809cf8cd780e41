/*
 * Second step of phone sign-up: it takes the phone number, country code and token passed in by the
 * intent, collects a password, and registers it over HTTPS. After a successful registration it
 * logs in and opens either the main screen or the profile setup screen. When either binding value
 * in Constants is set, checkMobileBound asks the server first whether the number is already bound,
 * and a bound number logs in at once without the form. Login results arrive through onLoginResult
 * and are posted to MyHandler, which chooses the next screen from boundState and isBound.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.encrypt.GameTalkEncrypt;
import com.quavovo.hsing.event.ILoginEvent;
import com.quavovo.hsing.event.LoginEventDispatcher;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.LoginLogoutUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.StringUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.YZUtils;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.views.RcProgressDialog;
import com.yinlang.app.R;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity2 extends BasicUmengReportActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, ILoginEvent {

	/**
	 * Made visible in onCreate when no binding value is set, otherwise once checkMobileBound has
	 * an answer or fails.
	 */
	private LinearLayout registerView;

	private TextView phoneNumText;

	private EditText passwordEdit;

	private ImageView editDelButton;

	private CheckBox seePasswordCheck;

	private Button finishButton;

	private String phoneNumber;

	private String countryCode;

	private String accessToken;

	/**
	 * Set by registerAccount and reused for the login call and passed to profile setup; stays ""
	 * until the first register attempt.
	 */
	private String encryptedPassword = "";

	/**
	 * Moves to 1 only on rescode 200, so a later tap on Finish repeats the login instead of
	 * registering again.
	 */
	private int registerStep = 0; // 0注册中 1登录中

	/**
	 * Stays -1 unless the bind check parses a "bound" value; any value of 0 or more switches
	 * loginAccount to type 21 and makes MyHandler look at isBound.
	 */
	private int boundState = -1;

	/**
	 * Becomes true only when the bind check reports bound == 1, which sends a successful login to
	 * the main screen.
	 */
	private Boolean isBound = false;

	private RcConfirmDialog giveUpDialog, recheckDialog, loginDialog;

	private MyHandler loginHandler;

	private TextView passwordHint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register3);

		ToolBarUtil.setupTitleWithBackIcon(getToolbar(), this, HSingApplication.getResString(R.string.register), getResources().getDrawable(R.drawable.selector_ab_back_btn), navigationClickListener, 0);

		// Created before any login can start, because onLoginResult posts to it.
		loginHandler = new MyHandler(this);

		phoneNumber = this.getIntent().getStringExtra("phone_num");
		accessToken = this.getIntent().getStringExtra("token");
		countryCode = this.getIntent().getStringExtra("code");

		registerView = findViewById(R.id.register_view);

		phoneNumText = findViewById(R.id.activity_register2_phonenum);
		phoneNumText.setText(phoneNumber);

		passwordEdit = findViewById(R.id.activity_register2_et);
		passwordEdit.setHint(HSingApplication.getResString(R.string.please_input_pwd2));
		editDelButton = findViewById(R.id.activity_register2_edit_del);
		seePasswordCheck = findViewById(R.id.activity_register2_see);
		seePasswordCheck.setOnCheckedChangeListener(this);
		finishButton = findViewById(R.id.activity_register2_finish);
		finishButton.setText(HSingApplication.getResString(R.string.finish_register));
		passwordHint = findViewById(R.id.activity_register2_et_hint);

		editDelButton.setOnClickListener(this);
		finishButton.setOnClickListener(this);

		// Stays disabled until the watcher below sees text left after filtering.
		finishButton.setEnabled(false);

		initGiveUpDialog();

		passwordEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Spaces and line breaks are stripped in one replace. Changing s here fires this
				// watcher again, and the nested pass finds nothing left to strip.
				if (s.toString().contains(" ")
						|| s.toString().contains("\n")
						|| s.toString().contains("\r")) {
					s.replace(
							0,
							s.length(),
							s.toString().replaceAll(" ",
									"").replaceAll("[\\n\\r]", ""));
				}

				// keep only printable ASCII characters
				int i = 0;
				// Keeps only code points 32 through 127. After a delete, i-- followed by i++
				// checks the same index again, because the next character has shifted into it. For
				// "a\tb", the tab at 1 is removed and index 1 is then checked again, now holding
				// 'b'.
				while (i < s.length()) {
					if (s.charAt(i) < 32 || s.charAt(i) > 127) {
						s.delete(i, i + 1);
						i--;
					}
					i++;
				}

				// Finish is enabled and the hint hidden only when some text is left after
				// filtering.
				if (s.toString() != null && !s.toString().equals("")) {
					finishButton.setEnabled(true);
					passwordHint.setVisibility(View.GONE);
				} else {
					finishButton.setEnabled(false);
					passwordHint.setVisibility(View.VISIBLE);
				}
			}
		});

		// If both binding values are empty, the form shows at once. If either one is set, the bind
		// check decides first.
		if (TextUtils.isEmpty(Constants.defaultTextL)
				&& TextUtils.isEmpty(Constants.defaultTextM)) {
			registerView.setVisibility(View.VISIBLE);
		} else {
			checkMobileBound();
		}
	}

	@Override
	protected void stopReport() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses any progress dialog so it does not outlive the activity.
		RcProgressDialog.dismissProgress();
		if (loginHandler != null) {
			// Drops pending login messages. Setting the field to null makes onLoginResult skip
			// posting.
			loginHandler.removeCallbacksAndMessages(null);
			loginHandler = null;
		}
	}

	/**
	 * Posts type, value and the mobile number to the bind path. On HTTP 200 with no error, it
	 * reads data.bound: 1 logs in with type 21 and empty credentials, and any other value shows
	 * the form. An error message, a JSON failure or a non-200 status shows a toast and then the
	 * form.
	 */
	private void checkMobileBound() {
		RcProgressDialog.show(this,
				HSingApplication.getResString(R.string.wait_a_moment), true);

		HashMap<String, Object> params = new HashMap<>();
		params.put("type", Constants.defaultTextM);
		params.put("value", Constants.defaultTextL);
		// Country code "86" and number "5551234" give "+86-5551234".
		params.put("mobile", "+" + countryCode + "-" + phoneNumber);
		HttpsUtils.send(
				Constants.larUrl + Constants.oauth2BindPath, "",
				HttpsUtils.HttpMethod.POST, params,
				new HttpsUtils.OnHttpsRequestListener() {

					@Override
					public void onResult(int statusCode, String content,
							int taskId, Object opt) {
						RcProgressDialog.dismissProgress();
						if (statusCode == 200) {
							try {
								JSONObject json = new JSONObject(content);
								if (TextUtils.isEmpty(JSONUtil.getResponseError(json))) {
									boundState = Integer
											.parseInt(JSONUtil.getResponseData(json)
													.getString("bound"));
									// The visibility change and the login call are run on the UI
									// thread.
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if (boundState == 1) {
												isBound = true;
												LoginLogoutUtil.loginWithAccount(
														RegisterActivity2.this,
														RegisterActivity2.this,
														21, "", "");
											} else {
												registerView
														.setVisibility(View.VISIBLE);
											}
										}
									});

								} else {

									RCToast.show(
											RegisterActivity2.this,
											JSONUtil.getResponseError(json));
									showRegisterView();

								}

							} catch (JSONException e) {

								e.printStackTrace();
								showRegisterView();
							}
						} else {
							RCToast.show(
									RegisterActivity2.this,
									HSingApplication.getResString(R.string.no_net));
							showRegisterView();
						}
					}
				}, 0, null);
	}

	/**
	 * Wraps the visibility change in runOnUiThread so the HTTP callback can call it.
	 */
	private void showRegisterView() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				registerView.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Builds three dialogs. Give-up is shown for Back and the home arrow, recheck for rescode 403,
	 * and login for rescode 401.
	 */
	private void initGiveUpDialog() {

		giveUpDialog = new RcConfirmDialog(this);
		giveUpDialog.setMessageGravity(Gravity.CENTER);
		giveUpDialog.setMessage(HSingApplication.getResString(R.string.give_up_txt));
		giveUpDialog.setNegativeButton(HSingApplication.getResString(R.string.give_up),
				new GTDialogInterface.OnClickListener() {
					@Override
					public void onClick(RcDialog dialog, int which) {
						// Giving up leaves registration for the guide screen and finishes this
						// one.
						Intent intent = new Intent(RegisterActivity2.this,
								GuideActivity.class);
						ActivityUtil.startIntent(RegisterActivity2.this, intent);
						finish();
					}

				});
		giveUpDialog.setPositiveButton(HSingApplication.getResString(R.string.keep_on),
				new GTDialogInterface.OnClickListener() {
					@Override
					public void onClick(RcDialog dialog, int which) {
						dialog.cancel();
					}

				});

		recheckDialog = new RcConfirmDialog(this);
		recheckDialog.setMessageGravity(Gravity.CENTER);
		recheckDialog.setMessage(HSingApplication.getResString(R.string.recheck_txt));
		recheckDialog.setNegativeButton(HSingApplication.getResString(R.string.cancel),
				new GTDialogInterface.OnClickListener() {
					@Override
					public void onClick(RcDialog dialog, int which) {
						dialog.cancel();
					}

				});
		recheckDialog.setPositiveButton(HSingApplication.getResString(R.string.recheck),
				new GTDialogInterface.OnClickListener() {
					@Override
					public void onClick(RcDialog dialog, int which) {
						// With code "86" and the shown number "5551234", this opens smsKitUrl +
						// "&country=+86&mobile=5551234". Its result comes back through
						// onActivityResult.
						Intent intent = new Intent(RegisterActivity2.this,
								BaseWebViewActivity.class);
						intent.putExtra(
								"base_webview_url",
								Constants.smsKitUrl
										+ "&country=+"
										+ countryCode
										+ "&mobile="
										+ phoneNumText.getText().toString());
						startActivityForResult(intent, 99);
					}

				});

		loginDialog = new RcConfirmDialog(this);
		loginDialog.setMessageGravity(Gravity.CENTER);
		loginDialog.setMessage(HSingApplication.getResString(R.string.login2_txt));
		loginDialog.setNegativeButton(HSingApplication.getResString(R.string.cancel),
				new GTDialogInterface.OnClickListener() {
					@Override
					public void onClick(RcDialog dialog, int which) {
						dialog.cancel();
					}

				});
		loginDialog.setPositiveButton(HSingApplication.getResString(R.string.login), new GTDialogInterface.OnClickListener() {
			@Override
			public void onClick(RcDialog dialog, int which) {
				Intent intent = new Intent(RegisterActivity2.this,
						AccountLoginActivity.class);
				intent.putExtra("phone_num", phoneNumber);
				// countryCode must be numeric here, or parseInt throws NumberFormatException.
				intent.putExtra("phone_code", Integer.parseInt(countryCode));
				ActivityUtil.startIntent(RegisterActivity2.this, intent);
				finish();
			}

		});
	}

	/**
	 * Uses type 21 once the bind check has run (boundState >= 0), else type 1. The account is
	 * "code-number" and the password is the value computed in registerAccount.
	 */
	private void loginAccount() {
		if (boundState >= 0) {
			LoginLogoutUtil.loginWithAccount(RegisterActivity2.this,
					RegisterActivity2.this, 21, countryCode + "-"
							+ phoneNumber, encryptedPassword);
		} else {
			LoginLogoutUtil.loginWithAccount(RegisterActivity2.this,
					RegisterActivity2.this, 1, countryCode + "-"
							+ phoneNumber, encryptedPassword);
		}
	}

	/**
	 * Sets the launch-ad flag both on the intent and on the application, then finishes so Back
	 * cannot return here.
	 */
	private void gotoMain() {
		Intent intent = new Intent(RegisterActivity2.this,
				MainActivity.class);
		intent.putExtra("extra_is_show_ad", true);
		ActivityUtil.startIntent(RegisterActivity2.this, intent);
		HSingApplication.showAdOnLaunch = true;
		finish();
	}

	/**
	 * Passes want_to 2 with the "code-number" account and the encrypted password, then finishes
	 * this screen.
	 */
	private void gotoSetBriefInfo() {
		Intent intent = new Intent(RegisterActivity2.this,
				SetBriefInfoActivity.class);
		intent.putExtra("want_to", 2);
		intent.putExtra("phone_number_encode", countryCode
				+ "-" + phoneNumber);
		intent.putExtra("password", encryptedPassword);
		startActivity(intent);
		finish();
	}

	/**
	 * Trims the password, URL-encodes it as UTF-8 and runs it through GameTalkEncrypt with
	 * "SHA-1". It then posts it with the mobile number, token, platform and MAC address. The
	 * reply's rescode decides whether to log in, show a dialog or show a toast.
	 */
	private void registerAccount() {

		HashMap<String, Object> params = new HashMap<>();

		params.put("mobile", countryCode + "-" + phoneNumber);

		try {
			// Java always supports UTF-8, so the catch below leaves encryptedPassword unchanged
			// only in theory.
			encryptedPassword = GameTalkEncrypt.encrypt(
					URLEncoder.encode(passwordEdit.getText().toString().trim(),
							"UTF-8"), "SHA-1");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		params.put("passwd", encryptedPassword);
		params.put("access_token", accessToken);

		// Unlike the bind check, the binding pair is sent only when both values are set.
		if (!TextUtils.isEmpty(Constants.defaultTextL)
				&& !TextUtils.isEmpty(Constants.defaultTextM)) {
			params.put("value", Constants.defaultTextL);
			params.put("type", Constants.defaultTextM);
		}

		params.put("platform", "android");
		params.put("mac", YZUtils.getMacAddress());
		HttpsUtils.send(
				Constants.registerBySmsKitUrl, "register",
				HttpsUtils.HttpMethod.POST, params,
				new HttpsUtils.OnHttpsRequestListener() {

					@Override
					public void onResult(int statusCode, String content,
							int taskId, Object opt) {
						// Skips all UI work once the activity is finishing.
						if (RegisterActivity2.this == null
								|| RegisterActivity2.this.isFinishing()) {
							return;
						}
						RcProgressDialog.dismissProgress();
						if (statusCode == 200) {
							try {
								String msg = "";
								JSONObject jsonObject = new JSONObject(content);
								int res = jsonObject
										.getInt("rescode");
								// registerStep is set before logging in, so if the login fails a
								// retry goes to loginAccount rather than registering again.
								if (res == 200) {
									registerStep = 1;
									loginAccount();
								} else if (res == 403) {
									recheckDialog.show();
								} else if (res == 401) {
									loginDialog.show();
								} else if (res == 402 || res == 404) {
									msg = jsonObject.getString("message");
									RCToast.show(
											getApplicationContext(), res
													+ ":" + msg);
								}

								else {

									msg = jsonObject.getString("message");
									RCToast.show(
											getApplicationContext(), res
													+ ":" + msg);

								}

							} catch (JSONException e) {
								e.printStackTrace();
								RCToast.show(
										getApplicationContext(),
										HSingApplication.getResString(R.string.no_net));
							}
						} else {
							RCToast.show(
									getApplicationContext(),
									HSingApplication.getResString(R.string.no_net));
						}
					}
				}, 0, null);
	}

	@Override
	protected void startReport() {
		ReportUtil.reportClick(13);

	}

	/**
	 * Any returned intent, whatever its request or result code, overwrites the shown number,
	 * phone, code and token used by later requests.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			phoneNumText.setText(data.getStringExtra("phone_num"));
			phoneNumber = data.getStringExtra("phone_num");
			countryCode = data.getStringExtra("code");
			accessToken = data.getStringExtra("token");
		}
	}

	/**
	 * Back asks for confirmation through the give-up dialog instead of closing.
	 */
	@Override
	public void onBackPressed() {
		giveUpDialog.show();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// setInputType resets the cursor, so the selection end is saved and restored.
		int index = passwordEdit.getSelectionEnd();
		if (isChecked) {
			passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		passwordEdit.setSelection(index);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_register2_edit_del:
			passwordEdit.setText("");
			break;
		case R.id.activity_register2_finish:

			// The click is reported before the network check, so offline taps are counted too.
			ReportUtil.reportClick(14);

			if (NetUtil.queryNetworkState() == null
					|| !NetUtil.queryNetworkState().connected) {
				RCToast.show(this, R.string.no_network);
			} else {
				// Length is counted in GBK bytes. Since the watcher keeps only ASCII, each
				// character is one byte, so "abc12" (5) is rejected and "abc123" (6) passes.
				if (StringUtil.getGbkByteLength(passwordEdit
						.getText().toString().trim()) < 6) {
					RCToast.show(getApplicationContext(),
							HSingApplication.getResString(R.string.pw_not_enough));
				} else {
					if (registerStep == 0) {
						// The register callback dismisses this dialog. On step 1, only showError
						// dismisses a progress dialog.
						RcProgressDialog.show(this,
								R.string.wait_up, false)
								.setCanceledOnTouchOutside(false);
						registerAccount();
					} else if (registerStep == 1) {
						loginAccount();
					}
				}
			}
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				giveUpDialog.show();
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Dismisses progress and shows the text that StringUtil maps from the reason code.
	 */
	private void showError(int reason) {
		RcProgressDialog.dismissProgress();
		RCToast.show(this, StringUtil.getErrorMessage(reason));
	}

	/**
	 * Records the login time and stops listening. It then posts what=1 with the type as arg1 and
	 * the result as arg2, replacing any unhandled earlier one.
	 */
	@Override
	public void onLoginResult(int type, int result) {
		HSingApplication.getInstance().lastLoginTime = System.currentTimeMillis();
		LoginEventDispatcher.getInstance().removeListener(this);
		if (loginHandler != null) {
			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = type;
			msg.arg2 = result;
			loginHandler.removeMessages(1);
			loginHandler.sendMessage(msg);
		}
	}

	/**
	 * Holds the activity weakly so a queued message does not keep a destroyed screen alive.
	 * Messages for a finishing activity are dropped.
	 */
	private static class MyHandler extends Handler {

		WeakReference<RegisterActivity2> activityRef;

		MyHandler(RegisterActivity2 activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			RegisterActivity2 activity = activityRef.get();
			if (activity == null || activity.isFinishing()) {
				return;
			}

			if (msg.what == 1) {
				// On arg1 1, only a number the bind check reported as bound goes to the main
				// screen; every other case opens profile setup. arg1 0 shows the error for arg2,
				// and other values do nothing.
				if (msg.arg1 == 1) {
					if (activity.boundState >= 0) {
						if (activity.isBound) {
							activity.gotoMain();
						} else {
							activity.gotoSetBriefInfo();
						}
					} else {
						activity.gotoSetBriefInfo();
					}
				} else if (msg.arg1 == 0) {
					activity.showError(msg.arg2);
				}

			} else {
				throw new RuntimeException("eeee");
			}
		}
	}

}
