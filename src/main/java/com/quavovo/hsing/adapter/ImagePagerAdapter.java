/*
 * Pages through a list of Photo objects, creating an AlbumDetailFragment from each photo's path.
 * FragmentStatePagerAdapter can destroy pages that are out of view and call getItem again for the
 * same position, so each call builds a new fragment.
 */
package com.quavovo.hsing.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.quavovo.hsing.fragment.AlbumDetailFragment;
import com.quavovo.hsing.model.Photo;

import java.util.ArrayList;

/**
 * 图片浏览适配器
 */
public class ImagePagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Photo> photos;

    public ImagePagerAdapter(FragmentManager fm, ArrayList<Photo> photos) {
        super(fm);
        this.photos = photos;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Fragment getItem(int position) {
        return AlbumDetailFragment.newInstance(photos.get(position).path);
    }

}
