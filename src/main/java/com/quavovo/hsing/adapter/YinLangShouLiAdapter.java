/*
 * Shows income periods as collapsible sections. Each header summarizes a period's total, and its
 * rows list per-room earnings from the section's "rooms" array. Expanded state lives in
 * expandedStates, keyed by section index, and a missing key reads as collapsed. setSections
 * expands section 0 and refreshes the list. getItemCountInSection reads the state to report either
 * the room count or zero. A header tap flips the state and refreshes the whole list, so the base
 * adapter recomputes the counts. setSections must run before the list is laid out, because
 * getSectionCount reads sections directly.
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

public class YinLangShouLiAdapter extends SectionedRecyclerViewAdapter<YinLangHederHolder,
        YinLangDetailHolder, RecyclerView.ViewHolder> {

    public interface OnItemClickListener {

    }


    private LayoutInflater inflater;
    public JSONArray sections;
    private SparseBooleanArray expandedStates; // 用于存储展开/折叠状态



    public YinLangShouLiAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.expandedStates = new SparseBooleanArray();
    }

    @Override
    protected YinLangHederHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.yinlang_heard, parent, false);
        return new YinLangHederHolder(view);
    }

    /**
     * Returns no holder, because hasFooter is false for every section.
     */
    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        // 不使用 Footer
        return null;
    }

    public void setSections(JSONArray sections) {
        this.sections = sections;
        // Only section 0 is forced open. Other indexes keep any state stored for them earlier,
        // since the array is not cleared.
        expandedStates.put(0, true);
        notifyDataSetChanged();
    }

    @Override
    protected int getSectionCount() {

        return sections.length();
    }

    @Override
    protected int getItemCountInSection(int section) {
        // Worked example: a section with 3 rooms returns 3 when expanded and 0 when collapsed. A
        // missing or empty rooms array returns 0 either way.
        int count = 0;
        try {
            JSONArray rooms = sections.getJSONObject(section).getJSONArray("rooms");
            count = rooms.length();
        } catch (Exception e) {

        }

        if (count>=1){
            if(!expandedStates.get(section)){
                count = 0;
            }
        }
        if (section == 0 && expandedStates.get(section)) {
            // 如果是第一个段落，并且展开状态为 true，则显示子项
            try {
                JSONArray rooms = sections.getJSONObject(section).getJSONArray("rooms");
                count = rooms.length();
            } catch (Exception e) {
            }
        }

        try {
            JSONArray rooms = sections.getJSONObject(section).getJSONArray("rooms");
            if (rooms == null || rooms.length()<1) {
                count = 0;
            }
        } catch (Exception e) {

        }
        return count;
    }



    @Override
    protected YinLangDetailHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.yinlang_detail, parent, false);
        return new YinLangDetailHolder(view);
    }



    @Override
    protected boolean hasFooter(int section) {
        // 所有段落都不需要 Footer
        return false;
    }

    @Override
    protected void bindHeaderViewHolder(YinLangHederHolder holder, int section) {
        try {
            holder.topDateText.setText(sections.getJSONObject(section).getString("period")+" 共收入"+sections.getJSONObject(section).getString("total")+"音浪");
        } catch (Exception e) {

        }

        boolean expanded = expandedStates.get(section);
        if(expanded){
            holder.openImage.setImageResource(R.drawable.zk_up);
        }else {
            holder.openImage.setImageResource(R.drawable.zk_down);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the state at tap time rather than a value captured during bind, so
                // repeated taps keep alternating.
                boolean expanded = expandedStates.get(section); // 获取当前段落的展开状态
                expandedStates.put(section, !expanded); // 切换展开状态
                if(expanded){
                    holder.openImage.setImageResource(R.drawable.zk_up);
                }else {
                    holder.openImage.setImageResource(R.drawable.zk_down);
                }
                // The rebind that follows sets the arrow from the new state in
                // bindHeaderViewHolder: zk_up when expanded, zk_down when collapsed.
                notifyDataSetChanged(); // 更新RecyclerView以刷新UI
            }
        });
    }

    @Override
    protected void bindFooterViewHolder(RecyclerView.ViewHolder holder, int section) {
    }

    @Override
    protected void bindItemViewHolder(YinLangDetailHolder holder, int section, int position) {
        try {
            // position is the row index within this section's rooms array. Any missing field stops
            // binding at that point.
            JSONArray rooms = sections.getJSONObject(section).getJSONArray("rooms");
            holder.titleText.setText("房间ID:"+rooms.getJSONObject(position).getString("roomId"));
            holder.dateText.setText("收到总价值"+rooms.getJSONObject(position).getString("coin_total")+"金币的礼物,房主抽成"+rooms.getJSONObject(position).getString("rate"));
            holder.numbersText.setText(rooms.getJSONObject(position).getString("waves")+"音浪");
        } catch ( Exception e) {

        }

    }


}
