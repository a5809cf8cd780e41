/*
 * Shows a swipeable stack of song cards to judge: a left swipe reports "unlike" and a right swipe
 * reports "like" through the presenter, and the unlike and like buttons trigger the same swipes
 * from code. When a card appears, its play button is pressed and the song becomes currentMusic;
 * the follow icon, the button clicks and the swipe handler all read that shared field. When the
 * last card leaves, the next batch is requested after 500 ms and appended to the adapter. Follow
 * and unfollow results come back as event codes 3103 and 3203, subscribed in onViewCreated and
 * dropped in onDestroyView.
 */
package com.km.leadsinger.ui.fragment;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.km.base.ui.BaseLazyLoadMVPFragment;
import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.leadsinger.contract.JudgeContract;
import com.km.leadsinger.contract.impl.JudgePresenter;
import com.km.leadsinger.entity.JudgeMusicInfo;
import com.km.leadsinger.ui.adapter.JudgeAdapter;
import com.orhanobut.logger.Logger;
import com.sq.record.entity.RecordMusicInfo;
import com.sq.record.ui.activity.RecorChorusActivity;
import com.quavovo.hsing.activity.PrivateChatActivity;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.NewFocusFansUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.cardstackview.CardStackLayoutManager;
import com.quavovo.hsing.views.cardstackview.CardStackListener;
import com.quavovo.hsing.views.cardstackview.CardStackView;
import com.quavovo.hsing.views.cardstackview.Direction;
import com.quavovo.hsing.views.cardstackview.Duration;
import com.quavovo.hsing.views.cardstackview.RewindAnimationSetting;
import com.quavovo.hsing.views.cardstackview.StackFrom;
import com.quavovo.hsing.views.cardstackview.SwipeAnimationSetting;
import com.quavovo.hsing.views.cardstackview.SwipeableMethod;
import com.quavovo.hsing.views.cardstackview.internal.CardStackSetting;
import com.yinlang.app.R;

import java.util.List;

