/*
 * Pauses ImageLoader while a RecyclerView is being dragged or is settling, and resumes it once
 * scrolling goes idle, so image loading waits until the list stops.
 */
package com.quavovo.hsing.utils;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageLoaderRecyclerViewScrollListener extends RecyclerView.OnScrollListener{
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView,newState);
        switch (newState){
            case RecyclerView.SCROLL_STATE_IDLE:
                ImageLoader.getInstance().resume();
                break;
            default:
                ImageLoader.getInstance().pause();
                break;
        }
    }
}
