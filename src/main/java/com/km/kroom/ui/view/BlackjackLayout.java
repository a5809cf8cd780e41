/*
 * Draws a 21-point card game panel inside a room and sends the player's actions to KRoomJNI.
 * updateState drives the panel: it hides almost everything, then rebuilds the screen for the
 * incoming status. Status 0 shows the guide, 1 plays the deal animation and starts the round
 * countdown, 2 shows the result, and 3 shows a waiting countdown. setMyPoker draws the player's
 * hand only while gameState is 1, so it must run after updateState has set that status. It also
 * stores pointsAll, bomb, perfect and userState, which the deal animation's end listener reads
 * later to choose what to show. Button clicks call KRoomJNI with the stored round, so round must
 * already match the server's current round when a button is pressed.
 */
package com.km.kroom.ui.view;

import JNI.pack.KRoomJNI;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.km.kroom.KRoomCore;
import com.km.kroom.KRoomPresenter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.K;
import com.quavovo.hsing.event.ReportEvent;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.UserStateInfo;
import com.quavovo.hsing.utils.ButtonUtils;
import com.quavovo.hsing.utils.MediaUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.BorderRoundImageView;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One view object keeps all game state in plain fields, and it is read and written only from the
 * UI thread through the posted runnables and animation callbacks.
 */
