/*
 * Serves a fixed list of lazy-load report fragments to a ViewPager, mirroring their order when
 * Constants.isRtlLanguage() is true so that the first logical page lands at the right-hand end;
 * the reversed flag keeps the list from being mirrored twice.
 */
package com.quavovo.hsing.utils;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.quavovo.hsing.fragment.BasicReportLazyLoadFragment;

import java.util.ArrayList;
import java.util.Collections;

public class RTLSupportedFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<BasicReportLazyLoadFragment> fragments;
    private boolean reversed;

    public RTLSupportedFragmentStatePagerAdapter(FragmentManager fm, ArrayList<BasicReportLazyLoadFragment> fragments) {
        super(fm);
        this.fragments = fragments;
        if (Constants.isRtlLanguage()) {
            // This reverses the caller's own list in place, because the field holds the same
            // reference; with A, B and C the pager then shows C at position 0.
            Collections.reverse(this.fragments);
            reversed = true;
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
    @Override
    public int getCount() {
        return fragments.size();
    }
    // Saved state is ignored
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public void notifyDataSetChanged() {
        // The list is mirrored here only if the constructor did not already do it, so the order
        // flips at most once per adapter.
        if (Constants.isRtlLanguage() && !reversed) {
            Collections.reverse(fragments);
            reversed = true;
        }
        super.notifyDataSetChanged();
    }

}
