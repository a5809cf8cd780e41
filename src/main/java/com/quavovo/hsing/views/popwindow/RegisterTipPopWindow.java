/*
 * Shows a full-screen popup that asks the user to register, with a tip that includes the app name.
 * A tap on the register button is reported and then forwarded to whatever listener the caller set
 * through setOnRegisterClickListener. The close icon only dismisses the popup.
 */
package com.quavovo.hsing.views.popwindow;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.yinlang.app.R;

/**
 * 类描述: 提示注册
 */
public class RegisterTipPopWindow extends BasePopupWindow implements View.OnClickListener {

    private final View rootView;
    TextView tipText;
    TextView registerButton;
    ImageView closeButton;

    /**
     * Caller-supplied handler for the register button; it stays null until
     * setOnRegisterClickListener is called.
     */
    private View.OnClickListener clickListener;


    public RegisterTipPopWindow(Context context) {
        super(context);
        rootView = View.inflate(context, R.layout.pop_register_tip, null);
        setContentView(rootView);
        // initViews reads from rootView, so the layout must be inflated and assigned before this
        // call.
        initViews();
        setWidth(ViewUtil.getScreenWidth());
        setHeight(ViewUtil.getScreenHeight());
    }

    public void setOnRegisterClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_register:
                ReportUtil.reportClick(12);
                // With no listener set, a register tap is still reported but does nothing else and
                // leaves the popup open.
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                break;
            case R.id.iv_register_colse:
                dismiss();
                break;
        }
    }

    private void initViews() {
        tipText = (TextView) rootView.findViewById(R.id.tv_register_tip);
        // The register_tip string is used as a format pattern, and the app name string is filled
        // into its placeholder.
        tipText.setText(String.format(HSingApplication.getResString(R.string.register_tip), HSingApplication.getResString(com.mob.guard.R.string.app_name)));
        registerButton = (TextView) rootView.findViewById(R.id.tv_register);
        registerButton.setText(HSingApplication.getResString(R.string.now_register));
        registerButton.setOnClickListener(this);
        closeButton = (ImageView) rootView.findViewById(R.id.iv_register_colse);
        closeButton.setOnClickListener(this);
    }
}
