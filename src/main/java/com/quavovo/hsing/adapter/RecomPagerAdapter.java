/*
 * Pages recommendation cards as RecomCardFragment instances, one per RecomItem, passing the item
 * and its position as arguments. setPrimaryItem records which fragment the pager currently shows.
 * Scroll progress, pause and resume are forwarded only to that card.
 */
package com.quavovo.hsing.adapter;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.quavovo.hsing.fragment.RecomCardFragment;
import com.quavovo.hsing.model.RecomItem;
import com.quavovo.hsing.utils.LogUtil;

import java.util.List;

public class RecomPagerAdapter extends FragmentStatePagerAdapter {
	private List<RecomItem> items;

	/**
	 * This is null until the pager first calls setPrimaryItem, which is why every forwarding
	 * method checks it.
	 */
	private RecomCardFragment currentFragment;

	public RecomPagerAdapter(@NonNull FragmentManager fm, List<RecomItem> list) {
		super(fm);
		items = list;
	}

	/**
	 * Does nothing before a primary fragment exists; otherwise passes the pager's scroll position
	 * and offset straight through.
	 */
	public void dispatchPageScrolled(int position, float positionOffset) {
		if(currentFragment != null) {
			currentFragment.updateProgress(position, positionOffset);
		}
	}

	@Override
	public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
		super.setPrimaryItem(container, position, object);
		if(object != null && object instanceof RecomCardFragment) {
			currentFragment = (RecomCardFragment) object;
		}
	}

	@NonNull
	@Override
	public Fragment getItem(int position) {
		LogUtil.debug("RecomPagerAdapter", "getItem:" + position);
		RecomCardFragment fragment = new RecomCardFragment();
		Bundle bundle = new Bundle();
		// The item comes straight from the list passed to the constructor, so that list must still
		// hold getCount() entries whenever the pager asks for a page.
		bundle.putSerializable("extra_item", items.get(position));
		bundle.putInt("extra_position", position);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public void pauseCurrentCard() {
		if(null != currentFragment) {
			currentFragment.pauseCard();
		}
	}

	public void resumeCurrentCard() {
		if(null != currentFragment) {
			currentFragment.resumeCard();
		}
	}
}
