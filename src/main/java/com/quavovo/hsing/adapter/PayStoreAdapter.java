/*
 * Shows pay packages from a JSONArray as selectable cells with a coin amount, a price and a
 * recommended badge. One position at a time is highlighted. A tap moves the highlight, rebinds
 * every row and then tells the click listener which position was chosen.
 */
package com.quavovo.hsing.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.yinlang.app.R;

import org.json.JSONArray;
import org.json.JSONException;

public class PayStoreAdapter extends RecyclerView.Adapter<PayStoreAdapter.PayStoreHolder> {
    private OnItemClickListener itemClickListener;
    /**
     * Each element must be an object with recommend, coins and money fields; the array itself must
     * not be null since getItemCount reads its length.
     */
    private JSONArray items;
    /**
     * Starts at 0, so the first package is highlighted until another is tapped.
     */
    private int selectedPosition;

    public PayStoreAdapter(JSONArray items){
        this.items = items;
    }
    @Override
    public int getItemCount() {
        return items.length();
    }

    /**
     * Does not notify the RecyclerView; the caller has to refresh it after swapping the array.
     */
    public void setItems(JSONArray items) {
        this.items = items;
    }

    @NonNull
    @Override
    public PayStoreAdapter.PayStoreHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_paystore, parent, false);
        return new PayStoreHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PayStoreHolder holder, final int position) {

        try {
            // recommend is read as a string and parsed, so "1" shows the badge and any other
            // number hides it.
            if(Integer.parseInt(items.getJSONObject(position).getString("recommend"))==1){
                holder.newBadge.setVisibility(View.VISIBLE);
            }else{
                holder.newBadge.setVisibility(View.GONE);
            }
            // Coin and money values get fixed currency suffixes.
            holder.coinsText.setText(items.getJSONObject(position).getString("coins") +"金币");
            holder.moneyText.setText(items.getJSONObject(position).getString("money") +"元");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The selected cell gets its own background and text colours; all other cells get the
        // unselected style.
        if(getSelectedPosition() == position){
            holder.cell.setBackgroundResource(R.drawable.item_seleted_pay);
            holder.coinsText.setTextColor(Color.parseColor("#f08535"));
            holder.moneyText.setTextColor(Color.parseColor("#f0c235"));

        }else{
            holder.cell.setBackgroundResource(R.drawable.item_noseleted_pay);
            holder.coinsText.setTextColor(Color.parseColor("#121314"));
            holder.moneyText.setTextColor(Color.parseColor("#999999"));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position captured at bind time becomes the selection, and
                // notifyDataSetChanged rebinds every row so the old cell loses its highlight.
                setSelectedPosition(position);
                notifyDataSetChanged();

                if(itemClickListener != null){
                    // The listener may throw JSONException, which is logged here.
                    try {
                        itemClickListener.onItemClick(position);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }


    public class PayStoreHolder extends RecyclerView.ViewHolder{
        RelativeLayout cell;
        TextView coinsText;
        TextView moneyText;
        ImageView newBadge;

        public PayStoreHolder(View itemView) {
            super(itemView);
            cell = (RelativeLayout) itemView.findViewById(R.id.item_cell);
            coinsText = (TextView)itemView.findViewById(R.id.item_jinbi);
            moneyText = (TextView)itemView.findViewById(R.id.item_money);
            newBadge = (ImageView)itemView.findViewById(R.id.item_new);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(int position) throws JSONException;
    }

    public interface OnItemLongClickListener{

    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setOnItemClickListener(OnItemClickListener clickListener){
        this.itemClickListener = clickListener;
    }
}
