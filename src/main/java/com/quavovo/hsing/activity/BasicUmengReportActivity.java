/*
 * Starts reporting when the activity is created and stops it in onStop once the application is no
 * longer in the foreground, setting a pending flag so onRestart starts reporting again and stop
 * and start stay paired.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;

import com.quavovo.hsing.HSingApplication;

public abstract class BasicUmengReportActivity extends BasicActivity {

    private boolean reportPending;

    abstract protected void stopReport();

    abstract protected void startReport();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startReport();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (reportPending) {
            reportPending = false;
            startReport();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!HSingApplication.getInstance().isForeground()) {
            reportPending = true;
            stopReport();
        }
    }
}
