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
import com.km.leadsinger.LeadSingerTask;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sq.record.entity.RecordMusicInfo;
import com.sq.record.ui.activity.RecorChorusActivity;
import com.sq.record.ui.activity.RecordJoinActivity;
import com.sq.song.ui.LikeComponent;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.model.UserTimelineItem;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.BorderRoundImageView;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RoundImageView;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Adapter for a list of UserTimelineItem rows sharing one layout. Row clicks go to
 * OnItemClickListent. Like and unlike are sent from here, and the local count is updated on
 * success.
 */
public class SoundListAdapter extends BasicLoadMoreRecyclerAdapter<UserTimelineItem> {

    private Context context;

    public SoundListAdapter(Context context, ArrayList<UserTimelineItem> list) {
        this.context = context;
        setItems(list);
    }

    /**
     * Optional. Every click path checks for null before calling it.
     */
    private OnItemClickListent itemClickListener;

    public void setOnItemClickListener(OnItemClickListent listener) {
        this.itemClickListener = listener;
    }

    /**
     * 取消点赞瓶子接口
     */
    public void unlikeBottle(final UserTimelineItem userTimelineItem) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", HSingApplication.getInstance().getToken());
        map.put("usid", userTimelineItem.getId());
        map.put("us_uid", userTimelineItem.getUid());
        map.put("action", "bottle.unlikeBottle");
        HttpsUtils.send(Constants.indexUrl, "bottle.unlikeBottle", HttpsUtils.HttpMethod.GET, map, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int statusCode, String reponseContent, int flag, Object param) {
                // Local state changes only on HTTP 200 with a response accepted by
                // isResponseMissingCode. Any other status shows the no-network toast. A parse
                // failure is only printed, and the item stays unchanged.
                if (statusCode == 200) {
                    try {
                        JSONObject response = new JSONObject(reponseContent);
                        if (JSONUtil.isResponseMissingCode(response)) {
                            userTimelineItem.setLike_flag(0);
                            // The count is adjusted locally instead of reloaded.
                            // notifyDataSetChanged then rebinds every row, not just this one.
                            userTimelineItem.setLikes(userTimelineItem.getLikes() - 1);
                            notifyDataSetChanged();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    RCToast.show(mContext, HSingApplication.getResString(R.string.no_network));
                }
            }
        }, 0, null);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed for layout params, with attach false because RecyclerView adds the
        // view itself.
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_sound_list, parent, false);
        return new MyViewHolder(inflate);
    }

    @Override
    protected int getItemType(int position) {
        // All rows use one view type.
        return 0;
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        final UserTimelineItem userTimelineItem = getItem(position);
        if (userTimelineItem.getRank() > 0 && userTimelineItem.getRank() < 4) {
            myViewHolder.mTvRank.setVisibility(View.VISIBLE);
            // Ranks 1 to 3 map to resources looked up by name with a zero-based suffix: rank 2
            // uses "last_week_1" and "shape_last_week_1". Renaming those string or drawable
            // resources breaks this lookup without any compile error.
            myViewHolder.mTvRank.setText(HSingApplication.getResString(mContext.getResources().getIdentifier("last_week_" + (userTimelineItem.getRank() - 1), "string", mContext.getPackageName())));
            myViewHolder.mTvRank.setBackgroundResource(mContext.getResources().getIdentifier("shape_last_week_" + (userTimelineItem.getRank() - 1), "drawable", mContext.getPackageName()));

        } else {
            myViewHolder.mTvRank.setVisibility(View.GONE);
        }
        ImageLoader.getInstance().displayImage(userTimelineItem.getAvatar(), myViewHolder.mRivAvatar);
        myViewHolder.mTvUserNick.setText(userTimelineItem.getNick());
        // addtime is in seconds and is scaled to milliseconds. The 1000L literal makes the product
        // a long: 1,700,000,000 s × 1000 would overflow an int.
        myViewHolder.mTvTime.setText(DateUtil.formatTime(userTimelineItem.getAddtime() * 1000L));
        myViewHolder.mTvSoundDes.setText(userTimelineItem.getDesc());
        // INVISIBLE keeps the button's layout space. It is hidden for the current user's own items
        // and for type 2.
        myViewHolder.mIvSoundOpt.setVisibility(userTimelineItem.getUid() == HSingApplication.getInstance().getUid() || userTimelineItem.getType() == 2 ? View.INVISIBLE : View.VISIBLE);
        if (userTimelineItem.getModel() == 0 || userTimelineItem.getModel() == 2) {
            myViewHolder.mIvSoundOpt.setImageResource(R.drawable.sound_sing);
        } else {
            myViewHolder.mIvSoundOpt.setImageResource(R.drawable.sound_chorus);
        }
        // The avatar pair appears only when fromAvatar is non-empty. The "Me" view shows the
        // item's own avatar and the "Ta" view shows fromAvatar.
        if (TextUtils.isEmpty(userTimelineItem.getFromAvatar())) {
            myViewHolder.mIvAvatarMe.setVisibility(View.INVISIBLE);
            myViewHolder.mIvAvatarTa.setVisibility(View.INVISIBLE);
        } else {
            myViewHolder.mIvAvatarMe.setVisibility(View.VISIBLE);
            myViewHolder.mIvAvatarTa.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(userTimelineItem.getAvatar(), myViewHolder.mIvAvatarMe);
            ImageLoader.getInstance().displayImage(userTimelineItem.getFromAvatar(), myViewHolder.mIvAvatarTa);
        }
        myViewHolder.mTvSongTitle.setText(userTimelineItem.getName() + " - " + userTimelineItem.getArtist());
        // Listeners are recreated on every bind and capture this bind's position and item.
        // Callbacks receive that position, not a live adapter position.
        myViewHolder.mIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onMoreClick(position, view);
                }
            }
        });
        // The selected state is the inverse of isPlaying. The click handler below dispatches on
        // this state, so the two must change together.
        myViewHolder.mIvPlayStatus.setSelected(!userTimelineItem.isPlaying);
        if (userTimelineItem.isPlaying) {
            // The static image is cleared before the animation is loaded. The else branch restores
            // the drawable, so each rebind leaves only one of the two showing.
            myViewHolder.mLavPlayStatus.setImageResource(0);
            myViewHolder.mLavPlayStatus.f();
            myViewHolder.mLavPlayStatus.setAnimation("ypbf.json");
            myViewHolder.mLavPlayStatus.b(true);
        } else {
            myViewHolder.mLavPlayStatus.e();
            myViewHolder.mLavPlayStatus.setImageResource(R.drawable.fluctuation);
        }
        myViewHolder.mIvPlayStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selected calls onPauseClick and unselected calls onPlayClick, following the
                // state set from !isPlaying during bind.
                if (view.isSelected()) {
                    if (itemClickListener != null) {
                        itemClickListener.onPauseClick(position);
                    }
                } else {
                    if (itemClickListener != null) {
                        itemClickListener.onPlayClick(position);
                    }
                }
            }
        });
        myViewHolder.mLlSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReportUtil.reportClick(433);
                // The click is still reported for every type, but only type 1 items forward it to
                // the listener.
                if (itemClickListener != null && userTimelineItem.getType() == 1) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
        myViewHolder.mIvSoundOpt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReportUtil.reportClick(428);
                // Models 0 and 2 open RecordJoinActivity, and every other model opens
                // RecorChorusActivity. This matches the icon chosen during bind. Both branches
                // build the same RecordMusicInfo, so field changes must be made in both.
                if (userTimelineItem.getModel() == 0 || userTimelineItem.getModel() == 2) {
                    RecordMusicInfo musicInfo = new RecordMusicInfo();
                    musicInfo.artist = userTimelineItem.getArtist();
                    musicInfo.lyricFirst = userTimelineItem.getLyric_first();
                    musicInfo.lyricSecond = userTimelineItem.getLyric_second();
                    musicInfo.name = userTimelineItem.getName();
                    musicInfo.songId = userTimelineItem.getMusicId();
                    // A zero from_usid or from_uid, or an empty fromAvatar, means the item has no
                    // source. The item's own id, uid and avatar are then used. An empty url falls
                    // back to path.
                    if (userTimelineItem.getFrom_usid() != 0) {
                        musicInfo.torrentId = userTimelineItem.getFrom_usid();
                    } else {
                        musicInfo.torrentId = userTimelineItem.getId();
                    }
                    if (userTimelineItem.getFrom_uid() != 0) {
                        musicInfo.uid = userTimelineItem.getFrom_uid();
                    } else {
                        musicInfo.uid = userTimelineItem.getUid();
                    }
                    if (!TextUtils.isEmpty(userTimelineItem.getFromAvatar())) {
                        musicInfo.userAvatar = userTimelineItem.getFromAvatar();
                    } else {
                        musicInfo.userAvatar = userTimelineItem.getAvatar();
                    }
                    if (!TextUtils.isEmpty(userTimelineItem.getUrl())) {
                        musicInfo.path = userTimelineItem.getUrl();
                    } else {
                        musicInfo.path = userTimelineItem.getPath();
                    }
                    Intent intent = new Intent(SoundListAdapter.this.context, RecordJoinActivity.class);
                    intent.putExtra("music_info", musicInfo);
                    ActivityUtil.startIntent(SoundListAdapter.this.context, intent);
                } else {
                    //合唱
                    RecordMusicInfo musicInfo = new RecordMusicInfo();
                    musicInfo.artist = userTimelineItem.getArtist();
                    musicInfo.lyricFirst = userTimelineItem.getLyric_first();
                    musicInfo.lyricSecond = userTimelineItem.getLyric_second();
                    musicInfo.name = userTimelineItem.getName();
                    musicInfo.songId = userTimelineItem.getMusicId();
                    if (userTimelineItem.getFrom_usid() != 0) {
                        musicInfo.torrentId = userTimelineItem.getFrom_usid();
                    } else {
                        musicInfo.torrentId = userTimelineItem.getId();
                    }
                    if (userTimelineItem.getFrom_uid() != 0) {
                        musicInfo.uid = userTimelineItem.getFrom_uid();
                    } else {
                        musicInfo.uid = userTimelineItem.getUid();
                    }
                    if (!TextUtils.isEmpty(userTimelineItem.getFromAvatar())) {
                        musicInfo.userAvatar = userTimelineItem.getFromAvatar();
                    } else {
                        musicInfo.userAvatar = userTimelineItem.getAvatar();
                    }
                    if (!TextUtils.isEmpty(userTimelineItem.getUrl())) {
                        musicInfo.path = userTimelineItem.getUrl();
                    } else {
                        musicInfo.path = userTimelineItem.getPath();
                    }
                    Intent intent = new Intent(SoundListAdapter.this.context, RecorChorusActivity.class);
                    intent.putExtra("music_info", musicInfo);
                    ActivityUtil.startIntent(SoundListAdapter.this.context, intent);
                }
            }
        });
        //歌没有分享
        myViewHolder.mIvShare.setVisibility(userTimelineItem.getType() == 1 ? View.VISIBLE : View.GONE);
        myViewHolder.mIvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onShareClick(position);
                }
            }
        });
        myViewHolder.mTvSoundComment.setVisibility(userTimelineItem.getType() == 1 ? View.VISIBLE : View.GONE);
        // A count of zero or less shows an empty label instead of "0".
        myViewHolder.mTvSoundComment.setText(userTimelineItem.getComments() > 0 ? userTimelineItem.getComments() + "" : "");
        myViewHolder.mTvSoundComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReportUtil.reportClick(432);
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
        myViewHolder.mTvSoundLike.setText(userTimelineItem.getLikes() + "");
        myViewHolder.mTvSoundLike.setVisibility(userTimelineItem.getLikes() > 0 ? View.VISIBLE : View.INVISIBLE);
        myViewHolder.mTvSoundLike.setTextColor(Color.parseColor(userTimelineItem.getLike_flag() == 1 ? "#FF6669" : "#CCCCCC"));
        // This overrides the visibility set from the like count just above. Whenever torrent_id is
        // non-empty, the count shows even at zero likes, and the like control is hidden without a
        // torrent_id.
        if (userTimelineItem.getTorrent_id() != null && !TextUtils.isEmpty(userTimelineItem.getTorrent_id())) {
            myViewHolder.mLavLike.setVisibility(View.VISIBLE);
            myViewHolder.mTvSoundLike.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.mLavLike.setVisibility(View.GONE);
            myViewHolder.mTvSoundLike.setVisibility(View.GONE);
        }
        // The selected state mirrors like_flag == 1. The click handler reads it to choose unlike
        // or like. Type 1 items use the bottle requests and all others use the song tasks.
        myViewHolder.mLavLike.setSelected(userTimelineItem.getLike_flag() == 1);
        myViewHolder.mLavLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReportUtil.reportClick(431);
                //如果是布洛瓦／瓶子
                if (userTimelineItem.getType() == 1) {
                    if (view.isSelected()) {
                        unlikeBottle(userTimelineItem);
                    } else {
                        likeBottle(userTimelineItem, myViewHolder);
                    }
                } else {
                    if (view.isSelected()) {
                        unlikeTorrent(userTimelineItem);
                    } else {
                        likeTorrent(userTimelineItem, myViewHolder);
                    }
                }
            }
        });
        myViewHolder.mRivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserSpaceActivity.start(view.getContext(), userTimelineItem.getUid());
                ReportUtil.reportClick(366);
            }
        });
    }

    /**
     * 点赞瓶子接口
     */
    public void likeBottle(final UserTimelineItem userTimelineItem, final MyViewHolder viewHolder) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", HSingApplication.getInstance().getToken());
        map.put("usid", userTimelineItem.getId());
        map.put("us_uid", userTimelineItem.getUid());
        map.put("action", "bottle.likeBottle");
        HttpsUtils.send(Constants.indexUrl, "bottle.likeBottle", HttpsUtils.HttpMethod.GET, map, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int statusCode, String reponseContent, int flag, Object param) {
                // The try also covers the non-200 branch, so a failing toast is printed instead of
                // thrown.
                try {
                    if (statusCode == 200) {
                        JSONObject response = new JSONObject(reponseContent);
                        if (JSONUtil.isResponseMissingCode(response)) {
                            userTimelineItem.setLike_flag(1);
                            userTimelineItem.setLikes(userTimelineItem.getLikes() + 1);
                            notifyDataSetChanged();
                            // mContext must be an Activity for this cast. Here a failed cast is
                            // caught by the surrounding catch and only printed.
                            LikeComponent.show((Activity) mContext, viewHolder.mLavLike, "lottie/song/xqy_dz/images", "lottie/song/xqy_dz/xqy_dz.json");
                        }
                    } else {
                        RCToast.show(mContext, HSingApplication.getResString(R.string.no_network));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, 0, null);
    }

    /**
     * 取消点赞歌曲
     */
    public void unlikeTorrent(final UserTimelineItem timelineItem) {
        // The numeric id is sent as a string. On success the flag and count are reverted locally.
        // Any error shows the no-network toast.
        LeadSingerTask.unlikeSong(timelineItem.getId() + "", timelineItem.getTorrent_id(), new LeadSingerTask.TaskListener() {
            @Override
            public void onSuccess() {
                timelineItem.setLike_flag(0);
                timelineItem.setLikes(timelineItem.getLikes() - 1);
                notifyDataSetChanged();
            }

            @Override
            public void onError(String errorMess) {
                RCToast.show(mContext, HSingApplication.getResString(R.string.no_network));
            }
        });
    }

    /**
     * 点赞歌曲
     */
    public void likeTorrent(final UserTimelineItem timelineItem, final MyViewHolder viewHolder) {
        LeadSingerTask.likeSong(timelineItem.getId() + "", timelineItem.getTorrent_id(), new LeadSingerTask.TaskListener() {
            @Override
            public void onSuccess() {
                timelineItem.setLike_flag(1);
                timelineItem.setLikes(timelineItem.getLikes() + 1);
                notifyDataSetChanged();
                // mContext must be an Activity for this cast. Unlike likeBottle, nothing here
                // catches a failed cast.
                LikeComponent.show((Activity) mContext, viewHolder.mLavLike, "lottie/song/xqy_dz/images", "lottie/song/xqy_dz/xqy_dz.json");
            }

            @Override
            public void onError(String errorMess) {
                RCToast.show(mContext, HSingApplication.getResString(R.string.no_network));
            }
        });
    }

    /**
     * Every position passed here is the one captured when the row was last bound.
     */
    public interface OnItemClickListent {
        void onItemClick(int position);

        void onMoreClick(int position, View view);

        void onShareClick(int position);

        void onPlayClick(int position);

        void onPauseClick(int position);
    }

    public class MyViewHolder extends BaseViewHolder {

        RoundImageView mRivAvatar;
        TextView mTvUserNick;
        TextView mTvTime;
        ImageView mIvMore;
        ImageView mLavLike;
        TextView mTvSoundDes;
        TextView mTvSongTitle;
        ImageView mIvPlayStatus;
        LottieAnimationView mLavPlayStatus;
        BorderRoundImageView mIvAvatarTa;
        BorderRoundImageView mIvAvatarMe;
        FrameLayout mFlSingUser;
        LinearLayout mLlSound;
        ImageView mIvSoundOpt;
        ImageView mIvShare;
        TextView mTvSoundComment;
        TextView mTvSoundLike;
        LinearLayout mLlSoundOpt;
        TextView mTvRank;

        public MyViewHolder(View itemView) {
            super(itemView);
            // This must run before the border calls below, because the fields stay null until
            // ButterKnife assigns them.
            ButterKnife.bind(this, itemView);
            // The 1 dp border is converted to pixels for both avatar views.
            mIvAvatarTa.setmBorder(ViewUtil.dpToPxApp(1.0F));
            mIvAvatarMe.setmBorder(ViewUtil.dpToPxApp(1.0F));
        }
    }
}
