/*
 * Shows a grid of share targets, each cell holding an icon resource and a title taken from a
 * ShareItem. Tapping a cell passes that ShareItem to whichever listener was set through
 * setOnShareClickListener. A click is ignored when no listener has been set. A null item list is
 * shown as an empty grid.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.model.ShareItem;
import com.quavovo.hsing.views.RoundImageView;
import com.yinlang.app.R;

import java.util.ArrayList;

public class ShareGridAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;
    private ArrayList<ShareItem> items;
    private IOnShareClickListener listener;

    public ShareGridAdapter(Context context, ArrayList<ShareItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnShareClickListener(IOnShareClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so binding is never asked to read from it.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShareItem item = items.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.icon.setImageResource(item.mResId);
        viewHolder.title.setText(item.mTitle);
        // The adapter itself handles all clicks. Tagging the item rather than its position lets
        // onClick hand over exactly what this cell shows.
        viewHolder.itemView.setOnClickListener(this);
        viewHolder.itemView.setTag(item);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onClick(View v) {
        ShareItem item = (ShareItem) v.getTag();
        // Clicks that arrive before a listener is set are dropped.
        if (listener != null) {
            listener.onShare(item);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.grid_item_share, parent, false);
        return new ViewHolder(view);
    }

    public interface IOnShareClickListener {
        void onShare(ShareItem item);
    }

    /**
     * Being static, the holder keeps no reference to the adapter. It caches the icon and title
     * views.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        RoundImageView icon;
        TextView title;

        public ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.grid_item_share_iv);
            title = view.findViewById(R.id.grid_item_share_tv);
        }
    }
}
