/*
 * A password dialog for the underage mode. onCreate inflates the layout and wires the OK button to
 * onClick, which checks the typed text with YZTeenUtil.checkUnderagePassword. On a match it calls
 * the listener with true and cancels the dialog; otherwise it shows an error toast and stays open.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.quavovo.hsing.utils.ucloud.YZTeenUtil;
import com.yinlang.app.R;

public class YZUnderageModeDialog extends BaseDialog implements View.OnClickListener{

    private EditText passwordInput;
    private Button okButton;
    private OnClickListener listener;
    private Context context;
    public interface OnClickListener {
        /**
         * This class calls onVerified only with true, and only after a successful check; a wrong
         * password produces no callback.
         */
        public void onVerified(Boolean result);
    }
    public YZUnderageModeDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void setListener(OnClickListener listener){
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // passwordInput is read here, so this relies on onCreate having already found the views.
        if(v.getId() == R.id.ok_btn){
            if(YZTeenUtil.checkUnderagePassword(context, passwordInput.getText().toString())){
                if (listener != null) {
                    listener.onVerified(true);
                }
                // The listener is notified before cancel(), so it runs while the dialog is still
                // showing.
                cancel();
            }else {
                RCToast.show(context, R.string.verify_passwor_error);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.underage_mode_dialg);

        passwordInput = findViewById(R.id.pwd);
        okButton = findViewById(R.id.ok_btn);
        okButton.setOnClickListener(this);


    }

    @Override
    public void show() {
        super.show();
    }
}
