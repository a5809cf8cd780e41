/*
 * Binds SongJoinInfo rows to the song_recy_item_song_join layout, showing avatar, nick, time,
 * description, title, comment and like counts, a follow button and a play state with a Lottie
 * animation. The follow button shows only for rows whose us_uid differs from the current user's
 * uid and whose is_subcribe is not 1. Click handlers are created once per holder and resolve the
 * row at click time by layout position minus the header count. Follow, like, share, play and more
 * go to the host's ClickListener. Avatar taps open the user space directly, and comment taps open
 * SongDetialsActivity once a listener is set.
 */
package com.sq.song.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.km.base.ui.adapter.BaseRecyAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sq.song.entity.SongInfo;
import com.sq.song.entity.SongJoinInfo;
import com.sq.song.ui.activity.SongDetialsActivity;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.BorderRoundImageView;
import com.yinlang.app.R;

public class SongAdapter extends BaseRecyAdapter<SongJoinInfo, BaseViewHolder> {

    public interface ClickListener {
        void onFollowClick(SongJoinInfo info);

        void onLikeClick(SongJoinInfo info);

        void onShareClick(SongJoinInfo info);

        void onPlayClick(SongJoinInfo info);

        void onMoreClick(SongJoinInfo info);
    }

    ClickListener clickListener;

    /**
     * Optional. While it is null, convert skips the paired-avatar block for every row.
     */
    SongInfo.UserSongInfo userSongInfo;

