/*
 * Lists the rows of a JSONArray, one item per element. Each row shows valid_days followed by 天,
 * duration as given, rate times 100 followed by %, and cash_flow times 10 cut to an int followed
 * by 金币. setData only swaps the array, so the list shows the new data after a notify call.
 */
package com.quavovo.hsing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.yinlang.app.R;

import org.json.JSONArray;

public class JieSuanAdapter extends RecyclerView.Adapter<JieSuanAdapter.JieSuanViewHolder>{

    private JSONArray data;

    public JieSuanAdapter(JSONArray data) {
        this.data = data;
    }

    public void setData(JSONArray data) {
        this.data = data;
    }

    @Override
    public int getItemCount() {
        // A null array throws here, so the constructor and setData need a non-null one.
        return data.length();
    }

    @Override
    public void onBindViewHolder(JieSuanViewHolder holder, int position) {
        // Both numbers are parsed before any text is set. A missing key or a bad number in either
        // one leaves all four views untouched, and the exception is caught and dropped.
        try {
            // For example, rate "0.5" shows as "50.0%", and cash_flow "12.5" gives 125.0, shown as
            // "125金币".
            double rate = Double.parseDouble(data.getJSONObject(position).getString("rate")) * 100;
            double cashFlow = Double.parseDouble(data.getJSONObject(position).getString("cash_flow")) * 10;
            holder.micDaysText.setText(data.getJSONObject(position).getString("valid_days") + "天");
            holder.rateText.setText(data.getJSONObject(position).getString("duration"));
            holder.nextRateText.setText(Double.toString(rate) + "%");
            holder.beanFlowText.setText((int) cashFlow + "金币");
        } catch (Exception e) {

        }
    }

    @NonNull
    @Override
    public JieSuanViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.jiesuan_item, parent, false);
        return new JieSuanViewHolder(view);
    }

    public class JieSuanViewHolder extends RecyclerView.ViewHolder {
        TextView micDaysText;
        TextView beanFlowText;
        TextView rateText;
        TextView nextRateText;

        public JieSuanViewHolder(View itemView) {
            super(itemView);
            micDaysText = itemView.findViewById(R.id.mic_days);
            beanFlowText = itemView.findViewById(R.id.bean_flow);
            rateText = itemView.findViewById(R.id.rate);
            nextRateText = itemView.findViewById(R.id.next_rate);
        }
    }
}
