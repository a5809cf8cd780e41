/*
 * Supplies a page count and a title for each position index.
 */
package com.quavovo.hsing.interfaces;

public interface TabAdapter {
    public int getCount();

    public CharSequence getPageTitle(int position);
}
