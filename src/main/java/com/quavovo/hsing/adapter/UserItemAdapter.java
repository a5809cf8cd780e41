/*
 * Binds NewUserInfo rows from a list it does not copy, so callers change that list and then notify
 * the adapter. On each bind, the first occurrence of searchKey in the nick is coloured, and the
 * row and its chat button get one click handler. Binding the last row fires onLoadMore once and
 * clears hasMore. The caller must set hasMore again after each page arrives before the next one
 * can load.
 */
package com.quavovo.hsing.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.ColorUtil;
import com.yinlang.app.R;

import java.util.ArrayList;

/**
 * Friend rows (ContactsFriendsFragment): avatar, nick with the search key marked, and a chat
 * button. The list is the caller's own, kept by reference. A tap on the row or the button goes to
 * the listener as (view id, position); binding the last row asks for the next page while there is
 * more.
 */
public class UserItemAdapter extends RecyclerView.Adapter<UserItemAdapter.ViewHolder> {
    /**
     * The caller's list object itself, which getItemCount also guards against null.
     */
    private final ArrayList<NewUserInfo> users;
    private final IAdapterViewSubViewOnClickListener listener;
    private OnLoadMoreListener loadMoreListener;
    /**
     * One-shot gate: set by the caller and cleared when a load is asked for, so rebinding the last
     * row does not request the same page twice.
     */
    private boolean hasMore;
    /**
     * Text to mark in nicks. Null or empty turns the marking off.
     */
    private String searchKey;

    public UserItemAdapter(ArrayList<NewUserInfo> users, IAdapterViewSubViewOnClickListener listener) {
        this.users = users;
        this.listener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        NewUserInfo user = users.get(position);
        ImageLoader.getInstance().displayImage(user.getAvatar(), holder.avatar);
        String nick = user.getNick() == null ? "" : user.getNick();
        // Finds only the first match and is case-sensitive. Example: key "an" in nick "Joanna"
        // gives start 2, so characters 2 to 4 are coloured.
        int start = TextUtils.isEmpty(searchKey) ? -1 : nick.indexOf(searchKey);
        if (start >= 0) {
            holder.nick.setText(ColorUtil.colorRange(start, start + searchKey.length(), nick,
                    holder.nick.getResources().getColor(R.color.light_color)));
        } else {
            holder.nick.setText(nick);
        }
        holder.action.setText(HSingApplication.getResString(R.string.chat));
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read when the click happens, not when the row was bound, so
                    // rows moved since binding report where they are now. During a layout change
                    // it can be NO_POSITION (-1).
                    listener.onSubViewClick(v.getId(), holder.getAdapterPosition());
                }
            }
        };
        // The row and the button share one handler, so the listener tells them apart by the view
        // id it receives.
        holder.itemView.setOnClickListener(click);
        holder.action.setOnClickListener(click);
        // Example: with 20 users and hasMore true, binding position 19 clears the flag and asks
        // for more. Further binds of 19 do nothing until setHasMore(true) is called again.
        if (position == users.size() - 1 && hasMore && loadMoreListener != null) {
            hasMore = false;
            loadMoreListener.onLoadMore();
        }
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView nick;
        final TextView action;

        ViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.user_item_avatar);
            nick = itemView.findViewById(R.id.user_item_nick);
            action = itemView.findViewById(R.id.user_item_action_tv);
        }
    }
}
