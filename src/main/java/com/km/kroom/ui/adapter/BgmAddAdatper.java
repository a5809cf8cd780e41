/*
 * Lists background music tracks that can be added, with a check toggle on each row and a name
 * filter. excludedList holds tracks to hide and checkedList holds the user's picks. setData and
 * setExcludedList remove excluded tracks from the rows, and getCheckedItems removes them again, so
 * an exclusion set after checking still drops those tracks. The NameFilter works on this adapter
 * and gets the full list in setData.
 */
package com.km.kroom.ui.adapter;

import android.widget.Filter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.kroom.entity.BgmMusicInfo;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.utils.DateUtil;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BgmAddAdatper extends BaseRecyAdapter<BgmMusicInfo, BaseViewHolder> {

    /**
     * Membership here and in checkedList is decided by BgmMusicInfo.equals through contains,
     * remove and removeAll.
     */
    protected List<BgmMusicInfo> excludedList = new ArrayList<>();
    protected List<BgmMusicInfo> checkedList = new ArrayList<>();

    private final NameFilter<BgmMusicInfo> filter = new NameFilter<>(this);

    public Filter getFilter() {
        return filter;
    }

    public void setExcludedList(List<BgmMusicInfo> excludedList) {
        this.excludedList.clear();
        this.excludedList.addAll(excludedList);
        // Rows already shown are pruned as well, not only data set later.
        mData.removeAll(excludedList);
        notifyDataSetChanged();
    }

    public void setAllChecked(boolean checked) {
        // clear first so items already checked are not added twice
        checkedList.clear();
        if (checked) {
            // Only rows currently in mData get checked, so tracks the filter has hidden stay
            // unchecked.
            checkedList.addAll(new ArrayList(mData));
        }
        notifyDataSetChanged();
    }

    public List<BgmMusicInfo> getCheckedItems() {
        List<BgmMusicInfo> list = new ArrayList<>(checkedList);
        // Example: checked {A, B}, then excluded set to {B}, so the result is [A].
        list.removeAll(excludedList);
        return list;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = new BaseViewHolder(parent, R.layout.kroom_recy_item_bgm_add);
        ((TextView)holder.getView(R.id.checkView)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.kroom_selecotr_bgm_check, 0, 0, 0);
        holder.setOnClickListener(R.id.checkView, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Subtracting the header count turns the adapter position into an index into the
                // data, and the listener gets that same data index.
                final int adapterPosition = holder.getAdapterPosition()- getHeaderLayoutCount();

                BgmMusicInfo bgmMusicInfo = getItem(adapterPosition);
                if (checkedList.contains(bgmMusicInfo)) {
                    checkedList.remove(bgmMusicInfo);
                } else {
                    checkedList.add(bgmMusicInfo);
                }
                // The selected state is updated in place, without rebinding the row.
                holder.setSelected(R.id.checkView, checkedList.contains(bgmMusicInfo));
                if (getOnItemChildClickListener() != null) {
                    getOnItemChildClickListener().onItemChildClick(BgmAddAdatper.this, view, adapterPosition);
                }
            }
        });
        return holder;
    }

    @Override
    public void setData(Collection<? extends BgmMusicInfo> data) {
        // removeAll acts on the caller's collection itself, so excluded tracks are removed there
        // too. Checks are cleared because old picks may not be in the new data, and the filter
        // gets a copy taken after exclusion.
        data.removeAll(excludedList);
        checkedList.clear();
        filter.setAll(new ArrayList<>(data));
        super.setData(data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, BgmMusicInfo item) {
        holder.setText(R.id.checkView, item.name);
        holder.setSelected(R.id.checkView, checkedList.contains(item));
        holder.setText(R.id.tvTime, DateUtil.formatDuration(item.duration));
    }
}
