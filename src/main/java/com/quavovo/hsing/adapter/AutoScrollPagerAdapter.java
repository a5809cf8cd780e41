/*
 * Wraps another pager adapter so the pager can loop. When the wrapped adapter has more than one
 * page, a copy of its last page is placed before the first and a copy of its first page after the
 * last.
 */
package com.quavovo.hsing.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public class AutoScrollPagerAdapter extends PagerAdapter {
    private PagerAdapter pagerAdapter;

    public AutoScrollPagerAdapter(PagerAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
    }

    @Override
    public int getCount() {
        if(pagerAdapter == null) {
            return 0;
        } else {
            // Example: 3 real pages give a count of 5, and positions 0 to 4 show pages 2, 0, 1, 2,
            // 0. With one or zero real pages no copies are added.
            return pagerAdapter.getCount() > 1 ? pagerAdapter.getCount() + 2 : pagerAdapter.getCount();
        }
    }

    public CharSequence getPageTitle(int position) {
        return super.getPageTitle(position);
    }

    public Object instantiateItem(ViewGroup container, int position) {
        if(position == 0) {
            return this.pagerAdapter.instantiateItem(container, this.pagerAdapter.getCount() - 1);
        } else if(position == this.pagerAdapter.getCount() + 1) {
            return this.pagerAdapter.instantiateItem(container, 0);
        } else {
            return this.pagerAdapter.instantiateItem(container, position - 1);
        }
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        this.pagerAdapter.destroyItem(container, position, object);
    }

    public boolean isViewFromObject(View view, Object object) {
        return this.pagerAdapter.isViewFromObject(view, object);
    }
}
