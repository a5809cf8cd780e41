/*
 * Shows NewMedal rows, each with an icon, a name and a selection mark, in a list-style
 * AdapterView. Child views are cached in a ViewHolder stored in the row's tag. A tap anywhere on a
 * row is passed on with the row's view id and its position. The mark follows each medal's
 * isSelected() on every bind, and nothing here changes that flag.
 */
package com.quavovo.hsing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.model.NewMedal;
import com.yinlang.app.R;

import java.util.ArrayList;

public class MedalAdornAdapter extends BaseAdapter {
    /**
     * Kept by reference and may be null, which reads as zero rows.
     */
    private ArrayList<NewMedal> medals;

    private IAdapterViewSubViewOnClickListener clickListener;

    public MedalAdornAdapter(ArrayList<NewMedal> medals, IAdapterViewSubViewOnClickListener clickListener) {
        this.medals = medals;
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        if (medals != null) {
            return medals.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position gives null instead of throwing: with two medals, position 2
        // returns null.
        if (medals != null && position < medals.size()) {
            return medals.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Inflation and view lookup happen only for a new row. Recycled rows reuse the holder
        // stored in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(HSingApplication.getInstance()).inflate(R.layout.adorn_medal_item, parent, false);
            holder = new ViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.medal_item_name);
            holder.iconView = (ImageView) convertView.findViewById(R.id.medal_item_icon);
            holder.selectView = (ImageView) convertView.findViewById(R.id.iv_select);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // the listener carries the item position
        convertView.setOnClickListener(new OnDetailClickListener(position));

        NewMedal medal = medals.get(position);
        holder.nameText.setText(medal.getMedal_name());

        // The icon is requested on every bind so that a recycled row drops the image of its
        // previous medal.
        ImageLoader.getInstance().displayImage(medal.getUrl(), holder.iconView);

        // setSelected changes the view's selected drawable state. It is set every time because a
        // recycled row keeps the state it had for its previous medal.
        holder.selectView.setSelected(medal.isSelected());

        return convertView;
    }

    /**
     * Attached to the whole row, so the id passed on is the row root's id. Clicks are ignored when
     * no listener was given.
     */
    private class OnDetailClickListener implements View.OnClickListener {
        private int position;

        public OnDetailClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onSubViewClick(v.getId(), position);
            }

        }
    }

    /**
     * Caches the row's name, icon and selection views.
     */
    private static class ViewHolder {
        TextView nameText;
        ImageView iconView;
        ImageView selectView;
    }
}
