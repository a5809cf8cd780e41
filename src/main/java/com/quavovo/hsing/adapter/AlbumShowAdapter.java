/*
 * Pager adapter that shows one rounded image per URL, loaded with the given display options.
 * instantiateItem builds a fresh RoundImageView1 for each page and adds it to the container, and
 * destroyItem removes it. The view itself serves as the page key, so isViewFromObject compares by
 * identity.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.RoundImageView1;

import java.util.ArrayList;

public class AlbumShowAdapter extends PagerAdapter {
    private ArrayList<String> urls;
    private Context context;
    private DisplayImageOptions options;

    public AlbumShowAdapter(Context context, ArrayList<String> urls, DisplayImageOptions options) {
        this.context = context;
        this.urls = urls;
        this.options = options;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        RoundImageView1 imageView = new RoundImageView1(context);
        imageView.setType(1);
        // The 7 dp corner radius is converted to pixels for the current screen.
        imageView.setBorderRadius(ViewUtil.dpToPxApp(7.0F));
        ImageLoader.getInstance().displayImage(urls.get(position), imageView, options);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so
        // edits to the URL list show.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }
}
