/*
 * Fills each view field of a RecommendCardAdapter.ViewHolder from an inflated card layout, and
 * later sets them back to null. The constructor resolves all 28 ids against the given root view
 * with Utils.findRequiredViewAsType, which checks both that the view exists and that it has the
 * expected type. unbind() is one-shot: the first call releases the holder, and a second call
 * throws.
 */
package com.quavovo.hsing.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.quavovo.hsing.views.MyScrollview;
import com.quavovo.hsing.views.RoundImageView;
import com.quavovo.hsing.views.SongProgressView;
import com.yinlang.app.R;

/**
 * Implements ButterKnife's Unbinder. The holder's constructor reaches this class through
 * ButterKnife.bind(this, view).
 */
public class RecommendCardAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind(). unbind() uses this null check to detect a
   * repeated call.
   */
  private RecommendCardAdapter.ViewHolder holder;

  /**
   * Must run on the UI thread. Fields are assigned in order, so a missing or mistyped id throws
   * here and leaves the later fields unset.
   */
  @UiThread
  public RecommendCardAdapter$ViewHolder_ViewBinding(RecommendCardAdapter.ViewHolder holder,
      View view) {
    this.holder = holder;

    // The quoted "field '...'" text only names the target field in the exception message when the
    // lookup fails.
    holder.mTvSongName = Utils.findRequiredViewAsType(view, R.id.tv_song_name, "field 'mTvSongName'", TextView.class);
    holder.mTvSingerCount = Utils.findRequiredViewAsType(view, R.id.tv_singer_count, "field 'mTvSingerCount'", TextView.class);
    holder.mTvFirstLyrics = Utils.findRequiredViewAsType(view, R.id.tv_first_lyrics, "field 'mTvFirstLyrics'", TextView.class);
    holder.mTvLastLyrics = Utils.findRequiredViewAsType(view, R.id.tv_last_lyrics, "field 'mTvLastLyrics'", TextView.class);
    holder.mLlSongInfo = Utils.findRequiredViewAsType(view, R.id.ll_song_info, "field 'mLlSongInfo'", LinearLayout.class);
    holder.mRivUserAvater = Utils.findRequiredViewAsType(view, R.id.riv_user_avater, "field 'mRivUserAvater'", RoundImageView.class);
    holder.mRivFromUserAvater = Utils.findRequiredViewAsType(view, R.id.riv_from_user_avater, "field 'mRivFromUserAvater'", RoundImageView.class);
    holder.mTvSongDes = Utils.findRequiredViewAsType(view, R.id.tv_song_des, "field 'mTvSongDes'", TextView.class);
    holder.mIvLike = Utils.findRequiredViewAsType(view, R.id.iv_like, "field 'mIvLike'", LottieAnimationView.class);
    holder.mTvLike = Utils.findRequiredViewAsType(view, R.id.tv_like, "field 'mTvLike'", TextView.class);
    holder.mRlLike = Utils.findRequiredViewAsType(view, R.id.rl_like, "field 'mRlLike'", RelativeLayout.class);
    holder.mIvComment = Utils.findRequiredViewAsType(view, R.id.iv_comment, "field 'mIvComment'", ImageView.class);
    holder.mIvPlayAnim = Utils.findRequiredViewAsType(view, R.id.iv_play_anim, "field 'mIvPlayAnim'", LottieAnimationView.class);
    holder.mTvComment = Utils.findRequiredViewAsType(view, R.id.tv_comment, "field 'mTvComment'", TextView.class);
    holder.mRlComment = Utils.findRequiredViewAsType(view, R.id.rl_comment, "field 'mRlComment'", RelativeLayout.class);
    holder.mIvShare = Utils.findRequiredViewAsType(view, R.id.iv_share, "field 'mIvShare'", ImageView.class);
    holder.mLlOpt = Utils.findRequiredViewAsType(view, R.id.ll_opt, "field 'mLlOpt'", LinearLayout.class);
    holder.mSpvSong = Utils.findRequiredViewAsType(view, R.id.spv_song, "field 'mSpvSong'", SongProgressView.class);
    holder.mIvReport = Utils.findRequiredViewAsType(view, R.id.iv_report, "field 'mIvReport'", ImageView.class);
    holder.mIvSongPause = Utils.findRequiredViewAsType(view, R.id.iv_song_pause, "field 'mIvSongPause'", ImageView.class);
    holder.mRlCard = Utils.findRequiredViewAsType(view, R.id.rl_card, "field 'mRlCard'", RelativeLayout.class);
    // The match-panel views are bound for every card, including cards whose heartbeat panel is
    // hidden. Every id in the layout must therefore exist.
    holder.rvMatchUsers = Utils.findRequiredViewAsType(view, R.id.rv_match_users, "field 'rvMatchUsers'", RecyclerView.class);
    holder.llJoinMatch = Utils.findRequiredViewAsType(view, R.id.ll_join_match, "field 'llJoinMatch'", LinearLayout.class);
    holder.rlHeartbeat = Utils.findRequiredViewAsType(view, R.id.rl_heartbeat, "field 'rlHeartbeat'", RelativeLayout.class);
    holder.rlStop = Utils.findRequiredViewAsType(view, R.id.rl_stop, "field 'rlStop'", LinearLayout.class);
    holder.llDes = Utils.findRequiredViewAsType(view, R.id.ll_des, "field 'llDes'", LinearLayout.class);
    holder.ivBg = Utils.findRequiredViewAsType(view, R.id.iv_bg, "field 'ivBg'", ImageView.class);
    holder.scrollLrc = Utils.findRequiredViewAsType(view, R.id.scroll_lrc, "field 'scrollLrc'", MyScrollview.class);
  }

  /**
   * After this returns, every bound field on the holder is null, so any later access to them
   * through that holder will fail.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copies the holder to a local and clears the field before the nulling below, so a second call
    // hits the IllegalStateException.
    RecommendCardAdapter.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    // Nulling these references lets the holder outlive its views without keeping the view tree
    // alive.
    holder.mTvSongName = null;
    holder.mTvSingerCount = null;
    holder.mTvFirstLyrics = null;
    holder.mTvLastLyrics = null;
    holder.mLlSongInfo = null;
    holder.mRivUserAvater = null;
    holder.mRivFromUserAvater = null;
    holder.mTvSongDes = null;
    holder.mIvLike = null;
    holder.mTvLike = null;
    holder.mRlLike = null;
    holder.mIvComment = null;
    holder.mIvPlayAnim = null;
    holder.mTvComment = null;
    holder.mRlComment = null;
    holder.mIvShare = null;
    holder.mLlOpt = null;
    holder.mSpvSong = null;
    holder.mIvReport = null;
    holder.mIvSongPause = null;
    holder.mRlCard = null;
    holder.rvMatchUsers = null;
    holder.llJoinMatch = null;
    holder.rlHeartbeat = null;
    holder.rlStop = null;
    holder.llDes = null;
    holder.ivBg = null;
    holder.scrollLrc = null;
  }
}
