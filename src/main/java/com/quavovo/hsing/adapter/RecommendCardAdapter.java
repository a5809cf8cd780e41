/*
 * A ViewPager PagerAdapter that builds one card per RecomItem. Items with card type 1 show a
 * heartbeat-match panel with a rotating row of five random user ids; all other items show a song
 * card with lyrics, avatars, like and comment counts, and play controls. The ViewHolder returned
 * from instantiateItem is itself the page key, and setPrimaryItem stores the visible page's holder
 * in currentHolder. All public getters and updaters act only on that holder, returning null or
 * doing nothing until a page has become primary. User actions go to the OnControlLisent given to
 * setControlListener. The match row is refreshed by a self-reposting task between startMatchScroll
 * and stopMatchScroll.
 */
package com.quavovo.hsing.adapter;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.TransitionDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.km.kroom.KRoomCore;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.SingerListActivity;
import com.quavovo.hsing.model.RecomItem;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.MyScrollview;
import com.quavovo.hsing.views.RoundImageView;
import com.quavovo.hsing.views.SongProgressView;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.SlideInLeftAnimator;

/**
 * The match-panel state below (matchUsersView, matchUserAdapter, matchUserIds) is held once per
 * adapter, not per page. The last type-1 card instantiated owns it.
 */
public class RecommendCardAdapter extends PagerAdapter {
    private Context context;
    /**
     * Stored by reference. getCount reads its size on every call.
     */
    private List<RecomItem> items;

    /**
     * Dereferenced without a null check in setPrimaryItem, stopCurrentSong, pausePlayback and
     * several click handlers, so it must be set before pages become primary or are clicked.
     */
    private OnControlLisent controlListener;

    /**
     * Cycled by page position: index = position % 5, so page 7 uses entry 2.
     */
    private int[] cardBackgrounds = new int[]{
            R.drawable.shape_bg_recommend_card_0,
            R.drawable.shape_bg_recommend_card_1,
            R.drawable.shape_bg_recommend_card_2,
            R.drawable.shape_bg_recommend_card_3,
            R.drawable.shape_bg_recommend_card_4};

    /**
     * Starts at -1 so the first page reported to setPrimaryItem(), including position 0, counts as a change.
     */
    private int currentPosition = -1;

