/*
 * Shows the app's about screen: logo, app name and installed version name, plus rows that either
 * check for a new version or open a policy page in BaseWebViewActivity. A tap on the update row
 * shows a progress dialog and sends the version request. The response callback closes that dialog,
 * then shows either UpdateAppVersionDialogFragment or a "latest version" toast. The policy rows
 * all build the same kind of Intent and differ only in the title string and URL constant they
 * pass. onDestroy closes any progress dialog still open and turns off UpdateUtil's dialog flag.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.dialog.UpdateAppVersionDialogFragment;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.ImageUtil;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.PkgUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.UpdateUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;
import com.yinlang.app.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/** 
* Description: 关于Encore
*/
public class AboutEncoreActivity extends BasicActivity implements View.OnClickListener {
    /**
     * Filled in initViews with "Version " followed by the package version name.
     */
    private TextView versionView;
    private ImageView logoView;
    
    // 发送检查版本请求
    private void checkAppVersion() {
        // Sends a GET with action app.checkAppVersion to Constants.indexUrl. The caller must show
        // the progress dialog first, because the callback dismisses it before anything else,
        // whatever the status.
        HashMap<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put("action", "app.checkAppVersion");
        HttpsUtils.send(Constants.indexUrl, "app.checkAppVersion", HttpsUtils.HttpMethod.GET, requestParams,
                new HttpsUtils.OnHttpsRequestListener() {
                    @Override
                    public void onResult(int status, String response, int type, Object userData) {
                        // Dismissed before the status check, so a failed or non-200 reply still
                        // clears the spinner; nothing else is shown in that case.
                        RcProgressDialog.dismissProgress();
                        if (status == 200) {
                            try {
                                JSONObject json = new JSONObject(response);
                                // Data is read only when JSONUtil.isResponseMissingCode returns
                                // true for the reply; otherwise the reply is dropped without any
                                // message.
                                if (JSONUtil.isResponseMissingCode(json)) {
                                    int result = JSONUtil.getResponseData(json).getInt("result");
                                    // The URL is written to the shared static
                                    // Constants.updateApkUrl before the result is checked, so it
                                    // is overwritten even when result is 0.
                                    Constants.updateApkUrl = JSONUtil.getResponseData(json).getString("url");

                                    // Any nonzero result is passed on as the dialog's update type;
                                    // a result of 2 opens the dialog with setUpdateType(2), while
                                    // 0 only shows the toast.
                                    if (result != 0) {
                                        UpdateAppVersionDialogFragment appDialog = new UpdateAppVersionDialogFragment();
                                        appDialog.setUpdateType(result);
                                        appDialog.setMessage("");
                                        appDialog.show(getSupportFragmentManager(), "");
                                    } else {
                                        RCToast.show(AboutEncoreActivity.this,
                                                HSingApplication.getResString(R.string.current_version_is_latest));
                                    }

                                }
                            } catch (JSONException je) {
                                // Parse failures are only logged; the user sees no message.
                                je.printStackTrace();
                            }
                        }
                    }
                }, 0, null);
        
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // 检查版本更新
            case R.id.rl_about_hsing_update:
                // Shown here and dismissed either in the request callback or in onDestroy.
                RcProgressDialog.show(this, R.string.checking_version);
                checkAppVersion();
                
                break;
            case R.id.rl_about_privacy:
                Intent privacyIntent = new Intent(this, BaseWebViewActivity.class);
                // 隐私政策
                privacyIntent.putExtra("actionbar_title",
						HSingApplication.getResString(R.string.privacy_policy));
				// BaseWebViewActivity reads its toolbar title from actionbar_title and the page to
				// load from base_webview_url; the rows below use the same two keys.
				privacyIntent.putExtra("base_webview_url", Constants.privacyUrl);
				ActivityUtil.startIntent(this, privacyIntent);

                break;
            case R.id.rl_about_services_agreement:
                Intent intent1 = new Intent(this, BaseWebViewActivity.class);
                // 服务协议
                intent1.putExtra("actionbar_title",
						HSingApplication.getResString(R.string.user_protocol_three));
				intent1.putExtra("base_webview_url", Constants.serviceAgreementUrl);
				ActivityUtil.startIntent(this, intent1);
                break;
            case R.id.rl_about_user_recharge_agreement:
                Intent intent = new Intent(this, BaseWebViewActivity.class);
                // 用户充值协议
                intent.putExtra("actionbar_title",
						HSingApplication.getResString(R.string.user_protocol_recharge));
				intent.putExtra("base_webview_url", Constants.payAgreementUrl);
				ActivityUtil.startIntent(this, intent);
                break;
            case R.id.rl_about_green_app:
                Intent intent2 = new Intent(this, BaseWebViewActivity.class);
                intent2.putExtra("actionbar_title",
						HSingApplication.getResString(R.string.protocol_green_app));
				// Uses the same two keys, with the green-app title string and
				// Constants.greenAppUrl.
				intent2.putExtra("base_webview_url", Constants.greenAppUrl);
				ActivityUtil.startIntent(this, intent2);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_encore);
        // The about_hsing string is a format pattern whose placeholder is filled with the app_name
        // resource, so the title carries the app's display name.
        ToolBarUtil.setupBackTitle(getToolbar(), this, String.format(HSingApplication.getResString(R.string.about_hsing), HSingApplication.getResString(com.mob.guard.R.string.app_name)),
                navigationClickListener);
        initViews();
    }

    // 初始化界面
    private void initViews() {
        versionView = (TextView) findViewById(R.id.activity_about_hsing_version_tv);
        logoView = (ImageView) findViewById(R.id.activity_about_hsing_logo_iv);
        // The logo bitmap is decoded through ImageUtil.decodeStream instead of being taken from
        // the layout.
        logoView.setImageBitmap(ImageUtil.decodeStream(getResources(), R.drawable.logo_new_about, null));
        String myVersion = PkgUtil.getVersionName(getApplicationContext());
        versionView.setText("Version " + myVersion);
        ((TextView) findViewById(R.id.tv_app_name)).setText(HSingApplication.getResString(com.mob.guard.R.string.app_name));
        ((TextView) findViewById(R.id.activity_about_hsing_update_btn)).setText(HSingApplication.getResString(R.string.check_new_version));
        // All five rows use this activity as listener; onClick tells them apart by view id, and
        // any other id falls through to default.
        findViewById(R.id.rl_about_hsing_update).setOnClickListener(this);
        findViewById(R.id.rl_about_privacy).setOnClickListener(this);
        findViewById(R.id.rl_about_services_agreement).setOnClickListener(this);
        findViewById(R.id.rl_about_user_recharge_agreement).setOnClickListener(this);
        findViewById(R.id.rl_about_green_app).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
    	// Clears UpdateUtil's show-dialogs flag and closes a progress dialog that is still open if
    	// the version request had not returned before the screen was destroyed.
    	UpdateUtil.getInstance().setShowDialogs(false);
        RcProgressDialog.dismissProgress();
        super.onDestroy();
    }
    
}
