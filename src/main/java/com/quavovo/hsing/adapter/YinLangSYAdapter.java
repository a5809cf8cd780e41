/*
 * Shows a JSONArray of bill records as rows whose binding depends on an integer type chosen by the
 * caller. Type 3 shows bean earnings with the wave count and rate. Type 4 shows withdrawals with a
 * status label. Type 1 binds nothing, and any other type shows gold exchanges. setData swaps the
 * records and type without notifying, so the caller must refresh the list afterwards.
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

public class YinLangSYAdapter extends RecyclerView.Adapter<YinLangSYAdapter.YinLangSYViewHolder> {
    private JSONArray records;


    private int type;

    public YinLangSYAdapter(JSONArray array,int type) {
        this.records = array;

        this.type = type;
    }
    public void setData(JSONArray array,int type) {
        this.records = array;
        this.type = type;
    }

    @Override
    public int getItemCount() {
        return records.length();
    }

    @NonNull
    @Override
    public YinLangSYViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bill_record, parent, false);
        return new YinLangSYViewHolder(view);
    }

    public class YinLangSYViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView dateText;
        TextView numbersText;
        TextView statusText;
        /**
         * Captured once per holder, before any binding has changed the status color.
         */
        ColorStateList statusColors;

        public YinLangSYViewHolder(View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.bill_title);
            dateText = (TextView) itemView.findViewById(R.id.bill_date);
            numbersText = (TextView) itemView.findViewById(R.id.bill_numbers);
            statusText = (TextView) itemView.findViewById(R.id.status);
            statusColors = statusText.getTextColors();
        }
    }

    @Override
    public void onBindViewHolder(YinLangSYViewHolder holder, final int position) {
        // A missing key or an unparsable number throws and ends binding for this row. The
        // exception is caught below, so the row keeps the fields set so far and whatever the
        // recycled holder showed before for the rest.
        try {
            if(type == 1){
                // 类型 1 不绑定数据
            }else if (type == 3){
                holder.statusText.setVisibility(View.GONE);
                // beans is parsed only to test its sign. A negative value such as "-3" shows "0",
                // while "12" shows "12音豆", built from the original string.
                float beans = Float.parseFloat(records.getJSONObject(position).getString("beans"));
                if (beans<0){
                    holder.numbersText.setText("0");
                }else {
                    holder.numbersText.setText(records.getJSONObject(position).getString("beans")+"音豆");
                }

                holder.dateText.setText("音浪数量:"+records.getJSONObject(position).getString("waves")+",我的比例:"+records.getJSONObject(position).getString("rate"));
                holder.titleText.setText(records.getJSONObject(position).getString("date"));
            } else if (type == 4){
                holder.titleText.setText(R.string.tixian);

                // Only status 0 and 2 show the status label here.
                if(Integer.parseInt(records.getJSONObject(position).getString("status")) == 0){
                    // Restores the layout's colors, because this holder may have shown the gray
                    // cancelled style for an earlier row.
                    holder.statusText.setVisibility(View.VISIBLE);
                    holder.statusText.setTextColor(holder.statusColors);
                    holder.statusText.setText(R.string.shenhezhong);
                }else if(Integer.parseInt(records.getJSONObject(position).getString("status")) == 2){
                    holder.statusText.setVisibility(View.VISIBLE);
                    holder.statusText.setTextColor(Color.parseColor("#cccccc"));
                    holder.statusText.setText(R.string.yiquxiao);
                }else {
                    holder.statusText.setVisibility(View.GONE);
                }

                holder.dateText.setText(records.getJSONObject(position).getString("date"));
                holder.numbersText.setText(records.getJSONObject(position).getString("num"));
            }else {
                // Any type other than 1, 3 and 4 lands here and is shown as a gold exchange
                // record.
                holder.titleText.setText(R.string.exchange_gold);
                holder.statusText.setVisibility(View.GONE);
                holder.dateText.setText(records.getJSONObject(position).getString("date"));
                holder.numbersText.setText(records.getJSONObject(position).getString("num"));
            }
        }catch (Exception e){

        }



  }
}
