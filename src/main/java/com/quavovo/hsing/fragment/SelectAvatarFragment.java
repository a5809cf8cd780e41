/*
 * Lets the user pick a profile photo during brief-info setup and hand its path to
 * SetBriefInfoActivity. Tapping the avatar starts PhotoUtil's picker, and activity and permission
 * results from it are sent back to PhotoUtil. The chosen file arrives as an EventBus event of type
 * 108, which stores it, shows it and enables the next-step button. Next step passes the stored
 * file's absolute path to the host activity under "key_avatar".
 */
package com.quavovo.hsing.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.SetBriefInfoActivity;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.PhotoUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.RoundImageView;
import com.yinlang.app.R;

import java.io.File;

public class SelectAvatarFragment extends Fragment implements View.OnClickListener, EventBus.EventSubscriber {

    private RoundImageView avatarView;
    private TextView nextStepButton;
    /**
     * Set only from a type 108 event carrying a file. It stays null until then, so next step does
     * nothing.
     */
    private File avatarFile;

    private void bindViews(View selectAvatarView) {
        nextStepButton = selectAvatarView.findViewById(R.id.tv_next_step);
        nextStepButton.setText(HSingApplication.getResString(R.string.next_step));
        nextStepButton.setOnClickListener(this);
        avatarView = selectAvatarView.findViewById(R.id.riv_avatar);
        avatarView.setOnClickListener(this);
        TextView tvSelectAvaterTips1 = selectAvatarView.findViewById(R.id.tv_select_avater_tips1);
        tvSelectAvaterTips1.setText(HSingApplication.getResString(R.string.select_avater_tips1));
        TextView tvSelectAvaterTips2 = selectAvatarView.findViewById(R.id.tv_select_avater_tips2);
        // The second tip is a format string with the app name filled in.
        tvSelectAvaterTips2.setText(String.format(HSingApplication.getResString(R.string.select_avater_tips2), HSingApplication.getResString(com.mob.guard.R.string.app_name)));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Subscribes for type 108 only. The subscription lasts until onDestroy.
        EventBus.getInstance().subscribe(this, 108);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is handed to PhotoUtil first, which is expected to publish the picked file
        // through the type 108 event.
        PhotoUtil.onActivityResult(getActivity(), requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.riv_avatar:
                ReportUtil.reportClick(24);
                // "portrait.jpg" is the file name given to the picker.
                PhotoUtil.pickPhoto(getActivity(), "portrait.jpg");
                break;
            case R.id.tv_next_step:
                ReportUtil.reportClick(25);
                if (avatarFile != null) {
                    Bundle result = new Bundle();
                    // The cast means this fragment must be hosted by SetBriefInfoActivity. The
                    // path is passed under "key_avatar" with true as the second argument.
                    result.putString("key_avatar", avatarFile.getAbsolutePath());
                    ((SetBriefInfoActivity)getActivity()).handleSavedInfo(result, true);

                }
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View fragmentLayout = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_select_avatar, container, false);
        bindViews(fragmentLayout);
        return fragmentLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unsubscribe(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 101 is the only one handled here, and it is passed to PhotoUtil's camera
        // permission handler.
        if (requestCode == 101) {
            PhotoUtil.handleCameraPermission(grantResults, getActivity());
        }
    }


    @Override
    public void onEvent(EventBus.Event event) {
        if (event.type == 108) {
            // An event without a file disables next step but leaves any earlier avatarFile and
            // image in place.
            if (event.extra2 != null) {
                nextStepButton.setEnabled(true);
                avatarFile = (File) event.extra2;
                // Decodes the whole file at full size before showing it.
                Bitmap bitmap = BitmapFactory.decodeFile(avatarFile.getAbsolutePath());
                avatarView.setImageBitmap(bitmap);
            } else {
                nextStepButton.setEnabled(false);
            }
        }
    }
}
