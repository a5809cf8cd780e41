/*
 * Lists karaoke song search results and marks which ones are already added. The constructor hands
 * the given list to the base adapter as its items. setExistingSongs supplies songs to compare
 * against by id. bind disables the add button for a song that matches one of those or reports
 * isAdd. The add button's tag is set to the row position, and taps go to the listener from
 * setClickListener, which can read the position back from the tag.
 */
package com.quavovo.hsing.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KMusic;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.List;

public class SearchKroomSongAdapter extends BasicLoadMoreRecyclerAdapter<KMusic>{
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<KMusic> songs;
    private List<KMusic> existingSongs;
    private View.OnClickListener clickListener;

    /**
     * The context is the application instance, not the activity argument, so inflation uses the
     * application's theme.
     */
    public SearchKroomSongAdapter(Activity activity, ArrayList<KMusic> songs) {
        super();
        context = HSingApplication.getInstance();
        inflater = LayoutInflater.from(context);
        this.songs = songs;
        setItems(songs);
    }

    /**
     * The list is kept by reference, so changes to it show on the next bind. Rows already on
     * screen do not change until rebound.
     */
    public void setExistingSongs(List<KMusic> songs) {
        this.existingSongs = songs;
    }

    /**
     * The same listener goes on every row's add button. The clicked view's tag is an Integer
     * holding its position.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_search_kroom_song, parent, false);
        return new SearchKroomSongAdapter.AccompanyViewHolder(view);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        // getDefItemViewType always returns SONG, so every row is bound.
        if (getItemViewType(position) == AccompanyViewHolder.SONG) {
            ((SearchKroomSongAdapter.AccompanyViewHolder) holder).bind(position, getItem(position));
        }
    }

    /**
     * Linear search by id. A null existing list means nothing counts as added. For example,
     * existing ids 3 and 7 make a song with id 7 show as added.
     */
    private boolean containsSong(KMusic song) {
        boolean isContain = false;
        if (existingSongs != null) {
            for (int i = 0; i < existingSongs.size(); i++) {
                if (song.getId() == existingSongs.get(i).getId()) {
                    isContain = true;
                    break;
                }
            }
        }
        return isContain;
    }

    @Override
    protected int getDefItemViewType(int position) {
        // Every position has the one song type, so the check in bindItem always passes.
        return AccompanyViewHolder.SONG;
    }

    private final class AccompanyViewHolder extends RecyclerView.ViewHolder {
        private static final int SONG = 0;
        private TextView singerView;
        private TextView nameView;
        private TextView addView;

        public AccompanyViewHolder(View view) {
            super(view);
            singerView = (TextView) view.findViewById(R.id.tv_song_singer);
            nameView = (TextView) view.findViewById(R.id.tv_song_name);
            addView = (TextView) view.findViewById(R.id.tv_song_add);
            addView.setText(HSingApplication.getResString(R.string.add));
        }

        @SuppressLint("StringFormatInvalid")
        public void bind(int position, KMusic song) {
            // The name line joins title and artist with a dash, and the second line shows the
            // lyric.
            nameView.setText(song.getName() + " — " + song.getArtist());
            singerView.setText(song.getLyric());
            // Both branches set enabled state, selected state and text, so a recycled row never
            // keeps the previous song's added look.
            if (containsSong(song) || song.isAdd()) {
                addView.setEnabled(false);
                addView.setSelected(false);
                addView.setText(HSingApplication.getResString(R.string.added));
            } else {
                addView.setEnabled(true);
                addView.setSelected(true);
                addView.setText(HSingApplication.getResString(R.string.add));
            }
            // The tag is reset on each bind, so a recycled button reports its current position.
            addView.setTag(position);
            addView.setOnClickListener(clickListener);

        }
    }
}
