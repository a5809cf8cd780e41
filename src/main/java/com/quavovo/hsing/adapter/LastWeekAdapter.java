/*
 * Shows a ranked list of SingerInfo recordings. Each row gets a rank badge for the first three
 * entries, the author's avatar and nick, time, description, song title, paired avatars, like and
 * comment counts, a follow button and a play control. Most taps are passed by position to an
 * OnItemClickListent. Like and unlike are handled here: they send a GET request and, on a
 * successful response, change the SingerInfo and call notifyDataSetChanged, which rebinds every
 * row. The adapter never changes isPlaying itself; a row shows the new play state only when it is
 * rebound.
 */
package com.quavovo.hsing.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sq.song.ui.LikeComponent;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.model.SingerInfo;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.NewFocusFansUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.BorderRoundImageView;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RoundImageView;
import com.yinlang.app.R;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class LastWeekAdapter extends BasicLoadMoreRecyclerAdapter<SingerInfo> {

    /**
     * Used only to inflate rows. Resource lookups, intents and toasts use mContext from the base
     * class.
     */
    private Context context;
    /**
     * Null until setOnItemClickListener is called. Each forwarding click handler checks it first.
     */
    private LastWeekAdapter.OnItemClickListent itemClickListener;

    public LastWeekAdapter(Context context, List<SingerInfo> items) {
        super();
        this.context = context;
        setItems(items);
    }

    public void setOnItemClickListener(LastWeekAdapter.OnItemClickListent listener) {
        this.itemClickListener = listener;
    }

    /**
     * Every callback gets the adapter position captured when the row was last bound.
     */
    public interface OnItemClickListent {
        void onItemClick(int position, View view);

        void onSoundClick(int position);

        void onShareClick(int position);

        void onPlay(int position);

        void onPause(int position);
    }

    @Override
    protected int getDefItemViewType(int position) {
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View view = inflater.inflate(R.layout.item_last_week_rank, parent, false);
        return new LastWeekAdapter.MyViewHolder(view);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder vh, final int position) {
        final LastWeekAdapter.MyViewHolder viewHolder = (LastWeekAdapter.MyViewHolder) vh;
        final SingerInfo singer = getItem(position);
        // Only positions 0 to 2 get a badge, and its text and drawable are found by name. For
        // example, position 1 uses string "last_week_1" and drawable "shape_last_week_1".
        // getIdentifier returns 0 when no resource has that name.
        if (position < 3) {
            viewHolder.mTvRank.setVisibility(View.VISIBLE);
            viewHolder.mTvRank.setText(HSingApplication.getResString(mContext.getResources().getIdentifier("last_week_" + position, "string", mContext.getPackageName())));
            viewHolder.mTvRank.setBackgroundResource(mContext.getResources().getIdentifier("shape_last_week_" + position, "drawable", mContext.getPackageName()));
        } else {
            // GONE is set explicitly so a recycled top-three holder does not keep its badge.
            viewHolder.mTvRank.setVisibility(View.GONE);
        }
        ImageLoader.getInstance().displayImage(singer.getMain().getAvatar(), viewHolder.mRivAvatar);
        viewHolder.mTvUserNick.setText(singer.getMain().getNick());

        // The stored time is multiplied by 1000L, so it is treated as seconds and passed on as
        // milliseconds. The long literal keeps the product in long arithmetic; for example,
        // 1,700,000,000 becomes 1,700,000,000,000 without int overflow.
        viewHolder.mTvTime.setText(DateUtil.formatTime(singer.getUs_addtime() * 1000L));
        viewHolder.mTvSoundDes.setText(singer.getDesc());
        // An empty follow avatar hides both paired avatars. INVISIBLE keeps their space in the
        // layout.
        if (TextUtils.isEmpty(singer.getFollow().getAvatar())) {
            viewHolder.mIvAvatarMe.setVisibility(View.INVISIBLE);
            viewHolder.mIvAvatarTa.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.mIvAvatarMe.setVisibility(View.VISIBLE);
            viewHolder.mIvAvatarTa.setVisibility(View.VISIBLE);
            // The "Me" avatar shows the main author's avatar, and the "Ta" avatar shows the follow
            // entry's.
            ImageLoader.getInstance().displayImage(singer.getMain().getAvatar(), viewHolder.mIvAvatarMe);
            ImageLoader.getInstance().displayImage(singer.getFollow().getAvatar(), viewHolder.mIvAvatarTa);
        }

        viewHolder.mTvSoundLike.setText(singer.getLikes() + "");
        viewHolder.mTvSoundComment.setText(singer.getComments() + "");

        viewHolder.mRivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the main author's user space, passing the uid under "key_uid".
                Intent intent = new Intent(LastWeekAdapter.this.mContext, UserSpaceActivity.class);
                intent.putExtra("key_uid", singer.getMain().getUid());
                ActivityUtil.startIntent(LastWeekAdapter.this.mContext, intent);
            }
        });

        viewHolder.mTvSongTitle.setText(singer.getName() + " - " + singer.getArtist());
        viewHolder.mIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LastWeekAdapter.this.itemClickListener != null) {
                    LastWeekAdapter.this.itemClickListener.onItemClick(position, v);
                }
            }
        });
        // The follow button is hidden only when is_subcribe is exactly 1. A tap subscribes to the
        // main uid and does not change this row's visibility itself.
        viewHolder.mTvFollow.setVisibility(singer.getIs_subcribe() == 1 ? View.GONE : View.VISIBLE);
        viewHolder.mTvFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewFocusFansUtil.getInstance().subscribe(singer.getMain().getUid(), 3103);
            }
        });
        // The selection is reset from isPlaying on every bind. The click handler below reads it
        // back to choose between onPause and onPlay.
        viewHolder.mIvPlayStatus.setSelected(!singer.isPlaying);
        if (singer.isPlaying) {
            viewHolder.mLavPlayStatus.setImageResource(0);
            viewHolder.mLavPlayStatus.playAnimation();
            viewHolder.mLavPlayStatus.setAnimation("ypbf.json");
            viewHolder.mLavPlayStatus.loop(true);
        } else {
            // When not playing, any running animation stops and the static drawable replaces it.
            viewHolder.mLavPlayStatus.cancelAnimation();
            viewHolder.mLavPlayStatus.setImageResource(R.drawable.fluctuation);
        }
        viewHolder.mIvPlayStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.isSelected()) {
                    if (LastWeekAdapter.this.itemClickListener != null) {
                        LastWeekAdapter.this.itemClickListener.onPause(position);
                    }
                    return;
                }
                if (LastWeekAdapter.this.itemClickListener != null) {
                    LastWeekAdapter.this.itemClickListener.onPlay(position);
                }
            }
        });
        viewHolder.mLlSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (singer != null) {
                    if (LastWeekAdapter.this.itemClickListener != null) {
                        LastWeekAdapter.this.itemClickListener.onSoundClick(position);
                    }
                }

            }
        });
        viewHolder.mIvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LastWeekAdapter.this.itemClickListener != null) {
                    LastWeekAdapter.this.itemClickListener.onShareClick(position);
                }
            }
        });
        // Replaces the count set earlier. A count of 0 or less shows empty text rather than "0".
        viewHolder.mTvSoundComment.setText(singer.getComments()>0?singer.getComments() + "":"");
        viewHolder.mTvSoundComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (LastWeekAdapter.this.itemClickListener != null) {
                    LastWeekAdapter.this.itemClickListener.onSoundClick(position);
                }
            }
        });
        viewHolder.mTvSoundLike.setText(singer.getLikes() + "");
        // A zero like count is hidden with INVISIBLE, keeping the icon row aligned. The text is
        // red when is_like is 1 and grey otherwise.
        viewHolder.mTvSoundLike.setVisibility(singer.getLikes()>0?View.VISIBLE:View.INVISIBLE);
        viewHolder.mTvSoundLike.setTextColor(Color.parseColor(singer.getIs_like() == 1 ? "#FF6669" : "#CCCCCC"));
        // The icon's selection mirrors is_like. A tap on a selected icon sends unlike; a tap on an
        // unselected one sends like.
        viewHolder.mLavLike.setSelected(singer.getIs_like() == 1);
        viewHolder.mLavLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.isSelected()) {
                    unlike(singer);
                } else {
                    like(singer, viewHolder);
                }
            }
        });
    }

    /**
     * Sends the unlike request with the token, usid, uid, type 1 and action name. On HTTP 200 it
     * parses the body, and only if JSONUtil.isResponseMissingCode returns true it clears is_like
     * and lowers the count, for example from 5 to 4, then rebinds all rows. Any other status shows
     * the no-network toast. A parse exception is only logged, so the row keeps its old state.
     */
    public void unlike(final SingerInfo singerInfo) {
        HashMap<String, Object> httpParams = new HashMap<>();
        httpParams.put("token", HSingApplication.getInstance().getToken());
        httpParams.put("usid", singerInfo.getMain().getUsid());
        httpParams.put("us_uid", singerInfo.getMain().getUid());
        httpParams.put("type", 1);
        httpParams.put("action", "bottle.unlikeBottle");
        HttpsUtils.send(Constants.indexUrl, "bottle.unlikeBottle", HttpsUtils.HttpMethod.GET, httpParams, new HttpsUtils.OnHttpsRequestListener(){
            @Override
            public void onResult(int resultCode, String response, int requestCode, Object obj) {
                if (resultCode == 200) {
                    JSONObject jObj = null;
                    try {
                        jObj = new JSONObject(response);
                        if (JSONUtil.isResponseMissingCode(jObj)) {
                            singerInfo.setIs_like(0);
                            singerInfo.setLikes(singerInfo.getLikes() - 1);
                            notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    RCToast.show(mContext, HSingApplication.getResString(R.string.no_network));
                }
            }
        }, 0, null);
    }

    /**
     * Works like unlike, but it sets is_like to 1 and raises the count, for example from 4 to 5.
     * After the rebind it plays the like animation over the holder's like icon. The cast of
     * mContext to Activity sits inside the try, so a non-Activity context is only logged, and the
     * count has already changed by then.
     */
    public void like(final SingerInfo singerInfo, final MyViewHolder holder) {
        HashMap<String, Object> httpParams = new HashMap<>();
        httpParams.put("token", HSingApplication.getInstance().getToken());
        httpParams.put("usid", singerInfo.getMain().getUsid());
        httpParams.put("us_uid", singerInfo.getMain().getUid());
        httpParams.put("type", 1);
        httpParams.put("action", "bottle.likeBottle");
        HttpsUtils.send(Constants.indexUrl, "bottle.likeBottle", HttpsUtils.HttpMethod.GET, httpParams, new HttpsUtils.OnHttpsRequestListener(){
            @Override
            public void onResult(int resultCode, String response, int requestCode, Object obj) {
                if (resultCode == 200) {
                    JSONObject jObj = null;
                    try {
                        jObj = new JSONObject(response);
                        if (JSONUtil.isResponseMissingCode(jObj)) {
                            singerInfo.setIs_like(1);
                            singerInfo.setLikes(singerInfo.getLikes() + 1);
                            notifyDataSetChanged();
                            LikeComponent.show((Activity) mContext, holder.mLavLike, "lottie/song/xqy_dz/images", "lottie/song/xqy_dz/xqy_dz.json");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    RCToast.show(mContext, HSingApplication.getResString(R.string.no_network));
                }
            }
        }, 0, null);
    }

    /**
     * Fields are package-private so the generated binding class can assign them.
     */
    public class MyViewHolder extends BaseViewHolder {
        RoundImageView mRivAvatar;
        TextView mTvUserNick;
        TextView mTvTime;
        ImageView mIvMore;
        TextView mTvSoundDes;
        TextView mTvSongTitle;
        ImageView mIvPlayStatus;
        LottieAnimationView mLavPlayStatus;
        BorderRoundImageView mIvAvatarTa;
        BorderRoundImageView mIvAvatarMe;
        FrameLayout mFlSingUser;
        LinearLayout mLlSound;
        ImageView mIvShare;
        TextView mTvRank;
        TextView mTvSoundComment;
        TextView mTvSoundLike;
        LinearLayout mLlSoundOpt;
        TextView mTvFollow;
        ImageView mLavLike;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Binding fills the fields, so it must come before the lines below that use them.
            ButterKnife.bind(this, itemView);
            mTvFollow.setText(HSingApplication.getResString(R.string.follow));
            mIvAvatarTa.setmBorder(ViewUtil.dpToPxApp(1.0F));
            mIvAvatarMe.setmBorder(ViewUtil.dpToPxApp(1.0F));
        }
    }

    public void onSearchTextChanged(String s) {

    }

    public void onSearchTextSubmitted(String s) {

    }

}
