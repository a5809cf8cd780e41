/*
 * Lets a user whose phone number is already verified set a new password, then signs them in with
 * it. The phone number, country code and token arrive as intent extras. The typed password is
 * filtered as it changes, hashed, and posted to the password-update endpoint. A success sets step
 * to 1 and starts a login. That login's outcome comes back through onLoginResult, is queued on
 * MyHandler and ends in openNextScreen or showError. A 409 reply instead offers registration,
 * which posts the same fields to the register endpoint and also logs in on success, with
 * resetSucceeded choosing the screen that follows.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.quavovo.hsing.event.ILoginEvent;
import com.quavovo.hsing.event.LoginEventDispatcher;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.LoginLogoutUtil;
import com.quavovo.hsing.utils.StringUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.views.RcProgressDialog;
import com.yinlang.app.R;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重设密码界面<br>
 */
public class FindPasswordActivity extends BasicActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ILoginEvent {

    /**
     * Moves login results onto the looper of the thread that built it in onCreate. It holds the
     * activity only weakly, so a queued message does not keep a closed activity alive, and it
     * drops messages once the activity is gone or finishing.
     */
    private static class MyHandler extends Handler {

        WeakReference<FindPasswordActivity> activityRef;

        MyHandler(FindPasswordActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        public void handleMessage(Message msg) {
            FindPasswordActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // onLoginResult sends what 1, with arg1 as the login result (1 opens the next screen,
            // 0 shows an error, other values do nothing) and arg2 as the reason id for showError.
            // Any other what throws.
            switch (msg.what) {
                case 1:
                    if (msg.arg1 == 1) {
                        activity.openNextScreen();
                    } else if (msg.arg1 == 0) {
                        activity.showError(msg.arg2);
                    }
                    break;
                default:
                    throw new RuntimeException("eeee");
            }
        }
    }

    // 密码输入框
    private EditText passwordInput;

    /**
     * Confirmation dialogs built once in initGiveUpDialog. notRegisteredDialog is shown when the
     * update endpoint answers rescode 409.
     */
    private RcConfirmDialog giveUpDialog;
    private RcConfirmDialog recheckDialog;
    private RcConfirmDialog notRegisteredDialog;

    private ImageView clearButton;
    private CheckBox showPasswordCheck;
    private Button finishButton;
    private TextView phoneText;
    private TextView passwordHint;
    private String phoneNumber;
    /**
     * SHA-1 digest of the URL-encoded password, set by each request method and reused by
     * loginWithNewPassword and openNextScreen. It stays empty until a request has been built.
     */
    private String encryptedPassword = "";
    /**
     * 0 until a server accepts the new password, then 1. After that the finish button only retries
     * the login instead of posting again.
     */
    private int step = 0;
    private String accessToken;
    private String countryCode;
    private MyHandler loginHandler;
    /**
     * Set true only when the update endpoint returns rescode 200, and false after a 409. A login
     * that follows registration therefore goes to SetBriefInfoActivity rather than MainActivity.
     */
    private boolean resetSucceeded;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpw);
        ToolBarUtil.setupBackTitleRes(getToolbar(), this, R.string.reset_pw,
                navigationClickListener);
        loginHandler = new MyHandler(this);
        // Values from the launching screen; onActivityResult may replace them later.
        phoneNumber = getIntent().getStringExtra("phone_num");
        accessToken = getIntent().getStringExtra("token");
        countryCode = getIntent().getStringExtra("code");

        phoneText = findViewById(R.id.activity_register2_phonenum);
        phoneText.setText(phoneNumber);

        passwordInput = findViewById(R.id.activity_register2_et);
        clearButton = findViewById(R.id.activity_register2_edit_del);
        showPasswordCheck = findViewById(R.id.activity_register2_see);
        showPasswordCheck.setOnCheckedChangeListener(this);
        finishButton = findViewById(R.id.activity_register2_finish);
        finishButton.setText(HSingApplication.getResString(R.string.reset_pw));
        passwordHint = findViewById(R.id.activity_register2_et_hint);
        passwordHint.setText(HSingApplication.getResString(R.string.set_password2));

        TextView checkPhone = findViewById(R.id.tv_check_phone);
        checkPhone.setText(HSingApplication.getResString(R.string.check_phone));

        clearButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        // The button starts disabled, and the watcher below enables it once the field holds text.
        finishButton.setEnabled(false);
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Strips spaces, line feeds and carriage returns in one replace. Editing s inside
                // afterTextChanged runs this watcher again, which then finds nothing left to
                // change.
                if (s.toString().contains(" ") || s.toString().contains("\n")
                        || s.toString().contains("\r")) {
                    s.replace(0, s.length(), s.toString().replaceAll(" ", "")
                            .replaceAll("[\\n\\r]", ""));
                }
                // Deletes every character below 0x20 or above 0x7f. i steps back after each delete
                // so the character that slides into position i is checked too; e.g. "pass word"
                // followed by an accented letter ends as "password".
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) < 0x20 || s.charAt(i) > 0x7f) {
                        s.delete(i, i + 1);
                        i--;
                    }
                }

                // Non-empty text enables finishing and hides the hint, and emptying the field
                // reverses both.
                if (s.toString() != null && !s.toString().equals("")) {
                    finishButton.setEnabled(true);
                    passwordHint.setVisibility(View.GONE);
                } else {
                    finishButton.setEnabled(false);
                    passwordHint.setVisibility(View.VISIBLE);
                }
            }
        });

        initGiveUpDialog();
    }

    /**
     * Builds the three dialogs. It runs in onCreate, before any network reply can need
     * notRegisteredDialog.
     */
    private void initGiveUpDialog() {
        giveUpDialog = new RcConfirmDialog(this);
        giveUpDialog.setMessageGravity(Gravity.CENTER);
        giveUpDialog.setMessage(HSingApplication.getResString(R.string.give_up_txt));
        // Giving up returns to GuideActivity and closes this screen, while keeping on only
        // dismisses the dialog.
        giveUpDialog.setNegativeButton(HSingApplication.getResString(R.string.give_up),
                new GTDialogInterface.OnClickListener() {
                    @Override
                    public void onClick(RcDialog rcDialog, int i) {
                        Intent intent = new Intent(FindPasswordActivity.this, GuideActivity.class);
                        ActivityUtil.startIntent(FindPasswordActivity.this, intent);
                        FindPasswordActivity.this.finish();
                    }
                });

        giveUpDialog.setPositiveButton(HSingApplication.getResString(R.string.keep_on),
                new GTDialogInterface.OnClickListener() {
                    @Override
                    public void onClick(RcDialog rcDialog, int i) {
                        rcDialog.cancel();
                    }
                });

        recheckDialog = new RcConfirmDialog(this);
        recheckDialog.setMessageGravity(Gravity.CENTER);
        recheckDialog.setMessage(HSingApplication.getResString(R.string.recheck_txt));
        recheckDialog.setNegativeButton(HSingApplication.getResString(R.string.cancel),
                new GTDialogInterface.OnClickListener() {
                    @Override
                    public void onClick(RcDialog rcDialog, int i) {
                        rcDialog.cancel();
                    }
                });
        // Opens the SMS verification page with the current country code and number appended, e.g.
        // code 1 and number 5551234 add "&country=+1&mobile=5551234". The page's result is read in
        // onActivityResult.
        recheckDialog.setPositiveButton(HSingApplication.getResString(R.string.recheck),
                new GTDialogInterface.OnClickListener() {
                    @Override
                    public void onClick(RcDialog rcDialog, int i) {
                        Intent intent = new Intent(FindPasswordActivity.this, BaseWebViewActivity.class);
                        intent.putExtra("base_webview_url", Constants.smsKitUrl + "&country="
                                + "+" + countryCode + "&mobile=" + phoneNumber);
                        startActivityForResult(intent, 99);
                    }
                });

        notRegisteredDialog = new RcConfirmDialog(this);
        notRegisteredDialog.setMessageGravity(Gravity.CENTER);
        notRegisteredDialog.setMessage(HSingApplication.getResString(R.string.your_phone_not_register));
        notRegisteredDialog.setNegativeButton(HSingApplication.getResString(R.string.cancel),
                new GTDialogInterface.OnClickListener() {
                    @Override
                    public void onClick(RcDialog rcDialog, int i) {
                        rcDialog.cancel();
                    }
                });
        // Registers the number instead. It shows a progress dialog that outside touches cannot
        // close, which the register callback dismisses, and posts through resetPassword.
        notRegisteredDialog.setPositiveButton(HSingApplication.getResString(R.string.go_register),
                new GTDialogInterface.OnClickListener() {
                    @Override
                    public void onClick(RcDialog rcDialog, int i) {
                        RcProgressDialog dialog = RcProgressDialog.show(FindPasswordActivity.this, HSingApplication.getResString(R.string.in_register), false);
                        dialog.setCanceledOnTouchOutside(false);
                        resetPassword();
                    }
                });
    }


    /**
     * Signs in with the account "<code>-<phone>" and the stored hash, e.g. code 1 and number
     * 5551234 give "1-5551234". The outcome reaches this class through onLoginResult.
     */
    private void loginWithNewPassword() {
        LoginLogoutUtil.loginWithAccount(this, this, 1, countryCode + "-" + phoneNumber, encryptedPassword);
    }

    /**
     * Runs after a successful login. A reset account goes to MainActivity, while a newly
     * registered one goes to SetBriefInfoActivity carrying want_to 2, the account and the hash.
     * The screen finishes either way.
     */
    private void openNextScreen() {
        if (resetSucceeded) {
            RcProgressDialog.dismissProgress();
            ActivityUtil.startIntent(this, new Intent(this, MainActivity.class));
        } else {
            Intent intent = new Intent(this, SetBriefInfoActivity.class);
            intent.putExtra("want_to", 2);
            intent.putExtra("phone_number_encode", countryCode + "-" + phoneNumber);
            intent.putExtra("password", encryptedPassword);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Posts the hashed password, the account and the token to the register endpoint;
     * notRegisteredDialog's positive button is its only caller.
     */
    private void resetPassword() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("mobile", countryCode + "-" + phoneNumber);

        try {
            // Hashes the same way as requestPasswordReset: trimmed text, URL-encoded as UTF-8,
            // then SHA-1. If encoding throws, encryptedPassword keeps its earlier value.
            encryptedPassword = GameTalkEncrypt.encrypt(
                    URLEncoder.encode(passwordInput.getText().toString().trim(), "UTF-8"), "SHA-1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        map.put("passwd", encryptedPassword);
        map.put("access_token", accessToken);
        HttpsUtils.send(Constants.registerBySmsKitUrl, "register", HttpsUtils.HttpMethod.POST, map, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int resCode, String result, int seqId, Object obj) {

                // A reply that arrives after the screen has started finishing is ignored.
                if (FindPasswordActivity.this == null || FindPasswordActivity.this.isFinishing())
                    return;

                // Closes the progress dialog before any branch, so every handled reply ends the
                // wait.
                RcProgressDialog.dismissProgress();
                String msg;
                if (resCode == 200) {
                    try {
                        JSONObject json = new JSONObject(result);
                        int rescode = json.getInt("rescode");
                        // The JSON rescode decides the outcome, not the HTTP status. 200 logs in
                        // with the new password, while 401 to 404 and any other code show the
                        // server message as "code:message".
                        switch (rescode) {
                            case HttpURLConnection.HTTP_UNAUTHORIZED:
                                RCToast.show(getApplicationContext(), rescode + ":" + json.getString("message"));
                                msg = HSingApplication.getResString(R.string.register_failed) + "(http:" + resCode + ")(result:" + rescode + ")";
                                break;
                            case HttpURLConnection.HTTP_PAYMENT_REQUIRED:
                                RCToast.show(getApplicationContext(), rescode + ":" + json.getString("message"));
                                msg = HSingApplication.getResString(R.string.register_failed) + "(http:" + resCode + ")(result:" + rescode + ")";
                                break;
                            case HttpURLConnection.HTTP_FORBIDDEN:
                                RCToast.show(getApplicationContext(), rescode + ":" + json.getString("message"));
                                msg = HSingApplication.getResString(R.string.register_failed) + "(http:" + resCode + ")(result:" + rescode + ")";
                                break;
                            case HttpURLConnection.HTTP_NOT_FOUND:
                                RCToast.show(getApplicationContext(), rescode + ":"
                                        + json.getString("message"));
                                msg = HSingApplication.getResString(R.string.register_failed) + "(http:" + resCode + ")(result:" + rescode + ")";
                                break;
                            case HttpURLConnection.HTTP_OK:
                                // Setting step to 1 before logging in means a failed login is
                                // retried from the finish button without registering again.
                                step = 1;
                                loginWithNewPassword();
                                break;
                            default:
                                RCToast.show(getApplicationContext(), rescode + ":" + json.getString("message"));
                                break;
                        }
                    } catch (JSONException e) {
                        // An unparseable body shows the failure text with the raw body appended.
                        e.printStackTrace();
                        msg = HSingApplication.getResString(R.string.register_failed) + "(http:" + resCode + ")(result:jsonex:" + result + ")";
                        RCToast.show(getApplicationContext(), msg);
                    }
                } else {
                    // A non-200 HTTP status shows the failure text with that status, e.g. 500
                    // gives "(http:500)(result:0)".
                    msg = HSingApplication.getResString(R.string.register_failed) + "(http:" + resCode + ")(result:0)";
                    RCToast.show(getApplicationContext(), msg);
                }
            }
        }, 0, null);
    }

    /**
     * Posts the hashed password, the account and the token to the password-update endpoint. The
     * finish button calls it while step is 0, after opening a progress dialog.
     */
    private void requestPasswordReset() {
        try {
            encryptedPassword = GameTalkEncrypt.encrypt(URLEncoder.encode(passwordInput
                            .getText().toString().trim(), "UTF-8"), "SHA-1"
            );
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("mobile", countryCode + "-" + phoneNumber);
        map.put("passwd", encryptedPassword);
        map.put("access_token", accessToken);
        HttpsUtils.send(Constants.updatePasswordBySmsKitUrl, "resetPassword", HttpsUtils.HttpMethod.POST, map, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int resCode, String result, int seqId, Object obj) {

                if (FindPasswordActivity.this == null || FindPasswordActivity.this.isFinishing())
                    return;

                RcProgressDialog.dismissProgress();
                if (resCode == 200) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // A reply without rescode counts as failure. 200 marks the reset done and
                        // logs in, 409 offers registration through notRegisteredDialog, and any
                        // other code reports failure.
                        if (json.has("rescode")) {
                            int rescode = json.getInt("rescode");
                            switch (rescode) {
                                case 200:
                                    resetSucceeded = true;
                                    RCToast.show(FindPasswordActivity.this, R.string.reset_password_success);
                                    step = 1;
                                    loginWithNewPassword();
                                    break;
                                case 409:
                                    resetSucceeded = false;
                                    notRegisteredDialog.show();
                                    break;
                                default:
                                    RCToast.show(FindPasswordActivity.this, R.string.reset_password_fail);
                            }
                        } else {
                            RCToast.show(FindPasswordActivity.this, R.string.reset_password_fail);
                        }
                    } catch (Exception e) {
                        // Any exception while reading the body, such as a non-integer rescode, is
                        // reported as a failed reset.
                        e.printStackTrace();
                        RCToast.show(FindPasswordActivity.this, R.string.reset_password_fail);
                    }
                } else {
                    // A non-200 HTTP status is reported as a network problem, not as a reset
                    // failure.
                    RCToast.show(FindPasswordActivity.this, R.string.net_is_invalid_tip);
                }
            }
        }, 0, null);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever the request code, a result carrying data replaces the phone, country code and
        // token used by later requests. A result without data keeps the old values.
        if (data != null) {
            phoneText.setText(data.getStringExtra("phone_num"));
            phoneNumber = data.getStringExtra("phone_num");
            countryCode = data.getStringExtra("code");
            accessToken = data.getStringExtra("token");
        }
    }

    @Override
    public void onBackPressed() {
        // Back starts GuideActivity instead of returning to the previous screen, as the toolbar
        // home button and the give-up dialog also do.
        ActivityUtil.startIntent(this, new Intent(this, GuideActivity.class));
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // setInputType can move the cursor, so its position is saved here and restored after
        // switching between visible and masked text.
        int index = passwordInput.getSelectionEnd();
        if (isChecked) {
            // 显示密码
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            // 隐藏密码
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        passwordInput.setSelection(index);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.activity_register2_edit_del:
                // Clearing the field fires the watcher, which disables the finish button and shows
                // the hint.
                passwordInput.setText("");
                break;
            case R.id.activity_register2_finish://完成修改登录密码
                // The network is checked first, so no request or progress dialog starts while
                // offline.
                if (NetUtil.queryNetworkState() == null
                        || !NetUtil.queryNetworkState().connected) {
                    RCToast.show(this, R.string.no_network);
                    return;
                }

                // If StringUtil.getCharLength counts fewer than six in the trimmed text, the tap
                // only shows a toast.
                if (StringUtil.getCharLength(passwordInput.getText().toString().trim()) < 6) {
                    RCToast.show(getApplicationContext(), HSingApplication.getResString(R.string.pw_not_enough));
                } else {
                    // Step 0 posts the reset. Step 1 means the server already accepted the
                    // password, so only the login is repeated.
                    if (step == 0) {
                        RcProgressDialog dialog = RcProgressDialog.show(this, R.string.in_set_pw, false);
                        dialog.setCanceledOnTouchOutside(false);
                        requestPasswordReset();
                    } else if (step == 1) {
                        loginWithNewPassword();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home button acts like back: GuideActivity starts and this screen
            // finishes.
            case android.R.id.home:
                ActivityUtil.startIntent(this, new Intent(this, GuideActivity.class));
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Handles a failed login: it dismisses any progress dialog and shows the message StringUtil
     * maps from the reason id.
     */
    private void showError(int reason) {
        RcProgressDialog.dismissProgress();
        RCToast.show(this, StringUtil.getErrorMessage(reason));
    }

    /**
     * Login callback: records the login time, unregisters this listener so later login events skip
     * it, and passes res and resId to MyHandler as what 1.
     */
    @Override
    public void onLoginResult(int res, int resId) {
        HSingApplication.getInstance().lastLoginTime = System.currentTimeMillis();
        LoginEventDispatcher.getInstance().removeListener(this);
        if (loginHandler != null) {
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = res;
            msg.arg2 = resId;

            // Dropping queued what-1 messages first means only the newest login result is handled.
            loginHandler.removeMessages(msg.what);
            loginHandler.sendMessage(msg);
        }
    }
}
