/*
 * Bottom sheet with two actions for the room's charm counter. Each click closes the sheet and then
 * passes a mode to KRoomJNI.setRoomCharmConfig. ButterKnife fills tvReset and tvOff in
 * onCreateView before their labels and listeners are set.
 */
package com.km.kroom.ui.fragment;

import JNI.pack.KRoomJNI;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.quavovo.hsing.fragment.BaseBottomDialogFrament;
import com.yinlang.app.R;

public class CalulatorSettingFragment extends BaseBottomDialogFrament implements View.OnClickListener {

    public static CalulatorSettingFragment newInstance() {
        Bundle args = new Bundle();
        CalulatorSettingFragment fragment = new CalulatorSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvOff:
                // dismissAllowingStateLoss avoids the exception that a plain dismiss throws after
                // the state has been saved. tvOff sends 0 as the first argument and tvReset sends
                // 1, and the other two arguments are the same for both.
                this.dismissAllowingStateLoss();
                KRoomJNI.setRoomCharmConfig(0, 1, "");
                break;
            case R.id.tvReset:
                this.dismissAllowingStateLoss();
                KRoomJNI.setRoomCharmConfig(1, 1,"");
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kroom_fragment_counter_set, container, false);
        ButterKnife.bind(this, view);
        tvReset.setText(getStringRes(R.string.reset_counter));
        tvReset.setOnClickListener(this);
        tvOff.setText(getStringRes(R.string.off_counter));
        tvOff.setOnClickListener(this);
        return view;
    }

    @Override
    public boolean isCancelableOnBack() {
        // Answers true to the base class's back-press query.
        return true;
    }

    TextView tvReset;
    TextView tvOff;
}
