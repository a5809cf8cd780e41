package com.quavovo.hsing.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * Position 0 opens the report screen; every position first closes the loading dialog.
 */
class LastWeekFragment$1 implements AdapterView.OnItemClickListener {
    LastWeekFragment fragment;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.isParentVisible();
        switch (position) {
            case 0:
                fragment.openReport();
                break;
        }
    }
}
