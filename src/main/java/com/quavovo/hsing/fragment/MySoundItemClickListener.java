/*
 * Handles taps in a menu list for the fragment. Position 0 deletes the selected song when the
 * fragment's uid is the signed-in user and otherwise opens the report page. Any tap first
 * dismisses the dialog.
 */
package com.quavovo.hsing.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ReportUtil;

class MySoundItemClickListener implements AdapterView.OnItemClickListener {

    MySoundFragment fragment;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.dismissDialog();
        if (position == 0) {
            if (fragment.uid == HSingApplication.getInstance().getUid()) {
                ReportUtil.reportClick(131);
                fragment.deleteSelectedSong();
            } else {
                fragment.openReportPage();
            }
        }
    }
}