public class BlackjackLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * Extra height added to the half-width height that onMeasure sets. It is computed once per
     * process through the app-wide dp conversion.
     */
    static final int offsetPx = ViewUtil.dpToPxApp(5);
    /**
     * Called after a start or restart request has been sent. It is not called for any other
     * action.
     */
    private OnActionListener actionListener;
    // 游戏当前轮次
    private int round;
    // 游戏中目前人数
    private int playerCount;
    // 目前房间游戏状态
    private int gameState;
    // 是否是房间玩家.
    private boolean seated;

    // 房间信息:庄码
    private int zhuma;
    // 最多显示宽度
    private int maxCardsWidth = ViewUtil.getScreenWidth() - ViewUtil.dpToPxApp(64);

    // 等待时间
    private int waitCountdown;
    // 准备的人数
    private int readyUsers;
    // 等待计时任务是否已经启动.
    private boolean waitStarted;
    /**
     * Seconds left in the current round. updateState sets it from waitCo when the status becomes
     * 1, and roundCountdownTask lowers it once per second.
     */
    private int roundCountdown;

    private TextView pointsText;
    private ImageView ruleButton;
    private ImageView closeButton;
    private TextView countdownText;
    private TextView titleText;
    private LottieAnimationView dealAnimation;
    private LottieAnimationView perfectAnimation;
    private TextView guideText;
    private LinearLayout controlLayout;
    private TextView startButton;
    private TextView changeCardsButton;
    private TextView addCardsButton;
    private TextView stopButton;
    private TextView againButton;
    // 我的牌
    private RelativeLayout myPokerLayout;
    // 我手中拥有的点数总和.
    private int pointsAll;
    // 是否爆牌
    private boolean bomb;
    // 是否黑杰克
    private boolean perfect;
    // 换牌需要的金币数
    private int changeCost;
    // 自己的信息
    private KRoomUserInfo selfUser;
    /**
     * Server state of the player, copied in setMyPoker. The deal animation's end listener treats 3
     * as "stopped adding cards" and shows the stop text instead of the controls.
     */
    private int userState;


    public BlackjackLayout(Context context) {
        this(context, null);
    }

    public BlackjackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlackjackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 初始化点数信息View
     */
    private void initPointsViews() {
        // 解析规则按钮
        ruleButton = findViewById(R.id.iv_black_jack_rule);
        // Every clickable child uses this view as its listener, so onClick tells them apart by
        // view id.
        ruleButton.setOnClickListener(this);

        // 显示当前点数
        pointsText = findViewById(R.id.tv_black_jack_points);
        // 默认隐藏点数
        pointsText.setVisibility(View.GONE);
    }


    private void initCloseAndCountdown() {
        // 关闭游戏按钮,默认隐藏
        closeButton = findViewById(R.id.iv_black_jack_close);
        closeButton.setOnClickListener(this);
        // initControlButtons, which runs later in initViews, shows this button again for roles 500
        // and 200.
        closeButton.setVisibility(View.GONE);

        // countdown
        countdownText = findViewById(R.id.tv_black_jack_countdown);
    }

    private void initTitle() {
        // title
        titleText = findViewById(R.id.tv_black_jack_title);
        // The first and last characters of the title string are covered by image spans, so the
        // string resource needs at least two characters around the text.
        SpannableStringBuilder builder = new SpannableStringBuilder(HSingApplication.getResString(R.string.blackjack_title));
        builder.setSpan(new ImageSpan(getContext(), R.drawable.blackjack_title_left), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ImageSpan(getContext(), R.drawable.blackjack_title_right), builder.length() - 1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleText.setText(builder);
    }

    private void initGuideAndAnimation() {
        // 两张自己的牌
        myPokerLayout = findViewById(R.id.rl_my_poker);

        // 做引导作用
        guideText = findViewById(R.id.tv_black_jack_guide);
        // 配置房间信息
        KRoomInfo roomInfo = KRoomJNI.fetchRoomInfo();
        // The stake value is read once here for the first guide text. updateState reads it again
        // on each accepted update.
        if (roomInfo != null && roomInfo.getPropers() != null) {
            zhuma = roomInfo.getPropers().getZhuma();
        }

        if (zhuma > 0) {
            SpannableStringBuilder builder = new SpannableStringBuilder(String.format(HSingApplication.getResString(R.string.black_jack_guide_zhuma), zhuma));
            // The red span runs from the first full-width opening parenthesis to the end of the
            // formatted guide text.
            int index = builder.toString().indexOf("（");

            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6669")), index, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            guideText.setText(builder);
        } else {
            guideText.setText(new SpannableStringBuilder(HSingApplication.getResString(R.string.black_jack_guide)));
        }

        perfectAnimation = findViewById(R.id.lav_perfect);

        // 发牌动画
        dealAnimation = findViewById(R.id.lav_black_jack);
        dealAnimation.setAnimation("fapai.json");
        dealAnimation.setImageAssetsFolder("images");
        // The deal animation hides the hand while it plays and reveals it when it ends. The end
        // callback uses whatever setMyPoker has stored by that time, so the hand data should
        // arrive before the animation finishes.
        dealAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The hand is hidden here so that cards drawn by setMyPoker during the animation
                // appear only once dealing ends. The sound plays only when KRoomCore's
                // voiceEnabled flag is false.
                myPokerLayout.setVisibility(View.INVISIBLE);
                // 播放发牌声音
                if (!KRoomCore.getInstance().voiceEnabled)
                    MediaUtil.playXipai();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Priority at the end of dealing: a player who is not seated just loses the guide
                // text. A seated player sees the bust text first, then the stopped text for
                // userState 3, and otherwise the controls, unless the hand totals exactly 21.
                dealAnimation.setVisibility(GONE);
                myPokerLayout.setVisibility(View.VISIBLE);
                if (!seated) {
                    guideText.setVisibility(GONE);
                } else {
                    // 显示我拥有的点数总和
                    pointsText.setText(String.format(HSingApplication.getResString(R.string.blackjack_points), pointsAll));

                    if (bomb) {
                        guideText.setText(HSingApplication.getResString(R.string.black_jack_bomb));
                    } else if (userState == 3) {
                        // 自己的状态为不在抢牌
                        guideText.setText(HSingApplication.getResString(R.string.stop_add_poker));
                    } else {
                        guideText.setVisibility(GONE);
                        // 加牌控制栏显示
                        controlLayout.setVisibility(VISIBLE);
                        // With a total of exactly 21 the controls just shown are hidden again, so
                        // no more actions are possible. The guide turns red, and updateState
                        // restores its color on the next update.
                        if (perfect) {
                            controlLayout.setVisibility(GONE);
                            guideText.setVisibility(VISIBLE);
                            guideText.setTextColor(Color.parseColor("#FF6669"));
                            guideText.setText(HSingApplication.getResString(R.string.black_jack_perfect));

                            perfectAnimation.setVisibility(VISIBLE);
                            perfectAnimation.playAnimation();
                        }
                    }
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

    /**
     * controlLayout is bound in initControlButtons and only read later, inside the deal listener.
     * closeButton must be bound before initControlButtons runs, because that method may make it
     * visible.
     */
    private void initViews() {
        initPointsViews();

        initCloseAndCountdown();

        initGuideAndAnimation();

        initControlButtons();

        initTitle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    // 高度固定为宽度的一半再加上偏移
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming height spec is ignored. For example, a 1000 px width gives an exact height
        // of 500 px plus offsetPx.
        int size = View.MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec((int) (size * 0.5f + offsetPx), View.MeasureSpec.EXACTLY));
    }

    /**
     * 游戏轮次到计时.
     */
    private Runnable roundCountdownTask = new Runnable() {
        @Override
        public void run() {
            // The value drops before it is shown. With waitCo 10, the first tick after one second
            // shows 9, and the tick that reaches 0 hides the text. A start value of 0 or less
            // hides it on the first tick.
            roundCountdown--;

            countdownText.setText(roundCountdown + "");
            countdownText.setVisibility(View.VISIBLE);

            // The task posts itself again only while time is left. updateState and
            // onDetachedFromWindow remove pending ticks, so a new round never runs two chains at
            // once.
            if (roundCountdown > 0) {
                postDelayed(roundCountdownTask, 1000);
            } else {
                countdownText.setVisibility(GONE);
            }
        }
    };

    /**
     * 倒计时处理
     */
    private void startRoundCountdown() {
        // The first tick is delayed by one second, so the start value itself is never displayed.
        postDelayed(roundCountdownTask, 1000);
    }

    /**
     * 待机时间减少.
     */
    private Runnable waitCountdownTask = new Runnable() {
        @Override
        public void run() {
            // This chain is posted on guideText, not on this view, so it has to be removed through
            // guideText. showWaitingPlayers redraws only while gameState is 3.
            waitCountdown--;

            showWaitingPlayers();

            if (waitCountdown > 0) {
                // The task keeps posting itself until waitCountdown reaches 0. It reads the field
                // on each tick, so a new value written by updateState takes effect on the next
                // tick.
                guideText.postDelayed(this, 1000L);
            }
        }
    };

    /**
     * 显示自己拥有的牌.
     *
     * @param userStateInfo 自己的信息.
     */
    public void setMyPoker(UserStateInfo userStateInfo) {
        // 用于判断是否是房间成员
        seated = userStateInfo != null;
        // A null userStateInfo means the user is a spectator. This call replaces the seated flag
        // that updateState set.
        pointsAll = seated ? userStateInfo.getPointAll() : 0;
        bomb = false;
        perfect = false;
        // 更改左上点数控件
        if (seated) {
            // The points label is refreshed when the change count is below 3 or the game is in the
            // result state. Otherwise the label keeps its previous total while pointsAll still
            // changes.
            if (userStateInfo.getChangeTimes() < 3 || gameState == 2) {
                // 更新点数信息
                pointsText.setText(String.format(HSingApplication.getResString(R.string.blackjack_points), pointsAll));
            }
        }

        // 仅在游戏进行中显示手牌
        if (gameState != 1) {
            // bomb and perfect have already been reset to false, so outside play the deal listener
            // never shows the bust or 21 outcome.
            return;
        }

        // removeAllViews makes getChildCount equal to the loop index during layout, which the card
        // margins depend on.
        myPokerLayout.removeAllViews();

        if (seated) {
            // 做引导作用
            bomb = userStateInfo.getPointAll() > 21;
            perfect = userStateInfo.getPointAll() == 21;

            // A total above 21 is a bust and exactly 21 is perfect. Both flags, together with this
            // state, are read by the deal animation's end listener.
            userState = userStateInfo.getState();

            // A change count of 0 greys out and disables the change button, and any other count
            // enables it. Its label is then rebuilt with the coin cost that a change click sends.
            if (userStateInfo.getChangeTimes() == 0) {
                // 换牌按钮置灰
                changeCardsButton.setTextColor(Color.parseColor("#BBBBBB"));
                changeCardsButton.setEnabled(false);
            } else {
                changeCardsButton.setTextColor(getContext().getResources().getColor(R.color.black));
                changeCardsButton.setEnabled(true);
            }
            changeCost = userStateInfo.getCoinsNeed2ChangePoker();
            changeCardsButton.setText(Utils.formatNonNull(HSingApplication.getResString(R.string.black_jack_change_cards1), changeCost));

            String[] pokers;
            // The list is comma-separated; without a comma the whole string is one card. Each
            // non-empty entry must parse as an int; empty entries and entries of 0 or below are
            // dropped below.
            if (!TextUtils.isEmpty(userStateInfo.getPokerList()) && userStateInfo.getPokerList().contains(",")) {
                pokers = userStateInfo.getPokerList().split(",");
            } else {
                // A null or empty list becomes a single empty entry, which the filter drops, so no
                // card is drawn.
                pokers = new String[]{userStateInfo.getPokerList()};
            }

            // Poker总宽度
            int width = pokers.length * ViewUtil.dpToPxApp(46) + (pokers.length - 1) * ViewUtil.dpToPxApp(10);
            // Card values are parsed twice, once for the check and once for the add. Duplicate
            // values are kept and each one is drawn as its own card.
            List<Integer> pokerList = new ArrayList<>();
            for (int i = 0; i < pokers.length; i++) {
                // A value of 0 or below, or an empty entry from a string like "3,,5", is skipped.
                // width still counts every raw entry.
                if (!TextUtils.isEmpty(pokers[i]) && Integer.parseInt(pokers[i]) > 0)
                    pokerList.add(Integer.parseInt(pokers[i]));
            }

            // 逐张显示扑克
            for (int i = 0; i < pokerList.size(); i++) {
                LottieAnimationView animationView = null;
                RelativeLayout singlePokerView = new RelativeLayout(getContext());
                // 单张扑克
                ImageView poker = new ImageView(getContext());
                // 需要区分是否爆牌,爆牌需要显示灰色背景扑克
                poker.setImageResource(K.getDrawableId((bomb ? "poker_gray_" : "poker") + pokerList.get(i)));

                // Each card is a 46 by 58 dp holder, so the shake animation and the overlay turn
                // together with the card image. A card with value 7 uses the drawable "poker7", or
                // "poker_gray_7" when busted.
                singlePokerView.addView(poker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewUtil.dpToPxApp(46), ViewUtil.dpToPxApp(58));

                // width is n cards times 46 dp plus (n - 1) gaps of 10 dp. On a 360 dp screen the
                // limit is 296 dp: five cards need 270 dp and keep a 56 dp step, while six need
                // 326 dp and overlap at a 21 dp step.
                if (width > maxCardsWidth) {
                    // 牌过多,缩短两牌之间间距
                    params.setMarginStart(myPokerLayout.getChildCount() * ViewUtil.dpToPxApp(21));
                } else {
                    // A 56 dp step is the 46 dp card plus the 10 dp gap used in the width
                    // estimate.
                    params.setMarginStart(myPokerLayout.getChildCount() * ViewUtil.dpToPxApp(56));
                }

                myPokerLayout.addView(singlePokerView, params);

                // 最后一张牌添加晃动动画
                if (i == pokerList.size() - 1 && userStateInfo.getChangeTimes() < 3) {
                    // Only the last card, and only when the change count is below 3, gets the
                    // shake and the hp.json overlay.
                    animationView = new LottieAnimationView(getContext());
                    animationView.setAnimation("hp.json");
                    animationView.setImageAssetsFolder("images");

                    singlePokerView.addView(animationView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                    // 添加动画(颤抖效果...)
                    ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(singlePokerView, PropertyValuesHolder.ofKeyframe(View.ROTATION,
                            Keyframe.ofFloat(0f, 0f),
                            Keyframe.ofFloat(0.1f, -13f),
                            Keyframe.ofFloat(0.2f, 0f),
                            Keyframe.ofFloat(0.3f, 13f),
                            Keyframe.ofFloat(0.4f, 0f),
                            Keyframe.ofFloat(0.5f, -9f),
                            Keyframe.ofFloat(0.6f, 0f),
                            Keyframe.ofFloat(0.7f, 9f),
                            Keyframe.ofFloat(0.8f, 0f),
                            Keyframe.ofFloat(0.9f, -3f),
                            Keyframe.ofFloat(1.0f, 0f))).setDuration(900);
                    // The shake swings between -13 and 13 degrees, then 9, then 3, and returns to
                    // 0 over 900 ms. Linear timing keeps the swings evenly spaced.
                    animator.setInterpolator(new LinearInterpolator());
                    final LottieAnimationView finalAnimationView = animationView;
                    animator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The overlay animation starts only once the shake has finished, so
                            // the two never run at the same time.
                            if (finalAnimationView != null) {
                                finalAnimationView.playAnimation();
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    animator.start();
                }
            }

            // A bust hides the controls right away, even if the deal animation is still running.
            // Its end listener later sets the same bust text.
            if (bomb) {
                guideText.setText(HSingApplication.getResString(R.string.black_jack_bomb));
                controlLayout.setVisibility(GONE);
            }

        } else {
            // 等待游戏中,显示Loading控件
            LinearLayout linear = new LinearLayout(getContext());
            // Spectators see a looping loading animation and a waiting message in place of cards,
            // and the points label is hidden.
            linear.setOrientation(LinearLayout.VERTICAL);
            linear.setGravity(Gravity.CENTER);
            LottieAnimationView animationView = new LottieAnimationView(getContext());
            animationView.setAnimation("loading.json");
            animationView.loop(true);
            animationView.playAnimation();
            animationView.setBackgroundResource(R.drawable.shape_bg_white_p10_r30);
            LinearLayout.LayoutParams animationLayoutParams = new LinearLayout.LayoutParams(ViewUtil.dpToPxApp(82), ViewUtil.dpToPxApp(31));
            animationLayoutParams.setMargins(0, ViewUtil.dpToPxApp(15), 0, 0);

            linear.addView(animationView, animationLayoutParams);

            // 提示
            TextView textView = new TextView(getContext());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            textView.setTextColor(getContext().getResources().getColor(R.color.pure_white_60));
            textView.setPadding(0, ViewUtil.dpToPxApp(5), 0, 0);
            textView.setText(HSingApplication.getResString(R.string.waiting_for_player));
            textView.setSingleLine(true);

            linear.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            myPokerLayout.addView(linear, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            pointsText.setVisibility(GONE);
        }
    }

    public void setOnActionListener(OnActionListener listener) {
        actionListener = listener;
    }

    public interface OnActionListener {
        void onAction();
    }

    /**
     * 开始21点游戏
     */
    void startGame(View view) {
        // 按钮防重复点击
        if (!ButtonUtils.isFastDoubleClick(view.getId())) {
            // The double-click guard is keyed by view id, so the start and again buttons are
            // throttled separately. Resetting pointsAll clears the last total before the next hand
            // arrives.
            pointsAll = 0;
            KRoomJNI.gameStart(0);

            if (actionListener != null) {
                actionListener.onAction();
            }
        }
    }

    /**
     * 结算每个人信息.
     *
     * @param usersInfo 赢牌的用户群.
     * @param points    目前最大点数.
     */
    public void showResult(List<KRoomUserInfo> usersInfo, int result, int points, int gold) {
        // The hand area is cleared and reused to show the outcome, with one image or a row of
        // winners.
        guideText.setVisibility(View.VISIBLE);
        myPokerLayout.setVisibility(View.VISIBLE);
        myPokerLayout.removeAllViews();

        // Result 1 shows the all-win image only when more than 4 players were set through
        // setPlayers. With 4 or fewer players it falls through to the winner list.
        if (result == 1 && playerCount > 4) {
            // 全胜.
            // 播放声音
            if (!KRoomCore.getInstance().voiceEnabled)
                MediaUtil.playAllBaopai();
            guideText.setText(HSingApplication.getResString(R.string.black_jack_all_win));

            // 图片
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(R.drawable.black_jack_all_win);

            LayoutParams params = new LayoutParams(ViewUtil.dpToPxApp(63), ViewUtil.dpToPxApp(63));
            myPokerLayout.addView(imageView, params);
        } else if (result == 3) {
            //全败
            // 播放声音
            if (!KRoomCore.getInstance().voiceEnabled)
                MediaUtil.playJieguo();
            guideText.setText(HSingApplication.getResString(R.string.black_jack_all_lose));

            // 图片
            ImageView imageView = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.black_jack_imageview, myPokerLayout, false);
            imageView.setImageResource(R.drawable.black_jack_all_lose);

            myPokerLayout.addView(imageView);
        } else if (result == 2) {
            // 无赢家显示
            // 播放声音
            if (!KRoomCore.getInstance().voiceEnabled)
                MediaUtil.playJieguo();
            guideText.setText(HSingApplication.getResString(R.string.no_win_user));

            // 图片
            ImageView imageView = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.black_jack_imageview, myPokerLayout, false);
            imageView.setImageResource(R.drawable.no_win_user);

            myPokerLayout.addView(imageView);
        } else {
            // 播放声音
            if (!KRoomCore.getInstance().voiceEnabled)
                MediaUtil.playJieguo();
            guideText.setText(HSingApplication.getResString(R.string.the_win_users));

            // usersInfo must be non-null in this branch, because size is read without a check.
            int size = usersInfo.size();
            for (int i = 0; i < size; i++) {
                // 赢牌人
                View rootView = LayoutInflater.from(getContext()).inflate(size > 3 ? R.layout.blackjack_win_user : R.layout.big_blackjack_win_user, myPokerLayout, false);

                // More than 3 winners use the compact layout with a 53 dp step, otherwise the
                // large layout with a 63 dp step. Four winners start at 0, 53, 106 and 159 dp.
                BorderRoundImageView avaterView = (BorderRoundImageView) rootView.findViewById(R.id.briv_user_avater);
                ImageView pointsImage = (ImageView) rootView.findViewById(R.id.iv_point);
                TextView nickView = (TextView) rootView.findViewById(R.id.tv_user_name);

                LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMarginStart((size > 3 ? ViewUtil.dpToPxApp(53) : ViewUtil.dpToPxApp(63)) * i);

                KRoomUserInfo roomUserInfo = usersInfo.get(i);
                // 显示信息
                TextView coinCountTextView = rootView.findViewById(R.id.tv_gold_count);
                // 赢取金币
                coinCountTextView.setText("+" + gold);
                // Every winner shows the same gold value, and the badge is hidden when it is 0.
                coinCountTextView.setVisibility(gold == 0 ? GONE : VISIBLE);
                if (roomUserInfo != null) {
                    // A null entry keeps its slot but shows no points, avatar or name. Every
                    // winner gets the same points image, for example "poker_points_win_21" when
                    // points is 21.
                    pointsImage.setImageResource(K.getDrawableId("poker_points_win_" + points));
                    ImageLoader.getInstance().displayImage(roomUserInfo.getPropers().getAvatar(), avaterView);
                    nickView.setText(roomUserInfo.getNick());
                }

                myPokerLayout.addView(rootView, params);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending round countdown ticks are dropped when the view leaves the window, so they stop
        // writing to countdownText.
        removeCallbacks(roundCountdownTask);
    }

    private void showWaitingPlayers() {
        // In any other state the hand area is left as it is, so a late tick from the wait task
        // does not overwrite result or play content.
        if (gameState != 3)
            return;

        myPokerLayout.setVisibility(View.VISIBLE);
        // The content is rebuilt on every tick with three text views: the countdown, a red notice
        // 23 dp down, and the ready count 45 dp down.
        myPokerLayout.removeAllViews();

        // 准备中
        TextView textView = new TextView(getContext());
        textView.setText(String.format(HSingApplication.getResString(R.string.black_jack_guide_wait1), waitCountdown));
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        myPokerLayout.addView(textView);

        textView = new TextView(getContext());
        textView.setText(HSingApplication.getResString(R.string.black_jack_guide_wait2));
        textView.setTextColor(Color.parseColor("#FF6669"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = ViewUtil.dpToPxApp(23);
        params.addRule(CENTER_HORIZONTAL);

        myPokerLayout.addView(textView, params);

        // 显示房间内用户状态信息
        textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textView.setTextColor(getResources().getColor(R.color.pure_white_60));
        textView.setText(String.format(HSingApplication.getResString(R.string.game_ready_users), readyUsers));

        params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = ViewUtil.dpToPxApp(45);
        params.addRule(CENTER_HORIZONTAL);

        myPokerLayout.addView(textView, params);
    }

    /**
     * 更新房间状态
     *
     * @param status  当前21点游戏状态
     * @param waitCo  等待时间 或者 游戏轮次的计时时间
     * @param round   当前轮次
     * @param users   需要显示的赢牌人
     * @param readyCo 等待中,准备人数
     */
    public void updateState(boolean seated, int status, int round, int waitCo,
                            List<KRoomUserInfo> users, int result, int points, int readyCo, int gold) {
        // 重复房间信息不更新
        if (this.round > 0 && this.round == round) {
            // The update is ignored whenever the stored round is positive and equals the incoming
            // one, whatever the status. Round 0 updates always go through.
            return;
        }

        // Both values are stored before anything else, because showResult, setMyPoker and
        // showWaitingPlayers all read them.
        this.seated = seated;
        this.gameState = status;

        // 停止发牌动画
        dealAnimation.setVisibility(GONE);
        dealAnimation.cancelAnimation();
        perfectAnimation.setVisibility(GONE);
        perfectAnimation.cancelAnimation();

        countdownText.setVisibility(GONE);
        myPokerLayout.setVisibility(GONE);
        guideText.setVisibility(GONE);

        // The red color set for a 21 hand is reset here, so the next state starts in the normal
        // color.
        guideText.setTextColor(getContext().getResources().getColor(R.color.pure_white_60));

        startButton.setVisibility(GONE);
        againButton.setVisibility(GONE);

        controlLayout.setVisibility(GONE);
        pointsText.setVisibility(GONE);

        // The round countdown is stopped on every accepted update. Only status 1 starts it again,
        // with the new waitCo value.
        removeCallbacks(roundCountdownTask);

        //获取自己的信息，用于判断角色
        selfUser = KRoomJNI.getRoomUserInfo(HSingApplication.getInstance().getUid());

        // The close button is shown for roles 500 and 200 but never hidden here. Statuses 1 and 3
        // hide it below.
        if (null != selfUser && (selfUser.getRole() == 500 || selfUser.getRole() == 200)) {
            //如果是管理员,游云管
            closeButton.setVisibility(View.VISIBLE);
        }

        KRoomInfo roomInfo = KRoomJNI.fetchRoomInfo();
        if (roomInfo != null && roomInfo.getPropers() != null) {
            zhuma = roomInfo.getPropers().getZhuma();
        }

        // The round is stored after the duplicate check, so the next update with this round is
        // dropped.
        this.round = round;
        switch (status) {
            case 0:
                // 等待状态,显示引导
                guideText.setVisibility(View.VISIBLE);

                // Reset every round.
                waitStarted = false;
                // Clearing waitStarted allows the next status-3 update to start a fresh wait
                // countdown.
                guideText.removeCallbacks(waitCountdownTask);
                // 需要显示庄码
                SpannableStringBuilder builder;
                if (zhuma > 0) {
                    builder = new SpannableStringBuilder(String.format(HSingApplication.getResString(R.string.black_jack_guide_zhuma), zhuma));

                    int index = builder.toString().indexOf("（");
                    builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6669")), index, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                } else {
                    builder = new SpannableStringBuilder(HSingApplication.getResString(R.string.black_jack_guide));
                }

                guideText.setText(builder);

                // 区分管理员,游云管,和普通用户
                if (null != selfUser && (selfUser.getRole() == 500 || selfUser.getRole() == 200)) {
                    startButton.setVisibility(View.VISIBLE);
                }

                // The title is rebuilt because statuses 1 and 2 replace it with plain round or end
                // text.
                builder = new SpannableStringBuilder(HSingApplication.getResString(R.string.blackjack_title));
                builder.setSpan(new ImageSpan(getContext(), R.drawable.blackjack_title_left), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ImageSpan(getContext(), R.drawable.blackjack_title_right), builder.length() - 1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleText.setText(builder);
                break;
            case 1:
                closeButton.setVisibility(View.GONE);
                // 重置倒计时时间
                roundCountdown = waitCo;

                // The points label is shown only to seated players. It holds the value setMyPoker
                // wrote, or "0" style text until that arrives.
                guideText.setVisibility(View.VISIBLE);
                if (seated) {
                    pointsText.setVisibility(View.VISIBLE);
                }

                waitStarted = false;
                guideText.removeCallbacks(waitCountdownTask);
                // 发牌动画
                dealAnimation.setVisibility(VISIBLE);
                // Playing the animation triggers the listener that hides the hand until dealing
                // ends and then chooses the outcome text or the controls.
                dealAnimation.playAnimation();

                // The countdown starts at the same time as the deal animation, so its first tick
                // lands one second into dealing.
                startRoundCountdown();
                guideText.setText(String.format(HSingApplication.getResString(R.string.blackjack_round_guide), round));
                titleText.setText(String.format(HSingApplication.getResString(R.string.blackjack_round), round));
                break;
            case 2:
                if (seated) {
                    pointsText.setVisibility(View.VISIBLE);
                }

                if (null != selfUser && (selfUser.getRole() == 500 || selfUser.getRole() == 200)) {
                    //如果是管理员,游云管
                    againButton.setVisibility(View.VISIBLE);
                }

                // showResult replaces the hand area. The again button is shown only for roles 500
                // and 200.
                showResult(users, result, points, gold);
                titleText.setText(HSingApplication.getResString(R.string.game_end));
                break;
            case 3:
                closeButton.setVisibility(View.GONE);
                // 准备倒计时时间
                waitCountdown = waitCo;
                // 准备加入中人数
                readyUsers = readyCo;

                // 显示等待人数
                myPokerLayout.setVisibility(View.VISIBLE);
                // Later status-3 updates only replace waitCountdown and readyUsers, and the
                // running task shows them on its next tick. The first update draws immediately and
                // starts the one-second chain.
                if (!waitStarted) {
                    // 启动等待
                    waitStarted = true;
                    showWaitingPlayers();
                    guideText.removeCallbacks(waitCountdownTask);
                    // Any pending task is removed first so that only one chain ticks on guideText.
                    guideText.postDelayed(waitCountdownTask, 1000);
                }
                break;
            default:
                break;
        }
    }

    public void updateButtonsByRole(int role) {
        // This has effect only while waiting to start. Only role 200 gets the start and close
        // buttons here, and any other role, 500 included, has them hidden.
        if (gameState == 0) {
            // 等待游戏开始状态
            if (role == 200) {
                startButton.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.VISIBLE);
            } else {
                startButton.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 加牌或者停牌以及换牌
     */
    private void initControlButtons() {
        controlLayout = findViewById(R.id.ll_black_jack_control);
        controlLayout.setVisibility(View.GONE);

        // 换一张
        changeCardsButton = findViewById(R.id.tv_black_jack_change_cards);
        changeCardsButton.setText(HSingApplication.getResString(R.string.black_jack_change_cards));
        changeCardsButton.setOnClickListener(this);

        // 继续1次
        addCardsButton = findViewById(R.id.tv_black_jack_add_cards);
        addCardsButton.setText(HSingApplication.getResString(R.string.black_jack_add_cards));
        addCardsButton.setOnClickListener(this);

        // 停止添牌
        stopButton = findViewById(R.id.tv_black_jack_stop);
        stopButton.setText(HSingApplication.getResString(R.string.black_jack_stop));
        stopButton.setOnClickListener(this);

        // 21点开始按钮text需要改变
        startButton = findViewById(R.id.tv_start);
        startButton.setText(HSingApplication.getResString(R.string.start_game));
        // 默认不显示
        startButton.setVisibility(View.GONE);
        startButton.setOnClickListener(this);

        // 再来一局
        againButton = findViewById(R.id.tv_again);
        againButton.setVisibility(View.GONE);
        againButton.setText(HSingApplication.getResString(R.string.again_game));
        againButton.setOnClickListener(this);

        //获取自己的信息，用于判断角色
        selfUser = KRoomJNI.getRoomUserInfo(HSingApplication.getInstance().getUid());

        // Roles 500 and 200 see the start and close buttons from inflation onward. The rest of the
        // time updateState decides their visibility.
        if (null != selfUser && (selfUser.getRole() == 500 || selfUser.getRole() == 200)) {
            //如果是管理员,游云管
            startButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 点击事件:
     * 1.加牌, 2.换牌, 3.停牌
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_black_jack_add_cards:
                // Each action is sent with the stored round. After an add the guide names the next
                // round, for example round 2 shows the text for round 3.
                KRoomJNI.addPoker(round);

                guideText.setVisibility(VISIBLE);
                guideText.setText(String.format(HSingApplication.getResString(R.string.wait_for_next_round), round + 1));
                controlLayout.setVisibility(GONE);
                break;
            case R.id.tv_black_jack_change_cards:
                // The coin cost shown on the button is sent as a string, and the controls stay
                // visible after a change.
                KRoomJNI.changePoker(round, changeCost + "");
                ReportUtil.reportClick(ReportEvent.Room21Poker.pokerCodeB);
                break;

            case R.id.tv_black_jack_stop:
                // 停止添牌.
                KRoomJNI.stopAddPoker(round);

                controlLayout.setVisibility(GONE);
                guideText.setVisibility(VISIBLE);
                // This is the same text that the deal listener shows when userState is 3.
                guideText.setText(HSingApplication.getResString(R.string.stop_add_poker));
                break;
            case R.id.tv_start:
                // 开始游戏-日志上报
                ReportUtil.reportClick(ReportEvent.Room21Poker.pokerCodeA);
                startGame(v);
                break;

            // 关闭游戏
            case R.id.iv_black_jack_close:
                // Closing only opens the presenter's confirmation dialog. The layout's own state
                // is not changed here.
                KRoomPresenter.getInstance().showBlackJackSwitchDialog(false);
                break;
            // 解析规则
            case R.id.iv_black_jack_rule:
                KRoomPresenter.getInstance().showBlackJackRule();
                break;
            case R.id.tv_again:
                ReportUtil.reportClick(ReportEvent.Room21Poker.pokerCodeE);
                startGame(v);
                break;
            default:
                break;
        }
    }

    public void setZhuma(int zhuma) {
        this.zhuma = zhuma;

        // The guide is redrawn only while waiting to start. In other states the value is just
        // stored, and updateState replaces it with the room's value when room properties are
        // present.
        if (gameState == 0) {
            SpannableStringBuilder builder;
            if (zhuma > 0) {
                builder = new SpannableStringBuilder(String.format(HSingApplication.getResString(R.string.black_jack_guide_zhuma), zhuma));
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6669")), builder.toString().indexOf("（"), builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                builder = new SpannableStringBuilder(HSingApplication.getResString(R.string.black_jack_guide));
            }

            guideText.setText(builder);
        }
    }

    public void setPlayers(int count) {
        // Only showResult reads this count, to decide whether result 1 shows the all-win image.
        playerCount = count;
    }
}
