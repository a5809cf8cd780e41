/*
 * Lets a logged-in user link a Facebook account or a phone number, and shows which ones are
 * already linked. Facebook binding runs through FacebookLoginUtil: its login result comes back
 * through onActivityResult into the CallbackManager, then reaches onUserInfo, which calls
 * FacebookHelper.bindFacebook. Phone binding opens a web page for result with request code 99, and
 * its reply is forwarded to BindPhoneActivity2. onResume redraws both rows from LoginedSPUtil each
 * time the screen returns, so a binding finished elsewhere shows up. Click and lifecycle events
 * also send numeric report codes through ReportUtil.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.FacebookHelper;
import com.quavovo.hsing.utils.FacebookLoginUtil;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.PublicSPUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.views.RcProgressDialog;
import com.yinlang.app.R;

/** 
* Description: 账号绑定界面
*/
public class AccountBindingActivity extends BasicUmengReportActivity implements View.OnClickListener,FacebookLoginUtil.FacebookUserListener {
    private TextView facebookTextView;
    private TextView mobileTextView;
    private Button facebookButton;
    private Button mobileButton;
    /**
     * Created in initViews and shared by the Facebook login helper and onActivityResult, so
     * initViews must run before either one uses it.
     */
    private CallbackManager callbackManager;
    /**
     * Built on the first Facebook tap and kept for later taps.
     */
    private FacebookLoginUtil facebookLoginUtil;
    
    private void initViews() {
        ((TextView) findViewById(R.id.tv_account_binding_tip))
                .setText(String.format(HSingApplication.getResString(R.string.account_binding_tip), HSingApplication.getResString(com.mob.guard.R.string.app_name)));
        facebookTextView = (TextView) findViewById(R.id.activity_account_binding_facebook_tv);
        facebookTextView.setText(HSingApplication.getResString(R.string.fb_login));
        mobileTextView = (TextView) findViewById(R.id.activity_account_binding_mobile_tv);
        mobileTextView.setText(HSingApplication.getResString(R.string.bind_phone));
        facebookButton = (Button) findViewById(R.id.activity_account_binding_facebook_btn);
        facebookButton.setText(HSingApplication.getResString(R.string.bind));
        mobileButton = (Button) findViewById(R.id.activity_account_binding_mobile_btn);
        mobileButton.setText(HSingApplication.getResString(R.string.bind));
        facebookButton.setOnClickListener(this);
        mobileButton.setOnClickListener(this);
        callbackManager=CallbackManager.Factory.create();
    }
    
    /**
     * Turns a URL-encoded leading plus into a real one: "%2b11234567" becomes "+11234567". Only a
     * lowercase "%2b" at the very start triggers it, and then every occurrence in the string is
     * replaced.
     */
    private String normalizePhone(String myPhone) {
        if (myPhone.startsWith("%2b")) {
            myPhone = myPhone.replace("%2b", "+");
        }
        return myPhone;
    }

    // 去掉国家区号后显示手机号
    private void showMobileNumber(String myPhone) {
        if (TextUtils.isEmpty(myPhone)) {
            return;
        }

        // Drops as many leading characters as "+" plus the stored country code has, without
        // checking that they match; with country code 86 the prefix length is 3, so "+8612345" is
        // shown as "12345". Null or empty input leaves the text unchanged.
        String countryCode = "+" + PublicSPUtil.getInstance().getCountryCode();
        int len = countryCode.length();
        myPhone = myPhone.substring(len);

        mobileTextView.setText(myPhone);
    }

