/*
 * Copies views from an inflated row into the fields of a LastWeekAdapter.MyViewHolder, then
 * releases them again. The constructor looks up each view by id with Butter Knife's
 * findRequiredViewAsType and assigns it to the matching holder field. The same field set is
 * cleared to null in unbind. Construction must come before unbind, and unbind may run only once.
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

public class LastWeekAdapter$MyViewHolder_ViewBinding implements Unbinder {
    /**
     * Holds the holder from construction until unbind. A null value means the bindings are already
     * cleared.
     */
    private LastWeekAdapter.MyViewHolder target;

    @UiThread
    public LastWeekAdapter$MyViewHolder_ViewBinding(LastWeekAdapter.MyViewHolder target, View source) {
        this.target = target;

        // Each assignment writes a package-private field of MyViewHolder, which is why this class
        // sits in the same package. Adding a view to the holder means adding a lookup here and a
        // null assignment in unbind.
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
        target.mTvRank = Utils.findRequiredViewAsType(source, R.id.tv_rank, "field 'mTvRank'", TextView.class);
        target.mTvSoundComment = Utils.findRequiredViewAsType(source, R.id.tv_sound_comment, "field 'mTvSoundComment'", TextView.class);
        target.mTvSoundLike = Utils.findRequiredViewAsType(source, R.id.tv_sound_like, "field 'mTvSoundLike'", TextView.class);
        target.mLlSoundOpt = Utils.findRequiredViewAsType(source, R.id.ll_sound_opt, "field 'mLlSoundOpt'", LinearLayout.class);
        target.mTvFollow = Utils.findRequiredViewAsType(source, R.id.tv_follow, "field 'mTvFollow'", TextView.class);
        target.mLavLike = Utils.findRequiredViewAsType(source, R.id.lav_like, "field 'mLavLike'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LastWeekAdapter.MyViewHolder target = this.target;
        // A second call throws instead of silently doing nothing.
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so a later call fails at the
        // check above.
        this.target = null;

        // Nulling every field lets the holder stop referencing the row's views.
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
        target.mTvRank = null;
        target.mTvSoundComment = null;
        target.mTvSoundLike = null;
        target.mLlSoundOpt = null;
        target.mTvFollow = null;
        target.mLavLike = null;
    }
}
