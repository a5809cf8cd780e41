/*
 * Binds the view fields of a SingHolder to children of a given root view and later clears them.
 * The constructor looks up each child by resource id, checks its type and stores it in the
 * matching SingHolder field. The holder can use those fields only after this constructor has run.
 * unbind reverses this by nulling the same fields and dropping the holder reference, and it may be
 * called only once per binding object.
 */
package com.sq.match.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.quavovo.hsing.views.BorderRoundImageView;
import com.quavovo.hsing.views.CircleProgressView;
import com.quavovo.hsing.views.DrawableCenterTextView;
import com.yinlang.app.R;

/**
 * Implements ButterKnife's Unbinder, so whoever creates the binding gets one object whose unbind
 * call clears all thirty view fields at once.
 */
public class SingHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind runs; a null value marks the binding as already cleared.
   */
  private SingHolder target;

  @UiThread
  public SingHolder_ViewBinding(SingHolder target, View source) {
    this.target = target;

    // Most views come in Ta and Me pairs (Lottie animation, name, bump animation, avatar, cartoon
    // avatar, face animation). Each side of a pair is looked up separately by its own id.
    target.lottieTa = Utils.findRequiredViewAsType(source, R.id.lottieTa, "field 'lottieTa'", LottieAnimationView.class);
    target.tvTaName = Utils.findRequiredViewAsType(source, R.id.tvTaName, "field 'tvTaName'", TextView.class);
    target.lottieMe = Utils.findRequiredViewAsType(source, R.id.lottieMe, "field 'lottieMe'", LottieAnimationView.class);
    target.lavBumpTa = Utils.findRequiredViewAsType(source, R.id.lavBumpTa, "field 'lavBumpTa'", LottieAnimationView.class);
    target.lavBumpMe = Utils.findRequiredViewAsType(source, R.id.lavBumpMe, "field 'lavBumpMe'", LottieAnimationView.class);
    target.lottieAiXin = Utils.findRequiredViewAsType(source, R.id.lottieAiXin, "field 'lottieAiXin'", LottieAnimationView.class);
    target.tvMeName = Utils.findRequiredViewAsType(source, R.id.tvMeName, "field 'tvMeName'", TextView.class);
    target.tvLyrics1 = Utils.findRequiredViewAsType(source, R.id.tvLyrics1, "field 'tvLyrics1'", TextView.class);
    target.tvLyrics2 = Utils.findRequiredViewAsType(source, R.id.tvLyrics2, "field 'tvLyrics2'", TextView.class);
    target.tvSongInfo = Utils.findRequiredViewAsType(source, R.id.tvSongInfo, "field 'tvSongInfo'", TextView.class);
    target.tvSongStatu = Utils.findRequiredViewAsType(source, R.id.tvSongStatu, "field 'tvSongStatu'", TextView.class);
    target.ivLike = Utils.findRequiredViewAsType(source, R.id.ivLike, "field 'ivLike'", ImageView.class);
    target.tvFace = Utils.findRequiredViewAsType(source, R.id.tvFace, "field 'tvFace'", DrawableCenterTextView.class);
    target.tvSongDesc = Utils.findRequiredViewAsType(source, R.id.tvSongDesc, "field 'tvSongDesc'", TextView.class);
    target.ivSingProgress = Utils.findRequiredViewAsType(source, R.id.ivSingProgress, "field 'ivSingProgress'", CircleProgressView.class);
    target.llUser = Utils.findRequiredViewAsType(source, R.id.llUser, "field 'llUser'", RelativeLayout.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.llBottom, "field 'llBottom'", LinearLayout.class);
    target.llSongInfo = Utils.findRequiredViewAsType(source, R.id.llSongInfo, "field 'llSongInfo'", LinearLayout.class);
    target.tvCountTime = Utils.findRequiredViewAsType(source, R.id.tvCountTime, "field 'tvCountTime'", TextView.class);
    target.tvLikeSound = Utils.findRequiredViewAsType(source, R.id.tvLikeSound, "field 'tvLikeSound'", TextView.class);
    target.ivDown = Utils.findRequiredViewAsType(source, R.id.ivDown, "field 'ivDown'", ImageView.class);
    target.llLikeSound = Utils.findRequiredViewAsType(source, R.id.llLikeSound, "field 'llLikeSound'", LinearLayout.class);
    target.ivMe = Utils.findRequiredViewAsType(source, R.id.ivMe, "field 'ivMe'", BorderRoundImageView.class);
    target.ivMeCarton = Utils.findRequiredViewAsType(source, R.id.ivMeCarton, "field 'ivMeCarton'", ImageView.class);
    target.lavFaceMe = Utils.findRequiredViewAsType(source, R.id.lavFaceMe, "field 'lavFaceMe'", LottieAnimationView.class);
    target.flMe = Utils.findRequiredViewAsType(source, R.id.flMe, "field 'flMe'", FrameLayout.class);
    target.ivTa = Utils.findRequiredViewAsType(source, R.id.ivTa, "field 'ivTa'", BorderRoundImageView.class);
    target.ivTaCarton = Utils.findRequiredViewAsType(source, R.id.ivTaCarton, "field 'ivTaCarton'", ImageView.class);
    target.lavFaceTa = Utils.findRequiredViewAsType(source, R.id.lavFaceTa, "field 'lavFaceTa'", LottieAnimationView.class);
    // Unlike every other lookup here, this id constant is taken from com.facebook.R rather than
    // the app's own R class.
    target.scrollView = Utils.findRequiredViewAsType(source, com.facebook.R.id.scrollView, "field 'scrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SingHolder target = this.target;
    // A second unbind call throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields is what makes the check above reject any later
    // call.
    this.target = null;

    // Nulling every field releases the views and their Lottie animations from the holder. Any
    // SingHolder code that touches these fields afterwards sees null.
    target.lottieTa = null;
    target.tvTaName = null;
    target.lottieMe = null;
    target.lavBumpTa = null;
    target.lavBumpMe = null;
    target.lottieAiXin = null;
    target.tvMeName = null;
    target.tvLyrics1 = null;
    target.tvLyrics2 = null;
    target.tvSongInfo = null;
    target.tvSongStatu = null;
    target.ivLike = null;
    target.tvFace = null;
    target.tvSongDesc = null;
    target.ivSingProgress = null;
    target.llUser = null;
    target.llBottom = null;
    target.llSongInfo = null;
    target.tvCountTime = null;
    target.tvLikeSound = null;
    target.ivDown = null;
    target.llLikeSound = null;
    target.ivMe = null;
    target.ivMeCarton = null;
    target.lavFaceMe = null;
    target.flMe = null;
    target.ivTa = null;
    target.ivTaCarton = null;
    target.lavFaceTa = null;
    target.scrollView = null;
  }
}
