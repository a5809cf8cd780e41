/*
 * Binds TransitionVioceFragment's six view fields to views found by id in the inflated layout, and
 * later clears them. ButterKnife.bind in the fragment's onCreateView creates this binding, and the
 * unbind in onDestroyView ends it.
 */
package com.sq.match.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.quavovo.hsing.views.BorderRoundImageView;
import com.yinlang.app.R;

public class TransitionVioceFragment_ViewBinding implements Unbinder {
  private TransitionVioceFragment target;

  @UiThread
  public TransitionVioceFragment_ViewBinding(TransitionVioceFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the requested class, so the
    // layout must provide all six views.
    target.ivAvatarTa = Utils.findRequiredViewAsType(source, R.id.ivAvatarTa, "field 'ivAvatarTa'", BorderRoundImageView.class);
    target.ivAvatarMe = Utils.findRequiredViewAsType(source, R.id.ivAvatarMe, "field 'ivAvatarMe'", BorderRoundImageView.class);
    target.lottielove = Utils.findRequiredViewAsType(source, R.id.lottielove, "field 'lottielove'", LottieAnimationView.class);
    target.lottieLoves = Utils.findRequiredViewAsType(source, R.id.lottieLoves, "field 'lottieLoves'", LottieAnimationView.class);
    target.tvLikeDesc = Utils.findRequiredViewAsType(source, R.id.tvLikeDesc, "field 'tvLikeDesc'", TextView.class);
    target.tvGo = Utils.findRequiredViewAsType(source, R.id.tvGo, "field 'tvGo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TransitionVioceFragment target = this.target;
    // A second unbind throws, because the first call sets target to null before it clears the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatarTa = null;
    target.ivAvatarMe = null;
    target.lottielove = null;
    target.lottieLoves = null;
    target.tvLikeDesc = null;
    target.tvGo = null;
  }
}
