package com.quavovo.hsing.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * Closes the dialog on any tap. Only position 0 does anything further, opening the report page.
 */
class LatestSingersFragment$1 implements AdapterView.OnItemClickListener {
    LatestSingersFragment fragment;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.fragment.dismissDialog();
        switch(position) {
            case 0:
                this.fragment.openReportPage();
                break;
        }

    }
}
