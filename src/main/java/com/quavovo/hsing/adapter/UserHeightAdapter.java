/*
 * Binds a list of HeightItem values to selectable rows, showing each item's heigh value beside a
 * selection icon, and forwards row clicks by position to an optional listener. The list is held by
 * reference, so selection flags the caller sets on its items appear on the next bind.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.model.HeightItem;
import com.yinlang.app.R;

import java.util.ArrayList;

public class UserHeightAdapter extends RecyclerView.Adapter<UserHeightAdapter.UserHeightViewHolder> {
    private Context context;
    /**
     * The caller's own list, read directly for the count and for each bind, so it must be
     * non-null.
     */
    private ArrayList<HeightItem> heights;
    private OnItemClickListent listener;

    public UserHeightAdapter(Context context, ArrayList<HeightItem> heights) {
        this.context = context;
        this.heights = heights;
    }

    @Override
    public int getItemCount() {
        return heights.size();
    }

    @Override
    public void onBindViewHolder(UserHeightViewHolder holder, final int position) {
        HeightItem item = heights.get(position);
        // The selected state of the icon is reset from the item on every bind, so a reused row
        // never keeps the previous item's state.
        holder.selectView.setSelected(item.isSelect);
        // Prefixing an empty string converts any value type, number or object, into display text.
        holder.heightView.setText("" + item.heigh);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Reports the index captured at bind time; nothing happens when no listener
                    // has been set.
                    listener.onItemClick(view, position);
                }
            }
        });
    }

    @Override
    public UserHeightViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to parent, leaving RecyclerView to add the row itself.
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
        private TextView heightView;
        private ImageView selectView;

        public UserHeightViewHolder(View itemView) {
            super(itemView);
            heightView = (TextView) itemView.findViewById(R.id.tv_user_height);
            selectView = (ImageView) itemView.findViewById(R.id.iv_select);
        }
    }
}
