package com.quavovo.hsing.adapter;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.quavovo.hsing.model.BannerInfo;
import com.quavovo.hsing.utils.ViewUtil;
import com.yinlang.app.R;

public class SquareBannerAdatper extends BaseRecyAdapter<BannerInfo, BaseViewHolder> {

    /**
     * Built once per adapter and shared by every row. Corners are rounded by 6 dp. RGB_565 uses 2
     * bytes per pixel, half of ARGB_8888, at the cost of transparency.
     */
    DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .c(R.drawable.banner_default)
            .a(R.drawable.banner_default)
            .b(R.drawable.banner_default)
            .imageScaleType(ImageScaleType.EXACTLY)
            .a(true)
            .displayer(new RoundedBitmapDisplayer(ViewUtil.dpToPxApp(6.0F)))
            .b(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(parent, R.layout.recy_item_square_banner);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, BannerInfo item) {
        // The image view id comes from com.facebook.R, so recy_item_square_banner must use that
        // id.
        ImageLoader.getInstance().displayImage(item.image,
                        (ImageView) holder.getView(com.facebook.R.id.image), displayOptions);
    }

}
