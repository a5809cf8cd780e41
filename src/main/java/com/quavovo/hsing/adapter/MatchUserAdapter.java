package com.quavovo.hsing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.BorderRoundImageView;
import com.yinlang.app.R;

import java.util.List;

import jp.wasabeef.recyclerview.animators.holder.AnimateViewHolder;

/**
 * Avatars for the matching screen. Each id selects a bundled drawable by the user's sex.
 */
public class MatchUserAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<Integer> ids;
    public MatchUserAdapter(Context c, List<Integer> ids) {
        this.context = c;
        this.ids = ids;
    }

    @Override
    public int getItemCount() {
        return ids.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Sex 1 gives "boy_", any other value "girl_". With sex 1, id 3 resolves drawable boy_3. A
        // missing name resolves to 0.
        String sex = HSingApplication.getInstance().getSex() == 1 ? "boy_" : "girl_";
        Integer id = ids.get(position);
        int resourceId = context.getResources().getIdentifier(sex + id, "drawable", context.getPackageName());
        AniViewHolder viewHolder = (AniViewHolder) holder;
        viewHolder.avatarView.setImageResource(resourceId);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Lets items draw outside the parent's bounds while they animate.
        parent.setClipChildren(false);
        View view = LayoutInflater.from(context).inflate(R.layout.item_match_user, parent, false);
        RecyclerView.ViewHolder holder = new AniViewHolder(view);

        return holder;
    }


    /**
     * Animation hooks for the recycler view animator library.
     */
    class AniViewHolder extends RecyclerView.ViewHolder implements AnimateViewHolder {

        BorderRoundImageView avatarView;
        public AniViewHolder(View itemView) {
            super(itemView);
            avatarView = (BorderRoundImageView) itemView.findViewById(R.id.briv_user_avatar);
        }

        @Override
        public void a(RecyclerView.ViewHolder holder) {
            ViewCompat.j(itemView, (float) ViewUtil.dpToPxApp(230.0F));
            ViewCompat.a(itemView, 0.0F);
        }

        @Override
        public void b(RecyclerView.ViewHolder holder, ViewPropertyAnimatorListener listener) {
            ViewCompat.a(itemView).a(new LinearInterpolator()).a(0.0F).a(850L).a(listener).c();
        }

        @Override
        public void a(RecyclerView.ViewHolder holder, ViewPropertyAnimatorListener listener) {
            ViewCompat.a(itemView).a(new LinearInterpolator()).f(-ViewUtil.dpToPxApp(1.0F)).f(0.0F).a(1.0F).a(900L).a(listener).c();
        }

        @Override
        public void b(RecyclerView.ViewHolder holder) {

        }
    }

}
