// Stand-in for the kymjs MVP frame's ActivityPresenter: the activity side of a screen. It makes
// the delegate named by U(), shows its layout, lets it set up its widgets, then calls T() to bind
// events. k is the delegate, V() its toolbar, m the toolbar mode the screen hands to its toolbar.
package com.kymjs.frame.presenter;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.kymjs.frame.view.AppDelegate;

public abstract class ActivityPresenter<T extends AppDelegate> extends AppCompatActivity {
    protected T k;
    protected int m;

    protected abstract Class<T> U();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            k = U().newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("create delegate error", e);
        }
        k.create(getLayoutInflater(), null, savedInstanceState);
        setContentView(k.getRootView());
        k.a();
        T();
    }

    protected void T() {
    }

    protected Toolbar V() {
        return k.b();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        k = null;
    }
}
