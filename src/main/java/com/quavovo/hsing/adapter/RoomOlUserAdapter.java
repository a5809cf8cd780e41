/*
 * Binds NewUserInfo entries from the users list into rows that show avatar, nickname, popularity
 * and a role label. The popularity label is styled by row position, so the first three rows get
 * their own colour and icon. A tap on a row builds a KRoomUserInfo carrying only the uid and hands
 * it to the shared KRoomPresenter instance, which handles the user-info click. View type, holder
 * creation and binding are the hooks that BasicLoadMoreRecyclerAdapter calls for data rows.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.km.kroom.KRoomPresenter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.views.RoundImageView;
import com.yinlang.app.R;

import java.util.List;

public class RoomOlUserAdapter extends BasicLoadMoreRecyclerAdapter {

    Context context;
    List<NewUserInfo> users;


    @Override
    protected int getDefItemViewType(int position) {
        // All data rows share view type 0 and the item_room_ol_user layout.
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_room_ol_user, parent, false);
        return new RoomOlUserViewHolder(view);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        RoomOlUserViewHolder viewHolder = (RoomOlUserViewHolder) holder;
        // The row reads from this adapter's own users list and inflates with its own context, not
        // through inherited item storage.
        NewUserInfo user = users.get(position);
        ImageLoader.getInstance().displayImage(user.avatar, viewHolder.avatarView);
        viewHolder.nameView.setText(user.getNick());
        viewHolder.hotView.setText(user.getPopular());
        // The role label is made visible first so that a recycled row that hid it for a plain user
        // shows it again for an admin or owner.
        viewHolder.roleView.setVisibility(View.VISIBLE);
        // Role 200 gets the admin style and role 500 the owner style; any other role hides the
        // label.
        if (user.getRole() == 200) {
            viewHolder.roleView.setBackgroundResource(R.drawable.shape_room_ol_user_role_admin);
            viewHolder.roleView.setText(HSingApplication.getResString(R.string.admin));
        } else if (user.getRole() == 500) {
            viewHolder.roleView.setBackgroundResource(R.drawable.shape_room_ol_user_role_owner);
            viewHolder.roleView.setText(HSingApplication.getResString(R.string.kroom_owner));
        } else {
            viewHolder.roleView.setVisibility(View.GONE);
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the uid is copied into the new KRoomUserInfo, so the presenter gets the
                // identity and none of the displayed profile fields.
                KRoomUserInfo roomUser = new KRoomUserInfo();
                roomUser.setUid(user.getUid());
                KRoomPresenter.getInstance().onUserInfoClick(roomUser);
            }
        });
        TextView tvUserHot = viewHolder.hotView;
        // Position 0, 1 and 2 each get a fixed colour and icon, and every later row uses the
        // default grey style.
        switch (position) {
            case 0:
                // 第一名
                tvUserHot.setTextColor(Color.parseColor("#FFAD14"));
                tvUserHot.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.user_hot_one, 0, 0, 0);
                break;
            case 1:
                // 第二名
                tvUserHot.setTextColor(Color.parseColor("#A8B7DD"));
                tvUserHot.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.user_hot_two, 0, 0, 0);
                break;
            case 2:
                // 第三名
                tvUserHot.setTextColor(Color.parseColor("#FBA07F"));
                tvUserHot.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.user_hot_three, 0, 0, 0);
                break;
            default:
                // 其他排名
                tvUserHot.setTextColor(Color.parseColor("#999999"));
                tvUserHot.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.user_hot_default, 0, 0, 0);
                break;
        }
    }

    /**
     * Caches the four child views once per inflated row so binding avoids repeated findViewById
     * calls.
     */
    public class RoomOlUserViewHolder extends RecyclerView.ViewHolder {

        private RoundImageView avatarView;
        private TextView nameView;
        private TextView roleView;
        private TextView hotView;


        public RoomOlUserViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.biv_user_avatar);
            nameView = itemView.findViewById(R.id.tv_user_name);
            roleView = itemView.findViewById(R.id.tv_user_role);
            hotView = itemView.findViewById(R.id.tv_user_hot);
        }
    }
}
