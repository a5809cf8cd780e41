package com.km.base.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.quavovo.hsing.activity.BasicActivity;

/**
 * Activity with a presenter: createPresenter runs first in onCreate, the activity is attached
 * as its view, and the presenter is destroyed with the activity.
 */
public abstract class BaseMVPActivity<P extends IPresenter> extends BasicActivity {
    protected P presenter;

    public abstract P createPresenter();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        presenter = createPresenter();
        presenter.attachView(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }
}
