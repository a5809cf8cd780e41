/*
 * Assigns the two text views of CalulatorSettingFragment by id for ButterKnife.bind and sets them
 * back to null in unbind.
 */
package com.km.kroom.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yinlang.app.R;

public class CalulatorSettingFragment_ViewBinding implements Unbinder {
    private CalulatorSettingFragment target;

    @UiThread
    public CalulatorSettingFragment_ViewBinding(CalulatorSettingFragment target, View source) {
        // Keeps the target so unbind knows which fragment's fields to clear.
        this.target = target;

        target.tvReset = Utils.findRequiredViewAsType(source, R.id.tvReset, "field 'tvReset'", TextView.class);
        target.tvOff = Utils.findRequiredViewAsType(source, R.id.tvOff, "field 'tvOff'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CalulatorSettingFragment target = this.target;
        // Throws if unbind runs a second time, when target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvReset = null;
        target.tvOff = null;
    }
}
