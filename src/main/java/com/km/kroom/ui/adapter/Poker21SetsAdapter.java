/*
 * Drives the per-seat display for a 21-point card game on top of KroomSeatsAdapter: it registers
 * itself as the seat adapter and adds a Poker21Item to each seat view. Callers push a shared list
 * of UserStateInfo, a game mode and a winner list; each push or per-user flag change ends in
 * notifyDataSetChanged. The list then calls bindSeat and updateSeatState for every seat. By mode,
 * updateSeatState shows cards, points or readiness from the matching user state. One-shot flags on
 * the state objects trigger a short animation once and are cleared when consumed.
 */
package com.km.kroom.ui.adapter;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.km.kroom.KRoomCore;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.K;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.UserStateInfo;
import com.quavovo.hsing.utils.MediaUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.yinlang.app.R;

import eu.davidea.flipview.FlipView;

import java.util.ArrayList;
import java.util.List;

public class Poker21SetsAdapter implements IPoker21SetsAdapter {

    /**
     * Shared seat list that this class draws into; every state change here ends with a full
     * refresh of it.
     */
    KroomSeatsAdapter seatsAdapter;
    /**
     * Held by reference, not copied, and the state objects in it are changed in place (state,
     * add/change flags, propers add value).
     */
    private List<UserStateInfo> userStates;
    /**
     * Selects the rendering in updateSeatState: 1 cards, 2 points, 3 ready; 0 or any other value
     * shows nothing.
     */
    private int gameMode;
    /**
     * Users whose point image gets the win variant in points mode; null or empty means no winners
     * are marked.
     */
    private List<KRoomUserInfo> winners;

    public Poker21SetsAdapter(KroomSeatsAdapter kroomSeatsAdapter) {
        this.seatsAdapter = kroomSeatsAdapter;
        // After this call the seat list routes bindSeat and updateSeatState for each seat to this
        // object until destroy unregisters it.
        this.seatsAdapter.setSeatAdapter(this);
    }

    /**
     * 刷新座位
     */
    @Override
    public void setReady(boolean isReady) {
        // The flag is not used; the call only redraws all seats from the current states.
        seatsAdapter.notifyDataSetChanged();
    }

