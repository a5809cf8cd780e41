package com.quavovo.hsing.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * Closes the fragment's dialog and opens the report page for the first item only.
 */
class SingerListHotFragment$1 implements AdapterView.OnItemClickListener {

    SingerListHotFragment fragment;
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.isParentVisible();
        if (position == 0) {
            fragment.openReportPage();
        }
    }
}
