/*
 * Wires five rows to one click handler that starts the matching screen through ActivityUtil or,
 * for logout, shows a confirmation dialog. The dialog is built on first use and reused afterwards.
 * onDestroy dismisses it so it does not stay open after the activity is gone.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.LoginLogoutUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.yinlang.app.R;

/**
 * Settings from the Me tab: account binding, account safety, black list, about, and logout after
 * a confirmation.
 */
public class SettingActivity extends BasicActivity implements View.OnClickListener {

    /**
     * Null until the first logout tap, then reused for every later one.
     */
    private RcConfirmDialog logoutDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ToolBarUtil.setupBackTitleRes(getToolbar(), this, R.string.setting, navigationClickListener);
        findViewById(R.id.rl_setting_account_binding).setOnClickListener(this);
        findViewById(R.id.rl_setting_account_safety).setOnClickListener(this);
        findViewById(R.id.rl_setting_black_list).setOnClickListener(this);
        findViewById(R.id.rl_setting_about).setOnClickListener(this);
        findViewById(R.id.tv_setting_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_setting_account_binding:
                ActivityUtil.startIntent(this, new Intent(this, AccountBindingActivity.class));
                break;
            case R.id.rl_setting_account_safety:
                ActivityUtil.startIntent(this, new Intent(this, AccountSafetyActivity.class));
                break;
            case R.id.rl_setting_black_list:
                ActivityUtil.startIntent(this, new Intent(this, BlackListActivity.class));
                break;
            case R.id.rl_setting_about:
                ActivityUtil.startIntent(this, new Intent(this, AboutEncoreActivity.class));
                break;
            case R.id.tv_setting_logout:
                showLogoutDialog();
                break;
            default:
                break;
        }
    }

    private void showLogoutDialog() {
        // Message and buttons are set up only once, on creation. Later taps just show the same
        // dialog again.
        if (logoutDialog == null) {
            logoutDialog = new RcConfirmDialog(this);
            logoutDialog.setMessageGravity(Gravity.CENTER);
            logoutDialog.setMessage(HSingApplication.getResString(R.string.logout_confirm));
            logoutDialog.setPositiveButton(HSingApplication.getResString(R.string.logout), new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int which) {
                    // The dialog is closed before LoginLogoutUtil.logout runs, so it is not left
                    // open over whatever logout shows next.
                    dialog.dismiss();
                    LoginLogoutUtil.logout();
                }
            });
            logoutDialog.setNegativeButton(HSingApplication.getResString(R.string.cancel), new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int which) {
                    dialog.cancel();
                }
            });
        }
        logoutDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Null when logout was never tapped, so it is checked before dismissing.
        if (logoutDialog != null) {
            logoutDialog.dismiss();
        }
        super.onDestroy();
    }
}
