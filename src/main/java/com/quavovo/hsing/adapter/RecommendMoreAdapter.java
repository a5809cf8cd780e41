/*
 * Shows hot rooms with a picture, name, bulletin and a type tag. The picture and bulletin views
 * share one click listener supplied by the caller, which identifies the row from the Integer
 * position stored in each view's tag. Every bind picks a random card background from five
 * drawables. The type tag's text and background come from game_type.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.HotRoomItem;
import com.quavovo.hsing.views.BorderRoundImageView;
import com.yinlang.app.R;

import java.util.List;

public class RecommendMoreAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<HotRoomItem> items;
    /**
     * Attached to both the picture and the title view. The listener must read the view's tag to
     * learn which row was tapped.
     */
    private View.OnClickListener clickListener;
    private final com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;

    /**
     * onBindViewHolder indexes this by game type: entry 0 for radio and chat, entry 1 for grab
     * sing.
     */
    private int[] partBackgrounds = new int[]{
            R.drawable.shape_r15_p100_hot_part1,
            R.drawable.shape_r15_p100_hot_part2,
            R.drawable.shape_r15_p100_hot_part3,
            R.drawable.shape_r15_p100_hot_part4
    };

    private int[] partHighlightBackgrounds = new int[]{
            R.drawable.shape_r15_p100_hot_part_bg1,
            R.drawable.shape_r15_p100_hot_part_bg2,
            R.drawable.shape_r15_p100_hot_part_bg3,
            R.drawable.shape_r15_p100_hot_part_bg4,
            R.drawable.shape_r15_p100_hot_part_bg5,
    };

    public RecommendMoreAdapter(Context context,List<HotRoomItem> items,View.OnClickListener listener ) {
        this.context = context;
        this.items = items;
        // online_user_def is the loading, empty and failure image. ARGB_4444 stores 2
        // bytes per pixel against 4 for ARGB_8888.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.online_user_def).showImageForEmptyUri(R.drawable.online_user_def)
                .showImageOnFail(R.drawable.online_user_def).imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_4444).build();
        clickListener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        //0：聊天  1：抢唱  2：电台
        TextView typeText;
        //房间名称
        TextView nameText;
        //图片
        BorderRoundImageView picture;
        //房间文字介绍
        TextView titleText;

        ViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_room_name);
            picture = itemView.findViewById(R.id.iv_room_pic);
            // The listener is attached once, when the holder is created. Because holders are
            // reused, the row is found through the tag set at bind time, not through anything
            // captured here.
            picture.setOnClickListener(clickListener);
            typeText = itemView.findViewById(R.id.tv_room_type);
            titleText = itemView.findViewById(R.id.tv_room_title);
            titleText.setOnClickListener(clickListener);
            RelativeLayout more  = itemView.findViewById(R.id.rl_more_rec);

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        HotRoomItem item = items.get(position);

        ViewHolder viewHolder = (ViewHolder) holder;
        // Tags are refreshed on every bind, so a click on a recycled view reports the position it
        // currently shows.
        viewHolder.titleText.setTag(position);
        viewHolder.picture.setTag(position);

        viewHolder.titleText.setText(item.getBulletin());
        viewHolder.nameText.setText(item.getRname_cn());
        ImageLoader.getInstance().displayImage(item.getPic_url(), viewHolder.picture, displayOptions);

        //item的随机背景
        viewHolder.itemView.setBackgroundResource(partHighlightBackgrounds[(int)(Math.random() * partHighlightBackgrounds.length)]);

        // Types other than 0, 1 and 2 change neither the tag's text nor its background, so a
        // recycled row keeps the previous values.
        switch (item.getGame_type()) {
            case 2:
                viewHolder.typeText.setText(HSingApplication.getResString(R.string.radio));
                viewHolder.typeText.setBackgroundResource(partBackgrounds[0]);
                break;

            case 1:
                viewHolder.typeText.setText(HSingApplication.getResString(R.string.grab_sing));
                viewHolder.typeText.setBackgroundResource(partBackgrounds[1]);
                break;

            case 0:
                viewHolder.typeText.setText(HSingApplication.getResString(R.string.chat));
                viewHolder.typeText.setBackgroundResource(partBackgrounds[0]);
                break;

            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the context given to the constructor rather than the parent's context.
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_more_rec, parent, false);
        return new ViewHolder(convertView);
    }
}
