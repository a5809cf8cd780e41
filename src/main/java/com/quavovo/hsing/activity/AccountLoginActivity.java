/*
 * Runs a two-step phone login screen. The user picks a country zone and a number, and the server
 * is asked whether that mobile exists. The screen then either reveals the password and login
 * controls or opens an SMS web page for registration. At creation the form is prefilled from phone
 * extras on the launching intent or from the latest stored account, and only then are the
 * listeners bound. A login goes through LoginLogoutUtil with this activity as the ILoginEvent
 * listener, and its result is posted to a Handler that leads to the next screen or an error
 * message.
 */
package com.quavovo.hsing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.CallbackManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.mvp.CountryCodeAct;
import com.quavovo.hsing.db.AccountDbHelper;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.encrypt.GameTalkEncrypt;
import com.quavovo.hsing.event.ILoginEvent;
import com.quavovo.hsing.event.LoginEventDispatcher;
import com.quavovo.hsing.model.Country;
import com.quavovo.hsing.model.GTAccount;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.StringUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.CountryManager;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.LoginLogoutUtil;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.PublicSPUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.YZLoginUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.BaseDialog;
import com.quavovo.hsing.utils.MaxLengthWatcher;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.views.RcProgressDialog;
import com.quavovo.hsing.views.popwindow.RegisterTipPopWindow;
import com.yinlang.app.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ILoginEvent so login results reach onLoginResult, View.OnClickListener for the
 * privacy link, and the Google API connection-failure callback, which does nothing here.
 */
