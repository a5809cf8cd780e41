/*
 * Recycler adapter that shows one bill record per element of a JSONArray, reading the string
 * fields type, status, date and num. When each holder is created, it records the status view's
 * default visibility and colours. Every bind restores these defaults before applying the status,
 * so a recycled row does not keep another record's state.
 */
package com.quavovo.hsing.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.yinlang.app.R;

import org.json.JSONArray;
import org.json.JSONException;

public class BillRecodAdapter extends RecyclerView.Adapter<BillRecodAdapter.BillRecodViewHolder> {
    private JSONArray records;

    public BillRecodAdapter(JSONArray records) {
        this.records = records;
    }

    public void setRecords(JSONArray records) {
        // Only swaps the array; the caller must call notifyDataSetChanged for the rows to change.
        this.records = records;
    }

    @Override
    public int getItemCount() {
        // A null array throws here, and an empty one gives no rows.
        return this.records.length();
    }

    public void onBindViewHolder(BillRecodAdapter.BillRecodViewHolder holder, int position) {
        try {
            // Type 0 picks the tixian title and any other number picks exchange_gold. Text that is
            // not a number throws NumberFormatException, which the catch below does not handle.
            if(Integer.parseInt(this.records.getJSONObject(position).getString("type")) == 0) {
                holder.titleView.setText(R.string.tixian);
            } else {
                holder.titleView.setText(R.string.exchange_gold);
            }

            // Only status 0 and status 2 change statusView; any other value keeps the layout's default.
            holder.statusView.setVisibility(holder.statusDefaultVisibility);
            // Example: without these resets, a holder that last showed status 2 in grey would show
            // a status 1 record with the old grey label.
            holder.statusView.setTextColor(holder.statusDefaultColors);
            holder.statusView.setText("");
            if(Integer.parseInt(this.records.getJSONObject(position).getString("status")) == 0) {
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setText(R.string.shenhezhong);
            } else if(Integer.parseInt(this.records.getJSONObject(position).getString("status")) == 2) {
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setTextColor(Color.parseColor("#cccccc"));
                holder.statusView.setText(R.string.yiquxiao);
            }

            // The date and num values are shown exactly as stored, with no formatting.
            holder.dateView.setText(this.records.getJSONObject(position).getString("date"));
            holder.numbersView.setText(this.records.getJSONObject(position).getString("num"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    @NonNull
    public BillRecodViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bill_record, parent, false);
        return new BillRecodViewHolder(v);
    }

    public class BillRecodViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView dateView;
        TextView numbersView;
        TextView statusView;
        ColorStateList statusDefaultColors;
        int statusDefaultVisibility;

        public BillRecodViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.bill_title);
            this.dateView = itemView.findViewById(R.id.bill_date);
            this.numbersView = itemView.findViewById(R.id.bill_numbers);
            this.statusView = itemView.findViewById(R.id.status);
            this.statusDefaultColors = this.statusView.getTextColors();
            this.statusDefaultVisibility = this.statusView.getVisibility();
        }
    }
}
