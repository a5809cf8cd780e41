/*
 * Fills StoreActivity's mTabLayout and mViewPager from the tabLayout and viewPager views under a
 * source view, through Utils.findRequiredViewAsType, which fails when a view is missing or of
 * another type. unbind clears both fields again.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavovo.hsing.utils.RTLSupportViewPager;
import com.quavovo.hsing.views.SlidingTabScaleLayout;
import com.yinlang.app.R;

public class StoreActivity_ViewBinding implements Unbinder {
  private StoreActivity target;

  @UiThread
  public StoreActivity_ViewBinding(StoreActivity target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", SlidingTabScaleLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", RTLSupportViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoreActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
