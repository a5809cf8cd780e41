/*
 * Lists recharge records from a JSONArray. Each row shows a fixed recharge title and the
 * "complete_time" and "money" strings of the object at its position.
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
import org.json.JSONException;

public class RechargeAdapter extends RecyclerView.Adapter<RechargeAdapter.RechargeViewHolder> {

    private JSONArray data;

    public RechargeAdapter(JSONArray data) {
        this.data = data;
    }

    @Override
    public void onBindViewHolder(RechargeViewHolder holder, int position) {
        try {
            holder.titleText.setText(R.string.recharge);
            // getJSONObject and getString throw JSONException when an entry or key is missing. The
            // exception is only printed, so a failure on the date also skips the money, and the
            // row keeps text from a recycled bind.
            holder.dateText.setText(data.getJSONObject(position).getString("complete_time"));
            holder.numbersText.setText(data.getJSONObject(position).getString("money"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The row count is the array length, so data must be non-null.
        return data.length();
    }

    @NonNull
    @Override
    public RechargeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bill_record, parent, false);
        return new RechargeViewHolder(convertView);
    }

    public class RechargeViewHolder extends RecyclerView.ViewHolder{
        TextView titleText;
        TextView dateText;
        TextView numbersText;
        public RechargeViewHolder(View view){
            super(view);
            titleText = view.findViewById(R.id.bill_title);
            dateText = view.findViewById(R.id.bill_date);
            numbersText = view.findViewById(R.id.bill_numbers);
        }
    }

}
