/*
 * Shows song-type cards whose title, subtitle, icon and selected state come from a caller-owned
 * list of RoomTypeItem. Each card's icon is fetched asynchronously with the shared ImageLoader.
 * When the image arrives, the card is sized to half the screen width minus a margin, with a height
 * that keeps the image's aspect ratio. A tap reports a click through ReportUtil and then passes
 * the item's type to the RoomSongTypeClickListener set through setOnSongTypeClickListener.
 */
package com.quavovo.hsing.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.RoomTypeItem;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.yinlang.app.R;

import java.util.ArrayList;

public class RoomSongTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<RoomTypeItem> items;

    public RoomSongTypeAdapter(ArrayList<RoomTypeItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final RoomTypeItem item = items.get(position);
        // The listener is set again on every bind so it captures the item now shown, since holders
        // are recycled across items.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The click is reported before the listener call, so it is counted even when no
                // listener is registered.
                ReportUtil.reportClick(87);

                if (clickListener != null) {
                    clickListener.onSongTypeClick(item.getType());
                }
            }
        });
        final RoomSongTypeViewHolder viewHolder = (RoomSongTypeViewHolder) holder;
        viewHolder.summaryView.setText(item.getSub_title());
        viewHolder.titleView.setText(item.getTitle());
        // Only the selected card gets the highlight shape; others have their background cleared so
        // a recycled card drops an earlier highlight.
        if (item.isSelect()) {
            viewHolder.itemView.setBackgroundResource(R.drawable.shape_room_song_type_select);
        } else {
            viewHolder.itemView.setBackground(null);
        }
        // Tags the icon with the image URL it is waiting for; the load callback checks this tag to
        // detect that the holder has since been bound to another item.
        viewHolder.iconView.setTag(R.id.iv_fast_match, item.getImage());
        ImageLoader.getInstance().loadImage(item.getImage(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // A result that arrives after the holder was rebound does not match the tag, so it
                // is dropped instead of painting the wrong icon and size onto the card.
                if (viewHolder.iconView.getTag(R.id.iv_fast_match) != item.getImage()) {
                    return;
                }
                ((RoomSongTypeViewHolder) holder).iconView.setBackground(new BitmapDrawable(loadedImage));
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                // The width is half of the screen minus 30dp, and the height scales by the image's
                // aspect ratio; with a 1080 px screen and 30dp equal to 90 px, the width is (1080
                // - 90) / 2 = 495, and a 300 x 400 image gives 495 / 300 * 400 = 660.
                int height = (int) (((ViewUtil.getScreenWidth() - ViewUtil.dpToPxApp(30.0F)) / 2 / (float) (loadedImage.getWidth()) * loadedImage.getHeight()));
                layoutParams.width = ((ViewUtil.getScreenWidth() - ViewUtil.dpToPxApp(30.0F)) / 2);
                layoutParams.height = height;
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the application instance as context rather than the parent's context.
        View view = LayoutInflater.from(HSingApplication.getInstance()).inflate(R.layout.item_room_song_type, parent, false);
        return new RoomSongTypeViewHolder(view);
    }

    private class RoomSongTypeViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView summaryView;
        ImageView iconView;

        public RoomSongTypeViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_match_type);
            summaryView = itemView.findViewById(R.id.tv_match_summary);
            iconView = itemView.findViewById(R.id.iv_fast_match);
        }
    }

    private RoomSongTypeClickListener clickListener;

    public void setOnSongTypeClickListener(RoomSongTypeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Receives the type code of the tapped card, not its position.
     */
    public interface RoomSongTypeClickListener {
        void onSongTypeClick(int type);
    }
}
