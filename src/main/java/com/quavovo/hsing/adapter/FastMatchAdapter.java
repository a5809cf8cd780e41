/*
 * Shows up to five quick-match room types as cards with image, title and subtitle. Tapping a card,
 * unless ButtonUtils flags it as a fast repeat click, opens FastMatchRoomActivity with the room
 * type as an extra and reports a click code chosen from that type.
 */
package com.quavovo.hsing.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.FastMatchRoomActivity;
import com.quavovo.hsing.event.ReportEvent;
import com.quavovo.hsing.model.RoomTypeItem;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ButtonUtils;
import com.quavovo.hsing.utils.ReportUtil;
import com.yinlang.app.R;

import java.util.ArrayList;

public class FastMatchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference; count and binding read it on each call.
     */
    private ArrayList<RoomTypeItem> roomTypes;

    public FastMatchAdapter(ArrayList<RoomTypeItem> roomTypes) {
        this.roomTypes = roomTypes;
    }

    @Override
    public int getItemCount() {
        // Caps the list at five rows: 8 room types show 5, 3 show 3; entries past the fifth are
        // never bound.
        return roomTypes.size() <= 5 ? roomTypes.size() : 5;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The repeat-click check is keyed on the clicked view's id.
                if(!ButtonUtils.isFastDoubleClick(v.getId())){
                    // The activity is started from the application context through ActivityUtil.
                    Intent intent = new Intent(HSingApplication.getInstance(), FastMatchRoomActivity.class);
                    int type = roomTypes.get(position).getType();
                    intent.putExtra("extra_room_type", type);
                    ActivityUtil.startIntent(HSingApplication.getInstance(), intent);

                    // Types 1, 2, 5 and 6 map to report codes; any other type leaves key at -1, so
                    // the key > 0 check skips reporting while the room still opens.
                    int key = -1;
                    switch (type) {
                        case 1:
                            key = ReportEvent.RoomSingList.singListCodeC;
                            break;
                        case 2:
                            key = ReportEvent.RoomSingList.singListCodeD;
                            break;
                        case 5:
                            key = ReportEvent.RoomSingList.singListCodeE;
                            break;
                        case 6:
                            key = ReportEvent.RoomSingList.singListCodeF;
                            break;
                    }
                    if(key > 0) {
                        ReportUtil.reportClick(key);
                    }
                }
            }
        });
        RoomTypeItem item = roomTypes.get(position);

        // The cast holds because onCreateViewHolder only creates FastMatchViewHolder.
        FastMatchViewHolder viewHolder = (FastMatchViewHolder) holder;
        viewHolder.summaryView.setText(item.getSub_title());
        viewHolder.typeView.setText(item.getTitle());
        ImageLoader.getInstance().displayImage(item.getImage(), viewHolder.iconView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the application context, not the parent's, and attached by RecyclerView
        // rather than here.
        View view = LayoutInflater.from(HSingApplication.getInstance()).inflate(R.layout.item_fast_match, parent, false);
        return new FastMatchViewHolder(view);
    }

    private class FastMatchViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView typeView;
        TextView summaryView;

        public FastMatchViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_fast_match);
            typeView = (TextView) itemView.findViewById(R.id.tv_match_type);
            summaryView = (TextView) itemView.findViewById(R.id.tv_match_summary);
        }
    }
}
