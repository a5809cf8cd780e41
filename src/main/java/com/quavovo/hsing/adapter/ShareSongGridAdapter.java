/*
 * Shows a grid of song-share targets using the grid_item_share_song layout, with each cell showing
 * a ShareItem's icon resource and title. Every cell's click goes to the adapter, which reads the
 * ShareItem tagged on the cell and forwards it to the listener given to setOnShareClickListener,
 * if one is set. A null list gives zero cells.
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

public class ShareSongGridAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;
    private ArrayList<ShareItem> items;
    private IOnShareClickListener listener;

    public ShareSongGridAdapter(Context context, ArrayList<ShareItem> items) {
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
        // The item itself is stored as the tag, and onClick casts it back to ShareItem.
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
        // With no listener set, the click has no effect.
        if (listener != null) {
            listener.onShare(item);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.grid_item_share_song, parent, false);
        return new ViewHolder(view);
    }

    public interface IOnShareClickListener {
        void onShare(ShareItem item);
    }

    /**
     * Caches the icon and title views. Because the class is static, it keeps no reference to the
     * adapter.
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
