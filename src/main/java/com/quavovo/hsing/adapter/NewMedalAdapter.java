/*
 * Shows medals in an AdapterView as an icon and a name, choosing the icon URL from the medal's
 * level and loading it with Universal Image Loader. A tap on an icon reports this adapter's medal
 * type and the row position to the detail listener. The image options used for loading are built
 * when that listener is set.
 */
package com.quavovo.hsing.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.NewMedalDetail;
import com.yinlang.app.R;

import java.util.ArrayList;

public class NewMedalAdapter extends BaseAdapter {

    /**
     * May be null; getCount then reports zero rows and getItem returns null.
     */
    private ArrayList<NewMedalDetail> medals;

    private OnDetailClickListener detailClickListener;

    /**
     * Passed back unchanged with every detail click, so one listener can tell apart adapters of
     * different medal types.
     */
    private int medalType;
    private com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;

    public NewMedalAdapter(ArrayList<NewMedalDetail> medals, int medalType) {
        this.medals = medals;
        this.medalType = medalType;
    }

    @Override
    public int getCount() {
        return medals != null ? medals.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end return null instead of throwing.
        if (medals != null && position < medals.size()) {
            return medals.get(position);
        }
        return null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are inflated once and their child views cached in a ViewHolder tag, which recycled
        // rows reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(HSingApplication.getInstance()).inflate(R.layout.new_medal_item, null, false);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.medal_item_icon);
            viewHolder.name = (TextView) convertView.findViewById(R.id.medal_item_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        NewMedalDetail medal = medals.get(position);
        // The listener is replaced on every bind so the captured position matches the row's
        // current medal.
        viewHolder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailClickListener != null) {
                    detailClickListener.onDetailClick(medalType, position);
                }
            }
        });
        viewHolder.name.setText(medal.getMedal_name());
        // Unearned medals show the grey level-one icon
        String url = medal.getUrl_lv1_gray();
        // Levels 1 to 3 pick their own URL; any other level keeps the grey one.
        switch (medal.getLevel()) {
            case 1:
                url = medal.getUrl_lv1();
                break;

            case 2:
                url = medal.getUrl_lv2();
                break;

            case 3:
                url = medal.getUrl_lv3();
                break;
        }
        ImageLoader.getInstance().displayImage(url, viewHolder.icon, this.imageOptions);
        return convertView;
    }

    public interface OnDetailClickListener {
        void onDetailClick(int type, int position);
    }

    public void setOnDetailClickListener(OnDetailClickListener listener) {
        this.detailClickListener = listener;
        // The options are only created here, so images load with null options until a listener is
        // set. They show a placeholder while loading, for an empty URL and on failure, cache in
        // memory and on disk, and decode as ARGB_4444.
        this.imageOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.xunzhang_zhanwei)
                .showImageForEmptyUri(R.drawable.xunzhang_zhanwei)
                .showImageOnFail(R.drawable.xunzhang_zhanwei)
                .imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_4444).build();
    }

    private static class ViewHolder {
        public ImageView icon;
        public TextView name;
    }
}
