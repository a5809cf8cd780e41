/*
 * Feeds a paged list of SingerInfo recordings into a RecyclerView, one item_sound_list_rank row
 * per item. bindItem fills a row from its SingerInfo and can show a badge on the top three
 * positions. It also wires the row's buttons: more, share, play/pause and sound/comment taps go to
 * the registered OnItemClickListent, an avatar tap opens the user space screen, follow subscribes,
 * and the like icon sends a like or unlike request. When that request succeeds, the SingerInfo is
 * changed in place and notifyDataSetChanged rebinds the rows, so they redraw from the updated
 * items.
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

public class SoundListRankAdapter extends BasicLoadMoreRecyclerAdapter<SingerInfo> {

    private Context context;
    /**
     * bindItem reads this on every bind, so a change takes effect only for rows bound afterwards.
     */
    private boolean showRank;

    /**
     * May stay null; each call on it is null-checked, so taps that forward to it are then ignored
     * apart from any click report made before the check.
     */
    private OnItemClickListent itemClickListener;

    /**
     * Each callback receives the adapter position captured when the row was bound.
     */
    public interface OnItemClickListent {

        void onMoreClick(int position, View v);

        void onSoundClick(int position);

        void onShareClick(int position);

        void onPlayClick(int position);

        void onPauseClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListent listener) {
        itemClickListener = listener;
    }

    public void setShowRank(boolean showRank) {
        this.showRank = showRank;
    }

    /**
     * Keeps the context for inflating rows and hands the list to setItems.
     */
    public SoundListRankAdapter(Context context, ArrayList<SingerInfo> lmRecList) {
        this.context = context;
        setItems(lmRecList);
    }

    public void onKeywordChanged(String keyword) {

    }

    public void onKeywordSubmitted(String keyword) {

    }

    @Override
    protected int getDefItemViewType(int position) {
        // All rows share view type 0, so onCreateDefViewHolder never receives another type.
        return 0;
    }

    /**
     * Inflates with attachToRoot false so that the RecyclerView attaches the row itself.
     */
    @Override
    protected RecyclerView.ViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_sound_list_rank, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Runs on every bind, including rebinds of recycled holders, so every path sets each view's
     * visibility, text and listener rather than relying on layout defaults.
     */
    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, final int pos) {
        final MyViewHolder viewHolder = (MyViewHolder) holder;
        final SingerInfo singer = getItem(pos);

        // The badge appears only with showRank on and only for positions 0 to 2; every other case
        // sets GONE so a recycled holder does not keep a badge from an earlier row.
        if (showRank) {
            if (pos < 3) {
                viewHolder.mIvRank.setVisibility(View.VISIBLE);
                // rank badges are the drawables top0, top1 and top2
                int resId = mContext.getResources().getIdentifier("top" + pos, "drawable", mContext.getPackageName());
                // getIdentifier returns 0 when no such drawable exists, and setImageResource(0)
                // then leaves the badge without an image.
                viewHolder.mIvRank.setImageResource(resId);
            } else {
                viewHolder.mIvRank.setVisibility(View.GONE);
            }
        } else {
            viewHolder.mIvRank.setVisibility(View.GONE);
        }
        ImageLoader.getInstance().displayImage(singer.getMain().getAvatar(), viewHolder.mRivAvatar);
        viewHolder.mTvUserNick.setText(singer.getMain().getNick());
        // us_addtime is in seconds; multiplying by 1000L gives milliseconds in long arithmetic,
        // since an int product overflows past 2,147,483,647 (3,000,000 s × 1000 = 3,000,000,000).
        viewHolder.mTvTime.setText(DateUtil.formatTime(singer.getUs_addtime() * 1000L));
        viewHolder.mTvSoundDes.setText(singer.getDesc());
        // A null or empty description removes the line from the layout instead of leaving a blank
        // gap.
        viewHolder.mTvSoundDes.setVisibility(TextUtils.isEmpty(singer.getDesc()) ? View.GONE : View.VISIBLE);
        // Without a follow avatar, both duet avatars become INVISIBLE and keep their space; with
        // one, mIvAvatarMe shows the main user's avatar and mIvAvatarTa shows the follow user's.
        if (TextUtils.isEmpty(singer.getFollow().getAvatar())) {
            viewHolder.mIvAvatarMe.setVisibility(View.INVISIBLE);
            viewHolder.mIvAvatarTa.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.mIvAvatarMe.setVisibility(View.VISIBLE);
            viewHolder.mIvAvatarTa.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(singer.getMain().getAvatar(), viewHolder.mIvAvatarMe);
            ImageLoader.getInstance().displayImage(singer.getFollow().getAvatar(), viewHolder.mIvAvatarTa);
        }

        viewHolder.mTvSoundLike.setText("" + singer.getLikes());
        viewHolder.mTvSoundComment.setText("" + singer.getComments());

        viewHolder.mRivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,
                        UserSpaceActivity.class);
                intent.putExtra("key_uid", singer.getMain().getUid());
                ActivityUtil.startIntent(mContext, intent);
                ReportUtil.reportClick(411);
            }
        });

        // Joins name and artist with a spaced dash, so "Song" and "Artist" show as "Song -
        // Artist".
        viewHolder.mTvSongTitle.setText(singer.getName() + " - " + singer.getArtist());

        viewHolder.mIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onMoreClick(pos, v);
                }

            }
        });

        // Follow is offered unless is_subcribe is 1; the tap subscribes to the main user's uid,
        // passing 3103 as the second argument.
        viewHolder.mTvFollow.setVisibility(singer.getIs_subcribe() != 1 ? View.VISIBLE : View.GONE);
        viewHolder.mTvFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReportUtil.reportClick(412);
                NewFocusFansUtil.getInstance().subscribe(singer.getMain().getUid(), 3103);
            }
        });

        // The button is selected when isPlaying is false; the click handler below reads this state
        // to choose between onPauseClick and onPlayClick.
        viewHolder.mIvPlayStatus.setSelected(!singer.isPlaying);

        // While playing, the static drawable is cleared and the Lottie asset ypbf.json loops;
        // otherwise the animation is cancelled and the fluctuation drawable is shown, so a
        // recycled row does not keep another row's animation.
        if (singer.isPlaying) {
            viewHolder.mLavPlayStatus.setImageResource(0);
            viewHolder.mLavPlayStatus.playAnimation();
            viewHolder.mLavPlayStatus.setAnimation("ypbf.json");
            viewHolder.mLavPlayStatus.loop(true);
        } else {
            viewHolder.mLavPlayStatus.cancelAnimation();
            viewHolder.mLavPlayStatus.setImageResource(R.drawable.fluctuation);
        }

        viewHolder.mIvPlayStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A selected button goes to onPauseClick with report 414 and an unselected one to
                // onPlayClick with report 415; with no listener, both the callback and the report
                // are skipped.
                if (v.isSelected()) {
                    if (itemClickListener != null) {
                        itemClickListener.onPauseClick(pos);
                        ReportUtil.reportClick(414);
                    }
                } else {
                    if (itemClickListener != null) {
                        ReportUtil.reportClick(415);
                        itemClickListener.onPlayClick(pos);
                    }
                }
            }
        });

        // A tap on the sound area and a tap on the comment count both call onSoundClick, with
        // reports 418 and 416 respectively.
        viewHolder.mLlSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (singer != null) {
                    ReportUtil.reportClick(418);
                    if (itemClickListener != null) {
                        itemClickListener.onSoundClick(pos);
                    }
                }
            }
        });

        viewHolder.mIvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReportUtil.reportClick(413);
                if (itemClickListener != null) {
                    itemClickListener.onShareClick(pos);
                }
            }
        });
        // Sets the comment label a second time, now blank for zero comments instead of showing 0.
        viewHolder.mTvSoundComment.setText(singer.getComments() > 0 ? singer.getComments() + "" : "");
        viewHolder.mTvSoundComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportUtil.reportClick(416);
                if (itemClickListener != null) {
                    itemClickListener.onSoundClick(pos);
                }
            }
        });

        viewHolder.mTvSoundLike.setText(singer.getLikes() + "");
        // At zero likes the count keeps its space but is invisible; liked items get the first
        // colour and others the second, and the like icon's selected state mirrors is_like == 1.
        viewHolder.mTvSoundLike.setVisibility(singer.getLikes() > 0 ? View.VISIBLE : View.INVISIBLE);
        viewHolder.mTvSoundLike.setTextColor(Color.parseColor(singer.getIs_like() == 1 ? "#FF6669" : "#CCCCCC"));
        viewHolder.mLavLike.setSelected(singer.getIs_like() == 1);
        viewHolder.mLavLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportUtil.reportClick(417);

                // Selected means already liked, so the tap unlikes; otherwise it likes.
                if (v.isSelected()) {
                    unlikeSound(singer);
                } else {
                    likeSound(singer, viewHolder);
                }
            }
        });
    }

    /**
     * The row changes only after the server answers, never optimistically.
     */
    public void unlikeSound(final SingerInfo singer) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("token", HSingApplication.getInstance().getToken());
        map.put("usid", singer.getMain().getUsid());
        map.put("us_uid", singer.getMain().getUid());
        map.put("type", 1);
        map.put("action", "bottle.unlikeBottle");
        // Sends the parameters as a GET request to Constants.indexUrl, tagged with the action
        // name; the outcome arrives in onResult.
        HttpsUtils.send(Constants.indexUrl, "bottle.unlikeBottle", HttpsUtils.HttpMethod.GET, map, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int code, String response, int tag, Object userState) {
                // Any non-200 code shows the no-network toast; a 200 body that fails to parse is
                // printed and otherwise ignored, leaving the item unchanged.
                if (code == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Local state changes only when JSONUtil.isResponseMissingCode returns
                        // true for the body; for example, likes 1 with is_like 1 becomes likes 0
                        // with is_like 0, and the rebind then hides the count and deselects the
                        // like icon.
                        if (JSONUtil.isResponseMissingCode(jsonObject)) {
                            singer.setIs_like(0);
                            singer.setLikes(singer.getLikes() - 1);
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
     * Same request flow as unlikeSound but with action bottle.likeBottle; holder is kept so the
     * like animation can be anchored on its like icon.
     */
    public void likeSound(final SingerInfo singer, final MyViewHolder holder) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("token", HSingApplication.getInstance().getToken());
        map.put("usid", singer.getMain().getUsid());
        map.put("us_uid", singer.getMain().getUid());
        map.put("type", 1);
        map.put("action", "bottle.likeBottle");
        HttpsUtils.send(Constants.indexUrl, "bottle.likeBottle", HttpsUtils.HttpMethod.GET, map, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int code, String response, int tag, Object userState) {
                if (code == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // For example, likes 5 becomes 6 with is_like 1, so after the rebind the
                        // count reads 6 in the liked colour.
                        if (JSONUtil.isResponseMissingCode(jsonObject)) {
                            singer.setIs_like(1);
                            singer.setLikes(singer.getLikes() + 1);
                            notifyDataSetChanged();
                            // Casting mContext to Activity requires it to be an Activity; any
                            // other context throws ClassCastException here.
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
     * Holds one row's views; ButterKnife fills these fields through the generated binding, so each
     * field name must match what that binding assigns.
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
        ImageView mIvRank;
        TextView mTvSoundComment;
        TextView mTvSoundLike;
        LinearLayout mLlSoundOpt;
        TextView mTvFollow;
        ImageView mLavLike;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Binding must come first, because the following lines dereference the bound fields.
            ButterKnife.bind(this, itemView);
            mTvFollow.setText(HSingApplication.getResString(R.string.follow));
            // Gives both duet avatars a border of 1 dp converted to pixels.
            mIvAvatarTa.setmBorder(ViewUtil.dpToPxApp(1.0F));
            mIvAvatarMe.setmBorder(ViewUtil.dpToPxApp(1.0F));
        }
    }

}
