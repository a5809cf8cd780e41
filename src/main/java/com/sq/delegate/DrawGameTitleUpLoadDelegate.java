/*
 * Prepares two title inputs: both labels get the max_fives text, and each EditText gets a
 * MaxLengthWatcher with limit 10.
 */
package com.sq.delegate;

import android.widget.EditText;
import android.widget.TextView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.MaxLengthWatcher;
import com.yinlang.app.R;

public class DrawGameTitleUpLoadDelegate {
    public void setupTitleInputs(TextView tvDrawRight, TextView tvDrawError, EditText etDrawRight, EditText etDrawError) {
        tvDrawRight.setText(HSingApplication.getResString(R.string.max_fives));
        tvDrawError.setText(HSingApplication.getResString(R.string.max_fives));
        // Each field gets its own watcher, because a watcher is built for the one EditText it
        // limits.
        etDrawRight.addTextChangedListener(new MaxLengthWatcher(10, etDrawRight));
        etDrawError.addTextChangedListener(new MaxLengthWatcher(10, etDrawError));
    }
}
