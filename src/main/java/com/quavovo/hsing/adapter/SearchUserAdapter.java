package com.quavovo.hsing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.model.NewUserInfo;
import com.yinlang.app.R;

/**
 * Rows of a user search (SearchUserActivity): avatar, nick and a button that says "chat" for a
 * user already followed and "follow" otherwise. Taps go to the screen as (view id, position) when
 * it listens for them; the next page starts at getPageOffset.
 */
public class SearchUserAdapter extends BasicLoadMoreRecyclerAdapter<NewUserInfo> {

    public SearchUserAdapter(Context context) {
        mContext = context;
        if (context instanceof IAdapterViewSubViewOnClickListener) {
            setListener((IAdapterViewSubViewOnClickListener) context);
        }
    }

    /** Offset of the next page: the users listed so far. */
    public int getPageOffset() {
        return getItems().size();
    }

    public void release() {
        clearItems();
        ImageLoader.getInstance().stop();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return new UserHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user, parent, false));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, final int position) {
        NewUserInfo user = getItem(position);
        UserHolder userHolder = (UserHolder) holder;
        ImageLoader.getInstance().displayImage(user.getAvatar(), userHolder.avatar);
        userHolder.nick.setText(user.getNick());
        userHolder.action.setText(HSingApplication.getResString(user.hasIssub() ? R.string.chat : R.string.focus));
        userHolder.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener() != null) {
                    getListener().onSubViewClick(v.getId(), position);
                }
            }
        });
    }

    static class UserHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView nick;
        final TextView action;

        UserHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.user_item_avatar);
            nick = itemView.findViewById(R.id.user_item_nick);
            action = itemView.findViewById(R.id.user_item_action_tv);
        }
    }
}
