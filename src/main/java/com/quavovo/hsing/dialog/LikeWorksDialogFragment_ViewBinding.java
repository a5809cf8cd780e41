/*
 * Binds LikeWorksDialogFragment's avatar, Lottie and text views from its inflated layout and
 * clears them on unbind(). The fragment creates this binding through ButterKnife.bind in
 * onCreateView. It calls unbind() in onDestroyView only after cancelling its animations, because
 * the fields are null afterwards.
 */
package com.quavovo.hsing.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.quavovo.hsing.views.BorderRoundImageView;
import com.yinlang.app.R;

public class LikeWorksDialogFragment_ViewBinding implements Unbinder {
  private LikeWorksDialogFragment target;

  @UiThread
  public LikeWorksDialogFragment_ViewBinding(LikeWorksDialogFragment target, View source) {
    this.target = target;

    target.ivAvatarTa = Utils.findRequiredViewAsType(source, R.id.ivAvatarTa, "field 'ivAvatarTa'", BorderRoundImageView.class);
    target.ivAvatarMe = Utils.findRequiredViewAsType(source, R.id.ivAvatarMe, "field 'ivAvatarMe'", BorderRoundImageView.class);
    target.lottielove = Utils.findRequiredViewAsType(source, R.id.lottielove, "field 'lottielove'", LottieAnimationView.class);
    target.lottieLoves = Utils.findRequiredViewAsType(source, R.id.lottieLoves, "field 'lottieLoves'", LottieAnimationView.class);
    target.tvLikeDesc = Utils.findRequiredViewAsType(source, R.id.tvLikeDesc, "field 'tvLikeDesc'", TextView.class);
    target.tvGo = Utils.findRequiredViewAsType(source, R.id.tvGo, "field 'tvGo'", TextView.class);
    target.tvFollowYou = Utils.findRequiredViewAsType(source, R.id.tv_follow_you, "field 'tvFollowYou'", TextView.class);
    target.tvGood = Utils.findRequiredViewAsType(source, R.id.tv_good, "field 'tvGood'", TextView.class);
    target.tvNext = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'tvNext'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LikeWorksDialogFragment target = this.target;
    // Nulling target first makes a second unbind() fail fast instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatarTa = null;
    target.ivAvatarMe = null;
    target.lottielove = null;
    target.lottieLoves = null;
    target.tvLikeDesc = null;
    target.tvGo = null;
    target.tvFollowYou = null;
    target.tvGood = null;
    target.tvNext = null;
  }
}
