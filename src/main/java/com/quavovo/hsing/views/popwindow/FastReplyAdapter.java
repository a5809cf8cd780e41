/*
 * Shows a list of strings as tappable rows, hiding the divider on the first row and passing the
 * tapped string to an OnItemClickListener.
 */
package com.quavovo.hsing.views.popwindow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yinlang.app.R;

import java.util.ArrayList;

public class FastReplyAdapter extends RecyclerView.Adapter {

    private ArrayList<String> items = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // position is captured when the row is bound, so a click hands over the string at that
        // index in items.
        viewHolder.messageView.setText(items.get(position));
        viewHolder.messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(items.get(position));
                }
            }
        });
        // The divider shows on every row but the first, so lines appear only between replies;
        // three items give two visible dividers.
        if (position == 0) {
            viewHolder.lineView.setVisibility(View.GONE);
        } else {
            viewHolder.lineView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fast_reply, parent, false));
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout messageLayout;
        View lineView;
        TextView messageView;

        ViewHolder(View v) {
            super(v);
            messageLayout = (LinearLayout) v.findViewById(R.id.ll_msg);
            lineView = v.findViewById(R.id.view_line);
            messageView = (TextView) v.findViewById(R.id.tv_msg);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(String msg);
    }

}
