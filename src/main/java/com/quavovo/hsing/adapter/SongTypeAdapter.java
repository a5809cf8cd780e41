/*
 * Lists room types, each row showing a title, a subtitle and a background image loaded with
 * Universal Image Loader. Once the image arrives, the row's height is set to match the image's
 * aspect ratio at the row's current width. Tapping a row reports click 87 and then, unless
 * ButtonUtils reports a fast double click, starts FastMatchRoomActivity with that item's room
 * type. The application instance serves as the context for inflating rows and for starting the
 * activity.
 */
package com.quavovo.hsing.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.FastMatchRoomActivity;
import com.quavovo.hsing.model.RoomTypeItem;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ButtonUtils;
import com.quavovo.hsing.utils.ReportUtil;
import com.yinlang.app.R;

import java.util.ArrayList;

public class SongTypeAdapter extends RecyclerView.Adapter {

    private ArrayList<RoomTypeItem> items;


    public SongTypeAdapter(ArrayList<RoomTypeItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Each bind sets a new listener that captures this position. A click therefore reads
        // whatever item is at that index when it happens.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is reported before the double-click check, so clicks that are filtered
                // out are still counted.
                ReportUtil.reportClick(87);
                if (!ButtonUtils.isFastDoubleClick(v.getId())) {
                    Intent intent = new Intent(HSingApplication.getInstance(), FastMatchRoomActivity.class);
                    intent.putExtra("extra_room_type", items.get(position).getType());
                    ActivityUtil.startIntent(HSingApplication.getInstance(), intent);
                }
            }
        });
        RoomTypeItem item = items.get(position);
        FastMatchViewHolder fastMatchHolder = (FastMatchViewHolder) holder;
        fastMatchHolder.summary.setText(item.getSub_title());
        fastMatchHolder.title.setText(item.getTitle());

        // The image URL is stored as the tag so that a load finishing after the row has been
        // rebound can be recognised and ignored.
        holder.itemView.setTag(item.getImage());
        ImageLoader.getInstance().loadImage(item.getImage(), new ImageLoadingListener() {
            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // Posting to the row moves the view changes onto the UI thread.
                holder.itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        // If the row has since been bound to another item, its tag holds a
                        // different URL and this bitmap is dropped.
                        if (!s.equals(holder.itemView.getTag())) {
                            return;
                        }
                        holder.itemView.setBackground(new BitmapDrawable(bitmap));
                        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                        // The height scales the bitmap to the row's measured width. For example, a
                        // 1080px-wide row with a 540x300 bitmap gets 1080 / 540 * 300 = 600px. If
                        // the row has not been measured yet, its width is 0 and the height becomes
                        // 0.
                        params.height = (int) (((float) holder.itemView.getMeasuredWidth() / (float) bitmap.getWidth()) * (bitmap.getHeight()));
                    }
                });
            }

            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated with the application instance rather than the parent's context.
        // Passing attachToRoot as false leaves attaching to RecyclerView.
        View view = LayoutInflater.from(HSingApplication.getInstance()).inflate(R.layout.item_sing_room_type, parent, false);
        return new FastMatchViewHolder(view);
    }

    /**
     * Caches the title and subtitle views. The background image is set on itemView directly.
     */
    class FastMatchViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView summary;

        public FastMatchViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_match_type);
            summary = itemView.findViewById(R.id.tv_match_summary);
        }
    }

}
