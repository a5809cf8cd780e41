/*
 * Flattens a list of sections, each a header, its content items and an optional footer, into the
 * single position range a RecyclerView uses. rebuild counts positions and fills four parallel
 * arrays that map each flat position to its section, its offset in that section and its header or
 * footer flag. getItemViewType, onBindViewHolder and the position queries all read these arrays.
 * Subclasses supply counts, footer presence and holder creation and binding. The view type numbers
 * decide which create method runs.
 */
package com.quavovo.hsing.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 简单的多部分列表显示
 */

public abstract class SectionedRecyclerViewAdapter<H extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public SectionedRecyclerViewAdapter() {
        // The observer rebuilds the tables on notifyDataSetChanged. Range notifications such as
        // item inserted do not reach onChanged here, so they leave the tables as they were.
        registerAdapterDataObserver(new SectionDataObserver());
    }

    /**
     * Stays 0 until the first rebuild, so the list shows nothing before attach or a full change
     * notification.
     */
    private int totalItems;

    /**
     * Order matters: allocate needs the count, and buildPositions writes into the arrays allocate
     * just made.
     */
    private void rebuild() {
        totalItems = countItems();
        allocate(totalItems);
        buildPositions();
    }

    class SectionDataObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            rebuild();
        }
    }

    /**
     * Each section takes a header, its items and one more slot if it has a footer. Two sections
     * with 3 and 0 items, footer only on the first, give (1+3+1)+(1+0+0)=6.
     */
    private int countItems() {
        int sectionCount = getSectionCount();
        int output = 0;
        for (int i = 0; i < sectionCount; i++) {
            output += 1 + getItemCountInSection(i) + (hasFooter(i) ? 1 : 0);
        }
        return output;
    }

    /**
     * For that example, index 0 is section 0's header, 1 to 3 are its items at offsets 0 to 2, 4
     * is its footer, and 5 is section 1's header. Header and footer positions store offset 0.
     */
    private void buildPositions() {
        int index = 0;
        int sectionCount = getSectionCount();
        for (int i = 0; i < sectionCount; i++) {
            setPosition(index, true, false, i, 0);
            index++;
            for (int j = 0; j < getItemCountInSection(i); j++) {
                setPosition(index, false, false, i, j);
                index++;
            }
            if (hasFooter(i)) {
                setPosition(index, false, true, i, 0);
                index++;
            }
        }
    }

    private int[] sectionIndexes = null;
    private int[] itemIndexes = null;
    private boolean[] isHeader = null;
    private boolean[] isFooter = null;

    private void allocate(int count) {
        sectionIndexes = new int[count];
        itemIndexes = new int[count];
        isHeader = new boolean[count];
        isFooter = new boolean[count];
    }

    private void setPosition(int position, boolean isHeader, boolean isFooter, int withinSectionIndex, int withinSectionItemIndex) {
        this.isHeader[position] = isHeader;
        this.isFooter[position] = isFooter;
        sectionIndexes[position] = withinSectionIndex;
        itemIndexes[position] = withinSectionItemIndex;
    }

    public boolean isFooterPosition(int position) {
        // Builds the tables on first use if nothing has built them yet. The position must be below
        // getItemCount or the array access throws.
        if (isFooter == null) rebuild();

        return isFooter[position];
    }

    public boolean isHeaderPosition(int position) {
        if (isHeader == null) rebuild();

        return isHeader[position];
    }

    @Override
    public int getItemCount() {
        return totalItems;
    }

    @Override
    public int getItemViewType(int position) {
        // Header is checked before footer, so a position is treated as content only when neither
        // flag is set.
        if (sectionIndexes == null) rebuild();
        final int section = sectionIndexes[position];
        final int offset = itemIndexes[position];

        final int output;
        if (isHeaderPosition(position)) {
            output = getHeaderViewType(section);
        } else if (isFooterPosition(position)) {
            output = getFooterViewType(section);
        } else {
            output = getContentViewType(section, offset);
        }
        return output;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Rebuilding on attach gives getItemCount a value before the RecyclerView first asks for
        // it.
        rebuild();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Reads the arrays without the null check, relying on getItemViewType having built them
        // for this position first.
        final int section = sectionIndexes[position];
        final int offset = itemIndexes[position];

        if (isHeaderPosition(position)) {
            // The unchecked casts need the holder made in onCreateViewHolder for this view type to
            // be of type H, F or VH.
            bindHeaderViewHolder((H) holder, section);
        } else if (isFooterPosition(position)) {
            bindFooterViewHolder((F) holder, section);
        } else {
            bindItemViewHolder((VH) holder, section, offset);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder output;
        // The type decides the create method. A subclass that changes getHeaderViewType or
        // getFooterViewType must change isHeaderType or isFooterType to match, or those rows get
        // content holders.
        if (isHeaderType(viewType)) {
            output = createHeaderViewHolder(parent, viewType);
        } else if (isFooterType(viewType)) {
            output = createFooterViewHolder(parent, viewType);
        } else {
            output = createItemViewHolder(parent, viewType);
        }
        return output;
    }

    protected abstract int getSectionCount();

    protected abstract int getItemCountInSection(int section);

    protected int getContentViewType(int section, int offset) {
        // Content rows default to -3, apart from the header's -1 and the footer's -2.
        return -3;
    }

    protected abstract VH createItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindFooterViewHolder(F holder, int section);

    protected abstract void bindItemViewHolder(VH holder, int section, int offset);

    /**
     * Override to change the type of the special
     * view for this section's footer.
     * <p>
     * Useful if one wants to use multiple types of footers.
     */
    protected int getFooterViewType(int section) {
        return -2;
    }

    protected abstract F createFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindHeaderViewHolder(H holder, int section);

    protected int getHeaderViewType(int section) {
        return -1;
    }

    protected abstract H createHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract boolean hasFooter(int section);

    protected boolean isFooterType(int viewType) {
        // Matches only the default footer type. Any other number falls through to content unless
        // this is overridden.
        return viewType == -2;
    }

    protected boolean isHeaderType(int viewType) {
        return viewType == -1;
    }
}
