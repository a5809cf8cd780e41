/*
 * Lists blocked users in a load-more recycler list. Each row shows an avatar and nickname, a
 * button that asks NewFocusFansUtil to lift the block for that uid, and a row tap that opens the
 * user's space screen. Items are handed to the base adapter through setItems and read back with
 * getItem, so rows are bound from what the base class holds.
 */
package com.quavovo.hsing.adapter;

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
import com.quavovo.hsing.utils.NewFocusFansUtil;
import com.quavovo.hsing.views.RoundImageView;
import com.yinlang.app.R;

import java.util.ArrayList;

public class BlackListAdapter extends BasicLoadMoreRecyclerAdapter{
    private Context mContext;
    private ArrayList<NewUserInfo> mList;
    public BlackListAdapter(Context context, ArrayList<NewUserInfo> list){
        this.mContext = context;
        this.mList = list;
        // The same list reference is kept in mList and passed to the base adapter.
        setItems(mList);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_black_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        ViewHolder h = (ViewHolder)holder;
        final NewUserInfo userInfo = (NewUserInfo) getItem(position);
        // A null entry gets no content or listeners bound.
        if(userInfo != null){
            ImageLoader.getInstance().displayImage(userInfo.getAvatar(), h.iconView);
            h.nameView.setText(userInfo.nick);
            h.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the removal request is issued here; this adapter does not take the row
                    // out of mList itself.
                    NewFocusFansUtil.getInstance().removeBlackList(userInfo.getUid());
                }
            });

            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, UserSpaceActivity.class);
                    // The uid is held as a string and parsed to an int, the type the key_uid extra
                    // is given here.
                    intent.putExtra("key_uid", Integer.parseInt(userInfo.uid));
                    ActivityUtil.startIntent(mContext, intent);
                }
            });
        }
    }

    @Override
    protected int getDefItemViewType(int position) {
        return 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        RoundImageView iconView;
        TextView nameView;
        TextView deleteView;

        public ViewHolder(View view){
            super(view);
            iconView = (RoundImageView)itemView.findViewById(R.id.item_black_list_icon);
            nameView = (TextView)itemView.findViewById(R.id.item_black_list_name);
            deleteView = (TextView)itemView.findViewById(R.id.item_black_list_del);
            // The unblock label never changes per row, so it is set once per holder instead of on
            // every bind.
            deleteView.setText(HSingApplication.getResString(R.string.unblack));
        }
    }
}