    @Override
    protected void startReport() {
        ReportUtil.reportClick(155);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 99 is the phone web page started in onClick; a null data Intent means nothing
        // came back, and the result goes to the Facebook manager instead.
        if (requestCode == 99 && data != null) {
            // Passes phone_num, token and code on unchanged so BindPhoneActivity2 can complete the
            // phone binding.
            Intent intent = new Intent();
            intent.putExtra("phone_num", data.getStringExtra("phone_num"));
            intent.putExtra("token",data.getStringExtra("token"));
            intent.putExtra("code", data.getStringExtra("code"));
            intent.setClass(this, BindPhoneActivity2.class);
            startActivity(intent);
        }else {
            // Every other result goes to the Facebook CallbackManager, which is how the Facebook
            // login flow delivers its outcome to FacebookLoginUtil.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.activity_account_binding_facebook_btn:
                if(facebookLoginUtil==null){
                    facebookLoginUtil=new FacebookLoginUtil(callbackManager);
                    facebookLoginUtil.setUserListener(this);
                }
                // The login outcome arrives later through onUserInfo.
                facebookLoginUtil.login(this);
                //Facebook绑定按钮
                ReportUtil.reportClick(157);
                break;
            case R.id.activity_account_binding_mobile_btn:
                Intent intent = new Intent(this,BaseWebViewActivity.class);
                intent.putExtra("base_webview_url",Constants.smsKitUrl);
                startActivityForResult(intent,99);
                //手机号码绑定按钮
                ReportUtil.reportClick(158);
                break;
            default:
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_binding);
        ToolBarUtil.setupBackTitleRes(this.getToolbar(), this, R.string.account_binding,
                navigationClickListener);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RcProgressDialog.dismissProgress();
    }

    @Override
    protected void stopReport() {
        
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A non-null stored Facebook name counts as bound: the name is shown and the button is
        // disabled.
        String fbNickName = LoginedSPUtil.getInstance().getFacebookName();
        if (fbNickName != null) {
            facebookTextView.setText("" + fbNickName);
            facebookButton.setEnabled(false);
            facebookButton.setText(HSingApplication.getResString(R.string.already_binding));
        } else {
            facebookTextView.setText(HSingApplication.getResString(R.string.Facebook));
            facebookButton.setEnabled(true);
            facebookButton.setText(HSingApplication.getResString(R.string.bind));
        }
        
        String phoneNumber = LoginedSPUtil.getInstance().getBindMobile();
        if (!TextUtils.isEmpty(phoneNumber)) {
            // A number stored with a dash shows only the part after the first dash, so "86-12345"
            // shows "12345". Other numbers go through normalizePhone and then showMobileNumber.
            if(phoneNumber.contains("-")){
                String[] strings = phoneNumber.split("-");
                mobileTextView.setText(strings[1]);
            }else{
                phoneNumber = normalizePhone(phoneNumber);
                showMobileNumber(phoneNumber);
            }
            mobileButton.setEnabled(false);
            mobileButton.setText(HSingApplication.getResString(R.string.already_binding));
        } else {
            mobileButton.setEnabled(true);
            mobileButton.setText(HSingApplication.getResString(R.string.bind));
        }
        
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Report 156 is sent only when the screen is closing, not when it is merely hidden.
        if(isFinishing()){
            ReportUtil.reportClick(156);
        }
    }

    /**
     * Holds the Facebook name so the asynchronous bind callback can display it.
     */
    private String facebookAccount;
    @Override
    public void onUserInfo(String openId, final String name, String accessToken) {
        // Ignores a login result that arrives after the activity has started finishing.
        if(isFinishing()){
            return;
        }
        facebookAccount = name;
        RcProgressDialog.show(this, R.string.binding);
        //绑定fb
        final FacebookHelper helper = FacebookHelper.getInstance();
        // Binds using the current uid and token plus the Facebook openId, access token and name;
        // the progress dialog shown above is closed in the callback.
        helper.bindFacebook(this, HSingApplication.getInstance().getUid(), HSingApplication.getInstance().getToken(), openId, accessToken, name,new FacebookHelper.OnBindResultListener() {

            @Override
            public void onBindResult(boolean isSuccess) {
                RcProgressDialog.dismissProgress();
                // On failure only the progress dialog closes, and the row stays bindable.
                if (isSuccess) {
                    facebookTextView.setText("" + facebookAccount);
                    facebookButton.setEnabled(false);
                    facebookButton.setText(HSingApplication.getResString(R.string.already_binding));
                    // After updating the row, the binding is also recorded through
                    // LoginedSPUtil.onAccountBound.
                    LoginedSPUtil.getInstance().onAccountBound();
                }
            }
        });
    }

}
