/*
 * Shows a user's photos as a grid of recycled cells and forwards taps to a sub-view click listener
 * together with the item position. onCreateViewHolder inflates a cell. onBindViewHolder sizes the
 * cell, loads the photo through ImageLoader and wires click tags. When the "more" overlay is on,
 * it also blurs the last cell and shows a "+N" count. setItemSize and setShowMoreOverlay change
 * state that the next bind reads; only setItemSize triggers a rebind itself. onClick hands each
 * tap to the listener given through setSubViewClickListener.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.model.Photo;
import com.quavovo.hsing.utils.BlurKit;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.RoundImageView1;
import com.yinlang.app.R;

import java.util.ArrayList;

/**
 * 个人空间相册gridView适配器
 *
 */
public class UserSpaceAlbumGridAdapter extends RecyclerView.Adapter implements View.OnClickListener{

    /**
     * Cell size from setItemSize. itemHeight starts at 0 and is the only value compared when
     * deciding whether to rebuild layoutParams.
     */
    private int itemWidth;
    private int itemHeight = 0;
    ArrayList<Photo> photos;
    Context context;
    /**
     * Params applied to every cell's album layout: MATCH_PARENT both ways until setItemSize
     * replaces them with the given width and height.
     */
    private AbsListView.LayoutParams layoutParams;
    /**
     * When true, the last position is drawn blurred and gets the more overlay with the photo
     * count.
     */
    boolean showMoreOverlay;

    private IAdapterViewSubViewOnClickListener subViewClickListener;

    public UserSpaceAlbumGridAdapter(Context context, ArrayList<Photo> photos) {
        this.context = context;
        this.photos = photos;
        layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final GridViewHolder gridHolder = (GridViewHolder) holder;

        // The shared params are re-applied only when the cell's height differs from itemHeight, so
        // a recycled cell already at the current height keeps its params.
        if (gridHolder.albumLayout.getLayoutParams().height != itemHeight){
            gridHolder.albumLayout.setLayoutParams(layoutParams);
        }

        Photo photo = photos.get(position);
        gridHolder.photoView.setOnClickListener(this);
        // The position is stored under the view's own id, R.id.grid_item_album_photo_iv, and
        // onClick reads it back with that same key.
        gridHolder.photoView.setTag(gridHolder.photoView.getId(), position);
        //设置图片加载监听
        ImageLoader.getInstance().displayImage(photo.path, gridHolder.photoView, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, final Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }

                // The image swap is posted to the view so it runs on the UI thread. position is
                // fixed at bind time, while photos.size() is read when the runnable runs.
                gridHolder.photoView.post(new Runnable() {
                    @Override
                    public void run() {
                        // 是否显示遮罩
                        if (showMoreOverlay && position == photos.size()-1){
                            // 高斯虚化
                            BlurKit.init(context);
                            // BlurKit gets the view itself, not the loaded bitmap, and its result
                            // replaces the view's drawable.
                            Bitmap blurImage = BlurKit.getInstance().blurView(gridHolder.photoView, ViewUtil.dpToPxApp(3), 0.8f);
                            gridHolder.photoView.setImageDrawable(new BitmapDrawable(blurImage));
                        } else {
                            gridHolder.photoView.setImageBitmap(bitmap);
                        }
                    }
                });
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });

        //照片layout（整个item）
        gridHolder.albumLayout.setOnClickListener(this);
        gridHolder.albumLayout.setTag(R.id.grid_item_album_layout, position);

        //更多遮罩
        gridHolder.moreLayout.setVisibility(View.GONE);
        gridHolder.moreLayout.setTag(gridHolder.moreLayout.getId(), position);
        gridHolder.moreLayout.setOnClickListener(this);
        if (showMoreOverlay && position == photos.size()-1) {
            gridHolder.moreLayout.setVisibility(View.VISIBLE);
            // The count subtracts a fixed 7 from the list size; with 9 photos the last cell shows
            // "+2".
            gridHolder.albumNumText.setText("+"+(this.photos.size()-7));
        }
    }

    @Override
    public void onClick(View v) {
        // Each case reads the position tag with the same key the bind step used for that view.
        // Views with any other id are ignored.
        switch (v.getId()) {
            case R.id.grid_item_album_layout:
                subViewClickListener.onSubViewClick(v.getId(), (int)v.getTag(R.id.grid_item_album_layout));
                break;
            case R.id.grid_item_album_photo_iv:
                subViewClickListener.onSubViewClick(v.getId(), (int)v.getTag(R.id.grid_item_album_photo_iv));
                break;
            case R.id.rl_more:
                subViewClickListener.onSubViewClick(v.getId(), (int)v.getTag(R.id.rl_more));
                break;
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.user_space_grid_item_album, parent, false);
        return new GridViewHolder(view);
    }

    /**
     * Looks up the cell's views once per inflation. The more-photo label is set here because its
     * text is the same for every item.
     */
    public class GridViewHolder extends RecyclerView.ViewHolder {

        FrameLayout albumLayout;
        RoundImageView1 photoView;
        TextView albumNumText;
        RelativeLayout moreLayout;
        TextView morePhotoText;

        public GridViewHolder(View view) {
            super(view);
            albumLayout = (FrameLayout) view.findViewById(R.id.grid_item_album_layout);
            photoView = (RoundImageView1) view.findViewById(R.id.grid_item_album_photo_iv);
            albumNumText = view.findViewById(R.id.tv_album_num);
            moreLayout = view.findViewById(R.id.rl_more);
            morePhotoText = (TextView) view.findViewById(R.id.tv_more_photo);
            morePhotoText.setText(HSingApplication.getResString(R.string.more_photo));
        }
    }

    public void setSubViewClickListener(IAdapterViewSubViewOnClickListener subViewClickListener) {
        this.subViewClickListener = subViewClickListener;
    }

    public void setShowMoreOverlay(boolean showMoreOverlay) {
        this.showMoreOverlay = showMoreOverlay;
    }

    /**
     * Returns early when the height equals itemHeight, even if the width differs. Otherwise it
     * stores both values, rebuilds layoutParams and rebinds all cells. Example: setItemSize(200,
     * 200) after the initial 0 height builds 200x200 params, and a following setItemSize(300, 200)
     * changes nothing.
     */
    public void setItemSize(int width, int height) {
        if (height == itemHeight) {
            return;
        }

        itemWidth = width;
        itemHeight = height;
        layoutParams = new AbsListView.LayoutParams(itemWidth, itemHeight);
        notifyDataSetChanged();
    }

}
