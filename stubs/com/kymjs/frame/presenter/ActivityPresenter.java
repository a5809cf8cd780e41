// Stand-in for the kymjs MVP frame's ActivityPresenter: the activity side of a screen. It makes
// the delegate named by getDelegateClass(), shows its layout, lets it set up its widgets, then
// calls bindEvenListener() to bind events. viewDelegate is the delegate, V() its toolbar, m the
// toolbar mode the screen hands to its toolbar.
package com.kymjs.frame.presenter;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.kymjs.frame.view.AppDelegate;

public abstract class ActivityPresenter<T extends AppDelegate> extends AppCompatActivity {
    protected T viewDelegate;
    protected int m;

    protected abstract Class<T> getDelegateClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            viewDelegate = getDelegateClass().newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("create delegate error", e);
        }
        viewDelegate.create(getLayoutInflater(), null, savedInstanceState);
        setContentView(viewDelegate.getRootView());
        viewDelegate.initWidget();
        bindEvenListener();
    }

    protected void bindEvenListener() {
    }

    protected Toolbar V() {
        return viewDelegate.getToolbar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewDelegate = null;
    }
}