    public void setUserSongInfo(SongInfo.UserSongInfo userSongInfo) {
        this.userSongInfo = userSongInfo;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = new BaseViewHolder(parent, R.layout.song_recy_item_song_join);
        BorderRoundImageView imageView = holder.getView(R.id.ivAvatar);
        imageView.setmBorder(0);
        // These settings are the same for every row, so they run once per holder rather than on
        // each bind. The more icon is shown and the song model icon is hidden.
        holder.setVisibility(R.id.iv_more, View.VISIBLE);
        holder.setOnClickListener(R.id.iv_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    SongJoinInfo info = getItem(holder.getLayoutPosition() - getHeaderLayoutCount());
                    clickListener.onMoreClick(info);
                }
            }
        });

        holder.setVisibility(R.id.ivSongModel, View.GONE);
        // The follow label is set once here; convert only toggles its visibility.
        holder.setText(R.id.tvFollow, HSingApplication.getResString(R.string.focus));
        holder.setOnClickListener(R.id.tvFollow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // Layout position includes header rows, so with two headers position 5
                    // resolves to item index 3.
                    SongJoinInfo info = getItem(holder.getLayoutPosition() - getHeaderLayoutCount());
                    clickListener.onFollowClick(info);
                    // The report code is sent after the listener call, and not at all when no
                    // listener is set.
                    ReportUtil.reportClick(374);
                }
            }
        });
        holder.setOnClickListener(R.id.flLike, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    SongJoinInfo info = getItem(holder.getLayoutPosition() - getHeaderLayoutCount());
                    clickListener.onLikeClick(info);
                    ReportUtil.reportClick(376);
                }
            }
        });
        holder.setOnClickListener(R.id.ivShare, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    SongJoinInfo info = getItem(holder.getLayoutPosition() - getHeaderLayoutCount());
                    clickListener.onShareClick(info);
                    ReportUtil.reportClick(377);
                }
            }
        });

        holder.setOnClickListener(R.id.ivPlayStatus, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    SongJoinInfo info = getItem(holder.getLayoutPosition() - getHeaderLayoutCount());
                    clickListener.onPlayClick(info);
                }
            }
        });


        holder.setOnClickListener(R.id.ivAvatar, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Needs no listener. It opens the user space for the row's us_uid, then reports
                // code 375.
                SongJoinInfo info = getItem(holder.getLayoutPosition() - getHeaderLayoutCount());
                UserSpaceActivity.start(v.getContext(), (int) info.us_uid);
                ReportUtil.reportClick(375);
            }
        });

        holder.setOnClickListener(R.id.tvComment, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (clickListener != null) {
                    SongJoinInfo info = getItem(holder.getLayoutPosition() - getHeaderLayoutCount());
                    // Builds a minimal SongInfo for the detail screen: only uid, usid and us_path
                    // are copied into a new main entry. If the lookup returns null, the SongInfo
                    // is passed on without main being assigned.
                    SongInfo songInfo = new SongInfo();
                    if (info != null) {
                        songInfo.main = new SongInfo.UserSongInfo();
                        songInfo.main.uid = info.us_uid;
                        songInfo.main.usid = info.usid;
                        songInfo.main.us_path = info.us_path;
                    }

                    SongDetialsActivity.startWithInfo(v.getContext(), songInfo);
                    ReportUtil.reportClick(378);
                }
            }
        });


        return holder;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, SongJoinInfo item) {
        // avatar
        ImageView ivAvatar = holder.getView(R.id.ivAvatar);
        ImageLoader.getInstance().displayImage(item.avatar, ivAvatar);

        // nick time
        holder.setText(R.id.tvTime, DateUtil.formatTime(item.us_addtime * 1000L));
        holder.setText(R.id.tvUserNick, item.nick);

        // desc
        holder.setText(R.id.tvDesc, item.desc);
        // TextUtils.isEmpty treats null and "" alike, so either hides the description line instead
        // of leaving a blank TextView.
        holder.setVisibility(R.id.tvDesc, TextUtils.isEmpty(item.desc) ? View.GONE : View.VISIBLE);

        //title
        holder.setText(R.id.tvSongTitle, item.name);


        //关注
        holder.setVisibility(R.id.tvFollow, item.us_uid != HSingApplication.getInstance().getUid() && item.is_subcribe != 1 ? View.VISIBLE : View.GONE);

        holder.setText(R.id.tvComment, Utils.formatWithCap(item.comments, 999));
        holder.setText(R.id.tvLike, Utils.formatWithCap(item.likes, 999));
        //喜欢
        holder.setSelected(R.id.tvLike, item.is_like == 1);
        // The label and the like icon are both selected only when is_like equals 1.
        holder.setSelected(R.id.ivSoundLike, item.is_like == 1);

        LottieAnimationView lavPlayStatus = holder.getView(R.id.lavPlayStatus);
        // The Lottie view is started only when it is not already animating, so rebinding a playing
        // row does not restart the animation from its first frame.
        if (item.isPlayIng) {
            if (!lavPlayStatus.isAnimating()) {
                // Clears the static drawable that the not-playing branch sets before the looping
                // animation is loaded.
                lavPlayStatus.setImageResource(0);
                lavPlayStatus.setAnimation("ypbf.json");
                lavPlayStatus.loop(true);
                lavPlayStatus.playAnimation();
            }
            holder.setImageRes(R.id.ivPlayStatus, R.drawable.record_edit_pause);
        } else {

            // Stopping the animation and restoring the static drawable resets a recycled holder
            // that was last bound to a playing row.
            lavPlayStatus.cancelAnimation();
            lavPlayStatus.setImageResource(R.drawable.fluctuation);
            holder.setImageRes(R.id.ivPlayStatus, R.drawable.record_edit_play);
        }

        //合唱 别人
        if ((item.model == 2 || item.model == 3) && userSongInfo != null) {
            // userSongInfo's avatar goes in the Ta view and the row's own avatar in the Me view.
            // For other model values, or with no userSongInfo, this method does not touch these
            // two views.
            ImageView ivAvatarTa = holder.getView(R.id.ivAvatarTa);
            ImageView ivAvatarMe = holder.getView(R.id.ivAvatarMe);

            ImageLoader.getInstance().displayImage(userSongInfo.avatar, ivAvatarTa);
            ImageLoader.getInstance().displayImage(item.avatar, ivAvatarMe);
        }

    }
}
