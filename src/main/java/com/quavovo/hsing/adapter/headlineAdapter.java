/*
 * Binds DataBean items into banner pages that show an avatar and four text fields, coloured by the
 * item's type. Images load through the Universal Image Loader singleton with one shared options
 * object. That object shows a single placeholder drawable while loading, on an empty URL and on
 * failure, and caches in memory and on disk. Each page's holder remembers its item's uid. Taps on
 * the avatar or the right-hand image go to the registered listener with the tapped view's id, its
 * tag position and that uid.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quavovo.hsing.model.DataBean;
import com.yinlang.app.R;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;

import java.util.List;

import org.json.JSONException;

public class headlineAdapter extends BannerAdapter<DataBean,headlineAdapter.headlineHolder>{

    /**
     * Read at click time by the inner holder class, so a listener set after pages are bound still
     * receives their taps.
     */
    private OnItemClickListener itemClickListener;
    private DisplayImageOptions displayOptions;
    private String currentUid;

    public headlineAdapter(Context context, List<DataBean> datas) {
        super(datas);
        // ARGB_4444 stores each pixel in half the memory of ARGB_8888, at the cost of colour
        // precision.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.jiaz)
                .showImageForEmptyUri(R.drawable.jiaz)
                .showImageOnFail(R.drawable.jiaz)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_4444).build();
    }

    @Override
    public void onBindView(headlineHolder holder, DataBean data, int position, int size) {
        currentUid=data.uid;
        // The holder keeps the uid so onClick can report which user the page belongs to without
        // reaching back into the data list.
        holder.uid=data.uid;
        ImageLoader.getInstance().displayImage(data.imageUrl,holder.avatarImg,displayOptions);
        holder.user1.setText(data.usergift1);
        holder.user2.setText(data.usergift2);
        holder.user3.setText(data.usergift3);
        holder.user4.setText(data.usergift4);
        // With an empty fourth text, user3 may grow to 15 ems; otherwise it is held to 5 ems.
        if(data.usergift4.length()<1){
            holder.user3.setMaxEms(15);
        }
        else{
            holder.user3.setMaxEms(5);
        }
        // These tags become the position argument of the click callback. The avatar reports
        // position and the right image position + 1, so a page at position 2 reports 2 or 3.
        holder.avatarImg.setTag(position);
        holder.imageRight.setTag(position+1);
        // type must parse as a decimal integer. The values 0 and 1 each pick their own colour for
        // user1 and user3, and any other value falls to the third colour.
        if(Integer.parseInt(data.type)==0){
            holder.user1.setTextColor(Color.parseColor("#ff65bc"));
            holder.user3.setTextColor(Color.parseColor("#ff65bc"));
        }
        else if(Integer.parseInt(data.type)==1){
            holder.user1.setTextColor(Color.parseColor("#4b86ff"));
            holder.user3.setTextColor(Color.parseColor("#4b86ff"));
        }
        else{
            holder.user1.setTextColor(Color.parseColor("#b15be6"));
            holder.user3.setTextColor(Color.parseColor("#b15be6"));
        }
    }

    @Override
    public headlineHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new headlineHolder(BannerUtils.getView(parent,R.layout.headlinsitem));
    }

    class headlineHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView avatarImg;
        public TextView user1;
        public TextView user2;
        public TextView user3;
        public TextView user4;
        public ImageView imageRight;
        public String uid;

        public headlineHolder(@NonNull View view) {
            super(view);
            avatarImg=(ImageView)view.findViewById(R.id.avatar_img);
            user1=(TextView)view.findViewById(R.id.user1);
            user2=(TextView)view.findViewById(R.id.user2);
            user3=(TextView)view.findViewById(R.id.user3);
            user4=(TextView)view.findViewById(R.id.user4);
            imageRight=(ImageView)view.findViewById(R.id.image_right);
            avatarImg.setOnClickListener(this);
            imageRight.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                try {
                    // The cast to int holds because onBindView tags both clickable views with
                    // Integer positions. A JSONException thrown by the listener is only printed.
                    itemClickListener.onItemClick(view.getId(), (int) view.getTag(), uid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public interface OnItemClickListener {
        /**
         * Declared to throw JSONException so listener code can parse JSON directly; the holder
         * catches it.
         */
        void onItemClick(int id, int position, String uid) throws JSONException;
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
