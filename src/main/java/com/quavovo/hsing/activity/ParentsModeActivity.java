/*
 * Shows the parental monitoring screen and toggles underage mode through YZTeenUtil. onResume
 * reads the current mode and sets the title, button label and background to match, so the screen
 * is refreshed after returning from the password screen. When the mode is on, the open button asks
 * the user to verify before resetting it; when the mode is off, it opens UnderageModelPwdActivity.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.ucloud.YZTeenUtil;
import com.quavovo.hsing.views.YZUnderageModeDialog;
import com.yinlang.app.R;

public class ParentsModeActivity extends BasicActivity implements View.OnClickListener {

    /**
     * The button and title texts are rewritten by onResume and by the verification callback to
     * reflect the mode.
     */
    Button openButton;
    TextView openTitle;

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            // Opens the protocol page from Constants.greenAppUrl in a web view.
            case R.id.minor_protocol://查看协议
                intent = new Intent(ParentsModeActivity.this, BaseWebViewActivity.class);
                intent.putExtra("actionbar_title", HSingApplication.getResString(R.string.protocol_green_app));
                intent.putExtra("base_webview_url", Constants.greenAppUrl);
                ActivityUtil.startIntent(ParentsModeActivity.this, intent);
                break;
            case R.id.open_btn:  // 开启密码
                // With the mode on, a verification dialog gates turning it off. With the mode off,
                // the password screen opens instead, and onResume updates this screen on return.
                if (YZTeenUtil.isUnderageModeEnabled(this)) {
                    YZUnderageModeDialog dialog = new YZUnderageModeDialog(ParentsModeActivity.this);
                    dialog.show();
                    dialog.setListener(new YZUnderageModeDialog.OnClickListener() {
                        @Override
                        public void onVerified(Boolean confirmed) {
                            // Only a confirmed check resets the mode. Labels and background change here.
                            if(confirmed){
                                YZTeenUtil.resetUnderageMode(ParentsModeActivity.this);
                                openTitle.setText(R.string.not_open_parental);
                                openButton.setText(R.string.open_Parental_monitoring);
                                rootLayout.setBackground(getResources().getDrawable(R.drawable.not_parents_mode_bj));
                            }
                        }
                    });
                }else {
                    intent = new Intent(ParentsModeActivity.this, UnderageModelPwdActivity.class);
                    ActivityUtil.startIntent(ParentsModeActivity.this, intent);
                }
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parents_mode);
        ToolBarUtil.setupBackTitleRes(getToolbar(), this, R.string.Parental_monitoring, navigationClickListener);

        findViewById(R.id.minor_protocol).setOnClickListener(this);
        openButton = (Button) findViewById(R.id.open_btn);
        openButton.setOnClickListener(this);
        openTitle = (TextView) findViewById(R.id.open_title);
        rootLayout = (LinearLayout) findViewById(R.id.bg);

    }

    /**
     * Root container whose background marks the mode; assigned in onCreate before onResume first
     * reads it.
     */
    LinearLayout rootLayout;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the labels follow a mode change made on another screen.
        if (YZTeenUtil.isUnderageModeEnabled(this)) {
            openTitle.setText(R.string.open_parental);
            openButton.setText(R.string.close_Parental_monitoring);
            rootLayout.setBackground(getResources().getDrawable(R.drawable.parents_mode_bj));
        } else {
            openTitle.setText(R.string.not_open_parental);
            openButton.setText(R.string.open_Parental_monitoring);
            rootLayout.setBackground(getResources().getDrawable(R.drawable.not_parents_mode_bj));
        }

    }
}
