/*
 * Shows one recommended song as a card in a swipeable feed. bindData reads a RecomItem and a feed
 * position from the fragment arguments, fills in the lyrics, avatars, counts and buttons, and
 * sends taps on to the recording, sharing, reporting, profile and song-detail screens. The like
 * and comment state lives in recomItem. This fragment's own like requests change it, and so do
 * SongActionCore broadcasts. updateLikeView and the Lottie end listener keep the heart icon in
 * step with that state. While the card is visible, a self-reposting task cross-fades the
 * background through five drawables. A chain of first-use guides (play, singer count, sing,
 * chorus) runs while the LoginedSPUtil flags are still set.
 */
package com.quavovo.hsing.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.km.kroom.KRoomCore;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sq.record.entity.RecordMusicInfo;
import com.sq.record.ui.activity.RecorChorusActivity;
import com.sq.record.ui.activity.RecordJoinActivity;
import com.sq.song.SongActionCore;
import com.sq.song.entity.CommentAddRes;
import com.sq.song.entity.SongInfo;
import com.sq.song.ui.activity.SongDetialsActivity;
import com.sq.view.guideview.ChorusComponent;
import com.sq.view.guideview.Component;
import com.sq.view.guideview.Guide;
import com.sq.view.guideview.GuideBuilder;
import com.sq.view.guideview.PlayComponent;
import com.sq.view.guideview.SingComponent;
import com.sq.view.guideview.SingerComponent;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.activity.SingerListActivity;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.model.RecomItem;
import com.quavovo.hsing.model.ShareSongItem;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SongShareHandler;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.MyScrollview;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RoundImageView;
import com.quavovo.hsing.views.SongProgressView;
import com.quavovo.hsing.views.popwindow.ShareSongPopupWindow;
import com.yinlang.app.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * A lazily loaded card that also registers with SongActionCore, so likes and comments made on
 * other screens for the same song reach this card.
 */