    /**
     * 将玩家状态设为停牌
     */
    @Override
    public void setBetAmount(int uid) {
        // Sets state 3, which showPokerCards reads as the stopped count image. Only the first
        // entry with this uid changes; with no list set or an unknown uid nothing changes and no
        // refresh happens.
        if (userStates != null) {
            for (int i = 0; i < userStates.size(); i++) {
                if (userStates.get(i).getUid() == uid) {
                    userStates.get(i).setState(3);
                    seatsAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * 标记玩家加牌
     */
    @Override
    public void setScore(int uid) {
        // The flag is one-shot: showPokerCards clears it and plays the +1 animation on the next
        // redraw of that seat.
        if (userStates != null) {
            for (int i = 0; i < userStates.size(); i++) {
                if (userStates.get(i).getUid() == uid) {
                    userStates.get(i).setAddPoker(true);
                    seatsAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * 标记玩家换牌
     */
    @Override
    public void setCardCount(int uid) {
        // One-shot like the add flag, but checked only when no add flag is set, so an add that is
        // also pending wins and this flag waits for a later redraw.
        if (userStates != null) {
            for (int i = 0; i < userStates.size(); i++) {
                if (userStates.get(i).getUid() == uid) {
                    userStates.get(i).setChangePoker(true);
                    seatsAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public void destroy() {
        // Undoes the registration made in the constructor; the Poker21Item views stay in the seats
        // until another adapter's bindSeat destroys them.
        seatsAdapter.removeSeatAdapter(this);
    }

    @Override
    public void setUserStates(List<UserStateInfo> userStates) {
        // A new list replaces the old one entirely, so flags set on the old objects are lost.
        this.userStates = userStates;
        seatsAdapter.notifyDataSetChanged();
    }

    @Override
    public void setPlayers(int pokerMode, int round, List<KRoomUserInfo> winners) {
        // The round argument is not stored; only the mode and winners affect drawing.
        gameMode = pokerMode;
        this.winners = winners;
        seatsAdapter.notifyDataSetChanged();
    }

    @Override
    public void bindSeat(KroomSeatsAdapter.RadioSeatsViewHolder holder, int position) {
        // A seat may still hold a CustomItem from another seat adapter; it is destroyed first so
        // its views are removed before this layout is added. An existing Poker21Item is reused, so
        // the layout is added only once per view.
        ISeatAdapter.CustomItem oldItem = holder.customItem;
        if (oldItem != null && !(oldItem instanceof Poker21Item)) {
            oldItem.destroy();
            holder.customItem = null;
        }
        if (holder.customItem == null) {
            holder.customItem = new Poker21Item((RelativeLayout) holder.itemView);
        }
    }

    @Override
    public void updateSeatState(KroomSeatsAdapter.RadioSeatsViewHolder holder, int position) {
        KRoomUserInfo userInfo = seatsAdapter.getSeat(position);
        Poker21Item item = (Poker21Item) holder.customItem;
        // Hidden first so a recycled seat never shows the previous occupant's cards; it is shown
        // again only when a matching state is found. The cast needs bindSeat to have run for this
        // holder.
        item.blackJackLayout.setVisibility(View.GONE);
        if (userInfo == null || userStates == null || gameMode == 0)
            return;

        UserStateInfo userState = null;
        // There is no break, so if two states share a uid the last one in the list is used.
        for (int j = 0; j < userStates.size(); j++) {
            if (userStates.get(j).getUid() == userInfo.getUid()) {
                userState = userStates.get(j);
            }
        }
        if (userState != null) {
            item.blackJackLayout.setVisibility(View.VISIBLE);
            switch (gameMode) {
                case 1:
                    showPokerCards(holder, item, userState);
                    break;
                case 2:
                    showPointsState(item, userState);
                    break;
                case 3:
                    showReadyState(holder, item, userState);
                    break;
            }
        }
    }

    /**
     * 显示准备状态
     */
    private void showReadyState(KroomSeatsAdapter.RadioSeatsViewHolder holder, Poker21Item item, UserStateInfo userState) {
        // Ready shows a fixed drawable on the count flip; not ready hides the flip and shows the
        // holder's ready text.
        if (userState.isReady()) {
            item.countFlip.setVisibility(View.VISIBLE);
            item.countFlip.flipSilently(true);
            item.countFlip.setRearImage(R.drawable.ready_for_play_game);
        } else {
            item.countFlip.setVisibility(View.GONE);
            holder.readyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示点数状态
     */
    private void showPointsState(Poker21Item item, UserStateInfo userState) {
        item.countFlip.setVisibility(View.VISIBLE);
        item.countFlip.flipSilently(true);
        // The name is built from the point total, e.g. 17 gives "poker_points_17"; if the uid is
        // in winners it is replaced by "poker_points_win_17".
        item.countFlip.setRearImage(K.getDrawableId("poker_points_" + userState.getPointAll()));
        if (winners != null && winners.size() > 0) {
            for (int j = 0; j < winners.size(); j++) {
                if (userState.getUid() == winners.get(j).getUid()) {
                    item.countFlip.setRearImage(K.getDrawableId("poker_points_win_" + userState.getPointAll()));
                }
            }
        }
    }

    /**
     * 显示扑克牌状态
     */
    private void showPokerCards(KroomSeatsAdapter.RadioSeatsViewHolder holder, Poker21Item item, UserStateInfo userState) {
        // Each flag is cleared here so the animation plays once per flag, even though every later
        // refresh redraws this seat.
        if (userState.isAddPoker()) {
            userState.setAddPoker(false);
            item.playAddPokerAnim();
        } else if (userState.isChangePoker()) {
            userState.setChangePoker(false);
            item.playChangePokerAnim();
        }

        // Parses the comma list and drops zero entries, e.g. "5,0,10" gives [5, 10]. At least one
        // nonzero entry is expected, since the last card is read from this list below.
        String pokerListStr[] = userState.getPokerList().split(",");
        List<Integer> pokerList = new ArrayList<>();

        for (int j = 0; j < pokerListStr.length; j++) {
            if (Integer.parseInt(pokerListStr[j]) != 0) {
                pokerList.add(Integer.parseInt(pokerListStr[j]));
            }
        }

        // A total above 21 counts as bust, e.g. 23; exactly 21 does not.
        boolean isBust = userState.getPointAll() > 21 ? true : false;
        // The local user sees the last card's small image; other seats see only the card count.
        final boolean isSelfPlay = userState.getUid() == HSingApplication.getInstance().getUid() ? true : false;
        // With [5, 10] and a total of 23, these names are "poker_small_10" and
        // "poker_count_lose_2"; with a total of 15 the second is "poker_count_2".
        final int pokerSmallImage = K.getDrawableId("poker_small_" + pokerList.get(pokerList.size() - 1));
        final int pokerCountRes = K.getDrawableId((isBust ? "poker_count_lose_" : "poker_count_") + pokerList.size());
        // State 3 takes precedence over a pending reveal and shows the stopped image for the card
        // count at once, e.g. "poker_count_stop_2".
        if (userState.getState() == 3) {
            item.countFlip.setVisibility(View.VISIBLE);
            item.countFlip.flipSilently(true);
            item.countFlip.setRearImage(K.getDrawableId("poker_count_stop_" + pokerList.size()));

        } else if (userState.getPropers().getAdd().equals("1")) {
            userState.getPropers().setAdd("0");
            if (isBust) {
                // The bust sound plays only while voiceEnabled is false.
                if (!KRoomCore.getInstance().voiceEnabled) {
                    MediaUtil.playBaopai();
                }
            }
            // With a single card the count image is hidden until the delayed scale-in reveals it.
            if (pokerList.size() == 1) {
                item.countFlip.setVisibility(View.GONE);
            }
            // The reveal waits 3000 ms. The runnable keeps this item and the computed images, not
            // the seat position.
            holder.itemView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // From the second card on, the large flip scales in, flips, and later hides
                    // itself while the count updates. The first card instead scales in the count
                    // flip, whose animation listener flips it.
                    if (pokerList.size() > 1) {
                        item.blackJackFlip.setRearImage(isSelfPlay ? pokerSmallImage : pokerCountRes);//判断是否自己还是别人，自己使用小牌型
                        item.blackJackFlip.startAnimation(item.flipInAnim);
                        item.countFlip.setVisibility(View.VISIBLE);
                        item.countFlip.setRearImage(isSelfPlay ? pokerSmallImage : pokerCountRes);
                    } else {
                        item.countFlip.setRearImage(isSelfPlay ? pokerSmallImage : pokerCountRes);//判断是否自己还是别人，自己使用小牌型
                        item.countFlip.startAnimation(item.countInAnim);
                    }
                }
            }, 3000);
        } else {
            item.countFlip.setVisibility(View.VISIBLE);
            item.countFlip.flipSilently(true);
            item.countFlip.setRearImage(isSelfPlay ? pokerSmallImage : pokerCountRes);//判断是否自己还是别人，自己使用小牌型
        }
    }


    /**
     * Seat overlay for the card game, inflated into the seat's root view. Holds the flip views and
     * their view animations, so each item's animations act only on its own views.
     */
    public static class Poker21Item implements ISeatAdapter.CustomItem {
        private RelativeLayout rootView;
        private FlipView blackJackFlip;
        private FlipView countFlip;
        private TextView addCountText;
        private Animation flipInAnim;
        private Animation flipOutAnim;
        private Animation countInAnim;
        private RelativeLayout blackJackLayout;

        Poker21Item(RelativeLayout root) {
            rootView = root;
            // The layout is inflated directly into the root, so its children sit alongside the
            // seat's own views; destroy removes the container again.
            View.inflate(root.getContext(), R.layout.kroom_recy_item_seats_black_jack, root);
            addCountText = (TextView) root.findViewById(R.id.tv_poker_add_count);
            addCountText.setVisibility(View.INVISIBLE);
            blackJackLayout = (RelativeLayout) root.findViewById(R.id.rl_black_jack);

            initCountFlip(root);
            initBlackJackFlip(root);

            LottieAnimationView blackJackLav = (LottieAnimationView) root.findViewById(R.id.lav_black_jack);
        }

        @Override
        public void destroy() {
            // Removes only the container found at rl_black_jack; other views inflated with it stay
            // in the root.
            rootView.removeView(blackJackLayout);
        }

        public void playAddPokerAnim() {
            // Over 1500 ms linear: fade in while rising from +10 dp to 0 in the first 375 ms, hold
            // until 1125 ms, then fade out while moving to -10 dp. The listener sets the "+1" text
            // and hides the label at the end.
            PropertyValuesHolder alpha = PropertyValuesHolder.ofKeyframe(View.ALPHA, Keyframe.ofFloat(0f, 0f), Keyframe.ofFloat(.25f, 1f), Keyframe.ofFloat(.75f, 1f), Keyframe.ofFloat(1f, 0f));
            PropertyValuesHolder transY = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_Y, Keyframe.ofFloat(0f, ViewUtil.dpToPxApp(10.0f)), Keyframe.ofFloat(.25f, 0f), Keyframe.ofFloat(.75f, 0f), Keyframe.ofFloat(1f, -ViewUtil.dpToPxApp(10.0f)));
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(addCountText, alpha, transY).setDuration(1500);
            animator.setInterpolator(new LinearInterpolator());
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    addCountText.setText("+1");
                    addCountText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                    addCountText.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    addCountText.setVisibility(View.INVISIBLE);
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

        /**
         * Same motion and timing as the add animation, but with empty text and the change_poker
         * icon drawn at the start of the label.
         */
        public void playChangePokerAnim() {
            PropertyValuesHolder alpha = PropertyValuesHolder.ofKeyframe(View.ALPHA, Keyframe.ofFloat(0f, 0f), Keyframe.ofFloat(.25f, 1f), Keyframe.ofFloat(.75f, 1f), Keyframe.ofFloat(1f, 0f));
            PropertyValuesHolder transY = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_Y, Keyframe.ofFloat(0f, ViewUtil.dpToPxApp(10.0f)), Keyframe.ofFloat(.25f, 0f), Keyframe.ofFloat(.75f, 0f), Keyframe.ofFloat(1f, -ViewUtil.dpToPxApp(10.0f)));
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(addCountText, alpha, transY).setDuration(1500);
            animator.setInterpolator(new LinearInterpolator());
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    addCountText.setText("");
                    addCountText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.change_poker, 0, 0, 0);
                    addCountText.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    addCountText.setVisibility(View.INVISIBLE);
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

        private void initCountFlip(View root) {
            countFlip = (FlipView) root.findViewById(R.id.iv_poker_count);
            countFlip.setVisibility(View.GONE);
            // On start the count flip becomes visible; when the scale-up ends it flips to the rear
            // image set just before startAnimation.
            countInAnim = AnimationUtils.loadAnimation(root.getContext(), R.anim.scale_up);
            countInAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    countFlip.setVisibility(View.VISIBLE);

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    countFlip.flip(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        private void initBlackJackFlip(View root) {
            blackJackFlip = (FlipView) root.findViewById(R.id.is_black_jack);
            blackJackFlip.setVisibility(View.GONE);

            // Scale-up makes the large flip visible, then flips it to the rear. 2500 ms later it
            // flips back and starts flipOutAnim.
            flipInAnim = AnimationUtils.loadAnimation(root.getContext(), R.anim.scale_up);
            flipInAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    blackJackFlip.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    blackJackFlip.flip(true);
                    blackJackFlip.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            blackJackFlip.flip(false);
                            blackJackFlip.startAnimation(flipOutAnim);
                        }
                    }, 2500);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // Assigned after flipInAnim's listener is created; that listener reads the field only
            // when its delayed runnable runs.
            flipOutAnim = AnimationUtils.loadAnimation(root.getContext(), R.anim.scale_down);
            flipOutAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // INVISIBLE keeps the view's space in the layout, unlike GONE used at setup.
                    blackJackFlip.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }
}
