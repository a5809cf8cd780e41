/*
 * Base class for the app's recycler adapters, built on BaseRecyAdapter. It turns the library's
 * item clicks into IAdapterViewSubViewOnClickListener calls carrying the clicked view's id and
 * position. Its convert hands subclasses a data index through bindItem. The other methods pass
 * list and load-more calls through to the library.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;

import java.util.Collection;
import java.util.List;

public abstract class BasicLoadMoreRecyclerAdapter<T> extends BaseRecyAdapter<T, RecyclerView.ViewHolder> {
    private IAdapterViewSubViewOnClickListener listener;

    public BasicLoadMoreRecyclerAdapter() {
        // The listener is read when the click happens, so setListener may be called after
        // construction; when no listener is set, clicks are dropped.
        super.setOnItemClickListener(new BaseRecyAdapter.OnItemClickListener() {
            public void onItemClick(BaseRecyAdapter adapter, View view, int pos) {
                if(BasicLoadMoreRecyclerAdapter.this.getListener() != null) {
                    BasicLoadMoreRecyclerAdapter.this.getListener().onSubViewClick(view.getId(), pos);
                }

            }
        });
    }

    public void setListener(IAdapterViewSubViewOnClickListener listener) {
        this.listener = listener;
    }

    /**
     * The adapter shows the caller's list itself, so the caller's later changes to it show after
     * notifyDataSetChanged.
     */
    public void setItems(List<T> populateData) {
        mData = populateData;
        notifyDataSetChanged();
    }

    public void onLoadMore() {
    }

    public void addItems(Collection<T> populateData) {
        super.addData(populateData);
    }

    public void setLoadingMore(boolean isLoadingMore) {
        if(isLoadingMore) {
            // true maps to loadMoreComplete and false maps to loadMoreEnd.
            super.loadMoreComplete();
        } else {
            super.loadMoreEnd();
        }
    }

    public void removeItem(int position) {
        super.remove(position);
    }

    public List<T> getItems() {
        return super.getData();
    }

    public IAdapterViewSubViewOnClickListener getListener() {
        return this.listener;
    }

    public void clearItems() {
        super.clear();
    }

    /**
     * Drops the rows when the screen goes away.
     */
    public void release() {
        clearItems();
    }

    protected void convert(@NonNull RecyclerView.ViewHolder holder, T item) {
        // Header rows come first in layout order, so their count is subtracted. Example: with one
        // header, layout position 3 binds data index 2.
        this.bindItem(holder, holder.getLayoutPosition() - super.getHeaderLayoutCount());
    }

    protected abstract void bindItem(RecyclerView.ViewHolder holder, int position);

    public void replaceItems(Collection<T> newData) {
        super.setData(newData);
    }
}
