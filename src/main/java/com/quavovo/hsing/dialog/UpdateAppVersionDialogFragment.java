/*
 * Shows the caller's message, or a default text, with two buttons handled by one click method that
 * always dismisses. Only the confirm button, and only when Constants.updateApkUrl is non-empty,
 * first fires an ACTION_VIEW intent for that link. setMessage has to be called before the view is
 * created, since onViewCreated reads message once.
 */
package com.quavovo.hsing.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.BaseDialogFragment;
import com.quavovo.hsing.utils.Constants;
import com.yinlang.app.R;

/**
 * Tells that a newer version is out (AboutEncoreActivity's version check). Update opens the
 * download link the check gave (Constants.updateApkUrl) outside the app; the app installs nothing
 * itself. Later closes the dialog.
 */
public class UpdateAppVersionDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    private int updateType;
    private String message;

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_update_app_version, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView messageView = view.findViewById(R.id.tv_update_message);
        // A null or empty message shows check_new_version instead.
        messageView.setText(TextUtils.isEmpty(message) ? HSingApplication.getResString(R.string.check_new_version) : message);
        view.findViewById(R.id.tv_update_confirm).setOnClickListener(this);
        view.findViewById(R.id.tv_update_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_update_confirm && !TextUtils.isEmpty(Constants.updateApkUrl)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.updateApkUrl));
            // NEW_TASK starts the viewer in its own task rather than on top of this dialog's
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        // Both buttons end here, so confirming with no link just closes the dialog.
        dismiss();
    }
}
