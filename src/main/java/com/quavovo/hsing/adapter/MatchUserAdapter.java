/*
 * Shows one avatar drawable for each integer id in the list, choosing the drawable by name from
 * the user's sex and the id. The holder implements AnimateViewHolder, so an animator from that
 * library can slide added rows up while fading them in and fade removed rows out.
 */
package com.quavovo.hsing.adapter;

import android.animation.Animator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.BorderRoundImageView;
import com.yinlang.app.R;

import java.util.List;

import jp.wasabeef.recyclerview.animators.holder.AnimateViewHolder;

public class MatchUserAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<Integer> ids;
    public MatchUserAdapter(Context context, List<Integer> ids) {
        this.context = context;
        this.ids = ids;
    }

    @Override
    public int getItemCount() {
        return ids.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Sex 1 selects the "boy_" prefix and any other value selects "girl_". For example, sex 1
        // and id 7 look up drawable "boy_7". getIdentifier returns 0 when no drawable has that
        // name.
        String sex = HSingApplication.getInstance().getSex() == 1 ? "boy_" : "girl_";
        Integer id = ids.get(position);
        int resourceId = context.getResources().getIdentifier(sex + id, "drawable", context.getPackageName());
        AniViewHolder viewHolder = (AniViewHolder) holder;
        viewHolder.avatarView.setImageResource(resourceId);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Clipping is turned off on the parent so rows moved by translationY can still draw
        // outside its bounds during animation.
        parent.setClipChildren(false);
        View view = LayoutInflater.from(context).inflate(R.layout.item_match_user, parent, false);
        return new AniViewHolder(view);
    }


    class AniViewHolder extends RecyclerView.ViewHolder implements AnimateViewHolder {

        BorderRoundImageView avatarView;
        public AniViewHolder(View itemView) {
            super(itemView);
            avatarView = (BorderRoundImageView) itemView.findViewById(R.id.briv_user_avatar);
        }

        @Override
        public void preAnimateAddImpl(RecyclerView.ViewHolder holder) {
            // Added rows start 230 dp below their place and fully transparent.
            itemView.setTranslationY(ViewUtil.dpToPxApp(230.0F));
            itemView.setAlpha(0.0F);
        }

        @Override
        public void animateRemoveImpl(RecyclerView.ViewHolder holder, Animator.AnimatorListener listener) {
            // Removed rows fade out linearly over 850 ms. The passed listener tells the animator
            // when the fade finishes.
            itemView.animate().setInterpolator(new LinearInterpolator()).alpha(0.0F).setDuration(850L).setListener(listener).start();
        }

        @Override
        public void animateAddImpl(RecyclerView.ViewHolder holder, Animator.AnimatorListener listener) {
            // Rows end at translation 0 and alpha 1 after a linear 900 ms animation, so they rise
            // from the offset set in preAnimateAddImpl.
            itemView.animate().setInterpolator(new LinearInterpolator()).translationY(-ViewUtil.dpToPxApp(1.0F)).translationY(0.0F).alpha(1.0F).setDuration(900L).setListener(listener).start();
        }

        /**
         * No setup is done before a removal, so the fade starts from the row's current state.
         */
        @Override
        public void preAnimateRemoveImpl(RecyclerView.ViewHolder holder) {

        }
    }

}
