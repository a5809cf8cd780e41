/*
 * Binds a list of UserCommonItem entries to rows that show the item's name next to a selectable
 * icon, and reports row clicks by position to an optional listener. The adapter keeps the caller's
 * list by reference, so changes to it show once the adapter is told to rebind.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.model.UserCommonItem;
import com.yinlang.app.R;

import java.util.ArrayList;

public class UserCommonAdapter extends RecyclerView.Adapter<UserCommonAdapter.UserHeightViewHolder> {
    private Context context;
    /**
     * The same list object the caller passed in. getItemCount and onBindViewHolder read it
     * directly, so it must not be null.
     */
    private ArrayList<UserCommonItem> items;
    private OnItemClickListent listener;

    public UserCommonAdapter(Context context, ArrayList<UserCommonItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(UserHeightViewHolder holder, final int position) {
        final UserCommonItem item = items.get(position);
        // The icon's selected state follows the item's flag at each bind.
        holder.selectIcon.setSelected(item.isSelect);
        // Concatenating with an empty string turns a null name into the text "null" instead of
        // throwing.
        holder.titleView.setText("" + item.name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // position is captured when the row is bound, so the listener receives that
                    // bound index. Clicks are dropped while no listener is set.
                    listener.onItemClick(view, position);
                }
            }
        });
    }

    @Override
    public UserHeightViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the height-row layout, whose view ids the holder looks up.
        View view = LayoutInflater.from(context).inflate(R.layout.item_user_height, parent, false);
        return new UserHeightViewHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListent listener) {
        this.listener = listener;
    }

    public interface OnItemClickListent {
        void onItemClick(View view, int position);
    }

    public class UserHeightViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView selectIcon;

        public UserHeightViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_user_height);
            selectIcon = (ImageView) itemView.findViewById(R.id.iv_select);
        }
    }
}
