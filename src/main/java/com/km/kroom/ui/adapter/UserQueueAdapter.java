/*
 * Lists waiting users as avatars in a RecyclerView; a tap passes the user at that row to
 * KRoomPresenter. The adapter reads the list passed to its constructor each time it counts, binds
 * or handles a tap, so changes made to that list show after the owner notifies the adapter.
 */
package com.km.kroom.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.km.kroom.KRoomPresenter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.views.RoundImageView;
import com.yinlang.app.R;

import java.util.List;

public class UserQueueAdapter extends RecyclerView.Adapter {

    Context context;

    /**
     * Same list object the caller passed in; it is never copied.
     */
    List<KRoomUserInfo> users;

    public UserQueueAdapter(Context context, List<KRoomUserInfo> waitingQueue) {
        this.context = context;
        this.users = waitingQueue;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        KRoomUserInfo user = users.get(position);
        // A null user or null properties clear the avatar.
        if (user != null && users.get(position).getPropers() != null) {
            ImageLoader.getInstance().displayImage(users.get(position).getPropers().getAvatar(), ((UserQueueViewHolder) holder).avatarView);
        } else {
            // The pending load is cancelled so a recycled row does not receive a late avatar meant
            // for its earlier user.
            ImageLoader.getInstance().cancelDisplayTask(((UserQueueViewHolder) holder).avatarView);
            ((UserQueueViewHolder) holder).avatarView.setImageDrawable(null);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is fixed at bind time; the size check skips the tap if the list has
                // since shrunk below it, though a changed list may yield a different user.
                if (users.size() > position) {
                    KRoomPresenter.getInstance().onUserInfoClick(users.get(position));
                }

            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the adapter's context rather than the parent's; attachToRoot is false
        // because RecyclerView adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_user_queue, parent, false);
        return new UserQueueViewHolder(view);
    }


    public class UserQueueViewHolder extends RecyclerView.ViewHolder {

        RoundImageView avatarView;

        public UserQueueViewHolder(View itemView) {
            super(itemView);
            avatarView = (RoundImageView) itemView.findViewById(R.id.riv_user_avater);
        }
    }

}
