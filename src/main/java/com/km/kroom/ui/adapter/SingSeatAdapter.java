/*
 * Adds a singing overlay to each seat of KroomSeatsAdapter: a Lottie glow and a poll icon per
 * seat, plus the holder's own singing animation and mode views. A mode value set through
 * setSingerPosition decides what updateSeatState shows. Only mode -1 shows anything; there a
 * singing user gets the holder animation, and other users get the glow or poll icon from their
 * like state.
 */
package com.km.kroom.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.yinlang.app.R;

public class SingSeatAdapter implements ISingSetsAdapter {

    KroomSeatsAdapter seatsAdapter;

    /**
     * Mode value, not a seat index despite the setter's name: -1 enables the sing and poll
     * display, -1 and 2 hide the mode hint and icon, other values clear the overlay.
     */
    private int singMode = 1;

    public SingSeatAdapter(KroomSeatsAdapter kroomSeatsAdapter) {
        this.seatsAdapter = kroomSeatsAdapter;
        this.seatsAdapter.setSeatAdapter(this);
    }

    @Override
    public void setSingerPosition(int position) {
        // Any change redraws all seats, since the mode affects each of them.
        this.singMode = position;
        seatsAdapter.notifyDataSetChanged();
    }

    @Override
    public void bindSeat(KroomSeatsAdapter.RadioSeatsViewHolder holder, int position) {
        // Same replacement rule as other seat adapters: an item of another type is destroyed, so
        // two overlays never stack in one view.
        ISeatAdapter.CustomItem oldItem = holder.customItem;
        if (oldItem != null && !(oldItem instanceof SingItem)) {
            oldItem.destroy();
            holder.customItem = null;
        }
        if (holder.customItem == null) {
            holder.customItem = new SingItem((RelativeLayout) holder.itemView);
        }
    }

    @Override
    public void updateSeatState(KroomSeatsAdapter.RadioSeatsViewHolder holder, int position) {
        KRoomUserInfo userInfo = seatsAdapter.getSeat(position);
        SingItem singItem = (SingItem) holder.customItem;
        // The holder's singing animation is stopped and hidden on every bind; only the singing
        // branch below restarts it, so recycled seats do not keep playing.
        holder.singAnimView.setVisibility(View.INVISIBLE);
        holder.singAnimView.cancelAnimation();

        if (singMode == -1 || singMode == 2) {
            holder.modeHintView.setVisibility(View.GONE);
            holder.modeIconView.setVisibility(View.GONE);
        }
        // An empty seat clears the overlay and returns; the mode views have already been handled
        // above.
        if (userInfo == null) {
            singItem.singAnimation.setVisibility(View.GONE);
            singItem.singAnimation.cancelAnimation();
            singItem.pollImage.setVisibility(View.GONE);
            return;
        }
        // Like state 1 plays the glow once and shows the poll icon; -1 keeps only the icon; any
        // other value hides both.
        if (singMode == -1) {
            if (userInfo.isSing()) {
                holder.singAnimView.setVisibility(View.VISIBLE);
                singItem.singAnimation.setVisibility(View.GONE);
                holder.singAnimView.playAnimation();
                singItem.singAnimation.cancelAnimation();
                singItem.pollImage.setVisibility(View.GONE);
            } else {
                if (userInfo.getLikeState() == 1) {
                    singItem.singAnimation.setVisibility(View.VISIBLE);
                    singItem.singAnimation.playAnimation();
                    singItem.pollImage.setVisibility(View.VISIBLE);
                    // Turned to -1 so the next refresh shows only the icon instead of replaying
                    // the glow.
                    userInfo.setLikeState(-1);
                } else if (userInfo.getLikeState() == -1) {
                    singItem.pollImage.setVisibility(View.VISIBLE);
                } else {
                    singItem.singAnimation.setVisibility(View.GONE);
                    singItem.singAnimation.cancelAnimation();
                    singItem.pollImage.setVisibility(View.GONE);
                }
            }
        } else {
            // Outside mode -1 the overlay is always cleared, whatever the user's state.
            singItem.singAnimation.setVisibility(View.GONE);
            singItem.singAnimation.cancelAnimation();
            singItem.pollImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void destroy() {
        seatsAdapter.removeSeatAdapter(this);
    }

    @Override
    public void resetSinging() {
        seatsAdapter.notifyDataSetChanged();
    }

    public static class SingItem implements ISeatAdapter.CustomItem {

        RelativeLayout rootView;
        ImageView pollImage;
        LottieAnimationView singAnimation;

        SingItem(RelativeLayout root) {
            rootView = root;
            View.inflate(root.getContext(), R.layout.kroom_recy_item_seats_sing, root);
            pollImage = (ImageView) root.findViewById(R.id.iv_user_poll);
            pollImage.setSelected(true);

            //用代码添加bdguang进场动画
            singAnimation = (LottieAnimationView) LayoutInflater.from(root.getContext()).inflate(R.layout.kroom_recy_item_seats_sing_lav, root, false);
            singAnimation.setAnimation("bdguang.json");
            singAnimation.setImageAssetsFolder("images");
            // Inserted at index 0, so the glow is drawn beneath every other child of the seat.
            root.addView(singAnimation, 0);
        }

        @Override
        public void destroy() {
            // Removes only the views this item added by reference; the views inflated from
            // kroom_recy_item_seats_sing other than pollImage remain.
            rootView.removeView(pollImage);
            rootView.removeView(singAnimation);
        }
    }
}
