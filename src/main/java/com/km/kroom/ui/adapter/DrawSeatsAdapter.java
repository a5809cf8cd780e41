/*
 * Adds a drawing-game overlay to the seats of a KroomSeatsAdapter whose seat type is 8. bindSeat
 * gives each seat holder a DrawItem, replacing other custom items, or removes the custom item for
 * other seat types. updateSeatState passes the shared stage, subStage and per-user guess results
 * to that item. The setters store game state and redraw every seat; reset registers this object
 * with the seats adapter, and destroy unregisters it and restores the start values. DrawItem turns
 * the state into the seat's score badge, action label or animation, and guess icon.
 */
package com.km.kroom.ui.adapter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.km.kroom.entity.KGuessUserInfo;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.yinlang.app.R;

public class DrawSeatsAdapter implements IDrawSetsAdapter {

    KroomSeatsAdapter seatsAdapter;
    /**
     * 0 means no round is shown; any other value is compared with each seat user's uid, and the
     * seat whose uid matches gets the action view.
     */
    int stage = 0;
    /**
     * -1 means no sub-stage, and setting it clears the guess results.
     */
    int subStage = -1;

    public DrawSeatsAdapter(KroomSeatsAdapter seatsAdapter) {
        this.seatsAdapter = seatsAdapter;
    }

    /**
     * Every change redraws all seats, because each seat's view depends on stage and subStage.
     */
    @Override
    public void setSeatState(int stage, int subStage) {
        this.stage = stage;
        this.subStage = subStage;
        if (this.subStage == -1) {
            guessInfos = null;
        }

        seatsAdapter.notifyDataSetChanged();
    }

    /**
     * Only registers this object again; stage, subStage and guessInfos keep their values.
     */
    @Override
    public void reset() {
        seatsAdapter.setSeatAdapter(this);
    }

    @Override
    public void destroy() {
        seatsAdapter.removeSeatAdapter(this);
        stage = 0;
        subStage = -1;
        guessInfos = null;
    }

    /**
     * The cast to DrawItem relies on bindSeat having given this holder a DrawItem for seat type 8.
     */
    @Override
    public void updateSeatState(KroomSeatsAdapter.RadioSeatsViewHolder holder, int position) {
        if (seatsAdapter.getSeatType() == 8) {
            ((DrawItem)holder.customItem).updateState(stage, subStage, guessInfos);
        }
    }


    /**
     * Keyed by user uid; when it is null, every occupied seat resets to score 0.
     */
    SparseArray<KGuessUserInfo> guessInfos;
    @Override
    public void setGuessUsers(SparseArray<KGuessUserInfo> guessInfos) {
        this.guessInfos = guessInfos;
        seatsAdapter.notifyDataSetChanged();
    }

    @Override
    public void bindSeat(KroomSeatsAdapter.RadioSeatsViewHolder holder, int position) {
        if (seatsAdapter.getSeatType() == 8) {
            // A custom item of another kind is destroyed first, so two overlays never stack on one
            // seat.
            if (holder.customItem != null && !(holder.customItem instanceof DrawItem)) {
                holder.customItem.destroy();
                holder.customItem = null;
            }

            if (holder.customItem == null) {

                // Created once per holder and reused whenever the holder is rebound.
                holder.customItem = new DrawItem(holder);
            }
        } else {
            if (holder.customItem != null) {
                holder.customItem.destroy();
                holder.customItem = null;
            }
        }
    }

    public static class DrawItem implements ISeatAdapter.CustomItem {


        KroomSeatsAdapter.RadioSeatsViewHolder holder;
        FrameLayout actionLayout;
        LottieAnimationView actionAnim;
        TextView actionText;
        Spannable noInGameSpan;
        Spannable guessXSpan;
        Spannable guessCorrectSpan;

