/*
 * Recycler adapter for a list of users, each row showing the user's avatar, nick and a button
 * labelled with the unblack string. Tapping a row opens UserSpaceActivity for that user. The
 * button shows a progress dialog and calls KRoomJNI.setUserRole with role 10. The button is
 * visible only when the signed-in user owns the current room and the row's role is not 500.
 */
package com.quavovo.hsing.adapter;

import JNI.pack.KRoomJNI;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.views.RcProgressDialog;
import com.quavovo.hsing.views.RoundImageView;
import com.yinlang.app.R;

import java.util.ArrayList;

public class AdminListAdapter extends BasicLoadMoreRecyclerAdapter {
    private ArrayList<NewUserInfo> users;
    private Context context;

    public AdminListAdapter(Context context, ArrayList<NewUserInfo> users) {
        this.context = context;
        this.users = users;
        super.setItems(this.users);
    }

    @Override
    protected int getDefItemViewType(int position) {
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_black_list, parent, false);
        return new AdminListAdapter.ViewHolder(view);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder viewHolder, int position) {
        AdminListAdapter.ViewHolder holder = (AdminListAdapter.ViewHolder)viewHolder;

        final NewUserInfo user = (NewUserInfo) getItem(position);
        if (user != null) {
            ImageLoader.getInstance().displayImage(user.getAvatar(), holder.avatarView);
            holder.nameView.setText(user.nick);

            // Both listeners are replaced on every bind, so each click acts on the user most
            // recently bound to this holder.
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RcProgressDialog.show(context);
                    KRoomJNI.setUserRole(user.getUid(), 10);
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, UserSpaceActivity.class);
                    // Integer.parseInt throws NumberFormatException if uid is not a decimal int,
                    // and nothing here catches it.
                    i.putExtra("key_uid", Integer.parseInt(user.uid));
                    ActivityUtil.startIntent(context, i);
                }
            });

            // Room info is fetched through KRoomJNI on every bind, so a change of owner shows the
            // next time a row is bound.
            if ( KRoomJNI.fetchRoomInfo().getOwner() == HSingApplication.getInstance().getUid() ) {
                if ( user.getRole() != 500 ) {
                    holder.deleteView.setVisibility(View.VISIBLE); // 显示删除
                } else {
                    holder.deleteView.setVisibility(View.GONE); // 不显示删除
                }
            } else {
                holder.deleteView.setVisibility(View.GONE); // 不显示删除
            }
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RoundImageView avatarView;
        TextView nameView;
        TextView deleteView;

        public ViewHolder(View view) {
            super(view);
            this.avatarView = view.findViewById(R.id.item_black_list_icon);
            this.nameView = view.findViewById(R.id.item_black_list_name);
            this.deleteView = view.findViewById(R.id.item_black_list_del);
            // The label is set once per holder, since it never varies by row.
            this.deleteView.setText(HSingApplication.getResString(R.string.unblack));
        }
    }
}
