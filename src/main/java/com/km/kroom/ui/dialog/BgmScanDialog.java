/*
 * Shows a modal loading dialog while local music is scanned. The layout is inflated and
 * ButterKnife fills its view fields through BgmScanDialog_ViewBinding, then the label text is set
 * once the view exists.
 */
package com.km.kroom.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.quavovo.hsing.fragment.BaseDialogFragment;
import com.yinlang.app.R;

public class BgmScanDialog extends BaseDialogFragment {

    LottieAnimationView lavLoading;
    TextView tvLoading;

    public BgmScanDialog() {
    }

    public static BgmScanDialog newInstance() {
        Bundle args = new Bundle();
        BgmScanDialog fragment = new BgmScanDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // In a DialogFragment the dialog already exists when onCreateView runs, so its window dim
        // can be set here; 0.8 is on the dim scale of 0 to 1.
        getDialog().getWindow().setDimAmount(0.8f);
        View view = inflater.inflate(R.layout.kroom_dialog_bgm_scan, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // tvLoading is only non-null after the ButterKnife.bind call in onCreateView, which always
        // runs before this method.
        tvLoading.setText(getStringRes(R.string.scan_local_music));
    }
}