    /**
     * Only stores its arguments; no views are created until ViewPager calls instantiateItem.
     */
    public RecommendCardAdapter(Context context, List<RecomItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * 暂停当前播放
     */
    public void pausePlayback() {
        // No-op before any page is primary. It acts on the current card, whichever card triggered
        // it. Clearing rlStop's selected state marks it as not playing, so rlStop's next click
        // goes to stopCurrentSong.
        if (currentHolder != null) {
            currentHolder.rlStop.setSelected(false);
            ReportUtil.reportClick(350);
            currentHolder.mIvSongPause.setVisibility(View.VISIBLE);
            currentHolder.mIvPlayAnim.cancelAnimation();
            controlListener.onPausePlayback();
        }
    }

    /**
     * Set to true by the share and pause clicks. While it is true, stopCurrentSong(true) returns
     * early. Any stopCurrentSong call that gets past that check resets it to false.
     */
    boolean userPaused = false;

    /**
     * The RecyclerView of the most recently instantiated type-1 card; null until such a card
     * exists.
     */
    private RecyclerView matchUsersView;
    private boolean matchRunning;
    /**
     * Shared with MatchUserAdapter and edited in place, so the adapter sees each change without
     * getting a new list.
     */
    private List<Integer> matchUserIds;

    /**
     * 开始滚动像素点
     */
    public void startMatchScroll() {
        // matchRunning keeps a second call from posting a second refresh loop. With no match row
        // yet, nothing happens and matchRunning stays false.
        if (!matchRunning && matchUsersView != null) {
            // 清理旧的item decoration 避免重复创建
            for (int i = 0; i < matchUsersView.getItemDecorationCount(); i++) {
                matchUsersView.removeItemDecorationAt(i);
            }
            // Positions after the first get a negative right offset of 13 dp, so neighbouring
            // avatars overlap. Position 0 keeps its normal bounds.
            matchUsersView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int position = parent.getChildAdapterPosition(view);
                    if (position > 0) {
                        outRect.right = -ViewUtil.dpToPxApp(13.0F);
                    }
                }
            });
            matchRunning = true;
            // The first refresh runs on a later UI-loop turn. After that, the task re-posts
            // itself.
            matchUsersView.post(matchRefreshTask);
        }
    }


    /**
     * 停止滚动像素点
     */
    public void stopMatchScroll() {
        // Clearing the flag first also stops a run that is already queued, because run() returns
        // early when matchRunning is false.
        matchRunning = false;
        if (matchUsersView != null) {
            matchUsersView.removeCallbacks(matchRefreshTask);
        }
    }

    private RecyclerView.Adapter matchUserAdapter;
    /**
     * Each run drops the oldest id at index 0 and appends new unique random ids until there are
     * five again. For example, [3,7,12,5,9] becomes [7,12,5,9,x], where x is any id in 0..19 not
     * in the list. The two notify calls then let the row animate one item out and one in.
     */
    private Runnable matchRefreshTask = new Runnable() {
        @Override
        public void run() {
            if (!matchRunning) {
                return;
            }
            // The run only drops an id when the list holds exactly five. A shorter list is just
            // topped up.
            if (matchUserIds.size() == 5) {
                matchUserIds.remove(0);
            }
            while (matchUserIds.size() < 5) {
                // Gives an int in 0..19. Duplicates are rejected and redrawn, and the pool of 20
                // is larger than 5, so the loop ends.
                int randomId = (int) (Math.random() * 20);
                boolean isUnique = true;
                for (int i = 0; i < matchUserIds.size(); i++) {
                    // get(i) returns an Integer, which is unboxed against the int, so ids are
                    // compared by value.
                    if (matchUserIds.get(i) == randomId) {
                        isUnique = false;
                    }
                }
                if (isUnique)
                    matchUserIds.add(randomId);
            }

            if (matchUserAdapter != null) {
                matchUserAdapter.notifyItemRemoved(0);
                matchUserAdapter.notifyItemInserted(matchUserIds.size() - 1);
            }

            // Re-posts the task every 4000 ms on the match row until stopMatchScroll removes it or
            // the flag is cleared.
            if (matchUsersView != null)
                matchUsersView.postDelayed(this, 4000);
        }
    };


    /**
     * Must be called before any listener method is needed, since some callers skip the null check.
     */
    public void setControlListener(OnControlLisent controlListener) {
        this.controlListener = controlListener;
    }

    /**
     * Acts only when the reported page differs from currentPosition. The previous card's play
     * animation gets cancelAnimation(), and the new card's lyric scroll and progress start from zero.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // ViewPager can report the same primary page many times. The position check makes the body
        // run once per change of page.
        if (object != null && currentPosition != position) {
            if (currentHolder != null) {
                currentHolder.mIvPlayAnim.cancelAnimation();
            }

            // The object is the ViewHolder that instantiateItem returned for this page.
            currentHolder = (ViewHolder) object;
            currentHolder.scrollLrc.scrollTo(0, 0);
            currentHolder.mSpvSong.setProgress(0.0F);

            // Auto-starts playback only on song cards (heartbeat panel hidden), when the
            // first-play flag is not set and the listener says the user is not in a room.
            if (currentHolder.rlHeartbeat.getVisibility() == View.INVISIBLE && !LoginedSPUtil.getInstance().isFirstPlay() && !controlListener.isInRoom()) {
                // Passing false ignores any earlier user pause and clears userPaused.
                stopCurrentSong(false);
            }
            // Updated after playback starts, so onPageSelected2 runs after onStopSong.
            currentPosition = position;
            if (controlListener != null) {
                controlListener.onPageSelected2(position);
            }
        }
    }

    /**
     * Returns the background index held in ivBg's tag, not the pager position. instantiateItem
     * tags a song card with its page number (page 7 gives 7), and transitionBackground replaces
     * that with its bgIndex. It returns 0 for heartbeat cards, which are never tagged, and when no
     * page is primary.
     */
    public int getCurrentPosition() {
        if (currentHolder != null && currentHolder.ivBg != null && currentHolder.ivBg.getTag() != null && currentHolder.ivBg.getTag() instanceof Integer)
            return (Integer) currentHolder.ivBg.getTag();

        return 0;
    }

    /**
     * Like the two getters below, returns null until setPrimaryItem has run.
     */
    public View getSongInfoView() {
        if (currentHolder == null) {
            return null;
        }
        return currentHolder.mLlSongInfo;
    }

    public View getSingerCountView() {
        if (currentHolder == null) {
            return null;
        }
        return currentHolder.mTvSingerCount;
    }


    public SongProgressView getSongProgressView() {
        if (currentHolder == null) {
            return null;
        }
        return currentHolder.mSpvSong;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Pages are keyed by their ViewHolder, so a view matches when it is that holder's itemView.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object != null && view == ((ViewHolder) object).itemView;
    }


    /**
     * Assigned only in setPrimaryItem. Every "current card" method reads it.
     */
    ViewHolder currentHolder;

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View cardView = LayoutInflater.from(context).inflate(R.layout.item_recommend_card, null, false);
        final RecommendCardAdapter.ViewHolder holder = new ViewHolder(cardView);
        // Progress starts at zero; setPrimaryItem resets it again when the page becomes current.
        holder.mSpvSong.setProgress(0.0F);
        final RecomItem item = items.get(position);
        // Set on both card types, so stopCurrentSong's recomItem check passes for any instantiated
        // holder.
        holder.recomItem = item;

        // Card type 1 shows the match panel and hides the song card; every other type does the
        // opposite.
        if (item.getCardType() == 1) {
            holder.rlHeartbeat.setVisibility(View.VISIBLE);
            holder.mRlCard.setVisibility(View.INVISIBLE);
            holder.llJoinMatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (controlListener != null) {
                        controlListener.onJoinMatchClick();
                    }
                }
            });
            // Replaces the shared row and adapter. A running refresh task keeps posting to
            // whichever row the next run finds.
            matchUsersView = holder.rvMatchUsers;
            // The horizontal layout is reversed, so adapter position 0 is drawn at the end where
            // the row starts.
            matchUsersView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true));
            matchUsersView.setItemAnimator(new SlideInLeftAnimator());
            // Existing ids are kept, so re-instantiating a type-1 page reuses the same list.
            if (matchUserIds == null) {
                matchUserIds = new ArrayList<>();
            }
            // The initial fill inserts at index 0, while the refresh task appends at the end.
            while (matchUserIds.size() < 5) {
                int randomId = (int) (Math.random() * 20);
                boolean isUnique = true;
                for (int i = 0; i < matchUserIds.size(); i++) {
                    if (matchUserIds.get(i) == randomId) {
                        isUnique = false;
                    }
                }
                if (isUnique)
                    matchUserIds.add(0, randomId);
            }
            matchUserAdapter = new MatchUserAdapter(context, matchUserIds);
            matchUsersView.setAdapter(matchUserAdapter);
        } else {
            holder.rlHeartbeat.setVisibility(View.INVISIBLE);
            holder.mRlCard.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE, so the description row keeps its space when the text is
            // empty.
            holder.llDes.setVisibility(TextUtils.isEmpty(item.getDesc()) ? View.INVISIBLE : View.VISIBLE);
            holder.mTvSongDes.setText(item.getDesc());
            holder.llDes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    controlListener.onCommentClick(item);
                }
            });
            // Both branches give position % 5. For example, page 6 uses entry 1 and page 3 uses
            // entry 3.
            if (position > 4) {
                holder.ivBg.setImageResource(cardBackgrounds[position % 5]);
            } else {
                holder.ivBg.setImageResource(cardBackgrounds[position]);
            }

            // getCurrentPosition reads this tag later.
            holder.ivBg.setTag(position);

            if (TextUtils.isEmpty(item.getFromAvatar())) {
                holder.mRivFromUserAvater.setVisibility(View.GONE);
            } else {
                holder.mRivFromUserAvater.setVisibility(View.VISIBLE);
            }

            // Runs even when the avatar is empty; that view is already GONE in that case.
            ImageLoader.getInstance().displayImage(item.getFromAvatar(), holder.mRivFromUserAvater);
            holder.mRivFromUserAvater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (controlListener != null) {
                        controlListener.onFromAvatarClick(item);
                    }
                }
            });
            ImageLoader.getInstance().displayImage(item.getAvatar(), holder.mRivUserAvater);
            holder.mRivUserAvater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReportUtil.reportClick(352);
                    if (controlListener != null) {
                        controlListener.onUserAvatarClick(item);
                    }
                }
            });

            String lyricFirst = item.getLyric_first();
            String lyricSecond = item.getLyric_second();
            // Models 0 and 2 show two lyric lines. Models 1 and 3 join both lyrics into the first
            // view and hide the second. Any other model skips both branches, leaving the lyric
            // views as inflated.
            switch (item.getModel()) {
                case 0:
                case 2:
                    holder.mSpvSong.setBackgroundResource(R.drawable.crad_jiechan);
                    holder.mTvLastLyrics.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(lyricFirst)) {
                        // An empty lyric leaves the view's text unchanged rather than clearing it.
                        holder.mTvFirstLyrics.setText(Utils.trimTrailingNewlines(lyricFirst));
                    }
                    if (!TextUtils.isEmpty(lyricSecond)) {
                        holder.mTvLastLyrics.setText(Utils.trimTrailingNewlines(lyricSecond));
                    }
                    break;
                case 1:
                case 3:
                    holder.mSpvSong.setBackgroundResource(R.drawable.crad_heshen);
                    holder.mTvLastLyrics.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(lyricFirst)) {
                        holder.mTvFirstLyrics.setText(Utils.trimTrailingNewlines(lyricFirst));
                    }
                    if (!TextUtils.isEmpty(lyricSecond)) {
                        // Appends to whatever mTvFirstLyrics already shows; with an empty first
                        // lyric, that is the view's inflated text.
                        holder.mTvFirstLyrics.setText(holder.mTvFirstLyrics.getText() + Utils.trimTrailingNewlines(lyricSecond));
                    }
                    break;
            }
            // Wraps the name in 《 》 title marks.
            holder.mTvSongName.setText("《" + item.getName() + "》");

            holder.mTvSingerCount.setText(String.format(HSingApplication.getResString(R.string.singer_count), item.getSingcnt()));
            holder.mTvSingerCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReportUtil.reportClick(408);
                    Intent intent = new Intent(context, SingerListActivity.class);
                    // Opens the singer list for this item's music id under the "extra_id" key.
                    intent.putExtra("extra_id", item.getMusicId());
                    context.startActivity(intent);
                }
            });

            // The report icon is hidden on items whose uid equals the application's current uid.
            holder.mIvReport.setVisibility(item.getUid() != HSingApplication.getInstance().getUid() ? View.VISIBLE : View.INVISIBLE);
            holder.mIvReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    controlListener.onReportClick(item.getUid(), item.getUsid(), v);
                }
            });

            holder.mIvShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (controlListener != null) {
                        controlListener.onShareClick(item);
                        // Marking the pause as user-made makes a later stopCurrentSong(true) leave
                        // playback paused.
                        userPaused = true;
                        pausePlayback();
                    }

                }
            });

            holder.mSpvSong.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (controlListener != null) {
                        // Models 0 and 2 go to onSongClick; every other model value goes to
                        // onSingSongClick.
                        if (item.getModel() == 0 || item.getModel() == 2) {
                            controlListener.onSongClick(item);
                        } else {
                            controlListener.onSingSongClick(item);
                        }
                    }
                }
            });
            // 点赞数
            if (item.getLikes() > 0) {
                holder.mIvLike.setBackgroundResource(R.drawable.selector_recommend_like_count);
                holder.mTvLike.setVisibility(View.VISIBLE);
                String likes = item.getLikes() + "";
                // Caps the shown count. 999 shows "999" and 1000 or more shows "999+".
                if (item.getLikes() > 999) {
                    likes = "999+";
                }
                holder.mTvLike.setText(likes);
            } else {
                holder.mIvLike.setBackgroundResource(R.drawable.selector_recommend_like);
                holder.mTvLike.setVisibility(View.GONE);
            }
            // 是否点过赞
            if (item.getLike_flag() == 1) {
                holder.mIvLike.setSelected(true);
                // Liked items draw the count in the highlight colour; others draw it in white.
                holder.mTvLike.setTextColor(Color.parseColor("#FF6669"));
            } else {
                holder.mIvLike.setSelected(false);
                holder.mTvLike.setTextColor(Color.parseColor("#FFFFFF"));
            }
            // Resets the Lottie view to its first frame so the static selector background shows.
            holder.mIvLike.setFrame(0);
            // Added once per instantiated card. When the like animation ends, this restores the
            // icon and colour from the item's like count and flag as they read at that moment.
            holder.mIvLike.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (holder.mIvLike != null) {
                        holder.mIvLike.setBackgroundResource(item.getLikes() > 0 ? R.drawable.selector_recommend_like_count : R.drawable.selector_recommend_like);
                        holder.mIvLike.setSelected(item.getLike_flag() == 1);
                        holder.mIvLike.setFrame(0);
                    }
                    if (holder.mTvLike != null) {
                        holder.mTvLike.setTextColor(item.getLike_flag() == 1 ? Color.parseColor("#FF6669") : Color.parseColor("#FFFFFF"));
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            holder.mRlLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (controlListener != null) {
                        controlListener.onLikeClick(item);
                    }
                    // onLikeClick runs first. The animation then plays only if the item's like
                    // flag still reads 0 afterwards; otherwise any running animation is cancelled.
                    holder.mIvLike.setFrame(0);
                    if (item.getLike_flag() == 0) {
                        holder.mIvLike.playAnimation();
                    } else {
                        holder.mIvLike.cancelAnimation();
                    }
                }
            });

            // Same 999+ cap as likes. The comment icon's selected state means "has comments".
            holder.mTvComment.setVisibility(item.getComments() > 0 ? View.VISIBLE : View.GONE);
            String comments = item.getComments() + "";
            if (item.getComments() > 999) {
                comments = "999+";
            }
            holder.mTvComment.setText(comments);
            holder.mIvComment.setSelected(item.getComments() > 0);
            holder.mRlComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    controlListener.onCommentClick(item);
                }
            });

            // rlStop's selected state means "playing": a selected click pauses, and an unselected
            // click starts playback. Both calls act on the current card.
            holder.rlStop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.isSelected()) {
                        userPaused = true;
                        pausePlayback();
                    } else
                        stopCurrentSong(false);
                }
            });
        }
        // The holder, not the view, is returned as the page key that ViewPager passes back to
        // isViewFromObject, setPrimaryItem and destroyItem.
        container.addView(holder.itemView);
        return holder;
    }

    /**
     * Updates only the current card's views with the same 999+ cap. The RecomItem is not changed,
     * so a re-instantiated page shows the item's own count again.
     */
    public void updateCommentCount(int count) {
        String comments = count + "";
        if (count > 999) {
            comments = "999+";
        }
        if (currentHolder != null) {
            currentHolder.mTvComment.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            currentHolder.mTvComment.setText(comments);
            currentHolder.mIvComment.setSelected(count > 0);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; no bindings are released here.
        ViewHolder holder = (ViewHolder) object;
        container.removeView(holder.itemView);
    }

    /**
     * Storing bgIndex in the tag makes getCurrentPosition report it from now on. The crossfade
     * runs over 1000 ms and starts from the drawable's first layer.
     */
    public void transitionBackground(int bgIndex, TransitionDrawable drawable) {
        if (currentHolder != null && currentHolder.ivBg != null) {
            currentHolder.ivBg.setTag(bgIndex);
            currentHolder.ivBg.setImageDrawable(drawable);
            drawable.startTransition(1000);
        }
    }

    /**
     * No-op until a page is primary.
     */
    public void setSongProgress(float percent) {
        if (currentHolder != null) {
            currentHolder.mSpvSong.setProgress(percent);
        }
    }


    /**
     * Starts playback for the current card: it selects rlStop, hides the pause icon, calls
     * onStopSong with the item's uid, usid and bottle, and runs the looping play animation. With
     * isFirstPlay true and a user pause in place, it returns without changing anything. Otherwise
     * it clears userPaused before checking the KRoom room state and the current holder.
     */
    public void stopCurrentSong(boolean isFirstPlay) {
        if (isFirstPlay && userPaused) {
            return;
        }
        userPaused = false;
        if (!KRoomCore.getInstance().isInRoom() && currentHolder != null && currentHolder.recomItem != null) {
            ReportUtil.reportClick(351);
            currentHolder.rlStop.setSelected(true);
            currentHolder.mIvSongPause.setVisibility(View.GONE);
            controlListener.onStopSong(currentHolder.recomItem.getUid(), currentHolder.recomItem.getUsid(), currentHolder.recomItem.getBottle());
            currentHolder.mIvPlayAnim.playAnimation();
        }
    }

    /**
     * Updates only the current card and uses the same 999+ cap. The RecomItem is not touched, so a
     * like animation that ends afterwards restores the icon from the item's older values.
     */
    public void updateLikeCount(int likeFlag, int likeCount) {
        String likes = likeCount + "";
        if (likeCount > 999) {
            likes = "999+";
        }
        // The like icon is left alone while mIvLike.isAnimating() is true, but the count text and colour are
        // always refreshed.
        if (currentHolder != null && !currentHolder.mIvLike.isAnimating()) {
            currentHolder.mIvLike.setBackgroundResource(likeCount > 0 ? R.drawable.selector_recommend_like_count : R.drawable.selector_recommend_like);
            currentHolder.mIvLike.setSelected(likeFlag == 1);
            currentHolder.mIvLike.setFrame(0);
        }
        if (currentHolder != null) {
            currentHolder.mTvLike.setVisibility(likeCount > 0 ? View.VISIBLE : View.GONE);
            currentHolder.mTvLike.setText(likes);
            currentHolder.mTvLike.setTextColor(likeFlag == 1 ? Color.parseColor("#FF6669") : Color.parseColor("#FFFFFF"));
        }
    }


    /**
     * A plain holder object, not a RecyclerView holder; the pager uses it directly as each page's
     * key.
     */
    static class ViewHolder {

        @BindView(R.id.tv_song_name)
        TextView mTvSongName;
        @BindView(R.id.tv_singer_count)
        TextView mTvSingerCount;
        @BindView(R.id.tv_first_lyrics)
        TextView mTvFirstLyrics;
        @BindView(R.id.tv_last_lyrics)
        TextView mTvLastLyrics;
        @BindView(R.id.ll_song_info)
        LinearLayout mLlSongInfo;
        @BindView(R.id.riv_user_avater)
        RoundImageView mRivUserAvater;
        @BindView(R.id.riv_from_user_avater)
        RoundImageView mRivFromUserAvater;
        @BindView(R.id.tv_song_des)
        TextView mTvSongDes;
        @BindView(R.id.iv_like)
        LottieAnimationView mIvLike;
        @BindView(R.id.tv_like)
        TextView mTvLike;
        @BindView(R.id.rl_like)
        RelativeLayout mRlLike;
        @BindView(R.id.iv_comment)
        ImageView mIvComment;
        @BindView(R.id.iv_play_anim)
        LottieAnimationView mIvPlayAnim;
        @BindView(R.id.tv_comment)
        TextView mTvComment;
        @BindView(R.id.rl_comment)
        RelativeLayout mRlComment;
        @BindView(R.id.iv_share)
        ImageView mIvShare;
        @BindView(R.id.ll_opt)
        LinearLayout mLlOpt;
        @BindView(R.id.spv_song)
        SongProgressView mSpvSong;
        @BindView(R.id.iv_report)
        ImageView mIvReport;
        @BindView(R.id.iv_song_pause)
        ImageView mIvSongPause;
        @BindView(R.id.rl_card)
        RelativeLayout mRlCard;
        @BindView(R.id.rv_match_users)
        RecyclerView rvMatchUsers;
        @BindView(R.id.ll_join_match)
        LinearLayout llJoinMatch;
        @BindView(R.id.rl_heartbeat)
        RelativeLayout rlHeartbeat;
        @BindView(R.id.rl_stop)
        LinearLayout rlStop;
        @BindView(R.id.ll_des)
        LinearLayout llDes;
        @BindView(R.id.iv_bg)
        ImageView ivBg;
        @BindView(R.id.scroll_lrc)
        MyScrollview scrollLrc;

        /**
         * The inflated card root that the container adds and removes.
         */
        View itemView;
        /**
         * The item this card was built for, used by stopCurrentSong.
         */
        RecomItem recomItem;

        ViewHolder(View view) {
            itemView = view;
            // Binding must come first, because the lines below use the bound fields.
            ButterKnife.bind(this, view);
            mRivUserAvater.setBorder(1.0F, Color.WHITE);
            mRivFromUserAvater.setBorder(1.0F, Color.WHITE);
            ((TextView) view.findViewById(R.id.tv_heartbeat_big)).setText(HSingApplication.getResString(R.string.heartbeat_match));
            ((TextView) view.findViewById(R.id.tv_heartbeat_small)).setText(HSingApplication.getResString(R.string.heartbeat_match));
            ((TextView) view.findViewById(R.id.tv_heartbeat_tip)).setText(HSingApplication.getResString(R.string.heartbeat_match_tip));
            // Looping keeps the play animation running until pausePlayback or a page change
            // cancels it.
            mIvPlayAnim.loop(true);
        }
    }


    /**
     * Receives every user action from the cards, plus the room check and page-change notice the
     * adapter needs.
     */
    public interface OnControlLisent {
        /**
         * Consulted by setPrimaryItem before auto-starting playback.
         */
        boolean isInRoom();

        /**
         * Receives the clicked report icon as the view argument.
         */
        void onReportClick(int userId, int usid, View view);

        /**
         * Called from setPrimaryItem() with the newly selected position, only when that position changed.
         */
        void onPageSelected2(int position);

        // on from user avater click
        void onFromAvatarClick(RecomItem item);

        /**
         * Called by stopCurrentSong with the current item's uid, usid and bottle, in that order.
         */
        void onStopSong(int userId, int uSid, String from);

        // on like count click
        void onLikeClick(RecomItem item);

        // on comment count click
        void onCommentClick(RecomItem item);

        /**
         * Used for every model except 0 and 2.
         */
        void onSingSongClick(RecomItem item);

        // on song click
        void onSongClick(RecomItem item);

        // on share bar click
        void onShareClick(RecomItem item);

        // on user avater
        void onUserAvatarClick(RecomItem item);

        // on Pause playback
        void onPausePlayback();

        // on join the match
        void onJoinMatchClick();

    }
}
