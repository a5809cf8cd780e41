/*
 * Shows a room password dialog. The caller builds it with newInstance, whose flag decides whether
 * the failure hint is shown, and registers an OnPassWordTextListener through setListener.
 * onViewCreated binds the title, the PwdEditText and the close button, then opens the keyboard
 * after 200 ms. Once the typed text reaches the field's length, the dialog closes and passes the
 * text to onPasswordEntered. The close button and a cancel both report onCancelled, and every
 * dismiss also hides the keyboard.
 */
package com.quavovo.hsing.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavovo.hsing.utils.InputMethodUtils;
import com.quavovo.hsing.views.PwdEditText;
import com.yinlang.app.R;

public class KRoomPassWordDialog extends BaseDialogFragment implements PwdEditText.OnTextChangeListener {

    /**
     * Argument key for the failure flag; onViewCreated reads it as false when it is absent.
     */
    private static final String PARAM_FAIL = "param_fail";

    public static KRoomPassWordDialog newInstance(boolean isFail) {
        Bundle args = new Bundle();
        args.putBoolean(PARAM_FAIL, isFail);
        KRoomPassWordDialog fragment = new KRoomPassWordDialog();
        fragment.setArguments(args);
        return fragment;
    }

    PwdEditText passwordView;
    TextView titleView;
    private OnPassWordTextListener listener;

    /**
     * Uses dismissAllowingStateLoss so the dialog can close even after the host has saved its
     * state, then hides the keyboard that was opened for the password field.
     */
    @Override
    public void dismiss() {
        super.dismissAllowingStateLoss();
        InputMethodUtils.hideKeyboard(passwordView);
    }

    @Override
    public void onTextChanged(String text) {
        // Fires only when the text length equals getTextLength(); for example, with a value of 4
        // the fourth character dismisses the dialog and delivers the whole text.
        if (passwordView.getTextLength() == text.length()) {
            dismiss();
            if (listener != null)
                listener.onPasswordEntered(text);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancelled();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.room_dialog_password, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Touching outside cannot cancel, so the dialog closes without a password only through
        // onCancel or the close button.
        getDialog().setCanceledOnTouchOutside(false);
        titleView = view.findViewById(R.id.tvTitle);
        titleView.setText(getStringRes(R.string.room_pawd_input_tip));
        passwordView = view.findViewById(R.id.editPass);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain dismiss does not go through onCancel, so the close button reports
                // onCancelled itself.
                KRoomPassWordDialog.this.dismiss();
                if (KRoomPassWordDialog.this.listener != null) {
                    KRoomPassWordDialog.this.listener.onCancelled();
                }
            }
        });

        passwordView.setOnTextChangeListener(this);
        TextView tvPaswdFail = view.findViewById(R.id.tvPaswdFail);
        tvPaswdFail.setText(getStringRes(R.string.room_pawd_fail));
        Bundle bundle = getArguments();
        // Without arguments the failure hint keeps the visibility set in the layout.
        if (bundle != null) {
            boolean isFail = bundle.getBoolean(PARAM_FAIL, false);
            tvPaswdFail.setVisibility(isFail ? View.VISIBLE : View.GONE);
        }
        InputMethodUtils.showKeyboardAfterDelay(passwordView, 200);
    }

    public void setListener(OnPassWordTextListener listener) {
        this.listener = listener;
    }

    public interface OnPassWordTextListener {
        void onCancelled();

        void onPasswordEntered(String password);
    }
}
