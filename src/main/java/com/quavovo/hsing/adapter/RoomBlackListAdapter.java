/*
 * Lists a room's blacklisted users through the base load-more adapter, each with an avatar, a
 * nickname and an unblock button. Tapping a row opens that user's space. Tapping unblock shows a
 * progress dialog and calls KRoomJNI.setUserRole with role 10 for that user. The unblock button is
 * visible only when the current user's role in the room is 500 or 200.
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

public class RoomBlackListAdapter extends BasicLoadMoreRecyclerAdapter {
    private Context context;
    private ArrayList<NewUserInfo> users;


    public RoomBlackListAdapter(Context context,ArrayList<NewUserInfo> users ){
        super();
        this.context = context;
        this.users = users;
        // The same list reference is kept here and handed to the base class, which serves getItem
        // from it.
        setItems(this.users);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefViewHolder(ViewGroup viewGroup, int itemType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_black_list, viewGroup, false);
        return new ViewHolder(convertView);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder viewHolder, int pos) {
        ViewHolder holder = (ViewHolder) viewHolder;
        final NewUserInfo user= (NewUserInfo)getItem(pos);
        if (user != null) {
            ImageLoader.getInstance().displayImage(user.getAvatar(), holder.avatar);
            holder.nameText.setText(user.nick);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RcProgressDialog.show(context);
                    KRoomJNI.setUserRole(user.getUid(), 10);
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent (context, UserSpaceActivity.class);
                    // uid is parsed from a string, so a non-numeric value throws
                    // NumberFormatException when the row is tapped.
                    intent.putExtra("key_uid", Integer.parseInt(user.uid));
                    ActivityUtil.startIntent(context, intent);
                }
            });

            // The current user's role is fetched from KRoomJNI on every bind. Only roles 500 and
            // 200 see the unblock button; every other role has it hidden.
            int role = KRoomJNI.getRoomUserInfo(HSingApplication.getInstance().getUid()).getRole();
            if (role == 500 || role == 200) {
                holder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                holder.deleteButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected int getDefItemViewType(int position) {
        return 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RoundImageView avatar;
        TextView nameText;
        TextView deleteButton;
        public ViewHolder(View itemView) {
            super(itemView);
            avatar = (RoundImageView) itemView.findViewById(R.id.item_black_list_icon);
            nameText = (TextView) itemView.findViewById(R.id.item_black_list_name);
            deleteButton = (TextView) itemView.findViewById(R.id.item_black_list_del);
            // The button label is set once per holder. Bind calls only change its visibility and
            // click handler.
            deleteButton.setText(HSingApplication.getResString(R.string.unblack));
        }
    }
}
