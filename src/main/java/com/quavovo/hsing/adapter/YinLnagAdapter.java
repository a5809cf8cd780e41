/*
 * Feeds a sectioned RecyclerView from a JSON array of periods. Each section header shows a period
 * and its total, and each detail row shows one entry of that period's "detail" array. Expansion is
 * tracked per section index in a SparseBooleanArray, where an unset index reads as collapsed.
 * getItemCountInSection hides the rows of collapsed sections, and tapping a header flips its flag
 * and redraws the whole list. No footers are produced.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.yinlang.app.R;

import org.json.JSONArray;

public class YinLnagAdapter extends SectionedRecyclerViewAdapter<YinLangHederHolder, YinLangDetailHolder, RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    /**
     * Keyed by section index. SparseBooleanArray.get returns false for absent keys, so a section
     * starts collapsed unless its flag is set.
     */
    private SparseBooleanArray expandedStates;
    /**
     * Must be set through setData before the list is laid out, since getSectionCount reads its
     * length directly.
     */
    public JSONArray data;

    public interface OnItemClickListener {
    }


    public YinLnagAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        expandedStates = new SparseBooleanArray();
    }

    @Override
    protected YinLangHederHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.yinlang_heard, parent, false);
        return new YinLangHederHolder(view);

    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected YinLangDetailHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.yinlang_detail, parent, false);
        return new YinLangDetailHolder(view);

    }

    @Override
    protected boolean hasFooter(int section) {
        return false;
    }

    @Override
    protected void bindHeaderViewHolder(YinLangHederHolder holder, final int section) {
        try {
            // Header text joins the section's period and wave_total. A missing key or index throws
            // here and leaves the text unchanged.
            holder.topDateText.setText(data.getJSONObject(section).getString("period") +" 共收入"+ data.getJSONObject(section).getString("wave_total") +"音浪");
        }
        catch (Exception e){

        }
        boolean show = expandedStates.get(section);
        holder.openImage.setImageResource(show ? R.drawable.zk_up : R.drawable.zk_down);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the flag again at click time rather than using the bound value, since the
                // section may have been toggled since it was bound.
                boolean show = expandedStates.get(section);
                expandedStates.put(section, !show);
                holder.openImage.setImageResource(show ? R.drawable.zk_up : R.drawable.zk_down);
                // A full refresh is needed because toggling changes this section's item count,
                // which shifts every later adapter position.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void bindFooterViewHolder(RecyclerView.ViewHolder rootView, int section) {

    }

    @Override
    protected void bindItemViewHolder(YinLangDetailHolder holder, int section, int position) {

        try{
            // position is the row index within the section and indexes straight into that
            // section's detail array.
            JSONArray arr = data.getJSONObject(section).getJSONArray("detail");
            holder.titleText.setText("昵称："+arr.getJSONObject(position).getString("nick")+" ID:"+arr.getJSONObject(position).getString("receiver"));
            holder.dateText.setText("收到总价值"+arr.getJSONObject(position).getString("waves")+"金币的礼物,我抽成"+arr.getJSONObject(position).getString("rate"));
            holder.numbersText.setText(arr.getJSONObject(position).getString("ownerWaves")+"音浪");
        }
        catch (Exception e){

        }
    }

    public void setData(JSONArray data) {
        this.data = data;
        // Opens the first section after each new data set; flags at other indices keep their
        // previous values.
        expandedStates.put(0, true);
        notifyDataSetChanged();
    }

    @Override
    protected int getSectionCount() {
        return data.length();
    }

    @Override
    protected int getItemCountInSection(int section) {
        // A collapsed section shows no detail rows
        int count = 0;
        try {
            count = data.getJSONObject(section).getJSONArray("detail").length();
        } catch (Exception e) {

        }
        // Example: a section with 3 detail entries returns 3 when expanded and 0 when collapsed. A
        // missing or empty detail array gives 0 either way.
        if (count < 1) {
         return 0;
        } else {
            boolean expanded = expandedStates.get(section);
            if (expanded) {
                return count;
            } else {
                return 0;
            }
        }

    }


}