public class JudgeFragment extends BaseLazyLoadMVPFragment<JudgeContract.IPresenter> implements JudgeContract.IView, CardStackListener,
        View.OnClickListener, BaseRecyAdapter.OnItemClickListener, EventBus.EventSubscriber {


    /**
     * Arguments are an empty Bundle; the fragment reads no arguments here.
     */
    public static JudgeFragment newInstance() {

        Bundle bundle = new Bundle();
        JudgeFragment fragment = new JudgeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The returned presenter serves every list load, like, unlike and report call made below.
     */
    @Override
    public JudgeContract.IPresenter createPresenter() {
        return new JudgePresenter();
    }

    /**
     * These two views swap visibility: the data layout shows cards, and the no-data view covers an
     * empty batch or a load error.
     */
    NoDataView2 noDataView;
    LinearLayout dataLayout;

    CardStackView cardStackView;
    CardStackLayoutManager layoutManager;
    JudgeAdapter adapter;

    ImageView followImage;
    ImageView unLikeImage;
    ImageView likeImage;
    ImageView chatImage;
    /**
     * The top card's song. It is set when a card appears and cleared after a swipe; while it is
     * null, button clicks and swipe reports do nothing.
     */
    JudgeMusicInfo currentMusic;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =
                inflater.inflate(R.layout.lead_singer_fragment_judge, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        noDataView = (NoDataView2) view.findViewById(R.id.noData);
        dataLayout = (LinearLayout) view.findViewById(R.id.llData);

        followImage = (ImageView) view.findViewById(R.id.ivFollow);
        followImage.setOnClickListener(this);
        unLikeImage = (ImageView) view.findViewById(R.id.ivUnLike);
        unLikeImage.setOnClickListener(this);
        likeImage = (ImageView) view.findViewById(R.id.ivLike);
        likeImage.setOnClickListener(this);
        chatImage = (ImageView) view.findViewById(R.id.ivChat);
        chatImage.setOnClickListener(this);

        cardStackView = (CardStackView) view.findViewById(R.id.cardStackView);
        // Passing this as the listener routes the appear, drag, swipe and disappear callbacks of
        // the stack back into this fragment.
        layoutManager = new CardStackLayoutManager(getContext(), this);
        adapter = new JudgeAdapter();
        layoutManager.setStackFrom(StackFrom.None);
        // Swiping is limited to left and right, so onCardSwiped and onCardDragging treat every
        // direction other than Left as a right swipe. The 0.3 threshold is read back in
        // onCardDragging.
        layoutManager.setVisibleCount(2);
        layoutManager.setTranslationInterval(8.0f);
        layoutManager.setScaleInterval(0.95f);
        layoutManager.setSwipeThreshold(0.3f);
        layoutManager.setMaxDegree(90.0f);
        layoutManager.setDirections(Direction.HORIZONTAL);
        layoutManager.setSwipeableMethod(SwipeableMethod.AutomaticAndManual);
        // Only a rewind animation is configured; onCardRewound itself does nothing.
        layoutManager.setRewindAnimationSetting(new RewindAnimationSetting.Builder().setDirection(Direction.Bottom).setDuration(Duration.Slow.duration).setInterpolator(new OvershootInterpolator()).build());
        cardStackView.setLayoutManager(layoutManager);
        cardStackView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        // Codes 3103 and 3203 match those passed to the subscribe and unsubscribe calls in
        // onClick, so their results reach onEvent; the subscription must be removed in
        // onDestroyView.
        EventBus.getInstance().subscribe(this, 3103,
                3203);
        // One animator is shared by every button: its target is reassigned before each start. It
        // pulses scale 1 → 0.94 → 1 over 400 ms.
        scaleAnimator = new ObjectAnimator();
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1, 0.94f, 1);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1, 0.94f, 1);
        scaleAnimator.setValues(scaleX, scaleY);
        scaleAnimator.setInterpolator(new LinearInterpolator());
        scaleAnimator.setDuration(400);


    }

    @Override
    public void onCardAppeared(View view, int position) {
        Logger.d("onCardAppeared position=%s", position);
        // Presses the new top card's play button so its audio starts without a tap, then makes its
        // song the current one for the follow icon and buttons.
        view.findViewById(R.id.ivPlaySound).callOnClick();
        updateCurrentMusic(adapter.getItem(position));
    }


    @Override
    public void onCardDisappeared(View view, int position) {
        Logger.d("onCardDisappeared position=%s", position);
        // The overridden stopPlayer only acts if something is playing, and it also resets that
        // item's progress bar.
        stopPlayer();
        // A null view returns early, which also skips the last-card reload check below.
        if (null == view) {
            return;
        }
        // Hides the marks that onCardDragging may have left visible on the card that just left.
        view.findViewById(R.id.ivUnLike).setVisibility(View.GONE);
        view.findViewById(R.id.ivLike).setVisibility(View.GONE);
        // Loads more only when the last card leaves. For example, with 10 items, position 9
        // triggers the load; the delay lets the swipe finish before showJudgeList appends the new
        // batch.
        if (position == adapter.getItemCount() - 1) {
            cardStackView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    presenter.loadMusicList();
                }
            }, 500);
        }
    }


    @Override
    public void onLoadError(String msg) {
        super.onLoadError(msg);
        dataLayout.setVisibility(View.GONE);
        noDataView.showNoNetwork();
    }

    /**
     * Relation "1" and "2" both show a followed icon, matching onClick, which unfollows for either
     * value. Null info or any other relation shows the not-followed icon.
     */
    synchronized void updateCurrentMusic(JudgeMusicInfo info) {
        currentMusic = info;
        if (null == info) {
            followImage.setImageResource(R.drawable.lead_singer_follow_no);
        } else {
            if ("1".equals(info.relation)) {
                followImage.setImageResource(R.drawable.lead_singer_follow);
            } else if ("2".equals(info.relation)) {
                followImage.setImageResource(R.drawable.lead_singer_follows);
            } else {
                followImage.setImageResource(R.drawable.lead_singer_follow_no);
            }

        }
    }

    @Override
    public void showJudgeList(List<JudgeMusicInfo> list) {
        // The list is appended even when empty. An empty batch then hides the whole data layout,
        // including cards that were loaded earlier.
        adapter.addData(list);
        if (list.isEmpty()) {
            noDataView.showIconAndText(R.drawable.lead_singer_judge_empty, R.string.judge_limit_tips);
            dataLayout.setVisibility(View.GONE);
        } else {
            dataLayout.setVisibility(View.VISIBLE);
            noDataView.hide();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Calls the base stopPlayer directly, so the isPlaying check and progress reset of the
        // override below are skipped.
        super.stopPlayer();
    }


    /**
     * Used by the unlike button to swipe the top card left from code; the like button uses the
     * right-hand setting below.
     */
    SwipeAnimationSetting leftSwipeSetting = new SwipeAnimationSetting.Builder()
            .setDirection(Direction.Left)
            .setDuration(Duration.Slow.duration)
            .setInterpolator(new AccelerateInterpolator())
            .build();

    SwipeAnimationSetting rightSwipeSetting = new SwipeAnimationSetting.Builder()
            .setDirection(Direction.Right)
            .setDuration(Duration.Slow.duration)
            .setInterpolator(new AccelerateInterpolator())
            .build();

    ObjectAnimator scaleAnimator;

    @Override
    public void onCardDragging(Direction direction, float ratio) {
        // The ratio parameter is ignored. The drag ratio is recomputed from the top view's
        // translation against its width and height, and the larger axis decides.
        View view = layoutManager.getTopView();
        if (null != view) {
            // Both translations are truncated to int.
            // Example: width 1000 and translationX -350 give 0.35. That is above 0.3, so the mark
            // shows.
            int translationX = (int) view.getTranslationX();
            int translationY = (int) view.getTranslationY();
            CardStackSetting setting = layoutManager.getCardStackSetting();
            float ratioX = Math.abs(translationX) / (float) view.getWidth();
            float ratioY = Math.abs(translationY) / (float) view.getHeight();
            // show the like / unlike mark once the drag passes the swipe threshold
            if (setting.swipeThreshold < ratioX || setting.swipeThreshold < ratioY) {
                // Left shows only the unlike mark; any other direction shows only the like mark.
                if (direction == Direction.Left) {
                    view.findViewById(R.id.ivUnLike).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.ivLike).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.ivUnLike).setVisibility(View.GONE);
                    view.findViewById(R.id.ivLike).setVisibility(View.VISIBLE);
                }
            } else {
                view.findViewById(R.id.ivUnLike).setVisibility(View.GONE);
                view.findViewById(R.id.ivLike).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCardSwiped(Direction direction) {
        Logger.d("onCardSwiped direction.name=%s", direction.name());
        // Clearing currentMusic at the end of this method makes a second call for the same card
        // return here, so it is reported once even if both the button path and the layout manager
        // call in.
        if (null == currentMusic) {
            return;
        }
        if (direction == Direction.Left) {
            // Sends the song id with its torrent_id, then pulses the matching bottom button so a
            // drag swipe gets the same feedback as a tap.
            presenter.unLike(currentMusic.id, currentMusic.torrent_id);
            scaleAnimator.setTarget(unLikeImage);
        } else {
            presenter.like(currentMusic.id, currentMusic.torrent_id);
            scaleAnimator.setTarget(likeImage);
        }
        scaleAnimator.start();
        // The follow icon resets and currentMusic stays null until onCardAppeared supplies the
        // next card.
        updateCurrentMusic(null);
    }


    @Override
    public void onClick(View v) {
        // Without a current card every button is ignored. Otherwise the clicked button pulses
        // before its action runs.
        if (null == currentMusic) {
            return;
        }
        scaleAnimator.setTarget(v);
        scaleAnimator.start();
        switch (v.getId()) {
            case R.id.ivFollow: {
                // The icon is not changed here; onEvent updates relation and the icon only after a
                // matching sticky 3103 or 3203 result for this uid.
                if ("1".equals(currentMusic.relation) || "2".equals(currentMusic.relation)) {
                    NewFocusFansUtil.getInstance().unsubscribe(Utils.parseIntSafe(currentMusic.uid), 3203);
                } else {
                    NewFocusFansUtil.getInstance().subscribe(Utils.parseIntSafe(currentMusic.uid), 3103);
                }

                break;
            }
            case R.id.ivUnLike: {
                // The layout manager holds a single swipe setting, so the direction must be set
                // before each swipe() call. onCardSwiped is then called directly to report the
                // vote.
                layoutManager.setSwipeAnimationSetting(leftSwipeSetting);
                cardStackView.swipe();
                onCardSwiped(leftSwipeSetting.getDirection());
                break;
            }
            case R.id.ivLike: {
                layoutManager.setSwipeAnimationSetting(rightSwipeSetting);
                cardStackView.swipe();
                onCardSwiped(rightSwipeSetting.getDirection());
                break;
            }
            case R.id.ivChat: {
                Intent intent = new Intent(getActivity(), PrivateChatActivity.class);
                // The chat screen receives the uid as an int; parseIntSafe handles a non-numeric
                // uid.
                intent.putExtra("opposite_uid", Utils.parseIntSafe(currentMusic.uid));
                ActivityUtil.startIntent(getActivity(), intent);

                break;
            }
        }

    }


    @Override
    public void onItemClick(BaseRecyAdapter adapter, View view, int position) {
        // Handles taps on views inside a card. The item is looked up by adapter position, and a
        // missing item is ignored.
        JudgeMusicInfo info = this.adapter.getItem(position);
        if (null == info) {
            return;
        }
        switch (view.getId()) {
            case R.id.ivAvatar: {
                Intent intent = new Intent(getActivity(), UserSpaceActivity.class);
                intent.putExtra("key_uid", Utils.parseIntSafe(info.uid));
                ActivityUtil.startIntent(getActivity(), intent);
                break;
            }
            case R.id.ivPlaySound: {
                // The item's isPlayIng flag makes the play button a toggle between stop and start.
                if (info.isPlayIng) {
                    super.stopPlayer();
                } else {
                    playMedia(Utils.parseIntSafe(info.uid),
                            Utils.parseIntSafe(info.id), info.path, false);
                }
                break;
            }
            case R.id.tvReport: {
                presenter.report(info.id);
                break;
            }
            case R.id.tvchallenge: {
                // Copies the card's song into a RecordMusicInfo for the chorus recorder. String
                // ids become longs via parseLongSafe, and playTime comes from the base class's
                // getDuration().
                Intent intentRecords = new Intent(getActivity(), RecorChorusActivity.class);
                RecordMusicInfo musicInfo = new RecordMusicInfo();
                musicInfo.name = info.name;
                musicInfo.path = info.path;
                musicInfo.songId = Utils.parseLongSafe(info.id);
                musicInfo.lyricFirst = info.lyric_first;
                musicInfo.lyricSecond = info.lyric_second;
                musicInfo.userAvatar = info.avatar;
                musicInfo.torrentId = Utils.parseLongSafe(info.torrent_id);
                musicInfo.uid = Utils.parseLongSafe(info.uid);
                musicInfo.playTime = getDuration();
                intentRecords.putExtra("music_info", musicInfo);
                ActivityUtil.startIntent(getActivity(), intentRecords);
                break;
            }
        }
    }


    @Override
    public void onDestroyView() {
        // Unsubscribes before the base teardown so onEvent no longer runs against views being
        // destroyed.
        EventBus.getInstance().unsubscribe(this);
        super.onDestroyView();
    }

    /**
     * Rewinds and cancelled drags need no handling here.
     */
    @Override
    public void onCardRewound() {

    }

    @Override
    public void onCardCanceled() {

    }

    @Override
    public void onProgress(long current, long total) {
        // Progress is dropped while the fragment is not visible to the user. Note that the adapter
        // takes total before current.
        if (!getUserVisibleHint()) {
            return;
        }
        adapter.updateProgress(getCurrentPosition(), total, current);
    }

    @Override
    public void onComplete() {
        super.onComplete();
        // Zero total and current reset the finished item's progress display.
        adapter.updateProgress(getCurrentPosition(), 0, 0);
    }

    @Override
    public void stopPlayer() {
        // Stops and resets progress only when playback is active, so calling it from
        // onCardDisappeared is harmless when nothing plays.
        if (isPlaying()) {
            super.stopPlayer();
            adapter.updateProgress(getCurrentPosition(), 0, 0);
        }
    }

    @Override
    protected void onLazyLoad(boolean startLoad, boolean isVideoPage) {
        // Loads only when both flags are true. Unlike MonthRankFragment, it does not retry when
        // the adapter is empty.
        if (startLoad) {
            if (isVideoPage) {
                presenter.loadMusicList();
            }
        }
    }


    @Override
    public void onEvent(EventBus.Event event) {
        switch (event.type) {
            case 3103: {
                // extra is unboxed as an Integer uid. A uid of 0, an error result, or a non-sticky
                // event changes nothing.
                int uid = (Integer) event.extra;
                if (uid == 0) {
                    return;
                }
                if (event.handleError()) {
                    return;
                }
                if (event.sticky) {
                    // A result for another user, such as a card already swiped away, is ignored.
                    if (currentMusic == null || uid != Utils.parseIntSafe(currentMusic.uid)) {
                        //不是同一个人
                        return;
                    }
                    // Marks the user as followed so updateCurrentMusic shows the followed icon.
                    currentMusic.relation = "1";
                    updateCurrentMusic(currentMusic);
                    showToast(R.string.focus_success);
                }
                break;
            }
            case 3203: {
                int uid = (Integer) event.extra;
                if (uid == 0) {
                    return;
                }
                if (event.handleError()) {
                    return;
                }
                if (event.sticky) {
                    if (currentMusic == null || uid != Utils.parseIntSafe(currentMusic.uid)) {
                        //不是同一个人
                        return;
                    }
                    // Relation "0" falls into the not-followed branch of updateCurrentMusic.
                    currentMusic.relation = "0";
                    updateCurrentMusic(currentMusic);
                    showToast(R.string.cancel_focus_success);
                }
                break;
            }
        }
    }
}
