/*
 * A cancelable loading dialog whose content is a LoadingDialogView. The view is started in onStart
 * and hidden in dismiss. showDimmed lowers the host activity window's alpha to 0.5 before showing,
 * and dismiss sets it back to 1.
 */
package com.quavovo.hsing.views;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import com.yinlang.app.R;

public class LoadingDialog extends BaseDialog {

    private Context context;
    private LoadingDialogView dialogView;

    public LoadingDialog(Context context) {
        this(context, R.style.loading_dialog);
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);

        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        dialogView = new LoadingDialogView(getContext());

        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    /**
     * The view is hidden and the alpha restored before the finishing check, so both steps run even
     * when the activity is finishing and the real dismiss is skipped.
     */
    @Override
    public void dismiss() {
        if (dialogView != null) {
            dialogView.hide();
        }
        setWindowAlpha(1f);
        if (context instanceof Activity) {
            Activity act = (Activity) context;
            if (act.isFinishing())
                return;
        }
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(dialogView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (dialogView != null) {
            dialogView.show();
        }
    }

    public void showDimmed() {
        setWindowAlpha(0.5f);
        show();
    }

    /**
     * Changes the window of the context given at construction, not the dialog's own window. That
     * context is cast to Activity.
     */
    protected void setWindowAlpha(float alpha) {
        if (getContext() == null) {
            return;
        }
        Activity act = (Activity) context;
        WindowManager.LayoutParams params = act.getWindow().getAttributes();
        params.alpha = alpha;
        act.getWindow().setAttributes(params);
    }

    /**
     * Forwards the message to the view, which also switches to a black background when text is
     * set.
     */
    public void setMessage(String message) {
        if (dialogView != null) {
            dialogView.setText(message);
        }
    }

}
