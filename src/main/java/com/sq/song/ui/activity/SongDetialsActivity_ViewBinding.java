/*
 * Looks up each required view in the activity's inflated layout, stores it in the matching field
 * of SongDetialsActivity, and clears those fields again on unbind. The constructor runs on the UI
 * thread after the layout exists. Every lookup is required, so a missing id or a wrong view class
 * throws at bind time. The binding keeps the activity reference between the two calls, and that
 * reference also shows whether unbind has already run.
 */
package com.sq.song.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.AppBarLayout;
import com.quavovo.hsing.views.BorderRoundImageView;
import com.quavovo.hsing.views.SlidingTabScaleLayout;
import com.yinlang.app.R;

public class SongDetialsActivity_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can reach the same activity. It is set to null once unbind runs, which is
   * how a second unbind is detected.
   */
  private SongDetialsActivity activity;

  @UiThread
  public SongDetialsActivity_ViewBinding(SongDetialsActivity activity, View view) {
    this.activity = activity;

    // Each lookup passes a description naming the target field, so the exception for a missing or
    // mis-typed view says which field failed. The class argument fixes the cast: a layout whose
    // tool_bar is not a LinearLayout fails here rather than at first use.
    activity.action = Utils.findRequiredViewAsType(view, R.id.action, "field 'action'", ActionMenuView.class);
    activity.realToolBar = Utils.findRequiredViewAsType(view, R.id.real_tool_bar, "field 'realToolBar'", Toolbar.class);
    activity.toolBar = Utils.findRequiredViewAsType(view, R.id.tool_bar, "field 'toolBar'", LinearLayout.class);
    activity.ivAvatar = Utils.findRequiredViewAsType(view, R.id.ivAvatar, "field 'ivAvatar'", BorderRoundImageView.class);
    activity.tvUserNick = Utils.findRequiredViewAsType(view, R.id.tvUserNick, "field 'tvUserNick'", TextView.class);
    activity.tvTime = Utils.findRequiredViewAsType(view, R.id.tvTime, "field 'tvTime'", TextView.class);
    activity.tvFollow = Utils.findRequiredViewAsType(view, R.id.tvFollow, "field 'tvFollow'", TextView.class);
    activity.ivMore = Utils.findRequiredViewAsType(view, R.id.iv_more, "field 'ivMore'", ImageView.class);
    activity.tvDesc = Utils.findRequiredViewAsType(view, R.id.tvDesc, "field 'tvDesc'", TextView.class);
    activity.tvSongTitle = Utils.findRequiredViewAsType(view, R.id.tvSongTitle, "field 'tvSongTitle'", TextView.class);
    activity.ivPlayStatus = Utils.findRequiredViewAsType(view, R.id.ivPlayStatus, "field 'ivPlayStatus'", ImageView.class);
    activity.lavPlayStatus = Utils.findRequiredViewAsType(view, R.id.lavPlayStatus, "field 'lavPlayStatus'", LottieAnimationView.class);
    activity.ivAvatarTa = Utils.findRequiredViewAsType(view, R.id.ivAvatarTa, "field 'ivAvatarTa'", BorderRoundImageView.class);
    activity.ivAvatarMe = Utils.findRequiredViewAsType(view, R.id.ivAvatarMe, "field 'ivAvatarMe'", BorderRoundImageView.class);
    activity.flSingUser = Utils.findRequiredViewAsType(view, R.id.flSingUser, "field 'flSingUser'", FrameLayout.class);
    activity.llSongStatus = Utils.findRequiredViewAsType(view, R.id.llSongStatus, "field 'llSongStatus'", LinearLayout.class);
    activity.tvExpansion = Utils.findRequiredViewAsType(view, R.id.tvExpansion, "field 'tvExpansion'", TextView.class);
    activity.ivLike = Utils.findRequiredViewAsType(view, R.id.ivLike, "field 'ivLike'", LottieAnimationView.class);
    activity.tabLayout = Utils.findRequiredViewAsType(view, R.id.tabLayout, "field 'tabLayout'", SlidingTabScaleLayout.class);
    activity.viewPager = Utils.findRequiredViewAsType(view, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    activity.appBarLayout = Utils.findRequiredViewAsType(view, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
  }

  /**
   * Can succeed only once per binding. A second call finds the stored activity already null and
   * throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    SongDetialsActivity activity = this.activity;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Dropped before the fields are cleared, so the binding no longer refers to the activity once
    // this method returns.
    this.activity = null;

    // Nulling every bound field lets the activity release its old view tree after unbinding. Code
    // that touches these fields afterwards sees null.
    activity.action = null;
    activity.realToolBar = null;
    activity.toolBar = null;
    activity.ivAvatar = null;
    activity.tvUserNick = null;
    activity.tvTime = null;
    activity.tvFollow = null;
    activity.ivMore = null;
    activity.tvDesc = null;
    activity.tvSongTitle = null;
    activity.ivPlayStatus = null;
    activity.lavPlayStatus = null;
    activity.ivAvatarTa = null;
    activity.ivAvatarMe = null;
    activity.flSingUser = null;
    activity.llSongStatus = null;
    activity.tvExpansion = null;
    activity.ivLike = null;
    activity.tabLayout = null;
    activity.viewPager = null;
    activity.appBarLayout = null;
  }
}