public class AccountLoginActivity extends BasicUmengReportActivity
        implements ILoginEvent, View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Tells onActivityResult where a request-99 result goes: 1 routes it to RegisterActivity2 and
     * 2 to FindPasswordActivity. It is set just before each startActivityForResult with code 99.
     */
    private int requestType;
    private EditText phoneInput, passwordInput;
    private Button deletePhoneButton, deletePasswordButton;
    private TextView loginButton, registerText, forgetPasswordText, countryCodeText, countryNameText, countryHintText, privacyText, protocolText;
    private TextView nextStepText;

    /**
     * These mirror each field's focus so the text watchers can decide whether a clear button may
     * appear.
     */
    private boolean phoneFocused, passwordFocused;
    /**
     * Tracks whether passwordInput currently uses the visible-password input type; the button
     * beside the field toggles it.
     */
    private boolean passwordVisible;
    /**
     * False only while the fields hold an untouched stored account, in which case login sends
     * account.number and account.password as saved. Any edit in either field sets it to true.
     */
    private boolean credentialsEdited = false;
    /**
     * Starts true so a typed password is encrypted. fillSavedAccount sets it false because the
     * field then holds placeholder text, and the stored account.password must be sent until the
     * password is edited.
     */
    private boolean passwordEdited = true;

    /**
     * The watchers keep trimmed lengths so either one can enable login only when both fields are
     * non-empty. zoneCode is the numeric dial code without a plus sign.
     */
    private int phoneLength, passwordLength, zoneCode;

    /**
     * ARGB colors for the grey lead-in text and the accent link text on the agreement and privacy
     * lines.
     */
    private ForegroundColorSpan greySpan = new ForegroundColorSpan(0xff999999);
    private ForegroundColorSpan accentSpan = new ForegroundColorSpan(0xff7495b9);

    private RelativeLayout countryZoneLayout;
    private LinearLayout forgetPasswordLayout;
    private LinearLayout passwordLayout;

    private RegisterTipPopWindow registerTipPopWindow;

    private RcConfirmDialog findPwdDialog;

    private CallbackManager callbackManager;

    /**
     * Counts reason-401 login failures for the life of the activity; nothing here resets it.
     */
    private int failCount;

    private BaseDialog exitDialog;
    /**
     * Latest stored account, loaded by fillSavedAccount. It stays null when the activity was
     * opened with a phone_num extra.
     */
    private GTAccount account;
    /**
     * Created in onCreate and set to null in onDestroy, so onLoginResult drops any result that
     * arrives after destruction.
     */
    private MyHandler loginHandler;

    /**
     * The order matters. initViews must run before the intent or stored-account prefill because
     * the prefill writes into its views. bindListeners runs last so the prefill's setText calls do
     * not fire the text watchers, which would set credentialsEdited and passwordEdited back to
     * true.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constants.defaultTextL="";
        Constants.defaultTextM="";
        YZLoginUtil.saveLogin(HSingApplication.getInstance(), "0", "0", 0);

        // Built on the main thread, so its messages are handled on the main Looper and
        // handleMessage may touch views.
        loginHandler = new MyHandler(this);
        setContentView(R.layout.activity_account_login);

        ToolBarUtil.setupTitleWithBackDrawable(getToolbar(),
                this,
                HSingApplication.getResString(R.string.login),
                getResources().getDrawable(R.drawable.selector_ab_back_btn),
                navigationClickListener,
                0);

        // A stored code of 0 means none was saved, so the default comes from a string resource
        // parsed as an int.
        zoneCode = PublicSPUtil.getInstance().getCountryCode();
        if (zoneCode == 0) {
            zoneCode = Integer.parseInt(HSingApplication.getResString(R.string.default_zone_code));
        }
        initViews();

        // A phone_num extra skips the stored account. The number and its phone_code, which
        // defaults to the same resource code, are shown with the password step at once, and the
        // code is saved as the preferred country.
        String tempString = getIntent().getStringExtra("phone_num");
        int tempCode = getIntent().getIntExtra("phone_code", Integer.parseInt(HSingApplication.getResString(R.string.default_zone_code)));
        if (tempString != null) {
            countryHintText.setVisibility(View.GONE);
            zoneCode = tempCode;
            PublicSPUtil.getInstance().setCountryCode(zoneCode);

            countryCodeText.setText(
                    String.format(Locale.US, HSingApplication.getResString(R.string.country_code_s), zoneCode));
            // Only these eight codes set a name here. Any other code keeps the name that
            // showCountryCode set in initViews for the earlier zoneCode.
            switch (tempCode) {
                case 1:
                    countryNameText.setText(HSingApplication.getResString(R.string.US));
                    break;
                case 60:
                    countryNameText.setText(HSingApplication.getResString(R.string.MY));
                    break;
                case 65:
                    countryNameText.setText(HSingApplication.getResString(R.string.SG));
                    break;
                case 84:
                    countryNameText.setText(HSingApplication.getResString(R.string.VN));
                    break;
                case 86:
                    countryNameText.setText(HSingApplication.getResString(R.string.CN));
                    break;
                case 852:
                    countryNameText.setText(HSingApplication.getResString(R.string.HK));
                    break;
                case 853:
                    countryNameText.setText(HSingApplication.getResString(R.string.MO));
                    break;
                case 886:
                    countryNameText.setText(HSingApplication.getResString(R.string.TW));
                    break;
            }
            // Marks the fields as user-supplied, so login builds the number from zoneCode and the
            // text field and, with passwordEdited still true, encrypts the typed password.
            credentialsEdited = true;

            phoneInput.setText(tempString);
            // Set by hand because the phone watcher is not bound yet and will not update
            // phoneLength for this setText.
            phoneLength = phoneInput.length();

            // Jumps straight to the password step: the next-step button is hidden and the delete,
            // password, forgot-password and login views are shown.
            nextStepText.setVisibility(View.GONE);

            deletePhoneButton.setVisibility(View.VISIBLE);
            forgetPasswordLayout.setVisibility(View.VISIBLE);
            passwordLayout.setVisibility(View.VISIBLE);
            registerText.setVisibility(View.GONE);
            loginButton.setVisibility(View.VISIBLE);
        } else {
            fillSavedAccount();
        }

        bindListeners();
        // Only the final else branch of onActivityResult forwards results to this manager.
        callbackManager = CallbackManager.Factory.create();
    }

    @Override
    protected void stopReport() {
    }

    /**
     * Asks the server whether the entered number exists. The mobile is written as plus, zone code,
     * hyphen and trimmed text, the same form login sends: zoneCode 65 and text "1234 " give
     * "+65-1234". The progress dialog is dismissed first on every callback path. A non-200 status,
     * a JSONException (including a missing "exist" key) or a false JSONUtil.isResponseMissingCode
     * result shows the no-network toast and leaves the screen on the phone step.
     */
    private void checkMobileRegistered() {
        ViewUtil.hideKeyboard(this, phoneInput);
        RcProgressDialog.show(this, HSingApplication.getResString(R.string.wait_a_moment), true);

        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "login.checkMobile");
        String mobile = "+" + zoneCode + "-" + phoneInput.getText().toString().trim();
        params.put("mobile", mobile);
        HttpsUtils.send(Constants.indexUrl,
                "login.checkMobile",
                HttpsUtils.HttpMethod.POST,
                params,
                new HttpsUtils.OnHttpsRequestListener() {
                    @Override
                    public void onResult(int responseCode, String response, int reqId, Object obj) {
                        RcProgressDialog.dismissProgress();
                        if (responseCode == HttpsURLConnection.HTTP_OK) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (JSONUtil.isResponseMissingCode(jsonObject)) {
                                    JSONObject dataObj = JSONUtil.getResponseData(jsonObject);
                                    boolean exist = dataObj.getBoolean("exist");
                                    // Only a fully parsed response reaches onMobileChecked, which
                                    // chooses between the password step and registration.
                                    onMobileChecked(exist);
                                } else {
                                    RCToast.show(AccountLoginActivity.this, HSingApplication.getResString(R.string.no_net));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                RCToast.show(AccountLoginActivity.this, HSingApplication.getResString(R.string.no_net));
                            }
                        } else {
                            RCToast.show(AccountLoginActivity.this, HSingApplication.getResString(R.string.no_net));
                        }
                    }
                },
                0,
                null);
    }

    @Override
    protected void startReport() {
        // Reports click event 11 when reporting starts; stopReport above reports nothing.
        ReportUtil.reportClick(11);
    }

    /**
     * Builds the find-password dialog once and reuses it. handleLoginError shows it after the
     * fifth 401 failure.
     */
    private RcConfirmDialog getFindPwdDialog() {
        if (findPwdDialog == null) {
            findPwdDialog = new RcConfirmDialog(AccountLoginActivity.this);
            findPwdDialog.setMessageGravity(Gravity.CENTER);
            findPwdDialog.setMessage(HSingApplication.getResString(R.string.find_pwd_dialog_tip));
            findPwdDialog.setPositiveButton(HSingApplication.getResString(R.string.forget_pwd), new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int id) {
                    dialog.cancel();
                    // Takes the same path as the forgot-password link: requestType 2 makes the
                    // request-99 result open FindPasswordActivity. The URL appends a plus, the
                    // dial code and the raw phone text, so zoneCode 60 and "123" give
                    // "&country=+60&mobile=123".
                    requestType = 2;
                    Intent tempIntent = new Intent(AccountLoginActivity.this, BaseWebViewActivity.class);
                    tempIntent.putExtra("base_webview_url", Constants.smsKitUrl + "&country=+" + zoneCode + "&mobile=" + phoneInput.getText().toString());
                    startActivityForResult(tempIntent, 99);
                }
            });
            findPwdDialog.setNegativeButton(HSingApplication.getResString(R.string.cancel), new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int id) {
                    dialog.cancel();
                }
            });
        }
        return findPwdDialog;
    }

    /**
     * Creates the back-press dialog once. initViews calls it, and onBackPressed depends on it
     * existing.
     */
    private void initExitDialog() {
        if (exitDialog == null) {
            exitDialog = new BaseDialog(this, R.style.dialog);

            exitDialog.setContentView(R.layout.dialog_exit_login_page);
            ((TextView) exitDialog.findViewById(R.id.tv_exit)).setText(HSingApplication.getResString(R.string.exit_logint));
            ((TextView) exitDialog.findViewById(R.id.tv_exit)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Leaving opens GuideActivity and finishes this screen instead of only closing
                    // the dialog.
                    Intent intent = new Intent(AccountLoginActivity.this, GuideActivity.class);
                    ActivityUtil.startIntent(AccountLoginActivity.this, intent);
                    finish();
                }
            });


            ((TextView) exitDialog.findViewById(R.id.tv_think)).setText(HSingApplication.getResString(R.string.think));
            ((TextView) exitDialog.findViewById(R.id.tv_think)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    exitDialog.dismiss();
                }
            });

            ((TextView) exitDialog.findViewById(R.id.tv_exit_tip)).setText(HSingApplication.getResString(R.string.exit_login_tip));

        }
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the activity directly. It only shows the exit dialog, whose buttons
        // either go to GuideActivity or dismiss the dialog.
        if (!exitDialog.isShowing()) {
            exitDialog.show();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first. While the extra stays on the intent, the
        // kicked or blocked toast appears again each time the screen returns.
        checkKickedStatus();

    }

    /**
     * Reads extra_statu from the launching intent: 3 shows the forced-logout toast, 4 shows the
     * account-blocked toast, and 0 or any other value shows nothing.
     */
    private void checkKickedStatus() {
        Intent intent = getIntent();
        if (intent != null) {
            int statu = intent.getIntExtra("extra_statu", 0);
            switch (statu) {
                case 3:
                    RCToast.show(this, R.string.forced_logout_prompt);
                    LogUtil.info("TEST", "EXIT_KROOM accountlogin");
                    break;
                case 4:
                    RCToast.show(this, R.string.account_blockade);
                    LogUtil.info("TEST", "EXIT_KROOM accountlogin");
                    break;

            }
        }
    }

    /**
     * Finds the views and sets their texts from resources. It needs zoneCode already chosen
     * because showCountryCode fills the country line from it. It also builds the registration
     * popup and the exit dialog that bindListeners and onBackPressed use.
     */
    private void initViews() {
        forgetPasswordLayout = (LinearLayout) findViewById(R.id.ll_forget_password);
        passwordLayout = (LinearLayout) findViewById(R.id.ll_password);
        countryZoneLayout = (RelativeLayout) findViewById(R.id.country_and_zone_rlayout);
        countryNameText = (TextView) findViewById(R.id.country_name_tv);
        countryCodeText = (TextView) findViewById(R.id.country_code_tv);
        countryHintText = (TextView) findViewById(R.id.country_hint_tv);
        countryHintText.setText(HSingApplication.getResString(R.string.please_select_country_zone));
        showCountryCode(zoneCode);

        phoneInput = (EditText) findViewById(R.id.activity_account_login_phone_number);
        phoneInput.setHint(HSingApplication.getResString(R.string.please_input_number));
        passwordInput = (EditText) findViewById(R.id.activity_account_login_password);
        passwordInput.setHint(HSingApplication.getResString(R.string.please_input_pwd));
        // Gives the password field the phone field's typeface so both inputs render alike.
        passwordInput.setTypeface(phoneInput.getTypeface());
        deletePhoneButton = (Button) findViewById(R.id.activity_account_login_btn_delete_phone_number);
        deletePasswordButton = (Button) findViewById(R.id.activity_account_login_btn_delete_password);
        loginButton = (TextView) findViewById(R.id.activity_account_login_btn_login);
        loginButton.setText(HSingApplication.getResString(R.string.login));
        registerText = (TextView) findViewById(R.id.activity_account_login_register_tv);
        registerText.setText(HSingApplication.getResString(R.string.now_register));
        registerText.setEnabled(true);
        forgetPasswordText = (TextView) findViewById(R.id.activity_account_login_forget_password_tv);
        forgetPasswordText.setText(HSingApplication.getResString(R.string.find_password));
        protocolText = findViewById(R.id.user_protocol_tv);
        privacyText = findViewById(R.id.user_protocol_tv1);
        privacyText.setOnClickListener(this);
        String content = HSingApplication.getResString(R.string.user_protocol_one);
        String agreementLinkText = HSingApplication.getResString(R.string.user_protocol_two);
        String privacyLinkText = HSingApplication.getResString(R.string.user_protocol_yinsi);
        // The agreement line is grey lead-in text followed by an underlined accent link. The grey
        // span covers only the lead-in because it is set before the link is appended, and the
        // accent span starts at the lead-in's length. For example, a 10-character intro and a
        // 4-character link give grey over 0–10 and accent over 10–14.
        SpannableStringBuilder style = new SpannableStringBuilder();
        Spanned intro = Html.fromHtml(content);
        style.append(intro);
        style.setSpan(greySpan, 0, style.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.append(Html.fromHtml("<u>" + agreementLinkText + "</u>"));
        style.setSpan(accentSpan, intro.length(), style.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocolText.setText(style);

        // Same pattern for the privacy line: a grey comma, then the privacy text in the accent
        // color. Its clicks go to onClick below.
        SpannableStringBuilder stylePrivacy = new SpannableStringBuilder();
        Spanned comma = Html.fromHtml(",");
        stylePrivacy.append(comma);
        stylePrivacy.setSpan(greySpan, 0, stylePrivacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stylePrivacy.append(Html.fromHtml(privacyLinkText));
        stylePrivacy.setSpan(accentSpan, comma.length(), stylePrivacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyText.setText(stylePrivacy);

        protocolText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent tempIntent = new Intent(AccountLoginActivity.this, BaseWebViewActivity.class);
                tempIntent.putExtra("actionbar_title", HSingApplication.getResString(R.string.user_protocol_three));
                tempIntent.putExtra("base_webview_url", Constants.serviceAgreementUrl);
                ActivityUtil.startIntent(AccountLoginActivity.this, tempIntent);
            }
        });

        nextStepText = (TextView) findViewById(R.id.tv_next);
        nextStepText.setText(HSingApplication.getResString(R.string.next_step));

        registerTipPopWindow = new RegisterTipPopWindow(AccountLoginActivity.this);
        initExitDialog();
    }

    /**
     * True when LoginedSPUtil reports the phone base info as set. onLoginSuccess uses it to choose
     * between profile setup and the main screen.
     */
    private boolean isLoggedIn() {
        return LoginedSPUtil.getInstance().isPhoneBaseInfoSet();
    }

    /**
     * With credentialsEdited false, the stored account's number and password are sent unchanged.
     * With it true, the number is rebuilt as "+" + zoneCode + "-" + trimmed text, for example
     * "+86-123". The password is then the encrypted trimmed text if passwordEdited is true, or
     * else the stored account.password, so changing only the number reuses the saved password.
     * Nothing is sent without a network connection, and the result comes back through
     * onLoginResult.
     */
    private void login() {

        String number;
        String password;

        if (credentialsEdited) {
            number = "+" + zoneCode + "-" + phoneInput.getText().toString().trim();
            // passwordEdited is false only after fillSavedAccount loaded a non-null account, so
            // account is set whenever the stored password is used.
            password = passwordEdited ? GameTalkEncrypt.encrypt(passwordInput.getText().toString().trim(), "SHA-1") : account.password;
        } else {
            number = account.number;
            password = account.password;
        }
        if (NetUtil.isNetworkConnected()) {
            LoginLogoutUtil.loginWithAccount(AccountLoginActivity.this, AccountLoginActivity.this, 1, number, password);
        } else {
            RCToast.show(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
        }
    }

    /**
     * Runs on the main thread through the handler when arg1 is 1. Without phone base info the user
     * goes to SetBriefInfoActivity; otherwise to MainActivity with the show-ad extra.
     * showAdOnLaunch, which was cleared when the login button was pressed, is set back to true
     * before this screen finishes.
     */
    private void onLoginSuccess() {
        RcProgressDialog.dismissProgress();

        Intent intent;
        if (!isLoggedIn()) {
            intent = new Intent(this, SetBriefInfoActivity.class);
        } else {
            intent = new Intent(AccountLoginActivity.this, MainActivity.class);
            intent.putExtra("extra_is_show_ad", true);
        }
        ActivityUtil.startIntent(AccountLoginActivity.this, intent);
        HSingApplication.showAdOnLaunch = true;
        finish();
    }

    /**
     * Wires every control. It must run after the prefill in onCreate because the watchers set
     * credentialsEdited and passwordEdited to true on any text change.
     */
    private void bindListeners() {
        countryZoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1 pairs with result code 2 in onActivityResult, which reads the
                // chosen Country.
                startActivityForResult(new Intent(AccountLoginActivity.this, CountryCodeAct.class), 1);
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportUtil.reportClick(171);
                // Both login and next step refuse to continue while the dial-code text is blank.
                if (TextUtils.isEmpty(countryCodeText.getText().toString().trim())) {
                    RCToast.show(HSingApplication.getInstance(), R.string.please_select_country_zone);
                    return;
                }
                // Cleared before the attempt; onLoginSuccess turns it back on.
                HSingApplication.showAdOnLaunch = false;
                login();
            }
        });

        nextStepText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReportUtil.reportClick(8);
                if (TextUtils.isEmpty(countryCodeText.getText().toString().trim())) {
                    RCToast.show(HSingApplication.getInstance(), R.string.please_select_country_zone);
                    return;
                }
                checkMobileRegistered();
            }
        });


        // Shared by the register link and the popup shown for reason 410. requestType 1 routes the
        // request-99 result to RegisterActivity2.
        View.OnClickListener regClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestType = 1;
                Intent tempIntent = new Intent(AccountLoginActivity.this, BaseWebViewActivity.class);
                tempIntent.putExtra("base_webview_url", Constants.smsKitUrl + "&country=+" + zoneCode + "&mobile=" + phoneInput.getText().toString());
                startActivityForResult(tempIntent, 99);
            }
        };

        registerTipPopWindow.setOnRegisterClickListener(regClick);

        registerText.setOnClickListener(regClick);

        forgetPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReportUtil.reportClick(10);
                requestType = 2;
                Intent tempIntent = new Intent(AccountLoginActivity.this, BaseWebViewActivity.class);
                tempIntent.putExtra("base_webview_url", Constants.smsKitUrl + "&country=+" + zoneCode + "&mobile=" + phoneInput.getText().toString());
                startActivityForResult(tempIntent, 99);
            }
        });

        // Both afterTextChanged and onTextChanged set credentialsEdited. Any change, even one that
        // restores the same number, stops login from sending the stored account.number.
        phoneInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                credentialsEdited = true;
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the trimmed length, so a number made only of spaces counts as empty and
                // keeps login and next step disabled.
                phoneLength = s.toString().trim().length();

                if (phoneLength > 0 && passwordLength > 0) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }

                if (phoneLength > 0) {
                    // The clear button appears only while the phone field has focus; the focus
                    // listener below handles focus that arrives after the text.
                    if (phoneInput.isFocused()) {
                        deletePhoneButton.setVisibility(View.VISIBLE);
                    }
                    nextStepText.setEnabled(true);
                } else {
                    // An empty number collapses the form back to the phone step. The next-step
                    // button is shown but disabled, and the password, forgot-password, register
                    // and login views are hidden, so the server check has to run again.
                    deletePhoneButton.setVisibility(View.GONE);
                    nextStepText.setEnabled(false);
                    nextStepText.setVisibility(View.VISIBLE);
                    deletePhoneButton.setVisibility(View.GONE);
                    forgetPasswordLayout.setVisibility(View.GONE);
                    passwordLayout.setVisibility(View.GONE);
                    registerText.setVisibility(View.GONE);
                    loginButton.setVisibility(View.GONE);
                }

                credentialsEdited = true;
            }
        });
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                phoneFocused = hasFocus;
                if (hasFocus && phoneInput.getText().toString().length() > 0) {
                    deletePhoneButton.setVisibility(View.VISIBLE);
                }
            }
        });

        // Passes Integer.MAX_VALUE as MaxLengthWatcher's limit and calls its afterTextChanged
        // before setting both flags. Once passwordEdited is true, login encrypts the typed text
        // instead of reusing the stored password.
        passwordInput.addTextChangedListener(new MaxLengthWatcher(Integer.MAX_VALUE, passwordInput) {
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                credentialsEdited = true;
                passwordEdited = true;
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                passwordLength = s.toString().trim().length();
                if (phoneLength > 0 && passwordLength > 0) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
                if (passwordLength > 0) {
                    // Checks the passwordFocused flag rather than isFocused(), so it depends on
                    // the focus listener having already run.
                    if (passwordFocused) {
                        deletePasswordButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    deletePasswordButton.setVisibility(View.GONE);
                }
                credentialsEdited = true;
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
        // Clearing the phone text fires the watcher, which collapses the form to the phone step;
        // focus then moves back to the phone field.
        deletePhoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneInput.setText("");
                if (passwordInput.isFocused()) {
                    passwordInput.clearFocus();
                }
                phoneInput.requestFocus();
            }
        });
        // The button beside the password is hidden whenever the field loses focus or is empty, and
        // shown when the field gains focus with text in it.
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                passwordFocused = hasFocus;
                if (hasFocus && passwordInput.getText().toString().length() > 0) {
                    deletePasswordButton.setVisibility(View.VISIBLE);
                    return;
                }
                deletePasswordButton.setVisibility(View.GONE);
            }
        });
        // Despite its name, the click toggles passwordInput between the hidden and visible
        // password input types and mirrors that state in the button's activated and selected
        // flags.
        deletePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (passwordVisible) {
                    deletePasswordButton.setActivated(false);
                    deletePasswordButton.setSelected(false);
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordVisible = false;
                    return;
                }
                deletePasswordButton.setActivated(true);
                deletePasswordButton.setSelected(true);
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                passwordVisible = true;
            }
        });
        privacyText.setOnClickListener(this);
    }

    /**
     * Turns a lowercase "%2b" prefix into a plus sign, but String.replace changes every
     * occurrence, so "%2b86%2b1" becomes "+86+1". An uppercase "%2B" or a string without the
     * prefix comes back unchanged. fillSavedAccount only passes numbers that already start with a
     * plus.
     */
    private String decodePlus(String str) {
        if (str.startsWith("%2b")) {
            return str.replace("%2b", "+");
        }
        return str;
    }

    /**
     * Loads the most recent stored account and fills the form from it. A null number, or one
     * without a leading plus, leaves both fields empty. A stored "+86-123" is split on the hyphen
     * and shows "123", and a plus number without a hyphen goes through fillPhoneNumber. The stored
     * password is never shown: the field gets fixed placeholder text whose length enables login.
     */
    private void fillSavedAccount() {
        this.account = AccountDbHelper.getInstance(getApplicationContext()).getLatestAccount();
        if (this.account != null) {
            LogUtil.info("AccountLoginActivity", "try to login " + this.account.toString());
            if (this.account.number == null || !this.account.number.startsWith("+")) {
                if (this.passwordInput.isFocused()) {
                    this.passwordInput.clearFocus();
                }
            } else {
                if (this.account.number.contains("-")) {
                    // Only the segment after the first hyphen is shown, so "+1-23-45" would show
                    // "23".
                    String[] tempStr = this.account.number.split("-");
                    this.phoneInput.setText(tempStr[1]);
                } else {
                    final String phoneNumber = decodePlus(this.account.number);
                    this.fillPhoneNumber(phoneNumber);
                }
                if (TextUtils.isEmpty(this.account.password)) {
                    this.passwordInput.setText("");
                } else {
                    this.passwordInput.setText("123456");
                    this.passwordInput.setSelection(this.passwordInput.getText().length());
                }
                // Set after the setText calls. Because the watchers are not bound yet, nothing
                // flips these back before the user types.
                this.credentialsEdited = false;
                this.passwordEdited = false;
                // Lengths and button states are set by hand for the same reason. These lengths are
                // untrimmed, unlike the watchers' lengths.
                this.phoneLength = this.phoneInput.getText().toString().length();
                this.passwordLength = this.passwordInput.getText().toString().length();

                if (this.phoneLength > 0) {
                    if (this.phoneFocused) {
                        this.deletePhoneButton.setVisibility(View.VISIBLE);
                    }
                    this.nextStepText.setEnabled(true);
                } else {
                    this.deletePhoneButton.setVisibility(View.GONE);
                    this.nextStepText.setEnabled(false);
                }

                if (this.passwordLength > 0) {
                    if (this.passwordFocused) {
                        this.deletePasswordButton.setVisibility(View.VISIBLE);
                    }
                } else {

                    this.deletePasswordButton.setVisibility(View.GONE);
                }
                if (this.phoneLength > 0 && this.passwordLength > 0) {
                    this.loginButton.setEnabled(true);
                } else {
                    this.loginButton.setEnabled(false);
                }

                // Leaves no field focused, so the clear buttons stay hidden until the user taps a
                // field.
                if (this.phoneInput.isFocused()) {
                    this.phoneInput.clearFocus();
                }
            }
        } else if (this.passwordInput.isFocused()) {
            this.passwordInput.clearFocus();
        }
    }

    /**
     * Strips the current zone prefix: with zoneCode 86, "+86123" becomes "123". A number with
     * another code, such as "+65123", is shown whole. Null or empty input leaves the field as it
     * was.
     */
    private void fillPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber))
            return;
        final String code = "+" + this.zoneCode;
        if (phoneNumber.startsWith(code)) {
            phoneNumber = phoneNumber.substring(code.length());
        }
        this.phoneInput.setText(phoneNumber);
    }

    /**
     * Cancels the find-password dialog only if it was built and is showing; onDestroy calls this.
     */
    public void dismissFindPwdDialog() {
        if (findPwdDialog != null && findPwdDialog.isShowing()) {
            findPwdDialog.cancel();
        }

    }

    public void showFindPwdDialog() {
        findPwdDialog = getFindPwdDialog();
        if (!findPwdDialog.isShowing()) {
            findPwdDialog.show();
        }
    }

    /**
     * Holds only a weak reference to the activity, so a queued login result does not keep a
     * destroyed activity alive.
     */
    private static class MyHandler extends Handler {
        WeakReference<AccountLoginActivity> activityRef;

        MyHandler(AccountLoginActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AccountLoginActivity activity = this.activityRef.get();
            // Drops the message once the activity is collected, has had its reference cleared in
            // onDestroy, or is finishing.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // Only what 1 is sent, by onLoginResult. arg1 1 means success, arg1 0 means failure
            // with the reason in arg2, and other arg1 values are ignored. Any other what value
            // throws a RuntimeException.
            switch (msg.what) {
                case 1:
                    if (msg.arg1 == 1) {
                        activity.onLoginSuccess();
                        return;
                    } else if (msg.arg1 == 0) {
                        activity.handleLoginError(msg.arg2);
                        return;
                    } else {
                        return;
                    }
                default:
                    throw new RuntimeException("eeee");
            }
        }
    }

    /**
     * Reason 410 shows the registration popup and returns without counting a failure. Reason 401
     * adds one to failCount. From the fifth 401 onward, every later failure except 410 opens the
     * find-password dialog instead of the StringUtil.getErrorMessage toast: four 401s each show a
     * toast, and the fifth shows the dialog.
     */
    private void handleLoginError(int reason) {
        // 失败
        RcProgressDialog.dismissProgress();
        if (reason == 410) {
            ReportUtil.reportClick(11);
            registerTipPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            return;
        }
        if (reason == 401) {
            this.failCount++;
        }

        if (this.failCount >= 5) {
            showFindPwdDialog();
        } else {

            RCToast.show(AccountLoginActivity.this, StringUtil.getErrorMessage(reason));
        }
    }

    @Override
    public void onLoginResult(int type, int result) {
        // Stamps the application with the time of every result, success or not.
        HSingApplication.getInstance().lastLoginTime = System.currentTimeMillis();
        LogUtil.info("AccountLoginActivity", "login res: sub_type=" + type + ",reason=" + result);
        // Unregisters at the first result so later login events do not reach this screen.
        LoginEventDispatcher.getInstance().removeListener(this);
        if (this.loginHandler != null) {
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = type;
            msg.arg2 = result;

            // Removes any result still queued so only the latest is handled; the handler then runs
            // handleMessage on the main thread.
            this.loginHandler.removeMessages(1);
            this.loginHandler.sendMessage(msg);
        }
    }


    /**
     * Unregisters, dismisses the shared progress dialog, clears the handler's weak reference and
     * nulls the handler, so any later result is neither delivered nor handled.
     */
    @Override
    protected void onDestroy() {
        LoginEventDispatcher.getInstance().removeListener(this);
        RcProgressDialog.dismissProgress();
        if (this.loginHandler != null && this.loginHandler.activityRef != null) {
            this.loginHandler.activityRef.clear();
        }
        this.loginHandler = null;
        dismissFindPwdDialog();
        super.onDestroy();
    }

    /**
     * Handles clicks on privacyText only. It opens the privacy URL in BaseWebViewActivity in a new
     * task, titled with privacy_title formatted with the app name, and reports click 5.
     */
    @Override
    public void onClick(View v) {
        Intent tempIntent = new Intent(AccountLoginActivity.this, BaseWebViewActivity.class);
        tempIntent.putExtra("actionbar_title", String.format(HSingApplication.getResString(R.string.privacy_title), HSingApplication.getResString(com.mob.guard.R.string.app_name)));
        tempIntent.putExtra("base_webview_url", Constants.privacyUrl);
        tempIntent.putExtra("isJump2FirstPage", true);
        tempIntent.putExtra("isNoShowBottomTool", true);
        tempIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(tempIntent);
        ReportUtil.reportClick(5);
    }

    /**
     * Handles three cases by request code. Code 99 carries phone_num, token and code from the SMS
     * web page into RegisterActivity2 or FindPasswordActivity according to requestType, then
     * finishes; if data is null, the exception is caught and printed and the screen stays. Code 1
     * with result 2 applies a chosen Country. Anything else dismisses the progress dialog and goes
     * to the Facebook CallbackManager.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 99) {
            try {
                Intent tempIntent = new Intent();
                tempIntent.putExtra("phone_num", data.getStringExtra("phone_num"));
                tempIntent.putExtra("token", data.getStringExtra("token"));
                tempIntent.putExtra("code", data.getStringExtra("code"));
                if (requestType == 1) {
                    tempIntent.setClass(AccountLoginActivity.this, RegisterActivity2.class);
                }
                if (requestType == 2) {
                    tempIntent.setClass(AccountLoginActivity.this, FindPasswordActivity.class);
                }
                startActivity(tempIntent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 1 && resultCode == 2) {
            Country country = (Country) data.getSerializableExtra("country");
            if (country != null) {
                // A mobileCode of 0 keeps the old zone. A real code replaces zoneCode, is saved,
                // and sends the form back to the phone step, because a number checked under
                // another zone has to be checked again.
                if (country.mobileCode != 0) {
                    countryHintText.setVisibility(View.GONE);
                    zoneCode = country.mobileCode;
                    PublicSPUtil.getInstance().setCountryCode(country.mobileCode);
                    countryCodeText.setText(
                            String.format(Locale.US, HSingApplication.getResString(R.string.country_code_s), country.mobileCode));
                    // Next step is enabled only if a non-blank number is already typed.
                    nextStepText.setEnabled(!TextUtils.isEmpty(phoneInput.getText().toString().trim()));

                    nextStepText.setVisibility(View.VISIBLE);
                    deletePhoneButton.setVisibility(View.GONE);
                    forgetPasswordLayout.setVisibility(View.GONE);
                    passwordLayout.setVisibility(View.GONE);
                    registerText.setVisibility(View.GONE);
                    loginButton.setVisibility(View.GONE);

                }
                // The name is applied on its own, even when the code was 0.
                if (!TextUtils.isEmpty(country.name)) {
                    countryNameText.setText(country.name);
                }
            }
        } else {
            RcProgressDialog.dismissProgress();
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The toolbar home item goes to GuideActivity and finishes, like the exit dialog. Returning
     * true reports every item as handled.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent = new Intent(this, GuideActivity.class);
                ActivityUtil.startIntent(this, intent);

                finish();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Touches that reach the activity, meaning ones no view consumed, hide the soft keyboard
     * before normal handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return super.onTouchEvent(event);

    }

    /**
     * Code 0 shows only the pick-a-zone hint and leaves the code and name lines untouched. Any
     * other code fills the dial code and the name from CountryManager.
     */
    private void showCountryCode(int countryCode) {
        if (countryCode == 0) {
            countryHintText.setVisibility(View.VISIBLE);
        } else {
            countryHintText.setVisibility(View.GONE);
            String countryName = CountryManager.getInstance().getZoneName(countryCode);
            countryCodeText.setText(String.format(Locale.US, HSingApplication.getResString(R.string.country_code_s), countryCode));
            countryNameText.setText(countryName);
        }
    }

    /**
     * Second half of the phone step, run after checkMobileRegistered. A known number reveals the
     * password, forgot-password and login views. An unknown number shows the register link and
     * opens the SMS web page at once with requestType 1, so the request-99 result goes to
     * RegisterActivity2. The next-step button is hidden in both cases.
     */
    private void onMobileChecked(boolean exist) {
        if (exist) {
            loginButton.setVisibility(View.VISIBLE);
            passwordLayout.setVisibility(View.VISIBLE);
            forgetPasswordLayout.setVisibility(View.VISIBLE);
        } else {
            registerText.setVisibility(View.VISIBLE);

            requestType = 1;
            Intent tempIntent = new Intent(AccountLoginActivity.this, BaseWebViewActivity.class);
            tempIntent.putExtra("base_webview_url", Constants.smsKitUrl + "&country=+" + zoneCode + "&mobile=" + phoneInput.getText().toString());
            startActivityForResult(tempIntent, 99);
        }
        nextStepText.setVisibility(View.GONE);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }
}
