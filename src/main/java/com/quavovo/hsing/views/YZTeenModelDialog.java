/*
 * A notice dialog for teen mode whose only wired button cancels it. Every dismissal, including
 * through cancel, checks YZTeenUtil, and while teen mode is active it quits the app through
 * LoginLogoutUtil. The user therefore can't leave the notice and keep using the app in that mode.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.quavovo.hsing.utils.LoginLogoutUtil;
import com.quavovo.hsing.utils.ucloud.YZTeenUtil;
import com.yinlang.app.R;

//青少年模式提示弹窗
public class YZTeenModelDialog extends BaseDialog implements View.OnClickListener{

    protected Button closeButton;
    /**
     * Kept for the teen-mode check that runs in dismiss.
     */
    private Context context;

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after the dialog is closed, so the quit happens with the dialog already gone.
        if(YZTeenUtil.isTeenModeActive(context)){
            LoginLogoutUtil.quitApp();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.close_dia:
                cancel();
                break;
            default:
                cancel();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.yz_teenmodel_dialog);
        closeButton = (Button) findViewById(R.id.close_dia);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Protected, so only classes in this package or subclasses can create it.
     */
    protected YZTeenModelDialog(Context context) {
        super(context);
        this.context = context;
    }

}
