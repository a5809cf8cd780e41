/*
 * Account-security screen with three rows: parental mode, real-name verification and account
 * deletion. Each onStart posts the login token to the verification endpoint and stores the
 * returned status. That status decides whether the verification row opens VerifiedActivity or only
 * shows a toast, while onResume reads the underage-mode setting for the parental row. The deletion
 * row opens a confirmation dialog that is built once and reused; confirming posts the token to the
 * user-delete endpoint and, on success, logs the user out. The dialog is dismissed and dropped in
 * onDestroy.
 */
package com.quavovo.hsing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.LoginLogoutUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.ucloud.YZTeenUtil;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.views.RcProgressDialog;
import com.yinlang.app.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSafetyActivity extends BasicActivity implements View.OnClickListener {
    /**
     * Looked up in onCreate and rewritten on every onResume.
     */
    TextView parentalStatusView;
    TextView verifiedStatusView;
    private RcConfirmDialog logoutAccountDialog;
    // 实名认证状态，小于1表示未认证
    private int verifiedStatus = 0;

    /**
     * Runs from onStart, so the status is refreshed each time the screen becomes visible again,
     * for example after returning from VerifiedActivity.
     */
    private void checkVerified() {
        RcProgressDialog.show(this, HSingApplication.getResString(R.string.wait_a_moment), false);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("token", HSingApplication.getInstance().getToken());
        HttpsUtils.send(Constants.larUrl + Constants.certifyIsVerifiedPath,
                "", HttpsUtils.HttpMethod.POST, map, new HttpsUtils.OnHttpsRequestListener() {

                    @Override
                    public void onResult(int status, String response, int type, Object userData) {
                        RcProgressDialog.dismissProgress();
                        if (status == 200) {
                            try {
                                JSONObject json = new JSONObject(response);
                                // A non-empty error string from JSONUtil.getResponseError is shown
                                // as a toast, and the stored status keeps its previous value.
                                if (!TextUtils.isEmpty(JSONUtil.getResponseError(json))) {
                                    RCToast.show(AccountSafetyActivity.this.getActivity(), JSONUtil.getResponseError(json));
                                } else {
                                    // The status arrives as a string and is parsed to an int; "1"
                                    // marks the account verified and "0" does not.
                                    verifiedStatus = Integer.parseInt(JSONUtil.getResponseData(json).getString("status"));
                                    // The label is updated inside runOnUiThread.
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            if(verifiedStatus < 1){
                                                verifiedStatusView.setText(R.string.not_open_verified);
                                            }else {
                                                verifiedStatusView
                                                        .setText(R.string.open_verified);
                                            }
                                        }

                                    });
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // An unreadable reply closes the screen; so does any non-200
                                // status below, after a no-network toast.
                                finish();
                            }
                        } else {
                            RCToast.show(AccountSafetyActivity.this.getActivity(), HSingApplication.getResString(R.string.no_net));
                            finish();
                        }
                    }
                }, 0, null);
    }
    
    /**
     * Posts the token to Constants.userDeletePath. Only a reply with status 200, valid JSON and an
     * empty error string leads to LoginLogoutUtil.logout, which runs on the UI thread. Other
     * outcomes show a toast or, for bad JSON, are only logged, and the user stays logged in.
     */
    private void logoutAccount() {
        RcProgressDialog.show(this, HSingApplication.getResString(R.string.wait_a_moment), false);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("token", HSingApplication.getInstance().getToken());
        HttpsUtils.send(Constants.larUrl + Constants.userDeletePath,
                "", HttpsUtils.HttpMethod.POST, map, new HttpsUtils.OnHttpsRequestListener() {

                    @Override
                    public void onResult(int status, String response, int type, Object userData) {
                        RcProgressDialog.dismissProgress();
                        if (status == 200) {
                            try {
                                JSONObject json = new JSONObject(response);
                                if (!TextUtils.isEmpty(JSONUtil.getResponseError(json))) {
                                    RCToast.show(AccountSafetyActivity.this, JSONUtil.getResponseError(json));
                                } else {
                                    runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            LoginLogoutUtil.logout();
                                        }

                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            RCToast.show(AccountSafetyActivity.this, HSingApplication.getResString(R.string.no_net));
                        }
                    }
                }, 0, null);
    }

    @Override
    protected void onDestroy() {
        // Dismisses and drops the dialog so it is not left showing over the destroyed activity.
        clearConfirmDialog();
        RcProgressDialog.dismissProgress();
        super.onDestroy();
    }


    @Override
    protected void onStart() {
        super.onStart();
        checkVerified();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so the label follows changes made in ParentsModeActivity.
        if (YZTeenUtil.isUnderageModeEnabled(this)) {
            parentalStatusView.setText(R.string.open_parental);
        } else {
            parentalStatusView.setText(R.string.not_open_parental);
        }
    }

    public void clearConfirmDialog() {
        dismissConfirmDialog();
        // Cleared so that a later showConfirmDialog builds a new dialog.
        logoutAccountDialog = null;
    }
    
    /**
     * Leaves the field set so that showConfirmDialog can reuse the same dialog.
     */
    public void dismissConfirmDialog() {
        if (logoutAccountDialog != null) {
            logoutAccountDialog.dismiss();
        }
    }
    
    /**
     * Stores the new dialog in logoutAccountDialog as well as returning it.
     */
    private RcConfirmDialog createConfirmDialog(Context context) {
        logoutAccountDialog = new RcConfirmDialog(this);
        logoutAccountDialog.setMessageGravity(Gravity.CENTER);
        logoutAccountDialog.setMessage(HSingApplication.getResString(R.string.is_confirm_Logout_account));
        logoutAccountDialog.setNegativeButton(HSingApplication.getResString(R.string.cancel), new GTDialogInterface.OnClickListener() {

            @Override
            public void onClick(RcDialog dialog, int which) {
                dialog.cancel();
            }
        });
        // The positive button closes the dialog before deletion starts; the request then shows its
        // own progress dialog.
        logoutAccountDialog.setPositiveButton(HSingApplication.getResString(R.string.ok_Logout_account), new GTDialogInterface.OnClickListener() {

            @Override
            public void onClick(RcDialog dialog, int which) {
                dialog.cancel();
                logoutAccount();
            }
        });
        return logoutAccountDialog;
    }

    public void showConfirmDialog() {

        // Built on the first request and reused afterwards; the isShowing check keeps a second tap
        // from showing it twice.
        if (logoutAccountDialog == null) {
            logoutAccountDialog = createConfirmDialog(this);
        }

        if (!logoutAccountDialog.isShowing()) {
            logoutAccountDialog.show();
        }
    }
    
    @Override
    public void onClick(View v) {
        
        switch (v.getId()) {
            case R.id.clicke1:

                ActivityUtil.startIntent(AccountSafetyActivity.this, 
						new Intent(AccountSafetyActivity.this, ParentsModeActivity.class));
                break;
            case R.id.clicke2:

                // verifiedStatus stays 0 until the first status reply arrives, so a tap before
                // then opens VerifiedActivity.
                if (verifiedStatus < 1) {
                    ActivityUtil.startIntent(AccountSafetyActivity.this,
                            new Intent(AccountSafetyActivity.this, VerifiedActivity.class));
                } else {
                    Toast toast = Toast.makeText(this,R.string.open_verified,Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;

            case R.id.clicke3:

                showConfirmDialog();

                break;

        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_safety);
        ToolBarUtil.setupBackTitleRes(this.getToolbar(), this, R.string.account_Safety, navigationClickListener);

        // The three rows share this listener, and onClick tells them apart by id.
        findViewById(R.id.clicke1).setOnClickListener(this);
        findViewById(R.id.clicke2).setOnClickListener(this);
        findViewById(R.id.clicke3).setOnClickListener(this);

        // Looked up here because onStart and onResume write to these labels, and both run after
        // onCreate.
        parentalStatusView = (TextView)findViewById(R.id.open_lbl);
        verifiedStatusView = (TextView) findViewById(R.id.open_lbl1);
    }
}
