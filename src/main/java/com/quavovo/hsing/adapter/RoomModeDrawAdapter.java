/*
 * Shows a list of draw-mode themes as text labels, taking the names, selection flags and type
 * codes from a caller-owned list of RoomModeDrawItem. A click on a label passes only that item's
 * type to the registered RoomGuessTypeClickListener. The adapter never changes selection itself,
 * so the highlight moves only after the caller updates the items and the rows are rebound.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.model.RoomModeDrawItem;
import com.yinlang.app.R;

import java.util.List;

public class RoomModeDrawAdapter extends RecyclerView.Adapter {
    Context context;
    List<RoomModeDrawItem> items;

    public RoomModeDrawAdapter(Context context, List<RoomModeDrawItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RoomModeDrawItem item = items.get(position);
        ModeDrawViewHolder viewHolder = (ModeDrawViewHolder) holder;
        viewHolder.title.setText(item.getName());
        // The selected flag is set first and then read back to choose white for the selected theme
        // and orange for the others.
        viewHolder.title.setSelected(item.isSelect());
        viewHolder.title.setTextColor(context.getResources().getColor(viewHolder.title.isSelected() ? R.color.pure_white : R.color.orange));
        viewHolder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before setClickListener is called, or after it is passed null, are
                // ignored.
                if (clickListener != null) {
                    clickListener.onTypeClick(item.getType());
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_mode_draw, parent, false);
        return new ModeDrawViewHolder(view);
    }

    public class ModeDrawViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        public ModeDrawViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_mode_draw_theme);
        }
    }

    private RoomGuessTypeClickListener clickListener;

    public void setClickListener(RoomGuessTypeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Receives the type code of the tapped theme, not its position.
     */
    public interface RoomGuessTypeClickListener {
        void onTypeClick(int type);
    }
}
