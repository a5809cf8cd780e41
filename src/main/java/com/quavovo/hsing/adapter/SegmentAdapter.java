/*
 * Shows a list of SegmentItem rows, each with a level icon, a name and a score. onCreateViewHolder
 * inflates item_segment, and the inner ViewHolder looks up its three views once. onBindViewHolder
 * then fills those views, using getLevelIcon to turn the item's level into a drawable and an app
 * string resource to format the score. It also sets each row's bottom margin, which leaves a wider
 * gap after every fifth row. The list is kept by reference, so the caller must notify the adapter
 * after changing it.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.SegmentItem;
import com.quavovo.hsing.utils.ViewUtil;
import com.yinlang.app.R;

import java.util.List;

public class SegmentAdapter extends RecyclerView. Adapter<RecyclerView
        .ViewHolder>{

    Context context;
    /**
     * The constructor accepts a raw List and stores it here, and onBindViewHolder calls getLevel,
     * getName and getScore on every element, so the list must hold only SegmentItem objects.
     */
    List<SegmentItem>items;

    public SegmentAdapter(Context context,List items){
        this.context=context;
        this.items=items;
    }

    /**
     * An item view has been recycled the list item ViewHolder will have old data and should
     * be
     * updated for new list item
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates no other holder type.
        ViewHolder itemHolder=(ViewHolder)holder;
        //icon
        itemHolder.icon.setImageResource(getLevelIcon(items.get(position).getLevel()));
        //name
        itemHolder.name.setText(items.get(position).getName());
        //count
        itemHolder.count.setText(String.format(HSingApplication.getResString(R.string.integral_count),items.get(position).getScore()));
        // The row's existing layout params are changed in place. Both branches assign
        // bottomMargin, so a recycled row never keeps the gap from the position it showed before.
        RecyclerView.LayoutParams layoutParams=(RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // Positions are zero-based. Position 4 gives 5 % 5 == 0 and gets 27dp, as do positions 9,
        // 14 and so on, while positions 0 to 3 get 4dp.
        if ((position+1)%5==0){
            layoutParams.bottomMargin= ViewUtil.dpToPxApp(27.0F);
        }else{
            layoutParams.bottomMargin=ViewUtil.dpToPxApp(4.0F);
        }
    }

    /**
     * Total number of list items
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Called when Recycler View need a new ViewHolder  of the given type to represent
     * an item
     * @param parent
     * @param viewType
     */
    @Override
    public RecyclerView. ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing attachToRoot as false lets RecyclerView attach the row itself and give it
        // RecyclerView.LayoutParams, which onBindViewHolder casts when it sets the margin.
        View view= LayoutInflater.from(context).inflate(R.layout.item_segment,parent,false);
        return new ViewHolder(view);
    }

    /**
     * Holds the icon, name and score views so that binding does not search the view tree again for
     * each row.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        ImageView icon;
        TextView name;
        TextView count;

        ViewHolder(View itemView){
            super(itemView);
            icon= itemView.findViewById(R.id.iv_segment);
            name=itemView.findViewById(R.id.tv_segment_name);
            count=itemView.findViewById(R.id.tv_sing_count);
        }

    }

    /**
     * Maps levels 0 through 29 to big_duanwei1 through big_duanwei30, so the drawable number is
     * the level plus one. For example, level 4 gives big_duanwei5. A negative level or one above
     * 29 matches no case, so res stays 0 and 0 is returned, which onBindViewHolder passes straight
     * to setImageResource.
     */
    public int getLevelIcon(int level) {
        int res = 0;

        switch (level) {
            case 0:
                res = R.drawable.big_duanwei1;
                break;

            case 1:
                res = R.drawable.big_duanwei2;
                break;
            case 2:
                res = R.drawable.big_duanwei3;
                break;
            case 3:
                res = R.drawable.big_duanwei4;
                break;
            case 4:
                res = R.drawable.big_duanwei5;
                break;
            case 5:
                res = R.drawable.big_duanwei6;
                break;
            case 6:
                res = R.drawable.big_duanwei7;
                break;
            case 7:
                res = R.drawable.big_duanwei8;
                break;
            case 8:
                res = R.drawable.big_duanwei9;
                break;
            case 9:
                res = R.drawable.big_duanwei10;
                break;
            case 10:
                res = R.drawable.big_duanwei11;
                break;
            case 11:
                res = R.drawable.big_duanwei12;
                break;
            case 12:
                res = R.drawable.big_duanwei13;
                break;
            case 13:
                res = R.drawable.big_duanwei14;
                break;
            case 14:
                res = R.drawable.big_duanwei15;
                break;
            case 15:
                res = R.drawable.big_duanwei16;
                break;
            case 16:
                res = R.drawable.big_duanwei17;
                break;
            case 17:
                res = R.drawable.big_duanwei18;
                break;
            case 18:
                res = R.drawable.big_duanwei19;
                break;
            case 19:
                res = R.drawable.big_duanwei20;
                break;
            case 20:
                res = R.drawable.big_duanwei21;
                break;
            case 21:
                res = R.drawable.big_duanwei22;
                break;
            case 22:
                res = R.drawable.big_duanwei23;
                break;
            case 23:
                res = R.drawable.big_duanwei24;
                break;
            case 24:
                res = R.drawable.big_duanwei25;
                break;
            case 25:
                res = R.drawable.big_duanwei26;
                break;
            case 26:
                res = R.drawable.big_duanwei27;
                break;
            case 27:
                res = R.drawable.big_duanwei28;
                break;
            case 28:
                res = R.drawable.big_duanwei29;
                break;
            case 29:
                res = R.drawable.big_duanwei30;
                break;
        }
        return res;
    }
}
