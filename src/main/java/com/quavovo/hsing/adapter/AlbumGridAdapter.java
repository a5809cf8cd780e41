/*
 * Photo grid adapter whose cell height and selection overlay are set from outside. setItemHeight
 * swaps in new shared layout params and redraws, and bindItem applies them only to cells whose
 * height differs. setShowCheck only stores the flag, so the caller must redraw for it to take
 * effect. Every cell's click goes to this adapter's onClick, which forwards the tagged position,
 * so setSubViewListener must be called before the first tap.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.model.Photo;
import com.yinlang.app.R;

import java.util.ArrayList;

/**
 * Photo grid with an optional selection overlay. Taps reach subViewListener with the row position, which
 * is stored as a view tag.
 */
public class AlbumGridAdapter  extends BasicLoadMoreRecyclerAdapter implements View.OnClickListener {
    private Context context;
    private ArrayList<Photo> photos;
    /**
     * One params object is shared by every cell and is replaced, not changed, when the height
     * changes.
     */
    private AbsListView.LayoutParams itemLayoutParams;
    private boolean showCheck;
    /**
     * Starts at 0, so until setItemHeight runs, any cell whose height is not 0 gets MATCH_PARENT
     * in both directions.
     */
    private int itemHeight = 0;
    private IAdapterViewSubViewOnClickListener subViewListener;

    public AlbumGridAdapter(Context context, ArrayList<Photo> photos) {
        this.context = context;
        this.photos = photos;

        // MATCH_PARENT for both width and height until a height is set.
        this.itemLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
        super.setItems(this.photos);
    }

    @Override
    protected int getDefItemViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateDefViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.grid_item_album, parent, false);
        return new AlbumGridAdapter.GridViewHolder(view);
    }

    public void setSubViewListener(IAdapterViewSubViewOnClickListener listener) {
        this.subViewListener = listener;
    }

    public void setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
    }

    public void setItemHeight(int height) {
        // Equal heights return early. Example: calling setItemHeight(300) twice redraws only once.
        if(height != this.itemHeight) {
            this.itemHeight = height;
            this.itemLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, this.itemHeight);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.grid_item_album_layout) {
            // The tag holds the position stored at bind time; a null listener here throws
            // NullPointerException.
            this.subViewListener.onSubViewClick(v.getId(), (Integer) v.getTag(R.id.grid_item_album_layout));
        }

    }

    @Override
    public void bindItem(RecyclerView.ViewHolder viewHolder, int position) {
        AlbumGridAdapter.GridViewHolder holder = (AlbumGridAdapter.GridViewHolder)viewHolder;
        // Example: after setItemHeight(300), a recycled cell 250 high is given the shared params,
        // while one already 300 high keeps its own.
        if(holder.layout.getLayoutParams().height != this.itemHeight) {
            holder.layout.setLayoutParams(this.itemLayoutParams);
        }

        // Reads this.photos directly; it is the same list handed to setItems, and convert has
        // already removed any header count from position.
        Photo photo = this.photos.get(position);
        ImageLoader.getInstance().displayImage(photo.path, holder.photoView);
        // Without showCheck both overlays are hidden; with it the check mark always shows and the
        // cover follows photo.isSelect.
        if(this.showCheck) {
            holder.checkView.setVisibility(View.VISIBLE);
            if(photo.isSelect) {
                holder.coverView.setVisibility(View.VISIBLE);
                holder.checkView.setSelected(true);
            } else {
                holder.coverView.setVisibility(View.GONE);
                holder.checkView.setSelected(false);
            }
        } else {
            holder.coverView.setVisibility(View.GONE);
            holder.checkView.setVisibility(View.GONE);
        }

        holder.layout.setOnClickListener(this);
        // The tag is set on each bind so a recycled cell reports its current position, not the one
        // it was first bound to.
        holder.layout.setTag(R.id.grid_item_album_layout, position);
    }

    public class GridViewHolder extends RecyclerView.ViewHolder {
        FrameLayout layout;
        ImageView coverView;
        ImageView photoView;
        ImageView checkView;

        public GridViewHolder(View view) {
            super(view);
            this.layout = view.findViewById(R.id.grid_item_album_layout);
            this.photoView = view.findViewById(R.id.grid_item_album_photo_iv);
            this.coverView = view.findViewById(R.id.grid_item_album_cover_iv);
            this.checkView = view.findViewById(R.id.grid_item_album_check_iv);
        }
    }
}
