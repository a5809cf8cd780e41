/*
 * Sets the parental-monitoring password from two entries and turns on underage mode. The entries
 * must be equal, digits only and one to four characters long. When they pass,
 * YZTeenUtil.enableUnderageMode gets the password and the screen closes; otherwise a toast
 * explains the problem and the screen stays open.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.ucloud.YZTeenUtil;
import com.quavovo.hsing.views.RCToast;
import com.yinlang.app.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UnderageModelPwdActivity extends BasicActivity implements View.OnClickListener {

    EditText pwdInput;
    EditText oldPwdInput;

    @Override
    public void onClick(View v) {
        // The checks run in this order: digits only on both fields, then equality, then length
        // over 4, then emptiness. The first failure shows its toast and nothing else runs.
        // Example: "12a" twice fails the digit check, "12345" twice is equal but fails the length
        // check, and two empty fields pass both earlier checks and stop at the emptiness check.
        if (v.getId() == R.id.ok_btn) {

            // With matches(), [0-9]* also accepts an empty string, which is why emptiness is
            // checked on its own further down.
            Pattern digitsPattern = Pattern.compile("[0-9]*");
            Matcher newPwdMatcher = digitsPattern.matcher(pwdInput.getText().toString());
            Matcher oldPwdMatcher = digitsPattern.matcher(oldPwdInput.getText().toString());
            if(!newPwdMatcher.matches() || !oldPwdMatcher.matches()){
                RCToast.show(this, R.string.please_input_pwd_num);
            }else if (!pwdInput.getText().toString().equals(oldPwdInput.getText().toString())) {
                RCToast.show(this, R.string.please_input_pwd_old_two);
            } else if (pwdInput.getText().toString().length() > 4 || oldPwdInput.getText().toString().length() > 4 ) {
                RCToast.show(this, R.string.please_input_pwd_num);
            } else if (TextUtils.isEmpty(pwdInput.getText().toString()) || TextUtils.isEmpty(oldPwdInput.getText().toString())) {
                RCToast.show(this, R.string.please_input_pwd_num);
            } else {
                YZTeenUtil.enableUnderageMode(UnderageModelPwdActivity.this, pwdInput.getText().toString());
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_underagemodel_setpwd);

        ToolBarUtil.setupBackTitleRes(getToolbar(), UnderageModelPwdActivity.this, R.string.Parental_monitoring, navigationClickListener);
        findViewById(R.id.ok_btn).setOnClickListener(UnderageModelPwdActivity.this);
        pwdInput = (EditText) findViewById(R.id.pwd);
        oldPwdInput = (EditText) findViewById(R.id.old_pwd);
    }
}
