/*
 * Drives the on-screen stages of a singing-game round inside one RelativeLayout that builds its
 * children in code, apart from two inflated panels. The stages are a start panel with a
 * five-second countdown, a song guide panel, a lyrics panel for the local singer, a play panel
 * showing another singer, and a set of banners that slide across the screen. Each public show
 * method first calls resetViews, which hides the banners, cancels animators and removes pending
 * runnables, and then starts one animator. End listeners chain the later steps, such as
 * three→two→one→start, your-time banner→lyrics panel, NEXT banner→guide panel, opportunity
 * banner→play panel, and end-game banner→start panel. Taps are forwarded to an
 * OnSingGameActionListener, and the flags isHander and inSeat decide which close icons and buttons
 * are visible or enabled.
 */
package com.km.kroom.ui.view;

import JNI.pack.KRoomJNI;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.km.kroom.KRoomCore;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sq.delegate.KRoomSingViewDeleage;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KMusic;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.MediaUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.BorderRoundImageView;
import com.quavovo.hsing.views.NickLayout;
import com.quavovo.hsing.views.SingCancelView;
import com.quavovo.hsing.views.SnatchView;
import com.yinlang.app.R;

/**
 * 唱歌游戏的View
 */
public class KRoomSingView extends RelativeLayout implements View.OnClickListener {
    /**
     * Receives the NEXT, AWKWARD, NO ONE and opportunity views as they are built; what it does
     * with them lies in that class.
     */
    private KRoomSingViewDeleage delegate = new KRoomSingViewDeleage();
    // your time相关布局
    private RelativeLayout yourTimeLayout;
    private BorderRoundImageView yourTimeAvatar;
    private TextView yourTimeSongText;
    /**
     * Slides yourTimeLayout across the screen in 1080 ms, and its end listener opens the lyrics
     * panel.
     */
    private ObjectAnimator yourTimeAnimator;
    // NEXT相关布局
    private TextView nextText;
    /**
     * Slides the NEXT banner in 720 ms, and its end listener opens the guide panel and reports
     * onNext.
     */
    private ObjectAnimator nextAnimator;
    /**
     * Found inside the inflated start_game_opt layout; startText is both the start button and the
     * countdown display.
     */
    private TextView roleText, startText, titleText;
    // EXCELLENT相关布局
    private RelativeLayout excellentLayout;
    /**
     * Plays the EXCELLENT banner over 1560 ms; nothing is chained after it.
     */
    private ObjectAnimator excellentAnimator;
    //显示AWKWARD相关布局
    private TextView awkwardText;
    /**
     * Same 1560 ms slide as EXCELLENT, used for the AWKWARD banner.
     */
    private ObjectAnimator awkwardAnimator;
    // NOONE相关布局
    private TextView noOneText;
    /**
     * Same 1560 ms slide, used for the no-one-sings banner.
     */
    private ObjectAnimator noOneAnimator;
    /**
     * One-shot Lottie effect drawn just above the like banner while showLike runs; it hides itself
     * on end or cancel.
     */
    private LottieAnimationView flashLottie;
    // Like相关布局
    private TextView likeText;
    /**
     * Uses the 2000 ms slide shared with unlikeAnimator.
     */
    private ObjectAnimator likeAnimator;
    // Unlike相关布局
    private TextView unlikeText;
    private ObjectAnimator unlikeAnimator;
    /**
     * Small badge pinned to the top-start corner; setExerciseMode toggles it.
     */
    private TextView exerciseModeText;
    // Opportunity相关布局
    private RelativeLayout opportunityLayout;
    private BorderRoundImageView opportunityAvatar;
    /**
     * Its end listener reveals the play panel, and setInSeat also checks whether it is still
     * running.
     */
    private ObjectAnimator opportunityAnimator;
    // 开场倒计时相关布局
    private ImageView imageOne;
    private ObjectAnimator oneAnimator;
    private ImageView imageTwo;
    private ObjectAnimator twoAnimator;
    private ImageView imageThree;
    private ObjectAnimator threeAnimator;
    /**
     * Last link of the countdown chain; its end only hides the text.
     */
    private ObjectAnimator startGameAnimator;
    private TextView startGameText;
    // ENDGAME的TextView
    private TextView endGameText;
    private ObjectAnimator endGameAnimator;
    // 歌词的展示
    private RelativeLayout lyricsTipLayout;
    private ImageView lyricsCloseIcon;
    private ScrollView lyricsScroll;
    private TextView lyricsText;
    /**
     * Progress control in the lyrics panel; showSingerInfo runs its progress for the singer's
     * time, and a tap cancels the turn.
     */
    private SingCancelView cancelView;
    /**
     * Slides the lyrics panel in from the left, and resetViews starts the matching hide animator.
     */
    private ObjectAnimator lyricsShowAnimator;
    private ObjectAnimator lyricsHideAnimator;
    /**
     * Inflated sing_guide panel with the song, its requester, lyrics and the snatch control; it
     * stays INVISIBLE until guideShowAnimator starts.
     */
    private RelativeLayout guideLayout;
    private NickLayout guideNickLayout;
    private BorderRoundImageView taAvatar;
    private BorderRoundImageView guideAvatar;
    private TextView songNameText;
    private TextView countText;
    private TextView guideLyricsText;
    private ScrollView guideLyricsScroll;
    private ImageView guideCloseIcon;
    /**
     * Static, so it is computed once for the class; used as the top margin of the play and lyrics
     * panels and as the extra height added in onMeasure.
     */
    private static final int smallMargin = ViewUtil.dpToPxApp(5.0F);
    private FrameLayout playFrame;
    private LottieAnimationView waveLottie;
    //歌曲名称
    private TextView musicNameText;
    //倒计时
    private TextView timeText;
    private ImageView playCloseIcon;
    private TextView nickText;
    private BorderRoundImageView playerAvatar;
    private TextView passText, eliminateText;
    // 机会歌曲抢动画准备的View
    private SnatchView snatchView;

    private RelativeLayout.LayoutParams cancelLayoutParams;

    /**
     * May be null; every forwarding call checks for null first, and the start button does nothing
     * at all without it.
     */
    private OnSingGameActionListener actionListener;
    /**
     * True for the user allowed to control the room; it decides the close icons and whether the
     * start button is enabled.
     */
    private boolean isHander;
    /**
     * Set by setInSeat and showSingerInfo; updatePassButton reads it to show or hide the pass
     * button.
     */
    private boolean inSeat;
    // 开场点歌相关界面
    private RelativeLayout startOptLayout;
    private ImageView startOptCloseIcon;

    /**
     * Returns the id from the last showSong call as a string, or null if showSong has never run.
     */
    public String getMusicId() {
        return musicId;
    }

    private String musicId;

    public KRoomSingView(Context context) {
        // Chains to the two-argument constructor, where all views are built.
        this(context, null);
    }

