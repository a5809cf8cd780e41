/*
 * Shows headline messages from a JSONArray in a RecyclerView, coloring each row by its type and
 * loading the sender's avatar with shared display options. Each bind reads type, num, msg, nick
 * and avatar from the row's JSON object. A missing field ends that bind early and is only logged.
 * A tap first calls the overridable onPositionChanged hook, then redraws every row, then forwards
 * the position to an optional OnItemClickListener.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quavovo.hsing.views.RoundImageView1;
import com.yinlang.app.R;

import org.json.JSONArray;
import org.json.JSONException;

public class HeadlineNewsWallAdapter extends RecyclerView.Adapter<HeadlineNewsWallAdapter.HeadlineNewsWallHolder> {

	private JSONArray newsArray;
	private DisplayImageOptions displayOptions;//头像加载选项

	private OnItemClickListener itemClickListener;

	public HeadlineNewsWallAdapter(Context context, JSONArray newsArray) {
		this.newsArray = newsArray;
		// One options object serves all rows. The same placeholder shows while loading, for an
		// empty uri and on failure. Images scale exactly and are cached in memory and on disk, and
		// ARGB_4444 uses half the bitmap memory of ARGB_8888.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.jiaz)
				.showImageForEmptyUri(R.drawable.jiaz)
				.showImageOnFail(R.drawable.jiaz)
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.ARGB_4444).build();
	}

	@Override
	public int getItemCount() {
		return newsArray.length();
	}

	public void setNewsArray(JSONArray newsArray) {
		// Only swaps the reference; the caller must notify the adapter for rows to redraw.
		this.newsArray = newsArray;
	}

	@NonNull
	@Override
	public HeadlineNewsWallHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_headline_wall, parent, false);
		return new HeadlineNewsWallHolder(view);
	}

	@Override
	public void onBindViewHolder(HeadlineNewsWallHolder holder, final int position) {
		try {
			// type arrives as a string and is parsed. A value of 1 gives the red row with the red
			// image ring; any other number gives the blue row with a transparent image area.
			int type = Integer.parseInt(newsArray.getJSONObject(position).getString("type"));
			if (type == 1) {
				holder.backgroundLayout.setBackgroundResource(R.drawable.headwall_red_item);
				holder.imageLayout.setBackgroundResource(R.drawable.red_tt_quan);
			} else {
				holder.backgroundLayout.setBackgroundResource(R.drawable.headwall_blue_item);
				holder.imageLayout.setBackgroundColor(Color.TRANSPARENT);
			}
			// A num of "2" displays as "x2".
			holder.countText.setText("x" + newsArray.getJSONObject(position).getString("num"));
			holder.detailText.setText(newsArray.getJSONObject(position).getString("msg"));
			String nick = newsArray.getJSONObject(position).getString("nick");
			holder.nameText.setText(nick + ":");
			ImageLoader.getInstance().displayImage(newsArray.getJSONObject(position).getString("avatar"), holder.avatarImage, displayOptions);

			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The hook runs before notifyDataSetChanged, so state a subclass changes here
					// is reflected in the redraw.
					HeadlineNewsWallAdapter.this.onPositionChanged(position);
					notifyDataSetChanged();

					if (itemClickListener != null) {
						// onItemClick is declared to throw JSONException, so it must be caught
						// inside the click handler.
						try {
							itemClickListener.onItemClick(position);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public class HeadlineNewsWallHolder extends RecyclerView.ViewHolder {
		RelativeLayout backgroundLayout;
		RelativeLayout imageLayout;
		RoundImageView1 avatarImage;
		TextView nameText;
		TextView detailText;
		TextView countText;

		public HeadlineNewsWallHolder(View itemView) {
			super(itemView);
			backgroundLayout = (RelativeLayout) itemView.findViewById(R.id.tt_bg);
			imageLayout = (RelativeLayout) itemView.findViewById(R.id.imglayout);
			avatarImage = (RoundImageView1) itemView.findViewById(R.id.tt_avatar);
			nameText = (TextView) itemView.findViewById(R.id.tt_user_name);
			detailText = (TextView) itemView.findViewById(R.id.tt_detail);
			countText = (TextView) itemView.findViewById(R.id.tt_count);
		}
	}

	/**
	 * Empty here; a subclass can override it to react to the tapped position.
	 */
	public void onPositionChanged(int currentPosition) {
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		itemClickListener = listener;
	}

	public interface OnItemClickListener {
		void onItemClick(int position) throws JSONException;
	}

	public interface OnItemLongClickListener {

	}
}
