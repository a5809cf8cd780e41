/*
 * Supplies a three-page store pager whose order and titles come from titleIds: avatar, vehicle,
 * then the user's own items. getPageTitle resolves the string resource for a position. getItem
 * builds a new fragment by switching on that same resource id.
 */
package com.quavovo.hsing.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.AvatarStoreFragment;
import com.quavovo.hsing.fragment.MyStoreFragment;
import com.quavovo.hsing.fragment.VehicleStoreFragment;
import com.yinlang.app.R;

/**
 * viewpager适配器
 *
 */
public class VpStoreAdapter extends FragmentStatePagerAdapter {

    private int[] titleIds = new int[]{R.string.pager_avatar, R.string.pager_vehicle, R.string.pager_my};

    public VpStoreAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return HSingApplication.getResString(titleIds[position]);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Because the switch uses the title id rather than the index, reordering titleIds reorders
        // the fragments together with their titles.
        Fragment itemFragment = null;
        switch (titleIds[position]) {
            case R.string.pager_avatar:
                itemFragment = new AvatarStoreFragment();
                break;
            case R.string.pager_vehicle:
                itemFragment = new VehicleStoreFragment();
                break;
            case R.string.pager_my:
                itemFragment = new MyStoreFragment();
                break;
        }

        return itemFragment;
    }

    @Override
    public int getCount() {
        // Matches the length of titleIds; a larger count would index past the array.
        return 3;
    }
}