    @Override
    public void onClick(View v) {
        // Hides whichever view this listener is attached to.
        v.setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width of the incoming spec is used; the height is derived from it, so the
        // parent's height request is ignored.
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Forces an exact size of width × (width/2 + smallMargin); for example, a width of 1080 px
        // with a smallMargin of 15 px gives 1080 × 555.
        super.onMeasure(MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) (parentWidth * 0.5f + smallMargin), MeasureSpec.EXACTLY));
    }

    public void setExerciseMode(boolean isExercise) {
        // INVISIBLE rather than GONE keeps the badge's layout slot when it is hidden.
        if (isExercise) {
            exerciseModeText.setVisibility(VISIBLE);
        } else {
            exerciseModeText.setVisibility(INVISIBLE);
        }
    }

    /**
     * Leaving the seat hides the snatch, pass and eliminate controls at once. Taking a seat
     * refreshes the pass button only when the play panel is showing and the opportunity banner has
     * finished, because while that banner runs its end listener calls updatePassButton anyway.
     */
    public void setInSeat(boolean isInSeat) {
        this.inSeat = isInSeat;
        if (!inSeat) {
            snatchView.setVisibility(INVISIBLE);
            passText.setVisibility(INVISIBLE);
            eliminateText.setVisibility(INVISIBLE);
        } else {
            if (playFrame.getVisibility() == View.VISIBLE) {
                if (opportunityAnimator != null && !opportunityAnimator.isRunning()) {
                    updatePassButton();
                }
            }
        }
        // snatchView is told of the new state in both branches.
        snatchView.setInSeat(inSeat);
    }

    /**
     * Callbacks for taps on this view, plus onNext, which fires when the NEXT banner finishes
     * rather than on a tap.
     */
    public interface OnSingGameActionListener {
        void onSnatch();

        void onStart();

        void onPass();

        void onCancel();

        void onEliminate();

        void onSingerClick(KRoomUserInfo info);

        void onNext();

        void onClose();
    }

    public void setOnSingGameActionListener(OnSingGameActionListener listener) {
        actionListener = listener;
    }

    /**
     * Re-evaluates the start button only while the start panel is showing and no countdown is
     * pending (countdownSeconds ≤ 0), so a running countdown keeps the button disabled.
     */
    public void setmIsHander(boolean mIsHander) {
        isHander = mIsHander;
        if (startOptLayout.getVisibility() == View.VISIBLE && countdownSeconds <= 0) {
            startText.setEnabled(isHander);
        }
    }

    /**
     * Builds every child in the constructor, so all view fields are set before any public method
     * can be called.
     */
    public KRoomSingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    // 视图的初始化入口
    private void initViews(Context context) {
        // Forces left-to-right so the start/end margins and rules below resolve as left/right in
        // every locale.
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
        // Children are drawn in the order they are added, so these four panels sit at the bottom
        // and the banners added later cover them.
        initStartOpt(context);
        initPlay(context);
        initGuide(context);
        initLyrics(context);
        // Scale curve shared by the four countdown animators: over 900 ms it grows from 0.8 to 1
        // in the first 225 ms, holds until 675 ms, then shrinks back to 0.8.
        PropertyValuesHolder scaleXValuesHolder = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0f, 0.8f),
                Keyframe.ofFloat(0.25f, 1f),
                Keyframe.ofFloat(0.75f, 1f),
                Keyframe.ofFloat(1f, 0.8f));
        PropertyValuesHolder scaleYValuesHolder = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0f, 0.8f),
                Keyframe.ofFloat(0.25f, 1f),
                Keyframe.ofFloat(0.75f, 1f),
                Keyframe.ofFloat(1f, 0.8f));
        // initGuide has already run, so guideShowAnimator exists before initNext's end listener
        // can use it.
        initYourTime(context);
        initNext(context);
        initOpportunity(context);
        initCountdownViews(context, scaleXValuesHolder, scaleYValuesHolder);
        initExcellent(context);
        showAwkward(context);
        initNoOne(context);
        initEndGame(context);
        // Slide shared by the like and unlike banners: over 2000 ms it enters from off-screen left
        // in 500 ms, holds at 0 for 1000 ms, and leaves to the right in the last 500 ms.
        PropertyValuesHolder likeValuesHolder = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                Keyframe.ofFloat(0f, -ViewUtil.getScreenWidth()),
                Keyframe.ofFloat(0.25f, 0),
                Keyframe.ofFloat(0.75f, 0),
                Keyframe.ofFloat(1f, ViewUtil.getScreenWidth()));
        // The unlike banner is added before the like banner, so the like banner draws above it
        // when both are visible.
        initUnlike(context, likeValuesHolder);
        initLike(context, likeValuesHolder);
        initExerciseMode(context);
        // Runs last because it touches nearly every view and animator field; after it the view
        // starts with all stages hidden.
        resetViews();
    }

    private void initYourTime(Context context) {
        yourTimeLayout = new RelativeLayout(context);
        // -2 is WRAP_CONTENT; the strip is a fixed 60 dp high.
        LayoutParams titleParams = new LayoutParams(-2, ViewUtil.dpToPxApp(60));
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(yourTimeLayout, titleParams);
        LinearLayout yourTimeSongName = new LinearLayout(context);
        yourTimeSongName.setId(R.id.your_time_song_name);
        yourTimeSongName.setOrientation(LinearLayout.VERTICAL);
        yourTimeSongName.setBackgroundResource(R.drawable.yourtime_background);
        yourTimeSongName.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams songNameParams = new LayoutParams(LayoutParams.WRAP_CONTENT
                , ViewUtil.dpToPxApp(60));
        // The negative right margin of 30 dp pulls the avatar, which is placed RIGHT_OF this
        // background, back over its end so the two overlap.
        songNameParams.rightMargin = -ViewUtil.dpToPxApp(30);
        yourTimeLayout.addView(yourTimeSongName, songNameParams);
        yourTimeAvatar = new BorderRoundImageView(context);
        LayoutParams avatarParams = new LayoutParams(ViewUtil.dpToPxApp(60), ViewUtil.dpToPxApp(60));
        avatarParams.addRule(RelativeLayout.RIGHT_OF, R.id.your_time_song_name);
        yourTimeLayout.addView(yourTimeAvatar, avatarParams);
        yourTimeSongText = new TextView(context);
        yourTimeSongText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        yourTimeSongText.setTextColor(Color.WHITE);
        yourTimeSongText.setSingleLine(true);
        yourTimeSongText.setEllipsize(TextUtils.TruncateAt.END);
        yourTimeSongText.setGravity(Gravity.START);
        LinearLayout.LayoutParams songNameLayoutParams = new LinearLayout.LayoutParams(-2, -2);
        // The 37 dp start margin keeps the song name clear of the rounded start of the background.
        songNameLayoutParams.setMarginStart(ViewUtil.dpToPxApp(37));
        yourTimeSongName.addView(yourTimeSongText, songNameLayoutParams);
        TextView yourTimeText = new TextView(context);
        yourTimeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
        yourTimeText.setTextColor(Color.WHITE);
        yourTimeText.setText(HSingApplication.getResString(R.string.your_tiem));
        yourTimeText.setSingleLine(true);
        yourTimeText.setEllipsize(TextUtils.TruncateAt.END);
        yourTimeText.setGravity(Gravity.START);
        LinearLayout.LayoutParams yourTimeLayoutParams = new LinearLayout.LayoutParams(-2, -2);
        yourTimeLayoutParams.setMarginStart(ViewUtil.dpToPxApp(37));
        yourTimeSongName.addView(yourTimeText, yourTimeLayoutParams);
        // Over 1080 ms the strip reaches x = 0 at about 518 ms, drifts 7 dp right until about 832
        // ms, then leaves to the right; the interpolator is linear, so the timing follows the
        // keyframes directly.
        PropertyValuesHolder xValuesHolder = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                Keyframe.ofFloat(0f, -ViewUtil.getScreenWidth()),
                Keyframe.ofFloat(0.48f, 0),
                Keyframe.ofFloat(0.77f, ViewUtil.dpToPxApp(7)),
                Keyframe.ofFloat(1f, ViewUtil.getScreenWidth()));
        yourTimeAnimator = ObjectAnimator.ofPropertyValuesHolder(yourTimeLayout, xValuesHolder)
                .setDuration(1080);
        yourTimeAnimator.setInterpolator(new LinearInterpolator());
        // Visibility is driven by the animation, so the strip shows only while it moves.
        yourTimeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                yourTimeLayout.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                yourTimeLayout.setVisibility(INVISIBLE);
                // The lyrics panel slides in only after this banner has passed; cancel() on a
                // running animator also delivers onAnimationEnd, so a cancel opens the panel as
                // well.
                lyricsShowAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void initNext(Context context) {
        nextText = new TextView(context);
        nextText.setBackgroundResource(R.drawable.next);
        nextText.setText(HSingApplication.getResString(R.string.next));
        nextText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
        nextText.setTextColor(Color.WHITE);
        // Left and top padding place the label inside the drawn background rather than centring
        // it.
        nextText.setPadding(ViewUtil.dpToPxApp(65), ViewUtil.dpToPxApp(28), 0, 0);

        LayoutParams linkParams = new LayoutParams(ViewUtil.dpToPxApp(204)
                , ViewUtil.dpToPxApp(87));
        linkParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(nextText, linkParams);
        delegate.bindScore(nextText);
        // Over 720 ms the banner arrives at about 238 ms, drifts 7 dp until about 475 ms, then
        // exits right.
        PropertyValuesHolder xValuesHolder = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                Keyframe.ofFloat(0f, -ViewUtil.getScreenWidth()),
                Keyframe.ofFloat(0.33f, 0),
                Keyframe.ofFloat(0.66f, ViewUtil.dpToPxApp(7)),
                Keyframe.ofFloat(1f, ViewUtil.getScreenWidth()));
        nextAnimator = ObjectAnimator.ofPropertyValuesHolder(nextText, xValuesHolder)
                .setDuration(720);
        nextAnimator.setInterpolator(new LinearInterpolator());
        nextAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                nextText.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                nextText.setVisibility(INVISIBLE);
                // Starts the guide slide-in and then notifies the listener, so onNext arrives
                // while the guide is entering.
                guideShowAnimator.start();
                if (actionListener != null) {
                    actionListener.onNext();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    // 初始化EXCELLENT的动画
    private void initExcellent(Context context) {
        // A 300 × 100 dp card holding two texts, a small one at the top start and a larger one
        // below it aligned to the end.
        excellentLayout = new RelativeLayout(context);
        excellentLayout.setBackgroundResource(R.drawable.excellent_background);
        LayoutParams awkwardParams = new LayoutParams(ViewUtil.dpToPxApp(300)
                , ViewUtil.dpToPxApp(100));
        awkwardParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(excellentLayout, awkwardParams);

        TextView tvEx1 = new TextView(context);
        tvEx1.setId(R.id.excellent);
        tvEx1.setText(HSingApplication.getResString(R.string.excellent1));
        tvEx1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
        tvEx1.setTextColor(Color.WHITE);
        LayoutParams linkParamsOne = new LayoutParams(-2, -2);
        linkParamsOne.topMargin = ViewUtil.dpToPxApp(15);
        linkParamsOne.setMarginStart(ViewUtil.dpToPxApp(43));
        excellentLayout.addView(tvEx1, linkParamsOne);

        TextView tvEx2 = new TextView(context);
        tvEx2.setText(HSingApplication.getResString(R.string.excellent2));
        tvEx2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
        tvEx2.setTextColor(Color.WHITE);
        LayoutParams linkParamsTwo = new LayoutParams(-2, -2);
        linkParamsTwo.addRule(RelativeLayout.ALIGN_PARENT_END);
        // Placed BELOW the first text through the id set on tvEx1, which is why that id must stay
        // unique inside this card.
        linkParamsTwo.addRule(RelativeLayout.BELOW, R.id.excellent);
        linkParamsTwo.setMarginEnd(ViewUtil.dpToPxApp(24));
        excellentLayout.addView(tvEx2, linkParamsTwo);

        // Over 1560 ms the card arrives at about 279 ms, drifts 7 dp until about 1279 ms, then
        // takes the last 281 ms to exit right.
        PropertyValuesHolder xValuesHolder = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                Keyframe.ofFloat(0f, -ViewUtil.getScreenWidth()),
                Keyframe.ofFloat(0.179f, 0),
                Keyframe.ofFloat(0.82f, ViewUtil.dpToPxApp(7)),
                Keyframe.ofFloat(1f, ViewUtil.getScreenWidth()));
        excellentAnimator = ObjectAnimator.ofPropertyValuesHolder(excellentLayout, xValuesHolder)
                .setDuration(1560);
        excellentAnimator.setInterpolator(new LinearInterpolator());
        excellentAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                excellentLayout.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                excellentLayout.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    // 初始化AWKWARD的动画
    private void showAwkward(Context context) {
        // Only builds the AWKWARD banner; the no-argument showAwkward overload is the one that
        // plays it.
        awkwardText = new TextView(context);
        awkwardText.setBackgroundResource(R.drawable.awkward);
        awkwardText.setText(HSingApplication.getResString(R.string.awkward));
        awkwardText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
        awkwardText.setTextColor(Color.WHITE);
        awkwardText.setPadding(ViewUtil.dpToPxApp(46), ViewUtil.dpToPxApp(53), 0, 0);
        // Width is the screen width minus 38 dp, taken from ViewUtil rather than from this view's
        // measured size.
        LayoutParams awkwardParams = new LayoutParams(ViewUtil.getScreenWidth() - ViewUtil.dpToPxApp(38)
                , ViewUtil.dpToPxApp(134));
        awkwardParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(awkwardText, awkwardParams);
        delegate.bindSingerName(awkwardText);
        PropertyValuesHolder xValuesHolder = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                Keyframe.ofFloat(0f, -ViewUtil.getScreenWidth()),
                Keyframe.ofFloat(0.179f, 0),
                Keyframe.ofFloat(0.82f, ViewUtil.dpToPxApp(7)),
                Keyframe.ofFloat(1f, ViewUtil.getScreenWidth()));
        awkwardAnimator = ObjectAnimator.ofPropertyValuesHolder(awkwardText, xValuesHolder)
                .setDuration(1560);
        awkwardAnimator.setInterpolator(new LinearInterpolator());
        awkwardAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                awkwardText.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                awkwardText.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    // 初始化无人演唱的动画
    private void initNoOne(Context context) {
        noOneText = new TextView(context);
        noOneText.setBackgroundResource(R.drawable.no_one);
        noOneText.setText(HSingApplication.getResString(R.string.no_one));
        noOneText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
        noOneText.setTextColor(Color.WHITE);
        noOneText.setPadding(ViewUtil.dpToPxApp(50), ViewUtil.dpToPxApp(59), 0, 0);
        // Dimensions are read as floats from resources and truncated to whole pixels.
        int width = (int) getResources().getDimension(R.dimen.sing_no_one_width);
        int height = (int) getResources().getDimension(R.dimen.sing_no_one_height);
        LayoutParams noOneParams = new LayoutParams(width, height);
        noOneParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(noOneText, noOneParams);
        delegate.bindTimer(noOneText);
        PropertyValuesHolder xValuesHolder = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                Keyframe.ofFloat(0f, -ViewUtil.getScreenWidth()),
                Keyframe.ofFloat(0.179f, 0),
                Keyframe.ofFloat(0.82f, ViewUtil.dpToPxApp(7)),
                Keyframe.ofFloat(1f, ViewUtil.getScreenWidth()));
        noOneAnimator = ObjectAnimator.ofPropertyValuesHolder(noOneText, xValuesHolder)
                .setDuration(1560);
        noOneAnimator.setInterpolator(new LinearInterpolator());
        noOneAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                noOneText.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                noOneText.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    //获赞的动画
    private void initLike(Context context, PropertyValuesHolder likeValuesHolder) {
        // Builds the like banner and the flash effect that sits above it.
        likeText = new TextView(context);
        likeText.setGravity(Gravity.CENTER);
        likeText.setBackgroundResource(R.drawable.gradient_background1);
        likeText.setTextColor(Color.WHITE);
        likeText.setSingleLine(true);
        likeText.setEllipsize(TextUtils.TruncateAt.END);
        likeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        likeText.setPadding(ViewUtil.dpToPxApp(62), ViewUtil.dpToPxApp(9), ViewUtil.dpToPxApp(62), ViewUtil.dpToPxApp(9));
        likeText.setId(R.id.tv_like);
        LayoutParams likeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, -2);
        likeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        likeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The negative bottom margin pushes the banner 5 dp past the bottom edge.
        likeParams.bottomMargin = -ViewUtil.dpToPxApp(5);
        addView(likeText, likeParams);
        likeAnimator = ObjectAnimator.ofPropertyValuesHolder(likeText, likeValuesHolder)
                .setDuration(2000);
        likeAnimator.setInterpolator(new LinearInterpolator());
        likeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                likeText.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                likeText.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        flashLottie = new LottieAnimationView(context);
        // Loads the baodeng.json animation, with its bitmaps resolved from the images assets
        // folder.
        flashLottie.setAnimation("baodeng.json");
        flashLottie.setImageAssetsFolder("images");
        LayoutParams animParams = new LayoutParams(ViewUtil.dpToPxApp(140), ViewUtil.dpToPxApp(120));
        // Anchored ABOVE the like text through tv_like, with a -17 dp bottom margin that makes it
        // overlap the banner slightly.
        animParams.addRule(RelativeLayout.ABOVE, R.id.tv_like);
        animParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        animParams.bottomMargin = -ViewUtil.dpToPxApp(17);
        addView(flashLottie, animParams);
        flashLottie.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                flashLottie.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                flashLottie.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    // 显示获差评
    private void initUnlike(Context context, PropertyValuesHolder likeValuesHolder) {
        // Built like the like banner but with no single-line limit, and it sits 20 dp above the
        // bottom instead of 5 dp below it.
        unlikeText = new TextView(context);
        unlikeText.setGravity(Gravity.CENTER);
        unlikeText.setBackgroundResource(R.drawable.gradient_background2);
        unlikeText.setTextColor(Color.WHITE);
        unlikeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        unlikeText.setPadding(ViewUtil.dpToPxApp(62), ViewUtil.dpToPxApp(9), ViewUtil.dpToPxApp(62), ViewUtil.dpToPxApp(9));
        LayoutParams likeParams = new LayoutParams(-2, -2);
        likeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        likeParams.bottomMargin = ViewUtil.dpToPxApp(20);
        likeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(unlikeText, likeParams);
        unlikeAnimator = ObjectAnimator.ofPropertyValuesHolder(unlikeText, likeValuesHolder)
                .setDuration(2000);
        unlikeAnimator.setInterpolator(new LinearInterpolator());
        unlikeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                unlikeText.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                unlikeText.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * With no position rules it lands at the top-start corner, 19 dp in, and stays hidden until
     * setExerciseMode(true).
     */
    private void initExerciseMode(Context context) {
        exerciseModeText = new TextView(context);
        exerciseModeText.setGravity(Gravity.CENTER);
        exerciseModeText.setBackgroundResource(R.drawable.shape_exercise_mode);
        exerciseModeText.setTextColor(Color.WHITE);
        exerciseModeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        exerciseModeText.setText(HSingApplication.getResString(R.string.exercise_mode));
        LayoutParams modeParams = new LayoutParams(ViewUtil.dpToPxApp(58), ViewUtil.dpToPxApp(19));
        modeParams.setMarginStart(ViewUtil.dpToPxApp(19));
        addView(exerciseModeText, modeParams);
        exerciseModeText.setVisibility(INVISIBLE);
    }

    // 初始化机会获得的动画
    private void initOpportunity(Context context) {
        // Card announcing that another user got the chance to sing, showing their avatar next to a
        // fixed label.
        opportunityLayout = new RelativeLayout(context);
        opportunityLayout.setBackgroundResource(R.drawable.opportunity_get);
        LayoutParams opportunityParams = new LayoutParams(ViewUtil.getScreenWidth()
                - ViewUtil.dpToPxApp(38), ViewUtil.dpToPxApp(122));
        opportunityParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(opportunityLayout, opportunityParams);
        opportunityAvatar = new BorderRoundImageView(context);
        LayoutParams opportunityAvatarParams = new LayoutParams(ViewUtil.dpToPxApp(58),
                ViewUtil.dpToPxApp(58));
        opportunityAvatar.setId(R.id.opportunity_get_riv);
        opportunityAvatarParams.setMarginStart(ViewUtil.dpToPxApp(32));
        opportunityAvatarParams.topMargin = ViewUtil.dpToPxApp(24);
        opportunityLayout.addView(opportunityAvatar, opportunityAvatarParams);
        TextView opportunityText = new TextView(context);
        opportunityText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        opportunityText.setTextColor(Color.WHITE);
        opportunityText.setText(HSingApplication.getResString(R.string.opportunity_get));
        LayoutParams opportunityTextParams = new LayoutParams(-2, -2);
        // The label is placed after the avatar and aligned to its bottom through the avatar's id.
        opportunityTextParams.addRule(RelativeLayout.END_OF, R.id.opportunity_get_riv);
        opportunityTextParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.opportunity_get_riv);
        opportunityTextParams.setMarginStart(ViewUtil.dpToPxApp(9));
        opportunityLayout.addView(opportunityText, opportunityTextParams);
        delegate.bindAvatar(opportunityAvatar, opportunityText);
        // Same 1080 ms timing as the your-time strip: it arrives at about 518 ms, drifts until
        // about 832 ms, then exits.
        PropertyValuesHolder xUnlike = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                Keyframe.ofFloat(0f, -ViewUtil.getScreenWidth()),
                Keyframe.ofFloat(0.48f, 0),
                Keyframe.ofFloat(0.77f, ViewUtil.dpToPxApp(7)),
                Keyframe.ofFloat(1f, ViewUtil.getScreenWidth()));
        opportunityAnimator = ObjectAnimator.ofPropertyValuesHolder(opportunityLayout, xUnlike)
                .setDuration(1080);
        opportunityAnimator.setInterpolator(new LinearInterpolator());
        opportunityAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                opportunityLayout.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The play panel is revealed only once this banner is gone, and because a cancel
                // also reaches this listener it is revealed then too.
                opportunityLayout.setVisibility(INVISIBLE);
                playFrame.setVisibility(VISIBLE);
                waveLottie.playAnimation();
                // Only the room controller sees the close icon; GONE is used so it takes up no
                // space.
                playCloseIcon.setVisibility(isHander ? View.VISIBLE : View.GONE);
                // Sets the pass and eliminate states to match the local user's current vote.
                updatePassButton();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    // 初始化开场3、2、1倒计时和开始游戏的动画
    private void initCountdownViews(Context context, PropertyValuesHolder scaleXValuesHolder,
                                    PropertyValuesHolder scaleYValuesHolder) {
        // All four countdown views are centred and stacked, and only the one being animated is
        // made visible.
        imageOne = new ImageView(context);
        imageOne.setImageResource(R.drawable.one);
        LayoutParams oneParams = new LayoutParams(-2, -2);
        oneParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(imageOne, oneParams);

        imageTwo = new ImageView(context);
        imageTwo.setImageResource(R.drawable.two);
        LayoutParams twoParams = new LayoutParams(-2, -2);
        twoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(imageTwo, twoParams);

        imageThree = new ImageView(context);
        imageThree.setImageResource(R.drawable.three);
        LayoutParams threeParams = new LayoutParams(-2, -2);
        threeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(imageThree, threeParams);

        startGameText = new TextView(context);
        startGameText.setBackgroundResource(R.drawable.startthegame);
        startGameText.setTextColor(Color.WHITE);
        startGameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
        startGameText.setGravity(Gravity.CENTER);
        startGameText.setTypeface(Typeface.DEFAULT_BOLD);
        startGameText.setText(HSingApplication.getResString(R.string.start_game));
        LayoutParams startGameParams = new LayoutParams(-2, -2);
        startGameParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(startGameText, startGameParams);

        // Each step lasts 900 ms, so three→two→one→start takes about 3.6 s in total.
        oneAnimator = ObjectAnimator.ofPropertyValuesHolder(imageOne, scaleXValuesHolder, scaleYValuesHolder)
                .setDuration(900);
        oneAnimator.setInterpolator(new LinearInterpolator());
        twoAnimator = ObjectAnimator.ofPropertyValuesHolder(imageTwo, scaleXValuesHolder, scaleYValuesHolder)
                .setDuration(900);
        twoAnimator.setInterpolator(new LinearInterpolator());
        threeAnimator = ObjectAnimator.ofPropertyValuesHolder(imageThree, scaleXValuesHolder, scaleYValuesHolder)
                .setDuration(900);
        threeAnimator.setInterpolator(new LinearInterpolator());
        startGameAnimator = ObjectAnimator.ofPropertyValuesHolder(startGameText, scaleXValuesHolder, scaleYValuesHolder)
                .setDuration(900);
        startGameAnimator.setInterpolator(new LinearInterpolator());

        // Chain order is three → two → one → start game; each end listener hides its own image and
        // starts the next step.
        oneAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                imageOne.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                imageOne.setVisibility(INVISIBLE);
                startGameAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        twoAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                imageTwo.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                imageTwo.setVisibility(INVISIBLE);
                oneAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        threeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                imageThree.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                imageThree.setVisibility(INVISIBLE);
                twoAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Last step; it only hides the text, and no callback tells the listener when the countdown
        // is done.
        startGameAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                startGameText.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                startGameText.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void initStartOpt(Context context) {
        // Inflated without attaching and then added, so the panel becomes a direct child of this
        // view.
        startOptLayout = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.start_game_opt, this, false);
        addView(startOptLayout);
        // findViewById searches this view's subtree, and this runs before any other child is
        // added, so the ids resolve inside the start panel.
        startOptCloseIcon = findViewById(R.id.iv_sing_opt_close_mode);
        startOptCloseIcon.setOnClickListener(closeClickListener);
        roleText = findViewById(R.id.tv_sing_role);
        startText = findViewById(R.id.tv_start);
        titleText = findViewById(R.id.tv_sing_title);
        roleText.setText(HSingApplication.getResString(R.string.sing_game_role));
        startText.setText(HSingApplication.getResString(R.string.start_game));
        // Hides the current stage before notifying, and does nothing when no listener is set.
        startText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    resetViews();
                    actionListener.onStart();
                }
            }
        });
        titleText.setText(HSingApplication.getResString(R.string.sing_mark_game));
    }

    // 初始化演唱者展示界面
    private void initPlay(Context context) {
        // Fills the parent below a top margin of smallMargin; it holds the ripple, the avatar, the
        // song name, the close icon, the nickname and the vote buttons.
        playFrame = new FrameLayout(context);
        playFrame.setBackgroundResource(R.drawable.shape_lyrics_tip);
        LayoutParams playParams = new LayoutParams(-1, -1);
        playParams.topMargin = smallMargin;
        addView(playFrame, playParams);

        waveLottie = new LottieAnimationView(context);
        waveLottie.setAnimation("shuibo.json");
        // Loops until resetViews pauses it, and starts only when the opportunity banner ends.
        waveLottie.loop(true);
        waveLottie.setId(R.id.lav_play);
        FrameLayout.LayoutParams waveParams = new FrameLayout.LayoutParams(ViewUtil.dpToPxApp(145)
                , ViewUtil.dpToPxApp(145));
        waveParams.gravity = Gravity.CENTER;
        playFrame.addView(waveLottie, waveParams);

        playerAvatar = new BorderRoundImageView(context);
        // The tag is the user set by showSingerInfo; taps before a tag is set are ignored.
        playerAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KRoomUserInfo info = (KRoomUserInfo) v.getTag();
                if (info != null && actionListener != null) {
                    actionListener.onSingerClick(info);
                }
            }
        });
        playerAvatar.setId(R.id.kroom_sing_user_avater);
        FrameLayout.LayoutParams avatarParams = new FrameLayout.LayoutParams(ViewUtil.dpToPxApp(78)
                , ViewUtil.dpToPxApp(78));
        avatarParams.gravity = Gravity.CENTER;
        playFrame.addView(playerAvatar, avatarParams);

        musicNameText = new TextView(context);
        musicNameText.setBackgroundResource(R.drawable.shape_bg_black_p10_r13);
        musicNameText.setGravity(Gravity.CENTER);
        musicNameText.setSingleLine(true);
        musicNameText.setMaxWidth(ViewUtil.dpToPxApp(150));
        musicNameText.setEllipsize(TextUtils.TruncateAt.END);
        musicNameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        // The music icon is drawn at the start side of the text.
        musicNameText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.sing_guide_music, 0, 0, 0);
        musicNameText.setTextColor(getResources().getColor(R.color.pure_white_60));
        musicNameText.setPadding(ViewUtil.dpToPxApp(5), 0, ViewUtil.dpToPxApp(7), 0);
        FrameLayout.LayoutParams musicNameParams = new FrameLayout.LayoutParams(-2, -2);
        musicNameParams.setMarginStart(ViewUtil.dpToPxApp(16));
        musicNameParams.topMargin = ViewUtil.dpToPxApp(9);
        playFrame.addView(musicNameText, musicNameParams);

        playCloseIcon = new ImageView(context);
        playCloseIcon.setImageResource(R.drawable.black_jack_close);
        playCloseIcon.setOnClickListener(closeClickListener);
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(-2, -2);
        closeParams.gravity = Gravity.END;
        closeParams.setMarginEnd(ViewUtil.dpToPxApp(16));
        closeParams.topMargin = ViewUtil.dpToPxApp(9);
        playFrame.addView(playCloseIcon, closeParams);

        nickText = new TextView(context);
        nickText.setSingleLine(true);
        nickText.setMaxWidth(ViewUtil.dpToPxApp(200));
        nickText.setEllipsize(TextUtils.TruncateAt.END);
        nickText.setTextColor(getResources().getColor(R.color.pure_white_80));
        nickText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        FrameLayout.LayoutParams nickParams = new FrameLayout.LayoutParams(-2, -2);
        nickParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
        nickParams.bottomMargin = ViewUtil.dpToPxApp(6);
        playFrame.addView(nickText, nickParams);

        passText = new TextView(context);
        passText.setId(R.id.tv_pass);
        passText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
        passText.setTextColor(Color.WHITE);
        passText.setGravity(Gravity.CENTER);
        // The selector background reflects the enabled and selected states set by
        // updatePassButton, showLike and showUnlike.
        passText.setBackgroundResource(R.drawable.selector_detonationlamp);
        passText.setText(HSingApplication.getResString(R.string.kroom_pass));
        passText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onPass();
                }
            }
        });
        FrameLayout.LayoutParams passParams = new FrameLayout.LayoutParams(ViewUtil.dpToPxApp(57)
                , ViewUtil.dpToPxApp(57));
        passParams.gravity = Gravity.BOTTOM | Gravity.END;
        passParams.bottomMargin = ViewUtil.dpToPxApp(14);
        passParams.setMarginEnd(ViewUtil.dpToPxApp(12));
        playFrame.addView(passText, passParams);

        eliminateText = new TextView(context);
        eliminateText.setId(R.id.tv_fail);
        eliminateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        eliminateText.setTextColor(Color.WHITE);
        eliminateText.setBackgroundResource(R.drawable.selector_lightsout);
        eliminateText.setGravity(Gravity.CENTER);
        eliminateText.setText(HSingApplication.getResString(R.string.kroom_eliminate));
        eliminateText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onEliminate();
                }
            }
        });
        // Starts INVISIBLE and sits 78 dp above the bottom, stacked over the pass button at the
        // same end.
        eliminateText.setVisibility(INVISIBLE);
        FrameLayout.LayoutParams eliminateParams = new FrameLayout.LayoutParams(ViewUtil.dpToPxApp(42)
                , ViewUtil.dpToPxApp(42));
        eliminateParams.gravity = Gravity.BOTTOM | Gravity.END;
        eliminateParams.bottomMargin = ViewUtil.dpToPxApp(78);
        eliminateParams.setMarginEnd(ViewUtil.dpToPxApp(20));
        playFrame.addView(eliminateText, eliminateParams);
        KRoomCore.getInstance().getMicUsers();
    }

    // 初始化歌曲介绍界面
    private void initGuide(Context context) {
        // The guide panel starts hidden and is only shown through guideShowAnimator.
        guideLayout = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.sing_guide, this, false);
        addView(guideLayout);
        guideNickLayout = guideLayout.findViewById(R.id.tv_guide_type);
        guideNickLayout.setGravity(Gravity.CENTER_VERTICAL);
        // Caps the nickname at 5 ems.
        guideNickLayout.getNickTextView().setMaxEms(5);
        guideNickLayout.getNickTextView().setTextColor(getResources().getColor(R.color.pure_white_40));
        guideNickLayout.getNickTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        guideLayout.setVisibility(INVISIBLE);
        taAvatar = guideLayout.findViewById(R.id.riv_sing_guide_ta);
        // Carries the user set by showSong when the song has a from_uid; taps without a tag are
        // ignored.
        taAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KRoomUserInfo info = (KRoomUserInfo) v.getTag();
                if (info != null && actionListener != null) {
                    actionListener.onSingerClick(info);
                }
            }
        });
        guideAvatar = guideLayout.findViewById(R.id.riv_sing_guide);
        guideAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KRoomUserInfo info = (KRoomUserInfo) v.getTag();
                if (info != null && actionListener != null) {
                    actionListener.onSingerClick(info);
                }
            }
        });
        songNameText = guideLayout.findViewById(R.id.tv_guide_song_name);
        songNameText.setMaxEms(10);
        countText = guideLayout.findViewById(R.id.tv_guide_count);
        guideLyricsText = guideLayout.findViewById(R.id.tv_guide_lyrics);
        guideCloseIcon = guideLayout.findViewById(R.id.iv_sing_close_mode);
        guideCloseIcon.setOnClickListener(closeClickListener);
        guideLyricsScroll = guideLayout.findViewById(R.id.sv_guide_lyrics);
        // The snatch control lives inside the guide panel, so it can only be tapped while the
        // guide panel is showing.
        snatchView = guideLayout.findViewById(R.id.lav_snatch);
        snatchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onSnatch();
                }
            }
        });
        // Slides the guide panel in from one screen width to the left, reaching 0 in 240 ms; it
        // stays at 0 afterwards.
        PropertyValuesHolder guideValuesHolder = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                Keyframe.ofFloat(0f, -ViewUtil.getScreenWidth()),
                Keyframe.ofFloat(1f, 0));
        guideShowAnimator = ObjectAnimator.ofPropertyValuesHolder(guideLayout, guideValuesHolder)
                .setDuration(240);
        guideShowAnimator.setInterpolator(new LinearInterpolator());
        guideShowAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                guideLayout.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Slides the panel from 0 to one screen width right in 240 ms, then hides it; the next
        // show starts again from the left because its first keyframe is off-screen left.
        PropertyValuesHolder guideHideHolder = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                Keyframe.ofFloat(0f, 0),
                Keyframe.ofFloat(1f, ViewUtil.getScreenWidth()));
        guideHideAnimator = ObjectAnimator.ofPropertyValuesHolder(guideLayout, guideHideHolder)
                .setDuration(240);
        guideHideAnimator.setInterpolator(new LinearInterpolator());
        guideHideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                guideLayout.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Declared here but assigned in initGuide, which runs before any code that starts them.
     */
    private ObjectAnimator guideShowAnimator, guideHideAnimator;

    /**
     * Posted on snatchView by showSong and removed by resetViews, so a stale countdown cannot
     * start after the stage changes.
     */
    private Runnable snatchRunnable = new Runnable() {
        @Override
        public void run() {
            snatchView.startCountdown();
        }
    };

    /**
     * Set to 5 by showStartCountdown and decremented after each tick; it ends at -1, which
     * setmIsHander treats as no countdown pending.
     */
    protected int countdownSeconds;

    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (startText != null) {
                // Shows the current value through the system_room_countdown format string before
                // decrementing it.
                startText.setText(String.format(HSingApplication.getResString(R.string.system_room_countdown), countdownSeconds));
                countdownSeconds--;
                // From 5 this runs six times a second apart, showing 5, 4, 3, 2, 1 and 0; in the
                // run that shows 0 the count drops to -1 and the else branch runs at once, about 5
                // s after the start.
                if (countdownSeconds >= 0) {
                    startText.postDelayed(this, 1000L);
                } else {
                    // finishCountdown runs before startText is hidden, because it returns early
                    // unless startText is still visible.
                    if (startText.getVisibility() == VISIBLE) {
                        finishCountdown();
                    }
                    startText.setVisibility(INVISIBLE);
                }
            }
        }
    };

    /**
     * Shared by all four close icons, in the start, play, guide and lyrics panels.
     */
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (actionListener != null) {
                actionListener.onClose();
            }
        }
    };

    /**
     * Seconds left in the local user's turn; set by showSingerInfo and counted down by
     * timerRunnable.
     */
    private int remainSeconds;

    public void showSong(boolean withAnim, KMusic music, String from_avatar, int from_uid) {
        // Stores the id as a string for getMusicId.
        musicId = music.getId() + "";
        resetViews();
        // The requester avatar is hidden by default and shown only when the song carries a
        // from_uid above 0.
        taAvatar.setVisibility(GONE);
        // A song whose uid is "0" is shown with the default guide image and no user tag.
        if (music != null && music.getPropers() != null
                && !music.getPropers().getUid().equals("0")) {
            KRoomUserInfo info = new KRoomUserInfo();
            // The uid string is parsed as an int, so it must be numeric or a NumberFormatException
            // is thrown.
            info.setUid(Integer.parseInt(music.getPropers().getUid()));
            guideAvatar.setTag(info);
            ImageLoader.getInstance().displayImage(music.getPropers().getAvatar(), guideAvatar);
            guideNickLayout.setVisibility(VISIBLE);
            guideNickLayout.setNick(music.getPropers().getNick());
            guideNickLayout.setMedal(music.getLevel(),
                    music.getPropers().getMedal());
            if (music.getPropers().getFrom_uid() > 0) {
                KRoomUserInfo fromUser = new KRoomUserInfo();
                fromUser.setUid(music.getPropers().getFrom_uid());
                taAvatar.setTag(fromUser);
                taAvatar.setVisibility(VISIBLE);
                // When a requester is shown, the nickname row is hidden in its place.
                guideNickLayout.setVisibility(INVISIBLE);
                ImageLoader.getInstance().displayImage(music.getPropers().getFrom_avatar(), taAvatar);
            }
        } else {
            guideAvatar.setTag(null);
            guideAvatar.setImageResource(R.drawable.mi_guide);
        }
        // Looks up the local user's room info to decide on the close icon.
        KRoomUserInfo info = KRoomJNI.getRoomUserInfo(HSingApplication.getInstance()
                .getUid());
        // The guide close icon is shown only when that info exists and its role is 500 or 200.
        guideCloseIcon.setVisibility(info != null
                && (info.getRole() == 500
                || info.getRole() == 200) ? VISIBLE : GONE);
        songNameText.setText(music.getName() + music.getSinger());
        // The from_avatar argument is displayed as text here, followed by a dash.
        countText.setText(from_avatar + " — ");
        // Scrolls back to the top so new lyrics never open partway down.
        guideLyricsScroll.fullScroll(ScrollView.FOCUS_UP);
        guideLyricsText.setText(music.getLyric().trim());
        // With animation the guide slides in at once; otherwise the NEXT banner plays first and
        // its end listener opens the guide, about 720 ms later.
        if (withAnim) {
            guideShowAnimator.start();
        } else {
            playNextAnimation();
        }
        snatchView.cancelCountdown();
        // Restarts the snatch countdown, immediately with animation or after 1 s without it.
        snatchView.postDelayed(snatchRunnable, withAnim ? 0 : 1000);
    }

    public void showSingerInfo(KRoomUserInfo selectUser, KMusic song, int sec,
                               boolean inSeat) {
        // Clears the previous stage and any running turn timer before deciding which panel to
        // prepare.
        resetViews();
        this.inSeat = inSeat;
        // The lyrics path is taken only when the selected user is the local user and a song is
        // given; otherwise the play panel path runs, even for the local user with no song.
        if (selectUser.getUid() == HSingApplication.getInstance()
                .getUid() && song != null) {
            remainSeconds = sec;
            lyricsScroll.fullScroll(ScrollView.FOCUS_UP);
            lyricsText.setText(song.getLyric());
            // The time field is whole seconds as a string, converted to milliseconds; for example
            // "30" gives a 30000 ms progress run.
            cancelView.runProgressAnimation(Integer.parseInt(selectUser.getPropers()
                    .getTime()) * 1000);
            timeText.setText(DateUtil.formatDuration(remainSeconds * 1000));
            // The first tick comes 1 s later, and resetViews removes it on the next stage change.
            postDelayed(timerRunnable, 1000);
            ImageLoader.getInstance().displayImage(selectUser.getPropers().getAvatar(), yourTimeAvatar, HSingApplication.avatarOptions);
            // Plays the your-time banner, whose end listener opens the lyrics panel filled above.
            showSongName(song.getName());
        } else {
            if (song != null) {
                musicNameText.setText(song.getName() + song.getSinger());
            }
            nickText.setText(selectUser.getNick());
            playerAvatar.setTag(selectUser);
            ImageLoader.getInstance().displayImage(selectUser.getPropers().getAvatar(), playerAvatar, HSingApplication.avatarOptions);
            // Plays the opportunity banner, whose end listener reveals the play panel filled
            // above; the nickname is not used there.
            showOpportunity(selectUser.getPropers().getAvatar(), selectUser.getNick());
        }
    }

    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // Decrements before displaying, so starting from 3 it shows 2, 1 and 0 at one-second
            // steps and then stops.
            remainSeconds--;
            timeText.setText(DateUtil.formatDuration(remainSeconds * 1000));
            // Stops only on exactly zero, so a start value of 0 or less keeps ticking until
            // resetViews removes the runnable.
            if (remainSeconds == 0) {
                return;
            }
            postDelayed(this, 1000);
        }
    };

    // 开启开场点歌模式
    public void showStartOpt() {
        resetViews();
        startOptLayout.setVisibility(VISIBLE);
        // INVISIBLE here, unlike the GONE used for the other close icons, keeps the icon's slot.
        startOptCloseIcon.setVisibility(isHander ? View.VISIBLE : View.INVISIBLE);
        startText.setBackgroundResource(R.drawable.select_start_game);
        // Only the room controller can tap start; setmIsHander re-applies this if control changes
        // while the panel is showing.
        startText.setEnabled(isHander);
        startText.setVisibility(VISIBLE);
    }

    // 倒计时结束，播放3、2、1开场动画
    public void finishCountdown() {
        // Acts only while the countdown text is still showing, so the countdown runnable and any
        // direct caller cannot both start the animation.
        if (startText.getVisibility() != VISIBLE) {
            return;
        }
        resetViews();
        // The chain starts from three; the later steps are started by end listeners.
        if (threeAnimator != null && !threeAnimator.isRunning()) {
            // The countdown sound plays only when voiceEnabled is false.
            if (!KRoomCore.getInstance().voiceEnabled) {
                MediaUtil.playCountdown();
            }
            threeAnimator.start();
        }
    }

    // 开启点歌倒计时
    public void showStartCountdown() {
        // resetViews removes any earlier countdownRunnable first, so calling this again restarts
        // from 5 instead of ticking twice as fast.
        resetViews();
        startOptLayout.setVisibility(VISIBLE);
        startOptCloseIcon.setVisibility(isHander ? View.VISIBLE : View.INVISIBLE);
        countdownSeconds = 5;
        // Removing the background and disabling the view turns the start button into a plain
        // countdown label.
        startText.setBackground(null);
        startText.setEnabled(false);
        startText.setVisibility(VISIBLE);
        // A zero delay still defers the first tick to the next pass of the main message loop.
        startText.postDelayed(countdownRunnable, 0L);
    }

    // 停止所有动画并隐藏相关视图
    public void resetViews() {
        opportunityLayout.setTag(null);
        // The lyrics and guide panels slide out instead of vanishing, and the isRunning checks
        // stop repeated resets from restarting a hide that is already under way.
        if (lyricsTipLayout.getVisibility() == VISIBLE) {
            if (!lyricsHideAnimator.isRunning()) {
                lyricsHideAnimator.start();
            }
        }
        if (guideLayout.getVisibility() == VISIBLE) {
            if (!guideHideAnimator.isRunning()) {
                guideHideAnimator.start();
            }
        }
        // Removes the turn timer so it stops updating timeText once the stage changes.
        removeCallbacks(timerRunnable);
        opportunityLayout.setVisibility(INVISIBLE);
        yourTimeLayout.setVisibility(INVISIBLE);
        nextText.setVisibility(INVISIBLE);
        imageOne.setVisibility(INVISIBLE);
        imageTwo.setVisibility(INVISIBLE);
        imageThree.setVisibility(INVISIBLE);
        startGameText.setVisibility(INVISIBLE);
        unlikeText.setVisibility(INVISIBLE);
        excellentLayout.setVisibility(INVISIBLE);
        awkwardText.setVisibility(INVISIBLE);
        noOneText.setVisibility(INVISIBLE);
        endGameText.setVisibility(INVISIBLE);
        flashLottie.setVisibility(INVISIBLE);
        flashLottie.pauseAnimation();
        likeText.setVisibility(INVISIBLE);
        // cancel() on a running animator also delivers onAnimationEnd, so end-listener chains
        // still run. The countdown animators are cancelled in the order three, two, one, start, so
        // each step started by a chain is cancelled on the very next line.
        awkwardAnimator.cancel();
        endGameAnimator.cancel();
        excellentAnimator.cancel();
        likeAnimator.cancel();
        nextAnimator.cancel();
        noOneAnimator.cancel();
        opportunityAnimator.cancel();
        unlikeAnimator.cancel();
        threeAnimator.cancel();
        twoAnimator.cancel();
        oneAnimator.cancel();
        startGameAnimator.cancel();
        yourTimeAnimator.cancel();
        snatchView.setVisibility(INVISIBLE);
        snatchView.cancelCountdown();
        // Removes a pending delayed snatch start as well as any countdown already running.
        snatchView.removeCallbacks(snatchRunnable);
        startOptLayout.setVisibility(INVISIBLE);
        // Stops the start countdown without running its finishing branch.
        startText.removeCallbacks(countdownRunnable);
        playFrame.setVisibility(INVISIBLE);
        waveLottie.pauseAnimation();
        // Stops the cancel ring so the next turn's progress starts fresh.
        cancelView.cancelProgressAnimation();
    }

    // 获赞
    public void showLike(int fromUid, String fromNick, String toNick, int toUid) {
        // The user receiving the vote never sees the banner.
        if (toUid == HSingApplication.getInstance().getUid()) {
            return;
        }
        // When the local user cast the vote, both vote buttons are disabled so they cannot vote
        // again in this turn.
        if (fromUid == HSingApplication.getInstance().getUid()) {
            passText.setEnabled(false);
            eliminateText.setEnabled(false);
            passText.setSelected(false);
        }
        // Starts the slide and the flash together; the text is set in the same pass, before the
        // first frame is drawn.
        if (likeAnimator != null && flashLottie != null) {
            likeAnimator.start();
            flashLottie.setVisibility(VISIBLE);
            flashLottie.playAnimation();
            likeText.setText(String.format(HSingApplication.getResString(R.string.like), fromNick, toNick));
        }
    }

    // 获差评
    public void showUnlike(int fromUid, String fromNick, int toUid) {
        // Same rules as showLike: hidden from the target, and the vote buttons are locked for the
        // user who voted.
        if (toUid == HSingApplication.getInstance().getUid()) {
            return;
        }
        if (fromUid == HSingApplication.getInstance().getUid()) {
            eliminateText.setEnabled(false);
            passText.setEnabled(false);
            eliminateText.setSelected(false);
        }
        if (unlikeAnimator != null) {
            unlikeText.setText(String.format(HSingApplication.getResString(R.string.un_like), fromNick));
            unlikeAnimator.start();
        }
    }

    private void initEndGame(Context context) {
        endGameText = new TextView(context);
        // Centred end-game banner with the same 720 ms slide as the NEXT banner.
        endGameText.setBackgroundResource(R.drawable.end);
        endGameText.setText(HSingApplication.getResString(R.string.end_game));
        endGameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
        endGameText.setTextColor(Color.WHITE);
        endGameText.setGravity(Gravity.CENTER);

        LayoutParams linkParams = new LayoutParams(LayoutParams.WRAP_CONTENT
                , LayoutParams.WRAP_CONTENT);
        linkParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(endGameText, linkParams);

        PropertyValuesHolder xValuesHolder = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                Keyframe.ofFloat(0f, -ViewUtil.getScreenWidth()),
                Keyframe.ofFloat(0.33f, 0),
                Keyframe.ofFloat(0.66f, ViewUtil.dpToPxApp(7)),
                Keyframe.ofFloat(1f, ViewUtil.getScreenWidth()));
        endGameAnimator = ObjectAnimator.ofPropertyValuesHolder(endGameText, xValuesHolder)
                .setDuration(720);
        endGameAnimator.setInterpolator(new LinearInterpolator());
        endGameAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                endGameText.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                endGameText.setVisibility(INVISIBLE);
                // Returns to the start panel once the banner has passed; this also runs when the
                // animator is cancelled.
                showStartOpt();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    // 根据自己在麦上的评价状态更新按钮
    public void updatePassButton() {
        // Tracks whether the local user's vote state was applied; if not, the default state below
        // is used.
        boolean set = false;
        if (inSeat) {
            // Seat entries may be null and are skipped.
            KRoomUserInfo[] mUserList = KRoomCore.getInstance().getMicUsers();
            for (int i = 0; i < mUserList.length; i++) {
                KRoomUserInfo user = mUserList[i];
                if (user != null) {
                    if (user.getUid() == HSingApplication.getInstance().getUid()) {
                        passText.setVisibility(VISIBLE);
                        // For a like state of 1 or -1 both buttons are disabled, with eliminate
                        // marked as selected.
                        if (user.getLikeState() == 1 || user.getLikeState() == -1) {
                            passText.setEnabled(false);
                            eliminateText.setEnabled(false);
                            passText.setSelected(false);
                            eliminateText.setSelected(true);
                        } else if (user.getLikeState() == 2 || user.getLikeState() == -2) {
                            eliminateText.setEnabled(false);
                            passText.setEnabled(false);
                            passText.setSelected(true);
                            eliminateText.setSelected(false);
                        } else {
                            // Any other like state leaves set false, so the default enabled state
                            // below applies.
                            break;
                        }
                        set = true;
                        break;
                    }
                }
            }
        }
        // Reached when not seated, when the local user is not in the seat list, or when no vote
        // state matched. The pass button is then visible only when seated, enabled and selected,
        // and the eliminate button is left as it was.
        if (!set) {
            passText.setVisibility(inSeat ? VISIBLE : INVISIBLE);
            passText.setEnabled(true);
            passText.setSelected(true);
        }
    }

    public void showEndGame() {
        // Clears everything first; the banner's end listener then reopens the start panel.
        resetViews();
        if (endGameAnimator != null) {
            endGameAnimator.start();
        }
    }

    private void initLyrics(Context context) {
        // Lyrics panel for the local singer, laid out like the play panel below the same top
        // margin and hidden until lyricsShowAnimator starts.
        lyricsTipLayout = new RelativeLayout(context);
        lyricsTipLayout.setBackgroundResource(R.drawable.shape_lyrics_tip);
        LayoutParams lyricsTipParams = new LayoutParams(-1, -1);
        lyricsTipParams.topMargin = smallMargin;
        addView(lyricsTipLayout, lyricsTipParams);
        lyricsTipLayout.setVisibility(INVISIBLE);
        timeText = new TextView(context);
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        timeText.setTextColor(Color.WHITE);
        LayoutParams timeParams = new LayoutParams(-2, -2);
        timeParams.setMarginStart(ViewUtil.dpToPxApp(16));
        timeParams.topMargin = ViewUtil.dpToPxApp(5);
        lyricsTipLayout.addView(timeText, timeParams);
        lyricsCloseIcon = new ImageView(context);
        lyricsCloseIcon.setImageResource(R.drawable.black_jack_close);
        lyricsCloseIcon.setOnClickListener(closeClickListener);
        LayoutParams closeParams = new LayoutParams(-2, -2);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        closeParams.setMarginEnd(ViewUtil.dpToPxApp(12));
        closeParams.topMargin = ViewUtil.dpToPxApp(8);
        lyricsTipLayout.addView(lyricsCloseIcon, closeParams);
        // Inflated with no parent, so only the scroll view's own attributes apply until it is
        // added below.
        lyricsScroll = (ScrollView) View.inflate(context, R.layout.lyrics_scroll_view, null);
        lyricsScroll.setScrollbarFadingEnabled(false);
        // A fixed 111 dp scroll window starts 30 dp down, below the timer and the close icon.
        LayoutParams scrollTipParams = new LayoutParams(-1, ViewUtil.dpToPxApp(111));
        scrollTipParams.setMargins(ViewUtil.dpToPxApp(14), ViewUtil.dpToPxApp(30)
                , ViewUtil.dpToPxApp(12), 0);
        lyricsTipLayout.addView(lyricsScroll, scrollTipParams);
        lyricsText = new TextView(context);
        lyricsText.setFadingEdgeLength(ViewUtil.dpToPxApp(17));
        lyricsText.setVerticalFadingEdgeEnabled(true);
        lyricsText.setGravity(Gravity.START);
        lyricsText.setLineSpacing(0, 1.07f);
        lyricsText.setTextColor(Color.WHITE);
        lyricsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);

        LayoutParams lyricsTextParams = new LayoutParams(-1, -1);

        // The 70 dp end margin keeps the lyrics clear of the 57 dp cancel button at the bottom
        // end.
        lyricsTextParams.setMarginEnd(ViewUtil.dpToPxApp(70));
        // Wraps the text in a LinearLayout because a ScrollView holds a single child.
        LinearLayout lyricsLayout = new LinearLayout(getContext());
        lyricsLayout.addView(lyricsText);
        lyricsScroll.addView(lyricsLayout, lyricsTextParams);

        cancelView = new SingCancelView(context);
        cancelView.setId(R.id.tv_not_sing);

        cancelView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stops the progress ring before notifying, so it does not keep running after the
                // user has cancelled.
                cancelView.cancelProgressAnimation();
                if (actionListener != null) {
                    actionListener.onCancel();
                }
            }
        });
        cancelLayoutParams =
                new RelativeLayout.LayoutParams(ViewUtil.dpToPxApp(57), ViewUtil.dpToPxApp(57));
        cancelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        cancelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        cancelLayoutParams.setMarginEnd(ViewUtil.dpToPxApp(23));
        cancelLayoutParams.bottomMargin = ViewUtil.dpToPxApp(11);
        lyricsTipLayout.addView(cancelView, cancelLayoutParams);

        // Same 240 ms left-to-centre slide as the guide panel.
        PropertyValuesHolder lyricsValuesHolder = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                Keyframe.ofFloat(0f, -ViewUtil.getScreenWidth()),
                Keyframe.ofFloat(1f, 0));
        lyricsShowAnimator = ObjectAnimator.ofPropertyValuesHolder(lyricsTipLayout, lyricsValuesHolder)
                .setDuration(240);
        lyricsShowAnimator.setInterpolator(new LinearInterpolator());
        lyricsShowAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                lyricsTipLayout.setVisibility(VISIBLE);
                // The lyrics close icon follows isHander at the moment the panel appears.
                lyricsCloseIcon.setVisibility(isHander ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Slides out to the right and hides the panel at the end.
        PropertyValuesHolder lyricsHideHolder = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                Keyframe.ofFloat(0f, 0),
                Keyframe.ofFloat(1f, ViewUtil.getScreenWidth()));
        lyricsHideAnimator = ObjectAnimator.ofPropertyValuesHolder(lyricsTipLayout, lyricsHideHolder)
                .setDuration(240);
        lyricsHideAnimator.setInterpolator(new LinearInterpolator());
        lyricsHideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                lyricsTipLayout.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public void showExcellent() {
        resetViews();
        // The excellent sound plays only when voiceEnabled is false.
        if (!KRoomCore.getInstance().voiceEnabled) {
            MediaUtil.playYichandaodi();
        }
        // After resetViews the animator is no longer running, so the check only matters if it
        // restarts from a listener.
        if (excellentAnimator != null && !excellentAnimator.isRunning()) {
            excellentAnimator.start();
        }
    }

    /**
     * Same as showExcellent but with no sound.
     */
    public void showAwkward() {
        resetViews();
        if (awkwardAnimator != null && !awkwardAnimator.isRunning()) {
            awkwardAnimator.start();
        }
    }

    public void showNoOne() {
        resetViews();
        // Like showExcellent, the sound is tied to voiceEnabled being false.
        if (!KRoomCore.getInstance().voiceEnabled) {
            MediaUtil.playWurenxianchan();
        }
        if (noOneAnimator != null && !noOneAnimator.isRunning()) {
            noOneAnimator.start();
        }
    }

    /**
     * Loads the avatar and starts the banner only when it is not already running; it does not
     * reset the other stages itself.
     */
    public void showOpportunity(String avatar, String nick) {
        if (opportunityAnimator != null && !opportunityAnimator.isRunning()) {
            ImageLoader.getInstance().displayImage(avatar, opportunityAvatar);
            opportunityAnimator.start();
        }
    }

    /**
     * Plays the NEXT banner unless it is already running; the banner's end opens the guide.
     */
    private void playNextAnimation() {
        if (nextAnimator != null && !nextAnimator.isRunning()) {
            nextAnimator.start();
        }
    }

    private void showSongName(String songName) {
        if (yourTimeAnimator != null && !yourTimeAnimator.isRunning()) {
            // Wraps the song name in 《 》 brackets before the banner plays.
            yourTimeSongText.setText("《" + songName + "》");
            yourTimeAnimator.start();
        }
    }
}
