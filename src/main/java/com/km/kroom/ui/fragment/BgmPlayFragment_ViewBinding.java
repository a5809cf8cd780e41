/*
 * Assigns and releases the twelve view fields of BgmPlayFragment. The constructor looks up each
 * view by id in the inflated layout and casts it to the field's type; the quoted field name is
 * used in the error when a view is missing or has the wrong type. unbind clears the target and
 * every field.
 */
package com.km.kroom.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yinlang.app.R;

public class BgmPlayFragment_ViewBinding implements Unbinder {
    private BgmPlayFragment target;

    @UiThread
    public BgmPlayFragment_ViewBinding(BgmPlayFragment target, View source) {
        // The target is kept so unbind can later null the same fields.
        this.target = target;

        target.tvNoTitle = Utils.findRequiredViewAsType(source, R.id.tvNoTitle, "field 'tvNoTitle'", TextView.class);
        target.tvAdd = Utils.findRequiredViewAsType(source, R.id.tvAdd, "field 'tvAdd'", TextView.class);
        target.flNoData = Utils.findRequiredViewAsType(source, R.id.flNoData, "field 'flNoData'", FrameLayout.class);
        target.songName = Utils.findRequiredViewAsType(source, R.id.songName, "field 'songName'", TextView.class);
        target.ivSound = Utils.findRequiredViewAsType(source, R.id.ivSound, "field 'ivSound'", ImageView.class);
        target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
        target.ivPlay = Utils.findRequiredViewAsType(source, R.id.ivPlay, "field 'ivPlay'", ImageView.class);
        target.ivPrevious = Utils.findRequiredViewAsType(source, R.id.ivPrevious, "field 'ivPrevious'", ImageView.class);
        target.ivNext = Utils.findRequiredViewAsType(source, R.id.ivNext, "field 'ivNext'", ImageView.class);
        target.ivNav = Utils.findRequiredViewAsType(source, R.id.ivNav, "field 'ivNav'", ImageView.class);
        target.llPlay = Utils.findRequiredViewAsType(source, R.id.llPlay, "field 'llPlay'", LinearLayout.class);
        target.llVolume = Utils.findRequiredViewAsType(source, R.id.llVolume, "field 'llVolume'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BgmPlayFragment target = this.target;
        // Throws on a second call, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field lets the old views be freed while the fragment object lives on, and
        // any later use of them fails at once with a null reference.
        target.tvNoTitle = null;
        target.tvAdd = null;
        target.flNoData = null;
        target.songName = null;
        target.ivSound = null;
        target.seekBar = null;
        target.ivPlay = null;
        target.ivPrevious = null;
        target.ivNext = null;
        target.ivNav = null;
        target.llPlay = null;
        target.llVolume = null;
    }
}
