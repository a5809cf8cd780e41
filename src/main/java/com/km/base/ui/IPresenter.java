package com.km.base.ui;

/**
 * A presenter bound to one view. The base screens attach the view after createPresenter and
 * call destroy when they go away.
 */
public interface IPresenter<V extends BaseView> {
    void attachView(V view);

    void destroy();
}
