package com.km.base.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List adapter over mData. Rows run: the header (if set), the data rows, then the load-more row
 * (only once a load-more listener is set and there is data). With no data and an empty view set,
 * the empty view is the only row after the header.
 * Subclasses create their holders in onCreateDefViewHolder and fill them in convert; positions
 * passed to listeners are data positions, the header already taken off.
 */
public abstract class BaseRecyAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0x10000111;
    private static final int TYPE_LOAD_MORE = 0x10000222;
    private static final int TYPE_EMPTY = 0x10000555;

    private static final int LOAD_MORE_COMPLETE = 1;
    private static final int LOAD_MORE_LOADING = 2;
    private static final int LOAD_MORE_FAIL = 3;
    private static final int LOAD_MORE_END = 4;

    protected Context mContext;
    protected List<T> mData = new ArrayList<>();

    private LinearLayout headerLayout;
    private View emptyView;
    private OnItemClickListener onItemClickListener;
    private OnLoadMoreListener onLoadMoreListener;
    private int loadMoreStatus = LOAD_MORE_COMPLETE;
    private boolean loadMoreVisible = true;
    private boolean emptyViewEnabled = true;

    public interface OnItemClickListener {
        void onItemClick(BaseRecyAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseRecyAdapter adapter, View view, int position);
    }

    protected abstract VH onCreateDefViewHolder(ViewGroup parent, int viewType);

    protected abstract void convert(@NonNull VH holder, T item);

    /**
     * View type of a data row; one type unless a subclass says otherwise.
     */
    protected int getDefItemViewType(int position) {
        return 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /** Child views report to the item click listener, which tells them apart by view id. */
    public OnItemChildClickListener getOnItemChildClickListener() {
        return onItemClickListener == null ? null : onItemClickListener::onItemClick;
    }

    /**
     * Once set, binding the last data row asks the listener for the next page, one request at a
     * time: the next ask waits for loadMoreComplete.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    /**
     * The page arrived and there may be more.
     */
    public void loadMoreComplete() {
        setLoadMoreStatus(LOAD_MORE_COMPLETE);
    }

    /**
     * Nothing more to load; the row says so and asks no more.
     */
    public void loadMoreEnd() {
        setLoadMoreStatus(LOAD_MORE_END);
    }

    /**
     * The page failed; a tap on the row asks again.
     */
    public void loadMoreFail() {
        setLoadMoreStatus(LOAD_MORE_FAIL);
    }

    private void setLoadMoreStatus(int status) {
        loadMoreStatus = status;
        if (getLoadMoreViewCount() > 0) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    public void addHeaderView(View header) {
        if (headerLayout == null) {
            headerLayout = new LinearLayout(header.getContext());
            headerLayout.setOrientation(LinearLayout.VERTICAL);
            headerLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        headerLayout.addView(header);
        notifyDataSetChanged();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        notifyDataSetChanged();
    }

    /**
     * Hides or shows the load-more row; a list whose data went stale hides it until reloaded.
     */
    public void setLoadMoreVisible(boolean visible) {
        loadMoreVisible = visible;
        notifyDataSetChanged();
    }

    public void setEmptyViewEnabled(boolean enabled) {
        emptyViewEnabled = enabled;
        notifyDataSetChanged();
    }

    /**
     * True for the header, empty and load-more rows, which are not data rows.
     */
    public boolean isSpecialViewType(int viewType) {
        return viewType == TYPE_HEADER || viewType == TYPE_EMPTY || viewType == TYPE_LOAD_MORE;
    }

    public int getHeaderLayoutCount() {
        return headerLayout == null ? 0 : 1;
    }

    private int getLoadMoreViewCount() {
        return loadMoreVisible && onLoadMoreListener != null && !mData.isEmpty() ? 1 : 0;
    }

    private boolean isShowingEmpty() {
        return emptyViewEnabled && emptyView != null && mData.isEmpty();
    }

    public List<T> getData() {
        return mData;
    }

    public int getDataSize() {
        return mData.size();
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /**
     * Replaces the rows, and a new list starts loading pages afresh.
     */
    public void setData(Collection<? extends T> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        loadMoreStatus = LOAD_MORE_COMPLETE;
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /** The last row's removal also takes the load-more row away (or brings the empty view): then all rows change. */
    public void remove(int position) {
        int rows = getItemCount();
        mData.remove(position);
        if (getItemCount() == rows - 1 && !isShowingEmpty()) {
            notifyItemRemoved(position + getHeaderLayoutCount());
        } else {
            notifyDataSetChanged();
        }
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (isShowingEmpty()) {
            return getHeaderLayoutCount() + 1;
        }
        return getHeaderLayoutCount() + mData.size() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        int headers = getHeaderLayoutCount();
        if (position < headers) {
            return TYPE_HEADER;
        }
        if (isShowingEmpty()) {
            return TYPE_EMPTY;
        }
        int dataPosition = position - headers;
        if (dataPosition < mData.size()) {
            return getDefItemViewType(dataPosition);
        }
        return TYPE_LOAD_MORE;
    }

    /**
     * In a grid the header, empty and load-more rows take a whole line. Callers may set the
     * layout manager after the adapter, so this is looked at again once they are done.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
                    grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            return isSpecialViewType(getItemViewType(position)) ? grid.getSpanCount() : 1;
                        }
                    });
                    recyclerView.requestLayout();
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (mContext == null) {
            mContext = parent.getContext();
        }
        switch (viewType) {
            case TYPE_HEADER:
                return new FixedViewHolder(detach(headerLayout));
            case TYPE_EMPTY:
                return new FixedViewHolder(detach(emptyView));
            case TYPE_LOAD_MORE:
                return new FixedViewHolder(createLoadMoreView(parent.getContext()));
        }
        final VH holder = onCreateDefViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition() - getHeaderLayoutCount();
                if (onItemClickListener != null && position >= 0 && position < mData.size()) {
                    onItemClickListener.onItemClick(BaseRecyAdapter.this, v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == TYPE_HEADER || viewType == TYPE_EMPTY) {
            return;
        }
        if (viewType == TYPE_LOAD_MORE) {
            bindLoadMoreView((TextView) holder.itemView);
            return;
        }
        int dataPosition = position - getHeaderLayoutCount();
        convert((VH) holder, mData.get(dataPosition));
        // The last data row showing means the user reached the end: ask for the next page.
        if (dataPosition == mData.size() - 1 && onLoadMoreListener != null && loadMoreStatus == LOAD_MORE_COMPLETE) {
            loadMoreStatus = LOAD_MORE_LOADING;
            onLoadMoreListener.onLoadMore();
        }
    }

    private View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    private TextView createLoadMoreView(Context context) {
        TextView view = new TextView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setGravity(android.view.Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadMoreStatus == LOAD_MORE_FAIL && onLoadMoreListener != null) {
                    setLoadMoreStatus(LOAD_MORE_LOADING);
                    onLoadMoreListener.onLoadMore();
                }
            }
        });
        return view;
    }

    private void bindLoadMoreView(TextView view) {
        switch (loadMoreStatus) {
            case LOAD_MORE_FAIL:
                view.setText(HSingApplication.getResString(R.string.load_fail));
                break;
            case LOAD_MORE_END:
                view.setText(HSingApplication.getResString(R.string.no_more));
                break;
            default:
                view.setText(HSingApplication.getResString(R.string.loading));
                break;
        }
    }

    static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
