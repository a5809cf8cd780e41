/*
 * Shows a sequence of full-size rule images in a ViewPager, creating one ImageView per resource id
 * on demand and removing it when the page is destroyed. The page count is the array length, and
 * each view doubles as its own page key.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

public class HeartBeatMatchGameRuleAdapter extends PagerAdapter {
	private int[] imageResIds;
	private Context context;

	public HeartBeatMatchGameRuleAdapter(Context context, int[] imageResIds) {
		this.context = context;
		this.imageResIds = imageResIds;
	}

	@Override
	public int getCount() {
		return imageResIds.length;
	}

	@NonNull
	@Override
	public Object instantiateItem(@NonNull ViewGroup container, int position) {
		// A fresh ImageView is built for each page and never reused; destroyItem only removes it
		// from the container.
		ImageView image = new ImageView(context);
		image.setImageResource(imageResIds[position]);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		container.addView(image, params);
		return image;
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
