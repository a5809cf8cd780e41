/*
 * A relative layout that inflates the loading layout when constructed and keeps its progress bar
 * and text, with the text preset to the loading string. Two getters expose both views for callers
 * to adjust.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavovo.hsing.HSingApplication;
import com.yinlang.app.R;

public class LoadingView extends RelativeLayout {

    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Delegates to the two-argument constructor, so creation from code and from XML share the same
     * inflation and lookup.
     */
    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.loading, this);
        progressBar = (ProgressBar) findViewById(R.id.loading_progress_bar);
        textView = (TextView) findViewById(R.id.loading_text);
        textView.setText(HSingApplication.getResString(R.string.loading));
    }

    public ProgressBar getmProgressBar() {
        return progressBar;
    }

    public TextView getmTextView() {
        return textView;
    }
}
