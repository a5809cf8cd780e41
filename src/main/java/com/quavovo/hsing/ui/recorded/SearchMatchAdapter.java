/*
 * Lists matched songs as simple rows showing the song name joined with the singer, plus the first
 * lyric line. All rows share one click listener supplied by the caller. Each row stores its
 * position as its view tag, so that listener can tell which item was tapped.
 */
package com.quavovo.hsing.ui.recorded;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.BasicLoadMoreRecyclerAdapter;
import com.quavovo.hsing.model.BottleCardItem;
import com.yinlang.app.R;

import java.util.ArrayList;

public class SearchMatchAdapter extends BasicLoadMoreRecyclerAdapter<BottleCardItem> {
    private ArrayList<BottleCardItem> items;
    private View.OnClickListener itemClickListener;
    private Context context;
    private LayoutInflater inflater;

    public SearchMatchAdapter(Activity activity, ArrayList<BottleCardItem> list) {
        // Inflation uses the application context rather than the activity passed to the
        // constructor.
        context = HSingApplication.getInstance();
        inflater = LayoutInflater.from(context);
        items = list;
        // The same list reference is kept in items and handed to the base class as the item
        // source.
        setItems(items);
    }

    public void setItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_adapter_match_song, parent, false);
        return new AccompanyViewHolder(itemView);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        // Every default row is type 0 (see getDefItemViewType), so the cast holds.
        if (getItemViewType(position) == 0) {
            ((AccompanyViewHolder) holder).bind(position, getItem(position));
        }
    }

    @Override
    protected int getDefItemViewType(int position) {
        return 0;
    }

    private final class AccompanyViewHolder extends RecyclerView.ViewHolder {

        private TextView lyricsView;
        private TextView nameView;

        public AccompanyViewHolder(View view) {
            super(view);
            lyricsView = (TextView) view.findViewById(R.id.tv_song_lyrics);
            nameView = (TextView) view.findViewById(R.id.tv_song_name);
        }

        @SuppressLint("StringFormatInvalid")
        public void bind(int position, BottleCardItem item) {
            // Song name and singer name are joined into a single line with a spaced separator
            // character between them.
            nameView.setText(item.songName + " 一 " + item.singerName);
            lyricsView.setText(item.first);
            // The tag is the position as of this bind, and the shared listener reads it to find
            // the tapped item.
            itemView.setTag(position);
            // A null listener leaves the row without click handling.
            itemView.setOnClickListener(itemClickListener);
        }
    }

}