        public DrawItem(KroomSeatsAdapter.RadioSeatsViewHolder holder) {
            this.holder = holder;
            // The overlay layout is inflated as extra children of the seat's RelativeLayout, so
            // the lookups below search the whole item view.
            View.inflate(holder.itemView.getContext(), R.layout.kroom_draw_recy_item_seat, (RelativeLayout) holder.itemView);


            actionLayout = holder.itemView.findViewById(R.id.llDrawAction);
            actionText = holder.itemView.findViewById(R.id.tvDrawAction);
            actionAnim = holder.itemView.findViewById(R.id.lavDrawAction);


            // Each span is one space replaced by an ImageSpan, so a TextView shows the drawable
            // inline as text; the spans are built once per item and reused on every update.
            noInGameSpan = SpannableStringBuilder.valueOf(" ");
            noInGameSpan.setSpan(new ImageSpan(HSingApplication.getInstance(), R.drawable.kroom_draw_no_in_game),
                    0, noInGameSpan.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The not-in-game icon is set once here; updateState only toggles its visibility.
            holder.tvGameState.setText(noInGameSpan);


            guessXSpan = SpannableStringBuilder.valueOf(" ");
            guessXSpan.setSpan(new ImageSpan(HSingApplication.getInstance(), R.drawable.kroom_draw_item_guess_x),
                    0, guessXSpan.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            guessCorrectSpan = SpannableStringBuilder.valueOf(" ");
            guessCorrectSpan.setSpan(new ImageSpan(HSingApplication.getInstance(), R.drawable.kroom_draw_item_guess_correct),
                    0, guessCorrectSpan.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        }
        /**
         * Each branch sets the score text and background, because holders are recycled between
         * seats. Example: stage=1001, subStage=1, seat uid 1001 and guessInfos null show the
         * action layout with the animation playing; resetState then sets the score to "0" and
         * shows tvGameState, and the last check hides tvGameState again.
         */
        public void updateState(int stage, int subStage, SparseArray<KGuessUserInfo> guessInfos) {
            if (stage == 0) {
                actionLayout.setVisibility(View.INVISIBLE);
                holder.tvScore.setText("0");
                holder.tvScore.setBackgroundResource(R.drawable.shape_bg_gray9_r10);
            } else {
                KRoomUserInfo info = holder.user;
                // An empty seat looks the same as when no round is shown.
                if (info == null) {
                    actionLayout.setVisibility(View.INVISIBLE);
                    holder.tvScore.setText("0");
                    holder.tvScore.setBackgroundResource(R.drawable.shape_bg_gray9_r10);
                } else {
                    if (info.getUid() == stage) {
                        holder.tvGameState.setVisibility(View.GONE);

                        actionLayout.setVisibility(View.VISIBLE);

                        // subStage 0 shows the text prompt, 1 and 2 show the animation, and 3
                        // hides both; other values leave these views as they were.
                        if (subStage == 0) {
                            actionLayout.setBackgroundResource(R.drawable.shape_bg_blue90_r3);
                            actionText.setText(HSingApplication.getResString(R.string.kroom_draw_select_topic));
                            if (actionAnim.getVisibility() == View.VISIBLE) {
                                actionAnim.cancelAnimation();
                                actionAnim.setVisibility(View.INVISIBLE);
                            }
                            actionText.setVisibility(View.VISIBLE);
                        } else if (subStage == 1 || subStage == 2) {
                            // No background while the animation shows; the text prompt state uses
                            // the blue one.
                            actionLayout.setBackgroundResource(0);

                            // The animation starts only on first entry, so repeated updates do not
                            // restart it.
                            if (actionAnim.getVisibility() != View.VISIBLE) {
                                actionText.setVisibility(View.INVISIBLE);
                                actionAnim.setVisibility(View.VISIBLE);
                                actionAnim.playAnimation();
                            }

                        } else if (subStage == 3) {
                            if (actionAnim.getVisibility() == View.VISIBLE) {
                                actionAnim.cancelAnimation();
                                actionAnim.setVisibility(View.INVISIBLE);
                            }
                            actionText.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        // Other seats hide the action views; a guess result below may show the
                        // layout again.
                        actionAnim.setVisibility(View.INVISIBLE);
                        actionLayout.setVisibility(View.INVISIBLE);
                    }

                    if (guessInfos != null) {
                        holder.tvGameState.setVisibility(View.GONE);
                        // Looked up by the seat user's uid; a missing entry resets the seat.
                        KGuessUserInfo guessInfo = guessInfos.get(info.getUid());
                        if (guessInfo != null) {
                            holder.tvScore.setText(String.valueOf(guessInfo.score));
                            holder.tvScore.setBackgroundResource(R.drawable.shape_bg_yellow_r10);
                            // Status 0 leaves the views as set above, 1 shows the correct icon on
                            // green, 2 shows the x icon on red, and 3 resets the seat like a
                            // missing entry.
                            switch (guessInfo.status) {
                                case 0:
                                    //当前没有任何状态

                                    break;
                                case 1:
                                    //当前已猜对
                                    actionLayout.setVisibility(View.VISIBLE);
                                    actionLayout.setBackgroundResource(R.drawable.shape_bg_green_r3);
                                    actionText.setText(guessCorrectSpan);
                                    actionText.setVisibility(View.VISIBLE);

                                    break;
                                case 2:
                                    //当前已猜错
                                    actionLayout.setVisibility(View.VISIBLE);
                                    actionLayout.setBackgroundResource(R.drawable.shape_bg_red_r3);
                                    actionText.setText(guessXSpan);
                                    actionText.setVisibility(View.VISIBLE);
                                    break;
                                case 3:
                                    resetState();
                                    break;
                            }
                        } else {
                            resetState();
                        }
                    } else {
                        resetState();
                    }

                    // resetState shows tvGameState, so on the drawer's seat it is hidden again as
                    // the last step.
                    if (info.getUid() == stage) {
                        holder.tvGameState.setVisibility(View.GONE);
                    }
                }
            }
        }

        /**
         * Removes only the action layout from the item view.
         */
        @Override
        public void destroy() {
            ((RelativeLayout) holder.itemView).removeView(actionLayout);
        }

        /**
         * Score back to "0" on gray, and the not-in-game icon visible.
         */
        private void resetState() {
            holder.tvScore.setText("0");
            holder.tvScore.setBackgroundResource(R.drawable.shape_bg_gray9_r10);

            holder.tvGameState.setVisibility(View.VISIBLE);
        }

    }
}
