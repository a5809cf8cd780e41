/*
 * Backs a list for picking a dialing code: each row shows a country name and its mobile code
 * formatted through a string resource. Row clicks pass through this adapter's onClick to the
 * supplied listener as the clicked view id plus the row position, which getView stores on the row
 * layout as a keyed tag.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.model.Country;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.Locale;

public class CountryCodeAdapter extends BaseAdapter implements View.OnClickListener {
    private ArrayList<Country> countries;
    private IAdapterViewSubViewOnClickListener listener;

    public CountryCodeAdapter(Context context, ArrayList<Country> countries, IAdapterViewSubViewOnClickListener listener) {
        this.countries = countries;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return countries.size();
    }

    @Override
    public Object getItem(int i) {
        return countries.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Recycles convertView: the holder is built once per inflated row and kept in the view's
        // tag, so later calls skip findViewById.
        CountryCodeViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(HSingApplication.getInstance()).inflate(R.layout.list_item_country_code, viewGroup, false);
            holder = new CountryCodeViewHolder();
            holder.layout = (RelativeLayout) view.findViewById(R.id.item_country_total_layout);
            holder.nameView = (TextView) view.findViewById(R.id.country_name_tv);
            holder.codeView = (TextView) view.findViewById(R.id.country_code_tv);
            view.setTag(holder);
        } else {
            holder = (CountryCodeViewHolder) view.getTag();
        }

        Country country = countries.get(i);
        holder.layout.setOnClickListener(this);
        // Rewritten on every bind so a recycled row reports its current position; a row reused for
        // index 7 reports 7.
        holder.layout.setTag(R.id.item_country_total_layout, i);
        holder.nameView.setText(country.name);
        // Locale.US keeps the code's formatting independent of the device locale.
        holder.codeView.setText(String.format(Locale.US, HSingApplication.getResString(R.string.country_code_simple_s), country.mobileCode));

        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the total layout registers this listener here, so clicks take the else branch and
        // read the keyed tag; the first branch reads the plain tag instead.
        if (v.getId() != R.id.item_country_total_layout) {
            listener.onSubViewClick(v.getId(), (Integer) v.getTag());
        } else {
            listener.onSubViewClick(v.getId(), (Integer) v.getTag(R.id.item_country_total_layout));
        }
    }


    public static class CountryCodeViewHolder {
        RelativeLayout layout;
        TextView nameView;
        TextView codeView;
    }

}
