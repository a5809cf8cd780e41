/*
 * Swaps an adapter's rows for the matches from a separate source list. performFiltering builds a
 * new list from a copy of that source. publishResults then refills the adapter's own list in place
 * and notifies it. The source list comes only from setAll.
 */
package com.km.kroom.ui.adapter;

import android.widget.Filter;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.sq.base.FilterInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters an adapter's full list by name: the items whose name holds the typed text (ignoring
 * case) become the adapter's rows; empty text shows them all.
 */
class NameFilter<T extends FilterInfo> extends Filter {
    private final BaseRecyAdapter<T, ?> adapter;
    /**
     * Starts empty, so filtering before setAll leaves the adapter with no rows.
     */
    private List<T> all = new ArrayList<>();

    NameFilter(BaseRecyAdapter<T, ?> adapter) {
        this.adapter = adapter;
    }

    void setAll(List<T> all) {
        this.all = all;
    }

    List<T> getAll() {
        return all;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        // Trimmed and lowercased, so " Ab " becomes "ab"; a null or all-space constraint becomes
        // empty and matches every item.
        String key = constraint == null ? "" : constraint.toString().trim().toLowerCase();
        List<T> found = new ArrayList<>();
        // Walks a copy, so later changes to the source list don't affect this pass.
        for (T item : new ArrayList<>(all)) {
            if (key.isEmpty() || item.getName().toLowerCase().contains(key)) {
                found.add(item);
            }
        }
        FilterResults results = new FilterResults();
        results.values = found;
        results.count = found.size();
        return results;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // Refills the adapter's existing list instead of replacing it, then one
        // notifyDataSetChanged redraws every row.
        adapter.getData().clear();
        adapter.getData().addAll((List<T>) results.values);
        adapter.notifyDataSetChanged();
    }
}
