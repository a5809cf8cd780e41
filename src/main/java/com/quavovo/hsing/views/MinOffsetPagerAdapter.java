/*
 * An abstract pager adapter base. Subclasses must supply the page count and the rule that matches
 * a view to its page object. Each ViewGroup overload forwards to a deprecated View overload, so a
 * subclass can override either form. Creating and removing pages throw unless one form is
 * overridden. Other defaults save no state, give every page full width, and return -1 as the item
 * position.
 */
package com.quavovo.hsing.views;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class MinOffsetPagerAdapter {

    public MinOffsetPagerAdapter() {
    }

    public abstract int getCount();

    /**
     * Throws unless a subclass overrides this method or its ViewGroup overload, because the
     * ViewGroup version calls this one.
     */
    @Deprecated
    public Object instantiateItem(View container, int position) {
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    @Deprecated
    public void destroyItem(View container, int position, Object object) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    public abstract boolean isViewFromObject(View v, Object o);

    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Returns null by default, meaning no state is saved.
     */
    public Parcelable saveState() {
        return null;
    }

    @Deprecated
    public void startUpdate(View container) {
    }

    public void startUpdate(ViewGroup container) {
        startUpdate((View) container);
    }

    public Object instantiateItem(ViewGroup container, int position) {
        return instantiateItem((View) container, position);
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        destroyItem((View) container, position, object);
    }

    @Deprecated
    public void setActiveItem(View container, int position, Object object) {
    }

    public void setActiveItem(ViewGroup container, int position, Object object) {
        setActiveItem((View) container, position, object);
    }

    @Deprecated
    public void finishUpdate(View container) {
    }

    public void finishUpdate(ViewGroup container) {
        finishUpdate((View) container);
    }

    /**
     * Width is a fraction of the pager's width: 1.0 fills a page and 0.5 would take half.
     */
    public float getPageWidth(int position) {
        return 1.f;
    }

    void registerDataSetObserver(DataSetObserver observer) {
        synchronized (this) {
        }
    }

    public int getItemPosition(Object object) {
        return -1;
    }
}
