/*
 * View side of the country picker: initWidget finds the list and the no-data view, and the
 * presenter drives them through the show, hide and setter methods.
 */
package com.quavovo.hsing.activity.mvp;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.kymjs.frame.view.AppDelegate;
import com.quavovo.hsing.views.NoDataView2;
import com.yinlang.app.R;

public class CountryCodeDelegate extends AppDelegate {
    private ListView listView;
    private NoDataView2 noDataView;

    @Override
    public void initWidget() {
        super.initWidget();

        listView = (ListView) get(R.id.listview);
        noDataView = (NoDataView2) get(R.id.load_fail_view);
    }

    @Override
    public Toolbar getToolbar() {
        return (Toolbar) get(R.id.real_tool_bar);
    }

    public void hideNoData() {
        // Visibility changes only when it differs, so repeated hide calls do nothing.
        if(noDataView != null && noDataView.getVisibility() != View.GONE) {
            noDataView.setVisibility(View.GONE);
        }
    }

    public void showNoData() {
        if(noDataView != null && noDataView.getVisibility() != View.VISIBLE) {
            noDataView.setVisibility(View.VISIBLE);
            // This runs only on a change from hidden to visible, so each such show puts the view
            // into its no-network state.
            noDataView.showNoNetwork();
        }
    }

    /**
     * Needs initWidget to have run first, because listView and noDataView are only set there.
     */
    public void setAdapter(BaseAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setNoDataClickListener(View.OnClickListener listener) {
        noDataView.setOnClickListener(listener);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.act_country_code;
    }
}
