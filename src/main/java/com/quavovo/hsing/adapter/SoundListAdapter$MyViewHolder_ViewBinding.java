/*
 * Looks up each view field of a SoundListAdapter.MyViewHolder in the row's view tree by resource
 * id, and clears those fields again on unbind. ButterKnife.bind, called from the MyViewHolder
 * constructor, finds this class by name and runs its constructor once per holder. The nineteen
 * assignments in the constructor and the nineteen nulls in unbind cover the same fields, so a
 * field added to one must be added to the other.
 */
package com.quavovo.hsing.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.quavovo.hsing.views.BorderRoundImageView;
import com.quavovo.hsing.views.RoundImageView;
import com.yinlang.app.R;

public class SoundListAdapter$MyViewHolder_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can reach the fields; null after unbind, which marks this binding as
   * spent.
   */
  private SoundListAdapter.MyViewHolder holder;

  @UiThread
  public SoundListAdapter$MyViewHolder_ViewBinding(SoundListAdapter.MyViewHolder holder,
      View source) {
    this.holder = holder;

    // findRequiredViewAsType throws if the id is absent from the row layout or the view is not of
    // the given class; the quoted text names the field in that error, so a layout edit that drops
    // an id fails here at row creation.
    holder.mRivAvatar = Utils.findRequiredViewAsType(source, R.id.riv_avatar, "field 'mRivAvatar'", RoundImageView.class);
    holder.mTvUserNick = Utils.findRequiredViewAsType(source, R.id.tv_user_nick, "field 'mTvUserNick'", TextView.class);
    holder.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    holder.mIvMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'mIvMore'", ImageView.class);
    holder.mLavLike = Utils.findRequiredViewAsType(source, R.id.lav_like, "field 'mLavLike'", ImageView.class);
    holder.mTvSoundDes = Utils.findRequiredViewAsType(source, R.id.tv_sound_des, "field 'mTvSoundDes'", TextView.class);
    holder.mTvSongTitle = Utils.findRequiredViewAsType(source, R.id.tvSongTitle, "field 'mTvSongTitle'", TextView.class);
    holder.mIvPlayStatus = Utils.findRequiredViewAsType(source, R.id.ivPlayStatus, "field 'mIvPlayStatus'", ImageView.class);
    holder.mLavPlayStatus = Utils.findRequiredViewAsType(source, R.id.lavPlayStatus, "field 'mLavPlayStatus'", LottieAnimationView.class);
    holder.mIvAvatarTa = Utils.findRequiredViewAsType(source, R.id.ivAvatarTa, "field 'mIvAvatarTa'", BorderRoundImageView.class);
    holder.mIvAvatarMe = Utils.findRequiredViewAsType(source, R.id.ivAvatarMe, "field 'mIvAvatarMe'", BorderRoundImageView.class);
    holder.mFlSingUser = Utils.findRequiredViewAsType(source, R.id.flSingUser, "field 'mFlSingUser'", FrameLayout.class);
    holder.mLlSound = Utils.findRequiredViewAsType(source, R.id.ll_sound, "field 'mLlSound'", LinearLayout.class);
    holder.mIvSoundOpt = Utils.findRequiredViewAsType(source, R.id.iv_sound_opt, "field 'mIvSoundOpt'", ImageView.class);
    holder.mIvShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'mIvShare'", ImageView.class);
    holder.mTvSoundComment = Utils.findRequiredViewAsType(source, R.id.tv_sound_comment, "field 'mTvSoundComment'", TextView.class);
    holder.mTvSoundLike = Utils.findRequiredViewAsType(source, R.id.tv_sound_like, "field 'mTvSoundLike'", TextView.class);
    holder.mLlSoundOpt = Utils.findRequiredViewAsType(source, R.id.ll_sound_opt, "field 'mLlSoundOpt'", LinearLayout.class);
    holder.mTvRank = Utils.findRequiredViewAsType(source, R.id.tv_rank, "field 'mTvRank'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copy, check, then null the field, so a second unbind call throws IllegalStateException
    // instead of clearing an already-cleared holder.
    SoundListAdapter.MyViewHolder target = holder;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    holder = null;

    // Nulling each reference lets the holder object outlive its views without keeping the inflated
    // row alive.
    target.mRivAvatar = null;
    target.mTvUserNick = null;
    target.mTvTime = null;
    target.mIvMore = null;
    target.mLavLike = null;
    target.mTvSoundDes = null;
    target.mTvSongTitle = null;
    target.mIvPlayStatus = null;
    target.mLavPlayStatus = null;
    target.mIvAvatarTa = null;
    target.mIvAvatarMe = null;
    target.mFlSingUser = null;
    target.mLlSound = null;
    target.mIvSoundOpt = null;
    target.mIvShare = null;
    target.mTvSoundComment = null;
    target.mTvSoundLike = null;
    target.mLlSoundOpt = null;
    target.mTvRank = null;
  }
}
