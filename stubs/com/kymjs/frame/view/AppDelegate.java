// Stand-in for the kymjs MVP frame's AppDelegate: the view side of a screen. It inflates its
// layout e(), then a() sets up its widgets; b(id) finds a view, b() gives the toolbar (none unless
// overridden), a(listener, ids) sets a click listener on views.
package com.kymjs.frame.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

public abstract class AppDelegate {
    protected View rootView;

    public abstract int e();

    public void create(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(e(), container, false);
    }

    public View getRootView() {
        return rootView;
    }

    public void a() {
    }

    public Toolbar b() {
        return null;
    }

    public View b(int id) {
        return rootView.findViewById(id);
    }

    public void a(View.OnClickListener listener, int... ids) {
        for (int id : ids) {
            View v = b(id);
            if (v != null) v.setOnClickListener(listener);
        }
    }
}
