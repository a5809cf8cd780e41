/*
 * Collects a new password to finish binding a phone number that earlier steps passed in as the
 * intent extras phone_num, code and token. The password watcher strips unwanted characters, keeps
 * the password field in step with the text and enables the finish button only while text is
 * present. Tapping finish checks the network and the length, shows a progress dialog and posts the
 * bind request. The server's rescode then decides between saving the binding and finishing,
 * offering a recheck through a web page, or reporting an existing binding. Back and the toolbar
 * home button both go through a give-up confirmation.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.encrypt.GameTalkEncrypt;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.StringUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.views.RcProgressDialog;
import com.yinlang.app.R;

import java.util.HashMap;

import org.json.JSONObject;

public class BindPhoneActivity2 extends BasicActivity implements View.OnClickListener,
CompoundButton.OnCheckedChangeListener {
	private ImageView editDelButton;
	private EditText passwordEdit;
	private CheckBox showPasswordCheck;

	/**
	 * Phone number, code and token come from the launching intent and are replaced when the
	 * recheck web page returns new values in onActivityResult.
	 */
	private String phoneNum;
	private String verifyCode;
	private String accessToken;
	private TextView phoneNumView;
	private Button finishButton;
	/**
	 * Last non-empty text from the password field; emptying the field does not clear it, but it
	 * does disable the finish button.
	 */
	private String password = "";
	private TextView passwordHint;

	/**
	 * All three dialogs are built once by initGiveUpDialog during onCreate, so they exist before
	 * any back press or server reply can show them.
	 */
	private RcConfirmDialog giveUpDialog, recheckDialog, alreadyBoundDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register3);
		ToolBarUtil.setupBackTitleRes(getToolbar(), this, R.string.set_pw, navigationClickListener);
		phoneNum = getIntent().getStringExtra("phone_num");
		accessToken = getIntent().getStringExtra("token");
		verifyCode = getIntent().getStringExtra("code");
		TextView check_phone = (TextView) findViewById(R.id.tv_check_phone);
		check_phone.setText(HSingApplication.getResString(R.string.check_phone));
		phoneNumView = (TextView) findViewById(R.id.activity_register2_phonenum);
		phoneNumView.setText(phoneNum);
		passwordEdit = (EditText) findViewById(R.id.activity_register2_et);
		editDelButton = (ImageView) findViewById(R.id.activity_register2_edit_del);
		showPasswordCheck = (CheckBox) findViewById(R.id.activity_register2_see);
		showPasswordCheck.setOnCheckedChangeListener(this);
		finishButton = (Button) findViewById(R.id.activity_register2_finish);
		finishButton.setText(HSingApplication.getResString(R.string.finish_bind));
		passwordHint = (TextView) findViewById(R.id.activity_register2_et_hint);
		passwordHint.setText(HSingApplication.getResString(R.string.set_password));
		editDelButton.setOnClickListener(this);
		finishButton.setOnClickListener(this);
		// Starts disabled because the field is empty; the watcher below enables it once text
		// appears.
		finishButton.setEnabled(false);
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
				// Spaces and line breaks are removed in one replace, e.g. "ab c\n" becomes "abc";
				// editing the Editable here makes the watcher run again on the new text.
				if (s.toString().contains(" ") || s.toString().contains("\n") || s.toString().contains("\r")){
					s.replace(0, s.length(), s.toString().replaceAll(" ","").replaceAll("[\\n\\r]",""));
				}
				// drop characters outside the printable ASCII range
				char ch;
				for(int i = 0; i< s.length(); i++){
					ch = s.charAt(i);
					if(ch< 32 || ch > 127){
						s.delete(i, i + 1);
						// Step back so the character that shifted into position i is checked next;
						// for "a\tb" the tab at index 1 is deleted, and index 1 is then read again
						// as 'b'.
						i--;
					}
				}
				// Empty text disables finishing and shows the hint label again.
				if (s.toString() == null || s.toString().equals("")) {
					finishButton.setEnabled(false);
					passwordHint.setVisibility(View.VISIBLE);
				}else{
					password = s.toString();
					finishButton.setEnabled(true);
					passwordHint.setVisibility(View.GONE);
				}
			}
		});
		initGiveUpDialog();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.activity_register2_edit_del:
				passwordEdit.setText("");
				break;
			case R.id.activity_register2_finish:
				// A missing or disconnected network state stops here with a toast, before any
				// dialog is shown.
				if(NetUtil.queryNetworkState() == null || !NetUtil.queryNetworkState().connected){
					RCToast.show(BindPhoneActivity2.this, R.string.no_network);
					return;
				}
				// Requires at least six characters of the trimmed text, as
				// StringUtil.getCharLength counts them; shorter input only gets a toast.
				if (StringUtil.getCharLength(passwordEdit.getText().toString().trim()) < 6){
					RCToast.show(getApplicationContext(),HSingApplication.getResString(R.string.pw_not_enough));
					return;
				}
				// The progress dialog stays up until onResult dismisses it on either branch.
				RcProgressDialog.show(this, HSingApplication.getResString(R.string.in_binding), true);
				bindPhone();
				break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Changing the input type can move the cursor, so its end position is saved here and
		// restored after the switch.
		int position = passwordEdit.getSelectionEnd();
		if (isChecked)
			passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		else
			passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordEdit.setSelection(position);
	}

	private void bindPhone() {
		HashMap<String, Object> map = new HashMap<>();
		map.put("uid", ""+HSingApplication.getInstance().getUid());
		map.put("token", ""+HSingApplication.getInstance().getToken());
		// Joins code and number with a dash, e.g. code 5678 and number 555 give "5678-555"; the
		// same string is stored locally on success.
		map.put("bind_mobile", verifyCode+"-"+phoneNum);
		// The password is sent as the output of GameTalkEncrypt.encrypt with the "SHA-1" algorithm
		// name, not as the raw field text.
		map.put("bind_passwd", GameTalkEncrypt.encrypt(password,"SHA-1"));
		map.put("access_token", accessToken);
		HttpsUtils.send(Constants.bindMobileBySmsKitUrl, "bindphone", HttpsUtils.HttpMethod.POST, map, new HttpsUtils.OnHttpsProgressListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onProgress(long cur, long total) {
			}

			@Override
			public void onResult(int code, String out, int cid, Object tag) {
				if (code == 200) {
					// Skips UI work once the activity is finishing, since the reply can arrive
					// after the user has left.
					if (BindPhoneActivity2.this == null || BindPhoneActivity2.this.isFinishing()) return;
					RcProgressDialog.dismissProgress();
					try {
						JSONObject json = new JSONObject(out);
						// A reply without rescode leaves the screen unchanged apart from the
						// dismissed progress dialog.
						if (json.has("rescode")) {
							int rescode = json.getInt("rescode");
							switch (rescode){
								case 200:
									LoginedSPUtil.getInstance().setBindMobile(verifyCode+"-"+phoneNum);
									RCToast.show(BindPhoneActivity2.this,R.string.bind_success);
									setResult(RESULT_OK);
									finish();
                                    // finish() does not return early, so the binding set above is
                                    // still persisted here.
                                    LoginedSPUtil.getInstance().save();
									break;
								case 403:
									// 403 lets the user redo the SMS check through the recheck
									// dialog; its result comes back in onActivityResult.
									recheckDialog.show();
									break;
								case 405:
									alreadyBoundDialog.show();
									break;
								default:
									// Any other rescode is shown as "code:message", e.g. rescode
									// 500 with message busy shows "500:busy".
									RCToast.show(BindPhoneActivity2.this,(rescode+":"+json.getString("message")));
									break;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Any HTTP status other than 200 is reported as a network failure.
					if (BindPhoneActivity2.this == null || BindPhoneActivity2.this.isFinishing()) return;
					RcProgressDialog.dismissProgress();
					RCToast.show(BindPhoneActivity2.this,R.string.net_is_invalid_tip);
				}
			}
		}, 0, null);

	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int i = item.getItemId();
		if (i == android.R.id.home) {
			giveUpDialog.show();
			return true;

		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Neither request code nor result code is checked, so any returned intent overwrites the
		// number, code and token used by the next bind attempt.
		if (data != null) {
			phoneNumView.setText(data.getStringExtra("phone_num"));
			phoneNum = data.getStringExtra("phone_num");
			verifyCode = data.getStringExtra("code");
			accessToken = data.getStringExtra("token");
		}
	}

	/**
	 * Besides the give-up prompt, this builds the recheck and already-bound dialogs; every button
	 * either cancels its dialog or finishes the activity, except recheck, which opens the web
	 * page.
	 */
	private void initGiveUpDialog() {
		giveUpDialog = new RcConfirmDialog(BindPhoneActivity2.this);
		giveUpDialog.setMessageGravity(Gravity.CENTER);
		giveUpDialog.setMessage(HSingApplication.getResString(R.string.give_up_bing_txt));
		giveUpDialog
				.setNegativeButton(HSingApplication.getResString(R.string.give_up), new GTDialogInterface.OnClickListener() {

					@Override
					public void onClick(RcDialog dialog, int which) {
						finish();
					}
				});
		giveUpDialog.setPositiveButton(HSingApplication.getResString(R.string.keep_on_bind), new GTDialogInterface.OnClickListener() {

			@Override
			public void onClick(RcDialog dialog, int which) {
				dialog.cancel();
			}
		});

		recheckDialog = new RcConfirmDialog(BindPhoneActivity2.this);
		recheckDialog.setMessageGravity(Gravity.CENTER);
		recheckDialog.setMessage(HSingApplication.getResString(R.string.recheck_txt));
		recheckDialog
				.setNegativeButton(HSingApplication.getResString(R.string.cancel), new GTDialogInterface.OnClickListener() {

					@Override
					public void onClick(RcDialog dialog, int which) {
						dialog.cancel();
					}
				});
		recheckDialog.setPositiveButton(HSingApplication.getResString(R.string.recheck), new GTDialogInterface.OnClickListener() {

			@Override
			public void onClick(RcDialog dialog, int which) {
				Intent intent = new Intent(BindPhoneActivity2.this, BaseWebViewActivity.class);
				intent.putExtra("base_webview_url", Constants.smsKitUrl);
				// Request code 0x63 starts the web page; its returned extras are read in
				// onActivityResult.
				startActivityForResult(intent,0x63);
			}
		});

		alreadyBoundDialog = new RcConfirmDialog(BindPhoneActivity2.this);
		alreadyBoundDialog.setMessageGravity(Gravity.CENTER);
		alreadyBoundDialog.setMessage(HSingApplication.getResString(R.string.is_bind));
		alreadyBoundDialog.setPositiveButton(HSingApplication.getResString(R.string.i_know), new GTDialogInterface.OnClickListener() {

			@Override
			public void onClick(RcDialog dialog, int which) {
				finish();
			}
		});
		// Only the positive button remains, so this dialog always ends by finishing the activity.
		alreadyBoundDialog.hideNegativeButton();
	}


	@Override
	public void onBackPressed() {
		// Back never leaves directly; only the give-up dialog's negative button calls finish().
		giveUpDialog.show();
	}
}
