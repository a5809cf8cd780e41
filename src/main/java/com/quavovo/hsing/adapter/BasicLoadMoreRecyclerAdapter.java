package com.quavovo.hsing.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;

import java.util.Collection;
import java.util.List;

/**
 * Base for recycler adapters. Item clicks are forwarded to an IAdapterViewSubViewOnClickListener
 * as (view id, position).
 */
public abstract class BasicLoadMoreRecyclerAdapter<T> extends BaseRecyAdapter<T, RecyclerView.ViewHolder> {
    private IAdapterViewSubViewOnClickListener listener;

    public BasicLoadMoreRecyclerAdapter() {
        super.a(new BaseRecyAdapter.OnItemClickListener() {
            public void a(BaseRecyAdapter adapter, View view, int pos) {
                // The listener is read when the click happens, so setListener may be called after
                // construction.
                if(BasicLoadMoreRecyclerAdapter.this.getListener() != null) {
                    BasicLoadMoreRecyclerAdapter.this.getListener().onSubViewClick(view.getId(), pos);
                }

            }
        });
    }

    public void setListener(IAdapterViewSubViewOnClickListener listener) {
        this.listener = listener;
    }

    public void setItems(List<T> populateData) {
        super.a(populateData);
    }

    public void onLoadMore() {
    }

    public void addItems(Collection<T> populateData) {
        super.a(populateData);
    }

    public void setLoadingMore(boolean isLoadingMore) {
        if(isLoadingMore) {
            super.s();
        } else {
            super.t();
        }
    }

    public void removeItem(int position) {
        super.e(position);
    }

    public List<T> getItems() {
        return super.b();
    }

    public IAdapterViewSubViewOnClickListener getListener() {
        return this.listener;
    }

    public void clearItems() {
        super.u();
    }

    protected void a(@NonNull RecyclerView.ViewHolder holder, T item) {
        // Subclasses receive a position, not the item: the layout position minus f(). They look
        // the item up in their own list.
        this.bindItem(holder, holder.getLayoutPosition() - super.f());
    }

    protected abstract void bindItem(RecyclerView.ViewHolder holder, int position);

    public void replaceItems(Collection<T> newData) {
        super.b(newData);
    }
}
