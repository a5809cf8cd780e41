/*
 * Binds each view field of a ShareSongViewHolder to its view in a song row's layout, and later
 * releases those fields. The constructor looks up every id under the given source view and casts
 * it to the field's type. It throws if a view is absent or of the wrong type. unbind nulls the
 * same fields, once only. ButterKnife.bind in the holder's constructor reaches this class by its
 * name, so the fields listed here must match both the holder's fields and the song row layout.
 */
package com.quavovo.hsing.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.quavovo.hsing.views.BorderRoundImageView;
import com.quavovo.hsing.views.GiftSenderView;
import com.yinlang.app.R;

/**
 * ButterKnife finds this class by reflection as the holder's binary class name plus _ViewBinding.
 * Renaming the holder or this class breaks that lookup.
 */
public class PrivateChatAdapter$ShareSongViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound. It is set in the constructor and nulled by unbind, so null marks a binding
   * already released.
   */
  private PrivateChatAdapter.ShareSongViewHolder target;

  /**
   * Runs on the UI thread because it touches views. source is the row's root view. Every lookup
   * below is required, so a layout that lacks any of these ids fails here rather than later in the
   * adapter's bind code.
   */
  @UiThread
  public PrivateChatAdapter$ShareSongViewHolder_ViewBinding(PrivateChatAdapter.ShareSongViewHolder target,
      View source) {
    this.target = target;

    // Each call finds the id under source, checks the view is an instance of the given class, and
    // assigns it. The quoted field name only labels the exception message when the view is missing
    // or of the wrong type.
    target.mChatTimeTv = Utils.findRequiredViewAsType(source, R.id.chat_time_tv, "field 'mChatTimeTv'", TextView.class);
    target.mChatTime = Utils.findRequiredViewAsType(source, R.id.chat_time, "field 'mChatTime'", LinearLayout.class);
    // Opposite-side fields come first, then self-side ones. Both halves live in the same layout,
    // and the adapter shows one half per row by toggling opposite_ll and self_ll.
    target.mOppositePortrait = Utils.findRequiredViewAsType(source, R.id.opposite_portrait, "field 'mOppositePortrait'", GiftSenderView.class);
    target.mTvOppositeTitle = Utils.findRequiredViewAsType(source, R.id.tv_opposite_title, "field 'mTvOppositeTitle'", TextView.class);
    target.mTvSongTitleOpposite = Utils.findRequiredViewAsType(source, R.id.tvSongTitle_opposite, "field 'mTvSongTitleOpposite'", TextView.class);
    target.mIvPlayStatusOpposite = Utils.findRequiredViewAsType(source, R.id.ivPlayStatus_opposite, "field 'mIvPlayStatusOpposite'", ImageView.class);
    target.mLavPlayStatusOpposite = Utils.findRequiredViewAsType(source, R.id.lavPlayStatus_opposite, "field 'mLavPlayStatusOpposite'", LottieAnimationView.class);
    target.mIvAvatarTaOpposite = Utils.findRequiredViewAsType(source, R.id.ivAvatarTa_opposite, "field 'mIvAvatarTaOpposite'", BorderRoundImageView.class);
    target.mIvAvatarMeOpposite = Utils.findRequiredViewAsType(source, R.id.ivAvatarMe_opposite, "field 'mIvAvatarMeOpposite'", BorderRoundImageView.class);
    target.mFlSingUserOpposite = Utils.findRequiredViewAsType(source, R.id.flSingUser_opposite, "field 'mFlSingUserOpposite'", FrameLayout.class);
    // mLlOppositeSound and mLlSelfSound are the song areas the adapter makes clickable to open the
    // song detail page.
    target.mLlOppositeSound = Utils.findRequiredViewAsType(source, R.id.ll_opposite_sound, "field 'mLlOppositeSound'", LinearLayout.class);
    target.mOppositeBubble = Utils.findRequiredViewAsType(source, R.id.opposite_bubble, "field 'mOppositeBubble'", LinearLayout.class);
    target.mOppositeUnread = Utils.findRequiredViewAsType(source, R.id.opposite_unread, "field 'mOppositeUnread'", ImageView.class);
    target.mOppositeLl = Utils.findRequiredViewAsType(source, R.id.opposite_ll, "field 'mOppositeLl'", LinearLayout.class);
    target.mSelfSendFailed = Utils.findRequiredViewAsType(source, R.id.self_send_failed, "field 'mSelfSendFailed'", ImageView.class);
    target.mSelfSendProgress = Utils.findRequiredViewAsType(source, R.id.self_send_progress, "field 'mSelfSendProgress'", ProgressBar.class);
    target.mTvSelfTitle = Utils.findRequiredViewAsType(source, R.id.tv_self_title, "field 'mTvSelfTitle'", TextView.class);
    target.mTvSongTitleSelf = Utils.findRequiredViewAsType(source, R.id.tvSongTitle_self, "field 'mTvSongTitleSelf'", TextView.class);
    target.mIvPlayStatusSelf = Utils.findRequiredViewAsType(source, R.id.ivPlayStatus_self, "field 'mIvPlayStatusSelf'", ImageView.class);
    target.mLavPlayStatusSelf = Utils.findRequiredViewAsType(source, R.id.lavPlayStatus_self, "field 'mLavPlayStatusSelf'", LottieAnimationView.class);
    target.mIvAvatarTaSelf = Utils.findRequiredViewAsType(source, R.id.ivAvatarTa_self, "field 'mIvAvatarTaSelf'", BorderRoundImageView.class);
    target.mIvAvatarMeSelf = Utils.findRequiredViewAsType(source, R.id.ivAvatarMe_self, "field 'mIvAvatarMeSelf'", BorderRoundImageView.class);
    target.mFlSingUserSelf = Utils.findRequiredViewAsType(source, R.id.flSingUser_self, "field 'mFlSingUserSelf'", FrameLayout.class);
    target.mLlSelfSound = Utils.findRequiredViewAsType(source, R.id.ll_self_sound, "field 'mLlSelfSound'", LinearLayout.class);
    target.mSelfBubble = Utils.findRequiredViewAsType(source, R.id.self_bubble, "field 'mSelfBubble'", LinearLayout.class);
    target.mSelfPortrait = Utils.findRequiredViewAsType(source, R.id.self_portrait, "field 'mSelfPortrait'", GiftSenderView.class);
    target.mSelfLl = Utils.findRequiredViewAsType(source, R.id.self_ll, "field 'mSelfLl'", LinearLayout.class);
    // This id is also looked up by TextViewHolder as selfTip, so both names refer to the same
    // view.
    target.mTvSelfTip = Utils.findRequiredViewAsType(source, R.id.tv_self_tip, "field 'mTvSelfTip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivateChatAdapter.ShareSongViewHolder target = this.target;
    // A second call throws, so each binding may be unbound at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are, so the guard above trips on every later call.
    this.target = null;

    // Nulling drops the holder's references to the row's views. The fields the holder inherits
    // from TextViewHolder are not touched here.
    target.mChatTimeTv = null;
    target.mChatTime = null;
    target.mOppositePortrait = null;
    target.mTvOppositeTitle = null;
    target.mTvSongTitleOpposite = null;
    target.mIvPlayStatusOpposite = null;
    target.mLavPlayStatusOpposite = null;
    target.mIvAvatarTaOpposite = null;
    target.mIvAvatarMeOpposite = null;
    target.mFlSingUserOpposite = null;
    target.mLlOppositeSound = null;
    target.mOppositeBubble = null;
    target.mOppositeUnread = null;
    target.mOppositeLl = null;
    target.mSelfSendFailed = null;
    target.mSelfSendProgress = null;
    target.mTvSelfTitle = null;
    target.mTvSongTitleSelf = null;
    target.mIvPlayStatusSelf = null;
    target.mLavPlayStatusSelf = null;
    target.mIvAvatarTaSelf = null;
    target.mIvAvatarMeSelf = null;
    target.mFlSingUserSelf = null;
    target.mLlSelfSound = null;
    target.mSelfBubble = null;
    target.mSelfPortrait = null;
    target.mSelfLl = null;
    target.mTvSelfTip = null;
  }
}
