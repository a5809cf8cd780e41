/*
 * Pages groups of songs for a ViewPager. Each page is built in code as a vertical list of song
 * rows showing name, artist, first lyric line and a sing button. Tapping a button opens
 * HeartBeatMatchActivity with that song, unless the value set through setCurrentPosition is zero,
 * in which case a tip toast appears instead. Pages are keyed by their own root view.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.sq.match.entity.Music;
import com.sq.match.ui.activity.HeartBeatMatchActivity;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.RCToast;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.List;

public class HeartBeatMatchAdapter extends PagerAdapter {

	private List<List<Music>> songGroups = new ArrayList<>();
	private Context context;
	/**
	 * Read when a button is tapped, not when the page is built, so a later setCurrentPosition call
	 * also affects pages already shown. A value of zero blocks every sing button.
	 */
	private int currentPosition;

	public HeartBeatMatchAdapter(Context context, List<List<Music>> songGroups) {
		this.context = context;
		this.songGroups.clear();
		// The outer list is copied, so later changes to the caller's list of groups do not alter
		// the page count. The inner song lists are still shared.
		this.songGroups.addAll(new ArrayList<List<Music>>(songGroups));
	}

	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}

	@Override
	public int getCount() {
		return songGroups.size();
	}

	@NonNull
	@Override
	public Object instantiateItem(@NonNull ViewGroup container, int position) {
		LinearLayout item = new LinearLayout(context);
		item.setBackgroundResource(R.drawable.shape_bg_white_p100_r21);
		item.setOrientation(LinearLayout.VERTICAL);
		item.setGravity(Gravity.CENTER_VERTICAL);
		container.addView(item, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		List<Music> songs = songGroups.get(position);
		for (int i = 0; i < songs.size(); i++) {
			View song = LayoutInflater.from(context).inflate(R.layout.view_heart_beat_song, item, false);
			item.addView(song);
			final Music match = songs.get(i);
			TextView tvSongName = song.findViewById(R.id.tv_song_name);
			// Name and artist are joined as "name-artist" through Utils.formatNonNull.
			tvSongName.setText(Utils.formatNonNull("%s-%s", match.name, match.artist));
			TextView tvSongLyrics = song.findViewById(R.id.tv_song_lyrics);
			tvSongLyrics.setText(match.lyric_first);
			TextView tvCatch = song.findViewById(R.id.tv_catch);
			tvCatch.setText(HSingApplication.getResString(R.string.sing_a_sentence));
			tvCatch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (currentPosition == 0) {
						RCToast.show(context, HSingApplication.getResString(R.string.game_count_tip));
						return;
					}
					//进行跳转
					Intent intent = new Intent(context, HeartBeatMatchActivity.class);
					// The Music object itself travels as the extra under extra_match_info. The
					// click is reported through ReportUtil after the activity starts.
					intent.putExtra("extra_match_info", match);
					context.startActivity(intent);
					ReportUtil.reportClick(257);
				}
			});
			View line = song.findViewById(R.id.view_line);
			// The last row's divider is made INVISIBLE rather than GONE, so it still takes up its
			// space.
			if (i == songs.size() - 1) {
				line.setVisibility(View.INVISIBLE);
			} else {
				line.setVisibility(View.VISIBLE);
			}
		}
		return item;
	}

	@Override
	public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
		return view == o;
	}
}
