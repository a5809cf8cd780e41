// Stand-in for the kymjs MVP frame's AppDelegate: the view side of a screen. It inflates its
// layout getRootLayoutId(), then initWidget() sets up its widgets; get(id) finds a view,
// getToolbar() gives the toolbar (none unless overridden), setOnClickListener(listener, ids) sets
// a click listener on views.
package com.kymjs.frame.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

public abstract class AppDelegate {
    protected View rootView;

    public abstract int getRootLayoutId();

    public void create(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getRootLayoutId(), container, false);
    }

    public View getRootView() {
        return rootView;
    }

    public void initWidget() {
    }

    public Toolbar getToolbar() {
        return null;
    }

    public View get(int id) {
        return rootView.findViewById(id);
    }

    public void setOnClickListener(View.OnClickListener listener, int... ids) {
        for (int id : ids) {
            View v = get(id);
            if (v != null) v.setOnClickListener(listener);
        }
    }
}
