package com.km.base.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.quavovo.hsing.fragment.BasicReportLazyLoadFragment;

/**
 * Lazy-loading fragment with a presenter. Each visibility change reaches onLazyLoad together with
 * whether it is the first time the page shows since its view was created.
 */
public abstract class BaseLazyLoadMVPFragment<P extends IPresenter> extends BasicReportLazyLoadFragment {
    protected P presenter;

    private boolean shownOnce;

    public abstract P createPresenter();

    public P getPresenter() {
        return presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        presenter.attachView(this);
    }

    @Override
    protected void onVisibilityChanged(boolean userVisible) {
        boolean firstLoad = userVisible && !shownOnce;
        if (userVisible) {
            shownOnce = true;
        }
        onLazyLoad(userVisible, firstLoad);
    }

    /** The pages name this hook onLazyLoad or lazyLoad; one that overrides lazyLoad is reached through here. */
    protected void onLazyLoad(boolean visibleToUser, boolean firstLoad) {
        lazyLoad(visibleToUser, firstLoad);
    }

    protected void lazyLoad(boolean visibleToUser, boolean firstLoad) {
    }

    /**
     * A page failed to load: the loading dialog, if one shows, closes.
     */
    public void onLoadError() {
        hideLoading();
    }

    /**
     * A page failed to load, with the server's message: the loading dialog, if one shows, closes;
     * the page shows the message its own way.
     */
    public void onLoadError(String msg) {
        hideLoading();
    }

    /**
     * The message of a failed page, after onLoadError; the lists show it themselves, so nothing
     * more is done here.
     */
    public void onDataError(String failStr) {
    }

    @Override
    public void onDestroyView() {
        shownOnce = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }
}