public class RecomCardFragment extends BasicReportLazyLoadFragment implements SongActionCore.SongActionListener {
    /**
     * These view fields are filled once by bindViews from the first inflated layout. They stay
     * tied to the cached rootView when the fragment's view is destroyed and created again.
     */
    ImageView bgImage;
    ImageView pauseImage;
    TextView songNameText;
    TextView singerCountText;
    TextView firstLyricText;
    TextView lastLyricText;
    LinearLayout stopLayout;
    LinearLayout songInfoLayout;
    LottieAnimationView playAnimView;
    RoundImageView fromAvatarView;
    RoundImageView avatarView;
    RelativeLayout commentLayout;
    ImageView shareButton;
    ImageView reportButton;
    SongProgressView songProgress;
    LottieAnimationView likeAnimView;
    TextView likeCountText;
    RelativeLayout likeLayout;
    ImageView commentIcon;
    TextView commentCountText;
    TextView songDesText;
    LinearLayout desLayout;
    /**
     * The popup and the handler are created together on the first share and then reused for later
     * shares.
     */
    private ShareSongPopupWindow sharePopup;
    private SongShareHandler shareHandler;
    /**
     * This is set in bindData. The SongActionCore callbacks and updateProgress dereference it, so
     * they rely on bindData having run first.
     */
    private RecomItem recomItem;
    /**
     * The card's index in the feed. It picks the starting background as position modulo 5 and
     * seeds the background cycle through bgImage's tag.
     */
    private int position;
    /**
     * The inflated card is kept across onCreateView calls so the bound views and their state
     * survive view recreation.
     */
    private View rootView;
    /**
     * The last value passed to onVisibilityChanged. onResume reads it to decide whether the
     * background cycle should run.
     */
    private boolean isVisibleToUser;
    /**
     * Five drawables, so every index into this array is reduced modulo 5.
     */
    private int[] cardBackgrounds = new int[]{R.drawable.shape_bg_recommend_card_0, R.drawable.shape_bg_recommend_card_1,
            R.drawable.shape_bg_recommend_card_2, R.drawable.shape_bg_recommend_card_3, R.drawable.shape_bg_recommend_card_4};
    /**
     * Each run cross-fades to the next background. The drawable for the current tag is set as the
     * image, the tag goes up by one, and the next drawable is set as the background. The image's
     * alpha is then animated from 255 to 0, so the front layer fades out and reveals the new
     * background. For example, tag 7 shows drawable 2 in front and drawable 3 behind, then stores
     * 8.
     */
    private Runnable bgCycleTask = new Runnable() {
        @Override
        public void run() {
            // bgImage is null until bindViews has run, so the task does nothing in that case.
            if (bgImage == null) {
                return;
            }
            // bindData seeds the tag with the position. Without an Integer tag no fade happens,
            // but the task still reschedules itself below.
            if (bgImage.getTag() != null && bgImage.getTag() instanceof Integer) {
                int tag = (int) bgImage.getTag();
                // For any non-negative tag, both branches pick index tag % 5. For example, tag 3
                // uses drawable 3 and tag 12 uses drawable 2.
                if (tag > 4) {
                    bgImage.setImageResource(cardBackgrounds[tag % 5]);
                } else {
                    bgImage.setImageResource(cardBackgrounds[tag]);
                }
                // The tag keeps counting up across cycles and is only reduced modulo 5 when an
                // index is needed.
                tag = tag + 1;
                bgImage.setTag(tag);
                if (tag > 4) {
                    bgImage.setBackgroundResource(cardBackgrounds[tag % 5]);
                } else {
                    bgImage.setBackgroundResource(cardBackgrounds[tag]);
                }
                // A one-second fade from full opacity to fully transparent, which takes up one
                // fifth of the five-second cycle.
                ValueAnimator va = ValueAnimator.ofInt(255, 0);
                va.setDuration(1000);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The null check covers the image drawable not being set. In that case
                        // there is nothing to fade.
                        if (bgImage.getDrawable() != null) {
                            int alpha = (int) animation.getAnimatedValue();
                            bgImage.getDrawable().setAlpha(alpha);
                        }
                    }
                });
                va.start();
            }
            // The task reposts itself every 5000 ms until stopBgCycle removes it from bgImage's
            // queue.
            bgImage.postDelayed(this,5000);
        }
    };

    /**
     * The first guide in the chain. It is posted to songInfoLayout's message queue rather than
     * built directly, and it highlights the song-info block.
     */
    private void showPlayGuide() {
        if (songInfoLayout != null) {
            songInfoLayout.post(new Runnable() {
                @Override
                public void run() {
                    GuideBuilder builder = new GuideBuilder();
                    // Alpha 204 dims the screen to about 80 percent of full opacity. The padding
                    // and corner are converted from dp so the highlight scales with screen
                    // density.
                    builder.setTargetView(songInfoLayout).setAlpha(204).setHighlightPadding(ViewUtil.dpToPxApp(20)).setHighlightCorner(ViewUtil.dpToPxApp(7)).setHighlightStyle(0);
                    builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                        @Override
                        public void onShown() {

                            // The flag is cleared as soon as the guide appears, so it will not
                            // show again even if the user leaves before dismissing it.
                            LoginedSPUtil.getInstance().setFirstPlay(false);
                        }

                        @Override
                        public void onDismiss() {
                            // Dismissing this guide opens the singer guide only while that flag is
                            // still set. Otherwise the chain ends here.
                            if (LoginedSPUtil.getInstance().isFirstSongInfo()) {
                                //下一引导层
                                showSingerGuide();
                            }else {
                                guideShowing = false;
                            }
                        }
                    });
                    builder.addComponent(new PlayComponent());
                    Guide guide = builder.createGuide();
                    // The guide is shown over the host activity, which getActivity must still
                    // return at this point.
                    guide.show(getActivity());//开启引导层
                }
            });
        }
    }

    /**
     * This is the second guide, and it highlights the singer-count text. It is not posted, because
     * it is only called from the dismiss callback of the play guide, after layout.
     */
    private void showSingerGuide() {
        if (singerCountText != null) {
            GuideBuilder builder = new GuideBuilder();
            builder.setTargetView(singerCountText).setAlpha(204).setHighlightCorner(ViewUtil.dpToPxApp(7)).setHighlightStyle(0);
            builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                @Override
                public void onShown() {
                    // Like the play guide, this clears its own flag when shown, not when
                    // dismissed.
                    LoginedSPUtil.getInstance().setFirstSongInfo(false);
                }

                @Override
                public void onDismiss() {
                    // The chain goes on to the sing guide only if that flag is still set.
                    if (LoginedSPUtil.getInstance().isFirstSing()) {
                        //下一引导层
                        showSingGuide();
                    }else {
                        guideShowing = false;
                    }
                }
            });
            builder.addComponent(new SingerComponent());
            Guide guide = builder.createGuide();
            guide.show(getActivity());//开启引导层
        }
    }

    /**
     * Removing any pending run first means that calls from both onVisibilityChanged and onResume
     * never leave two copies of the task in the queue.
     */
    private void startBgCycle() {
        stopBgCycle();
        // This needs bgImage to be bound, so it relies on bindViews having run before the card
        // becomes visible or resumes.
        bgImage.postDelayed(bgCycleTask,5000);
    }

    private void stopBgCycle() {
        bgImage.removeCallbacks(bgCycleTask);
    }

    /**
     * Runs on every onViewCreated. It reads "extra_item" and "extra_position" from the arguments
     * again and replaces every click listener on the cached views. Setting a view's click listener
     * replaces the previous one, so listeners do not pile up across rebinding.
     */
    private void bindData() {
        recomItem = (RecomItem) getArguments().getSerializable("extra_item");
        position = getArguments().getInt("extra_position");
        // INVISIBLE is used rather than GONE, so the description area keeps its space in the
        // layout even when the description is empty.
        desLayout.setVisibility(TextUtils.isEmpty(recomItem.getDesc()) ? View.INVISIBLE : View.VISIBLE);
        songDesText.setText(recomItem.getDesc());
        desLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSongDetail(recomItem);
            }
        });
        // The same drawable is set as both image and background, so the card looks static until
        // bgCycleTask's first fade. For example, position 7 uses drawable 2.
        if (position > 4) {
            int bgPos = position % 5;
            bgImage.setBackgroundResource(cardBackgrounds[bgPos]);
            bgImage.setImageResource(cardBackgrounds[bgPos]);
        } else {
            bgImage.setBackgroundResource(cardBackgrounds[position]);
            bgImage.setImageResource(cardBackgrounds[position]);
        }
        // This stores the starting index that bgCycleTask reads and then increments.
        bgImage.setTag(position);
        //头像
        if (TextUtils.isEmpty(recomItem.getFromAvatar())) {
            // The source avatar is hidden when its URL is empty. The image load below still runs
            // with that value.
            fromAvatarView.setVisibility(View.GONE);
        } else {
            fromAvatarView.setVisibility(View.VISIBLE);
        }
        ImageLoader.getInstance().displayImage(recomItem.getFromAvatar(), fromAvatarView);
        fromAvatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFromUserSpace(recomItem);
            }
        });
        ImageLoader.getInstance().displayImage(recomItem.getAvatar(), avatarView);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportUtil.reportClick(352);
                openUserSpace(recomItem);
            }
        });
        String lyricFirst = recomItem.getLyric_first();
        String lyricSec = recomItem.getLyric_second();
        // Models 0 and 2 show the two lyric lines separately. Models 1 and 3 join them into the
        // first line and hide the second. The tap handler on songProgress uses the same 0/2 split
        // to choose the screen it opens. Any other model value leaves the lyric views untouched.
        switch (recomItem.getModel()) {
            case 0:
            case 2:
                //接唱
                songProgress.setBackgroundResource(R.drawable.crad_jiechan);
                lastLyricText.setVisibility(View.VISIBLE);
                // An empty lyric leaves the text view as it was. Because the view is cached, that
                // can be text from an earlier bind.
                if (!TextUtils.isEmpty(lyricFirst)) {
                    firstLyricText.setText(Utils.trimTrailingNewlines(lyricFirst));
                }
                if (!TextUtils.isEmpty(lyricSec)) {
                    lastLyricText.setText(Utils.trimTrailingNewlines(lyricSec));
                }
                break;
            case 1:
            case 3:
                //合唱
                songProgress.setBackgroundResource(R.drawable.crad_heshen);
                lastLyricText.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(lyricFirst)) {
                    firstLyricText.setText(Utils.trimTrailingNewlines(lyricFirst));
                }
                if (!TextUtils.isEmpty(lyricSec)) {
                    // The second line is appended straight after the first line's current text,
                    // with no separator added here.
                    firstLyricText.setText(firstLyricText.getText() + Utils.trimTrailingNewlines(lyricSec));
                }
                break;
            default:
                break;
        }
        songNameText.setText("《" + recomItem.getName() + "》");
        // The singer count is formatted into the singer_count string resource.
        singerCountText.setText(String.format(HSingApplication.getResString(R.string.singer_count), recomItem.getSingcnt()));
        singerCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportUtil.reportClick(408);//演唱列表
                Intent intent = new Intent(getContext(), SingerListActivity.class);
                // SingerListActivity receives the song's music id, not the recording's usid.
                intent.putExtra("extra_id", recomItem.getMusicId());
                startActivity(intent);
            }
        });
        // The report/more button is hidden when the card's owner uid is the logged-in user's uid,
        // so users cannot report their own song.
        reportButton.setVisibility(recomItem.getUid() == HSingApplication.getInstance().getUid() ? View.INVISIBLE : View.VISIBLE);
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu(recomItem.getUid(), recomItem.getUsid(), v);
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing also pauses the card through pauseCard, which simulates a pause tap.
                share(recomItem);
                pauseCard();
            }
        });
        songProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Models 0 and 2 open RecordJoinActivity. Every other model, including values
                // outside 0 to 3, opens RecorChorusActivity.
                if (recomItem.getModel() == 0 || recomItem.getModel() == 2) {
                    startRecordJoin(recomItem);
                }else {
                    startChorus(recomItem);
                }
            }
        });
        // A positive count switches to the background with room for a number and shows the count,
        // capped as text. For example, 1500 becomes "999+" and 0 hides the text.
        if (recomItem.getLikes() > 0) {
            likeAnimView.setBackgroundResource(R.drawable.selector_recommend_like_count);
            likeCountText.setVisibility(View.VISIBLE);
            String likes = recomItem.getLikes() + "";
            if (recomItem.getLikes() > 999) {
                likes = "999+";
            }
            likeCountText.setText(likes);
        } else {
            likeAnimView.setBackgroundResource(R.drawable.selector_recommend_like);
            likeCountText.setVisibility(View.GONE);
        }
        // A like_flag of 1 marks the heart as selected and colours the count. Any other value
        // shows it unselected, with white text.
        if (recomItem.getLike_flag() == 1) {
            likeAnimView.setSelected(true);
            likeCountText.setTextColor(Color.parseColor("#FF6669"));
        } else {
            likeAnimView.setSelected(false);
            likeCountText.setTextColor(Color.WHITE);
        }
        // The end listener re-applies the like state from recomItem. updateLikeView leaves
        // likeAnimView alone while likeAnimView.isAnimating() returns true, so this is where the final state
        // of a like tapped during the animation ends up.
        likeAnimView.setFrame(0);

        // Listeners are cleared first because bindData runs again on the same cached view. Without
        // this, every rebind would add one more end listener.
        likeAnimView.removeAllAnimatorListeners();
        likeAnimView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (likeAnimView != null) {
                    // This reads recomItem when the animation ends, so any like or unlike result
                    // that arrived during the animation is applied now.
                    likeAnimView.setBackgroundResource(recomItem.getLikes() > 0 ? R.drawable.selector_recommend_like_count : R.drawable.selector_recommend_like);
                    likeAnimView.setSelected(recomItem.getLike_flag() == 1);
                    likeAnimView.setFrame(0);
                }
                if (likeCountText != null) {
                    likeCountText.setTextColor(recomItem.getLike_flag() == 1 ? Color.parseColor("#FF6669") : Color.WHITE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggleLike only starts the request, so the like_flag read below is still the
                // value from before the tap. The animation choice follows the old state: 0 plays
                // the animation, 1 cancels it.
                toggleLike(recomItem);
                // Rewinding to frame 0 makes a new play start from the beginning even if an
                // earlier run stopped partway through.
                likeAnimView.setFrame(0);
                if (recomItem.getLike_flag() == 0) {
                    likeAnimView.playAnimation();
                } else {
                    likeAnimView.cancelAnimation();
                }
            }
        });
        // Comment counts follow the same rules as likes: hidden at zero and capped at "999+", with
        // the icon selected only when the count is positive.
        commentCountText.setVisibility(recomItem.getComments() > 0 ? View.VISIBLE : View.GONE);
        String comments = recomItem.getComments() + "";
        if (recomItem.getComments() > 999) {
            comments = "999+";
        }
        commentCountText.setText(comments);
        commentIcon.setSelected(recomItem.getComments() > 0);
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSongDetail(recomItem);
            }
        });
        // stopLayout is the pause toggle, and being selected means paused. Each toggle resets the
        // progress bar to 0 and reports a click. pauseCard and resumeCard drive this same listener
        // by presetting the selected state before calling callOnClick.
        stopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
                songProgress.setProgress(0);
                if (v.isSelected()) {
                    ReportUtil.reportClick(350);//暂停
                    pauseImage.setVisibility(View.VISIBLE);
                    playAnimView.cancelAnimation();
                } else {
                    ReportUtil.reportClick(351);//继续播放
                    pauseImage.setVisibility(View.GONE);
                    playAnimView.playAnimation();
                }
            }
        });
    }

    /**
     * Sends a GET to Constants.indexUrl with the token, usid, us_uid and the unlike action. The
     * item changes only on HTTP 200 with a response status of 0. Then the flag is cleared, the
     * count drops by one and the views are refreshed. A 200 response with a non-zero status
     * changes nothing, a parse failure is only printed, and any other HTTP code shows the
     * no-network toast.
     */
    private void removeLike(final RecomItem item) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("usid", item.getUsid());
        params.put("us_uid", item.getUid());
        params.put("action", "bottle.unlikeBottle");
        HttpsUtils.send(Constants.indexUrl, "bottle.unlikeBottle"
                , HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener() {
                    @Override
                    public void onResult(int statusCode, String response, int extraId, Object extraObject) {
                        if (statusCode == 200) {
                            try {
                                JSONObject jsobj = new JSONObject(response);
                                if (JSONUtil.getResponseStatusCode(jsobj) == 0) {
                                    item.setLike_flag(0);
                                    item.setLikes(item.getLikes() - 1);
                                    updateLikeView(item.getLike_flag(), item.getLikes());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            RCToast.show(getContext(), HSingApplication.getResString(R.string.no_network));
                        }
                    }
                }, 0, null);
    }

    /**
     * 停止播放
     */
    public void pauseCard(){
        // Setting selected to false first means the simulated click flips it to true, so the pause
        // branch runs whatever the current state is. Nothing happens before the view is bound.
        if (stopLayout != null) {
            stopLayout.setSelected(false);
            stopLayout.callOnClick();
        }
    }

    /**
     * 恢复播放
     */
    public void resumeCard(){
        // The mirror of pauseCard: selected true, then a click flips it to false, which runs
        // the resume branch. Playback is not resumed while KRoomCore reports being in a room.
        if (!KRoomCore.getInstance().isInRoom()) {
            // Setting selected to true first makes the click flip it to false, which takes the
            // resume branch and starts playAnimView again.
            if (stopLayout != null) {
                stopLayout.setSelected(true);
                stopLayout.callOnClick();
            }
        }
    }

    /**
     * The cached chorus guide is reused across calls until it is dismissed. It is set back to null
     * on dismiss, so the next call builds a new one.
     */
    private Guide chorusGuide;

    /**
     * The last guide in the chain. It highlights the progress bar and is posted to that bar's
     * message queue.
     */
    public void showChorusGuide() {
        if (songProgress != null) {
            songProgress.post(new Runnable() {
                @Override
                public void run() {
                    final SongProgressView progressView = songProgress;
                    if (chorusGuide == null) {
                        GuideBuilder builder = new GuideBuilder();
                        builder.setTargetView(progressView).setAlpha(204).setHighlightPadding(ViewUtil.dpToPxApp(20)).setHighlightStyle(1);
                        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                            @Override
                            public void onShown() {
                                // While shown, the bar displays the chorus background whatever the
                                // card's model is. The dismiss callback restores the background
                                // that matches the model.
                                progressView.setBackgroundResource(R.drawable.crad_heshen);
                                LoginedSPUtil.getInstance().setFirstChorus(false);
                            }

                            @Override
                            public void onDismiss() {
                                // This uses the same model-to-background mapping as bindData, so
                                // the bar looks as it did before the guide appeared.
                                switch (recomItem.getModel()) {
                                    case 0:
                                    case 2:
                                        //接唱
                                        progressView.setBackgroundResource(R.drawable.crad_jiechan);

                                        break;
                                    case 1:
                                    case 3:
                                        //合唱
                                        progressView.setBackgroundResource(R.drawable.crad_heshen);
                                        break;
                                    default:
                                        break;
                                }
                                // The guide is released so that a later showChorusGuide creates a
                                // new one.
                                chorusGuide = null;
                                // With the chain finished, playback resumes, subject to the room
                                // check in resumeCard.
                                resumeCard();
                                // Ending the chain clears guideShowing here, in the same way as
                                // the earlier guides clear it when their next flag is already off.
                                guideShowing = false;

                            }
                        });
                        builder.addComponent(new ChorusComponent());
                        chorusGuide = builder.createGuide();
                    }
                    chorusGuide.show(getActivity());//开启引导层
                }
            });
        }
    }

    private Guide singGuide;

    /**
     * The third guide. While shown, it displays the sing background on the progress bar and clears
     * its flag. On dismiss it restores the model's background and then moves on to the chorus
     * guide if that flag is still set.
     */
    public void showSingGuide() {
        if (songProgress != null) {
            songProgress.post(new Runnable() {
                @Override
                public void run() {
                    final SongProgressView progressView = songProgress;
                    if (singGuide == null) {
                        GuideBuilder builder = new GuideBuilder();
                        builder.setTargetView(progressView).setAlpha(204).setHighlightPadding(ViewUtil.dpToPxApp(20)).setHighlightStyle(1);
                        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                            @Override
                            public void onShown() {
                                progressView.setBackgroundResource(R.drawable.crad_jiechan);
                                LoginedSPUtil.getInstance().setFirstSing(false);
                            }

                            @Override
                            public void onDismiss() {
                                switch (recomItem.getModel()) {
                                    case 0:
                                    case 2:
                                        //接唱
                                        progressView.setBackgroundResource(R.drawable.crad_jiechan);

                                        break;
                                    case 1:
                                    case 3:
                                        //合唱
                                        progressView.setBackgroundResource(R.drawable.crad_heshen);
                                        break;
                                    default:
                                        break;
                                }
                                singGuide = null;
                                // The cached guide is released before the next guide is chained,
                                // so this guide can be built again later.
                                if (LoginedSPUtil.getInstance().isFirstChorus()) {
                                    //下一引导层
                                    showChorusGuide();
                                }else {
                                    guideShowing = false;
                                }
                            }
                        });
                        builder.addComponent(new SingComponent());
                        singGuide = builder.createGuide();
                    }
                    singGuide.show(getActivity());//开启引导层
                }
            });
        }
    }

    /**
     * This flag is cleared wherever the guide chain ends. No code in this class sets it to true.
     */
    public boolean guideShowing ;

    /**
     * Builds the recording info, using the item's "from" fields when they are set (a non-zero id
     * or a non-empty string) and its own fields otherwise. For example, from_usid 0 with usid 42
     * gives torrentId 42. The mapping is the same as in startRecordJoin, and only the target
     * activity and the reported click differ.
     */
    public void startChorus(RecomItem item) {
        if (item == null) {
            return;
        }
        ReportUtil.reportClick(331);//点击合唱
        final RecordMusicInfo info = new RecordMusicInfo();
        info.artist = item.getArtist();
        info.lyricFirst = item.getLyric_first();
        info.lyricSecond = item.getLyric_second();
        info.name = item.getName();
        info.songId = item.getMusicId();
        if (item.getFrom_usid() == 0) {
            info.torrentId = item.getUsid();
        } else {
            info.torrentId = item.getFrom_usid();
        }
        if (item.getFromUid() == 0) {
            info.uid = item.getUid();
        } else {
            info.uid = item.getFromUid();
        }
        if (TextUtils.isEmpty(item.getFromAvatar())) {
            info.userAvatar = item.getAvatar();
        } else {
            info.userAvatar = item.getFromAvatar();
        }
        if (TextUtils.isEmpty(item.getFromUrl())) {
            info.path = item.getBottle();
        } else {
            info.path = item.getFromUrl();
        }
        final Intent intent = new Intent(getActivity(), RecorChorusActivity.class);
        intent.putExtra("music_info", info);
        // The intent is started right away when handlePlayRequest returns true. Otherwise it is
        // started from the listener's onHandled callback.
        if (handlePlayRequest(new BasicActivity.PlayHandleListener() {
            @Override
            public void onHandled() {
                ActivityUtil.startIntent(getActivity(), intent);
            }
        })){
            ActivityUtil.startIntent(getActivity(), intent);
        }
    }

    /**
     * Opens the profile of the user who posted this recording, passing their uid under "key_uid".
     */
    public void openUserSpace(RecomItem item) {
        Intent intent = new Intent(getActivity(), UserSpaceActivity.class);
        intent.putExtra("key_uid", item.getUid());
        startActivity(intent);
    }

    /**
     * The play guide is tried each time the card becomes visible, until its flag is cleared. The
     * background cycle runs only while the card is visible.
     */
    @Override
    protected void onVisibilityChanged(boolean visible) {
        this.isVisibleToUser = visible;
        if (visible) {
            if (LoginedSPUtil.getInstance().isFirstPlay()){
                showPlayGuide();
            }
            startBgCycle();
        } else {
            stopBgCycle();
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so bindViews runs only on the first
        // inflation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_recommend_card, container, false);
            bindViews(rootView);
        }
        // The listener is added again on every view creation and removed in onDestroyView, so it
        // is registered only while a view exists.
        SongActionCore.getInstance().addListener(this);
        return rootView;
    }

    /**
     * The cached rootView is detached from its old container because Android does not allow a view
     * that already has a parent to be added to another container. Without this step, the next
     * onCreateView would return a view that cannot be attached.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SongActionCore.getInstance().removeListener(this);
        if (rootView != null) {
            ((ViewGroup)rootView.getParent()).removeView(rootView);
        }
    }

    /**
     * This restarts or stops the cycle to match the last visibility, because the view's queued
     * callbacks do not follow the fragment's visibility on their own.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(isVisibleToUser){
            startBgCycle();
        }else{
            stopBgCycle();
        }
    }

    /**
     * The data is bound on every view creation, onto the views that bindViews looked up once.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindData();
    }

    /**
     * Also called from the comment callbacks. Null checks let it run safely before the views are
     * bound, though the text is then not applied.
     */
    public void updateCommentCount(int comentcnt) {
        String comments = comentcnt + "";
        if (comentcnt > 999) {
            comments = "999+";
        }
        if (commentCountText != null && commentIcon != null){
            commentCountText.setVisibility(comentcnt > 0 ? View.VISIBLE : View.GONE);
            commentCountText.setText(comments);
            commentIcon.setSelected(comentcnt > 0);
        }
    }

    /**
     * Builds the report URL by appending the uid, source=1 and the usid to Constants.reportUrl.
     * The title is passed as a string resource id, not as resolved text.
     */
    final void openReport(int uid,int usid) {
        Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
        intent.putExtra("actionbar_title", R.string.report_complain);
        intent.putExtra("base_webview_url",
                Constants.reportUrl
                        + uid
                        + "&source="
                        + 1
                        + "&usid=" + usid);
        startActivity(intent);
    }

    /**
     * Chooses unlike or like from the flag at the time of the tap. The flag and count change only
     * later, in the request callbacks.
     */
    public void toggleLike(RecomItem item) {
        if (item.getLike_flag() == 1) {
            removeLike(item);
            ReportUtil.reportClick(347);//取消喜欢
        } else {
            addLike(item);
            ReportUtil.reportClick(346);//喜欢
        }
    }

    /**
     * Copies the song into a ShareSongItem. The source avatar goes into avatarTa and the card
     * owner's avatar into avatarMe. Then the share popup opens at the bottom of the fragment's
     * view.
     */
    public void share(RecomItem item) {
        if (item == null) {
            return;
        }
        ReportUtil.reportClick(349);//分享
        ShareSongItem shareItem = new ShareSongItem();
        shareItem.setNick(item.getNick());
        shareItem.setUsid(item.getUsid());
        shareItem.setUs_path(item.getBottle());
        shareItem.setAvatarTa(item.getFromAvatar());
        shareItem.setAvatarMe(item.getAvatar());
        shareItem.setArtist(item.getArtist());
        shareItem.setSongName(item.getName());
        shareItem.setUid(item.getUid());
        // The popup and handler are created together on the first share. Later shares only replace
        // the song item on the existing handler.
        if (shareHandler == null && sharePopup == null) {
            sharePopup = new ShareSongPopupWindow(getActivity(), null);
            shareHandler = SongShareHandler.create(getActivity(), sharePopup);
        }
        shareHandler.setSongItem(shareItem);
        if (sharePopup != null) {
            sharePopup.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Called once per cached rootView from onCreateView. It fills the view fields that bindData
     * and the callbacks use.
     */
    private void bindViews(@NonNull View view) {
        bgImage = view.findViewById(R.id.iv_bg);
        pauseImage = view.findViewById(R.id.iv_song_pause);
        songNameText = view.findViewById(R.id.tv_song_name);
        singerCountText = view.findViewById(R.id.tv_singer_count);
        firstLyricText = view.findViewById(R.id.tv_first_lyrics);
        lastLyricText = view.findViewById(R.id.tv_last_lyrics);
        stopLayout = view.findViewById(R.id.rl_stop);
        MyScrollview myScrollview = view.findViewById(R.id.scroll_lrc);
        songInfoLayout = view.findViewById(R.id.ll_song_info);
        playAnimView = view.findViewById(R.id.iv_play_anim);
        fromAvatarView = view.findViewById(R.id.riv_from_user_avater);
        avatarView = view.findViewById(R.id.riv_user_avater);
        RelativeLayout avatarLayout = view.findViewById(R.id.ll_avatar);
        songDesText = view.findViewById(R.id.tv_song_des);
        desLayout = view.findViewById(R.id.ll_des);
        likeAnimView = view.findViewById(R.id.iv_like);
        likeCountText = view.findViewById(R.id.tv_like);
        likeLayout = view.findViewById(R.id.rl_like);
        commentIcon = view.findViewById(R.id.iv_comment);
        commentCountText = view.findViewById(R.id.tv_comment);
        commentLayout = view.findViewById(R.id.rl_comment);
        shareButton = view.findViewById(R.id.iv_share);
        LinearLayout moreLayout = view.findViewById(R.id.ll_opt);
        songProgress = view.findViewById(R.id.spv_song);
        reportButton = view.findViewById(R.id.iv_report);
        RelativeLayout rlCard = view.findViewById(R.id.rl_card);
    }

    /**
     * Progress updates are broadcast by usid, and the bar moves only for this card's recording.
     * This needs recomItem to be bound.
     */
    public void updateProgress(int usid, float progress) {
        if (songProgress != null && usid == recomItem.getUsid()) {
            songProgress.setProgress(progress);
        }
    }

    /**
     * The mirror of removeLike, using the like action. On HTTP 200 with a response status of 0, it
     * sets the flag to 1 and adds one like before refreshing the views.
     */
    private void addLike(final RecomItem item) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("usid", item.getUsid());
        params.put("us_uid", item.getUid());
        params.put("action", "bottle.likeBottle");
        HttpsUtils.send(Constants.indexUrl, "bottle.likeBottle"
                , HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener() {
                    @Override
                    public void onResult(int statusCode, String response, int extraId, Object extraObject) {
                        if (statusCode == 200) {
                            try {
                                JSONObject jsobj = new JSONObject(response);
                                if (JSONUtil.getResponseStatusCode(jsobj) == 0) {
                                    item.setLike_flag(1);
                                    item.setLikes(item.getLikes() + 1);
                                    updateLikeView(item.getLike_flag(), item.getLikes());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            RCToast.show(getContext(), HSingApplication.getResString(R.string.no_network));
                        }
                    }
                }, 0, null);
    }

    /**
     * Opens the anchored "more" popup, passing the arguments in the order showMoreGuide expects.
     */
    public void showMoreMenu(int uid, int usid,View view) {
        showMoreGuide(view,uid,usid);
    }

    /**
     * Opens the song detail screen with a SongInfo whose music_id and main usid are both the
     * recording's usid. It passes the current playing state and the duration, both inherited from
     * the base class, so the detail screen can continue from this point.
     */
    public void openSongDetail(RecomItem item) {
        if (item != null) {
            ReportUtil.reportClick(348);//点击评论
            SongInfo songInfo = new SongInfo();
            songInfo.music_id = item.getUsid();
            SongInfo.UserSongInfo userSongInfo = new SongInfo.UserSongInfo();
            songInfo.main = userSongInfo;
            userSongInfo.uid = item.getUid();
            userSongInfo.usid = item.getUsid();
            userSongInfo.us_path = item.getBottle();
            songInfo.isPlayIng =isPlaying();
            songInfo.playTime = getDuration();
            SongDetialsActivity.startWithInfo(getActivity(), songInfo);
        }
    }

    public void openFromUserSpace(RecomItem item) {
        Intent intent = new Intent(getActivity(), UserSpaceActivity.class);
        intent.putExtra("key_uid", item.getFromUid());
        startActivity(intent);
    }

    /**
     * SongActionCore broadcasts to every registered card. Only the card with the matching usid
     * updates, and only when the action succeeded.
     */
    @Override
    public void onSongLiked(boolean success, int usid, int uid, String errMsg) {
        if (success && recomItem.getUsid() == usid) {
            recomItem.setLike_flag(1);
            recomItem.setLikes(recomItem.getLikes() + 1);
            updateLikeView(recomItem.getLike_flag(), recomItem.getLikes());
        }
    }

    @Override
    public void onCommentAdded(boolean success, int usid, CommentAddRes commentAddRet, String errMsg) {
        if (success && recomItem.getUsid() == usid) {
            // One comment is added for each successful broadcast for this usid. The capped display
            // is then redrawn through updateCommentCount.
            recomItem.setComments(recomItem.getComments() + 1);
            updateCommentCount(recomItem.getComments());
        }
    }

    @Override
    public void onSongUnliked(boolean success, int usid, int uid, String errMsg) {
        if (success && recomItem.getUsid() == usid) {
            recomItem.setLike_flag(0);
            // The mirror of onSongLiked: it clears the flag and takes one from the count.
            recomItem.setLikes(recomItem.getLikes() - 1);
            updateLikeView(recomItem.getLike_flag(), recomItem.getLikes());
        }
    }

    @Override
    public void onCommentDeleted(boolean success, int usid, int cid, String errMsg) {
        if (success && recomItem.getUsid() == usid) {
            // One comment is removed for each successful delete broadcast for this usid.
            recomItem.setComments(recomItem.getComments() - 1);
            updateCommentCount(recomItem.getComments());
        }
    }

    /**
     * Comment praise does not change anything shown on the card, so these callbacks are left
     * empty.
     */
    @Override
    public void onCommentPraised(boolean success, int usid, int cid, String errMsg) {

    }

    @Override
    public void onCommentUnpraised(boolean success, int usid, int cid, String errMsg) {

    }

    /**
     * Called from the request callbacks and the SongActionCore callbacks. The count is capped the
     * same way as in bindData, so for example 1000 likes shows "999+".
     */
    public void updateLikeView(int like_flag, int praise_cnt) {
        String sTemp = "" + praise_cnt;
        if (praise_cnt > 999) {
            sTemp = "999+";
        }
        // The background and frame are not reset while likeAnimView.isAnimating() returns true. The end
        // listener in bindData applies them afterwards.
        if (likeAnimView != null && !likeAnimView.isAnimating()) {
            likeAnimView.setBackgroundResource(praise_cnt > 0 ? R.drawable.selector_recommend_like_count : R.drawable.selector_recommend_like);
            likeAnimView.setSelected(like_flag == 1);
            likeAnimView.setFrame(0);
        }
        // The count text and its colour update at once, even while the heart animation is playing.
        if (likeCountText != null) {
            likeCountText.setVisibility(praise_cnt > 0 ? View.VISIBLE : View.GONE);
            likeCountText.setText(sTemp);
            likeCountText.setTextColor(like_flag == 1 ? Color.parseColor("#FF6669") : Color.WHITE);
        }
    }
    /**
     * Kept in a field so the report item's click handler can dismiss the popup before opening the
     * report page.
     */
    Guide reportGuide;
    /**
     * Shows a tappable popup next to the given view. With alpha 0 the screen is not dimmed, and
     * with auto-dismiss the popup closes on an outside tap. The popup holds a single report entry.
     * The anchor, fit position and offsets are fixed values passed to the guide library.
     */
    public void showMoreGuide(View view,int uid,int usid) {
        GuideBuilder builder = new GuideBuilder();
        builder.setAutoDismiss(true).setAlpha(0)
                .setTargetView(view);
        builder.addComponent(new Component() {

            @Override
            public View getView(LayoutInflater inflater) {
                // Inflated with a null root because the guide library adds the returned view to
                // its own container.
                View tipLayout = inflater.inflate(R.layout.song_layout_more, null);
                final TextView reportText = tipLayout.findViewById(R.id.tvReport);
                reportText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_report_white_19, 0, 0, 0);
                reportText.setText(HSingApplication.getResString(R.string.report));
                reportText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // reportGuide is assigned after createGuide, before any tap is possible.
                        // The null check covers a tap with no guide stored.
                        if (reportGuide != null){
                            reportGuide.dismiss();
                        }
                        // uid and usid are captured from showMoreGuide's parameters. Java allows
                        // this because they are effectively final.
                        openReport(uid,usid);
                    }
                });
                return tipLayout;
            }

            @Override
            public int getAnchor() {
                return 1;
            }

            @Override
            public int getFitPosition() {
                return 10;
            }

            @Override
            public int getXOffset() {
                return 25;
            }

            @Override
            public int getYOffset() {
                return 16;
            }
        });
        reportGuide = builder.createGuide();
        // Asks the guide to check the target's position within the window before placing the
        // popup.
        reportGuide.setShouldCheckLocInWindow(true);
        reportGuide.show(getActivity());//开启引导层
    }

    /**
     * Builds the same RecordMusicInfo as startChorus, preferring the "from" fields, but opens
     * RecordJoinActivity and reports a different click id.
     */
    public void startRecordJoin(RecomItem item) {
        if (item == null) {
            return;
        }
        ReportUtil.reportClick(320);//点击接唱
        final RecordMusicInfo info = new RecordMusicInfo();
        info.artist = item.getArtist();
        info.lyricFirst = item.getLyric_first();
        info.lyricSecond = item.getLyric_second();
        info.name = item.getName();
        info.songId = item.getMusicId();
        if (item.getFrom_usid() == 0) {
            info.torrentId = item.getUsid();
        } else {
            info.torrentId = item.getFrom_usid();
        }
        if (item.getFromUid() == 0) {
            info.uid = item.getUid();
        } else {
            info.uid = item.getFromUid();
        }
        if (TextUtils.isEmpty(item.getFromAvatar())) {
            info.userAvatar = item.getAvatar();
        } else {
            info.userAvatar = item.getFromAvatar();
        }
        if (TextUtils.isEmpty(item.getFromUrl())) {
            info.path = item.getBottle();
        } else {
            info.path = item.getFromUrl();
        }
        final Intent intent = new Intent(getActivity(), RecordJoinActivity.class);
        intent.putExtra("music_info", info);
        if (handlePlayRequest(new BasicActivity.PlayHandleListener() {
            @Override
            public void onHandled() {
                ActivityUtil.startIntent(getActivity(), intent);
            }
        })){
            ActivityUtil.startIntent(getActivity(), intent);
        }
    }
}
