/*
 * Fills the credit screen in two passes: first from the profile that NewUserInfoUtil already
 * holds, then again when requestUserInfo answers. The three tip texts are fixed strings set once
 * in onCreate. Both passes go through showCredit, so they render the same way.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.yinlang.app.R;

/**
 * 我的信用: the user's credit from the profile, refreshed from the server, and the three credit
 * tips.
 */
public class CreditActivity extends BasicActivity {

    private TextView creditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit);
        ToolBarUtil.setupBackTitleRes(getToolbar(), this, R.string.my_credit, navigationClickListener);
        creditText = findViewById(R.id.tv_credit);
        ((TextView) findViewById(R.id.tv_credit_tips1)).setText(HSingApplication.getResString(R.string.credit_tips1));
        ((TextView) findViewById(R.id.tv_credit_tips2)).setText(HSingApplication.getResString(R.string.credit_tips2));
        ((TextView) findViewById(R.id.tv_credit_tips3)).setText(HSingApplication.getResString(R.string.credit_tips3));
        // The cached profile is shown at once, so the number is not blank while the request is in
        // flight.
        showCredit(NewUserInfoUtil.getInstance().getUserInfo());
        NewUserInfoUtil.getInstance().requestUserInfo(new NewUserInfoUtil.IPersonalInfoCallback() {
            @Override
            public void onUserInfoLoaded(NewUserInfo info) {
                // The callback may come after the page has begun closing; such late answers are
                // dropped.
                if (!isFinishing()) {
                    showCredit(info);
                }
            }
        });
    }

    private void showCredit(NewUserInfo info) {
        // A missing profile or a null credit shows "0" instead of leaving the text empty.
        creditText.setText(info == null || info.credit == null ? "0" : info.credit);
    }
}
