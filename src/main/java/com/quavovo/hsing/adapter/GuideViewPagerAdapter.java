/*
 * Pages a fixed list of prepared views for a ViewPager. Each view is added when its page is
 * instantiated and removed when the page is destroyed, and the view itself serves as the page key.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class GuideViewPagerAdapter extends PagerAdapter
{
	private ArrayList<View> pageViews;

	public GuideViewPagerAdapter(ArrayList<View> pageViews)
	{
		this.pageViews = pageViews;
	}

	@Override
	public int getCount()
	{
		int count = 0;
		// A null list yields zero pages instead of throwing.
		if (pageViews != null)
			count = pageViews.size();
		else
			count = 0;
		return count;
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}
	
	@Override
	public Object instantiateItem(View container, int position)
	{
		((ViewPager) container).addView(pageViews.get(position), 0);
		// The same view is returned as the key that isViewFromObject compares by identity.
		return pageViews.get(position);
	}
	
	@Override
	public void destroyItem(View container, int position, Object object)
	{
		((ViewPager) container).removeView(pageViews.get(position));
	}
}
