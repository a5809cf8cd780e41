/*
 * Shows banner images in a recycler list: each row inflates kroom_recy_item_banner, and Universal
 * Image Loader loads the BannerInfo's image URL into the row's image view.
 */
package com.km.kroom.ui.adapter;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.model.BannerInfo;
import com.quavovo.hsing.utils.ViewUtil;
import com.yinlang.app.R;

public class BannerAdatper extends BaseRecyAdapter<BannerInfo, BaseViewHolder> {

    /**
     * One options object shared by all rows. It uses the same placeholder for loading, failure and
     * an empty URI, scales images exactly to the view, rounds them with a 3 dp corner radius,
     * caches them in memory and on disk, and decodes them as RGB_565, which takes 2 bytes per
     * pixel instead of 4.
     */
    DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.jiaz)
            .showImageForEmptyUri(R.drawable.jiaz)
            .showImageOnLoading(R.drawable.jiaz)
            .imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
            .displayer(new RoundedBitmapDisplayer(ViewUtil.dpToPxApp(3.0F)))
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();



    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(parent, R.layout.kroom_recy_item_banner);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, BannerInfo item) {
        // A null or empty item.image shows the placeholder through showImageForEmptyUri.
        ImageLoader.getInstance().displayImage(item.image, (ImageView) holder.getView(R.id.image), displayOptions);
    }
}
