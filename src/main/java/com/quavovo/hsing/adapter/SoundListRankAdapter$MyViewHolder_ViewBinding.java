/*
 * Binds the views of one sound-ranking list row to the fields of
 * SoundListRankAdapter.MyViewHolder, and later clears them. The constructor looks up each view by
 * resource id inside the inflated row and assigns it to the matching holder field. unbind() nulls
 * those same fields and drops the holder reference. A binding moves one way, from bound to
 * cleared, and it can be cleared only once.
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

public class SoundListRankAdapter$MyViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled; unbind() sets this to null, which is how a second unbind call
   * is detected.
   */
  private SoundListRankAdapter.MyViewHolder target;

  /**
   * Must run on the UI thread; source is the row's root view, and every lookup below searches
   * inside it.
   */
  @UiThread
  public SoundListRankAdapter$MyViewHolder_ViewBinding(SoundListRankAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // Each findRequiredViewAsType call throws an exception naming the field if the id is absent
    // from source or the view has another class, so the row layout must contain every id below
    // with a compatible view type.
    target.mRivAvatar = Utils.findRequiredViewAsType(source, R.id.riv_avatar, "field 'mRivAvatar'", RoundImageView.class);
    target.mTvUserNick = Utils.findRequiredViewAsType(source, R.id.tv_user_nick, "field 'mTvUserNick'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mIvMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'mIvMore'", ImageView.class);
    target.mTvSoundDes = Utils.findRequiredViewAsType(source, R.id.tv_sound_des, "field 'mTvSoundDes'", TextView.class);
    target.mTvSongTitle = Utils.findRequiredViewAsType(source, R.id.tvSongTitle, "field 'mTvSongTitle'", TextView.class);
    target.mIvPlayStatus = Utils.findRequiredViewAsType(source, R.id.ivPlayStatus, "field 'mIvPlayStatus'", ImageView.class);
    target.mLavPlayStatus = Utils.findRequiredViewAsType(source, R.id.lavPlayStatus, "field 'mLavPlayStatus'", LottieAnimationView.class);
    target.mIvAvatarTa = Utils.findRequiredViewAsType(source, R.id.ivAvatarTa, "field 'mIvAvatarTa'", BorderRoundImageView.class);
    target.mIvAvatarMe = Utils.findRequiredViewAsType(source, R.id.ivAvatarMe, "field 'mIvAvatarMe'", BorderRoundImageView.class);
    target.mFlSingUser = Utils.findRequiredViewAsType(source, R.id.flSingUser, "field 'mFlSingUser'", FrameLayout.class);
    target.mLlSound = Utils.findRequiredViewAsType(source, R.id.ll_sound, "field 'mLlSound'", LinearLayout.class);
    target.mIvShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'mIvShare'", ImageView.class);
    target.mIvRank = Utils.findRequiredViewAsType(source, R.id.iv_rank, "field 'mIvRank'", ImageView.class);
    target.mTvSoundComment = Utils.findRequiredViewAsType(source, R.id.tv_sound_comment, "field 'mTvSoundComment'", TextView.class);
    target.mTvSoundLike = Utils.findRequiredViewAsType(source, R.id.tv_sound_like, "field 'mTvSoundLike'", TextView.class);
    target.mLlSoundOpt = Utils.findRequiredViewAsType(source, R.id.ll_sound_opt, "field 'mLlSoundOpt'", LinearLayout.class);
    target.mTvFollow = Utils.findRequiredViewAsType(source, R.id.tv_follow, "field 'mTvFollow'", TextView.class);
    target.mLavLike = Utils.findRequiredViewAsType(source, R.id.lav_like, "field 'mLavLike'", ImageView.class);
  }

  /**
   * Subclasses that override this must call through to it, as CallSuper requires.
   */
  @Override
  @CallSuper
  public void unbind() {
    SoundListRankAdapter.MyViewHolder target = this.target;
    // A repeated call finds target already null and throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field releases the holder's references to the row views.
    target.mRivAvatar = null;
    target.mTvUserNick = null;
    target.mTvTime = null;
    target.mIvMore = null;
    target.mTvSoundDes = null;
    target.mTvSongTitle = null;
    target.mIvPlayStatus = null;
    target.mLavPlayStatus = null;
    target.mIvAvatarTa = null;
    target.mIvAvatarMe = null;
    target.mFlSingUser = null;
    target.mLlSound = null;
    target.mIvShare = null;
    target.mIvRank = null;
    target.mTvSoundComment = null;
    target.mTvSoundLike = null;
    target.mLlSoundOpt = null;
    target.mTvFollow = null;
    target.mLavLike = null;
  }
}
