/*
 * Lists bill records from a JSONArray, one bill_record row per element, showing each element's
 * gift_name, stime and amount. The adapter keeps the array it was given and reads it on every
 * bind, so later changes to that array appear once the adapter is notified.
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

public class TaobaoAdapter extends RecyclerView.Adapter<TaobaoAdapter.TaobaoAdapterHolder> {

    /**
     * Must not be null, since getItemCount calls length() on it.
     */
    private JSONArray data;

    public TaobaoAdapter(JSONArray data){
        this.data = data;
    }

    @Override
    public void onBindViewHolder(TaobaoAdapterHolder holder, int position) {
        // If an element lacks one of the keys, getString throws JSONException; the remaining
        // setText calls are skipped, and the row keeps whatever text the recycled holder already
        // had.
        try {
            holder.titleView.setText(data.getJSONObject(position).getString("gift_name"));
            holder.dateView.setText(data.getJSONObject(position).getString("stime"));
            // The amount gets a plus sign prefix, so 20 shows as +20.
            holder.amountView.setText("+" + data.getJSONObject(position).getString("amount"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return data.length();
    }

    @NonNull
    @Override
    public TaobaoAdapterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bill_record,parent,false);
        return new TaobaoAdapterHolder(view);
    }

    public class TaobaoAdapterHolder extends RecyclerView.ViewHolder{

        TextView titleView;
        TextView dateView;
        TextView amountView;

        /**
         * Looks up the three text views once per holder, so binds never search the view tree.
         */
        public TaobaoAdapterHolder(View itemView) {
            super(itemView);
            titleView = (TextView)itemView.findViewById(R.id.bill_title);
            dateView = (TextView)itemView.findViewById(R.id.bill_date);
            amountView = (TextView)itemView.findViewById(R.id.bill_numbers);
        }
    }
}
