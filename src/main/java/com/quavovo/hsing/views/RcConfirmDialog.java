package com.quavovo.hsing.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.yinlang.app.R;

/**
 * Confirm dialog: optional title, a message, and up to two buttons, negative on the left and
 * positive on the right. A button shows once its text is set.
 */
public class RcConfirmDialog extends RcDialog implements View.OnClickListener {
    private TextView titleView;
    private TextView messageView;
    private TextView negativeButton;
    private TextView positiveButton;
    private GTDialogInterface.OnClickListener negativeListener;
    private GTDialogInterface.OnClickListener positiveListener;

    public RcConfirmDialog(Context context) {
        super(context, R.style.dialog);
        // The content is set here, so the views can be set up before the first show.
        setContentView(R.layout.dialog_rc_confirm);
        titleView = findViewById(R.id.rc_dialog_title);
        messageView = findViewById(R.id.rc_dialog_message);
        negativeButton = findViewById(R.id.rc_dialog_negative);
        positiveButton = findViewById(R.id.rc_dialog_positive);
        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getString(titleId));
    }

    /**
     * Text size of the title, in sp.
     */
    public void setTextSize(float size) {
        titleView.setTextSize(size);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setMessageGravity(int gravity) {
        messageView.setGravity(gravity);
    }

    public TextView getMessageView() {
        return messageView;
    }

    public void setPositiveButton(String text, GTDialogInterface.OnClickListener listener) {
        positiveButton.setText(text);
        positiveButton.setVisibility(View.VISIBLE);
        positiveListener = listener;
    }

    public void setNegativeButton(String text, GTDialogInterface.OnClickListener listener) {
        negativeButton.setText(text);
        negativeButton.setVisibility(View.VISIBLE);
        negativeListener = listener;
    }

    /**
     * Colour of the positive button's text.
     */
    public void setButtonTextColor(int color) {
        positiveButton.setTextColor(color);
    }

    /**
     * Leaves the positive button alone, for dialogs with a single answer.
     */
    public void hideNegativeButton() {
        negativeButton.setVisibility(View.GONE);
    }

    /**
     * Shows the dialog for the given seconds, counting them down on the negative button; when they
     * run out it closes as if the negative button were pressed.
     */
    public void showWithCountdown(final int seconds) {
        final CharSequence label = negativeButton.getText();
        show();
        negativeButton.post(new Runnable() {
            int left = seconds;

            @Override
            public void run() {
                if (!isShowing()) {
                    negativeButton.setText(label);
                    return;
                }
                if (left <= 0) {
                    negativeButton.setText(label);
                    onClick(negativeButton);
                    return;
                }
                negativeButton.setText(label + " (" + left + ")");
                left--;
                negativeButton.postDelayed(this, 1000);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == positiveButton) {
            performClick(positiveListener, BUTTON_POSITIVE);
        } else if (v == negativeButton) {
            performClick(negativeListener, BUTTON_NEGATIVE);
        }
    }
}
