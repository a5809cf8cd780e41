/*
 * Recycler adapter that shows each gift item as a row with the sender's avatar and nickname,
 * followed by the tip text of the gift config whose gid matches the item. Rows are inflated from
 * item_draw_gift and bound by ButterKnife through the generated binding class. Added rows grow
 * from zero to full scale through the recyclerview-animators hooks.
 */
package com.km.kroom.ui.view.draw;

import android.animation.Animator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.km.kroom.entity.DrawGiftItem;
import com.km.kroom.entity.GiftConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.views.RoundImageView;
import com.yinlang.app.R;

import java.util.List;

import jp.wasabeef.recyclerview.animators.holder.AnimateViewHolder;

class DrawGiftAdapter extends RecyclerView.Adapter {

    private List<DrawGiftItem> items;
    private Context context;
    private List<GiftConfig.ResponseDataBean> giftConfigs;

    DrawGiftAdapter(Context context, List<DrawGiftItem> items, List<GiftConfig.ResponseDataBean> giftConfigs) {
        this.context = context;
        this.items = items;
        this.giftConfigs = giftConfigs;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        DrawGiftItem item = items.get(position);
        KRoomUserInfo from = item.getFrom();
        // Each item must carry a sender with properties, since both are dereferenced here without
        // a check.
        ImageLoader.getInstance().displayImage(from.getPropers().getAvatar(), viewHolder.mIvEvaluationAvatar);
        // The name text is set only when a config list exists; the avatar is loaded either way.
        if (giftConfigs != null) {
            String tip = "";
            // The scan does not stop at a match, so if several configs share a gid the last one's
            // tip is used. With no match, the nickname is shown with nothing appended.
            for (int i = 0; i < giftConfigs.size(); i++) {
                if (giftConfigs.get(i).getGid() == item.getGid()) {
                    tip = giftConfigs.get(i).getTip();
                }
            }
            viewHolder.mTvEvaluationName.setText(from.getNick() + tip);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_draw_gift, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements AnimateViewHolder {
        RoundImageView mIvEvaluationAvatar;
        TextView mTvEvaluationName;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public void preAnimateAddImpl(RecyclerView.ViewHolder holder) {
            // Scale starts at zero so that animateAddImpl can grow the row to full size over 500
            // ms, linearly. The listener tells the item animator when the animation finishes.
            itemView.setScaleX(0.0f);
            itemView.setScaleY(0.0f);
        }

        @Override
        public void animateAddImpl(RecyclerView.ViewHolder holder, Animator.AnimatorListener listener) {
            itemView.animate()
                    .setInterpolator(new LinearInterpolator())
                    .scaleX(1.0f)
                    .scaleY(1.0f)
                    .setDuration(500L)
                    .setListener(listener)
                    .start();
        }

        @Override
        public void preAnimateRemoveImpl(RecyclerView.ViewHolder holder) {

        }

        @Override
        public void animateRemoveImpl(RecyclerView.ViewHolder holder, Animator.AnimatorListener listener) {

        }
    }
}
