/*
 * Shows GuideSongItem rows with a title of name and artist, plus the lyric. A single shared click
 * listener reports taps through getListener().onSubViewClick, using the row view's id and the
 * position stored in its tag by bind. Songs flagged by isMax_limit are dimmed, show a marker icon
 * and are made non-clickable.
 */
package com.quavovo.hsing.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.model.GuideSongItem;
import com.yinlang.app.R;

public class LeadSingerSearchAdapter extends BasicLoadMoreRecyclerAdapter<GuideSongItem> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Every row shares this listener. It reads the position back from the tag set in bind, so that
     * tag must stay an Integer.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getListener() != null) {
                getListener().onSubViewClick(v.getId(), (Integer) v.getTag());
            }
        }
    };

    @Override
    protected RecyclerView.ViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Context and inflater are taken from the parent each time a holder is created. bind
        // relies on context for colors, and a holder is always created before it is bound.
        context = parent.getContext();
        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_lead_song, parent, false);
        return new AccompanyViewHolder(view);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder vh, final int position) {
        int type = getItemViewType(position);

        // getDefItemViewType always returns 0, so every data row binds through AccompanyViewHolder.
        if (type == 0) {
            AccompanyViewHolder viewHolder = (AccompanyViewHolder) vh;
            viewHolder.bind(position, getItem(position));
        }
    }

    @Override
    protected int getDefItemViewType(int position) {
        return 0;
    }

    private final class AccompanyViewHolder extends RecyclerView.ViewHolder {

        private TextView lyricView;
        private TextView nameView;
        private ImageView maxIconView;

        public AccompanyViewHolder(View itemView) {
            super(itemView);
            lyricView = (TextView) itemView.findViewById(R.id.tv_song_lyrics);
            nameView = (TextView) itemView.findViewById(R.id.tv_song_name);
            maxIconView = (ImageView) itemView.findViewById(R.id.iv_lead_sing_max);
        }

        @SuppressLint("StringFormatInvalid")
        public void bind(int position, GuideSongItem song) {
            String name = song.getName() + " 一 " + song.getArtist();
            String lyric = song.getLyric();

            nameView.setText(name);
            lyricView.setText((lyric));
            // The tag carries the position that clickListener reports.
            itemView.setTag(position);
            itemView.setOnClickListener(clickListener);

            if (song.isMax_limit()) { //已达到点歌上限，不可点
                nameView.setTextColor(context.getResources().getColor(R.color.pure_white_30));
                maxIconView.setVisibility(View.VISIBLE);
                // This comes after setOnClickListener, because setting a listener makes a view
                // clickable again.
                itemView.setClickable(false);
                nameView.setTextColor(context.getResources().getColor(R.color.pure_white_30));
                lyricView.setTextColor(context.getResources().getColor(R.color.pure_white_30));
            } else {
                // Every color, visibility and clickability is restored here, because a recycled
                // holder may come from a limited row.
                nameView.setTextColor(Color.WHITE);
                maxIconView.setVisibility(View.GONE);
                itemView.setClickable(true);
                nameView.setTextColor(context.getResources().getColor(R.color.pure_white_40));
                lyricView.setTextColor(context.getResources().getColor(R.color.pure_white));
            }
        }

    }


}
