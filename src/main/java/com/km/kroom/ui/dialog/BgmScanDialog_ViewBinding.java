/*
 * Fills and clears the view fields of BgmScanDialog. The constructor looks up each required view
 * by id and casts it, and unbind drops the references so the dialog no longer holds the old view
 * tree.
 */
package com.km.kroom.ui.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.yinlang.app.R;

public class BgmScanDialog_ViewBinding implements Unbinder {
    private BgmScanDialog target;

    @UiThread
    public BgmScanDialog_ViewBinding(BgmScanDialog target, View source) {
        this.target = target;

        target.lavLoading = Utils.findRequiredViewAsType(source, R.id.lavLoading, "field 'lavLoading'", LottieAnimationView.class);
        target.tvLoading = Utils.findRequiredViewAsType(source, R.id.tvLoading, "field 'tvLoading'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BgmScanDialog target = this.target;
        // A second unbind finds target null and throws, so each binding can be cleared only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lavLoading = null;
        target.tvLoading = null;
    }
}
