/*
 * Binds NewMedal items into a RecyclerView, one icon and name per item, using BaseRecyAdapter's
 * default holder hooks. onCreateDefViewHolder inflates item_medal_for_user with the context given
 * to the constructor. convert receives each item as a plain Object and casts it to NewMedal, so
 * every item handed to this adapter must be a NewMedal.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.model.NewMedal;
import com.yinlang.app.R;

public class MedalForUserAdapter extends BaseRecyAdapter {
    /**
     * Used only to get the inflater for new rows.
     */
    private Context context;

    public MedalForUserAdapter(Context context) {
        this.context = context;

    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_medal_for_user, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void convert(@NonNull RecyclerView.ViewHolder holder, Object data) {
        ViewHolder viewHolder = (ViewHolder) holder;
        NewMedal medal = (NewMedal) data;
        viewHolder.nameText.setText(medal.getMedal_name());

        // The icon is requested on every convert because holders are recycled between medals.
        ImageLoader.getInstance().displayImage(medal.getUrl(), viewHolder.iconView);
    }

    /**
     * Finds the icon and name views once, when the holder is created.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameText;

        public ViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_medal);
            nameText = itemView.findViewById(R.id.tv_medal_name);
        }
    }
}
