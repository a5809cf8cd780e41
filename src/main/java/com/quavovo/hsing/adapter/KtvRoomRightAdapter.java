/*
 * Shows a list of songs as RecyclerView rows, each with the song and singer names and either a
 * status badge or a delete icon. The constructor gives the same list to setItems and keeps it in
 * songs, which getItem and bindItem read directly. Taps on the delete icon go to an
 * AdapterView.OnItemClickListener with the row position.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KMusic;
import com.yinlang.app.R;

import java.util.ArrayList;

public class KtvRoomRightAdapter extends BasicLoadMoreRecyclerAdapter {
    /**
     * The constructor stores this same list reference and passes it to setItems. bindItem casts
     * every element to KMusic.
     */
    private ArrayList<Object> songs;

    /**
     * Row inflation uses the application instance, not the RecyclerView parent's context.
     */
    private Context context = HSingApplication.getInstance();

    public KtvRoomRightAdapter(ArrayList<Object> data) {
        songs = data;
        setItems(songs);
    }

    @Override
    public Object getItem(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so a row's id changes whenever rows before it are added or
        // removed.
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView songNameView;
        TextView singerNameView;
        TextView statusView;
        ImageView deleteView;

        public ViewHolder(View itemView) {
            super(itemView);

            songNameView = (TextView) itemView.findViewById(R.id.tv_song_name);
            singerNameView = (TextView) itemView.findViewById(R.id.tv_singer_name);
            statusView = (TextView) itemView.findViewById(R.id.tv_song_statu);
            deleteView = (ImageView) itemView.findViewById(R.id.iv_song_delete);
        }
    }

    @Override
    protected int getDefItemViewType(int position) {
        // There is one row type. onCreateDefViewHolder ignores viewType and always builds a
        // ViewHolder.
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_room_right_song, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder vh, final int position) {
        ViewHolder viewHolder = (ViewHolder) vh;
        final KMusic music = (KMusic) songs.get(position);
        String singerName = music.getSinger();
        String songName = music.getName();
        viewHolder.singerNameView.setText(singerName);
        viewHolder.songNameView.setText(songName);

        // The listener gets a null parent, an id of 0, and the position captured when this row was
        // last bound. With no listener set, delete taps do nothing.
        viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener != null) {
                    onItemClickListener.onItemClick(null, v, position, 0);
                }
            }
        });

        // A resource of 0 means "no status". The flags are checked in order: isSing, then
        // isSinging, then isLoaded, and the first true flag wins. So a song with both isSing and
        // isSinging true shows the R.string.sing text in grey.
        int resource = 0;
        int stringId = 0;
        int color = 0;
        if(music.isSing()) {
            resource = R.drawable.shape_r9_song_loading;
            stringId = R.string.sing;
            color = Color.parseColor("#999999");
        } else if(music.isSinging()) {
            resource = R.drawable.shape_r9_singing;
            stringId = R.string.singing;
            color = Color.parseColor("#FF4C50");
        } else if(music.isLoaded()) {
            resource = R.drawable.shape_r9_song_loading;
            stringId = R.string.song_loading;
            color = Color.parseColor("#999999");
        }

        // The status badge and the delete icon never show together. A row with any status hides
        // its delete icon. Both visibilities are set on every bind because holders are reused
        // across songs.
        if(resource != 0) {
            viewHolder.statusView.setText(HSingApplication.getResString(stringId));
            viewHolder.statusView.setTextColor(color);
            viewHolder.statusView.setBackgroundResource(resource);

            viewHolder.deleteView.setVisibility(View.GONE);
            viewHolder.statusView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.deleteView.setVisibility(View.VISIBLE);
            viewHolder.statusView.setVisibility(View.GONE);
        }
    }

    /**
     * Set through setOnItemClickListener. It may stay null, and the delete handler checks for
     * that.
     */
    private AdapterView.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
