/*
 * Shows medal rows in a list-style AdapterView from an ArrayList<Medal> the caller owns, reusing
 * each row's child views through a ViewHolder kept in the row's tag. An owned medal shows its
 * validity end date in place of the check-detail link. An unowned one shows the link, and a click
 * on it passes the clicked view's id and the row position to the
 * IAdapterViewSubViewOnClickListener given at construction. The list is kept by reference, so
 * getCount and getView always see the caller's current contents.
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
import com.quavovo.hsing.model.Medal;
import com.quavovo.hsing.utils.DateUtil;
import com.yinlang.app.R;

import java.util.ArrayList;

public class MedalAdapter extends BaseAdapter {
    /**
     * Kept by reference and may be null, which getCount treats as an empty list.
     */
    private ArrayList<Medal> medals;

    private IAdapterViewSubViewOnClickListener clickListener;

    public MedalAdapter(ArrayList<Medal> medals, IAdapterViewSubViewOnClickListener clickListener) {
        this.medals = medals;
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never asked for a row.
        if (medals != null) {
            return medals.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end gives null instead of throwing: with three medals,
        // position 3 returns null.
        if (medals != null && position < medals.size()) {
            return medals.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever items are inserted or removed ahead
        // of a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // The layout is inflated and its children are looked up only for a new row. The detail
        // label never varies between rows, so its text is set once here and not on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(HSingApplication.getInstance()).inflate(R.layout.medal_item, parent, false);
            holder = new ViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.medal_item_name);
            holder.iconView = (ImageView) convertView.findViewById(R.id.medal_item_icon);
            holder.detailText = (TextView) convertView.findViewById(R.id.medal_item_detail);
            holder.detailText.setText(HSingApplication.getResString(R.string.check_detail));
            holder.timeText = (TextView) convertView.findViewById(R.id.medal_item_time);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Medal medal = medals.get(position);
        holder.nameText.setText(medal.mName);

        // The icon is requested again on every bind because a recycled row still holds the image
        // of whatever medal it showed before.
        ImageLoader.getInstance().displayImage(medal.mUrl, holder.iconView);
        // Both branches set the visibility of both views, because a recycled row may arrive in the
        // other state. An owned medal shows the validity_date string, a colon, then DateUtil's
        // rendering of mTo.
        if (medal.mHasOwn) {
            holder.detailText.setVisibility(View.GONE);
            holder.timeText.setVisibility(View.VISIBLE);
            holder.timeText.setText(HSingApplication.getResString(R.string.validity_date) + ":" + DateUtil.formatDate(medal.mTo));

        } else {
            holder.detailText.setVisibility(View.VISIBLE);
            // A new listener is made on every bind so that it carries this row's current position.
            // An owned row keeps its old listener, but its link is hidden, so that listener cannot
            // fire.
            holder.detailText.setOnClickListener(new OnDetailClickListener(position));
            holder.timeText.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Stores the position at bind time. The id it reports is the id of the detail view it is
     * attached to, and clicks are dropped when no listener was given.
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
     * Caches the row's child views so that recycled rows skip findViewById.
     */
    private static class ViewHolder {
        TextView nameText;
        ImageView iconView;
        TextView detailText;
        TextView timeText;
    }
}
